/*
 * Paints each highlight item's rectangle onto the mask bitmap as a rounded rectangle with corner
 * radius 6 and a solid blur of radius 15, which keeps the shape opaque and adds a soft edge
 * outside it.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BlurHighlightPainter implements HighlightGuide.RenderCallback {
    @Override
    public void drawBlur(Bitmap maskBmp, HighlightGuide.HighlightItem item) {
        Canvas c = new Canvas(maskBmp);
        Paint blurpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blurpaint.setDither(true);
        blurpaint.setAntiAlias (true);
        blurpaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        c.drawRoundRect(item.rect, 6, 6, blurpaint);
    }
}
