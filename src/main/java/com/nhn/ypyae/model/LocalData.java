/*
 * Describes one locally stored download, both as a Room table row and as a Parcelable. New rows
 * get a random UUID string as their key through the short constructor. Room builds rows through
 * the full constructor, since the short one is marked Ignore. Parcel reading and writing use the
 * same field order, and hashCode covers only the content fields.
 */
package com.nhn.ypyae.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.common.base.Objects;

import java.util.UUID;

/**
 * Room stores instances in a table named LocalData, with one column per annotated field.
 */
@Entity(tableName = "LocalData")
public class LocalData implements Parcelable {
    /**
     * Primary key; it is final and has no setter, so it is fixed once the object is built.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    private final String id;

    @ColumnInfo(name = "dtId")     // Transaction ID
    private int dtId;

    @NonNull
    @ColumnInfo(name = "lnk")   // Download Link
    private String lnk;

    @NonNull
    @ColumnInfo(name = "content")   // Content Name
    private String content;

    @NonNull
    @ColumnInfo(name = "teacher")   // Teacher Name
    private String teacher;

    @ColumnInfo(name = "percentage")   // Percentage
    private int percentage;

    /**
     * Generates a fresh UUID on each call, so two objects built from identical values still get
     * different keys.
     */
    @Ignore
    public LocalData(int dtId, @NonNull String lnk, @NonNull String content, @NonNull String teacher, int percentage) {
       this(UUID.randomUUID().toString(), dtId, lnk, content, teacher, percentage);
    }

    /**
     * Room's constructor: its parameter names match the fields, which lets Room map the columns
     * back onto them.
     */
    public LocalData(@NonNull String id, int dtId, @NonNull String lnk, @NonNull String content, @NonNull String teacher, int percentage) {
        this.id = id;
        this.dtId = dtId;
        this.lnk = lnk;
        this.content = content;
        this.teacher = teacher;
        this.percentage = percentage;
    }

    /**
     * Reads in the same order writeToParcel writes: id, dtId, lnk, content, teacher, percentage.
     */
    public LocalData(Parcel parcel) {
        this.id = parcel.readString();
        this.dtId = parcel.readInt();
        this.lnk = parcel.readString();
        this.content = parcel.readString();
        this.teacher = parcel.readString();
        this.percentage = parcel.readInt();
    }

    @NonNull
    public String getId() {
        return id;
    }

    public int getDtId() {
        return dtId;
    }

    @NonNull
    public String getLnk() {
        return lnk;
    }

    @NonNull
    public String getContent() {
        return content;
    }

    @NonNull
    public String getTeacher() {
        return teacher;
    }

    public int getPercentage() {
        return percentage;
    }

    @Override
    public int hashCode() {
        // Leaves out id and percentage, so two rows for the same link, content and teacher hash
        // alike whatever their progress.
        return Objects.hashCode(dtId, lnk, content, teacher);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeInt(dtId);
        parcel.writeString(lnk);
        parcel.writeString(content);
        parcel.writeString(teacher);
        parcel.writeInt(percentage);
    }

    public static final Creator<LocalData> CREATOR = new Creator<LocalData>() {
        @Override
        public LocalData createFromParcel(Parcel in) {
            return new LocalData(in);
        }

        @Override
        public LocalData[] newArray(int size) {
            return new LocalData[size];
        }
    };
}
