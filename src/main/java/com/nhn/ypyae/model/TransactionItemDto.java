/*
 * Flat holder of one transaction item's id, teacher id, teacher name and date. It is filled either
 * field by field or from a TransactionItem, in which case the teacher's name is pulled out of the
 * nested teacher object.
 */
package com.nhn.ypyae.model;

import java.util.Date;

public class TransactionItemDto {

    private int transactionItemId;
    private String teacherId;
    private String teacherName;
    private Date itemDate;


    public TransactionItemDto(int transactionItemId, String teacherId, String teacherName, Date itemDate) {
        this.transactionItemId= transactionItemId;
        this.teacherId = teacherId;
        this.teacherName = teacherName;
        this.itemDate= itemDate;
    }

    /**
     * The item must have a non-null teacher, since the name is read from it directly; the date
     * object is shared, not copied.
     */
    public TransactionItemDto(TransactionItem transactionItem) {
        this.transactionItemId= transactionItem.getTransactionItemId();
        this.teacherId = transactionItem.getTeacherId();
        this.teacherName = transactionItem.getTeacher().getTeacherName();
        this.itemDate= transactionItem.getItemDate();
    }

    public int getTransactionItemId() {
        return transactionItemId;
    }

    public void setTransactionItemId(int transactionItemId) {
        this.transactionItemId = transactionItemId;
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
