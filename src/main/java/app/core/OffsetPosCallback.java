/*
 * Gives HighlightGuide items a simple tip placement below their view.
 */
package app.core;

import android.graphics.RectF;

/**
 * Places a guide tip right under its highlighted view, offset downwards by the given amount.
 */
public class OffsetPosCallback implements HighlightGuide.PosCallback {
    private final float offset;

    public OffsetPosCallback(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPos(RectF rect, HighlightGuide.MarginInfo marginInfo) {
        marginInfo.leftMargin = rect.left;
        // e.g. a view with left 40 and bottom 300, at offset 20, puts the tip at left 40, top 320;
        // the right and bottom margins are left unchanged.
        marginInfo.topMargin = rect.bottom + offset;
    }
}
