/*
 * Shows the service terms page bundled in the app assets in a WebView. JavaScript is enabled
 * before loading, so the page's scripts run on the first load.
 */
package com.torvetra.settings.utils;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvetra.settings.R;

public class ServiceTerms extends Activity{

    private WebView web_service_terms;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_terms);
        
        web_service_terms = (WebView)findViewById(R.id.web_service_terms);
        WebSettings webSettings = web_service_terms.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The asset path points into the APK's assets folder, so the page loads without a network
        // connection.
        String fileName = "file:///android_asset/service_terms.html";
        web_service_terms.loadUrl(fileName);
    }
    
}
