/*
 * Plain entity for one row of COURSE_UNIT__STATUS, holding a course unit's learning state for an
 * account and a user. It stores the product, unit, course and service ids, the learned and
 * last-learning flags, a video flag and the course name. Every field is a boxed type, so a NULL
 * column can come back as null. CourseUnit_StatusDao reads and writes these fields through the
 * getters, the setters and the full constructor.
 */
package com.ixleria.android.pad.green;

/**
 * Entity mapped to table COURSE_UNIT__STATUS.
 */
public class CourseUnit_Status {

    /**
     * Primary key; after an insert the DAO sets it to the SQLite row id.
     */
    private Long id;
    private Long account_id;
    private Long product_id;
    private Long courseUnit_id;
    private Long course_id;
    /**
     * The three Boolean flags are stored as INTEGER 1 or 0; null means the column is NULL, which
     * is not the same as false.
     */
    private Boolean is_learn;
    private Boolean is_last_learning;
    /**
     * Unlike the other ids, user_id is a String and is stored as TEXT.
     */
    private String user_id;
    private Boolean is_video;
    private String course_name;
    private Long service_id;

    public CourseUnit_Status() {
    }

    public CourseUnit_Status(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows column order 0 to 10, and the DAO's readEntity relies on that order
     * when it builds entities positionally.
     */
    public CourseUnit_Status(Long id, Long account_id, Long product_id, Long courseUnit_id, Long course_id, Boolean is_learn, Boolean is_last_learning, String user_id, Boolean is_video, String course_name, Long service_id) {
        this.id = id;
        this.account_id = account_id;
        this.product_id = product_id;
        this.courseUnit_id = courseUnit_id;
        this.course_id = course_id;
        this.is_learn = is_learn;
        this.is_last_learning = is_last_learning;
        this.user_id = user_id;
        this.is_video = is_video;
        this.course_name = course_name;
        this.service_id = service_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(Long account_id) {
        this.account_id = account_id;
    }

    public Long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(Long product_id) {
        this.product_id = product_id;
    }

    public Long getCourseUnit_id() {
        return courseUnit_id;
    }

    public void setCourseUnit_id(Long courseUnit_id) {
        this.courseUnit_id = courseUnit_id;
    }

    public Long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(Long course_id) {
        this.course_id = course_id;
    }

    public Boolean getIs_learn() {
        return is_learn;
    }

    public void setIs_learn(Boolean is_learn) {
        this.is_learn = is_learn;
    }

    public Boolean getIs_last_learning() {
        return is_last_learning;
    }

    public void setIs_last_learning(Boolean is_last_learning) {
        this.is_last_learning = is_last_learning;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Boolean getIs_video() {
        return is_video;
    }

    public void setIs_video(Boolean is_video) {
        this.is_video = is_video;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public Long getService_id() {
        return service_id;
    }

    public void setService_id(Long service_id) {
        this.service_id = service_id;
    }

}
