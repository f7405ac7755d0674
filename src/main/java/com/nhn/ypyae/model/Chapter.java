/*
 * Holds one chapter as read from JSON by Gson and passes it between Android components as a
 * Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * including the nested Subject. CREATOR routes rebuilding through that constructor.
 * CHAPTERNO_ORDER sorts chapters by ascending chapter number.
 */
package com.nhn.ypyae.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * Chapter Object
 */
public class Chapter implements Parcelable {

    /**
     * SerializedName ties each field to its JSON key; Expose matters only when Gson is built to
     * exclude fields that lack it.
     */
    @SerializedName("chapterNo")
    @Expose
    private int chapterNo;

    @SerializedName("chapterId")
    @Expose
    private int chapterId;

    @SerializedName("chapterName")
    @Expose
    private String chapterName;

    @SerializedName("prefix")
    @Expose
    private String prefix;

    @SerializedName("subjectId")
    @Expose
    private String subjectId;

    @SerializedName("subSubjectId")
    @Expose
    private String subSubjectId;

    /**
     * Nested object, parceled with Subject's class loader so it can be rebuilt on the receiving
     * side.
     */
    @SerializedName("subject")
    @Expose
    private Subject subject;

    // constructor
    public Chapter() {}

    /**
     * The read order must match writeToParcel: chapterNo, chapterId, name, prefix, subjectId,
     * subSubjectId, then subject. Swapping any two reads silently mixes up values.
     */
    public Chapter(Parcel in) {
        this.chapterNo = in.readInt();
        this.chapterId = in.readInt();
        this.chapterName = in.readString();
        this.prefix = in.readString();
        this.subjectId = in.readString();
        this.subSubjectId = in.readString();
        this.subject = in.readParcelable(Subject.class.getClassLoader());

        System.out.print("this is test");

    }

    /**
     * Takes chapterId before chapterNo, the reverse of the field and parcel order, so callers must
     * pass the two in this order.
     */
    public Chapter(int chapterId, int chapterNo, String chapterName, String prefix, String subjectId, String subSubjectId, Subject subject) {
        this.chapterId = chapterId;
        this.chapterNo = chapterNo;
        this.chapterName = chapterName;
        this.prefix = prefix;
        this.subjectId = subjectId;
        this.subSubjectId = subSubjectId;
        this.subject = subject;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(int chapterNo) {
        this.chapterNo = chapterNo;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubSubjectId() {
        return subSubjectId;
    }

    public void setSubSubjectId(String subSubjectId) {
        this.subSubjectId = subSubjectId;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(chapterNo);
        dest.writeInt(chapterId);
        dest.writeString(chapterName);
        dest.writeString(prefix);
        dest.writeString(subjectId);
        dest.writeString(subSubjectId);
        // A null subject is written as a null marker, and readParcelable in the Parcel constructor
        // then gives back null.
        dest.writeParcelable(subject, flag);
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor
     * through readFromParcel.
     */
    public static final Parcelable.Creator<Chapter> CREATOR = new Parcelable.Creator<Chapter>(){
        public Chapter createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };

    private static Chapter readFromParcel(Parcel in) {
        return new Chapter(in);
    }


    public static Comparator<Chapter> CHAPTERNO_ORDER = new Comparator<Chapter>() {
        @Override
        public int compare(Chapter chapter1, Chapter chapter2) {
            // Example: chapter numbers 3 and 7 give -4, so chapter 3 sorts first.
            return chapter1.getChapterNo() - chapter2.getChapterNo();
        }
    };

}
