/*
 * Contract for one view type: it creates a holder for a parent and binds one ViewType item into
 * it.
 */
package com.torlaza.a14th.common.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewTypeDelegateAdapter {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(RecyclerView.ViewHolder holder, ViewType item);
}
