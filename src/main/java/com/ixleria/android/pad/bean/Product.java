/*
 * Product record that moves two ways: Gson fills it from JSON by matching field names, and
 * Android's Parcel mechanism copies it between components. writeToParcel and the private Parcel
 * constructor must handle the fields in the same fixed order, with the teacher list last as a
 * count followed by each Teacher. The two static parsers turn either an envelope with an "obj"
 * member or a bare JSON array into an ArrayList of products, and return null when parsing fails.
 */
package com.ixleria.android.pad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleria.android.pad.tools.ParcelUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Parcelable {
	/**
	 * Field names double as JSON keys for Gson, so renaming a field stops it from being filled
	 * from server data.
	 */
	private String categoryId;
	private String categoryName;
	private String iconFileUrl;
	private String intro;
	private String lessonNum2;
	private String productId;
	private String name;
	private float purchasePrice;
	private float price;
	private String studyGoal;
	private String versionId;
	private String parentCategoryId;
	private String parentCategoryName;
	private String saleOnClass;
	private ArrayList<Teacher> teachers;
	/**
	 * Read and written through getIconThumbUrl and setIconThumbUrl, and filled from the
	 * constructor's mIconThumbUrl argument.
	 */
	private String appIconUrl;
	private float discountAmount;
	private float nowPrice;
	/**
	 * Kept apart from name: the full constructor puts mProductName into name and its productName
	 * argument here.
	 */
	private String productName;
	private String verionId;

	public static final String TAG = "Product";

	/**
	 * Parcelable factory that the platform looks up by this exact name to rebuild a Product and to
	 * allocate typed arrays.
	 */
	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {

		@Override
		public Product createFromParcel(Parcel source) {
			return new Product(source);
		}

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}

	};

	/**
	 * Assigns each argument to one field, in an order that differs from the field order; the
	 * teachers list is kept by reference.
	 */
	public Product(String mCategoryId, String mCategoryName,
			String mIconFileUrl, String mIconThumbUrl, String mIntro,
			String mLessonNum2, String mProductId, String mProductName,
			float mPurchasePrice, String mStudyGoal, String mVersionId,
			float mPrice,ArrayList<Teacher> mTeachers,String mParentCategoryId, String mParentCategoryName
			,String mSaleOnClass,float mDiscountAmount,float mNowPrice,String productName,String verionId) {
		super();
		categoryId = mCategoryId;
		categoryName = mCategoryName;
		iconFileUrl = mIconFileUrl;
		appIconUrl = mIconThumbUrl;
		intro = mIntro;
		lessonNum2 = mLessonNum2;
		productId = mProductId;
		name = mProductName;
		purchasePrice = mPurchasePrice;
		studyGoal = mStudyGoal;
		versionId = mVersionId;
		price = mPrice;
		teachers=mTeachers;
		parentCategoryId=mParentCategoryId;
		parentCategoryName= mParentCategoryName;
		saleOnClass=mSaleOnClass;
		discountAmount=mDiscountAmount;
		nowPrice=mNowPrice;
		this.productName=productName;
		this.verionId=verionId;
	}
	
	/**
	 * No-argument constructor that Gson uses when building products from JSON, so every field
	 * keeps its default until filled.
	 */
	public Product(){
		
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: strings through
	 * ParcelUtils, four floats in their slots, then the teacher count and that many Teacher
	 * objects. A change to one side must be mirrored on the other, or every later field reads the
	 * wrong data.
	 */
	private Product(Parcel in) {
		super();
		categoryId = ParcelUtils.readStringFromParcel(in);
		categoryName = ParcelUtils.readStringFromParcel(in);
		iconFileUrl = ParcelUtils.readStringFromParcel(in);
		appIconUrl = ParcelUtils.readStringFromParcel(in);
		intro = ParcelUtils.readStringFromParcel(in);
		lessonNum2 = ParcelUtils.readStringFromParcel(in);
		productId = ParcelUtils.readStringFromParcel(in);
		name = ParcelUtils.readStringFromParcel(in);
		purchasePrice = in.readFloat();
		studyGoal = ParcelUtils.readStringFromParcel(in);
		versionId = ParcelUtils.readStringFromParcel(in);
		price = in.readFloat();     
		parentCategoryId=ParcelUtils.readStringFromParcel(in);
		parentCategoryName=ParcelUtils.readStringFromParcel(in);
		saleOnClass=ParcelUtils.readStringFromParcel(in);
		discountAmount= in.readFloat();
		nowPrice=  in.readFloat();
		productName=ParcelUtils.readStringFromParcel(in);
		verionId=ParcelUtils.readStringFromParcel(in);
		// Always a non-null list; a product parcelled with a null teacher list comes back with an
		// empty one, because the writer sends a count of 0.
		teachers = new ArrayList<Teacher>();
		int numTeachers = in.readInt();
		for (int i = 0; i < numTeachers; i++) {
			// Teacher's class loader is passed so the platform can resolve the Teacher class while
			// unmarshalling.
			Teacher teacher = (Teacher) in.readParcelable(Teacher.class
					.getClassLoader());

			teachers.add(teacher);
		}

	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getIconFileUrl() {
		return iconFileUrl;
	}

	public void setIconFileUrl(String iconFileUrl) {
		this.iconFileUrl = iconFileUrl;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLessonNum2() {
		return lessonNum2;
	}

	public void setLessonNum2(String lessonNum2) {
		this.lessonNum2 = lessonNum2;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public float getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(float purchasePrice) {
		this.purchasePrice = purchasePrice;
	}
	
	public String getProductName() {
		return productName;
	}
	

	public void setProductName(String productName) {
		 this.name=productName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStudyGoal() {
		return studyGoal;
	}

	public void setStudyGoal(String studyGoal) {
		this.studyGoal = studyGoal;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes in the fixed order the Parcel constructor reads; flags is passed on to each Teacher.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, categoryId);
		ParcelUtils.writeStringToParcel(dest, categoryName);
		ParcelUtils.writeStringToParcel(dest, iconFileUrl);
		ParcelUtils.writeStringToParcel(dest, appIconUrl);
		ParcelUtils.writeStringToParcel(dest, intro);
		ParcelUtils.writeStringToParcel(dest, lessonNum2);
		ParcelUtils.writeStringToParcel(dest, productId);
		ParcelUtils.writeStringToParcel(dest, name);
		dest.writeFloat(purchasePrice);
		ParcelUtils.writeStringToParcel(dest, studyGoal);
		ParcelUtils.writeStringToParcel(dest, versionId);
		dest.writeFloat(price);
		ParcelUtils.writeStringToParcel(dest, parentCategoryId);
		ParcelUtils.writeStringToParcel(dest, parentCategoryName);
		ParcelUtils.writeStringToParcel(dest, saleOnClass);
		dest.writeFloat(discountAmount);
		dest.writeFloat(nowPrice);
		ParcelUtils.writeStringToParcel(dest, productName);
		ParcelUtils.writeStringToParcel(dest, verionId);
		// The count always comes before the items, e.g. three teachers write 3 and then three
		// parcelables; a null list writes just 0, so the reader still finds a count.
		if (teachers != null) {

			dest.writeInt(teachers.size());

			for (int i = 0; i < teachers.size(); i++) {
				dest.writeParcelable(teachers.get(i), flags);
			}
		} else
			dest.writeInt(0);

	}

	public  String getParentCategoryId() {
		return parentCategoryId;
	}

	public void setParentCategoryId(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	public  String getParentCategoryName() {
		return parentCategoryName;
	}

	public void setParentCategoryName(String parentCategoryName) {
		this.parentCategoryName = parentCategoryName;
	}

	public String getSaleOnClass() {
		return saleOnClass;
	}

	public void setSaleOnClass(String saleOnClass) {
		this.saleOnClass = saleOnClass;
	}

	public ArrayList<Teacher> getTeachers() {
		return teachers;
	}

	public void setTeachers(ArrayList<Teacher> mTeachers) {
		this.teachers = mTeachers;
	}

	public String getIconThumbUrl() {
		return appIconUrl;
	}

	public void setIconThumbUrl(String mIconThumbUrl) {
		this.appIconUrl = mIconThumbUrl;
	}

	public float getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(float mDiscountAmount) {
		this.discountAmount = mDiscountAmount;
	}

	public float getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(float mNowPrice) {
		this.nowPrice = mNowPrice;
	}
	
	/**
	 * Reads the "obj" member of the envelope as a string and parses it as a product array; only
	 * JSONException is caught, printed and turned into a null result.
	 */
	public static ArrayList<Product> fromJsonToListByObj(String json) {		
		
		ArrayList<Product> list = null;    
		try {   
			JSONObject jsonObject = new JSONObject(json);  
			Gson gson = new Gson();     
			// The TypeToken subclass keeps the generic type ArrayList<Product>, so Gson builds
			// Product elements rather than generic maps.
			list = gson.fromJson(jsonObject.getString("obj"), new TypeToken<ArrayList<Product>>(){}.getType());
		} catch (JSONException e) {  
			e.printStackTrace();  
		}  
		return list;
	}
	
	/**
	 * Parses a bare JSON array of products; any exception, including Gson's own parse errors, is
	 * printed and yields null.
	 */
	public static ArrayList<Product> fromJsonToList(String json) {		
		
		ArrayList<Product> list = null;    
		try {   
			Gson gson = new Gson();    
			list =  gson.fromJson(json, new TypeToken<ArrayList<Product>>(){}.getType());
			
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		return list;
	}

}
