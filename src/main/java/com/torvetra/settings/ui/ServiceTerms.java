/*
 * Shows the bundled service_terms.html asset in a WebView on the bg2 background color and closes
 * when the close view is tapped.
 */
package com.torvetra.settings.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.torvetra.settings.R;

public class ServiceTerms extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_terms);

		webView = (WebView) findViewById(R.id.service_webview);
		// The background color is set before loading, so the view shows bg2 instead of the
		// WebView's own default while the page loads.
		webView.setBackgroundColor(getResources().getColor(R.color.bg2));
		webView.loadUrl("file:///android_asset/service_terms.html");

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
