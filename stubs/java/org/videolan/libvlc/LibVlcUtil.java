// Stand-in for the old (2.x) libVLC Android API's platform checks (org.videolan.libvlc.LibVlcUtil).
package org.videolan.libvlc;

import android.os.Build;

public class LibVlcUtil {

	public static boolean isICSOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
