/*
 * Shows subjects as expandable groups whose children are their chapters, as the View side of a
 * SubjectContract presenter. The presenter must be set through setPresenter before the first
 * resume and is started on every resume; it hands back a subject map and transaction list through
 * showSubjects, which swaps the adapter data on the main thread. A chapter click goes to the
 * presenter, which can answer with goDetail to open DetailActivity, goTransaction to replace the
 * content with a MainFragment for that chapter, or showNoRelatedTransactions. The host activity
 * must be MainActivity.
 */
package com.nhn.ypyae.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.google.gson.reflect.TypeToken;
import com.kyawhtut.FontUtil;
import com.nhn.ypyae.AppUtil;
import com.nhn.ypyae.R;
import com.nhn.ypyae.activity.DetailActivity;
import com.nhn.ypyae.activity.MainActivity;
import com.nhn.ypyae.contract.SubjectContract;
import com.nhn.ypyae.contract.TransactionContract;
import com.nhn.ypyae.model.Chapter;
import com.nhn.ypyae.model.Subject;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.presenter.TransactionPresenter;
import com.nhn.ypyae.util.ActivityUtils;
import com.nhn.ypyae.util.Injection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectFragment extends Fragment implements SubjectContract.View {


    private SubjectContract.Presenter mPresenter;
    private SubjectAdapter subjectAdapter;
    private MainActivity mActivity;
    private TransactionContract.Presenter transactionPresenter;
    /**
     * Latest transactions from showSubjects, replaced on each call.
     */
    private List<Transaction> transactionList;
    private Chapter currentChapter;
    private  static FontUtil fontUtil;
    /**
     * Given to the adapter; only chapter rows attach a click handler, and those go to the
     * presenter's loadRelatedChapterList.
     */
    SubjectItemListener subjectItemListener = new SubjectItemListener() {
        @Override
        public void onSubjectItemClick(Subject clickedSubject) {
            showSubjectDetail(clickedSubject);
        }

        @Override
        public void onChapterItemClick(Chapter clickedChapter) {
            mPresenter.loadRelatedChapterList(clickedChapter);
        }
    };

    public SubjectFragment() {

    }

    public static SubjectFragment newInstance() {
        return new SubjectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Starts from an empty map so onCreateView can attach the adapter before any data arrives.
        subjectAdapter = new SubjectAdapter(new HashMap<String, Subject>(0),
                subjectItemListener, getContext());
        fontUtil = new FontUtil();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads through the presenter, so mPresenter must be set before the first
        // resume.
        mPresenter.start();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_subject, container, false);
        ExpandableListView listView = rootView.findViewById(R.id.subject_list);
        listView.setAdapter(subjectAdapter);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not MainActivity; mActivity supplies
        // runOnUiThread and the fragment manager.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void setPresenter(@NonNull SubjectContract.Presenter subjectPresenter) {
        mPresenter = Preconditions.checkNotNull(subjectPresenter);
    }

    @Override
    public void showSubjects(HashMap<String, Subject> subjectList, List<Transaction> transactions) {
        // Posting to the main thread lets any thread call this; transactionList and the adapter
        // are updated together there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new TypeToken<List<Transaction>>() {
                }.getType();
                transactionList = transactions;
                subjectAdapter.replaceData(subjectList);
            }
        });
    }

    @Override
    public void showSubjectDetail(Subject subject) {
    }

    @Override
    public void goDetail(int transactionId, String strTransferTransactionList) {


        Intent intent = new Intent(getContext(), DetailActivity.class);
        // Uses the same id resource key and "transactionList" extra as MainFragment.showDetail.
        intent.putExtra(getString(R.string.pass_transaction_id), transactionId)
                .putExtra("transactionList", strTransferTransactionList);
        startActivity(intent);

    }

    @Override
    public void goTransaction(Chapter chapter, String strTransactionList) {
        MainFragment mainFragment = MainFragment.newInstance();
        // The chapter and list string go to ActivityUtils with the new MainFragment; its onResume
        // loads by related chapter when its arguments hold a Chapter under "passinfo" and a
        // non-empty "strTransactions".
        ActivityUtils.replaceFragmentToActivity(mActivity.getSupportFragmentManager(),
                mainFragment, chapter, strTransactionList, R.id.contentFrame);
        // The presenter for the new fragment is built after the replace call, from a repository
        // made with the application context.
        transactionPresenter = new TransactionPresenter(
                Injection.provideTransactionRepository(mActivity.getApplicationContext()), mainFragment);

    }

    @Override
    public void showNoRelatedTransactions() {
        showMessage(getString(R.string.video_temporary_not_show));
    }

    private void showMessage(String message) {
        Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    private List<Transaction> initRelatedTransactions(Chapter clickedChapter) {

        List<Transaction> transactionListResult = new ArrayList<Transaction>(0);
        for (Transaction data : transactionList) {
            if (data.getChapter().getSubjectId().equals(clickedChapter.getSubjectId()) &&
                    data.getChapterID() == clickedChapter.getChapterId()) {
                transactionListResult.add(data);
            }
        }
        Collections.sort(transactionListResult, Transaction.CHAPTERNO_ORDER);
        return transactionListResult;
    }

    /**
     * Groups are subjects keyed by name. subjectList holds those names in PRIORITYNO_ORDER so that
     * group positions stay stable and sorted.
     */
    private static class SubjectAdapter extends BaseExpandableListAdapter {

        /**
         * Subjects keyed by name; every group and child lookup ends here.
         */
        private HashMap<String, Subject> subjectHashMap;
        /**
         * Group order: position i shows the subject named at index i.
         */
        private List<String> subjectList;

        private Context context;
        private SubjectItemListener subjectItemListener;
        private LayoutInflater mInflater;

        public SubjectAdapter(HashMap<String, Subject> subjectHashMap,
                              SubjectItemListener listener,
                              Context context) {
            this.context = context;
            this.subjectItemListener = listener;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Filling the data here means subjectList is never null when the list first asks for
            // counts.
            replaceData(subjectHashMap);
        }


        public void replaceData(HashMap<String, Subject> subjectHashMap) {

            this.subjectHashMap = subjectHashMap;

            List<Subject> subjects = new ArrayList<>();

            subjectList = new ArrayList<String>();

            // HashMap iteration order is arbitrary, so the values are collected, sorted with
            // PRIORITYNO_ORDER and reduced to names; a group position then maps to a name and back
            // to its Subject.
            for (Map.Entry<String, Subject> entry : subjectHashMap.entrySet()) {
                subjects.add(entry.getValue());
            }
            Collections.sort(subjects, Subject.PRIORITYNO_ORDER);
            for (Subject subject : subjects) {
                subjectList.add(subject.getSubjectName());
            }
            // Tells the attached list to rebuild its rows for the new groups.
            notifyDataSetChanged();
        }


        @Override
        public int getGroupCount() {
            // Equals subjectList's size, since replaceData adds one name per map value.
            return this.subjectHashMap.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Goes from position to name to Subject to chapter count; a group whose subject has
            // three chapters reports 3.
            return this.subjectHashMap.get(this.subjectList.get(groupPosition))
                    .getChapterList().size();
        }

        @Override
        public Subject getGroup(int groupPosition) {
            return this.subjectHashMap.get(subjectList.get(groupPosition));
        }

        @Override
        public Chapter getChild(int groupPosition, int childPosition) {
            return this.subjectHashMap.get(this.subjectList.get(groupPosition))
                    .getChapterList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds returns false, so an id may point to
            // another group after replaceData reorders; child ids repeat across groups for the
            // same reason.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view,
                                 ViewGroup viewGroup) {
            final Subject subject = getGroup(groupPosition);
            // Reuses a recycled row when one is passed in and inflates only when it is null.
            if (view == null) {
                view = mInflater.inflate(R.layout.subject_content_item, null);
            }
            TextView txtSubjectName = view.findViewById(R.id.subject_card_subject_name);
            ImageView imgExpand = view.findViewById(R.id.expandable_Icon);
                txtSubjectName.setTypeface(null, Typeface.BOLD);
                txtSubjectName.setText(subject.getSubjectName());
            // The arrow is set on every bind, so a recycled row always shows the current expansion
            // state.
            if (isExpanded) {
                imgExpand.setImageResource(R.drawable.ic_up_arrow);
            } else {
                imgExpand.setImageResource(R.drawable.ic_down_circle_arrow);
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View view, ViewGroup viewGroup) {
            final Chapter chapter = getChild(groupPosition, childPosition);
            if (view == null) {
                view = mInflater.inflate(R.layout.chapter_content_item, null);
            }

            TextView txtChapterNo = view.findViewById(R.id.chapter_card_chapter_no);
            TextView textChapterName = view.findViewById(R.id.chapter_card_chapter_name);
            // Text is set only for a non-null chapter.
            if (chapter != null) {
                // An empty prefix shows a single space; otherwise the text is prefix, space,
                // chapter number (prefix "A" with number 5 gives "A 5"), then passed through
                // changeTo_Zawgyi.
                txtChapterNo.setText(AppUtil.changeTo_Zawgyi(
                        TextUtils.isEmpty(chapter.getPrefix()) ? " " : chapter.getPrefix()
                                + " " + String.valueOf(chapter.getChapterNo())));
                textChapterName.setText(AppUtil.changeTo_Zawgyi(chapter.getChapterName()));
            }
            // Rebound on every call because a recycled row may now show a different chapter.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subjectItemListener.onChapterItemClick(chapter);
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report as not selectable; their clicks come only from the listener each row
            // gets in getChildView.
            return false;
        }
    }


    // Click callbacks for subject and chapter items
    public interface SubjectItemListener {

        void onSubjectItemClick(Subject clickedSubject);

        void onChapterItemClick(Chapter chapter);
    }

}
