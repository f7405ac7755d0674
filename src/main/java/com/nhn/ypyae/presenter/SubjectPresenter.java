/*
 * Drives the subject screen. It holds the view, a map of subjects and the transactions as a JSON
 * string, parses that string on start and hands both to the view. When a chapter is clicked, it
 * gathers that chapter's transactions and, by how many there are, tells the view that none exist,
 * opens one detail with related transactions as transfer JSON, or opens a transaction list with
 * JSON of the related transactions. The constructor registers the presenter on the view. start
 * must run before chapter clicks: until then the transaction list is empty and every click reports
 * no related transactions.
 */
package com.nhn.ypyae.presenter;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nhn.ypyae.contract.SubjectContract;
import com.nhn.ypyae.model.Chapter;
import com.nhn.ypyae.model.Subject;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.TransactionItem;
import com.nhn.ypyae.model.TransferTransaction;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SubjectPresenter implements SubjectContract.Presenter {

    private final SubjectContract.View mSubjectView;

    private final HashMap<String, Subject> subjectList;

    /**
     * Empty until start replaces it with the parsed JSON; every lookup below reads it.
     */
    private List<Transaction> transactionList;

    private final String strTransactions;

    public SubjectPresenter(@NonNull SubjectContract.View subjectView, HashMap<String, Subject> subjects, String strTrans) {
        mSubjectView = subjectView;
        subjectList = subjects;
        strTransactions = strTrans;
        transactionList = new ArrayList<>();
        mSubjectView.setPresenter(this);
    }

    @Override
    public void start() {
        // The TypeToken keeps the generic element type, so Gson builds Transaction objects rather
        // than generic maps.
        final Type listType = new TypeToken<List<Transaction>>() {}.getType();
        transactionList = new Gson().fromJson(strTransactions, listType);
        // The JSON is parsed first, so showSubjects receives the parsed transactions.
        loadSubject(subjectList);
    }

    @Override
    public void loadSubject(@NonNull HashMap<String, Subject> subjects) {
        mSubjectView.showSubjects(subjects, transactionList);
    }

    @Override
    public void showSubjectDetailBySubject(Subject subject) {
        mSubjectView.showSubjectDetail(subject);
    }

    @Override
    public void loadRelatedChapterList(Chapter clickedChapter) {
        // Holds only the clicked chapter's transactions, sorted by chapter number; its size picks
        // the branch below.
        List<Transaction> chapterTransactions = initRelatedTransactions(clickedChapter);
        if (chapterTransactions.size() == 0) {
            mSubjectView.showNoRelatedTransactions();
        } else if (chapterTransactions.size() == 1) {
            // With one match, related transactions are gathered with an empty list, which selects
            // same-subject, same-edu-year matching; they are sent as transfer JSON along with this
            // transaction's id.
            int transactionId = (chapterTransactions.get(0)).getTransactionID();
            mSubjectView.goDetail(transactionId, changeToTransferString(getRelatedTransactions(chapterTransactions.get(0), new ArrayList<Transaction>())));
        } else if (chapterTransactions.size() > 1) {
            // With two or more matches, the non-empty list switches matching to same subject and
            // sub-subject; only the first match serves as the reference transaction.
            mSubjectView.goTransaction(clickedChapter, changeToTransactionString(getRelatedTransactions(chapterTransactions.get(0), chapterTransactions)));
        }
    }

    private List<Transaction> initRelatedTransactions(Chapter clickedChapter) {
        List<Transaction> relatedTransaction = new ArrayList<>(0);
        for (Transaction data : transactionList) {
            // Both the subject id and the chapter id must match the clicked chapter.
            if (data.getChapter().getSubjectId().equals(clickedChapter.getSubjectId())) {
                if (data.getChapterID() == clickedChapter.getChapterId()) {
                    relatedTransaction.add(data);
                }
            }
        }
        Collections.sort(relatedTransaction, Transaction.CHAPTERNO_ORDER);
        return relatedTransaction;
    }

    /**
     * Each transaction is converted to transfer form after its items are ordered by chapter day
     * number; the converted list is then ordered by chapter number before it becomes JSON.
     */
    private String changeToTransferString(List<Transaction> transactions) {
        List<TransferTransaction> transferList = new ArrayList<>();
        TransferTransaction transfer;
        for (Transaction data : transactions) {
            // The sort works in place on the shared transaction's item list, so the ordering
            // persists in transactionList.
            Collections.sort(data.getTransactionItemList(), TransactionItem.CHAPTERDAYNO_ORDER);
            transfer = Transaction.getTransferTransaction(data);
            transferList.add(transfer);
        }
        Collections.sort(transferList, TransferTransaction.TRANSFER_CHAPTERNO_ORDER);
        final Type listType = new TypeToken<List<Transaction>>() {}.getType();
        return new Gson().toJson(transferList, listType);
    }

    /**
     * The passed list only chooses the matching mode, by being empty or not; the parameter is then
     * reassigned to a new list, so the caller's list is never filled.
     */
    private List<Transaction> getRelatedTransactions(Transaction clickedTransaction, List<Transaction> relatedTransaction) {
        HashMap<Integer, Transaction> transactionMap = new HashMap<>();
        for (Transaction data : transactionList) {
            // The subject must match; then an empty list compares the edu year, and a non-empty
            // one the sub-subject.
            if (data.getChapter().getSubjectId().equals(clickedTransaction.getChapter().getSubjectId())
                    && (relatedTransaction.size() == 0 ? data.getEduYear() == clickedTransaction.getEduYear()
                    : data.getChapter().getSubSubjectId().equals(clickedTransaction.getChapter().getSubSubjectId()))) {

                Collections.sort(data.getTransactionItemList(), TransactionItem.CHAPTERDAYNO_ORDER);
                // Keying by transaction id collapses duplicates: a later transaction with the same
                // id replaces an earlier one.
                transactionMap.put(data.getTransactionID(), data);
            }
        }
        relatedTransaction = new ArrayList<>();
        for (int key : transactionMap.keySet()) {
            relatedTransaction.add(transactionMap.get(key));
        }
        // The map's iteration order carries no meaning, so the result is sorted again by chapter
        // number.
        Collections.sort(relatedTransaction, Transaction.CHAPTERNO_ORDER);
        return relatedTransaction;
    }

    private String changeToTransactionString(List<Transaction> transactions) {
        final Type listType = new TypeToken<List<Transaction>>() {}.getType();
        return new Gson().toJson(transactions, listType);
    }

}
