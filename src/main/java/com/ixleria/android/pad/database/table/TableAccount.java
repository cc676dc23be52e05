/*
 * Holds the table and column names for the account table, which stores a user id, a JSON blob, an
 * avatar URL and binding details.
 */
package com.ixleria.android.pad.database.table;

public class TableAccount {
	public static final String TABLE_NAME="account_table";
	public static final String ID = "_id";
	public static final String USERID="user_id";//用户id
    public static final String JSONDATA = "json";//用户信息json信息
    public static final String AVATAR="avatar_url";//用户头像地址
    public static final String BINDCOUNT="bind_count";//绑定账户数量
    public static final String ISBIND="isbind";//绑定情况
}
