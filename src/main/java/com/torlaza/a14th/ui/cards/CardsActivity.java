/*
 * Shows the server's greeting cards for one holiday as a vertical list of images, and opens a
 * tapped card full screen. onCreate reads the holiday name and optional attribute, then builds the
 * list in code. loadCards asks the server with a Volley GET and appends each returned card to the
 * shared cards list, which the adapter reads. A tap logs an analytics event and starts
 * CardActivity with both image addresses.
 */
package com.torlaza.a14th.ui.cards;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.torlaza.a14th.CardActivity;
import com.torlaza.a14th.R;
import com.torlaza.a14th.common.models.Card;
import com.torlaza.a14th.ui.utils.Firebase;
import com.torlaza.a14th.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's cards for one holiday: TITLE_EXTRA is its name, ATTR_EXTRA (" зимние" or none) is
 * appended to the name asked for. A card opens full screen in CardActivity.
 */
public class CardsActivity extends AppCompatActivity {
    public static final String TITLE_EXTRA = "TITLE_EXTRA";
    public static final String ATTR_EXTRA = "ATTR_EXTRA";

    /**
     * The holiday name is used as the title, as the analytics label and as the day title passed to
     * CardActivity.
     */
    String name;
    /**
     * Filled by loadCards and read by the adapter; both run on the main thread.
     */
    List<Card> cards = new ArrayList<>();
    RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra(TITLE_EXTRA);
        String attr = getIntent().getStringExtra(ATTR_EXTRA);
        setTitle(name);

        // The list is the whole content view, with no layout file.
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CardsAdapter());
        setContentView(list);

        // The attribute is appended as is, so "С добрым утром" with " зимние" searches for "С
        // добрым утром зимние".
        loadCards(attr == null ? name : name + attr);
    }

    void loadCards(String search) {
        // Uri.encode escapes the spaces and Cyrillic letters in the name.
        String url = Utils.host + "/torlaza/getCards?name=" + Uri.encode(search) + "&pkg=com.torlaza.a14th";
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // The reply must be an object with a "result" array. In each entry "url"
                        // and "type" are required and "staticUrl" is optional; optString returns
                        // null when it is absent.
                        JSONArray arr = response.getJSONArray("result");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            Card card = new Card();
                            card.url = object.getString("url");
                            card.type = object.getInt("type");
                            card.staticUrl = object.optString("staticUrl", null);
                            cards.add(card);
                        }
                        // If an entry lacks a required key, the exception is logged and this
                        // refresh is skipped.
                        list.getAdapter().notifyDataSetChanged();
                    } catch (JSONException e) {
                        Firebase.logError(e);
                    }
                }, error -> Toast.makeText(this, "Нет соединения с интернетом!", Toast.LENGTH_LONG).show()));
    }

    void openCard(Card card) {
        // With the name "День Победы", the analytics log reads "CARD_CATEG_День_Победы".
        Firebase.logEvent(Firebase.CARD_CATEG, name);
        startActivity(new Intent(this, CardActivity.class)
                .putExtra(CardActivity.URL_EXTRA, card.url)
                .putExtra(CardActivity.URL2_EXTRA, card.staticUrl)
                .putExtra(CardActivity.DAY_TITLE_EXTRA, name));
    }

    /**
     * Each row is a bare ImageView of full width. With adjustViewBounds and WRAP_CONTENT, its
     * height follows the image's aspect ratio.
     */
    class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            image.setAdjustViewBounds(true);
            // ViewHolder is abstract, so an empty anonymous subclass is enough here.
            return new RecyclerView.ViewHolder(image) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Card card = cards.get(position);
            // The placeholder shows while the image loads. If the main address fails, the error
            // request loads staticUrl into the same view instead.
            Glide.with(holder.itemView).load(card.url).placeholder(R.drawable.placeholder)
                    .error(Glide.with(holder.itemView).load(card.staticUrl))
                    .into((ImageView) holder.itemView);
            // The listener is set again on each bind, so a recycled row opens the card now bound
            // to it.
            holder.itemView.setOnClickListener(v -> openCard(card));
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
