/*
 * Saves the image an ImageView currently shows to a file and offers it to other apps. The
 * constructor picks and empties a storage folder, save writes the drawable as a JPEG or as raw GIF
 * bytes, and share sends that file through a chooser. share must follow save, since it reads the
 * file field that save sets.
 */
package com.torlaza.a14th.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Image {
    private String TAG = "imageUtil1";
    public static String JPG = "jpg";
    public static String GIF = "gif";

    private Context context;
    private File dir;
    private File file;
    private String fname, ftype;

    public Image(Context context) {
        this.context = context;
        // From Android 10 the app-specific external folder is used; older versions use an LC
        // folder at the root of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = this.context.getExternalFilesDir(null);
        } else dir = new File(Environment.getExternalStorageDirectory(), "LC");

        // clear previously shared files
        if(dir.exists()) {
            File[] listOfFiles = dir.listFiles();
            for (File file : listOfFiles) {
                file.delete();
            }
        } else dir.mkdirs();
    }

    public Image save(ImageView image, String name) {
        Drawable d = image.getDrawable();
        // Any drawable other than a BitmapDrawable is taken to be a Glide GifDrawable and saved as
        // gif.
        ftype = d instanceof BitmapDrawable ? JPG : GIF;
        // The name is the current time in milliseconds plus the type, e.g. 123456.jpg.
        fname = System.currentTimeMillis() + "." + ftype;
        file = new File(dir, fname);

        if(ftype.equals(GIF)) saveGif((GifDrawable) d);
        else saveJPG(d);
        return this;
    }

    void saveGif(GifDrawable d) {
        try (FileOutputStream output = new FileOutputStream(file)) {
            ByteBuffer byteBuffer = d.getBuffer();
            byte[] bytes = new byte[byteBuffer.capacity()];
            ((ByteBuffer) ((Buffer) byteBuffer.duplicate()).clear()).get(bytes);
            output.write(bytes, 0, bytes.length);
        } catch (Exception e) {
            // Failures are reported to Crashlytics and not rethrown, so share can still run on a
            // partial or absent file.
            Firebase.logError(e);
        }
    }

    void saveJPG(Drawable d) {
        try {
            file = new File(dir, fname);

            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            try (FileOutputStream output = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
            }
        } catch (Exception e) {
            Firebase.logError(e);
        }
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authorities = context.getPackageName() + ".provider";
            uri = FileProvider.getUriForFile(context, authorities, file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, "Отправить через...");
        context.startActivity(chooser);
    }
}
