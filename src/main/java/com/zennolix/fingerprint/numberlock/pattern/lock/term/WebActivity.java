/*
 * Shows one of two HTML pages bundled in the app's assets in a WebView that fills the screen,
 * chosen by the intent's "url" extra, with an up arrow that closes the screen.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.term;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

/**
 * Shows a page shipped with the app: the privacy policy for the "url" extra "pp", the terms of
 * service for "tos".
 */
public class WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Any value other than "pp", including a missing extra, shows the terms of service; the
        // title and the loaded page follow the same flag.
        boolean privacy = "pp".equals(getIntent().getStringExtra("url"));
        setTitle(privacy ? R.string.privacy_policy_title : R.string.terms_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.loadUrl(privacy ? "file:///android_asset/privacy_policy.html" : "file:///android_asset/terms_of_service.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes, so the user returns to whichever screen started this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
