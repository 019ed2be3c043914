/*
 * Shows a static how-to-shop screen whose toolbar serves as the action bar with a fixed title and
 * an up button.
 */
package com.dalvifen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dalvifen.R;

public class HowToShopActivity extends AppCompatActivity {
    public Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_shop);
        toolbar=(Toolbar)findViewById(R.id.toolbarHowToShop);
        setSupportActionBar(toolbar);
        // Fixed title, since this screen gets no data through its Intent.
        getSupportActionBar().setTitle("How To Shop");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }
}
