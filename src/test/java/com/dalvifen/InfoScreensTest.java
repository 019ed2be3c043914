/*
 * Tests of the two information screens. How To Shop must show its title and the steps text.
 * Company Profile must load the page bundled in the assets, and its WebViewClient must hide the
 * page behind the progress bar while loading and swap them back when done.
 */
package com.dalvifen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvifen.activity.AboutAapliBhajiActivity;
import com.dalvifen.activity.HowToShopActivity;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void howToShopShowsItsTitleAndSteps() {
        HowToShopActivity activity = Robolectric.setupActivity(HowToShopActivity.class);
        assertEquals("How To Shop", activity.getSupportActionBar().getTitle().toString());
        // The steps text has no id here, so it is found as the second child of the toolbar's
        // parent; reordering that layout breaks this lookup.
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.toolbarHowToShop).getParent();
        assertEquals(activity.getString(R.string.how_to_shop_text), ((TextView) screen.getChildAt(1)).getText().toString());
    }

    @Test
    public void companyProfileLoadsTheBundledPageBehindTheProgressBar() throws Exception {
        AboutAapliBhajiActivity activity = Robolectric.setupActivity(AboutAapliBhajiActivity.class);
        assertEquals("Company Profile", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        WebView page = activity.findViewById(R.id.myWebView);
        View progress = activity.findViewById(R.id.progressBarAboutAppli);
        assertEquals("file:///android_asset/aboutaaplibhaji.html", shadowOf(page).getLastLoadedUrl());
        // Reading the first byte shows the asset exists and starts with markup, separately from
        // the URL the WebView was given.
        try (InputStream html = activity.getAssets().open("aboutaaplibhaji.html")) {
            assertEquals('<', html.read());
        }

        // The page-load callbacks are called by hand on the client the activity installed, so the
        // visibility changes can be checked step by step.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The swap back after onPageFinished is awaited, so it may be posted to the main looper
        // rather than done inline.
        Shop.await(() -> page.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());
    }
}
