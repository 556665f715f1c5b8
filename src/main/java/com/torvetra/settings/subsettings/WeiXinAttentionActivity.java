/*
 * Static screen that shows one layout and has no logic beyond the back button.
 */
package com.torvetra.settings.subsettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torvetra.settings.R;

/**
 * How to follow the WeChat official account.
 */
public class WeiXinAttentionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_attention);
        // The back arrow only finishes the activity, which returns to the screen that opened it.
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
