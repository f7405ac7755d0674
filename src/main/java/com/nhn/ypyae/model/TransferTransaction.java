/*
 * Flat form of a Transaction, with the chapter and subject fields spread out as plain values.
 * Transaction.getTransferTransaction builds it, and changeToTransaction rebuilds the nested
 * Transaction, Chapter and Subject from it. TRANSFER_CHAPTERNO_ORDER sorts these flat objects by
 * chapter number without touching any nested object.
 */
package com.nhn.ypyae.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TransferTransaction {

    private int transactionID;
    private int chapterID;
    private int eduYear;
    private int chapterNo;
    private String chapterName;
    private String prefix;
    private String subjectId;
    private String subSubjectID;
    private String subjectName;
    private int priorityNo;

    /**
     * Package-private and set by reference in the constructor, so it shares its list with the
     * Transaction it came from.
     */
    List<TransactionItem> transactionItems;

    public TransferTransaction() {}

    /**
     * Parameter order must match the call in Transaction.getTransferTransaction: ids and year,
     * then the chapter fields, subject name, priority and items.
     */
    public TransferTransaction(int transactionID, int chapterID, int eduYear, int chapterNo, String chapterName, String prefix, String subjectId, String subSubjectID, String subjectName, int priorityNo, List<TransactionItem> transactionItems) {
        this.transactionID = transactionID;
        this.chapterID = chapterID;
        this.eduYear = eduYear;
        this.chapterNo = chapterNo;
        this.chapterName = chapterName;
        this.prefix = prefix;
        this.subjectId = subjectId;
        this.subSubjectID = subSubjectID;
        this.subjectName = subjectName;
        this.priorityNo = priorityNo;
        this.transactionItems = transactionItems;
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

    public String getSubSubjectID() {
        return subSubjectID;
    }

    public void setSubSubjectID(String subSubjectID) {
        this.subSubjectID = subSubjectID;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getPriorityNo() {
        return priorityNo;
    }

    public void setPriorityNo(int priorityNo) {
        this.priorityNo = priorityNo;
    }

    public List<TransactionItem> getTransactionItems() {
        return transactionItems;
    }

    public void setTransactionItems(List<TransactionItem> transactionItems) {
        this.transactionItems = transactionItems;
    }

    /**
     * Builds from the inside out: the Subject first, then a Chapter holding it, then a Transaction
     * holding the chapter. The subject gets a new empty list as its last argument, so anything the
     * original subject held beyond id, name and priority is not restored.
     */
    public static Transaction changeToTransaction(TransferTransaction transferTransaction)
    {
        Subject subject = new Subject(
               transferTransaction.getSubjectId(),
               transferTransaction.getSubjectName(),
               transferTransaction.getPriorityNo(),
               new ArrayList<>()
        );

        // Chapter's constructor takes chapterId before chapterNo, which is the order passed here.
        Chapter chapter = new Chapter(
                transferTransaction.getChapterID(),
                transferTransaction.getChapterNo(),
                transferTransaction.getChapterName(),
                transferTransaction.getPrefix(),
                transferTransaction.getSubjectId(),
                transferTransaction.getSubSubjectID(),
                subject
        );


        // chapterID fills both the transaction's own field and the chapter's id, so the two always
        // agree after conversion.
        Transaction transaction = new Transaction(
                transferTransaction.getTransactionID(),
                transferTransaction.getChapterID(),
                transferTransaction.getEduYear(),
                chapter,
                transferTransaction.getTransactionItems()
        );

        return transaction;
    }

    // Order the Transaction List by Chapter No.
    public static Comparator<TransferTransaction> TRANSFER_CHAPTERNO_ORDER = new Comparator<TransferTransaction>() {
        @Override
        public int compare(TransferTransaction transaction1, TransferTransaction transaction2) {
            // Example: chapter numbers 4 and 9 give -5, so chapter 4 sorts first.
            return transaction1.getChapterNo() - transaction2.getChapterNo();
        }
    };

}
