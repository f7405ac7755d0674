/*
 * Backs a list of download entries: each row shows content, teacher, percentage and a progress
 * bar, plus a play button whose icon and Integer tag (0 play, 1 download, 2 pause) come from the
 * entry's percentage and the videoID set by replaceData. Clicks on that button and on the delete
 * icon go to the LocalDataItemListener, so the activity decides what to do. replaceData and
 * clearData both end with notifyDataSetChanged so the list view rebuilds its rows from the current
 * list.
 */
package com.nhn.ypyae.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.nhn.ypyae.R;
import com.nhn.ypyae.activity.DownloadActivity;
import com.nhn.ypyae.model.LocalData;

import java.util.List;

/**
 * Displays a set of {@link LocalData} download items.
 */

public class LocalDataAdapter extends BaseAdapter {

    private List<LocalData> localDataList;
    /**
     * Scratch field written only by getItemData; it holds the last lookup result between calls.
     */
    private LocalData localData;
    private DownloadActivity.LocalDataItemListener localDataItemListener;
    private Context context;
    /**
     * Starts at 0 until replaceData is called, so an entry whose dtId is 0 and is below 100
     * percent shows the pause icon before then.
     */
    private int videoID;

    public LocalDataAdapter(List<LocalData> dataList, DownloadActivity.LocalDataItemListener itemListener , Context context){
        setLocalDataList(dataList);
        localDataItemListener = itemListener;
        this.context = context;

    }

    /**
     * videoId marks the item currently downloading; getView() shows a pause icon for that item unless
     * it is already at 100 percent.
     */
    public void replaceData(List<LocalData> localDatas, int videoId){
        // Set before the list and the notify call, so the rebuilt rows compare against the new
        // downloading ID.
        videoID = videoId;
        setLocalDataList(localDatas);
        notifyDataSetChanged();
    }

    public void clearData(){
        // Empties the list object the caller passed in, because setLocalDataList keeps that
        // reference rather than a copy.
        localDataList.clear();
        notifyDataSetChanged();
    }

    private void setLocalDataList(List<LocalData> localData){
        // checkNotNull throws NullPointerException on a null list and otherwise returns the same
        // reference.
        localDataList = Preconditions.checkNotNull(localData);
    }

    @Override
    public int getCount() {
        return localDataList.size();
    }
    @Override
    public LocalData getItem(int i) {
        return localDataList.get(i);
    }

    /**
     * Returns the item with this ID, or null if no item has it.
     */
    public LocalData getItemData(int dtId){
        // Reset first so a miss returns null instead of the previous lookup's result; the loop
        // keeps the first entry with a matching dtId.
        localData = null;
        for (LocalData item : localDataList) {
            if(dtId == item.getDtId()) {
                localData = item;
                break;
            }
        }
        return localData;
    }

    @Override
    public long getItemId(int i) {
        // The row ID is the entry's dtId, so the same value getItemData searches by.
        return localDataList.get(i).getDtId();
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;

        // Reuses a recycled row when one is given; every widget below is set again, since the old
        // row may hold another entry's state.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            rowView = inflater.inflate(R.layout.content_download, viewGroup, false);
        }

        final LocalData localData = getItem(i);

        TextView txtDownloadContent = rowView.findViewById(R.id.download_content);
        TextView txtDownloadPercentage = rowView.findViewById(R.id.download_percent_no);
        TextView txtTeacher = rowView.findViewById(R.id.download_teacher);
        final ImageView imgPlay = rowView.findViewById(R.id.play_download);
        ImageView imgDelete = rowView.findViewById(R.id.delete_download);

        ProgressBar progressDld = rowView.findViewById(R.id.pbTask);

        txtDownloadContent.setText(localData.getContent());
        // String.valueOf is needed because setText with a bare int would be read as a string
        // resource ID.
        txtDownloadPercentage.setText(String.valueOf(localData.getPercentage()));
        txtTeacher.setText(localData.getTeacher());
        progressDld.setProgress(localData.getPercentage());

            // For example, an entry at 40 percent whose dtId equals videoID gets the pause icon
            // and tag 2; at 40 percent with another dtId it gets the download icon and tag 1.
            if(localData.getPercentage() == 100) {
                // Only the finished branch hides the progress bar; the others show it again on a
                // recycled row.
                progressDld.setVisibility(View.GONE);
                imgPlay.setTag(0);
                imgPlay.setImageResource(R.drawable.ic_play);
            }else if(localData.getDtId() == videoID){
                imgPlay.setImageResource(R.drawable.ic_pause);
                imgPlay.setTag(2);
                progressDld.setVisibility(View.VISIBLE);
            }else{

                imgPlay.setImageResource(R.drawable.ic_file_download);
                imgPlay.setTag(1);
                progressDld.setVisibility(View.VISIBLE);

            }

        // Clicks move the button between tag 1 and tag 2 locally, calling onDownloadClick or
        // onPauseClick on each move; the next getView sets the tag again from percentage and
        // videoID.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag is stored as an Integer, so the cast unboxes it for comparison with the
                // state numbers.
                if (localData.getPercentage() == 100 && (int) imgPlay.getTag() == 0){

                    localDataItemListener.onPlayClick(localData);

                } else if(localData.getPercentage() < 100 && (int) imgPlay.getTag()==1){

                    localDataItemListener.onDownloadClick(localData);
                    imgPlay.setImageResource(R.drawable.ic_pause);
                    imgPlay.setTag(2);

                }else if(localData.getPercentage() < 100 && (int) imgPlay.getTag()==2){

                    localDataItemListener.onPauseClick(localData);
                    imgPlay.setImageResource(R.drawable.ic_file_download);
                    imgPlay.setTag(1);

                }
            }
        });

        // when delete on a data
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is left entirely to the listener; the adapter's list changes only when
                // replaceData or clearData is called.
                localDataItemListener.onDeleteClick(localData);
            }
        });

        return rowView;
    }

    static class ViewHolder {
        ProgressBar progressDld;
        TextView txtDownloadContent;
        TextView txtDownloadPercentage;
        TextView txtTeacher;
        ImageView imgPlay;
        ImageView imgDelete;

    }

}
