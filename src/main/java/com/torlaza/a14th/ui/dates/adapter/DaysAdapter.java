package com.torlaza.a14th.ui.dates.adapter;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaza.a14th.common.adapter.AdapterConsts;
import com.torlaza.a14th.common.adapter.ViewType;
import com.torlaza.a14th.common.adapter.ViewTypeDelegateAdapter;
import com.torlaza.a14th.common.models.Ad;
import com.torlaza.a14th.common.models.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with several row types. Each item's getViewType picks the delegate that creates and binds
 * its row.
 */
public class DaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ViewType> items;
    private SparseArrayCompat<ViewTypeDelegateAdapter> delegateAdapters = new SparseArrayCompat<>();
    public static int position;

    public DaysAdapter() {
        delegateAdapters.put(AdapterConsts.LOADING, new LoadingDelegateAdapter());
        delegateAdapters.put(AdapterConsts.EVENTS, new DaysDelegateAdapter());
        delegateAdapters.put(AdapterConsts.AD, new AdDelegateAdapter());

        items = new ArrayList<>();

        // placeholder item shown until events are loaded
        items.add(() -> AdapterConsts.LOADING);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only LOADING, EVENTS and AD have delegates here. Any other view type yields null from
        // get.
        return delegateAdapters.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegateAdapters.get(getItemViewType(position)).onBindViewHolder(holder, items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public void addEvents(List<Event> data) {
        // The loading placeholder, or the events shown before, are swapped for the loaded events;
        // an ad already placed keeps its position.
        List<ViewType> old = new ArrayList<>(items);
        items.clear();
        items.addAll(data);
        for (int i = 0; i < old.size(); i++)
            if (old.get(i) instanceof Ad && i <= items.size()) items.add(i, old.get(i));
        notifyDataSetChanged();
    }

    /**
     * pos indexes the list as it is before the insert, and must lie in 0..size(). A null ad, or one
     * already listed, leaves the list unchanged.
     */
    public void addAd(Ad ad, int pos) {
        if(ad != null && !items.contains(ad)) {
            items.add(pos, ad);
            notifyDataSetChanged();
        }
    }
}
