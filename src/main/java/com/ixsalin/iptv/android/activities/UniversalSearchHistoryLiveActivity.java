/*
 * Shows one of three views of a connection's content in one screen: a typed universal search, the
 * favourites list or the recent history, chosen by the "media_type" intent extra. The intent also
 * carries the connection, and readIntent then loadContent set up the header for that mode.
 * SearchTask queries AppDatabase, sorts the returned models into live, 24/7, movie and series
 * lists, and hands them to populatePager. populatePager builds matching tab keys and titles and a
 * fresh pager adapter, and setupTabs then gives each tab its custom view. Key presses go first to
 * the fragment on the page that the pager listener tracks in currentPage.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.microsoft.appcenter.analytics.Analytics;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.UniversalSearchHistoryLiveFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.views.PageHeaderView;
import com.ixsalin.iptv.android.views.SearchEditTextView;
import com.sky.media.tv.player.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import adapters.UniversalSearchPagerAdapter;

import common.EventLogger;
import common.AppState;

public class UniversalSearchHistoryLiveActivity extends BaseActivity {

    public static final String TAG = "UniversalSearchHistoryLiveActivity";
    /**
     * Self reference set in onCreate; the static helpers and the anonymous listeners reach the
     * activity through it, so it is null until onCreate runs.
     */
    public UniversalSearchHistoryLiveActivity activity;
    public PageHeaderView headerView;
    /**
     * Expected to be "universal_search", "universal_favourite" or "universal_history"; it picks
     * the header layout, the database query and whether a "Clear" tab is appended.
     */
    public String mediaType;
    public ConnectionInfoModel connectionInfo;

    public LinearLayout dataLayout;
    public TextView noDataText;
    public ProgressBar progressBar;

    /**
     * Written only by populatePager, where it ends up holding the last non-empty kind in the order
     * live, 24_7, movie, series.
     */
    public String mediaKind = "";
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Index-aligned with tabKeys: populatePager adds titles in the same kind order as the keys,
     * and "Clear" last in both lists.
     */
    public ArrayList<String> tabTitles;
    public ArrayList<String> tabKeys = new ArrayList<>();
    public UniversalSearchPagerAdapter pagerAdapter;

    /**
     * Replaced with new lists on each SearchTask run that gets results; liveList takes both
     * LiveChannelWithEpgModel and LiveChannelModel entries.
     */
    public ArrayList<BaseModel> liveList = new ArrayList<>();
    public ArrayList<BaseModel> live247List = new ArrayList<>();
    public ArrayList<VodModel> vodList;
    public ArrayList<SeriesModel> seriesList;
    public ArrayList<BaseModel> unknownList = new ArrayList<>();

    /**
     * Index of the selected pager page, kept current by the listener from bindViews; onKeyDown
     * uses it to pick the fragment that receives keys.
     */
    public int currentPage = 0;
    public String searchQuery = "";

    @Override
    public void onBackPressed() {
        // When focus sits on a result item (frame_vod or ll_live_channel_item), back only returns
        // focus to the search field, and the screen stays open.
        if (activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getId() == R.id.frame_vod || activity.getCurrentFocus().getId() == R.id.ll_live_channel_item) {
                headerView.searchEditText.requestFocus();
                return;
            }
        }
        // Clears the object shared through MyApplication before the screen closes.
        MyApplication.getInstance().setDataobject(null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_search_history_live);

        activity = this;

        EventLogger.getInstance().logEvent("ACTIVITY ", "Search");

        UtilMethods.prepareActivity(activity);

        // bindViews must come before readIntent, because loadContent uses headerView, tabLayout
        // and viewPager straight away.
        bindViews();

        readIntent();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The count check avoids asking an empty adapter for a page; if the current fragment
        // returns true the key is consumed, otherwise default handling runs.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            if (pagerAdapter.getItem(currentPage) instanceof UniversalSearchHistoryLiveFragment) {

                UniversalSearchHistoryLiveFragment fragment = (UniversalSearchHistoryLiveFragment) pagerAdapter.getItem(currentPage);

                if (fragment.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void setupTabs() {
        if (tabTitles != null && tabLayout != null) {
            // setupWithViewPager rebuilds the tabs from the pager's adapter, so this runs after
            // populatePager has set the adapter; each tab then gets an inflated layout_search_tab
            // view with its title.
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabTitles.size(); i++) {
                View tab = LayoutInflater.from(activity).inflate(R.layout.layout_search_tab, null);
                TextView tabTxt = tab.findViewById(R.id.tab_text);
                tabTxt.setText(tabTitles.get(i));
                tabLayout.getTabAt(i).setCustomView(tab);
            }
        }
    }

    public final void readIntent() {
        // Both extras are needed; if either is missing nothing loads and the layout stays as
        // inflated.
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        if (connectionInfo != null && mediaType != null) {
            loadContent();
        }
    }

    public void loadContent() {
        // Resets the shared selected position to -1 before new content is shown.
        AppState.selectedPosition = -1;
        String title = "";
        if (mediaType.equals("universal_search")) {
            Analytics.trackEvent("Universal Search");
            headerView.titleLayout.setVisibility(View.GONE);
            headerView.searchLayout.setVisibility(View.VISIBLE);
            headerView.searchEditText.requestFocus();
            // In search mode tabs and pager stay hidden until a search returns results.
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            title = activity.getString(R.string.str_search);

            headerView.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.getInstance().logClick(UniversalSearchHistoryLiveActivity.this, "Back");
                    UniversalSearchHistoryLiveActivity.this.finish();
                }
            });

            headerView.searchEditText.setSearchListener(new SearchEditTextView.SearchListener() {
                @Override
                public void onTextChanged(CharSequence text) {
                    // An emptied query restarts the screen, any other text is searched after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An empty query starts a fresh instance of this activity with the
                            // same connection in search mode and finishes this one. Each text
                            // change posts its own delayed run and none is cancelled, so a burst
                            // of typing causes one search per change, each 1000 ms after it.
                            searchQuery = text.toString();
                            if (text.toString().equals("")) {
                                Intent i = new Intent(getActivityRef(UniversalSearchHistoryLiveActivity.this), UniversalSearchHistoryLiveActivity.class);
                                i.putExtra("connectionInfoModel", connectionInfo);
                                i.putExtra("media_type", "universal_search");
                                startActivity(i);
                                UniversalSearchHistoryLiveActivity.this.finish();
                            } else {
                                startSearch(text.toString());
                            }
                        }
                    }, 1000);

                }
            });

        } else {
            // The favourites and history modes both report this same analytics event and differ
            // only in the title they show.
            Analytics.trackEvent("Universal Favourite");
            if (mediaType.equals("universal_favourite")) {
                title = activity.getString(R.string.str_favourites);
            } else if (mediaType.equals("universal_history")) {
                title = activity.getString(R.string.str_dashboard_recents);
            }

            headerView.titleLayout.setVisibility(View.VISIBLE);
            headerView.searchLayout.setVisibility(View.GONE);
            headerView.actionView.setVisibility(View.GONE);
            headerView.menuView.setVisibility(View.GONE);
            headerView.optionView.setVisibility(View.GONE);
            headerView.extraView.setVisibility(View.GONE);
            headerView.iconView.setVisibility(View.GONE);

            // Non-search modes load at once; the empty query is ignored by their database calls.
            new SearchTask("").execute();
        }

        // The title stays empty when mediaType matches none of the known values.
        headerView.titleText.setText(title);
    }

    /**
     * doInBackground fills results and the activity's per-kind lists, and onPostExecute reads
     * those lists to rebuild the tabs.
     */
    public class SearchTask extends tasks.BackgroundTask<Void, Void> {

        /**
         * Stays null when a search query is empty or mediaType is not one of the three cases; null
         * makes onPostExecute hide tabs and pager.
         */
        public List<BaseModel> results;
        public String query;

        public SearchTask(String search_query) {
            this.query = search_query;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner and hides the no-data text while the query runs.
            getProgressBar(UniversalSearchHistoryLiveActivity.this).setVisibility(View.VISIBLE);
            getNoDataText(UniversalSearchHistoryLiveActivity.this).setVisibility(View.GONE);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            getProgressBar(UniversalSearchHistoryLiveActivity.this).setVisibility(View.GONE);
            // With null results the no-data text stays hidden, as onPreExecute left it. A non-null
            // empty list still goes through populatePager: search mode then shows the no-data
            // text, while history and favourites show a lone "Clear" tab.
            if (results == null) {
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);

                if (getTabTitles(UniversalSearchHistoryLiveActivity.this) != null) {
                    // The old titles are cleared here, and populatePager then swaps in a new list.
                    getTabTitles(UniversalSearchHistoryLiveActivity.this).clear();
                }
                // Passes the activity fields that doInBackground just replaced, not values
                // captured when the task began.
                populatePagerFor(activity, viewPager, liveList, vodList, seriesList, unknownList, live247List);

                setupTabsFor(UniversalSearchHistoryLiveActivity.this);
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            if (results != null && !results.isEmpty()) {
                results.clear();
            }

            switch (mediaType) {
                case "universal_search":
                    // An empty query leaves results null, so nothing is shown.
                    if (!TextUtils.isEmpty(query)) {
                        results = AppDatabase.getInstance(getActivityRef(UniversalSearchHistoryLiveActivity.this)).searchUniversal(connectionInfo.getUid(), query);
                    }
                    break;
                case "universal_history":
                    results = AppDatabase.getInstance(getActivityRef(UniversalSearchHistoryLiveActivity.this)).getUniversalHistory(connectionInfo.getUid());
                    break;
                case "universal_favourite":
                    results = AppDatabase.getInstance(getActivityRef(UniversalSearchHistoryLiveActivity.this)).getUniversalFavourites(connectionInfo.getUid());
                    break;
            }

            if (results != null) {
                // Fresh lists stop one run's items from carrying into the next; unknownList is not
                // reset here.
                liveList = new ArrayList<>();
                vodList = new ArrayList<>();
                seriesList = new ArrayList<>();
                live247List = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    BaseModel resultModel = results.get(i);
                    // Models of none of the checked types are dropped. Example: results [VodModel,
                    // LiveChannelModel, SeriesModel] give one item each in vodList, liveList and
                    // seriesList, and live247List stays empty.
                    if (resultModel instanceof LiveChannelWithEpgModel) {
                        liveList.add(resultModel);
                    } else if (resultModel instanceof LiveChannelModel) {
                        liveList.add(resultModel);
                    } else if (resultModel instanceof LiveChannel247WithEpgModel) {
                        live247List.add(resultModel);
                    } else if (resultModel instanceof VodModel) {
                        vodList.add((VodModel) resultModel);
                    } else if (resultModel instanceof SeriesModel) {
                        seriesList.add((SeriesModel) resultModel);
                    }
                }
            }

            return null;
        }
    }

    public final void bindViews() {
        headerView = findViewById(R.id.header_view);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        progressBar = findViewById(R.id.progressBar);
        noDataText = findViewById(R.id.text_no_data_found);
        dataLayout = findViewById(R.id.ll_data);

        // Only page selection matters here; it keeps currentPage in step for key routing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Returns the field set in onCreate, so it gives null before that.
     */
    public static UniversalSearchHistoryLiveActivity getActivityRef(UniversalSearchHistoryLiveActivity activity) {
        return activity.activity;
    }

    /**
     * Static bridge used by SearchTask to run populatePager on the given activity.
     */
    public static void populatePagerFor(UniversalSearchHistoryLiveActivity activity, ViewPager viewPager, ArrayList<BaseModel> liveList, ArrayList<VodModel> vodList, ArrayList<SeriesModel> seriesList, ArrayList<BaseModel> unknownList, ArrayList<BaseModel> live247List) {
        activity.populatePager(viewPager,liveList, vodList, seriesList, unknownList, live247List);
    }

    public static ProgressBar getProgressBar(UniversalSearchHistoryLiveActivity activity) {
        return activity.progressBar;
    }

    public static ArrayList<String> getTabTitles(UniversalSearchHistoryLiveActivity activity) {
        return activity.tabTitles;
    }

    public static TextView getNoDataText(UniversalSearchHistoryLiveActivity activity) {
        return activity.noDataText;
    }

    public static void setupTabsFor(UniversalSearchHistoryLiveActivity activity) {
        activity.setupTabs();
    }


    public final void populatePager(ViewPager pager, ArrayList<BaseModel> liveList, ArrayList<VodModel> vodList, ArrayList<SeriesModel> seriesList, ArrayList<BaseModel> unknownList, ArrayList<BaseModel> live247List) {

        if(tabTitles != null) {
            tabTitles.clear();
        }

        mediaKind = "";

        tabTitles = new ArrayList<>();

        // Keys are rebuilt from scratch on every run, so tabs from an earlier search never linger.
        if (tabKeys != null && !tabKeys.isEmpty()) {
            tabKeys.clear();
        }

        if (tabKeys == null) {
            tabKeys = new ArrayList<>();
        }

        // Keys go in fixed order live, 24_7, movie, series. Example: live and movie lists
        // non-empty give keys [live, movie] and mediaKind "movie".
        if (liveList != null && liveList.size() > 0) {
            mediaKind = "live";
            tabKeys.add(mediaKind);
        }

        if (live247List != null && live247List.size() > 0) {
            mediaKind = "24_7";
            tabKeys.add(mediaKind);
        }

        if (vodList != null && vodList.size() > 0) {
            mediaKind = "movie";
            tabKeys.add(mediaKind);
        }

        if (seriesList != null && seriesList.size() > 0) {
            mediaKind = "series";
            tabKeys.add(mediaKind);
        }

        // Titles follow the key order, so tabTitles.get(i) labels tabKeys.get(i).
        if (tabKeys.contains("live")) {
            tabTitles.add(activity.getString(R.string.str_dashboard_live_tv));
        }

        if (tabKeys.contains("24_7")) {
            tabTitles.add(activity.getString(R.string.str_dashboard_247_channel));
        }

        if (tabKeys.contains("movie")) {
            tabTitles.add(activity.getString(R.string.str_dashboard_movie));
        }

        if (tabKeys.contains("series")) {
            tabTitles.add(activity.getString(R.string.str_dashboard_series));
        }

        // History and favourites always get a trailing "Clear" key and title, so these modes never
        // reach the no-data branch below.
        if (!mediaType.equals("universal_search")) {
            tabTitles.add("Clear");
            tabKeys.add("Clear");
        }

        // The pager's own view state is kept out of saved instance state.
        pager.setSaveEnabled(false);

        if (tabTitles.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);

            // Both branches create a new adapter, because the tab count and keys can change
            // between searches. The pager starts the new adapter on its first page.
            currentPage = 0;
            // The new adapter gets the live tabKeys and tabTitles lists, this activity and
            // mediaType.
            if (pagerAdapter == null) {
                pagerAdapter = new UniversalSearchPagerAdapter(getSupportFragmentManager(), tabTitles.size(), tabKeys, this, tabTitles, mediaType);
                pager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter = new UniversalSearchPagerAdapter(getSupportFragmentManager(), tabTitles.size(), tabKeys, this, tabTitles, mediaType);
                pager.setAdapter(pagerAdapter);
            }
        } else {

            // Reached only in search mode when every per-kind list is empty.
            tabLayout.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Each call runs a new SearchTask with its own query; the task replaces the per-kind lists and
     * rebuilds the pager.
     */
    public void startSearch(String keyword) {
        new SearchTask(keyword).execute();
    }


}
