/*
 * Loads the given address into a WebView. The back button walks the page history before leaving
 * the activity, and the WebView is released when the activity is destroyed.
 */
package com.drabedex.module.main.mirira.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.http.AppServer;
import com.drabedex.module.main.R;

/**
 * In-app page for the agreement, privacy and trading-rule pages: shows the extra "title" and loads
 * the extra "loadURL" in a WebView.
 */
public class MeWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_web);
        ((TextView) findViewById(R.id.tv_web_title)).setText(getIntent().getStringExtra("title"));
        ((ImageView) findViewById(R.id.iv_web_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of passing them to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("loadURL");
        // With no "loadURL" extra the page stays blank and only the title shows.
        if (url != null) {
            // the setting app.server, when set, points the page at that origin too
            webView.loadUrl(AppServer.rewrite(url));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView: going from the agreement to a
        // linked page and pressing back returns to the agreement. Only when there is no history
        // left does the activity close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity's own teardown; the null check covers an
        // onCreate that never reached the view.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
