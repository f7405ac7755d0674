package com.nhn.ypyae.service;

import com.kyawhtut.FontUtil;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.TransactionItem;
import com.nhn.ypyae.util.FontHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-memory search over the list given to the most recent constructor call, held in a static field
 * shared by every caller.
 */
public class LocalSearchService {

    private static List<Transaction> transactionList;
    FontHelper fontHelper;
    private static HashMap<Integer, Transaction> transactionHashMap;

    private static FontUtil fontUtil;


    public LocalSearchService(List<Transaction> transactionList) {
        this.transactionList = transactionList;
    }

    /**
     * Returns the transactions whose subject name, chapter name or any teacher name contains the
     * search text, in list order, each ID at most once.
     */
    public static List<Transaction> searchTransactions(String strSearch){

        boolean isEngString;

        // The language test runs on the raw input, before any Zawgyi conversion, and decides
        // whether matching ignores case.
        isEngString = FontHelper.isEnglish(strSearch);

        //if input is not English and is in Zawgyi font, convert it to Unicode
        if(!isEngString) {
            if(FontHelper.isZawgyiFont(strSearch))
                strSearch = FontHelper.zawgyi2unicode(strSearch).toString();
        }

        // Reset on every search so duplicates are filtered within a single result set only.
        transactionHashMap = new HashMap<>();

        List<Transaction> transactionListTmp = new ArrayList<>();

        // Throws if no constructor call has set the list yet.
        for(Transaction transaction : transactionList){

            // The checks run in order and stop at the first that matches; the map check drops
            // later transactions that share an ID.
            if(checkStringSame(transaction.getChapter().getSubject().getSubjectName(), strSearch, isEngString) && transactionHashMap.get(transaction.getTransactionID()) == null) {
                transactionHashMap.put(transaction.getTransactionID(), transaction);
                transactionListTmp.add(transaction);
            }else if(checkStringSame(transaction.getChapter().getChapterName(), strSearch, isEngString) && transactionHashMap.get(transaction.getTransactionID()) == null) {
                transactionHashMap.put(transaction.getTransactionID(), transaction);
                transactionListTmp.add(transaction);
            }else if (getTransactionBySearch(transaction, strSearch, isEngString) && transactionHashMap.get(transaction.getTransactionID()) == null){
                transactionHashMap.put(transaction.getTransactionID(), transaction);
                transactionListTmp.add(transaction);
            }
        }
        return transactionListTmp;
    }

    private static boolean getTransactionBySearch(Transaction transaction, String strSearch, boolean isEngString){

        for(TransactionItem transactionItem : transaction.getTransactionItemList()){
            if(checkStringSame(transactionItem.getTeacher().getTeacherName(), strSearch, isEngString))
                return true;
        }
        return false;
    }

    /**
     * English input matches case-insensitively; Myanmar text is compared exactly, as substrings.
     */
    private static boolean checkStringSame(String valOne, String valTwo, boolean isEngString){
        if(isEngString) {
             return valOne.toLowerCase().contains(valTwo.toLowerCase());
        }else {
          return valOne.contains(valTwo);
        }
    }
}
