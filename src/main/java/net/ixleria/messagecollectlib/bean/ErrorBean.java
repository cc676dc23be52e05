/*
 * Mutable record for one collected error, passed between the log parser, the SQLite store and the
 * upload payload. Every string field defaults to a non-null value, so a bean built with the
 * no-argument constructor can be serialized without null checks.
 */
package net.ixleria.messagecollectlib.bean;

public class ErrorBean {
	
	/**
	 * Holds the errorlist primary key as text; updataErrorMsg concatenates it into an IN clause,
	 * so it must be a numeric id read back from the database.
	 */
	private String mId="";                 //数据库id
	/**
	 * Set by the collector to the decimal String.hashCode of the error's title line, so equal
	 * titles give equal codes and are stored only once per version.
	 */
	private String mTitleCode="";          //错误码
	private String mType="0";              //错误类型
	private String mDescription="";        //错误详细信息
	/**
	 * Uploaded state; the service stores false as 0 and marks a row sent by setting 1.
	 */
	private boolean mFlag=false;           //上传状态
	private String mVersion="";            //版本号
	/**
	 * Kept as text, with "0" as the default count.
	 */
	private String mStrikeNums="0";        //发生次数
	private String mStrikeTime="";         //发生时间
	
	public ErrorBean(){}

	/**
	 * The mTitle parameter fills mTitleCode.
	 */
	public ErrorBean(String mId, String mTitle, String mType,
			String mDescription, boolean mFlag, String mVersion,
			String mStrikeNums, String mStrikeTime) {
		this.mId = mId;
		this.mTitleCode = mTitle;
		this.mType = mType;
		this.mDescription = mDescription;
		this.mFlag = mFlag;
		this.mVersion = mVersion;
		this.mStrikeNums = mStrikeNums;
		this.mStrikeTime = mStrikeTime;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmTitleCode() {
		return mTitleCode;
	}

	public void setmTitleCode(String mTitleCode) {
		this.mTitleCode = mTitleCode;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public boolean ismFlag() {
		return mFlag;
	}

	public void setmFlag(boolean mFlag) {
		this.mFlag = mFlag;
	}

	public String getmVersion() {
		return mVersion;
	}

	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	public String getmStrikeNums() {
		return mStrikeNums;
	}

	public void setmStrikeNums(String mStrikeNums) {
		this.mStrikeNums = mStrikeNums;
	}

	public String getmStrikeTime() {
		return mStrikeTime;
	}

	public void setmStrikeTime(String mStrikeTime) {
		this.mStrikeTime = mStrikeTime;
	}

}
