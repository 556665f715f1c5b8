/*
 * Turns version-check status codes into user feedback: only CODE_LATEST shows a long toast, and
 * every other code does nothing.
 */
package com.torvetra.settings.utils;

import android.content.Context;
import android.widget.Toast;

public class VersionHelper {

    private Context context;
    public static final String CODE_LATEST = "113100";//已是最新版本
    public static final String CODE_NEED_UPDATE = "111001";
    public static final String CODE_FORCE_UPDATE = "113120";
    public static final String CODE_ERROR = "113121";
    public static final String CODE_SUCCESS = "000000";//请求成功

    public VersionHelper(Context context) {
        this.context = context;
    }

    public void showVersionMessage(String code, String msg) {

        // A switch on a String throws NullPointerException for a null code; call on the main
        // thread, since it shows a Toast.
        switch (code) {

            case CODE_LATEST:
                Toast.makeText(context, "已是最新版本", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
