/*
 * Builds a step-by-step guide overlay. Callers queue items with addHighlight and set options
 * through the chained setters; the guide then shows itself after the next global layout of the
 * window's decor view. show measures every target, hands the items to a HighlightLayout and adds
 * that layout over the whole decor view. A tap on the layout either moves to the next item or, on
 * the last one, ends the guide. remove detaches the layout and clears the field, which is what
 * lets show run again.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-run guide over an activity: a dimmed mask (HighlightLayout) with a hole around each
 * highlighted view and a tip layout beside it. It shows itself once the activity's content is laid
 * out. A tap moves to the next tip; after the last one the guide goes (with auto remove on) and
 * the click listener is told.
 */
public class HighlightGuide {

    public interface ClickListener {
        void onClick();
    }

    /** Draws an item's hole on the hole bitmap. */
    public interface RenderCallback {
        void drawBlur(Bitmap holeBitmap, HighlightItem item);
    }

    /** Places an item's tip from the highlighted view's rect. */
    public interface PosCallback {
        void getPos(RectF rect, MarginInfo marginInfo);
    }

    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public static class HighlightItem {
        public int viewId;
        public int layoutId;
        public RectF rect = new RectF();
        public MarginInfo marginInfo = new MarginInfo();
        public PosCallback posCallback;
        public RenderCallback renderCallback;
    }

    private final Activity activity;
    private final ViewGroup root;
    private final List<HighlightItem> items = new ArrayList<HighlightItem>();
    private boolean autoRemove = true;
    private boolean intercept = true;
    private ClickListener clickListener;
    private HighlightLayout layout;

    public HighlightGuide(Activity activity) {
        this.activity = activity;
        this.root = (ViewGroup) activity.getWindow().getDecorView();
        // The listener removes itself first, so the guide is shown after the first layout only,
        // not after every later one.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                show();
            }
        });
    }

    public HighlightGuide setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighlightGuide setIntercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighlightGuide addHighlight(int viewId, int tipLayoutId, PosCallback posCallback, RenderCallback renderCallback) {
        HighlightItem item = new HighlightItem();
        item.viewId = viewId;
        item.layoutId = tipLayoutId;
        item.posCallback = posCallback;
        item.renderCallback = renderCallback;
        items.add(item);
        return this;
    }

    public HighlightGuide setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public void show() {
        // Does nothing while a guide is already on screen, when no items are queued, or when the
        // activity is closing.
        if (layout != null || items.isEmpty() || activity.isFinishing()) {
            return;
        }
        prepareHighlights();
        layout = new HighlightLayout(activity, this, 0xCC000000, items, true);
        layout.setClickable(intercept);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener runs after the overlay has been removed, so it sees the
                // screen without the guide.
                if (layout.isLastItem()) {
                    if (autoRemove) {
                        remove();
                    }
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                } else {
                    // Not the last item: the layout moves to the next item and is laid out again
                    // to place the new tip.
                    layout.refresh();
                    layout.requestLayout();
                }
            }
        });
        root.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (layout != null) {
            root.removeView(layout);
            // Cleared so that a later show builds a new overlay.
            layout = null;
        }
    }

    /**
     * Measures each highlighted view against the guide's layout and places its tip.
     */
    void prepareHighlights() {
        for (HighlightItem item : items) {
            View target = activity.findViewById(item.viewId);
            // A view missing from the activity is skipped, so its rect keeps its previous value,
            // which is zero for a new item.
            if (target == null) {
                continue;
            }
            Rect r = HitRectUtil.computeHitRect(root, target);
            item.rect.set(r);
            // Called for every view that is found, so each item added needs a non-null
            // posCallback; OffsetPosCallback, for example, turns this rect into the tip's margins.
            item.posCallback.getPos(item.rect, item.marginInfo);
        }
    }
}
