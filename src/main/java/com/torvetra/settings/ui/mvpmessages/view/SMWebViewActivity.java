/*
 * Shows a web page whose address comes in the "url" intent extra, but only for http or https
 * addresses. onCreate inflates the layout, binds the web view and back button, loads the page, and
 * then wires the back button to finish the activity. Each time the page is opened or a link is
 * followed, the network is checked first. If it is down, a bundled asset error page is loaded
 * instead. A missing, empty or non-web address leaves the web view empty.
 */
package com.torvetra.settings.ui.mvpmessages.view;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.torvetra.settings.R;
import com.torvetra.settings.utils.NetworkUtils;

public class SMWebViewActivity extends Activity implements View.OnClickListener {
    
    private WebView mWebView;
    private ImageButton mBackBtn;
    
    private void initViews(){
        mWebView = (WebView) findViewById(R.id.webview);
        mBackBtn = (ImageButton) findViewById(R.id.system_messages_back);
    }
    
    private void loadPage() {
        String url = getIntent().getStringExtra("url");
        // Every check must pass before anything loads. A null, an empty string or a non-http(s)
        // scheme all fall through with no page loaded.
        if(url != null && !"".equals(url) && isWebUrl(url)) {
            
            if(!NetworkUtils.isNetworkAvailable(this)){
                mWebView.loadUrl("file:///android_asset/networkerror/index.html");
            }else{
                // The settings and the custom client are applied only on this online branch. The
                // offline branch loads the asset page with default settings and no custom client.
                mWebView.loadUrl(url);
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("utf-8");//设置页面默认编码
                webSettings.setDomStorageEnabled(true);//设置页面支持本地存储
                webSettings.setAppCacheEnabled(true);//支持Application Cache
                webSettings.setBlockNetworkImage(false);// 设置页面图片是否加载
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持打开页面的window.open()
                mWebView.setWebViewClient(new NetworkWebViewClient());
            }
        }
    }
    
    private static boolean isWebUrl(String url) {
        // A string with no scheme gives a null scheme, and equalsIgnoreCase(null) is false, so
        // such input is rejected. Scheme case is ignored, so "HTTPS" passes.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    
    private void setListeners(){
        mBackBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.system_messages_back:
            this.finish();
            break;

        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sm_webview);
        initViews();
        loadPage();
        setListeners();
    }
    
    private class NetworkWebViewClient extends WebViewClient {

        /**
         * Only delegates to the default implementation, so history handling is unchanged.
         */
        @Override  
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {  
             super.doUpdateVisitedHistory(view, url, isReload);  
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load. Pages with certificate problems are never shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true while offline stops the WebView from loading the clicked address,
            // because the error page has already replaced it. Online, the default decision
            // applies.
            boolean isOverrideUrlLoading = false;
            if(!NetworkUtils.isNetworkAvailable(SMWebViewActivity.this)){
                mWebView.loadUrl("file:///android_asset/networkerror/index.html");
                isOverrideUrlLoading = true;
            }else{
                isOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
            }
            return isOverrideUrlLoading;
        }
    }
}
