/*
 * Shows an optional placeholder, tells the listener loading has started, then fills the ImageView
 * from a local file path or an http(s) URL. A local path is decoded on the calling thread. A URL
 * is downloaded and decoded on a new thread, and the bitmap and the end callback are posted to the
 * main looper. When no bitmap comes out, the ImageView keeps what it already showed.
 */
package com.belveto.tool.imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from a file path or an http(s) URL into an ImageView and tells the listener
 * when loading starts and ends.
 */
public class TileBitmapDrawableByImageLoader {

    public interface OnInitializeListener {
        void onStartInitialization();

        void onEndInitialization();
    }

    /**
     * A file path is decoded at once; a URL is fetched on a background thread and the picture is
     * set on the main thread. The placeholder, when given, is shown until then.
     */
    public static void attachTileBitmapDrawable(Fragment fragment, final ImageView imageView, final String path,
                                                Drawable placeholder, final OnInitializeListener listener) {
        if (placeholder != null) {
            imageView.setImageDrawable(placeholder);
        }
        if (listener != null) {
            listener.onStartInitialization();
        }
        if (path == null || !(path.startsWith("http://") || path.startsWith("https://"))) {
            if (path != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
            if (listener != null) {
                listener.onEndInitialization();
            }
            return;
        }
        // Bound to the main looper, so the posted Runnable touches the ImageView on the UI thread
        // whichever thread called this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap fetched = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(path).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    InputStream in = conn.getInputStream();
                    try {
                        // The inner finally closes the stream even if decoding throws; the outer
                        // one disconnects.
                        fetched = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // fetched is reassigned above, so the anonymous Runnable needs a final copy of it.
                final Bitmap bitmap = fetched;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (listener != null) {
                            listener.onEndInitialization();
                        }
                    }
                });
            }
        }.start();
    }
}
