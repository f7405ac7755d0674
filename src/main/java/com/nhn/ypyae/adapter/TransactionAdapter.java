/*
 * Backs a card list of transactions: each row shows a chapter image loaded with Picasso from
 * App.imgPath() plus the chapter ID, the subject and chapter names, a prefixed chapter number and
 * the distinct teacher names from the transaction's items. Text passes through
 * AppUtil.changeTo_Zawgyi before display. A tap on a row goes to the TransactionItemListener with
 * that row's transaction, and replaceData and clearData refresh the list through
 * notifyDataSetChanged.
 */
package com.nhn.ypyae.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.kyawhtut.FontUtil;
import com.nhn.ypyae.App;
import com.nhn.ypyae.AppUtil;
import com.nhn.ypyae.R;
import com.nhn.ypyae.fragment.MainFragment;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.TransactionItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a set of {@link Transaction} items.
 */

public class TransactionAdapter extends BaseAdapter {

    private List<Transaction> transactionList;
    private MainFragment.TransactionItemListener transactionItemListener;
    private Context context;
    private FontUtil fontUtil ;


    public TransactionAdapter(List<Transaction> tList, MainFragment.TransactionItemListener itemListener , Context context){
        setTransactionList(tList);
        transactionItemListener = itemListener;
        this.context = context;
        fontUtil = new FontUtil();
    }

    /**
     * Replaces the transaction list and calls notifyDataSetChanged().
     * @param tList
     */
    public void replaceData(List<Transaction> tList){
        setTransactionList(tList);
        notifyDataSetChanged();
    }

    public void clearData(){
        // Empties the caller's own list, since setTransactionList stores the reference it is
        // given.
        transactionList.clear();
        notifyDataSetChanged();
    }

    private void setTransactionList(List<Transaction> tList){
        // A null list throws NullPointerException here, in the constructor or in replaceData.
        transactionList = Preconditions.checkNotNull(tList);
    }

    @Override
    public int getCount() {
        return transactionList.size();
    }
    @Override
    public Transaction getItem(int i) {
        return transactionList.get(i);
    }
    @Override
    public long getItemId(int i) {
        // Uses the transaction's own ID as the row ID.
        return transactionList.get(i).getTransactionID();
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;


        // Inflates only when no recycled row is given; a recycled row keeps its old contents when
        // the item is null, since the block below is then skipped.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            rowView = inflater.inflate(R.layout.main_content_item, viewGroup, false);
        }

        final Transaction transaction = getItem(i);

        if(transaction != null) {

            ImageView imgTransaction = rowView.findViewById(R.id.img_main_card);
            TextView txtSubjectName = rowView.findViewById(R.id.main_card_subject_name);
            TextView txtChapterName = rowView.findViewById(R.id.main_card_chapter_name);
            TextView txtChapterNo = rowView.findViewById(R.id.main_card_chapter_no);
            TextView txtTeachersName = rowView.findViewById(R.id.main_card_teacher);

            // Go to image directory by chapter ID
            String url = App.imgPath();
            // For example, chapter ID 12 gives App.imgPath() followed by "12.jpg"; fit() scales
            // the image to the ImageView's size.
            url += transaction.getChapter().getChapterId() + ".jpg";
            // show picture by Picasso
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .into(imgTransaction);

            String chapterName = AppUtil.changeTo_Zawgyi(transaction.getChapter().getChapterName());
            String subjectName = AppUtil.changeTo_Zawgyi(transaction.getChapter().getSubject().getSubjectName());

            //show the sbject name, chapter no, chapter name, teacher name to UI

            txtSubjectName.setText(subjectName);
            txtChapterName.setText(chapterName);
            String prefix = "";
            // With no prefix the chapter-number field is blank; a prefix such as "Ch" with chapter
            // number 3 gives "Ch 3".
            if(TextUtils.isEmpty(transaction.getChapter().getPrefix())){
                prefix = "";
            }else{
                prefix = transaction.getChapter().getPrefix() + " " + String.valueOf(transaction.getChapter().getChapterNo());
            }
            String strChapter = AppUtil.changeTo_Zawgyi(prefix);
            txtChapterNo.setText(strChapter);

            // show the teacher name into UI
            String strTeachers = "";
            // Collects teacher IDs already shown so each teacher is listed once; items with
            // teachers A, B, A give "A, B".
            ArrayList<String> teacherIds = new ArrayList<>();
            for(TransactionItem transactionItem : transaction.getTransactionItemList())
            {
                // contains compares by equals, so two items with equal teacher IDs count as the
                // same teacher.
                if(!teacherIds.contains(transactionItem.getTeacherId()))
                {
                    // A separator is added only once a name is already present, so the text never
                    // starts with ", ".
                    if(teacherIds.size() > 0 && !TextUtils.isEmpty(strTeachers))
                    {
                        strTeachers += ", ";
                    }
                    teacherIds.add(transactionItem.getTeacherId());
                    strTeachers += transactionItem.getTeacher().getTeacherName();
                }
            }

            strTeachers = AppUtil.changeTo_Zawgyi(strTeachers);
            txtTeachersName.setText(strTeachers);

            // Each getView call sets a new listener, so a recycled row always reports the
            // transaction it now shows.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    transactionItemListener.onTransactionClick(transaction);
                }
            });
        }
        return rowView;
    }
    static class ViewHolder {
        ImageView imgTransaction;
        TextView txtSubjectName;
    }

}
