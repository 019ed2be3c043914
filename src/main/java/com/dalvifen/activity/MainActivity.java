/*
 * Main shopping screen: a toolbar, a tab strip and a swipeable pager whose pages come from
 * TabPagerAdaper, plus an options menu that opens the cart, how-to-shop and about screens.
 * onCreate finds the views first, then installs the toolbar and wires the pager to the tabs.
 */
package com.dalvifen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dalvifen.R;
import com.dalvifen.adapter.TabPagerAdaper;

public class MainActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        setSupportActionBar(toolbar);
        viewPager.setAdapter(new TabPagerAdaper(getSupportFragmentManager()));
        // Links tab selection and page swipes both ways, taking the tabs from the adapter set just
        // above.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        tabLayout = (TabLayout) findViewById(R.id.tabsMain);
        viewPager = (ViewPager) findViewById(R.id.viewPagerMain);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item starts its screen and returns true to mark the click handled; any other
        // id falls through to the default handling.
        switch (item.getItemId()) {
            case R.id.action_all_cart:
                startActivity(new Intent(MainActivity.this, MyCartActivity.class));
                return true;
            case R.id.action_how_to_shop:
                startActivity(new Intent(MainActivity.this, HowToShopActivity.class));
                return true;
            case R.id.action_about:
                startActivity(new Intent(MainActivity.this, AboutAapliBhajiActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
