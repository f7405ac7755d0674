/*
 * Shows a list of transactions under a banner ad, with pull-to-refresh and a search box, as the
 * View side of a TransactionContract presenter. Lifecycle callbacks wire the adapter, search
 * widget, refresh layout and ad. onResume decides what to load: with no arguments it builds or
 * reuses a TransactionPresenter and starts it, and with arguments it asks for an initial, teacher
 * or chapter list. The presenter calls back into the show methods to fill the adapter, post
 * snackbars, open the detail or download screens, or swap in subject and teacher fragments with
 * their own presenters.
 */
package com.nhn.ypyae.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.common.base.Preconditions;
import com.nhn.ypyae.R;
import com.nhn.ypyae.ScrollChildSwipeRefreshLayout;
import com.nhn.ypyae.activity.DetailActivity;
import com.nhn.ypyae.activity.DownloadActivity;
import com.nhn.ypyae.activity.MainActivity;
import com.nhn.ypyae.adapter.TransactionAdapter;
import com.nhn.ypyae.contract.DetailContract;
import com.nhn.ypyae.contract.SubjectContract;
import com.nhn.ypyae.contract.TeacherContract;
import com.nhn.ypyae.contract.TransactionContract;
import com.nhn.ypyae.model.Chapter;
import com.nhn.ypyae.model.Subject;
import com.nhn.ypyae.model.Teacher;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.presenter.SubjectPresenter;
import com.nhn.ypyae.presenter.TeacherPresenter;
import com.nhn.ypyae.presenter.TransactionPresenter;
import com.nhn.ypyae.util.ActivityUtils;
import com.nhn.ypyae.util.Injection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainFragment extends Fragment implements TransactionContract.View {

    /**
     * Set either through setPresenter or lazily in onResume when there are no arguments; every
     * list, search and refresh action goes through it.
     */
    private TransactionContract.Presenter mPresenter;
    private TransactionAdapter transactionAdapter;
    private AdView adView;
    private CardView adCardView;
    /**
     * Host cached in onAttach; it supplies the search service, the fragment manager and
     * runOnUiThread.
     */
    private MainActivity mainActivity;
    private DetailContract.Presenter detailPresenter;
    /**
     * Holds the presenter built for the TeacherFragment last pushed by showTeachers.
     */
    private TeacherContract.Presenter teacherPresenter;
    /**
     * Holds the presenter built for the SubjectFragment last pushed by showSubjects.
     */
    private SubjectContract.Presenter subjectPresenter;
    private ListView listView;

    /**
     * Given to the adapter in onCreate so each row click reaches the presenter.
     */
    TransactionItemListener transactionItemListener = new TransactionItemListener() {
        @Override
        public void onTransactionClick(Transaction clickedTransaction) {
            mPresenter.openDetail(clickedTransaction);
        }
    };

    public MainFragment() {
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Built before any view exists, with an empty list, so onCreateView can attach it at once
        // and later show calls only swap its data.
        transactionAdapter = new TransactionAdapter(new ArrayList<Transaction>(0),
                transactionItemListener, getContext());

    }


    @Override
    public void onPause() {

        // adView is only set in onCreateView, so this relies on the view having been created
        // before the fragment pauses.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        adView.resume();
        super.onResume();
        Bundle arguments = getArguments();
        if (arguments != null) {

            // These branches use mPresenter without creating it, so setPresenter must have run
            // before this resume.
            Parcelable passInfo = arguments.getParcelable("passinfo");
            // A null parcelable with a non-empty "strTransactions" loads the plain initial list. A
            // null parcelable with an empty string matches no branch and loads nothing.
            if (passInfo == null &&
                    !TextUtils.isEmpty(arguments.getString("strTransactions"))) {
                mPresenter.loadInitialTransactions(arguments.getString("strTransactions"));
            } else if (passInfo instanceof Teacher && !TextUtils.isEmpty(arguments.getString("strTransactions"))) {
                // Example: a Teacher parcelable with a non-empty "strTransactions" loads that
                // teacher's transactions from the string.
                Teacher teacher = (Teacher) passInfo;
                mPresenter.loadTransactionByTeacher(teacher, arguments.getString("strTransactions"));
            } else if (passInfo instanceof Chapter &&
                    !TextUtils.isEmpty(arguments.getString("strTransactions"))) {
                Chapter chapter = (Chapter) passInfo;
                mPresenter.loadTransactionByRelatedChapter(chapter, arguments.getString("strTransactions"));
            }

        } else {
            // Reuses an existing presenter across resumes, so only the first argument-less resume
            // builds one from the injected repository.
            if (mPresenter == null) {
                mPresenter = new TransactionPresenter(Injection.provideTransactionRepository(getContext()), this);
            }

            mPresenter.start();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager =
                (SearchManager) mainActivity.getSystemService(Context.SEARCH_SERVICE);

        // Ties the search widget to this activity's searchable configuration from the system
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(mainActivity.getComponentName()));
        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every keystroke both lower-case the text first, so typing "Abc"
                // searches for "abc"; returning false leaves SearchView's own default handling in
                // place.
                mPresenter.loadSearch(query.toLowerCase());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String strSearch) {
                mPresenter.loadSearch(strSearch.toLowerCase());
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);

        listView = root.findViewById(R.id.transaction_list);
        listView.setAdapter(transactionAdapter);
        adView = root.findViewById(R.id.ad_view_card);
        adCardView = root.findViewById(R.id.card_ad_card);


        // Set up progress indicator
        final ScrollChildSwipeRefreshLayout swipeRefreshLayout =
                root.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                ContextCompat.getColor(getActivity(), R.color.colorAccent),
                ContextCompat.getColor(getActivity(), R.color.yellow)
        );
        // Set the scrolling view in the custom SwipeRefreshLayout.
        swipeRefreshLayout.setScrollUpChild(listView);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadTransactions(true);
            }
        });

        // Without this flag onCreateOptionsMenu is never called and the search box does not
        // appear.
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not MainActivity.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onDestroyView() {
        // The ad view goes with the fragment's view; onCreateView makes a new one.
        adView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ad is requested only after the activity is created, when adView and adCardView are
        // already set.
        showAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPresenter(@NonNull TransactionContract.Presenter transactionPresenter) {
        // Rejects null with a NullPointerException, so mPresenter is non-null once set this way.
        mPresenter = Preconditions.checkNotNull(transactionPresenter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {


        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setLoadingIndicator(final boolean active) {
        // Returns quietly when the view was never created or is already destroyed, because the
        // refresh layout is looked up from it.
        if (getView() == null) {
            return;
        }
        final SwipeRefreshLayout refreshLayout =
                getView().findViewById(R.id.refresh_layout);

        // Make sure setRefreshing() is called after the layout is done with everything else.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(active);
            }
        });
    }

    @Override
    public void showTeachTransactions(final List<Transaction> transactionList) {
        // Posting to the main thread lets any thread call this; the adapter is changed only there.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                transactionAdapter.replaceData(transactionList);
            }
        });

    }

    @Override
    public void showDetail(int transactionId, String strTransactions) {
        // Any failure while building or starting the intent is printed and swallowed, leaving the
        // list on screen.
        try {
            Intent intent = new Intent(mainActivity, DetailActivity.class);
            // The id travels under a string-resource key and the list under the literal
            // "transactionList", the same pair SubjectFragment.goDetail sends.
            intent.putExtra(getString(R.string.pass_transaction_id), transactionId)
                    .putExtra("transactionList", strTransactions);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Go to the subject list fragment*/
    @Override
    public void showSubjects(@NonNull HashMap<String, Subject> subjectList) {
        SubjectFragment subjectFragment = SubjectFragment.newInstance();
        // The subject presenter is built only when the fragment was placed, and gets the subjects
        // plus the presenter's current transaction string.
        if (showFragment(subjectFragment, "")) {
            subjectPresenter = new SubjectPresenter(subjectFragment, subjectList,
                    mPresenter.getTransactionsString());
        }
    }

    @Override
    public void showTeachers(@NonNull HashMap<String, List<Teacher>> teacherList) {
        TeacherFragment teacherFragment = TeacherFragment.newInstance();
        // Same pattern as showSubjects: no presenter is built if no host activity is attached.
        if (showFragment(teacherFragment, "")) {
            teacherPresenter = new TeacherPresenter(teacherFragment,
                    mPresenter.getTransactionsString(), teacherList);
        }
    }

    @Override
    public void showDownload() {
        Intent intent = new Intent(mainActivity.getApplicationContext(), DownloadActivity.class);
        startActivity(intent);
    }

    @Override
    public void showTransactionByRelatedChapter(List<Transaction> transactionList) {
        transactionAdapter.replaceData(transactionList);
    }

    /**
     * Puts the fragment in R.id.contentFrame, adding it when the frame is empty and replacing the
     * current one otherwise, with a null parcelable and strParam. Returns false only when no host
     * is attached, so callers skip building a presenter.
     */
    private boolean showFragment(Fragment fragment, String strParam) {

        if (mainActivity == null) {
            return false;
        }

        Fragment sendingFragment = mainActivity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (sendingFragment == null) {
            ActivityUtils.addFragmentToActivity(mainActivity.getSupportFragmentManager(),
                    fragment, null, strParam, R.id.contentFrame);
        } else {
            ActivityUtils.replaceFragmentToActivity(mainActivity.getSupportFragmentManager(),
                    fragment, null, strParam, R.id.contentFrame);
        }

        return true;
    }

    @Override
    public void showNoTransaction() {
        // Clears the list before the snackbar so old rows are not left under the no-data message.
        transactionAdapter.replaceData(new ArrayList<Transaction>());

        showMessage(getString(R.string.no_data_to_show));
    }

    @Override
    public boolean isActive() {
        // Lets the presenter check that the fragment is attached before calling back.
        return isAdded();
    }

    @Override
    public void showLoadingTransactionError() {
        showMessage("Error when loading initial data.");
        // Also stops the refresh spinner so a failed load does not leave it running.
        setLoadingIndicator(false);
    }

    @Override
    public void showSearchValue(List<Transaction> transactionList) {
        // Any non-empty result replaces the list; an empty one clears it and shows the no-result
        // message.
        if (transactionList.size() > 0) {
            transactionAdapter.replaceData(transactionList);
        } else {
            transactionAdapter.replaceData(new ArrayList<Transaction>());
            showMessage(getString(R.string.no_search_value));
        }
    }

    @Override
    public void showNoInternetConnection() {
        showMessage(getString(R.string.no_internet_connection));
    }

    private void showMessage(String message) {
        Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    private void showAd() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The listener is set right after the request; the card appears only once an ad loads.
        adView.loadAd(adRequest);

        // Each successful load fades the card from transparent to opaque over 500 ms; a failed
        // load sets it GONE so it takes no space.
        final Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adCardView.setVisibility(View.VISIBLE);
                adCardView.startAnimation(animation);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adCardView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Implemented by transactionItemListener and handed to the adapter for row clicks.
     */
    public interface TransactionItemListener {
        void onTransactionClick(Transaction transaction);
    }

}
