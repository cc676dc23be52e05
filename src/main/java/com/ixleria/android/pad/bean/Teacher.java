/*
 * Describes one teacher with names, numeric ids, photo URLs and a description, and carries it
 * through Android Parcels so that ProductNew can embed a teacher list. writeToParcel and the
 * private Parcel constructor handle the seven fields in one fixed order. Several accessor pairs
 * map to different fields than their names suggest, so each getter must be matched with its own
 * setter.
 */
package com.ixleria.android.pad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixleria.android.pad.tools.ParcelUtils;

public class Teacher implements Parcelable {
    private String teacherName;
    private int teacherId;
    private String fullpathPhoto;  
    private String fullpathMinPhoto;
    private String description;
    private int id;
    private String name;
    
    /**
     * setTeacherId and getTeacherId use the field id, while setId and getId use teacherId. After
     * setTeacherId(5), getId() still returns 0.
     */
    public void setTeacherId(int teacherId) {
        id = teacherId;
    }
    public int getTeacherId() {
        return id;
    }
    /**
     * setTeacherName and getTeacherName use the field name, while setName and getName use
     * teacherName; the two pairs do not affect each other.
     */
    public void setTeacherName(String name) {
        this.name = name;
    }
    public String getTeacherName() {
        return name;
    }
    
    public String getName() {
        return teacherName;
    }

    public void setName(String name) {
   	 	this.teacherName = name;
    }

    public int getId() {
        return teacherId;
    }

    public void setId(int id) {
        this.teacherId = id;
    }

    public String getFullPathPhoto() {
        return fullpathPhoto;
    }

    public void setmFullPathPhoto(String fullpathPhoto) {
        this.fullpathPhoto = fullpathPhoto;
    }

    public String getFullPathMinPhoto() {
        return fullpathMinPhoto;
    }

    public void setFullPathMinPhoto(String fullpathMinPhoto) {
        this.fullpathMinPhoto = fullpathMinPhoto;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Teacher> CREATOR =
            new Parcelable.Creator<Teacher>() {

        @Override
        public Teacher[] newArray(int size) {
            return new Teacher[size];
        }

        @Override
        public Teacher createFromParcel(Parcel source) {
            return new Teacher(source);
        }
    };
    
    /**
     * Field order here must match the private constructor exactly, since the parcel stores values
     * without keys.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) { 
        ParcelUtils.writeStringToParcel(dest, teacherName);
        dest.writeInt(teacherId);
        ParcelUtils.writeStringToParcel(dest, fullpathPhoto);
        ParcelUtils.writeStringToParcel(dest, fullpathMinPhoto);
        ParcelUtils.writeStringToParcel(dest, description);
        dest.writeInt(id);
        ParcelUtils.writeStringToParcel(dest, name);
    }
    
    private Teacher(Parcel source) {
        teacherName = ParcelUtils.readStringFromParcel(source);
        teacherId = source.readInt();
        fullpathPhoto = ParcelUtils.readStringFromParcel(source);
        fullpathMinPhoto = ParcelUtils.readStringFromParcel(source);
        description = ParcelUtils.readStringFromParcel(source);
        id = source.readInt();
        name = ParcelUtils.readStringFromParcel(source);
    }
    
	@Override
	public boolean equals(Object o) {  
		if (o instanceof Teacher) {  
			Teacher avet = (Teacher) o;  
			return (avet.getName() == null ? this.getName() == null : avet.getName().equals(this.getName())) && avet.getId() == this.getId();  
       }  
		return false;  
	}
    
    /**
     * Leaves every string null and both ints 0.
     */
    public Teacher(){};
}
