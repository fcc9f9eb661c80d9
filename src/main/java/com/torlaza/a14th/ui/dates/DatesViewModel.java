/*
 * Loads the dated events and the ads for the dates screen and publishes them through LiveData.
 * getDates starts loadEvents once; it reads cached events from local storage, asks the server for
 * a fresh list using the cached count, and on a good reply replaces the cache. When the server
 * call fails for a reason other than no connection, or its reply does not parse, loadEvents2 falls
 * back to the cache or, when the cache is empty, scrapes holiday pages on a background thread.
 * getAd fetches an ad list once and selects one through a persisted index.
 */
package com.torlaza.a14th.ui.dates;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torlaza.a14th.common.Result;
import com.torlaza.a14th.common.models.Ad;
import com.torlaza.a14th.common.models.Event;
import com.torlaza.a14th.common.utils.AdUtil;
import com.torlaza.a14th.ui.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DatesViewModel extends ViewModel {

    Context context;
    /**
     * Latest snapshot of stored events. Each loading path reassigns it before posting, and the
     * error handlers read it to choose between showing the cache and reporting an error.
     */
    RealmResults<Event> list;

    MutableLiveData<Result<RealmResults<Event>>> dates;
    MutableLiveData<Result<RealmResults<Event>>> events;
    /**
     * ads holds the whole fetched list, while ad is the single pick exposed to observers. Both are
     * created together on the first getAd call.
     */
    MutableLiveData<List<Ad>> ads;
    MutableLiveData<Ad> ad;

    private String TAG = "daysvm1";

    /**
     * The latest context is kept, so a recreated Activity replaces the old one. It must be an
     * Activity, because loadEvents2 casts it.
     */
    public DatesViewModel init(Context context) {
        this.context = context;
        return this;
    }

    public LiveData<Result<RealmResults<Event>>> getDates() {
        // Created lazily, so loading starts only on the first call. Later calls, such as after
        // fragment recreation, return the same LiveData without fetching again.
        if (dates == null) {
            dates = new MutableLiveData<>();
            loadEvents();
        }
        return dates;
    }

    public LiveData<Ad> getAd() {
        if (ads == null) {
            ads = new MutableLiveData<>();
            ad = new MutableLiveData<>();
            loadNative();
        }
        // Before the list arrives this returns the still-empty ad LiveData, which loadNative fills
        // once its response comes in.
        return nextAd();
    }

    /**
     * Takes the stored index, resets it to 0 when out of range, and steps once past an entry whose
     * url contains this app's package, wrapping to 0 at the end. Example: with 3 ads and a stored
     * index of 2 pointing at this app's own entry, ind becomes 3, wraps to 0, and 0 is saved.
     */
    LiveData<Ad> nextAd() {
        List<Ad> list = ads.getValue();
        if (list == null) return ad;

        int ind = AdUtil.getAdInd();
        if (ind < 0 || ind >= list.size()) ind = 0;
        // skip the ad for this app itself
        if (list.get(ind).url.contains("com.torlaza.a14th"))
            ind++;
        if (ind >= list.size()) ind = 0;

        AdUtil.setAdInd(ind);
        ad.setValue(list.get(ind));
        return ad;
    }


    public void loadEvents() {
        list = Event.get();

        RequestQueue queue = Volley.newRequestQueue(context);
        // The cached count is sent with the request. A reply without "result" is handled as having
        // nothing newer, so the cache is posted unchanged.
        String url = Utils.host + "/torlaza/getEvs?count=" + list.size() + "&pkg=com.torlaza.a14th";

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null,
                        response -> {
                            Log.d(TAG, response.toString());
                            try {
                                if (!response.has("result")) {
                                    dates.postValue(new Result<>(list, null));
                                    return;
                                }

                                // Cached events are removed only once the whole reply reads, and
                                // then replaced. A malformed reply is reported, keeps them and is
                                // handled as a server error.
                                JSONArray arr = response.getJSONArray("result");
                                Event.check(arr);
                                Event.deleteAll(false);
                                for (int i = 0; i < arr.length(); i++)
                                    Event.add(arr.getJSONObject(i));

                                list = Event.get();
                                dates.postValue(new Result<>(list, null));
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance()
                                        .recordException(new Exception("DaysParseExc: " + e.toString()));
                                e.printStackTrace();
                                loadEvents2();
                            }
                        }, error -> {
                    // Without a connection the cache is shown when it has events. Only an empty
                    // cache is reported as an error, which makes the fragment show its retry
                    // dialog. Every other error goes to the fallback.
                    if (error instanceof NoConnectionError) {
                        if (list.isEmpty())
                            dates.postValue(new Result<>(list, error));
                        else
                            dates.postValue(new Result<>(list, null));
                    }
                    else loadEvents2();
                });
        queue.add(request);
    }

    void loadEvents2() {
        // A non-empty cache is posted directly. Only an empty one triggers the scrape, which runs
        // off the main thread because Jsoup's connect().get() blocks on network I/O.
        if (!list.isEmpty()) dates.postValue(new Result<>(list, null));
        else
            new Thread(() -> {
                try {
                    parseResp();
                    ((Activity) context).runOnUiThread(() -> {
                        list = Event.get();
                        dates.postValue(new Result<>(list, null));
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // The list is still empty on this path, so the posted result carries the
                    // exception and the fragment shows its retry dialog.
                    dates.postValue(new Result<>(list, e));
                }
            }).start();
    }

    void parseResp() throws IOException {
        Elements elements;
        Event event;
        Document doc;
        String[] seasons = {"zima", "vesna", "leto", "osen"};

        // each paragraph holds one month, starting with December
        for (int i = 0, month = 12; i < 4; i++) {
            doc = Jsoup.connect("http://pozdravkin.com/prazdniki-" + seasons[i]).get();
            elements = doc.select(".dsn_center_block1_content table td p:nth-child(even)");
            Realm realm = Realm.getDefaultInstance();
            for (Element element : elements) {
                String content = element.html();
                // Splitting on non-breaking-space entities and on any HTML tag turns a paragraph
                // into date and name pieces, with short pieces (under two characters) between
                // them.
                String[] days = content.split("&nbsp;|<(.|\\n)+?>");
                event = new Event();
                // x tells which parity of j holds a date, and each short separator piece flips it.
                // A date piece opens a transaction and creates the event, and the following name
                // piece sets its name and commits. Example: with x = 0, a piece "5 ..." at j = 0
                // creates an event for day 5, and the piece at j = 1 names it and commits.
                for (int j = 0, x = 0; j < days.length; j++) {

                    if (days[j].length() < 2) {
                        if (x == 1) x = 0;
                        else x = 1;
                    } else {
                        if (days[j].startsWith(" "))
                            days[j] = days[j].replaceFirst(" ", "");

                        if (j % 2 == x) {
                            realm.beginTransaction();
                            event = realm.createObject(Event.class);
                            // Ids are assigned as the current stored maximum plus one.
                            event.id = realm.where(Event.class).max("id").intValue() + 1;
                            event.month = month;
                            event.day = Integer.parseInt(days[j].split(" ")[0]);
                            event.setIndex();
                            event.date = days[j];
                            event.isOwn = false;
                        } else {
                            event.name = days[j];
                            realm.commitTransaction();
                        }
                    }
                }
                if (month == 12) month = 1;
                else month++;
            }
            // Each page uses its own Realm instance on the worker thread, closed once that page's
            // paragraphs are stored.
            realm.close();
        }
    }

    void loadNative() {
        RequestQueue queue = Volley.newRequestQueue(context);
        // The stored ad index is sent with the request. A failed request is ignored, which leaves
        // the ad LiveData without a value.
        int i = AdUtil.getAdInd();

        String url = Utils.host + "/torlaza/adv/get?adIndex=" + i + "&pkg=com.torlaza.a14th";
        JsonArrayRequest request =
                new JsonArrayRequest(Request.Method.GET, url, null,
                        response -> {
                            try {
                                JSONObject object;
                                List<Ad> list = new ArrayList<>();
                                for (int j = 0; j < response.length(); j++) {
                                    object = response.getJSONObject(j);
                                    Ad ad = new Ad();
                                    ad.text = object.getString("text");
                                    ad.logo = object.getString("logo");
                                    ad.url = object.getString("market");
                                    list.add(ad);
                                }
                                // Volley delivers responses on the main thread, so setValue is
                                // allowed here. nextAd then publishes the first pick to observers
                                // already attached through getAd.
                                ads.setValue(list);
                                nextAd();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                });
        queue.add(request);
    }
}
