/*
 * Persists Green_Product objects in the GREEN__PRODUCT SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues writes an entity into a
 * prepared statement, and readKey and readEntity rebuild keys and objects from cursor rows. Unlike
 * DownloadList and Green_Teacher, whose key is an _id column at ordinal 0, the key here is
 * productId at ordinal 6, so readKey, updateKeyAfterInsert and getKey all work with that column.
 * Every property is a nullable object type, so each column is null-checked on both write and read.
 * The DaoSession given to the two-argument constructor is kept and handed to each entity in
 * attachEntity.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GREEN__PRODUCT.
*/
public class Green_ProductDao extends AbstractDao<Green_Product, Long> {

    /**
     * Also written out literally in createTable and dropTable, so all three must change together.
     */
    public static final String TABLENAME = "GREEN__PRODUCT";

    /**
     * Properties of entity Green_Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinals fix both cursor positions (offset + ordinal) and bind positions
         * (ordinal + 1); for example productId is ordinal 6, read from offset + 6 and bound as
         * parameter 7.
         */
        public final static Property CategoryId = new Property(0, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(1, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property IconFileUrl = new Property(2, String.class, "iconFileUrl", false, "ICON_FILE_URL");
        public final static Property AppIconUrl = new Property(3, String.class, "appIconUrl", false, "APP_ICON_URL");
        public final static Property Intro = new Property(4, String.class, "intro", false, "INTRO");
        public final static Property LessonNum2 = new Property(5, String.class, "lessonNum2", false, "LESSON_NUM2");
        /**
         * The only property flagged as primary key, even though it sits in the middle of the
         * column list.
         */
        public final static Property ProductId = new Property(6, Long.class, "productId", true, "PRODUCT_ID");
        public final static Property ProductName = new Property(7, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property StudyGoal = new Property(8, String.class, "studyGoal", false, "STUDY_GOAL");
        public final static Property VersionId = new Property(9, String.class, "versionId", false, "VERSION_ID");
        public final static Property Name = new Property(10, String.class, "name", false, "NAME");
        public final static Property ParentCategoryId = new Property(11, String.class, "parentCategoryId", false, "PARENT_CATEGORY_ID");
        public final static Property ParentCategoryName = new Property(12, String.class, "parentCategoryName", false, "PARENT_CATEGORY_NAME");
        /**
         * VerionId is a separate column from VersionId at ordinal 9; the two are read and written
         * independently.
         */
        public final static Property VerionId = new Property(13, String.class, "verionId", false, "VERION_ID");
        public final static Property SaleOnClass = new Property(14, String.class, "saleOnClass", false, "SALE_ON_CLASS");
        public final static Property AfterAttr = new Property(15, String.class, "afterAttr", false, "AFTER_ATTR");
        /**
         * TeacherNames is a single TEXT column on the product row, separate from the
         * GREEN__TEACHER table.
         */
        public final static Property TeacherNames = new Property(16, String.class, "teacherNames", false, "TEACHER_NAMES");
        public final static Property ProductShitingURL_new = new Property(17, String.class, "productShitingURL_new", false, "PRODUCT_SHITING_URL_NEW");
        /**
         * The four price properties are Float and stored in REAL columns.
         */
        public final static Property PurchasePrice = new Property(18, Float.class, "purchasePrice", false, "PURCHASE_PRICE");
        public final static Property Price = new Property(19, Float.class, "price", false, "PRICE");
        public final static Property NowPrice = new Property(20, Float.class, "nowPrice", false, "NOW_PRICE");
        public final static Property DiscountAmount = new Property(21, Float.class, "discountAmount", false, "DISCOUNT_AMOUNT");
        /**
         * The last three properties are Integer and stored in INTEGER columns.
         */
        public final static Property PromotionAttr = new Property(22, Integer.class, "promotionAttr", false, "PROMOTION_ATTR");
        public final static Property CostType = new Property(23, Integer.class, "costType", false, "COST_TYPE");
        public final static Property ProductShitingType = new Property(24, Integer.class, "productShitingType", false, "PRODUCT_SHITING_TYPE");
    };

    /**
     * Stays null when the one-argument constructor is used, in which case attachEntity passes null
     * to each entity.
     */
    private DaoSession daoSession;


    public Green_ProductDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to AbstractDao and also keeps its own reference for attachEntity.
     */
    public Green_ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PRODUCT_ID is declared INTEGER PRIMARY KEY, so in SQLite it is the row id itself; no
        // column carries NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'GREEN__PRODUCT' (" + //
                "'CATEGORY_ID' TEXT," + // 0: categoryId
                "'CATEGORY_NAME' TEXT," + // 1: categoryName
                "'ICON_FILE_URL' TEXT," + // 2: iconFileUrl
                "'APP_ICON_URL' TEXT," + // 3: appIconUrl
                "'INTRO' TEXT," + // 4: intro
                "'LESSON_NUM2' TEXT," + // 5: lessonNum2
                "'PRODUCT_ID' INTEGER PRIMARY KEY ," + // 6: productId
                "'PRODUCT_NAME' TEXT," + // 7: productName
                "'STUDY_GOAL' TEXT," + // 8: studyGoal
                "'VERSION_ID' TEXT," + // 9: versionId
                "'NAME' TEXT," + // 10: name
                "'PARENT_CATEGORY_ID' TEXT," + // 11: parentCategoryId
                "'PARENT_CATEGORY_NAME' TEXT," + // 12: parentCategoryName
                "'VERION_ID' TEXT," + // 13: verionId
                "'SALE_ON_CLASS' TEXT," + // 14: saleOnClass
                "'AFTER_ATTR' TEXT," + // 15: afterAttr
                "'TEACHER_NAMES' TEXT," + // 16: teacherNames
                "'PRODUCT_SHITING_URL_NEW' TEXT," + // 17: productShitingURL_new
                "'PURCHASE_PRICE' REAL," + // 18: purchasePrice
                "'PRICE' REAL," + // 19: price
                "'NOW_PRICE' REAL," + // 20: nowPrice
                "'DISCOUNT_AMOUNT' REAL," + // 21: discountAmount
                "'PROMOTION_ATTR' INTEGER," + // 22: promotionAttr
                "'COST_TYPE' INTEGER," + // 23: costType
                "'PRODUCT_SHITING_TYPE' INTEGER);"); // 24: productShitingType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GREEN__PRODUCT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Green_Product entity) {
        // Clearing first sets all 25 parameters to NULL, so every null field skipped below is
        // written as NULL rather than as a value left from an earlier entity on the same
        // statement.
        stmt.clearBindings();
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(1, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
 
        String iconFileUrl = entity.getIconFileUrl();
        if (iconFileUrl != null) {
            stmt.bindString(3, iconFileUrl);
        }
 
        String appIconUrl = entity.getAppIconUrl();
        if (appIconUrl != null) {
            stmt.bindString(4, appIconUrl);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(5, intro);
        }
 
        String lessonNum2 = entity.getLessonNum2();
        if (lessonNum2 != null) {
            stmt.bindString(6, lessonNum2);
        }
 
        // A null productId leaves parameter 7 NULL, and SQLite then assigns a new row id on
        // insert; a set value, say 42, becomes the row id itself.
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(7, productId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(8, productName);
        }
 
        String studyGoal = entity.getStudyGoal();
        if (studyGoal != null) {
            stmt.bindString(9, studyGoal);
        }
 
        String versionId = entity.getVersionId();
        if (versionId != null) {
            stmt.bindString(10, versionId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
 
        String parentCategoryId = entity.getParentCategoryId();
        if (parentCategoryId != null) {
            stmt.bindString(12, parentCategoryId);
        }
 
        String parentCategoryName = entity.getParentCategoryName();
        if (parentCategoryName != null) {
            stmt.bindString(13, parentCategoryName);
        }
 
        String verionId = entity.getVerionId();
        if (verionId != null) {
            stmt.bindString(14, verionId);
        }
 
        String saleOnClass = entity.getSaleOnClass();
        if (saleOnClass != null) {
            stmt.bindString(15, saleOnClass);
        }
 
        String afterAttr = entity.getAfterAttr();
        if (afterAttr != null) {
            stmt.bindString(16, afterAttr);
        }
 
        String teacherNames = entity.getTeacherNames();
        if (teacherNames != null) {
            stmt.bindString(17, teacherNames);
        }
 
        String productShitingURL_new = entity.getProductShitingURL_new();
        if (productShitingURL_new != null) {
            stmt.bindString(18, productShitingURL_new);
        }
 
        // Each Float is widened to double for bindDouble; readEntity narrows it back with
        // getFloat, so the value returned is the same float that was stored.
        Float purchasePrice = entity.getPurchasePrice();
        if (purchasePrice != null) {
            stmt.bindDouble(19, purchasePrice);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(20, price);
        }
 
        Float nowPrice = entity.getNowPrice();
        if (nowPrice != null) {
            stmt.bindDouble(21, nowPrice);
        }
 
        Float discountAmount = entity.getDiscountAmount();
        if (discountAmount != null) {
            stmt.bindDouble(22, discountAmount);
        }
 
        // Integer values are widened to long for bindLong and read back with getInt.
        Integer promotionAttr = entity.getPromotionAttr();
        if (promotionAttr != null) {
            stmt.bindLong(23, promotionAttr);
        }
 
        Integer costType = entity.getCostType();
        if (costType != null) {
            stmt.bindLong(24, costType);
        }
 
        // productShitingType is the last column, bound as parameter 25 for ordinal 24.
        Integer productShitingType = entity.getProductShitingType();
        if (productShitingType != null) {
            stmt.bindLong(25, productShitingType);
        }
    }

    /**
     * AbstractDao calls this when an entity becomes tied to this DAO, such as after loading or
     * inserting; the base bookkeeping runs first, then the entity receives the session.
     */
    @Override
    protected void attachEntity(Green_Product entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from offset + 6, where productId sits; reading offset + 0 would return the
        // categoryId string instead.
        return cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
    }    

    /** @inheritdoc */
    @Override
    public Green_Product readEntity(Cursor cursor, int offset) {
        // All 25 columns are null-checked because every field is an object type; the argument
        // order follows ordinals 0 to 24 and must match the Green_Product constructor.
        Green_Product entity = new Green_Product( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // categoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconFileUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appIconUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // intro
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lessonNum2
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // productId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // productName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // studyGoal
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // versionId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // parentCategoryId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // parentCategoryName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // verionId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // saleOnClass
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // afterAttr
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // teacherNames
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // productShitingURL_new
            cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18), // purchasePrice
            cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19), // price
            cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20), // nowPrice
            cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21), // discountAmount
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // promotionAttr
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // costType
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24) // productShitingType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Green_Product entity, int offset) {
        // Fills an existing Green_Product in place with the same mapping, replacing every field,
        // including those whose column is NULL.
        entity.setCategoryId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCategoryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconFileUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIntro(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLessonNum2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // The key is restored too, so refreshing an entity also resets its productId from the row.
        entity.setProductId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setProductName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStudyGoal(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVersionId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setParentCategoryId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setParentCategoryName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVerionId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSaleOnClass(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAfterAttr(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTeacherNames(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setProductShitingURL_new(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPurchasePrice(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setPrice(cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19));
        entity.setNowPrice(cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20));
        entity.setDiscountAmount(cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21));
        entity.setPromotionAttr(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setCostType(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setProductShitingType(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Green_Product entity, long rowId) {
        // rowId is the row id SQLite gave the inserted row; because PRODUCT_ID is that row id, it
        // equals any productId that was bound, and it fills productId when none was.
        entity.setProductId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Green_Product entity) {
        // Returns null both for a null entity and for one that has no productId yet.
        if(entity != null) {
            return entity.getProductId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports to AbstractDao that Green_Product rows may be updated.
        return true;
    }
    
}
