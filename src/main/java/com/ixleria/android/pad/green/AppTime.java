/*
 * greenDAO entity for one APP_TIME row, keyed by user_id; time is a primitive long, so it defaults
 * to 0 and can never be null, unlike the two strings.
 */
package com.ixleria.android.pad.green;

/**
 * Entity mapped to table APP_TIME.
 */
public class AppTime {

    private String user_id;
    private long time;
    private String date_time;

    public AppTime() {
    }

    /**
     * Key-only constructor: time stays 0 and date_time null.
     */
    public AppTime(String user_id) {
        this.user_id = user_id;
    }

    public AppTime(String user_id, long time, String date_time) {
        this.user_id = user_id;
        this.time = time;
        this.date_time = date_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

}
