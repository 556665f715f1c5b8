/*
 * Turns a picked image Uri into a file path, and a file path into Base64 text. getPath handles
 * file and content Uris, and toBase64 reads the whole file into memory and encodes it.
 */
package com.torvetra.settings.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A picked image's file and its bytes as Base64, for the screenshot upload.
 */
public class ImageFileUtils {

    /**
     * The file path of a file: Uri, or of a content: Uri from the media store; null when the
     * provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the DATA column is requested, so getString(0) reads that path.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, and the cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The whole file as one line of Base64; null when it cannot be read.
     */
    public static String toBase64(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                // The whole file is buffered before encoding, so memory use grows with the image
                // size.
                return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            } finally {
                // The stream is closed in finally, including when a read fails partway through.
                in.close();
            }
        } catch (IOException e) {
            LogUtils.e("ImageFileUtils", e.toString());
            return null;
        }
    }
}
