/*
 * Shows one chapter of a subject: its title, image, teachers and a grid of chapter and day
 * buttons, and it starts playback or download of the selected day's video. Creation builds a
 * DetailPresenter from the intent extras and starts it; the presenter calls back into
 * showTransaction, which stores the data and builds the whole view. The fields showTransaction,
 * transactionItemId and transactionItemMap are the current selection, shared by the button
 * handlers, showDetailData and the play and download actions. Play and download go through the
 * presenter, which answers with showMovie, showNoMovie or downloadMovie. An interstitial ad may be
 * shown first, and the action then continues once the ad closes, is clicked or fails to load.
 */
package com.nhn.ypyae.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.common.base.Preconditions;
import com.nhn.ypyae.App;
import com.nhn.ypyae.AppUtil;
import com.nhn.ypyae.R;
import com.nhn.ypyae.contract.DetailContract;
import com.nhn.ypyae.model.LocalData;
import com.nhn.ypyae.model.Resource;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.TransactionItem;
import com.nhn.ypyae.presenter.DetailPresenter;
import com.nhn.ypyae.util.Injection;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailActivity extends BaseActivity implements DetailContract.View {

    FloatingActionButton btnPlay, btnDownload;
    Transaction showTransaction;
    ImageView detailImageView;
    TextView txtChapterNo, txtChapterName, txtTeacherName;
    /**
     * transactionItemId stays 0 until a day is chosen; showTransaction treats 0 as no choice yet.
     */
    int transactionId, transactionItemId;
    DetailContract.Presenter mPresenter;
    List<Transaction> transactionList;
    /**
     * Maps a transaction item id to its item; showDetailData and the day buttons look up the
     * selected day's number here.
     */
    private HashMap<Integer, TransactionItem> transactionItemMap;
    private String strTransactions;
    private LinearLayout chapterLinearLayout;
    private LinearLayout parentLinearLayout;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first so the ads, permissions and locale are set before the
        // layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        MobileAds.initialize(this, getString(R.string.app_ads_id));

        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(DetailActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        // A string form of the chapter list, passed untouched to the presenter to be turned into
        // objects.
        strTransactions = getIntent().getStringExtra("transactionList");
        // Defaults to 0 when the extra is missing.
        transactionId = getIntent().getIntExtra(getString(R.string.pass_transaction_id), 0);

        chapterLinearLayout = findViewById(R.id.chapter_linear_layout);
        parentLinearLayout = findViewById(R.id.day_linear_layout);
        btnPlay = findViewById(R.id.playdetail);
        btnDownload = findViewById(R.id.download_detail);

        // The activity passes itself as the view, so the presenter's callbacks land on the
        // DetailContract.View methods below.
        mPresenter = new DetailPresenter(this,
                transactionId,
                strTransactions,
                Injection.provideLocalDataRepository(getApplicationContext()));

        // onCreate already runs on the UI thread, so runOnUiThread executes start() immediately
        // rather than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static DetailActivity newInstance() {
        return new DetailActivity();
    }

    /**
     * Needs showTransaction, transactionList and transactionItemMap to be set first, which
     * showTransaction does just before calling this.
     */
    private void initializeView() {
        Toolbar toolbar = findViewById(R.id.detail_toolbar);

        // The subject name of the current chapter becomes the toolbar title, and the Up arrow is
        // handled in onOptionsItemSelected.
        toolbar.setTitle(AppUtil.changeTo_Zawgyi(showTransaction.getChapter().getSubject().getSubjectName()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        detailImageView = findViewById(R.id.img_detail_card);
        txtChapterNo = findViewById(R.id.detail_card_chapter_no);
        txtChapterName = findViewById(R.id.detail_card_chapter_name);
        txtTeacherName = findViewById(R.id.detail_card_teacher_name);

        showDetailData(showTransaction);
        setChapterButton();

        // Plays whichever day was selected when the button is pressed, because transactionItemId
        // is read at click time.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mPresenter.playMovie(transactionItemId);
            }
        });

        // Each press requests a new interstitial; the download goes ahead once, on the first of
        // close, click or load failure, so a failed ad never blocks it.
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    private boolean started;

                    @Override
                    public void onAdLoaded() {
                        displayInterstitial();
                    }

                    @Override
                    public void onAdClosed() {
                        if (!started) mPresenter.downloadMovie(transactionItemId);
                        started = true;
                    }

                    @Override
                    public void onAdClicked() {
                        if (!started) mPresenter.downloadMovie(transactionItemId);
                        started = true;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        mPresenter.downloadMovie(transactionItemId);
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Guava's checkNotNull throws on a null presenter instead of storing it.
     */
    @Override
    public void setPresenter(DetailContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * Called by the presenter with the chapter to show, the list of chapters for the chapter
     * buttons and the item lookup map.
     */
    @Override
    public void showTransaction(Transaction transaction,
                                List<Transaction> transactionDayList,
                                HashMap<Integer, TransactionItem> transactionItemHashMap) {

        showTransaction = transaction;
        transactionId = transaction.getTransactionID();
        // Keeps an earlier day selection when this is called again; otherwise it picks the first
        // item, so the chapter must have at least one item.
        transactionItemId = transactionItemId == 0 ? transaction.getTransactionItemList().get(0).getTransactionItemId() : transactionItemId;
        transactionList = transactionDayList;
        transactionItemMap = transactionItemHashMap;

        initializeView();
    }

    /**
     * An empty or missing ad tag URI means an interstitial is tried before the player opens; with
     * an ad tag the player is opened at once and gets the tag as an extra. A missing resource goes
     * straight to showMovieOrNot, which tells the user.
     */
    @Override
    public void showMovie(Resource resource, String currentChapter) {
        if (resource != null && TextUtils.isEmpty(resource.getAdTagUri())) {
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                // The player opens once, on whichever of close and click comes first.
                private boolean started;

                @Override
                public void onAdLoaded() {
                    displayInterstitial();
                }

                @Override
                public void onAdClosed() {
                    if (!started) showMovieOrNot(resource, currentChapter);
                    started = true;
                }

                @Override
                public void onAdClicked() {
                    if (!started) showMovieOrNot(resource, currentChapter);
                    started = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    showMovieOrNot(resource, currentChapter);
                }
            });
        } else {
            showMovieOrNot(resource, currentChapter);
        }
    }

    @Override
    public void showNoMovie() {
        String message = getString(R.string.video_temporary_not_show);
        showMessage(message);
    }

    @Override
    public void showNoInternetConnection() {
        String message = getString(R.string.no_internet_connection);
        showMessage(message);
    }

    /**
     * A null LocalData means nothing can be downloaded, and nothing happens.
     */
    @Override
    public void downloadMovie(LocalData localData) {

        if (localData != null) {

            Intent intent = new Intent(this, DownloadActivity.class);
            intent.putExtra(getString(R.string.local_data), localData);
            startActivity(intent);
        }
    }

    /**
     * Shows the ad only if it finished loading, so calling it early does nothing.
     */
    public void displayInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * A null resource means no video is available, and the user sees a snackbar instead of the
     * player.
     */
    private void showMovieOrNot(Resource resource, String currentChapter) {
        if (resource != null) {
            UriChapter uriChapter = new UriChapter(
                    resource.getUri(),
                    null,
                    resource.getAdTagUri(),
                    "",
                    currentChapter);
            startActivity(uriChapter.buildIntent(DetailActivity.this));
        } else {
            showNoMovie();
        }
    }

    /**
     * Fills the chapter label, chapter name and image for the given transaction, using
     * transactionItemId for the day, so that id must be a key in transactionItemMap.
     */
    private void showDetailData(Transaction showTransaction) {

        String day = String.valueOf(transactionItemMap.get(transactionItemId).getDay());
        String strChapterNo,strChapterName;
        // Without a prefix the label is the chapter name plus the first item's day; with one it is
        // the prefix, number and selected day, e.g. prefix "Ch", number 3, day 2 gives "Ch 3
        // day-2".
        strChapterNo = TextUtils.isEmpty(showTransaction.getChapter().getPrefix()) ?
                showTransaction.getChapter().getChapterName() + " " + ("day-" + showTransaction.getTransactionItemList().get(0).getDay()) :
                showTransaction.getChapter().getPrefix() + " " +
                        String.valueOf(showTransaction.getChapter().getChapterNo() + " " + ("day-" + day));
        strChapterNo = AppUtil.changeTo_Zawgyi(strChapterNo);
        strChapterName = AppUtil.changeTo_Zawgyi(showTransaction.getChapter().getChapterName());

        txtChapterNo.setText(strChapterNo);
        txtChapterName.setText(strChapterName);

        // The image is named by chapter id under App.imgPath(), e.g. chapter id 12 gives imgPath +
        // "12.jpg".
        final String url = App.imgPath() + showTransaction.getChapter().getChapterId() + ".jpg";

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // fit() makes Picasso resize the image to the measured size of the image view.
                Picasso.with(DetailActivity.this).load(url).fit().into(detailImageView);
            }
        });
    }

    private void showMessage(String message) {

        Snackbar.make(findViewById(R.id.detail_card_layout), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the chapter button grid from transactionList, then builds the day buttons of the
     * current chapter.
     */
    private void setChapterButton() {

        chapterLinearLayout.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View linearLayout = layoutInflater.inflate(R.layout.chapters_fields, null);
        // After removeAllViews the child count is 0, so the index is -1, which makes addView
        // append the inflated layout.
        chapterLinearLayout.addView(linearLayout, (chapterLinearLayout.getChildCount() - 1));

        Display d = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        getWindow().getAttributes();
        int currentWidth = 0;
        // Every button is counted as 150 pixels when deciding where a row ends, whatever its real
        // width.
        int buttonWidth = 150;
        int midWidth = 0;
        TableLayout tl = chapterLinearLayout.findViewById(R.id.btn_chapters_layout);
        int i = 0;

        // Rows are filled left to right and added to the table only when a new row starts or the
        // last button is placed, so an empty list adds no row.
        TableRow row = new TableRow(this);
        for (final Transaction currentTransaction : transactionList) {

            i++;
            final Button button = new Button(this, null, R.attr.buttonStyleSmall);
            button.setId(currentTransaction.getTransactionID());
            button.setText(String.valueOf(currentTransaction.getChapter().getChapterNo()));
            button.setBackgroundResource(R.drawable.ic_custom_button);
            button.setTextColor(getResources().getColor(R.color.white));
            // The button id is the transaction id, and a click makes that chapter current and
            // selects its first day.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTransaction = currentTransaction;
                    setDayButtons(currentTransaction.getTransactionItemList());
                    // The new item id must be set before showDetailData, which looks up the day
                    // for that id.
                    transactionItemId = currentTransaction.getTransactionItemList().get(0).getTransactionItemId();
                    showDetailData(currentTransaction);
                }
            });
            // Wrapping example with a 720-pixel display: four buttons reach 600, and the fifth
            // would reach 750, so if it is not the last it starts a new row and the width resets
            // to 150.
            if ((currentWidth + buttonWidth) >= d.getWidth() && i != transactionList.size()) {
                tl.addView(row);
                row = new TableRow(this);
                midWidth = 0;
                currentWidth = midWidth + buttonWidth;
                row.addView(button);
            } else {
                currentWidth = currentWidth + buttonWidth;
                // The last button is always placed here, even when it overflows. With a 720-pixel
                // display and five buttons, the width reaches 750, so the row of four is added and
                // the fifth goes alone into a second row.
                if (i == transactionList.size()) {
                    if (currentWidth > d.getWidth()) {
                        tl.addView(row);
                        row = new TableRow(this);
                        row.addView(button);
                        tl.addView(row);
                    } else {
                        row.addView(button);
                        tl.addView(row);
                    }
                } else {
                    row.addView(button);
                }
            }
        }
        // Day buttons always follow the chapter buttons for the transaction shown on screen.
        setDayButtons(showTransaction.getTransactionItemList());
    }

    /**
     * Rebuilds the day button grid for one chapter with the same 150-pixel wrapping as the chapter
     * buttons, and gathers the teacher names on the way.
     */
    private void setDayButtons(List<TransactionItem> transactionItemList) {

        parentLinearLayout.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View linearLayout = layoutInflater.inflate(R.layout.detail_fields, null);
        parentLinearLayout.addView(linearLayout, (parentLinearLayout.getChildCount() - 1));

        Display disp = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        String names = "";
        ArrayList<String> teacherId = new ArrayList<>();
        disp.getSize(size);
        getWindow().getAttributes();

        int currentWidth = 0;
        int buttonWidth = 150;
        int midWidth = 0;

        TableLayout tl = parentLinearLayout.findViewById(R.id.btn_days_layout);
        int i = 0;
        TableRow row = new TableRow(this);

        // Teacher names are collected once per teacher id in the order first seen, e.g. items by
        // teachers A, B, A give "A, B".
        for (final TransactionItem currentItem : transactionItemList) {
            i++;

            if (!teacherId.contains(currentItem.getTeacherId())) {
                // The comma goes in only when a name already exists, so the list never starts with
                // a separator.
                if (teacherId.size() > 0 && !TextUtils.isEmpty(names))
                    names += ", ";
                teacherId.add(currentItem.getTeacherId());
                names += currentItem.getTeacher().getTeacherName();
            }

            final Button button = new Button(this, null, R.attr.buttonStyleSmall);
            button.setId(currentItem.getTransactionItemId());
            button.setBackgroundResource(R.drawable.ic_custom_button);
            button.setText(String.valueOf(currentItem.getDay()));
            button.setTextColor(getResources().getColor(R.color.white));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button id is the transaction item id, so a click selects that day for
                    // play and download.
                    transactionItemId = button.getId();
                    // Unlike showDetailData, both label forms here use the clicked day's number
                    // from transactionItemMap.
                    String strChapterNo = TextUtils.isEmpty(showTransaction.getChapter().getPrefix()) ?
                            showTransaction.getChapter().getChapterName() + " " +
                                    ("day-" + transactionItemMap.get(transactionItemId).getDay()) :
                            showTransaction.getChapter().getPrefix() + " " +
                                    String.valueOf(showTransaction.getChapter().getChapterNo() + " " +
                                            ("day-" + String.valueOf(transactionItemMap.get(transactionItemId).getDay())));
                    strChapterNo = AppUtil.changeTo_Zawgyi(strChapterNo);
                    txtChapterNo.setText(strChapterNo);
                }
            });
            // Same row-wrapping rule as in setChapterButton, measured against the display width.
            if ((currentWidth + buttonWidth) >= disp.getWidth() && i != transactionItemList.size()) {
                tl.addView(row);
                row = new TableRow(this);
                midWidth = 0;
                currentWidth = midWidth + buttonWidth;
                row.addView(button);
            } else {
                currentWidth = currentWidth + buttonWidth;
                if (i == transactionItemList.size()) {
                    if (currentWidth > disp.getWidth()) {
                        tl.addView(row);
                        row = new TableRow(this);
                        row.addView(button);
                        tl.addView(row);
                    } else {
                        row.addView(button);
                        tl.addView(row);
                    }
                } else {
                    row.addView(button);
                }
            }
        }
        // Teachers of every day in the chapter are shown, not just the selected day's.
        txtTeacherName.setText(AppUtil.changeTo_Zawgyi(names));
    }

    /**
     * Holds the values handed to the player screen; only uri, extension, adTagUri and
     * currentChapter reach the intent.
     */
    private static final class UriChapter {

        public final String uri;
        public final String extension;
        public final String adTagUri;
        public final String localTag;
        public final String currentChapter;

        public UriChapter(
                String uri,
                String extension,
                String adTagUri,
                String localTag,
                String currentChapter) {

            this.uri = uri;
            this.extension = extension;
            this.adTagUri = adTagUri;
            this.localTag = localTag;
            this.currentChapter = currentChapter;
        }

        /**
         * The URI becomes the intent data, and the other values travel as string extras on an
         * explicit PlayerActivity intent with a fixed action.
         */
        public Intent buildIntent(Context context) {
            return new Intent(context, PlayerActivity.class)
                    .setData(Uri.parse(uri))
                    .putExtra("extension", extension)
                    .putExtra("ad_tag_uri", adTagUri)
                    .putExtra("current_chapter", currentChapter)
                    .setAction("com.google.android.exoplayer.demo.action.VIEW");
        }
    }
}
