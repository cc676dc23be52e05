/*
 * VideoInfo carries one video's playback and collection data and passes it between Android
 * components as a Parcelable. Each constructor fills a different subset of fields, and any field
 * it leaves out keeps its default: displayName "--", isOnline true, isAutoPlay and isKeep false,
 * both ints 0, and the strings null. writeToParcel and CREATOR.createFromParcel must handle the
 * same fields in the same order, because a Parcel stores values by position, not by name. The
 * public string constants are plain names; nothing in this class reads them.
 */
package net.ixleria.koolearnvideolib;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable{
	/**添加个人收藏*/
	public static final String ACTION_TYPE_ADD_COLLECTION = "net.ixleria.mobilelibrary.add.collection";
	/**取消个人收藏*/
	public static final String ACTION_TYPE_CANCEL_COLLECTION = "net.ixleria.mobilelibrary.cancel.collection";
	/**添加个人收藏结果*/
	public static final String ACTION_TYPE_ADD_COLLECTION_RESULT =  "net.ixleria.mobilelibrary.add.collection.result";
	/**取消个人收藏结果*/
	public static final String ACTION_TYPE_CANCEL_COLLECTION_RESULT = "net.ixleria.mobilelibrary.cancel.collection.result";
	
	
	/**
	 * These key constants are never used inside this class.
	 */
	public static final String VIDEOLIB_KEEP_FLAG = "VIDEOLIB_KEEP_FLAG";
	public static final String VIDEOLIB_VIDEOTITLEBAR_FLAG = "VIDEOLIB_VideoTitleBar";
	public static final String VIDEOLIB_VIDEOINFO_FLAG = "VIDEOLIB_VideoInfo";
	public static final String VIDEOLIB_SHOWTITLE_FLAG = "VIDEOLIB_SHOWTITLE_FLAG";
	public static final String VIDEOLIB_PROGRESS_FLAG = "VIDEOLIB_PROGRESS";
	/**
	 * Only path is public; the other fields are package-private, so classes in this package can
	 * read and write them directly without the accessors.
	 */
	public String path;
	/**
	 * The "--" default survives only through the constructors that don't set a name; parcel
	 * reading overwrites it, and a null written out comes back as null.
	 */
	String displayName = "--";
	boolean isOnline = true;
	boolean isAutoPlay = false;
	/**
	 * Only the 13-argument constructor, the constructor ending in timeHis, and the setter change
	 * this from 0.
	 */
	int timeHistory = 0;
	/**
	 * Only the 13-argument constructor and the setter change this; every other constructor leaves
	 * it at 0.
	 */
	int videoDuration = 0;
	boolean isKeep = false;
	String mMobileSid;
	String mobile_id;
	String knowledge_id;
	String category_pids;
	String collection_ids;
	String product_id; 

	
	public VideoInfo() {
	}

	/**
	 * isAutoPlay, isKeep, both ints and all id strings keep their defaults here.
	 */
	public VideoInfo(String displayName, String path, boolean isOnline) {
		this.displayName = displayName;
		this.path = path;
		this.isOnline = isOnline;
	}
	public VideoInfo(String displayName, String path, boolean isOnline, boolean isAutoPlay,int timeHistory,int videoDuration,
			String mMobileSid, String mobile_id,
			String knowledge_id, String category_pids, boolean isKeep,
			String collection_ids,	String product_id) {
		this.displayName = displayName;
		this.path = path;
		this.isOnline = isOnline;
		this.isAutoPlay = isAutoPlay;
		this.timeHistory = timeHistory;
		this.videoDuration = videoDuration;
		this.mMobileSid = mMobileSid;
		this.mobile_id = mobile_id;
		this.knowledge_id = knowledge_id;
		this.category_pids = category_pids;
		this.isKeep = isKeep;
		this.collection_ids = collection_ids;
		this.product_id = product_id; 
	}

	/**
	 * The same as the 13-argument form but with no time values, so timeHistory and videoDuration
	 * stay 0.
	 */
	public VideoInfo(String displayName, String path, boolean isOnline, boolean isAutoPlay,
			String mMobileSid, String mobile_id,
			String knowledge_id, String category_pids, boolean isKeep,
			String collection_ids,	String product_id) {
		this.displayName = displayName;
		this.path = path;
		this.isOnline = isOnline;
		this.isAutoPlay = isAutoPlay;
		this.mMobileSid = mMobileSid;
		this.mobile_id = mobile_id;
		this.knowledge_id = knowledge_id;
		this.category_pids = category_pids;
		this.isKeep = isKeep;
		this.collection_ids = collection_ids;
		this.product_id = product_id; 
	}

	/**
	 * Sets timeHistory from the final argument but leaves videoDuration at 0.
	 */
	public VideoInfo(String displayName, String path, boolean isOnline, boolean isAutoPlay,
			String mMobileSid, String mobile_id,
			String knowledge_id, String category_pids, boolean isKeep,
			String collection_ids,	String product_id,int timeHis) {
		this.displayName = displayName;
		this.path = path;
		this.isOnline = isOnline;
		this.isAutoPlay = isAutoPlay;
		this.mMobileSid = mMobileSid;
		this.mobile_id = mobile_id;
		this.knowledge_id = knowledge_id;
		this.category_pids = category_pids;
		this.isKeep = isKeep;
		this.collection_ids = collection_ids;
		this.product_id = product_id; 
		this.timeHistory = timeHis;
	}
	
	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	
	public boolean isAutoPlay() {
		return isAutoPlay;
	}

	public void setAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getmMobileSid() {
		return mMobileSid;
	}

	public void setmMobileSid(String mMobileSid) {
		this.mMobileSid = mMobileSid;
	}

	public String getMobile_id() {
		return mobile_id;
	}

	public void setMobile_id(String mobile_id) {
		this.mobile_id = mobile_id;
	}

	public String getKnowledge_id() {
		return knowledge_id;
	}

	public void setKnowledge_id(String knowledge_id) {
		this.knowledge_id = knowledge_id;
	}

	public String getCategory_pids() {
		return category_pids;
	}

	public void setCategory_pids(String category_pids) {
		this.category_pids = category_pids;
	}

	public boolean isKeep() {
		return isKeep;
	}

	public void setKeep(boolean isKeep) {
		this.isKeep = isKeep;
	}

	public String getCollection_ids() {
		return collection_ids;
	}

	public void setCollection_ids(String collection_ids) {
		this.collection_ids = collection_ids;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public int getTimeHistory() {
		return timeHistory;
	}

	public void setTimeHistory(int timeHistory) {
		this.timeHistory = timeHistory;
	}

	public int getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is a contract with createFromParcel: adding, removing or reordering a
		// field here needs the same change there, or every later value is read into the wrong
		// field.
		dest.writeString(displayName);
		dest.writeString(path);
		// A boolean is written as one byte, 1 for true and 0 for false, since the fields are
		// packed as plain primitives.
		dest.writeByte((byte) (isOnline ? 1:0));
		dest.writeByte((byte) (isAutoPlay ? 1:0));
		dest.writeInt(timeHistory);
		dest.writeInt(videoDuration);
		dest.writeString(mMobileSid);
		dest.writeString(mobile_id);
		dest.writeString(knowledge_id);
		dest.writeString(category_pids);
		dest.writeByte((byte) (isKeep ? 1:0));
		dest.writeString(collection_ids);
		dest.writeString(product_id);
	}
	public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {

		@Override
		public VideoInfo createFromParcel(Parcel source) {
			// The no-arg constructor only supplies a blank object; every field is overwritten
			// below, so no default survives unpacking.
			VideoInfo mVideoInfo = new VideoInfo();
			mVideoInfo.displayName = source.readString();
			mVideoInfo.path = source.readString();
			// Only a byte equal to 1 counts as true, so the 0 written for false, or any other
			// value, gives false.
			mVideoInfo.isOnline = source.readByte() == 1;
			mVideoInfo.isAutoPlay = source.readByte() == 1;
			mVideoInfo.timeHistory = source.readInt();
			mVideoInfo.videoDuration = source.readInt();

			// The id strings follow the two ints, matching the write sequence exactly.
			mVideoInfo.mMobileSid = source.readString();
			mVideoInfo.mobile_id = source.readString();
			mVideoInfo.knowledge_id= source.readString();
			mVideoInfo.category_pids= source.readString();
			// isKeep sits between category_pids and collection_ids, in the same slot it had when
			// written.
			mVideoInfo.isKeep= source.readByte() == 1;
			mVideoInfo.collection_ids= source.readString();
			mVideoInfo.product_id= source.readString();
			return mVideoInfo;
		}

		@Override
		public VideoInfo[] newArray(int size) {
			// The platform uses this to make typed arrays when unpacking lists of VideoInfo; the
			// slots start out null.
			return new VideoInfo[size];
		}
	};
}
