package com.solnorix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solnorix.utils.StatusTextColoUtil;

/**
 * The privacy-policy page opened from the privacy popup, before MainActivity exists, so it has
 * its own bar with a back button.
 */
public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        StatusTextColoUtil.setStatusTextColor(true, this);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.navTitle)).setText(R.string.private_title);
        WebView web_view = findViewById(R.id.web_view);
        // Links open inside this page rather than in a browser.
        web_view.setWebViewClient(new WebViewClient());
        // The same privacy page AboutUsFragment opens.
        web_view.loadUrl("http://rest.app.example/view/activity/14");
    }
}
