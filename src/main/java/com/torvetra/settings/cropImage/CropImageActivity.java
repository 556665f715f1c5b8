/*
 * onCreate decodes the picked image at reduced size, cuts it to its centred square and shows it.
 * OK compresses that square and returns it; any other click only closes the screen. If the image
 * can't be decoded, the screen shows a message and finishes at once, so the click handler only
 * ever runs with a cropped bitmap.
 */
package com.torvetra.settings.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvetra.settings.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picked image (the intent's data Uri) to its centred square and returns it as PNG
 * bytes in the extra "crop_bytes".
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    private static final int MAX_SIDE = 600;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_ok).setOnClickListener(this);
        Bitmap source = decode(getIntent().getData());
        if (source == null) {
            Toast.makeText(this, R.string.crop_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // e.g. a decoded 1000x750 image gives a side of 750 and a crop starting at x 125, y 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the size, without pixels, to pick the sample size.
            opts.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            opts.inSampleSize = calculateInSampleSize(opts, MAX_SIDE, MAX_SIDE);
            opts.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_ok) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Cancel sets no result, so the caller gets RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putExtra("crop_bytes", out.toByteArray()));
        }
        finish();
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size, e.g. 4 for
     * an 800x800 image asked at 200x200; 1 when the image is already small enough.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // With MAX_SIDE 600, a 4000x3000 image goes from 1 to 2 to 4 and stops there, because
        // 4000/8 is 500, below 600; it then decodes at about 1000x750.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
