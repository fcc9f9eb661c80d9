/*
 * Holds the views of one item_day row, so the adapter can bind an event's date, name and card
 * image, plus the optional ad block, without repeated lookups. The constructor also installs a
 * context menu with edit and delete entries, which appears when the adapter calls openContextMenu
 * on a long press.
 */
package com.torlaza.a14th;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class CardItem extends RecyclerView.ViewHolder {
    ImageView card, adsLogo;
    ProgressBar progressBar;
    TextView date, name, errorLoad, adsText;
    Button preview, send, adsBtn;
    CardView nativeAds;

    public CardItem(View i){
        super(i);
        card = i.findViewById(R.id.card);
        progressBar = i.findViewById(R.id.progressBar);
        date = i.findViewById(R.id.date);
        name = i.findViewById(R.id.name);
        errorLoad = i.findViewById(R.id.errorLoadCard);
        preview = i.findViewById(R.id.previewBtn);
        send = i.findViewById(R.id.send);
        nativeAds = i.findViewById(R.id.nativeAds);
        adsLogo = i.findViewById(R.id.logo);
        adsText = i.findViewById(R.id.text);
        adsBtn = i.findViewById(R.id.adsBtn);

        i.setOnCreateContextMenuListener((contextMenu, v, menuInfo) -> {
            contextMenu.add("Изменить");
            contextMenu.add("Удалить");
        });
    }
}
