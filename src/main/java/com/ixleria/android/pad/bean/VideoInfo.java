/*
 * Wrapping the int in an object lets every method it is passed to advance one shared count.
 */
package com.ixleria.android.pad.bean;

/**
 * 保存课程树时为视频单元编号的计数器
 */
public class VideoInfo {

	private int video_index;

	public int getVideo_index() {
		return video_index;
	}

	public void setVideo_index(int video_index) {
		this.video_index = video_index;
	}
}
