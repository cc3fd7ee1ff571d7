/*
 * Builds one page from the tab key stored in its arguments. A kind key gets a list of names read
 * from the host activity's list for that kind. The Clear key gets only a button that resets the
 * activity's history or favourites and asks the activity to search again. While a row has focus it
 * records its position in AppState, and onKeyDown reads that position to move up from the first
 * row to the tab strip.
 */
package com.ixsalin.iptv.android.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.sky.media.tv.player.R;

import java.util.List;

import common.AppState;

/**
 * One page of the search screen: the activity's items of one kind, or the Clear page.
 */
public class UniversalSearchHistoryLiveFragment extends Fragment {

    public static UniversalSearchHistoryLiveFragment newInstance(String tabKey) {
        UniversalSearchHistoryLiveFragment fragment = new UniversalSearchHistoryLiveFragment();
        Bundle args = new Bundle();
        // The key is kept in the arguments because fragment arguments survive the framework
        // recreating the fragment.
        args.putString("tab_key", tabKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be UniversalSearchHistoryLiveActivity, whose lists, media
        // type and connection this page reads.
        UniversalSearchHistoryLiveActivity activity = (UniversalSearchHistoryLiveActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_universal_search_history_live, container, false);
        String tabKey = getArguments().getString("tab_key");
        if (tabKey.equals("Clear")) {
            View clearButton = view.findViewById(R.id.btn_clear);
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(v -> {
                AppDatabase database = AppDatabase.getInstance(activity);
                // Any media type other than universal_history clears favourites instead.
                if (activity.mediaType.equals("universal_history")) {
                    database.clearUniversalHistory(activity.connectionInfo.getUid());
                } else {
                    database.clearUniversalFavourites(activity.connectionInfo.getUid());
                }
                // The activity reloads with an empty query once the stored flags have been reset.
                activity.startSearch("");
            });
            return view;
        }
        List<? extends BaseModel> items;
        // 24/7 channels share the live row layout; movies and series switch to the VOD layout
        // below.
        int rowLayout = R.layout.layout_live_channel_item;
        if (tabKey.equals("live")) {
            items = activity.liveList;
        } else if (tabKey.equals("24_7")) {
            items = activity.live247List;
        } else {
            // Every key other than live, 24_7 and movie shows the series list.
            items = tabKey.equals("movie") ? activity.vodList : activity.seriesList;
            rowLayout = R.layout.layout_vod_item;
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter keeps the activity's list itself, not a copy, so rows show that list as it
        // is when they are bound.
        recyclerView.setAdapter(new ItemAdapter(items, rowLayout));
        return view;
    }

    /**
     * Up on the first row moves focus to the tab strip and uses the key up.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Not a Fragment callback, so it acts only when something calls it. selectedPosition is
        // shared by every page, so it reads 0 only while a first row has focus; returning false
        // leaves the key to the caller.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && AppState.selectedPosition == 0) {
            ((UniversalSearchHistoryLiveActivity) getActivity()).tabLayout.requestFocus();
            return true;
        }
        return false;
    }

    static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<? extends BaseModel> items;
        private final int rowLayout;

        ItemAdapter(List<? extends BaseModel> items, int rowLayout) {
            this.items = items;
            this.rowLayout = rowLayout;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
            };
            // Gaining focus stores this row's adapter position and losing it stores -1, so the
            // shared value is 0 only while the first row holds focus.
            row.setOnFocusChangeListener((v, hasFocus) -> AppState.selectedPosition = hasFocus ? holder.getAdapterPosition() : -1);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.txt_name)).setText(items.get(position).name);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
