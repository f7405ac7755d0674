/*
 * Main presenter for the transactions screen. It loads transactions from a repository when the
 * device is online, or from a JSON string, shows them, and builds lookup state from them for the
 * detail, search, teacher and subject screens. Each successful load ends in setUpTransactionsList,
 * which stores the list and its JSON, creates the search service and fills maps of transactions by
 * id, teachers by name and subjects by name. The open and search methods read that state, so they
 * need a completed load first. The three maps are never cleared, so entries from earlier loads
 * remain beside new ones.
 */
package com.nhn.ypyae.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyawhtut.FontUtil;
import com.nhn.ypyae.AppUtil;
import com.nhn.ypyae.contract.TransactionContract;
import com.nhn.ypyae.model.Chapter;
import com.nhn.ypyae.model.Resource;
import com.nhn.ypyae.model.Subject;
import com.nhn.ypyae.model.Teacher;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.TransactionItem;
import com.nhn.ypyae.model.TransferTransaction;
import com.nhn.ypyae.model.source.TransactionDataSource;
import com.nhn.ypyae.model.source.TransactionRepository;
import com.nhn.ypyae.service.LocalSearchService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TransactionPresenter implements TransactionContract.Presenter {

    private final TransactionRepository mTransactionRepository;

    private final TransactionContract.View mTransactionView;

    /**
     * Keyed by transaction id; a later transaction with the same id replaces the earlier one.
     */
    private HashMap<Integer, Transaction> transactionHashMap = new HashMap<>();
    /**
     * Keyed by teacher name; the first teacher seen with a given name is kept.
     */
    private HashMap<String, Teacher> teacherHashMap = new HashMap<>();
    private HashMap<String, Subject> subjectHashMap = new HashMap<>();
    private List<Subject> subjectList;
    private List<Teacher> teacherList;
    private List<Transaction> transactionList;
    private LocalSearchService searchService;
    /**
     * The JSON the current list was parsed from, returned as-is by getTransactionsString; null
     * before any load.
     */
    private String strTransactionList;
    private FontUtil fontUtil;

    public TransactionPresenter(@NonNull TransactionRepository transactionRepository,
                                @NonNull TransactionContract.View transactionView) {
        // Preconditions throws NullPointerException with the given message if either argument is
        // null, because the annotations alone do not stop null at run time.
        mTransactionRepository = Preconditions.checkNotNull(transactionRepository, "transaction Repository cannot be null");
        mTransactionView = Preconditions.checkNotNull(transactionView, "transactions view cannot be null!");
        mTransactionView.setPresenter(this);
        fontUtil = new FontUtil();
    }

    @Override
    public String getTransactionsString() {
        return strTransactionList;
    }

    @Override
    public void start() {
        loadTransactions(false);
    }

    @Override
    public void loadTransactions(boolean forceUpdate) {
        // The public entry point always shows the loading indicator.
        loadTransactions(forceUpdate, true);
    }

    @Override
    public void openDetail(@NonNull Transaction transaction) {
        Preconditions.checkNotNull(transaction, "Transaction cannot be null!");
        // Collects the transactions that share subject, edu year and sub-subject with the given
        // one; the given transaction matches too if it is in the list. Requires transactionList
        // from a prior load.
        List<TransferTransaction> transactions = new ArrayList<>();
        for (Transaction data : transactionList) {
            if (data.getChapter().getSubjectId().equals(transaction.getChapter().getSubjectId())) {
                if (data.getEduYear() ==transaction.getEduYear()) {
                    if (data.getChapter().getSubSubjectId().equals(transaction.getChapter().getSubSubjectId())) {
                        // Sorting items in place also reorders the transactions held in the maps,
                        // since they are the same objects.
                        Collections.sort(data.getTransactionItemList(), TransactionItem.CHAPTERDAYNO_ORDER);
                        transactions.add(Transaction.getTransferTransaction(data));
                    }
                }
            }
        }
        Collections.sort(transactions, TransferTransaction.TRANSFER_CHAPTERNO_ORDER);
        final Type listType = new TypeToken<List<Transaction>>() {}.getType();
        String strTransactions = new Gson().toJson(transactions, listType);
        // The view gets the chosen id plus the whole group, sorted by chapter number.
        mTransactionView.showDetail(transaction.getTransactionID(), strTransactions);
    }

    @Override
    public void loadSearch(@NonNull String strSearch) {
        // searchService exists only after setUpTransactionsList has run.
        List<Transaction> searchList = searchService.searchTransactions(strSearch);
        if (searchList.size() > 0) {
            // Non-empty results are shown only while the view is active, but an empty result is
            // passed on even when it is not.
            if (mTransactionView.isActive()) {
                mTransactionView.showSearchValue(searchList);
            }
        } else {
            mTransactionView.showSearchValue(searchList);
        }
    }

    @Override
    public void loadTransactionByTeacher(Teacher teacher, String strTransactions) {
        final Type listType = new TypeToken<List<Transaction>>() {}.getType();
        // The given JSON replaces the current list and search service, and its transactions are
        // added to the maps.
        List<Transaction> transactionList = new Gson().fromJson(strTransactions, listType);
        setUpTransactionsList(transactionList, strTransactions);
        List<Transaction> transactions = new ArrayList<>();
        outerloop:
        {
            // Scans the accumulated map, not just the newly parsed list, so transactions kept from
            // earlier loads can match too.
            for (Transaction data : transactionHashMap.values()) {
                innerloop:
                {
                    for (TransactionItem item : data.getTransactionItemList()) {
                        if (item.getTeacher().getTeacherId().equals(teacher.getTeacherId())) {
                            transactions.add(data);
                            // Leaving the inner block after the first matching item adds each
                            // transaction once.
                            break innerloop;
                        }
                    }
                }
            }
        }
        // A non-empty result is dropped if the view is inactive; an empty one always shows the
        // no-transaction state.
        if (transactions.size() > 0) {
            if (mTransactionView.isActive()) {
                mTransactionView.showTeachTransactions(transactions);
            }
        } else {
            mTransactionView.showNoTransaction();
        }
    }

    @Override
    public void loadTransactionByRelatedChapter(Chapter chapter, String strTransactions) {
        final Type listType = new TypeToken<List<Transaction>>() {}.getType();
        List<Transaction> transactionList = new Gson().fromJson(strTransactions, listType);
        setUpTransactionsList(transactionList, strTransactions);
        List<Transaction> transactions = new ArrayList<>();
        outerloop:
        {
            for (Transaction data : transactionHashMap.values()) {
                innerloop:
                {
                    for (TransactionItem item : data.getTransactionItemList()) {
                        // The test depends only on the transaction's chapter id, not on the item.
                        // A transaction whose chapter matches is added once, on its first item,
                        // and one with no items is never added.
                        if (data.getChapterID() == chapter.getChapterId()) {
                            transactions.add(data);
                            break innerloop;
                        }
                    }
                }
            }
        }
        if (transactions.size() > 0) {
            if (mTransactionView.isActive()) {
                mTransactionView.showTeachTransactions(transactions);
            }
        } else {
            mTransactionView.showNoTransaction();
        }
    }

    @Override
    public void openSubjects() {
        mTransactionView.showSubjects(subjectHashMap);
    }

    @Override
    public void openTeachers() {
        // Teachers are grouped under each subject name, which needs subjectList and teacherList
        // from a prior load.
        mTransactionView.showTeachers(createTeacherListWithSubject());
    }

    @Override
    public void openDownload() {
        mTransactionView.showDownload();
    }

    @Override
    public void loadInitialTransactions(String strTransactions) {
        // TextUtils.isEmpty treats null and the empty string alike; both lead to the
        // no-transaction state.
        if (!TextUtils.isEmpty(strTransactions)) {
            final Type typeList = new TypeToken<List<Transaction>>() {}.getType();
            List<Transaction> transactions = new Gson().fromJson(strTransactions, typeList);
            if (transactions.size() > 0) {
                // The list is shown first, then the lookup state is built from it.
                processTransactions(transactions);
                setUpTransactionsList(transactions, strTransactions);
            } else {
                mTransactionView.showNoTransaction();
            }
        } else {
            mTransactionView.showNoTransaction();
        }
    }

    private void loadTransactions(boolean forceUpdate, boolean showLoadingUI) {
        if (showLoadingUI) {
            mTransactionView.setLoadingIndicator(true);
        }
        // A forced update asks the repository to refresh before the fetch.
        if (forceUpdate) {
            mTransactionRepository.refreshTransactions();
        }
        if (mTransactionView.isActive()) {
            // The fetch runs only while the view is active and a connection is reported; offline,
            // the indicator is cleared and a no-connection message is shown.
            if (AppUtil.isConnected()) {
                mTransactionRepository.getTransactions(new TransactionDataSource.LoadTransactionCallback() {
                    @Override
                    public void onTransactionLoad(List<Transaction> transactions, String strTransactions) {
                        // The view may have become inactive while the fetch ran, so it is checked
                        // again before being touched.
                        if (mTransactionView.isActive()) {
                            if (showLoadingUI) {
                                mTransactionView.setLoadingIndicator(false);
                            }
                            processTransactions(transactions);
                            setUpTransactionsList(transactions, strTransactions);
                        }
                    }

                    @Override
                    public void onResourceLoad(Resource resource) {
                    }

                    @Override
                    public void onDataNotAvailable() {
                        if (mTransactionView.isActive()) {
                            mTransactionView.showLoadingTransactionError();
                        }
                    }
                });
            } else {
                if (showLoadingUI) {
                    mTransactionView.setLoadingIndicator(false);
                }
                mTransactionView.showNoInternetConnection();
            }
        }
    }

    /**
     * An empty list shows the no-transaction state instead of an empty list.
     */
    private void processTransactions(List<Transaction> transactions) {
        if (transactions.isEmpty()) {
            processEmptyTransaction();
        } else {
            mTransactionView.showTeachTransactions(transactions);
        }
    }

    private void processEmptyTransaction() {
        mTransactionView.showNoTransaction();
    }

    private void setUpTransactionsList(List<Transaction> transactions, String strTransactions) {
        strTransactionList = strTransactions;
        transactionList = transactions;
        // subjectList is rebuilt on each call, while the maps below keep earlier entries.
        subjectList = new ArrayList<>();
        searchService = new LocalSearchService(transactions);
        for (Transaction data : transactionList) {
            transactionHashMap.put(data.getTransactionID(), data);
            for (TransactionItem item : data.getTransactionItemList()) {
                // The teacher is copied into a new Teacher so the map does not hold the item's own
                // object.
                if (!teacherHashMap.containsKey(item.getTeacher().getTeacherName())) {
                    Teacher teacher = new Teacher(item.getTeacher().getTeacherId(), item.getTeacher().getTeacherName(), item.getTeacher().getTeacherSub());
                    teacherHashMap.put(item.getTeacher().getTeacherName(), teacher);
                }
            }

            // Only the first transaction of each subject id builds a Subject, with the chapter
            // list taken from that transaction's embedded subject.
            if (!Subject.containsSubject(subjectList, data.getChapter().getSubject().getSubjectId())) {
                List<Chapter> chapterList = data.getChapter().getSubject().getChapterList();
                Subject subject = new Subject(data.getChapter().getSubject().getSubjectId(),
                        data.getChapter().getSubject().getSubjectName(),
                        data.getChapter().getSubject().getPriorityNo(), chapterList);
                // i tracks the for-each position so that a null slot can be replaced through set.
                int i = 0;
                for (Chapter chapter : chapterList) {
                    if (chapter == null) {
                        // A null chapter slot is filled with a Chapter built from the current
                        // transaction's own chapter.
                        Chapter headChapter = new Chapter(data.getChapterID(), data.getChapter().getChapterNo(),
                                data.getChapter().getChapterName(), data.getChapter().getPrefix(), data.getChapter().getSubjectId(), data.getChapter()
                                .getSubSubjectId(), data.getChapter().getSubject());
                        chapterList.set(i, headChapter);
                    }
                    i++;
                }
                // Null slots are all filled before this sort, so the comparator sees only built
                // chapters.
                Collections.sort(chapterList, Chapter.CHAPTERNO_ORDER);
                subjectList.add(subject);
            }
        }
        for (Subject subject : subjectList) {
            // Subjects with the same name overwrite each other, and entries from earlier loads
            // stay.
            subjectHashMap.put(subject.getSubjectName(), subject);
        }
        // A snapshot of every teacher seen so far, across loads.
        teacherList = new ArrayList<>(teacherHashMap.values());
    }

    private HashMap<String, List<Teacher>> createTeacherListWithSubject() {
        HashMap<String, List<Teacher>> subjectTeacherList = new HashMap<>();
        // Sorts subjectList itself by priority number, so the new order persists for later users
        // of the list.
        Collections.sort(subjectList, Subject.PRIORITYNO_ORDER);
        for (Subject subject : subjectList) {
            List<Teacher> subTeacherList = new ArrayList<>();
            for (Teacher teacher : teacherList) {
                // A teacher is listed under a subject when its subject string equals the subject
                // name. Teachers matching no subject name are left out, and a subject with no
                // teachers gets an empty list.
                if (subject.getSubjectName().equals(teacher.getTeacherSub())) {
                    subTeacherList.add(teacher);
                }
            }
            subjectTeacherList.put(subject.getSubjectName(), subTeacherList);
        }
        return subjectTeacherList;
    }

}
