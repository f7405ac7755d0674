/*
 * Holds a subject's id, name, priority and chapters, filled from JSON by Gson through the
 * serialized names and passed between screens as a Parcelable. The parcel constructor reads fields
 * in the order writeToParcel writes them; changing one side without the other misreads every later
 * field.
 */
package com.nhn.ypyae.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Subject Object with its chapters.
 */
public class Subject implements Parcelable {

    @SerializedName("subjectId")
    @Expose
    private String subjectId;

    @SerializedName("subjectName")
    @Expose
    private String subjectName;

    @SerializedName("priorityNo")
    @Expose
    private int priorityNo;

    @SerializedName("chapterList")
    @Expose
    private List<Chapter> chapterList;

    public Subject(String subjectId, String subjectName, int priorityNo, List<Chapter> chapterList) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.priorityNo = priorityNo;
        this.chapterList = chapterList;
    }

    protected Subject(Parcel in) {
        subjectId = in.readString();
        subjectName = in.readString();
        priorityNo = in.readInt();
        // The list is created before readList fills it, so a subject rebuilt from a parcel always
        // has its own ArrayList.
        chapterList = new ArrayList<>();
        // The Chapter class loader lets the parcel rebuild the chapter objects held in the list.
        in.readList(chapterList, Chapter.class.getClassLoader());
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getPriorityNo() {
        return priorityNo;
    }

    public List<Chapter> getChapterList() {
        return chapterList;
    }

    /**
     * True when a subject in the list has this id.
     */
    public static boolean containsSubject(List<Subject> subjects, String subjectId) {
        // Checks each subject's id with equals against the given id, stopping at the first match;
        // an empty list returns false.
        for (Subject subject : subjects) {
            if (subject.getSubjectId().equals(subjectId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(subjectId);
        dest.writeString(subjectName);
        dest.writeInt(priorityNo);
        // Written last, matching the parcel constructor, which reads the list after the priority.
        dest.writeList(chapterList);
    }

    public static final Parcelable.Creator<Subject> CREATOR = new Parcelable.Creator<Subject>() {
        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    // Order the subjects by priority number.
    public static Comparator<Subject> PRIORITYNO_ORDER = new Comparator<Subject>() {
        @Override
        public int compare(Subject subject1, Subject subject2) {
            // Sorts ascending: priorities 3 and 1 give 2, which is positive, so priority 1 comes
            // first.
            return subject1.getPriorityNo() - subject2.getPriorityNo();
        }
    };
}
