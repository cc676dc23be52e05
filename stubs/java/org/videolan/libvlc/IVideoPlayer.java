// Stand-in for the old (2.x) libVLC Android API's video player callback (org.videolan.libvlc.IVideoPlayer), which no registry serves.
package org.videolan.libvlc;

import android.view.Surface;

public interface IVideoPlayer {
	void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);

	int configureSurface(Surface surface, int width, int height, int hal);

	void eventHardwareAccelerationError();
}
