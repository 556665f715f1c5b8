package com.torvetra.settings;

/**
 * The app's own attribute sets, as its custom views read them.
 */
public final class SettingsAttrs {

    public static final class Styleable {
        public static final int[] CustomTitleBar = R.styleable.CustomTitleBar;
    }
}
