/*
 * Shows a web page in a themed screen: the url and title come from the launching intent's extras,
 * the toolbar shows the title with a back icon, and the WebView loads the url. Selecting any
 * options item closes the screen.
 */
package app.terms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.fey.power.smart.booster.R;

import net.milelia.ThemedActivity;

public class TermsPrivacyActivity extends ThemedActivity {

    private WebView webView;
    private String url;
    private String title;
    private Toolbar toolbar;

    private void loadIntentExtras() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
    }

    private void loadWebPage() {
        webView = (WebView) findViewById(R.id.webview_content);
        webView.loadUrl(url);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_privacy);
        // Must run first, because setupToolbar reads title and loadWebPage reads url.
        loadIntentExtras();
        setupToolbar();
        loadWebPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the back icon, finishes the screen before the call is passed to
        // super.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
