/*
 * Shows one greeting card image full screen and shares card images through the system chooser.
 * onCreate loads the primary URL with a placeholder thumbnail and falls back to the second URL if
 * that load fails. The send button records the URL and passes the shown image to Image for
 * sharing. The static helpers offer two more paths: sendCard writes an ImageView's bitmap to a
 * JPEG and shares it, while getFile downloads a URL on a worker thread, saveFile copies the
 * download to a .gif file and sendCard2 shares that file. Both share methods build the chooser the
 * same way, with a DayReceiver broadcast as the chooser callback where the platform supports it.
 */
package com.torlaza.a14th;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.torlaza.a14th.common.models.Event;
import com.torlaza.a14th.ui.utils.Image;
import com.torlaza.a14th.ui.utils.Utils;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutionException;

public class CardActivity extends AppCompatActivity {
    /**
     * Intent extra keys for the primary image URL, the fallback URL and the title that
     * Event.saveUrl stores the URL under.
     */
    public static String URL_EXTRA = "URL_EXTRA";
    public static String URL2_EXTRA = "URL2_EXTRA";
    public static String DAY_TITLE_EXTRA = "dayTitle";

    String url, url2, name;
    Context cx;
    ProgressBar progress;
    PhotoView card;
    FloatingActionButton sendBtn;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        getSupportActionBar().hide();

        // Extras that are not supplied stay null; CardsListAdapter's preview sets only URL_EXTRA
        // and the title, so its fallback request has no URL.
        url = getIntent().getStringExtra(URL_EXTRA);
        url2 = getIntent().getStringExtra(URL2_EXTRA);
        name = getIntent().getStringExtra(DAY_TITLE_EXTRA);
        cx = getApplicationContext();
        progress = findViewById(R.id.progress);
        card = findViewById(R.id.card);
        sendBtn = findViewById(R.id.sendBtn);
        pref = Utils.getPref(cx);

        // The placeholder drawable shows while the main URL loads; url2 is requested into the same
        // view only if that load fails.
        Glide.with(this)
                .load(url)
                .thumbnail(Glide.with(this).load(R.drawable.placeholder))
                .error(Glide.with(card).load(url2))
                .into(card);

        // The URL is recorded under the day title before the displayed image is saved and shared.
        sendBtn.setOnClickListener(v -> {
            Event.saveUrl(name, url);
            new Image(this).save(card, url).share();
        });
    }

    /**
     * The view must hold a BitmapDrawable. Any other drawable, or a failed write, throws inside
     * the try, and the share is skipped without notice.
     */
    static void sendCard(ImageView imageView, Context cx){
        String folder_main = "cards";
        String extPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + folder_main + "/";
        // Naming the file by the current millisecond gives each export its own file in the cards
        // folder.
        String mypath= extPath + System.currentTimeMillis() +".jpg";

        File f = new File(extPath);
        if (f.exists()) f.delete();
        f.mkdirs();
        try {
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            try (FileOutputStream out = new FileOutputStream(mypath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }

            Intent sendInt = new Intent(android.content.Intent.ACTION_SEND);
            // This broadcast to DayReceiver serves as the chooser callback; FLAG_UPDATE_CURRENT
            // makes every share reuse one PendingIntent.
            PendingIntent mapIntent = PendingIntent.getBroadcast(cx, 0,
                    new Intent(cx, DayReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

            sendInt.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(cx,
                    cx.getPackageName() + ".provider", new File(mypath))
                    : Uri.fromFile(new File(mypath)));
            sendInt.setType("image/jpg");

            // The chooser overload that takes an IntentSender exists from API 22, so older devices
            // get a chooser without the callback.
            cx.startActivity(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    ? Intent.createChooser(sendInt,"Отправить через...", mapIntent.getIntentSender())
                    : Intent.createChooser(sendInt, "Отправить через..."));
        } catch (Exception e) {}
    }

    /**
     * Glide's submit().get() blocks until the download finishes, so it runs on a new thread. If
     * the download is interrupted or fails, the error is only printed and nothing is shared.
     */
    static void getFile(Context cx, String URL){
        new Thread(() -> {
            try {
                File file = Glide.with(cx)
                        .downloadOnly()
                        .load(URL)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();

                saveFile(cx, URL, file);

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }).start();
    }

    static void saveFile(Context cx, String URL, File file){
        // The copy is named by the current millisecond with a .gif extension, and mkdir creates
        // only the last folder level.
        String mypath = "sdcard/cards/" + System.currentTimeMillis() + ".gif";
        new File("sdcard/cards/").mkdir();

        File f = new File(mypath);
        if (f.exists()) f.delete();
        try {
            try (FileChannel sourceChannel = new FileInputStream(file).getChannel();
                 FileChannel destinationChannel = new FileOutputStream(f).getChannel()) {
                // Copies the whole cached file, from position 0 up to its size, in one transfer;
                // both channels close when the block ends.
                destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
            }

           // Sharing happens only after the copy succeeds; any exception skips it without notice.
           sendCard2(cx, mypath);

        } catch (Exception e) {

        }
    }

    /**
     * Shares the file at the given path the same way sendCard does, but with an app-specific MIME
     * type instead of an image type.
     */
    static void sendCard2(Context cx, String mypath){
            Intent sendInt = new Intent(android.content.Intent.ACTION_SEND);
            PendingIntent mapIntent = PendingIntent.getBroadcast(cx, 0,
                    new Intent(cx, DayReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

            sendInt.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(cx,
                    cx.getPackageName() + ".provider", new File(mypath))
                    : Uri.fromFile(new File(mypath)));
            sendInt.setType("application/com.torlaza.a14th");

            cx.startActivity(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    ? Intent.createChooser(sendInt,"Отправить через...", mapIntent.getIntentSender())
                    : Intent.createChooser(sendInt, "Отправить через..."));

    }
}
