// Stand-in for the old (2.x) libVLC Android API's media list (org.videolan.libvlc.MediaList).
package org.videolan.libvlc;

import java.util.ArrayList;

public class MediaList {

	private final ArrayList<Media> mItems = new ArrayList<>();

	public void clear() {
		mItems.clear();
	}

	public void add(Media media) {
		mItems.add(media);
	}

	Media get(int index) {
		return mItems.get(index);
	}
}
