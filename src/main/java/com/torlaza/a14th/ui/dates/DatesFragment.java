/*
 * Shows a scrolling list of dated events, fed by an activity-scoped view model whose LiveData
 * delivers either the events or a load error. onCreateView builds the list and starts observing.
 * setAdapter either opens a retry dialog or fills the adapter and calls scrollTo. scrollTo jumps
 * to the first event on or after today, then requests an ad for that position and may show a
 * one-time consent dialog. scrollIndex is shared with onActivityResult, which reloads events after
 * request 3 and returns to the same position.
 */
package com.torlaza.a14th.ui.dates;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaza.a14th.R;
import com.torlaza.a14th.common.Result;
import com.torlaza.a14th.common.models.Event;
import com.torlaza.a14th.common.utils.AdUtil;
import com.torlaza.a14th.ui.dates.adapter.DaysAdapter;
import com.torlaza.a14th.ui.utils.Utils;

import io.realm.RealmResults;

import java.io.File;
import java.util.Calendar;

public class DatesFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    DatesViewModel model;
    DaysAdapter adapter;
    ProgressBar progress;
    SharedPreferences pref;

    RealmResults<Event> events;
    /**
     * Position of the first upcoming event found by scrollTo. It stays 0 when none is found, and
     * is reused both as the ad slot and as the restore target.
     */
    int scrollIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day, container, false);
        init(view);

        // The ViewModel is scoped to the activity, so loaded dates survive fragment recreation.
        // The latest activity passed to init is kept.
        model = new ViewModelProvider(getActivity()).get(DatesViewModel.class);
        // init must run before getDates, because the first getDates call starts loadEvents, which
        // needs the stored context for its request queue.
        model.init(getActivity()).getDates().observe(getViewLifecycleOwner(), this::setAdapter);

        // A path saved under "delCard" names a file to remove. It is deleted here if it still
        // exists, while the preference entry itself is left in place.
        String delCard = pref.getString("delCard", null);
        if (delCard != null && new File(delCard).exists())
            new File(delCard).delete();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on request 3 with RESULT_OK. It re-reads events from local storage and
        // restores the last scroll target.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {

            events = Event.get();
            adapter.addEvents(events);
            layoutManager.scrollToPositionWithOffset(scrollIndex, 20);
        }
    }

    /**
     * Sets up an empty adapter and layout manager before any data arrives, so setAdapter and
     * onActivityResult can use them later.
     */
    void init(View view) {
        progress = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.cardsList);
        layoutManager = new LinearLayoutManager(getContext());
        pref = Utils.getPref(getContext());
        adapter = new DaysAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    void setAdapter(Result<RealmResults<Event>> result) {

        // On error the progress bar stays visible. The dialog's retry calls loadEvents, which
        // posts to the same dates LiveData, so this method runs again with the new result.
        if (result.error != null) {
            showConnMsg();
            return;
        }

        progress.setVisibility(View.GONE);
        // An empty list leaves the adapter untouched and skips scrollTo, so neither the ad request
        // nor the consent dialog happens.
        if (result.data.isEmpty()) return;
        adapter.addEvents(result.data);
        scrollTo(result.data);
    }

    void scrollTo(RealmResults<Event> events) {

        Calendar calendar = Calendar.getInstance();
        int curDay = calendar.get(Calendar.DATE);
        // Calendar months are zero-based, so one is added to compare with event months numbered 1
        // to 12.
        int curMonth = calendar.get(Calendar.MONTH) + 1;

        Event event;
        // The first matching event wins. Example: on 5 March (curMonth 3), an event on 10 March
        // matches the first clause and one on 1 April matches the second, while one on 2 March
        // matches neither. If no event matches, nothing scrolls and scrollIndex keeps its previous
        // value.
        for (int i = 0; i < events.size(); i++) {
            event = events.get(i);
            if ((event.day >= curDay && event.month == curMonth) || event.month > curMonth) {
                scrollIndex = i;
                layoutManager.scrollToPositionWithOffset(i, 20);
                break;
            }
        }
        // Each ad value the model publishes is inserted at scrollIndex, beside the first upcoming
        // event.
        model.getAd().observe(this, ad -> adapter.addAd(ad, scrollIndex));
        showGDPRDialog();
    }

    void showConnMsg() {
        new AlertDialog.Builder(getContext())
                .setMessage("Нет соединения с интернетом!")
                .setPositiveButton("Попробовать ещё раз",
                        (dialog, which) -> model.loadEvents())
                .setCancelable(false)
                .create().show();
    }

    void showGDPRDialog() {
        // The flag is set before the dialog opens, so it appears at most once. Only accepting
        // starts the ads.
        if (AdUtil.isGDPRShown()) return;

        AdUtil.setGDPRShown();
        DialogInterface.OnClickListener listener = (dialog, pos) -> {
            AdUtil.initAd(getActivity());
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("В связи с вступлением в силу нового закона о защите пользовательских данных необходимо ваше согласие на хранение личной информации с целью её нераспространения")
                .setPositiveButton("ПРИНИМАЮ", listener)
                .setNegativeButton("ОТМЕНА", null)
                .setCancelable(false)
                .create().show();
    }
}
