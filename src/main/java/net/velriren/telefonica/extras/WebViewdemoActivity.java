/*
 * Loads the page named by the url extra inside this screen's WebView.
 */
package net.velriren.telefonica.extras;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.velriren.proto1telefonica.R;

/**
 * Abre la pagina del extra "url" dentro de la aplicacion.
 */
public class WebViewdemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebView web = (WebView) findViewById(R.id.webView);
		// Without a WebViewClient, link taps would leave the app for an outside browser instead of
		// loading in this view.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
