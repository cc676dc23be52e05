/*
 * Describes one purchased course or account, with its validity period, study progress, status
 * codes and income and spending totals. It is filled through its setters or by Gson into its
 * fields. It implements Parcelable so it can be passed between Android components, and
 * writeToParcel and the private Parcel constructor must handle fields in exactly the same order
 * and types. Equality and hashing both look only at productId, so two entries with the same
 * product count as one in sets and maps.
 */
package com.ixleria.android.pad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixleria.android.pad.tools.ParcelUtils;

/**
 *    已购买课程列表实体bean
 */
public class Bought implements Parcelable {

	// TAG
	public static final String TAG = "Bought";

	// 定义属性

	private boolean appEnabled;
	private String name; // 课程名
	private int productId;
	private int versionId;
	private String iconFileUrl; // 课程图片url
	private String accountId;
	private String endDateString; // 有限期结束时间
	private int endDateInt; // 用户终端使用
	private int status; // 状态
	private int usefulLifeType; //有限期类型   默认值 0 永久有效 ; 1: 按天计算
	private String activeTime;// 开通时间
	private int costType; // 支付类型
	private int activeDay; // 有限期天数
	private int hasStudyedDays; // 已学习天数
	/**
	 * Starts at -1 so an object whose study status was never set can be told apart from one that
	 * was; the parcel carries this field, so a copy keeps the -1.
	 */
	private int studyStatus = -1;// 初始为-1
	private int suspendNum; // 暂停次数
	/**
	 * Defaults to an empty string rather than null for objects made through the no-arg
	 * constructor.
	 */
	private String accountUrl = "";
	private float incoming;//总收入
	private float outpay;//总支出

	// 构造方法
	public Bought() {

	}

	// Parcelable的序列化
	private Bought(Parcel source) {
		// Reads fields back in the order writeToParcel wrote them: name, productId, versionId,
		// icon url, accountId, end date string, endDateInt, status, usefulLifeType, activeTime,
		// costType, activeDay, hasStudyedDays, studyStatus, suspendNum, accountUrl, incoming,
		// outpay. Any change to one side must be mirrored on the other, or every later value
		// shifts.
		name = ParcelUtils.readStringFromParcel(source);
		productId = source.readInt();
		versionId = source.readInt();
		iconFileUrl = ParcelUtils.readStringFromParcel(source);
		accountId = ParcelUtils.readStringFromParcel(source);
		endDateString = ParcelUtils.readStringFromParcel(source);
		endDateInt = source.readInt();
		status = source.readInt();
		usefulLifeType = source.readInt();
		activeTime = ParcelUtils.readStringFromParcel(source);
		costType = source.readInt();
		activeDay = source.readInt();
		hasStudyedDays = source.readInt();
		studyStatus = source.readInt();
		suspendNum = source.readInt();
		accountUrl = ParcelUtils.readStringFromParcel(source);
		incoming = source.readFloat();
		outpay = source.readFloat();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Strings go through the ParcelUtils helpers and numbers through the matching Parcel
	 * primitives, so the reader must use the same helper for each string slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, name);
		dest.writeInt(productId);
		dest.writeInt(versionId);
		ParcelUtils.writeStringToParcel(dest, iconFileUrl);
		ParcelUtils.writeStringToParcel(dest, accountId);
		ParcelUtils.writeStringToParcel(dest, endDateString);
		dest.writeInt(endDateInt);
		dest.writeInt(status);
		dest.writeInt(usefulLifeType);
		ParcelUtils.writeStringToParcel(dest, activeTime);
		dest.writeInt(costType);
		dest.writeInt(activeDay);
		dest.writeInt(hasStudyedDays);
		dest.writeInt(studyStatus);
		dest.writeInt(suspendNum);
		ParcelUtils.writeStringToParcel(dest, accountUrl);
		dest.writeFloat(incoming);
		dest.writeFloat(outpay);

	}

	// 产生类的对象
	public static final Parcelable.Creator<Bought> CREATOR = new Creator<Bought>() {

		// Android uses this to rebuild a Bought from a parcel through the private constructor.
		@Override
		public Bought createFromParcel(Parcel source) {
			return new Bought(source);
		}

		@Override
		public Bought[] newArray(int size) {
			return new Bought[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String mName) {
		name = mName;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int mProductId) {
		productId = mProductId;
	}

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int mVersionId) {
		versionId = mVersionId;
	}

	public String getIconFileUrl() {
		return iconFileUrl;
	}

	public void setIconFileUrl(String mIconFileUrl) {
		iconFileUrl = mIconFileUrl;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String mAccountId) {
		accountId = mAccountId;
	}

	public String getEndDateString() {
		return endDateString;
	}

	public void setEndDateString(String mEndDateString) {
		endDateString = mEndDateString;
	}

	public int getEndDateInt() {
		return endDateInt;
	}

	public void setEndDateInt(int mEndDateInt) {
		endDateInt = mEndDateInt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int mStatus) {
		status = mStatus;
	}

	public int getUsefulLifeType() {
		return usefulLifeType;
	}

	public void setUsefulLifeType(int mUsefulLifeType) {
		usefulLifeType = mUsefulLifeType;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String mActiveTime) {
		activeTime = mActiveTime;
	}

	public int getCostType() {
		return costType;
	}

	public void setCostType(int mCostType) {
		costType = mCostType;
	}

	public int getActiveDay() {
		return activeDay;
	}

	public void setActiveDay(int mActiveDay) {
		activeDay = mActiveDay;
	}

	public int getHasStudyedDays() {
		return hasStudyedDays;
	}

	public void setHasStudyedDays(int mHasStudyedDays) {
		hasStudyedDays = mHasStudyedDays;
	}

	/**
	 * Compares only productId; every other field, including the validity dates and status, is
	 * ignored.
	 */
	@Override
	public boolean equals(Object o) {
		return productId == ((Bought) o).productId;
	}

	/**
	 * Derived from productId alone so it stays consistent with equals: 31 * 17 is 527, so
	 * productId 10 hashes to 537.
	 */
	@Override
	public int hashCode() {
		return 31 * 17 + productId;
	}

	public int getStudyStatus() {
		return studyStatus;
	}

	public void setStudyStatus(int mStudyStatus) {
		studyStatus = mStudyStatus;
	}

	public int getSuspendNum() {
		return suspendNum;
	}

	public void setSuspendNum(int mSuspendNum) {
		suspendNum = mSuspendNum;
	}

	public String getAccountUrl() {
		return accountUrl;
	}

	public void setAccountUrl(String mAccountUrl) {
		accountUrl = mAccountUrl;
	}

	public float getIncoming() {
		return incoming;
	}

	public void setIncoming(float mIncoming) {
		incoming = mIncoming;
	}

	public float getOutPay() {
		return outpay;
	}

	public void setOutPay(float mOutPay) {
		outpay = mOutPay;
	}

	public boolean isAppEnabled() {
		return appEnabled;
	}

	public void setAppEnabled(boolean appEnabled) {
		this.appEnabled = appEnabled;
	}

}
