/*
 * Supplies the placeholder row shown while events load: it inflates item_loading into a holder
 * with no fields. Binding does nothing because the placeholder carries no data.
 */
package com.torlaza.a14th.ui.dates.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaza.a14th.R;
import com.torlaza.a14th.common.adapter.ViewType;
import com.torlaza.a14th.common.adapter.ViewTypeDelegateAdapter;

class LoadingDelegateAdapter implements ViewTypeDelegateAdapter {

    @Override
    public LoadingDelegateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
        return new LoadingDelegateAdapter.ViewHolder(view);
    }

    /**
     * Left empty because the layout is static; item is ignored, so any ViewType is accepted.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ViewType item) {
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super (itemView);
        }
    }
}
