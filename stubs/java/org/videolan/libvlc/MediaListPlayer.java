// Stand-in for the old (2.x) libVLC Android API's list player (org.videolan.libvlc.MediaListPlayer):
// it hands the chosen item of its list to the LibVLC stand-in.
package org.videolan.libvlc;

public class MediaListPlayer {

	private final LibVLC mLibVLC;
	private final MediaList mMediaList = new MediaList();

	public MediaListPlayer(LibVLC libVLC) {
		mLibVLC = libVLC;
	}

	public MediaList getMediaList() {
		return mMediaList;
	}

	public void playIndex(int index) {
		mLibVLC.playMRL(mMediaList.get(index).mMrl);
	}
}
