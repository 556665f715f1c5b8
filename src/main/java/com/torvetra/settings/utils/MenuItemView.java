/*
 * Switch subclass whose listener is driven from performClick rather than from changes to the
 * checked state, so code that sets the state does not trigger a callback.
 */
package com.torvetra.settings.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * A settings row with its label and an on/off switch. A tap toggles it and tells the listener;
 * the setters only set the state.
 */
public class MenuItemView extends Switch {

    public interface OnToggleChangedListener {
        void onToggleChanged(boolean isChecked);
    }

    private OnToggleChangedListener listener;

    public MenuItemView(Context context) {
        super(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnToggleChangedlistener(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    public void toggleOn() {
        setChecked(true);
    }

    public void toggleOff() {
        setChecked(false);
    }

    public void setToggleState(boolean on) {
        setChecked(on);
    }

    @Override
    public boolean performClick() {
        // super.performClick toggles the checked state first, so isChecked below already holds the
        // new value.
        boolean handled = super.performClick();
        // With no listener set, a tap still toggles the switch.
        if (listener != null) {
            listener.onToggleChanged(isChecked());
        }
        return handled;
    }
}
