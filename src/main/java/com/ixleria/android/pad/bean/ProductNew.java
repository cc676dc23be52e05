/*
 * Holds one course product's catalog, price, promotion and trial-listening data and lets it travel
 * between Android components as a Parcelable. Instances are built in three ways: the full
 * constructor, the empty constructor followed by setters (as fillProduct does from a Fav), or
 * CREATOR, which rebuilds one from a Parcel through the private constructor. writeToParcel and
 * that private constructor must walk the same fields in the same order. Strings go through
 * ParcelUtils and numbers are written directly, and the teacher list comes last as a count
 * followed by that many Teacher parcelables.
 */
package com.ixleria.android.pad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixleria.android.pad.tools.ParcelUtils;

import java.util.ArrayList;

public class ProductNew implements Parcelable {
	public static final String TAG = "Product";
    /**
     * Fields with an empty-string initialiser keep "" when the no-arg constructor is used. The
     * other reference fields start as null and the numeric fields as zero until a setter or a
     * constructor assigns them.
     */
    private String categoryId;
    private String categoryName = "";
    private String iconFileUrl = "";
    private String appIconUrl = "";
    private String intro = "";
    private String lessonNum2 = "";
    private String productId;
    private String productName = "";
    /**
     * purchasePrice, price, discountAmount and nowPrice are four independent floats; nothing in
     * this class derives one from another or keeps them consistent.
     */
    private float purchasePrice;
    private String studyGoal = "";
    /**
     * versionId and verionId are separate fields; only fillProduct sets both to the same value,
     * while the constructors and setters treat them independently.
     */
    private String versionId;
    private float price;
    private String parentCategoryId;
    private String parentCategoryName;
    /**
     * May be null after the full constructor or setTeachers, but a ProductNew read from a Parcel
     * always has a non-null list.
     */
    private ArrayList<Teacher> teachers;
    private String saleOnClass;
    
    private float discountAmount;
    private float nowPrice;
    
    private String name;
    
  	private int costType;
  	private String verionId;
  	private String teacherNames;
  	private String afterAttr;
  	private int promotionAttr; //促销类型
  	private String productShitingURL_new;//页面试听获取地址
    private int productShitingType;//页面试听类型

    /**
     * Assigns every field straight from its parameter, with iconThumbUrl stored in appIconUrl. The
     * teachers list is kept by reference, so later changes the caller makes to it show through
     * here.
     */
    public ProductNew(String categoryId, String categoryName,
                   String iconFileUrl, String iconThumbUrl, String intro,
                   String lessonNum2, String productId, String productName,
                   float purchasePrice, String studyGoal, String versionId, float price,
                   ArrayList<Teacher> teachers, String parentCategoryId, String parentCategoryName,
                   String saleOnClass, float discountAmount, float nowPrice,
                   String name,
                   int costType,
                   String verionId,
                   String teacherNames,
                   String afterAttr,
                   int promotionAttr,
                   String productShitingURL_new,
                   int productShitingType
    		) {
        super();
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.iconFileUrl = iconFileUrl;
        this.appIconUrl = iconThumbUrl;
        this.intro = intro;
        this.lessonNum2 = lessonNum2;
        this.productId = productId;
        this.productName = productName;
        this.purchasePrice = purchasePrice;
        this.studyGoal = studyGoal;
        this.versionId = versionId;
        this.price = price;
        this.teachers = teachers;
        this.parentCategoryId = parentCategoryId;
        this.parentCategoryName = parentCategoryName;
        this.saleOnClass = saleOnClass;

        this.discountAmount = discountAmount;
        this.nowPrice = nowPrice;
        this.name = name;

        this.costType = costType;
      	this.verionId = verionId;
      	this.teacherNames = teacherNames;
      	this.afterAttr = afterAttr;
      	this.promotionAttr = promotionAttr;
      	this.productShitingURL_new = productShitingURL_new;
        this.productShitingType = productShitingType;
        
    }
	public String getAppIconUrl() {
   	 	return appIconUrl;
    }
    public void setAppIconUrl(String appIconUrl) {
   	 	this.appIconUrl = appIconUrl;
    }
    public String getName() {
   	 	return name;
    }
    public void setName(String name) {
   	 	this.name = name;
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
        this.productName = productName;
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
     * Used by fillProduct; leaves the empty-string defaults in place for fields the caller does
     * not set.
     */
    public ProductNew() {
    }

    @Override
    public int describeContents() {
        // Returning 0 tells the Parcelable framework that the parcel carries no special objects
        // such as file descriptors.
        return 0;
    }

	public String getParentCategoryId() {
		return parentCategoryId;
	}

	public void setParentCategoryId(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

    public String getParentCategoryName() {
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

    public void setTeachers(ArrayList<Teacher> teachers) {
        this.teachers = teachers;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public float getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(float nowPrice) {
        this.nowPrice = nowPrice;
    }


	/**
	 * Android locates this public static field by its name CREATOR when unparcelling. newArray
	 * returns an array whose elements are all null.
	 */
	public static final Parcelable.Creator<ProductNew> CREATOR =
            new Parcelable.Creator<ProductNew>() {
        public ProductNew createFromParcel(Parcel source) {
            return new ProductNew(source);
        }

        public ProductNew[] newArray(int size) {
            return new ProductNew[size];
        }
    };
    
    /**
     * The write order here is the parcel layout; it must stay identical to the read order in the
     * private Parcel constructor.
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
        ParcelUtils.writeStringToParcel(dest, productName);
        dest.writeFloat(purchasePrice);
        ParcelUtils.writeStringToParcel(dest, studyGoal);
        ParcelUtils.writeStringToParcel(dest, versionId);
        dest.writeFloat(price);
        ParcelUtils.writeStringToParcel(dest,parentCategoryId);
        ParcelUtils.writeStringToParcel(dest,parentCategoryName);
        ParcelUtils.writeStringToParcel(dest,saleOnClass);
        dest.writeFloat(discountAmount);
        dest.writeFloat(nowPrice);
        ParcelUtils.writeStringToParcel(dest,name);
        dest.writeInt(costType);
    	ParcelUtils.writeStringToParcel(dest,verionId);
    	ParcelUtils.writeStringToParcel(dest,teacherNames);
    	ParcelUtils.writeStringToParcel(dest,afterAttr);
    	dest.writeInt(promotionAttr);
    	
    	ParcelUtils.writeStringToParcel(dest,productShitingURL_new);
    	dest.writeInt(productShitingType);
        
        // A null list is written as count 0, so after a round trip it comes back as an empty list
        // rather than null. writeParcelable records each teacher's class name before its fields,
        // which readParcelable uses to find Teacher.
        if (teachers != null) {
            dest.writeInt(teachers.size());
            for (int i = 0; i < teachers.size(); i ++) {
                dest.writeParcelable(teachers.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }
    
    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field on only one side shifts every later read, so, for example, a float would
     * then be read from a string's bytes.
     */
    private ProductNew(Parcel source) {
        categoryId = ParcelUtils.readStringFromParcel(source);
        categoryName = ParcelUtils.readStringFromParcel(source);
        iconFileUrl = ParcelUtils.readStringFromParcel(source);
        appIconUrl = ParcelUtils.readStringFromParcel(source);
        intro = ParcelUtils.readStringFromParcel(source);
        lessonNum2 = ParcelUtils.readStringFromParcel(source);
        productId = ParcelUtils.readStringFromParcel(source);
        productName = ParcelUtils.readStringFromParcel(source);
        purchasePrice = source.readFloat();
        studyGoal = ParcelUtils.readStringFromParcel(source);
        versionId = ParcelUtils.readStringFromParcel(source);
        price = source.readFloat();
        parentCategoryId = ParcelUtils.readStringFromParcel(source);
        parentCategoryName = ParcelUtils.readStringFromParcel(source);
        saleOnClass = ParcelUtils.readStringFromParcel(source);
        discountAmount = source.readFloat();
        nowPrice = source.readFloat();
        name = ParcelUtils.readStringFromParcel(source);
        costType = source.readInt();
    	verionId = ParcelUtils.readStringFromParcel(source);
    	teacherNames = ParcelUtils.readStringFromParcel(source);
    	afterAttr = ParcelUtils.readStringFromParcel(source);
    	promotionAttr = source.readInt();
    	productShitingURL_new = ParcelUtils.readStringFromParcel(source);
    	productShitingType = source.readInt();
        
        // The list is always created, even when the count is 0. Teacher's class loader lets
        // readParcelable resolve the class name stored in the parcel.
        teachers = new ArrayList<Teacher>();
        int size = source.readInt();
        for (int i = 0; i < size; i ++) {
            Teacher teacher = 
                (Teacher)source.readParcelable(Teacher.class.getClassLoader());
            teachers.add(teacher);
        }
    }

    public int getCostType() {
  		return costType;
  	}

    public void setCostType(int costType) {
  		this.costType = costType;
  	}

    public String getVerionId() {
  		return verionId;
  	}

    public void setVerionId(String verionId) {
  		this.verionId = verionId;
  	}

    public String getAfterAttr() {
  		return afterAttr;
  	}

    public void setAfterAttr(String afterAttr) {
  		this.afterAttr = afterAttr;
  	}
    
    public int getPromotionAttr() {
  		return promotionAttr;
  	}

    public void setPromotionAttr(int promotionAttr) {
  		this.promotionAttr = promotionAttr;
  	}

    public String getTeacherNames() {
  		return teacherNames;
  	}

    public void setTeacherNames(String teacherNames) {
  		this.teacherNames = teacherNames;
  	}
    public String getProductShitingURL_new() {
   	 	return productShitingURL_new;
    }
    public void setProductShitingURL_new(String productShitingURL_new) {
   	 	this.productShitingURL_new = productShitingURL_new;
    }
    public int getProductShitingType() {
   	 	return productShitingType;
    }
    public void setProductShitingType(int productShitingType) {
    	this.productShitingType = productShitingType;
    }
    
    /**
     * Builds a product from a favourite entry. Fav's int category id, product id and version id
     * become decimal strings, so 42 becomes "42". The category name fills both name and
     * categoryName, and the version id fills both versionId and verionId. Fields not set here keep
     * the no-arg defaults, the teacher list is shared with the Fav, and a null fav throws
     * NullPointerException.
     */
    public static ProductNew fillProduct(Fav fav) {
    	ProductNew p = new ProductNew();
    	int _id = fav.getCategoryId();
    	String _categoryName = fav.getCategoryName();
    	int _collectCount = fav.getCollectCount();
    	float _price = fav.getPrice();
    	int _productId = fav.getProductId();
    	String _iconFileUrl = fav.getProductImgUrl();
    	String _productName = fav.getProductName();
    	float _purchasePrice = fav.getPurchasePrice();
    	ArrayList<Teacher> _teachers = fav.getTeachers();
    	int _verionId = fav.getVersionId();
    	p.setCategoryId(String.valueOf(_id));
    	p.setProductName(_productName);
    	p.setName(_categoryName);
    	p.setPrice(_price);
    	p.setProductId(String.valueOf(_productId));
    	p.setIconFileUrl(_iconFileUrl);
    	p.setCategoryName(_categoryName);
    	p.setPurchasePrice(_purchasePrice);
    	p.setVerionId(String.valueOf(_verionId));
    	p.setVersionId(String.valueOf(_verionId));
    	p.setTeachers(_teachers);
    	return p;
    }
}
