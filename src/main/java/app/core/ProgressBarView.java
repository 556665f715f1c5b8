/*
 * Horizontal progress bar that reveals a stretched image from its left edge in proportion to a
 * value from 0 to 100. onSizeChanged loads the image, scales it to the view's size and marks the
 * view ready. setProgress then crops a strip from the left of that image, rounds its corners and
 * redraws, and onDraw paints the latest strip at the origin. A value set before the view has a
 * size is kept and replayed once the image is ready. Reaching 100 queues a message whose handler
 * resets the stored value to 0.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.torvetra.settings.R;

public class ProgressBarView extends View {
    int width;
    int height;
    Bitmap sourceBitmap;
    Bitmap progressBitmap;
    boolean ready = false;
    int progress = 0;

    public ProgressBarView(Context context) {
        super(context);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rounds to the nearest pixel; for example, 4.33dp at density 3.0 is 12.99 + 0.5, which
     * truncates to 13.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5F);
    }

    /**
     * Draws an opaque rounded rectangle, then draws the bitmap with SRC_IN, so only pixels inside
     * the rectangle keep the image and the corners stay transparent.
     */
    private Bitmap roundBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept; a 200x20 source in a 400x30
     * view scales by 2.0 and 1.5.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newWidth,
                               int newHeight) {
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth * 1.0F)
                / ((float) bitmap.getWidth());
        float scaleHeight = ((float) newHeight * 1.0F)
                / ((float) bitmap.getHeight());
        matrix.setScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
    }

    /**
     * Runs on every size change and reloads and rescales the source image. A progress stored while
     * the view was not ready is reapplied here.
     */
    private void initBitmaps() {
        width = getWidth();
        height = getHeight();
        sourceBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.pro_state);
        sourceBitmap = scaleBitmap(sourceBitmap, width, height);
        ready = true;
        // Zero is not replayed, so no strip exists until a positive value arrives.
        if (progress > 0)
            setProgress(progress);
    }

    /**
     * The width and height must fit inside the bitmap. A width past the image's edge throws,
     * setProgress's catch absorbs it, and the previous strip stays shown.
     */
    private Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a strip exists and the source image has been scaled.
        if (progressBitmap == null || !ready) {
        } else {
            canvas.drawBitmap(progressBitmap, 0.0F, 0.0F, null);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw,
                                 int oldh) {
        initBitmaps();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Resets only the stored value; the full strip stays drawn until the next setProgress.
            if (progress == 100) {
                progress = 0;
            }

            super.handleMessage(msg);
        }
    };

    public void setProgress(int progress) {
        try {
            this.progress = progress;
            int finalProgressWidth = 0;
            // Before the first size change there is no scaled image, so the value is only stored
            // for initBitmaps to replay.
            if (!ready) {
                setVisibility(View.VISIBLE);
                return;
            }
            if (getVisibility() == View.GONE) {
                setVisibility(View.VISIBLE);
            }
            // Width in pixels, rounded up; progress 37 on a 300px view gives ceil(111.0) = 111.
            int progressWidth = (int) Math.ceil(((float) (progress) / 100f) * width);
            // A zero width cannot be cropped, so progress 0, or any value that rounds to 0, shows
            // a 10px strip instead.
            if (progressWidth == 0) {
                finalProgressWidth = 10;
                progressWidth = 10;
            } else {
                finalProgressWidth = progressWidth;
            }

            if (sourceBitmap != null) {
                progressBitmap = cropBitmap(sourceBitmap,
                        finalProgressWidth, height);
                // The corner radius is 4.33dp converted to pixels and is applied to the cropped
                // strip, so its right end is rounded as well.
                progressBitmap = roundBitmap(progressBitmap,
                        dp2px(getContext(), 4.33F));
                invalidate();
            } else {
                setVisibility(View.GONE);
            }
            // Any value of 100 or more queues the reset message with no delay.
            if (progress >= 100) {
                handler.sendMessageDelayed(handler.obtainMessage(1000), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
