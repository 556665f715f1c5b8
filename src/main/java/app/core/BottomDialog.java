/*
 * Shows a caller-supplied layout as a dialog pinned to the bottom of the window, with its
 * container sliding in on show and out on cancel. onCreate inflates the layout and routes clicks
 * from each listed view id to onClick. onClick dismisses the dialog and then reports the dialog
 * and the clicked view to the listener. cancel plays the exit animation and leaves the real
 * dismiss to the animation's end.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.torvetra.settings.R;

public class BottomDialog extends Dialog implements View.OnClickListener {

    /**
     * View ids that onCreate wires to onClick; each must exist in the inflated layout, since the
     * lookup result is used directly.
     */
    private int[] clickIds;
    private Context context;
    private LinearLayout container;
    private int layoutResId;
    private OnBottomItemClickListener listener;

    public BottomDialog(Context context, int layoutResId, int[] clickIds) {
        super(context, R.style.Bottom_Dialog);
        this.context = context;
        this.layoutResId = layoutResId;
        this.clickIds = clickIds;
    }

    public Animation createEnterAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_enter);
    }

    public void setListener(OnBottomItemClickListener listener) {
        this.listener = listener;
    }

    public Animation createExitAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            // Dismissal waits for the exit animation to finish, so the slide-out is seen before
            // the window goes away.
            public void onAnimationEnd(Animation animation) {
                BottomDialog.this.dismiss();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        return animation;
    }

    /**
     * Back presses and outside touches route here, so the dialog animates out instead of closing
     * at once. setCancelable(false) blocks further cancels while the animation runs, and dismiss
     * turns cancelling back on. This needs onCreate to have run, because the container is set
     * there.
     */
    public void cancel() {
        this.container.startAnimation(createExitAnimation());
        setCancelable(false);
    }

    public void dismiss() {
        super.dismiss();
        setCancelable(true);
    }

    public void onClick(View view) {
        // The dialog is dismissed before the listener runs, and setListener must have been called
        // before any click arrives.
        dismiss();
        this.listener.onItemClick(this, view);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.layoutResId);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        // Both the enter and exit animations run on this view, so the layout must contain this id.
        this.container = ((LinearLayout) findViewById(R.id.rl_dialog_bottom));
        setCanceledOnTouchOutside(true);
        for (int i : this.clickIds) {
            findViewById(i).setOnClickListener(this);
        }
    }

    public void show() {
        super.show();
        // The animation starts after super.show() because the container exists only once onCreate
        // has run, and the first show triggers that.
        this.container.startAnimation(createEnterAnimation());
    }

    public static abstract interface OnBottomItemClickListener {
        public abstract void onItemClick(BottomDialog dialog, View view);
    }
}
