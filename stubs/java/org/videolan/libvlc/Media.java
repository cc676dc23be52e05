// Stand-in for the old (2.x) libVLC Android API's media item (org.videolan.libvlc.Media): it holds its MRL.
package org.videolan.libvlc;

public class Media {

	final String mMrl;

	public Media(LibVLC libVLC, String mrl) {
		mMrl = mrl;
	}
}
