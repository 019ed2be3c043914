/*
 * Shows a bundled HTML page about the company inside a collapsing-toolbar screen, and keeps the
 * page hidden behind a progress bar while it loads. onCreate sets up the toolbar, then installs a
 * WebViewClient whose start and finish callbacks swap the visibility of the WebView and the
 * progress bar, and only then loads the asset. The finish callback waits one second on a worker
 * thread and returns to the UI through the shared handler, which onDestroy clears.
 */
package com.dalvifen.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalvifen.R;

public class AboutAapliBhajiActivity extends AppCompatActivity {

    private WebView mWebView;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout = null;
    private ProgressBar progressBar = null;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper, and the
     * worker thread in onPageFinished relies on it for view changes.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_aapli_bhaji);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar();

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("Company Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        dynamicToolbarColor();
        // Runs after collapsingToolbarLayout is looked up, because toolbarTextAppernce uses that
        // field directly.
        toolbarTextAppernce();

        progressBar = (ProgressBar) findViewById(R.id.progressBarAboutAppli);
        mWebView = (WebView) findViewById(R.id.myWebView);

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Hides the page while it renders so partial content is not shown; onPageFinished
                // reverses both visibility changes.
                mWebView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                new Thread(new Runnable() {
                    public void run() {

                        try {
                            // The one-second pause runs off the UI thread so the spinner keeps
                            // animating, and the view changes below must go through handler
                            // because views may only be touched on the main thread.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // switch back to the UI thread to reveal the page
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                mWebView.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                }).start();
            }
        });
        // Loads from the app's assets folder, so no network is needed, and the client above is set
        // first so it sees the first onPageStarted.
        mWebView.loadUrl("file:///android_asset/aboutaaplibhaji.html");
    }

    private void dynamicToolbarColor() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vegetables_toolbar_);
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
            }
        });
    }

    private void toolbarTextAppernce() {
        // Sets separate styles for the collapsed and expanded titles; the named styles are
        // resources defined elsewhere in the app.
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }

    @Override
    public void onDestroy() {
        // Drop pending callbacks so they don't run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
