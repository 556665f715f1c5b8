/*
 * Blocking image fetch over HttpURLConnection that turns every failure into a null result and a
 * log line.
 */
package com.torvetra.settings.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image by URL and decodes it. It blocks, so callers run it on a worker thread.
 */
public class ImageLoader2 {

    /**
     * Returns null when the request fails, the reply is not 200 or the bytes are no image.
     */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The timeouts are 5 s to connect and 10 s per read, so a stalled server ends in an
            // exception, caught below, instead of hanging the worker thread.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.e("ImageLoader2", e.toString());
            return null;
        } finally {
            // This runs on every path, including the early return for a reply other than 200.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
