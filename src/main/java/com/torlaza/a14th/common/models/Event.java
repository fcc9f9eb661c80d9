/*
 * Keeps events in the default Realm and lets them move between screens as Parcelables. loadEvs
 * fetches dated events with a Volley GET request, validates every entry, then replaces the stored
 * non-own dated events; add inserts a single entry of the same shape. Undated events form the list
 * getOwn returns, which it seeds from the R.array.evs strings when none exist, and addSavedFromOld
 * moves entries from the "days" preference into Realm. get, getById and getOwn return live Realm
 * results and leave their instance open, because closing it would make those results unusable; the
 * other methods close it before returning.
 */
package com.torlaza.a14th.common.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torlaza.a14th.NewEvent;
import com.torlaza.a14th.R;
import com.torlaza.a14th.common.adapter.AdapterConsts;
import com.torlaza.a14th.common.adapter.ViewType;
import com.torlaza.a14th.ui.utils.Utils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event extends RealmObject implements Parcelable, ViewType{
    /**
     * The server supplies the id for fetched events; local events take the highest stored id plus
     * one.
     */
    public int id;
    public int month;
    public int day;
    /**
     * Sort key for get; setIndex fills it with a zero-padded month followed by a zero-padded day.
     */
    public String index;
    public String name;
    /**
     * Null for the events getOwn returns; get and deleteAll only touch events where it is set.
     */
    public String date;
    public boolean isOwn;
    /**
     * Realm field names used in queries; each must match the field it names, or Realm rejects the
     * query.
     */
    public static String DATE_FIELD = "date";
    static String NAME_FIELD = "name";
    public static String IS_OWN_FIELD = "isOwn";
    public static String INDEX_FIELD = "index";
    static String MONTH_FIELD = "month";
    /**
     * Set later by saveUrl, which finds the event by name; fetching never sets it.
     */
    public String url;

    /**
     * Inserts one fetched entry as a non-own event inside its own transaction; check validates the
     * same keys.
     */
    public static void add(JSONObject data) throws JSONException {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Event ev = realm.createObject(Event.class);
        ev.id = data.getInt("id");
        ev.date = data.getString("date");
        ev.name = data.getString("name");
        ev.day = data.getInt("day");
        ev.month = data.getInt("month");
        ev.index = data.getString("index_date");
        ev.isOwn = false;
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Throws, before anything is stored, where an event of a reply lacks a field that add reads or
     * holds it in another type.
     */
    public static void check(JSONArray evs) throws JSONException {
        for (int i = 0; i < evs.length(); i++) {
            JSONObject data = evs.getJSONObject(i);
            data.getInt("id"); data.getString("date"); data.getString("name");
            data.getInt("day"); data.getInt("month"); data.getString("index_date");
        }
    }

    /**
     * Returns null when no event has this id; the instance stays open so the returned object
     * remains usable.
     */
    public static Event getById(int id) {
        Realm realm = Realm.getDefaultInstance();

        return realm.where(Event.class).equalTo("id", id).findFirst();
    }

    /**
     * Index strings are zero-padded, so their text order is calendar order: "0105" sorts before
     * "1231".
     */
    public static RealmResults<Event> get() {
        Realm realm = Realm.getDefaultInstance();

        return realm.where(Event.class).isNotNull(DATE_FIELD).sort(INDEX_FIELD).findAll();
    }
    public Event() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a change to one side must
     * also be made to the other.
     */
    protected Event(Parcel in) {
        id = in.readInt();
        month = in.readInt();
        day = in.readInt();
        index = in.readString();
        name = in.readString();
        date = in.readString();
        isOwn = in.readByte() != 0;
        url = in.readString();
    }


    /**
     * The count goes into the query string, and the reply is handled asynchronously in the
     * callback, so the caller gets no result and no signal when loading ends.
     */
    static void loadEvs(Fragment fragment, int count) {
        RequestQueue queue = Volley.newRequestQueue(fragment.getContext());
        String url = "http://events.example/api/torlaza/getEvs?count=" + count + "&pkg=com.torlaza.a14th";

        // Request a JSON object response from the provided URL.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {

                    try {
                        // A reply that carries a "response" key is ignored, and the stored events
                        // stay as they were.
                        if(response.has("response")) {
                            return;
                        }

                        JSONArray evs = response.getJSONArray("result");
                        // Validation runs before deleteAll, so a malformed reply throws here and
                        // the previous events survive instead of being wiped and only partly
                        // refilled.
                        check(evs);
                        deleteAll(false);
                        Realm realm = Realm.getDefaultInstance();

                        for(int i = 0; i < evs.length(); i++) {
                            JSONObject res = evs.getJSONObject(i);
                            realm.beginTransaction();
                            Event ev = realm.createObject(Event.class);
                            ev.id = res.getInt("id");
                            ev.date = res.getString("date");
                            ev.name = res.getString("name");
                            ev.day = res.getInt("day");
                            ev.month = res.getInt("month");
                            ev.index = res.getString("index_date");
                            ev.isOwn = false;
                            realm.commitTransaction();
                        }
                        realm.close();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {

        });

        queue.add(jsonRequest);
    }

    /**
     * Deletes only dated events whose isOwn matches. Undated events from getOwn are kept either
     * way, so deleteAll(false) clears fetched events and leaves migrated own ones.
     */
    public static void deleteAll(boolean isOwn) {
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        RealmResults<Event> deletable = realm.where(Event.class).equalTo(IS_OWN_FIELD, isOwn).isNotNull(DATE_FIELD)
                .findAll();
        deletable.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    public static RealmResults<Event> getOwn(Context context) {
        Resources res = context.getResources();
        Realm realm = Realm.getDefaultInstance();

        RealmResults<Event> rs = realm.where(Event.class).isNull(DATE_FIELD).findAll();

        Event ev;

        // Seeding happens only when no undated event exists; once every such event is deleted, the
        // next call seeds the array again.
        if(rs.isEmpty()) {
            String[] a = res.getStringArray(R.array.evs);
            for(int i = 0; i < a.length; i++) {
                realm.beginTransaction();
                ev = realm.createObject(Event.class);
                // The new object is already stored with id 0 when max runs, so an empty Realm
                // yields id 1; with ids 5 and 12 present, the new id is 13.
                ev.id = realm.where(Event.class).max("id").intValue()+1;
                ev.isOwn = true;
                ev.name = a[i];
                realm.commitTransaction();
            }
        }

        rs = realm.where(Event.class).isNull(DATE_FIELD).findAll();
        return rs;
    }

    /**
     * Moves events saved as a JSON array under the "days" preference into Realm as own events; the
     * default "[]" means a missing key adds nothing.
     */
    public static void addSavedFromOld(Context context) {
        Resources res = context.getResources();
        SharedPreferences pref = Utils.getPref(context);
        JSONArray events;
        Realm realm = Realm.getDefaultInstance();
        Event ev;
        JSONObject jsonO;

        try {
            events = new JSONArray(pref.getString("days", "[]"));

            for(int i = 0; i < events.length(); i++) {
                jsonO = events.getJSONObject(i);

                realm.beginTransaction();
                ev = realm.createObject(Event.class);
                // Uses the same next-id rule as getOwn: the highest stored id plus one.
                ev.id = realm.where(Event.class).max("id").intValue()+1;
                ev.isOwn = true;
                ev.name = jsonO.getString("event_name");

                // Entries with a day of zero or less stay undated, so getOwn lists them. A day of
                // 7 in month 3 gets index "0307" and a date of 7, a space and the month name from
                // NewEvent.getMonthName.
                if(jsonO.getInt("event_day") > 0) {
                    ev.day = jsonO.getInt("event_day");
                    ev.month = jsonO.getInt("event_month");
                    ev.setIndex();
                    ev.date = ev.day + " " + NewEvent.getMonthName(ev.month, res);
                }
                realm.commitTransaction();
            }

            // The key is removed only after every entry was read; a JSONException skips this line
            // and keeps the key.
            pref.edit().remove("days").apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        realm.close();
    }

    public static void delete(int id) {
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        Event ev = realm.where(Event.class).equalTo("id", id).findFirst();
        ev.deleteFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeString(index);
        dest.writeString(name);
        dest.writeString(date);
        // isOwn is written as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isOwn ? 1 : 0));
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Pads month and day to two digits each: month 12 with day 5 gives "12" + "05" = "1205", and
     * month 3 with day 14 gives "0314".
     */
    public void setIndex() {
        String a = month > 9 ? String.valueOf(month) : "0" + month;
        String b = day > 9 ? String.valueOf(day) : "0" + day;
        index = a + b;
    }

    /**
     * Sets url on the first event whose name matches exactly; when nothing matches, the Realm is
     * closed and nothing changes.
     */
    public static void saveUrl(String name, String url) {
        Realm realm = Realm.getDefaultInstance();

        Event ev = realm.where(Event.class).equalTo(NAME_FIELD, name).findFirst();

        if(ev == null) {
            realm.close();
            return;
        }

        realm.beginTransaction();
        ev.url = url;
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Android rebuilds events from parcels through this, using the Parcel constructor.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Lets a mixed list tell events apart from Ad items, which report AD.
     */
    @Override
    public int getViewType() {
        return AdapterConsts.EVENTS;
    }
}
