/*
 * Shows subjects as expandable groups with their teachers as children, and switches the screen to
 * a transaction view when a teacher is tapped. The fragment builds an empty adapter in onCreate,
 * binds it in onCreateView and asks the presenter to start in onResume. The presenter then pushes
 * data back through showTeachers, which rebuilds the adapter's group list. A child tap travels
 * from the row's click listener through teacherItemListener to the presenter, which may answer
 * through showTransactionsByTeacher. setPresenter must run before onResume, and the hosting
 * activity must be a MainActivity.
 */
package com.nhn.ypyae.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Preconditions;
import com.nhn.ypyae.R;
import com.nhn.ypyae.activity.MainActivity;
import com.nhn.ypyae.contract.TeacherContract;
import com.nhn.ypyae.contract.TransactionContract;
import com.nhn.ypyae.model.Teacher;
import com.nhn.ypyae.presenter.TransactionPresenter;
import com.nhn.ypyae.util.ActivityUtils;
import com.nhn.ypyae.util.Injection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Display the subjects with the teachers
 */
public class TeacherFragment extends Fragment implements TeacherContract.View {

    /**
     * Created once in onCreate and kept for the fragment's whole life, so data pushed by
     * showTeachers is still there when the view is rebuilt.
     */
    private TeacherAdapter teacherAdapter;

    /**
     * Set only through setPresenter; onResume and every teacher click dereference it.
     */
    private TeacherContract.Presenter mPresenter;

    /**
     * Reassigned each time a teacher is opened, and holds the presenter built for the newly shown
     * MainFragment.
     */
    private TransactionContract.Presenter transactionPresenter;

    /**
     * Captured in onAttach; supplies the fragment manager and the application context when the
     * screen is switched.
     */
    private MainActivity mActivity;

    // Forwards teacher clicks to the presenter
    TeacherItemListener teacherItemListener = new TeacherItemListener() {

        // The teacher given here may be null when the adapter had no entry at that position; it is
        // forwarded unchanged.
        @Override
        public void onTeacherItemClick(Teacher clickedTeacher) {

            mPresenter.showTransactionsByTeacher(clickedTeacher);
        }
    };

    public static TeacherFragment newInstance() {
        return new TeacherFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty map of initial capacity 0, so the list shows no groups until
        // showTeachers supplies data; getContext() is non-null here because onCreate runs after
        // onAttach.
        teacherAdapter = new TeacherAdapter(new HashMap<String, List<Teacher>>(0), teacherItemListener, getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment becomes visible, so coming back from another screen reloads
        // the list; it throws NullPointerException if setPresenter was never called.
        mPresenter.start();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_teacher, container, false);
        ExpandableListView expTeacherList = rootView.findViewById(R.id.teacher_list);

        // The same adapter instance is attached again whenever the view is recreated.
        expTeacherList.setAdapter(teacherAdapter);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a MainActivity.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setPresenter(TeacherContract.Presenter teacherPresenter) {
        // Guava's checkNotNull throws NullPointerException for null and otherwise returns its
        // argument, so a null presenter is rejected at once.
        mPresenter = Preconditions.checkNotNull(teacherPresenter);
    }

    @Override
    public void showTeachers(HashMap<String, List<Teacher>> teacherList) {
        // The adapter keeps this map by reference and refreshes the list from it.
        teacherAdapter.replaceData(teacherList);
    }


    @Override
    public void showTransactionsByTeacher(Teacher teacher, String strTransaction) {

        initMainFragment(teacher, strTransaction);

    }

    /**
     * Replaces the content frame with a new MainFragment that carries the teacher and the
     * transaction string, then builds a TransactionPresenter around that fragment. The fragment
     * has to exist first because the presenter receives it as its view.
     */
    private void initMainFragment(Teacher teacher, String strTransactions) {

        MainFragment mainFragment = MainFragment.newInstance();
        ActivityUtils.replaceFragmentToActivity(mActivity.getSupportFragmentManager(),
                mainFragment, teacher, strTransactions, R.id.contentFrame);

        // Create the presenter
        transactionPresenter = new TransactionPresenter(
                Injection.provideTransactionRepository(mActivity.getApplicationContext()),
                mainFragment
        );

    }



    /**
     * List adapter for teacher display
     */
    private static class TeacherAdapter extends BaseExpandableListAdapter {

        /**
         * The subject-to-teachers map as handed in; subjectList holds its keys so that a group
         * position can be turned back into a subject.
         */
        private HashMap<String, List<Teacher>> subjectTeacherHashMap;
        /**
         * Group order is the map's iteration order, which a HashMap does not sort.
         */
        private List<String> subjectList;
        private LayoutInflater mInflater;
        private TeacherItemListener teacherItemListener;
        private Context context;

        public TeacherAdapter(HashMap<String, List<Teacher>> subjectTeacherHashMap, TeacherItemListener listener, Context context) {

            this.context = context;
            this.teacherItemListener = listener;
            // Needs a non-null context; this one inflater is reused for every group row and child
            // row.
            this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            replaceData(subjectTeacherHashMap);
        }

        /**
         * Stores the map and rebuilds the key list, so group position i resolves to
         * subjectList.get(i). The map must not be null, because the loop reads its entry set.
         * Example: {Math=[A, B], Physics=[C]} gives two groups with two and one children, in
         * whatever order the HashMap yields them.
         */
        public void replaceData(HashMap<String, List<Teacher>> subjectHashMap) {
            this.subjectTeacherHashMap = subjectHashMap;
            this.subjectList = new ArrayList<String>();

            // show expandablelist group
            for(Map.Entry<String, List<Teacher>> entry : subjectHashMap.entrySet()) {
                this.subjectList.add(entry.getKey());
            }
            notifyDataSetChanged();
        }

        public int getGroupCount()
        {
            // Equals subjectList.size(), because replaceData adds exactly one key per map entry.
            return this.subjectTeacherHashMap.size();
        }

        public int getChildrenCount(int groupPosition)
        {
            // Looks up the subject at this position, then returns the size of that subject's
            // teacher list.
            return this.subjectTeacherHashMap.get(this.subjectList.get(groupPosition)).size();
        }

        public String getGroup(int groupPosition)
        {
            return this.subjectList.get(groupPosition);
        }

        public Teacher getChild(int groupPosition, int childPosition)
        {
            return this.subjectTeacherHashMap.get(this.subjectList.get(groupPosition)).get(childPosition);
        }

        public long getGroupId(int groupPosition)
        {
            // Ids are plain positions and hasStableIds returns false, so an id identifies a row
            // only within the current data.
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View groupView, ViewGroup parent) {
            String subject = getGroup(groupPosition);

            if(groupView == null) {
                // Inflates only when no recycled view is supplied; otherwise the old row is
                // rebound.
                groupView = mInflater.inflate(R.layout.subject_content_item, null);
            }

            TextView txtSubjectName = groupView.findViewById(R.id.subject_card_subject_name);
            ImageView imgExpand = groupView.findViewById(R.id.expandable_Icon);

            txtSubjectName.setTypeface(null, Typeface.BOLD);
            txtSubjectName.setText(subject);

            // The arrow icon is set on every bind, so a recycled row never keeps another group's
            // expanded state.
            if(isExpanded) {
                imgExpand.setImageResource(R.drawable.ic_up_arrow);
            } else {
                imgExpand.setImageResource(R.drawable.ic_down_circle_arrow);
            }
            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View childView, ViewGroup parent) {
            final Teacher teacher = getChild(groupPosition, childPosition);

            if(childView == null) {
                childView = mInflater.inflate(R.layout.teacher_content_item, null);
            }

            TextView txtTeacherName = childView.findViewById(R.id.teacher_card_teacher_name);

            // A null entry leaves the row's previous text in place and shows the group position in
            // a toast instead.
            if(teacher != null) {
                txtTeacherName.setText(teacher.getTeacherName());
            } else {
                Toast.makeText(context, "group id is -> " + String.valueOf(groupPosition), Toast.LENGTH_LONG).show();
            }
            // A new listener is set on every bind and replaces the one left on a recycled row, so
            // a tap always reports the teacher shown now.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    teacherItemListener.onTeacherItemClick(teacher);
                }
            });


            return childView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            // Rows report false here, so taps reach teacherItemListener through the row's own
            // click listener set in getChildView.
            return false;
        }

    }

    /**
     * Lets the static adapter report taps without holding a reference to the fragment.
     */
    public interface TeacherItemListener {
        void onTeacherItemClick(Teacher clickedTeacher);
    }

}
