/*
 * Tests, under Robolectric, how cards are opened, shown and shared, with AppTest's server
 * answering the card requests. Each test builds its activities directly and reads what they
 * started from the shadows' started-activity queues. Waits run through waitFor, because Volley and
 * Glide answer asynchronously. Colours are checked at an image's centre pixel, and shares through
 * the content URI in a chooser intent.
 */
package com.torlaza.a14th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaza.a14th.common.models.Event;
import com.torlaza.a14th.ui.cards.CardsActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class CardsTest extends AppTest {
    /**
     * The tests expect the server to answer with images at these addresses; the red one has centre
     * pixel rgb(200, 40, 40) and the green one rgb(40, 160, 60).
     */
    static final String RED = "http://events.example/cards/red.png";
    static final String GREEN = "http://events.example/cards/green.png";
    static final String BLUE = "http://events.example/cards/blue.png";

    static CardsActivity cards(Intent intent) {
        return Robolectric.buildActivity(CardsActivity.class, intent).setup().get();
    }

    static RecyclerView cardList(CardsActivity activity) {
        // CardsActivity sets its RecyclerView as the content view, so the list is the only child
        // of android.R.id.content.
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static CardActivity card(String url, String url2, String name) {
        return Robolectric.buildActivity(CardActivity.class, new Intent()
                .putExtra(CardActivity.URL_EXTRA, url).putExtra(CardActivity.URL2_EXTRA, url2)
                .putExtra(CardActivity.DAY_TITLE_EXTRA, name)).setup().get();
    }

    /** Waits until the image view shows a loaded image of that colour. */
    static void assertShows(int colour, ImageView image) {
        // Until Glide finishes, the view holds the placeholder, which is not compared.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && colour(image) == colour);
    }

    static int colour(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Reading the centre pixel ignores any border or scaling at the edges.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The image that a share chooser started by activity hands on, as a content URI of the provider. */
    static Uri sharedUri(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next
        // started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the image travels in that
        // intent's EXTRA_STREAM.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority must match the app's FileProvider, or the receiving app cannot open the
        // file.
        assertEquals("com.torlaza.a14th.provider", uri.getAuthority());
        return uri;
    }

    @Test
    public void rowTapOpensCardsAndSendSharesTheCard() {
        MainActivity main = start();
        // Rows read "date name", as built by AppTest.text.
        row(list(main), "9 мая День Победы").performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CardsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("День Победы", opened.getStringExtra(CardsActivity.TITLE_EXTRA));
        // This holiday passes an empty attribute, so the search is the bare name.
        assertEquals("", opened.getStringExtra(CardsActivity.ATTR_EXTRA));

        CardsActivity cards = cards(opened);
        assertEquals("День Победы", cards.getTitle().toString());
        RecyclerView list = cardList(cards);
        // One child means the server returned exactly one card for "День Победы".
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent full = shadowOf(cards).getNextStartedActivity();
        assertEquals(RED, full.getStringExtra(CardActivity.URL_EXTRA));
        // For this card, the server gives the same address as url and staticUrl.
        assertEquals(RED, full.getStringExtra(CardActivity.URL2_EXTRA));
        assertEquals("День Победы", full.getStringExtra(CardActivity.DAY_TITLE_EXTRA));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.equals("CARD_CATEG_День_Победы")));

        CardActivity card = Robolectric.buildActivity(CardActivity.class, full).setup().get();
        assertShows(Color.rgb(200, 40, 40), card.findViewById(R.id.card));
        card.findViewById(R.id.sendBtn).performClick();
        sharedUri(card);
        // Sending also stores the card's address on the holiday's event.
        assertEquals(RED, Event.get().stream().filter(e -> e.name.equals("День Победы")).findFirst().get().url);
    }

    @Test
    public void rowWithStoredCardShowsItAndShares() {
        MainActivity main = start();
        Event.saveUrl("День Победы", GREEN);
        // After saveUrl the list is redrawn, so the row binds with its stored card.
        list(main).getAdapter().notifyDataSetChanged();
        View row = row(list(main), "9 мая День Победы");
        assertEquals(View.VISIBLE, row.findViewById(R.id.send).getVisibility());
        assertShows(Color.rgb(40, 160, 60), row.findViewById(R.id.card));
        row.findViewById(R.id.send).performClick();
        // The share is started by MainActivity, which holds the list.
        sharedUri(main);
    }

    @Test
    public void everydayGreetingAsksForWinterCardsInWinter() throws Exception {
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Months are counted from 1 here, so winter is December, January and February; in
        // February, month 2 gives winter.
        boolean winter = month > 11 || month < 3;
        // The fixed date of 1 March makes the row read "1.3", from AppTest.addEvent's "day.month"
        // text.
        addEvent(100, "С добрым утром", new java.util.GregorianCalendar(2026, Calendar.MARCH, 1)).isOwn = true;

        MainActivity main = start();
        row(list(main), "1.3 С добрым утром").performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(winter ? " зимние" : "", opened.getStringExtra(CardsActivity.ATTR_EXTRA));

        RecyclerView list = cardList(cards(opened));
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // The list's context is the CardsActivity that holds it, and that activity started
        // CardActivity.
        Intent full = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        // The winter search is answered with the blue card, the plain one with the green card.
        assertEquals(winter ? BLUE : GREEN, full.getStringExtra(CardActivity.URL_EXTRA));
    }

    @Test
    public void failedCardRequestSaysNoConnection() {
        // Going offline before the activity is built makes its only request fail.
        goOffline();
        cards(new Intent().putExtra(CardsActivity.TITLE_EXTRA, "День Победы"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Нет соединения с интернетом!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardFallsBackToSecondUrl() {
        // The first address does not load, so the image comes from the second.
        CardActivity card = card("http://events.example/cards/none.png", GREEN, "День Победы");
        assertShows(Color.rgb(40, 160, 60), card.findViewById(R.id.card));
    }
}
