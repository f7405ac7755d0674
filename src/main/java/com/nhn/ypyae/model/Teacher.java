/*
 * Holds a teacher's id, name and subject name, filled from JSON by Gson through the serialized
 * names and passed between components as a Parcelable. The three strings go into the parcel and
 * come back out in the same order; reordering either side swaps the values read back.
 */
package com.nhn.ypyae.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Teacher Object; teacherSub holds the name of the subject the teacher belongs to.
 */
public class Teacher implements Parcelable {

    @SerializedName("teacherId")
    @Expose
    private String teacherId;

    @SerializedName("teacherName")
    @Expose
    private String teacherName;

    @SerializedName("teacherSub")
    @Expose
    private String teacherSub;

    public Teacher(String teacherId, String teacherName, String teacherSub) {
        this.teacherId = teacherId;
        this.teacherName = teacherName;
        this.teacherSub = teacherSub;
    }

    protected Teacher(Parcel in) {
        teacherId = in.readString();
        teacherName = in.readString();
        teacherSub = in.readString();
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherSub() {
        return teacherSub;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Must stay in the order the parcel constructor reads: id, then name, then subject.
        dest.writeString(teacherId);
        dest.writeString(teacherName);
        dest.writeString(teacherSub);
    }

    public static final Parcelable.Creator<Teacher> CREATOR = new Parcelable.Creator<Teacher>() {
        public Teacher createFromParcel(Parcel in) {
            return new Teacher(in);
        }

        public Teacher[] newArray(int size) {
            return new Teacher[size];
        }
    };
}
