/*
 * Holds one product record's values in boxed fields and lets an instance act on its own database
 * row once a DaoSession has been attached through __setDaoSession. That call stores the session
 * and the Green_ProductDao taken from it. delete, update and refresh pass this entity to that DAO
 * and throw DaoException when no DAO is set. getTeachers uses the session to load the teacher list
 * for this productId on first access and caches it until resetTeachers clears it. The remaining
 * accessors are plain getters and setters with no checks, so any field can be set to null.
 */
package com.ixleria.android.pad.green;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * An instance carries two kinds of state: column values set through the constructors and setters,
 * and the transient session links, which start null and stay null until __setDaoSession is called.
 */
public class Green_Product {

    private String categoryId;
    private String categoryName;
    private String iconFileUrl;
    private String appIconUrl;
    private String intro;
    private String lessonNum2;
    /**
     * Boxed Long, so it can be null before a key is assigned; getTeachers passes this value, as it
     * stands when the list is first loaded, to the teacher query.
     */
    private Long productId;
    private String productName;
    private String studyGoal;
    private String versionId;
    private String name;
    private String parentCategoryId;
    private String parentCategoryName;
    private String verionId;
    private String saleOnClass;
    private String afterAttr;
    private String teacherNames;
    private String productShitingURL_new;
    /**
     * The price and amount fields are boxed Float and the type fields boxed Integer, so each can
     * be null, and unboxing a null one in arithmetic throws NullPointerException.
     */
    private Float purchasePrice;
    private Float price;
    private Float nowPrice;
    private Float discountAmount;
    private Integer promotionAttr;
    private Integer costType;
    private Integer productShitingType;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient Green_ProductDao myDao;

    /**
     * Null means the relation has not been loaded yet or was reset; any other value is the cached
     * list that getTeachers returns without querying again.
     */
    private List<Green_Teacher> teachers;

    public Green_Product() {
    }

    /**
     * Sets only the key; every other field, including both session links, stays null, so the
     * entity starts detached.
     */
    public Green_Product(Long productId) {
        this.productId = productId;
    }

    /**
     * Assigns every column field in parameter order, which must be kept in step with any caller
     * that passes values positionally, because neighbouring parameters share a type and a swap
     * would not fail to compile.
     */
    public Green_Product(String categoryId, String categoryName, String iconFileUrl, String appIconUrl, String intro, String lessonNum2, Long productId, String productName, String studyGoal, String versionId, String name, String parentCategoryId, String parentCategoryName, String verionId, String saleOnClass, String afterAttr, String teacherNames, String productShitingURL_new, Float purchasePrice, Float price, Float nowPrice, Float discountAmount, Integer promotionAttr, Integer costType, Integer productShitingType) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.iconFileUrl = iconFileUrl;
        this.appIconUrl = appIconUrl;
        this.intro = intro;
        this.lessonNum2 = lessonNum2;
        this.productId = productId;
        this.productName = productName;
        this.studyGoal = studyGoal;
        this.versionId = versionId;
        this.name = name;
        this.parentCategoryId = parentCategoryId;
        this.parentCategoryName = parentCategoryName;
        this.verionId = verionId;
        this.saleOnClass = saleOnClass;
        this.afterAttr = afterAttr;
        this.teacherNames = teacherNames;
        this.productShitingURL_new = productShitingURL_new;
        this.purchasePrice = purchasePrice;
        this.price = price;
        this.nowPrice = nowPrice;
        this.discountAmount = discountAmount;
        this.promotionAttr = promotionAttr;
        this.costType = costType;
        this.productShitingType = productShitingType;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The session is kept for resolving relations in getTeachers, separately from the DAO used
        // by delete, update and refresh.
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao also becomes null, so the three active
        // operations throw afterwards. A teacher list cached under an earlier session is not
        // cleared here and survives until resetTeachers.
        myDao = daoSession != null ? daoSession.getGreen_ProductDao() : null;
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

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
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

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getVerionId() {
        return verionId;
    }

    public void setVerionId(String verionId) {
        this.verionId = verionId;
    }

    public String getSaleOnClass() {
        return saleOnClass;
    }

    public void setSaleOnClass(String saleOnClass) {
        this.saleOnClass = saleOnClass;
    }

    public String getAfterAttr() {
        return afterAttr;
    }

    public void setAfterAttr(String afterAttr) {
        this.afterAttr = afterAttr;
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

    public Float getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(Float purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Float getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(Float nowPrice) {
        this.nowPrice = nowPrice;
    }

    public Float getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Integer getPromotionAttr() {
        return promotionAttr;
    }

    public void setPromotionAttr(Integer promotionAttr) {
        this.promotionAttr = promotionAttr;
    }

    public Integer getCostType() {
        return costType;
    }

    public void setCostType(Integer costType) {
        this.costType = costType;
    }

    public Integer getProductShitingType() {
        return productShitingType;
    }

    public void setProductShitingType(Integer productShitingType) {
        this.productShitingType = productShitingType;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Green_Teacher> getTeachers() {
        // Example: the first call on an attached entity finds the field null and queries; a second
        // call returns the same list with no query; after resetTeachers the next call queries
        // again.
        if (teachers == null) {
            // The session is checked only when nothing is cached, so a detached entity whose list
            // was already loaded still returns it instead of throwing.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Green_TeacherDao targetDao = daoSession.getGreen_TeacherDao();
            // The query runs outside the lock so the database read does not hold this entity's
            // monitor; two threads may both query here.
            List<Green_Teacher> teachersNew = targetDao._queryGreen_Product_Teachers(productId);
            synchronized (this) {
                // Rechecking inside the lock keeps the first list stored and discards any later
                // result, so callers do not end up holding different cached lists.
                if(teachers == null) {
                    teachers = teachersNew;
                }
            }
        }
        // Returns the cached list object itself, so changes a caller makes to it are seen by later
        // calls until a reset.
        return teachers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTeachers() {
        // Synchronized on the same monitor as the store in getTeachers, so a reset cannot
        // interleave with that store.
        teachers = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built with a constructor and never
        // attached fails here before any database work; update and refresh below use the same
        // check.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
