/*
 * Downloads one file over HTTP. The constructor sends a HEAD request to learn the content length
 * and fails unless the reply is 200 with a positive length. download then streams the body into
 * the target file and reports the byte count to the listener after each chunk. exit sets a
 * volatile flag that the copy loop reads, so another thread can stop the copy between reads.
 */
package com.torvetra.settings.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into a folder and reports the bytes received so far. The constructor asks
 * the server for the size, so it blocks: build it on a worker thread. The file is saved under the
 * last segment of the URL; pathToSave holds where the latest download went.
 */
public class FileDownloader {
    public static String pathToSave;

    private final String url;
    private final File saveFile;
    private final int fileSize;
    private volatile boolean exited;

    /**
     * threadNum is the number of download threads asked for; this downloader uses one.
     */
    public FileDownloader(Context context, String url, File saveDir, int threadNum) throws Exception {
        this.url = url;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("HEAD");
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("server response " + conn.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length, and the check below
            // turns that into an exception.
            fileSize = conn.getContentLength();
        } finally {
            conn.disconnect();
        }
        if (fileSize <= 0) {
            throw new RuntimeException("unknown file size");
        }
        saveDir.mkdirs();
        // Everything after the last slash becomes the file name, so a URL ending in /app.apk saves
        // as app.apk inside saveDir.
        saveFile = new File(saveDir, url.substring(url.lastIndexOf('/') + 1));
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * Returns the bytes written; stops early, keeping what arrived, once exit is called.
     */
    public int download(DownloadProgressListener listener) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        int downloaded = 0;
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(saveFile);
        try {
            byte[] buf = new byte[8192];
            int len;
            // exited is checked before each read, so a stop takes effect after at most one more 8
            // KB chunk.
            while (!exited && (len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                downloaded += len;
                if (listener != null) {
                    listener.onDownloadSize(downloaded);
                }
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        // This is set after the streams close, including when the copy was stopped early.
        pathToSave = saveFile.getAbsolutePath();
        return downloaded;
    }

    public void exit() {
        exited = true;
    }
}
