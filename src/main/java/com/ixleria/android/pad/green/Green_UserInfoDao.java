/*
 * Maps Green_UserInfo entities to rows of the GREEN__USER_INFO table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues writes an entity into an
 * insert or update statement, readKey and both readEntity methods turn cursor rows back into
 * entities, and updateKeyAfterInsert and getKey tie the USER_ID primary key to the entity. One
 * column order runs through all of these: Properties ordinals 0..15, the CREATE TABLE column list,
 * bind indices 1..16 and cursor offsets 0..15. Adding, removing or reordering a column means
 * changing all four together, or values land in the wrong fields.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GREEN__USER_INFO.
*/
public class Green_UserInfoDao extends AbstractDao<Green_UserInfo, Long> {

    /**
     * createTable and dropTable repeat this name as a quoted literal instead of using the
     * constant, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "GREEN__USER_INFO";

    /**
     * Properties of entity Green_UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the column's position within the entity's columns, so readKey and
         * readEntity read it at offset + 0; true marks it as the primary key, while every other
         * property is a non-key String.
         */
        public final static Property User_id = new Property(0, long.class, "user_id", true, "USER_ID");
        public final static Property Password = new Property(1, String.class, "password", false, "PASSWORD");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property Sid = new Property(3, String.class, "sid", false, "SID");
        public final static Property User_name = new Property(4, String.class, "user_name", false, "USER_NAME");
        public final static Property Head_img = new Property(5, String.class, "head_img", false, "HEAD_IMG");
        public final static Property Mobile_number = new Property(6, String.class, "mobile_number", false, "MOBILE_NUMBER");
        public final static Property Binding_email = new Property(7, String.class, "binding_email", false, "BINDING_EMAIL");
        public final static Property Binding_mobile = new Property(8, String.class, "binding_mobile", false, "BINDING_MOBILE");
        public final static Property Qq_number = new Property(9, String.class, "qq_number", false, "QQ_NUMBER");
        public final static Property Real_name = new Property(10, String.class, "real_name", false, "REAL_NAME");
        public final static Property Qq_name = new Property(11, String.class, "qq_name", false, "QQ_NAME");
        public final static Property Xinlang_name = new Property(12, String.class, "xinlang_name", false, "XINLANG_NAME");
        public final static Property Baidu_name = new Property(13, String.class, "baidu_name", false, "BAIDU_NAME");
        public final static Property Renren_name = new Property(14, String.class, "renren_name", false, "RENREN_NAME");
        public final static Property Weixin_name = new Property(15, String.class, "weixin_name", false, "WEIXIN_NAME");
    };


    public Green_UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public Green_UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS
        // 'GREEN__USER_INFO' (...)", so calling it on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, USER_ID declared as INTEGER PRIMARY KEY is the table's row id, which
        // updateKeyAfterInsert relies on; every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'GREEN__USER_INFO' (" + //
                "'USER_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: user_id
                "'PASSWORD' TEXT," + // 1: password
                "'EMAIL' TEXT," + // 2: email
                "'SID' TEXT," + // 3: sid
                "'USER_NAME' TEXT," + // 4: user_name
                "'HEAD_IMG' TEXT," + // 5: head_img
                "'MOBILE_NUMBER' TEXT," + // 6: mobile_number
                "'BINDING_EMAIL' TEXT," + // 7: binding_email
                "'BINDING_MOBILE' TEXT," + // 8: binding_mobile
                "'QQ_NUMBER' TEXT," + // 9: qq_number
                "'REAL_NAME' TEXT," + // 10: real_name
                "'QQ_NAME' TEXT," + // 11: qq_name
                "'XINLANG_NAME' TEXT," + // 12: xinlang_name
                "'BAIDU_NAME' TEXT," + // 13: baidu_name
                "'RENREN_NAME' TEXT," + // 14: renren_name
                "'WEIXIN_NAME' TEXT);"); // 15: weixin_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws an SQLException when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GREEN__USER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Green_UserInfo entity) {
        // The statement is reused from one entity to the next and null fields are skipped rather
        // than bound. Without clearing, a skipped slot would keep the previous entity's value;
        // after clearing, it is written as NULL.
        stmt.clearBindings();
        // Bind indices are 1-based, so each index is the property ordinal + 1: user_id (0) goes to
        // 1 and weixin_name (15) to 16. user_id is a primitive long and is always bound, so an id
        // of 0 is stored as 0, not NULL.
        stmt.bindLong(1, entity.getUser_id());
 
        // A null field leaves its slot unbound and is stored as NULL, and readEntity turns it back
        // into null; an empty string is stored as '' and reads back as "".
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(2, password);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(4, sid);
        }
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(5, user_name);
        }
 
        String head_img = entity.getHead_img();
        if (head_img != null) {
            stmt.bindString(6, head_img);
        }
 
        String mobile_number = entity.getMobile_number();
        if (mobile_number != null) {
            stmt.bindString(7, mobile_number);
        }
 
        String binding_email = entity.getBinding_email();
        if (binding_email != null) {
            stmt.bindString(8, binding_email);
        }
 
        String binding_mobile = entity.getBinding_mobile();
        if (binding_mobile != null) {
            stmt.bindString(9, binding_mobile);
        }
 
        String qq_number = entity.getQq_number();
        if (qq_number != null) {
            stmt.bindString(10, qq_number);
        }
 
        String real_name = entity.getReal_name();
        if (real_name != null) {
            stmt.bindString(11, real_name);
        }
 
        String qq_name = entity.getQq_name();
        if (qq_name != null) {
            stmt.bindString(12, qq_name);
        }
 
        String xinlang_name = entity.getXinlang_name();
        if (xinlang_name != null) {
            stmt.bindString(13, xinlang_name);
        }
 
        String baidu_name = entity.getBaidu_name();
        if (baidu_name != null) {
            stmt.bindString(14, baidu_name);
        }
 
        String renren_name = entity.getRenren_name();
        if (renren_name != null) {
            stmt.bindString(15, renren_name);
        }
 
        String weixin_name = entity.getWeixin_name();
        if (weixin_name != null) {
            stmt.bindString(16, weixin_name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which is not 0 when other
        // columns come first; the key is the first of them.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Green_UserInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before getString so SQL NULL becomes Java null. Each
        // index is offset + ordinal: with offset 3, email (ordinal 2) is read from column 5.
        // Argument order must match the Green_UserInfo constructor's parameter order.
        Green_UserInfo entity = new Green_UserInfo( //
            cursor.getLong(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // password
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // user_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // head_img
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mobile_number
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // binding_email
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // binding_mobile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // qq_number
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // real_name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // qq_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // xinlang_name
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // baidu_name
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // renren_name
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // weixin_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Green_UserInfo entity, int offset) {
        // Uses the same column mapping as the other readEntity but fills an existing object,
        // overwriting every field, including setting a field to null where the column is NULL.
        entity.setUser_id(cursor.getLong(offset + 0));
        entity.setPassword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHead_img(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMobile_number(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBinding_email(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBinding_mobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setQq_number(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReal_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setQq_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setXinlang_name(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBaidu_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRenren_name(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWeixin_name(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Green_UserInfo entity, long rowId) {
        // Because USER_ID is the row id, the row id SQLite returns is the stored key: inserting an
        // entity with user_id 42 returns 42, and the entity keeps 42.
        entity.setUser_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Green_UserInfo entity) {
        // A null entity gives a null key instead of a NullPointerException; otherwise the
        // primitive user_id is autoboxed to Long.
        if(entity != null) {
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write the key back through updateKeyAfterInsert after an
        // insert.
        return true;
    }
    
}
