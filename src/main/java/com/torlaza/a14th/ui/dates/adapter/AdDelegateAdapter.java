/*
 * Renders ad rows for the dates list. onCreateViewHolder inflates item_ad and wraps it in the
 * nested holder. onBindViewHolder fills that holder from an Ad: it loads the logo with Glide, sets
 * the text, and wires the button to open the ad's url with ACTION_VIEW.
 */
package com.torlaza.a14th.ui.dates.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torlaza.a14th.R;
import com.torlaza.a14th.common.adapter.ViewType;
import com.torlaza.a14th.common.adapter.ViewTypeDelegateAdapter;
import com.torlaza.a14th.common.models.Ad;

class AdDelegateAdapter implements ViewTypeDelegateAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
        return new AdDelegateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ViewType item) {

        // Both casts rely on DaysAdapter pairing this delegate only with Ad items and with holders
        // this class created; any other pair throws ClassCastException.
        ViewHolder vh = (ViewHolder) holder;
        Ad ad = (Ad) item;

        Glide.with(vh.itemView).load(ad.logo).into(vh.adsLogo);
        vh.adsText.setText(ad.text);
        // The listener is replaced on every bind, so a recycled holder never opens the previous
        // ad's url.
        vh.adsBtn.setOnClickListener(v -> v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url))));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView adsLogo;
        TextView adsText;
        Button adsBtn;
        CardView nativeAds;

        public ViewHolder(View itemView) {
            super (itemView);
            nativeAds = itemView.findViewById(R.id.nativeAds);
            adsLogo = itemView.findViewById(R.id.logo);
            adsText = itemView.findViewById(R.id.text);
            adsBtn = itemView.findViewById(R.id.adsBtn);
        }
    }
}
