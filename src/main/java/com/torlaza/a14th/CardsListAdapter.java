/*
 * Binds a live list of Realm events to card rows, each showing the event's date, name and
 * downloaded card image. A tap opens CardsActivity after connectivity and permission checks. A
 * long press on an own event stores the row in the static position and opens the context menu.
 * Preview opens CardActivity, and send shares the loaded image. Row 0 can also show an ad block
 * filled from nativeResp. Today's events are highlighted by comparing them with the day and month
 * read in the constructor.
 */
package com.torlaza.a14th;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaza.a14th.common.models.Event;
import com.torlaza.a14th.ui.cards.CardsActivity;
import com.torlaza.a14th.ui.utils.Image;
import com.torlaza.a14th.ui.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.realm.RealmResults;

import java.util.Calendar;

public class CardsListAdapter extends RecyclerView.Adapter<CardItem> {
    RealmResults<Event> events;
    Fragment frg;
    ImageLoader imageLoader;
    MainActivity act;
    /**
     * Static, so the row picked by the last long press can be read through getPosition from any
     * adapter instance once the context menu is open.
     */
    static int position;
    /**
     * Index 0 holds the ad text, 1 the logo URL and 2 the link URL; when this is null, no ad is
     * shown.
     */
    String[] nativeResp;
    int month, day;

    public void setPosition(int p){
        position = p;
    }

    public void setNativeResp(String[] arr){
        nativeResp = arr;
    }

    public int getPosition(){
        return position;
    }

    public CardsListAdapter(Fragment frg, RealmResults<Event> events){
        this.events = events;
        this.frg = frg;
        act = (MainActivity) frg.getActivity();
        imageLoader = ImageLoader.getInstance();

        // Read once, so every row is compared with the date the adapter was built. Calendar.MONTH
        // counts from 0, so 1 is added: March gives 3.
        Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH) + 1;
    }

    @Override
    public CardItem onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_day, viewGroup, false);

        return new CardItem(v);
    }

    @Override
    public void onBindViewHolder(CardItem holder, final int i) {
        ProgressBar progress = holder.progressBar;
        TextView error = holder.errorLoad;
        ImageView card = holder.card;
        TextView date = holder.date;
        TextView name = holder.name;
        Button preview = holder.preview;
        Button send = holder.send;

        Event event = events.get(i);

        // Only the holder at position 0 shows the ad. Because getItemViewType gives each position
        // its own type, that holder is not reused for other rows.
        if (i == 0 && nativeResp != null){
            imageLoader.displayImage(nativeResp[1], holder.adsLogo);
            holder.adsText.setText(nativeResp[0]);
            holder.nativeAds.setVisibility(View.VISIBLE);

            holder.adsBtn.setOnClickListener(v -> {
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                i1.setData(Uri.parse(nativeResp[2]));
                act.startActivity(i1);
            });
        }

        // Events with a day of 0 or less have their date line hidden.
        if (event.day > 0){
            date.setVisibility(View.VISIBLE);
            date.setText(event.date);
        }else{
            date.setVisibility(View.GONE);
        }

        if (event.url != null){
            card.setVisibility(View.VISIBLE);

            // Clears any image from an earlier bind and shows the spinner until the asynchronous
            // load reports back. When url is null, the card view keeps its layout visibility.
            card.setImageResource(0);
            progress.setVisibility(View.VISIBLE);
            imageLoader.loadImage(event.url, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    progress.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progress.setVisibility(View.GONE);
                    card.setImageBitmap(loadedImage);

                    if (error.getVisibility() == View.VISIBLE)
                        error.setVisibility(View.GONE);

                    // Send and preview appear only after a successful load, so the send handler
                    // normally finds a drawable.
                    send.setVisibility(View.VISIBLE);
                    preview.setVisibility(View.VISIBLE);
                }
            });
        }

        name.setText(event.name);

        // Red marks an event that falls on today's day and month; every other event is grey.
        if (event.day == day && event.month == month){
            date.setTextColor(Color.rgb(255, 0, 0));
        }else{
            date.setTextColor(Color.rgb(115, 115, 115));
        }

        holder.itemView.setOnClickListener(v -> {
            // Connectivity is checked first, then permissions. Only when both pass is the name
            // stored in Utils.selName, the ad shown and CardsActivity started with the event name.
            if (!Utils.isOnline(act)){
                Snackbar.make(v, "Нет соединения с интернетом!",
                        Snackbar.LENGTH_LONG).show();
            }else if (!act.getPermissions()) {
                Snackbar.make(v, "Для загрузки открыток необходимо подтвердить разрешения!",
                        Snackbar.LENGTH_LONG).show();
            }else{
                if (error.getVisibility() == View.VISIBLE)
                    error.setVisibility(View.GONE);

                Utils.selName = event.name;
                Utils.showAd(act);
                frg.startActivity(new Intent(frg.getActivity(), CardsActivity.class).putExtra(CardsActivity.TITLE_EXTRA,
                        event.name));
            }
        });

        holder.itemView.setOnLongClickListener(v -> {
            // Only own events allow the menu; others get a toast. The index is stored before the
            // menu opens, and returning true consumes the press so no tap follows.
            if (!event.isOwn){
                Toast.makeText(act, "Действие не поддерживается",
                        Toast.LENGTH_SHORT).show();
            }else{
                setPosition(i);
                act.openContextMenu(v);
            }

            return true;
        });

        // Passes only the primary URL and the title, so CardActivity has no fallback URL.
        preview.setOnClickListener(v -> {
            Intent i1 = new Intent(act, CardActivity.class);
            i1.putExtra(CardActivity.URL_EXTRA, event.url);
            i1.putExtra(CardActivity.DAY_TITLE_EXTRA, event.name);
            act.startActivity(i1);
        });

        send.setOnClickListener(v -> {
            // Does nothing until an image has been set on the card.
            if (card.getDrawable() != null){
                new Image(frg.getContext()).save(card, event.url).share();
            }
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Replaces the whole result set and redraws every row.
     */
    public void addEvents(RealmResults<Event> events){
        this.events = events;
        notifyDataSetChanged();
    }

    /**
     * Returning the position makes every row a distinct view type, so a holder is only reused for
     * the same index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The ID is the index, so it changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
