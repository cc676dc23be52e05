/*
 * Plain data holder for one teacher row: a local row id, a teacherId, a name, two photo path
 * strings, a description and the productId of the product it belongs to. Every field is a nullable
 * wrapper or string with a plain getter and setter.
 */
package com.ixleria.android.pad.green;

/**
 * Entity mapped to table GREEN__TEACHER; productId joins a row to Green_Product.getTeachers().
 */
public class Green_Teacher {

    /**
     * Row key of GREEN__TEACHER, assigned on insert when null; separate from teacherId.
     */
    private Long id;
    private Integer teacherId;
    private String teacherName;
    private String fullpathPhoto;
    private String fullpathMinPhoto;
    private String description;
    /**
     * Null leaves the teacher tied to no product.
     */
    private Long productId;

    public Green_Teacher() {
    }

    /**
     * Leaves every field except id null.
     */
    public Green_Teacher(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the Green_TeacherDao property ordinals 0 to 6, which is the order
     * its readEntity passes cursor columns in.
     */
    public Green_Teacher(Long id, Integer teacherId, String teacherName, String fullpathPhoto, String fullpathMinPhoto, String description, Long productId) {
        this.id = id;
        this.teacherId = teacherId;
        this.teacherName = teacherName;
        this.fullpathPhoto = fullpathPhoto;
        this.fullpathMinPhoto = fullpathMinPhoto;
        this.description = description;
        this.productId = productId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getFullpathPhoto() {
        return fullpathPhoto;
    }

    public void setFullpathPhoto(String fullpathPhoto) {
        this.fullpathPhoto = fullpathPhoto;
    }

    public String getFullpathMinPhoto() {
        return fullpathMinPhoto;
    }

    public void setFullpathMinPhoto(String fullpathMinPhoto) {
        this.fullpathMinPhoto = fullpathMinPhoto;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

}
