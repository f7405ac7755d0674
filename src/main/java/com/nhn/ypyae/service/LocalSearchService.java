/*
 * Searches a list of transactions held in memory for a query string. The constructor puts the list
 * into a static field that the static searchTransactions reads, so an instance must be built
 * before the first search, and a later instance replaces the list for every caller. A query that
 * FontHelper finds to be Zawgyi is converted to Unicode first, then each transaction is tested on
 * its subject name, its chapter name and its items' teacher names.
 */
package com.nhn.ypyae.service;

import com.kyawhtut.FontUtil;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.TransactionItem;
import com.nhn.ypyae.util.FontHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalSearchService {

    private static List<Transaction> transactionList;
    FontHelper fontHelper;
    private static HashMap<Integer, Transaction> transactionHashMap;

    private static FontUtil fontUtil;


    public LocalSearchService(List<Transaction> transactionList) {
        this.transactionList = transactionList;
    }

    public static List<Transaction> searchTransactions(String strSearch){

        boolean isEngString;

        isEngString = FontHelper.isEnglish(strSearch);

        //if input is not English and is in Zawgyi font, convert it to Unicode
        if(!isEngString) {
            if(FontHelper.isZawgyiFont(strSearch))
                strSearch = FontHelper.zawgyi2unicode(strSearch).toString();
        }

        // Rebuilt on every search, so it drops duplicates only within one result list: a
        // transaction whose ID was already added is skipped, and the first one in list order is
        // kept.
        transactionHashMap = new HashMap<>();

        List<Transaction> foundTransactions = new ArrayList<>();

        for(Transaction transaction : transactionList){

            // The three tests run in this order, and one matching name is enough to add the
            // transaction, at most once.
            if(containsText(transaction.getChapter().getSubject().getSubjectName(), strSearch, isEngString) && transactionHashMap.get(transaction.getTransactionID()) == null) {
                transactionHashMap.put(transaction.getTransactionID(), transaction);
                foundTransactions.add(transaction);
            }else if(containsText(transaction.getChapter().getChapterName(), strSearch, isEngString) && transactionHashMap.get(transaction.getTransactionID()) == null) {
                transactionHashMap.put(transaction.getTransactionID(), transaction);
                foundTransactions.add(transaction);
            }else if (matchesTeacherName(transaction, strSearch, isEngString) && transactionHashMap.get(transaction.getTransactionID()) == null){
                transactionHashMap.put(transaction.getTransactionID(), transaction);
                foundTransactions.add(transaction);
            }
        }
        return foundTransactions;
    }

    private static boolean matchesTeacherName(Transaction transaction, String strSearch, boolean isEngString){

        for(TransactionItem transactionItem : transaction.getTransactionItemList()){
            if(containsText(transactionItem.getTeacher().getTeacherName(), strSearch, isEngString))
                return true;
        }
        return false;
    }

    /**
     * Case is ignored only for a query with no Myanmar character, so "math" matches "Mathematics",
     * while Myanmar text must match exactly; text must be non-null.
     */
    private static boolean containsText(String text, String search, boolean isEngString){
        if(isEngString) {
             return text.toLowerCase().contains(search.toLowerCase());
        }else {
          return text.contains(search);
        }
    }
}
