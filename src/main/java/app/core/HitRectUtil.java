/*
 * Computes a target view's rectangle in the coordinates of one of its ancestor views by summing
 * offsets up the view tree, starting from the target itself.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class HitRectUtil {


    /**
     * Holds a class simple name rather than a log tag: ancestors of that class add no offset.
     */
    private static final String TAG = "NoSaveStateFrameLayout";


    public static Rect computeHitRect(View view, View targetView) {
        if (null == targetView || null == view) {
            throw new IllegalArgumentException("parent and child can not be null .");
        }
        View decorView = null;
        if (targetView.getContext() instanceof Activity) {
            decorView = ((Activity) targetView.getContext()).getWindow().getDecorView();
        }

        View parent = targetView;

        Rect r = new Rect();
        Rect r1 = new Rect();

        // When both arguments are the same view, its own hit rect is returned, in its parent's
        // coordinates.
        if (parent == view) {
            view.getHitRect(r);
        } else {
            // Adds each view's left and top within its parent, stopping at view or the window's
            // decor view, whose own offsets are not added; e.g. target at (10,20) in a parent at
            // (5,5) inside view gives left 15 and top 25, then the target's measured size sets
            // right and bottom.
            while (true) {
                if (parent == decorView) {
                    break;
                }
                if (parent == view) {
                    break;
                }
                parent.getHitRect(r1);
                if (!parent.getClass().getSimpleName().equals(TAG)) {
                    r.left += r1.left;
                    r.top += r1.top;
                }
                parent = (View) parent.getParent();
            }
            r.right = r.left + targetView.getMeasuredWidth();
            r.bottom = r.top + targetView.getMeasuredHeight();
        }
        return r;
    }
}
