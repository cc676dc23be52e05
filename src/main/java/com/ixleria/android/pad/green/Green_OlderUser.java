/*
 * Plain holder for two nullable strings, a user_id and a user_content, with a getter and setter
 * for each; nothing checks or validates either value.
 */
package com.ixleria.android.pad.green;

/**
 * Entity mapped to table GREEN__OLDER_USER.
 */
public class Green_OlderUser {

    private String user_id;
    private String user_content;

    public Green_OlderUser() {
    }

    /**
     * Leaves user_content null until it is set.
     */
    public Green_OlderUser(String user_id) {
        this.user_id = user_id;
    }

    public Green_OlderUser(String user_id, String user_content) {
        this.user_id = user_id;
        this.user_content = user_content;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_content() {
        return user_content;
    }

    public void setUser_content(String user_content) {
        this.user_content = user_content;
    }

}
