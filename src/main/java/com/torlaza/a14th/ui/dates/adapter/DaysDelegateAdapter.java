/*
 * Binds event rows for the dates list: each row shows an event's name, an optional date and an
 * optional card image, and today's event has its date in red. Today's day and month are read once,
 * when the delegate is built, and compared on each bind. Tapping a row opens CardsActivity with
 * the event name and a variant suffix. The send button saves the shown card through Image and
 * opens a share chooser.
 */
package com.torlaza.a14th.ui.dates.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torlaza.a14th.R;
import com.torlaza.a14th.common.adapter.ViewType;
import com.torlaza.a14th.common.adapter.ViewTypeDelegateAdapter;
import com.torlaza.a14th.common.models.Event;
import com.torlaza.a14th.ui.utils.Image;
import com.torlaza.a14th.ui.cards.CardsActivity;

import java.util.Calendar;

class DaysDelegateAdapter implements ViewTypeDelegateAdapter {
    /**
     * Day of month and 1-based month at construction time; a delegate kept past midnight keeps
     * comparing against the old day.
     */
    int date, month;

    public DaysDelegateAdapter() {
        Calendar calendar = Calendar.getInstance();
        date = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 makes January 1 and December 12, the scale the
        // winter check below uses.
        month = calendar.get(Calendar.MONTH) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
        return new DaysDelegateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ViewType item) {
        ViewHolder vh = (ViewHolder) holder;
        Event event = (Event) item;

        ImageView card = vh.card;
        TextView date = vh.date;
        TextView name = vh.name;
        Button send = vh.send;

        // Visibility is set in both branches because holders are recycled; without the else, a row
        // with no url would keep the previous event's card and send button.
        if(event.url != null) {
            card.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView).load(event.url).placeholder(R.drawable.placeholder).into(card);
            send.setVisibility(View.VISIBLE);
        } else {
            card.setVisibility(View.GONE);
            send.setVisibility(View.GONE);
        }

        // A day of 0 or less hides the date text, so such events show only their name.
        if(event.day > 0) {
            date.setVisibility(View.VISIBLE);
            date.setText(event.date);
        } else date.setVisibility(View.GONE);
        name.setText(event.name);

        // The local TextView named date shadows the field, hence this.date; the colour is reset to
        // black otherwise so a recycled row does not stay red.
        if(event.day == this.date && event.month == month)
            date.setTextColor(Color.rgb(255, 0, 0));
        else
            date.setTextColor(Color.rgb(0, 0, 0));

        vh.itemView.setOnClickListener(v -> {
            Intent i = new Intent(v.getContext(), CardsActivity.class);
            i.putExtra(CardsActivity.TITLE_EXTRA, event.name);

            // in December through February the everyday greetings open their winter variant
            if(event.isOwn && (month > 11 || month < 3)) {
                // Only own events with one of these eight exact names get the suffix in months 12,
                // 1 and 2; every other case passes an empty string.
                if(event.name.equals("С добрым утром") || event.name.equals("Привет")
                        || event.name.equals("С любовью") || event.name.equals("Отличного настроения")
                        || event.name.equals("Хорошего дня") || event.name.equals("Добрый вечер")
                        || event.name.equals("Спокойной ночи") || event.name.equals("Спасибо")) {
                    i.putExtra(CardsActivity.ATTR_EXTRA, " зимние");

                } else i.putExtra(CardsActivity.ATTR_EXTRA, "");
            } else i.putExtra(CardsActivity.ATTR_EXTRA, "");
            v.getContext().startActivity(i);
        });

        send.setOnClickListener(v -> {
            // Sharing runs only when the ImageView holds some drawable, since save reads the image
            // from it.
            if(card.getDrawable() != null) {
                // Each new Image empties its folder first, so only the latest shared file is kept.
                Image image = new Image(v.getContext());
                image.save(card, event.url).share();
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView card;
        ProgressBar progressBar;
        TextView date, name, errorLoad;
        Button send;

        public ViewHolder(View itemView) {
            super (itemView);
            card = itemView.findViewById(R.id.card);
            progressBar = itemView.findViewById(R.id.progressBar);
            date = itemView.findViewById(R.id.date);
            name = itemView.findViewById(R.id.name);
            errorLoad = itemView.findViewById(R.id.errorLoadCard);
            send = itemView.findViewById(R.id.send);
        }
    }
}
