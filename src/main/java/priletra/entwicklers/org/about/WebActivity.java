package priletra.entwicklers.org.about;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.SubScreenActivity;

/**
 * Shows the page at the address of the "web" extra inside the app.
 */
public class WebActivity extends SubScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links followed on the page open here too, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Pages that need scripts run; the client set above keeps their navigation inside this
        // WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("web"));
    }
}
