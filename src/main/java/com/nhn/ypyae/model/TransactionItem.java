/*
 * Holds one lesson day: its item id, day number, teacher id, nested teacher and date. It is filled
 * by Gson and passed on as a Parcelable. Writing and reading keep one order; the teacher travels
 * as a nested parcelable and the date as its milliseconds.
 */
package com.nhn.ypyae.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Date;

/**
 * One day of a lesson, given by one teacher.
 */
public class TransactionItem implements Parcelable {

    @SerializedName("transactionItemId")
    @Expose
    private int transactionItemId;

    @SerializedName("day")
    @Expose
    private int day;

    @SerializedName("teacherId")
    @Expose
    private String teacherId;

    @SerializedName("teacher")
    @Expose
    private Teacher teacher;

    @SerializedName("itemDate")
    @Expose
    private Date itemDate;

    protected TransactionItem(Parcel in) {
        transactionItemId = in.readInt();
        day = in.readInt();
        teacherId = in.readString();
        // The Teacher class loader is needed to rebuild the nested object; a null teacher written
        // by writeParcelable reads back as null.
        teacher = in.readParcelable(Teacher.class.getClassLoader());
        long date = in.readLong();
        // -1 marks a missing date, matching what writeToParcel writes for null.
        itemDate = date == -1 ? null : new Date(date);
    }

    public int getTransactionItemId() {
        return transactionItemId;
    }

    public int getDay() {
        return day;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public Date getItemDate() {
        return itemDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(transactionItemId);
        dest.writeInt(day);
        dest.writeString(teacherId);
        dest.writeParcelable(teacher, flag);
        // A null date has no time to write, so -1 stands for it in the parcel.
        dest.writeLong(itemDate == null ? -1 : itemDate.getTime());
    }

    public static final Parcelable.Creator<TransactionItem> CREATOR = new Parcelable.Creator<TransactionItem>() {
        public TransactionItem createFromParcel(Parcel in) {
            return new TransactionItem(in);
        }

        public TransactionItem[] newArray(int size) {
            return new TransactionItem[size];
        }
    };

    // Order the items by day.
    public static Comparator<TransactionItem> CHAPTERDAYNO_ORDER = new Comparator<TransactionItem>() {
        @Override
        public int compare(TransactionItem item1, TransactionItem item2) {
            // Sorts ascending by day: days 2 and 1 give 1, so day 1 comes first.
            return item1.getDay() - item2.getDay();
        }
    };
}
