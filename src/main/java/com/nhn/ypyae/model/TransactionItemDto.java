package com.nhn.ypyae.model;

import java.util.Date;

/**
 * Flat view of one transaction item with the teacher's name copied out of it.
 */
public class TransactionItemDto {

    private int transactionitemid;
    private String teacherId;
    private String teacherName;
    private Date itemDate;


    public TransactionItemDto(int transactionItemId, String teacherId, String teacherName, Date itemDate) {
        this.transactionitemid= transactionItemId;
        this.teacherId = teacherId;
        this.teacherName = teacherName;
        this.itemDate= itemDate;
    }

    /**
     * Needs a non-null teacher on the item; the date reference is shared with the item.
     */
    public TransactionItemDto(TransactionItem transactionItem) {
        this.transactionitemid= transactionItem.getTransactionItemId();
        this.teacherId = transactionItem.getTeacherId();
        this.teacherName = transactionItem.getTeacher().getTeacherName();
        this.itemDate= transactionItem.getItemDate();
    }

    public int getTransactionitemid() {
        return transactionitemid;
    }

    public void setTransactionitemid(int transactionitemid) {
        this.transactionitemid = transactionitemid;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public Date getItemDate() {
        return itemDate;
    }

    public void setItemDate(Date itemDate) {
        this.itemDate = itemDate;
    }

}
