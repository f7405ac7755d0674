/*
 * Holds a chapter's transaction together with its items; Gson fills it from JSON and it travels
 * between components as a Parcel. The Parcel constructor reads the fields in the order
 * writeToParcel writes them, rebuilding the nested Chapter and the item list through class
 * loaders. CHAPTERNO_ORDER sorts by the nested chapter's number. getTransferTransaction flattens
 * the object, its chapter and the chapter's subject into a TransferTransaction.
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
 * Transaction List Object
 */
public class Transaction implements Parcelable {

    @SerializedName("transactionId")
    @Expose
    private int transactionID;

    @SerializedName("chapterId")
    @Expose
    private int chapterID;

    @SerializedName("eduYear")
    @Expose
    private int eduYear;

    @SerializedName("transactionItemList")
    @Expose
    private List<TransactionItem> transactionItemList;

    @SerializedName("chapter")
    @Expose
    private Chapter chapter;

    /**
     * No args constructor for use in serialization
     *
     */

    public Transaction() {
        // Starts with an empty list; Gson uses a no-args constructor when one exists, so a JSON
        // object without transactionItemList yields an empty list rather than null.
        transactionItemList = new ArrayList<>();
    }

    protected Transaction(Parcel in) {
        // this() runs first only to set the default list, which readArrayList below replaces.
        this();

        transactionID = in.readInt();
        chapterID = in.readInt();
        eduYear = in.readInt();
        // The chapter is read before the list, matching the write order in writeToParcel.
        chapter = in.readParcelable(Chapter.class.getClassLoader());
        // readArrayList pairs with writeList, and the class loader lets the items be rebuilt as
        // TransactionItem objects.
        transactionItemList = in.readArrayList(TransactionItem.class.getClassLoader());

    }

    public Transaction(int transactionID, int chapterID, int eduYear, Chapter chapter, List<TransactionItem> transactionItemList) {

        this.transactionID = transactionID;
        this.chapterID = chapterID;
        this.eduYear = eduYear;
        this.chapter = chapter;
        // Keeps the caller's list itself, so later changes to that list show up here.
        this.transactionItemList = transactionItemList;
    }

    public int getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(int transactionID) {
        this.transactionID = transactionID;
    }

    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }

    public int getEduYear() {
        return eduYear;
    }

    public void setEduYear(int eduYear) {
        this.eduYear = eduYear;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public List<TransactionItem> getTransactionItemList() {
        return transactionItemList;
    }

    public void setTransactionItemList(List<TransactionItem> transactionItemList) {
        this.transactionItemList = transactionItemList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(transactionID);
        dest.writeInt(chapterID);
        dest.writeInt(eduYear);
        dest.writeParcelable(chapter, flag);
        dest.writeList(transactionItemList);
    }

    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>(){
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    // Order the Transaction List by Chapter No.
    public static Comparator<Transaction> CHAPTERNO_ORDER = new Comparator<Transaction>() {
        @Override
        public int compare(Transaction transaction1, Transaction transaction2) {
            // Both transactions need a non-null chapter. Example: chapter numbers 5 and 2 give 3,
            // so the second transaction sorts first.
            return transaction1.getChapter().getChapterNo() - transaction2.getChapter().getChapterNo();
        }
    };

    // Change Model to Transfer Model
    public static TransferTransaction getTransferTransaction(Transaction transaction) {

        // The transaction needs a non-null chapter, and the chapter a non-null subject. subjectId
        // is taken from the chapter, not from the subject, and the item list is passed by
        // reference, not copied.
        TransferTransaction transferData = new TransferTransaction(
                transaction.getTransactionID(),
                transaction.getChapterID(),
                transaction.getEduYear(),
                transaction.getChapter().getChapterNo(),
                transaction.getChapter().getChapterName(),
                transaction.getChapter().getPrefix(),
                transaction.getChapter().getSubjectId(),
                transaction.getChapter().getSubSubjectId(),
                transaction.getChapter().getSubject().getSubjectName(),
                transaction.getChapter().getSubject().getPriorityNo(),
                transaction.getTransactionItemList()
        );

        return transferData;
    }

}
