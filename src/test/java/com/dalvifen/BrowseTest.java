/*
 * Tests of the main screen. The first test starts the server before MainActivity so that the
 * activity's product request finds it, waits for the list to fill, taps a row, and checks the
 * extras passed to the detail screen. The second test only checks which screen each options menu
 * item starts.
 */
package com.dalvifen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalvifen.activity.AboutAapliBhajiActivity;
import com.dalvifen.activity.DeatilActivity;
import com.dalvifen.activity.HowToShopActivity;
import com.dalvifen.activity.MainActivity;
import com.dalvifen.activity.MyCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void tabsListTheirProductsAndATapOpensItsDetail() throws Exception {
        Shop.server();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabsMain);
        // Three tabs are expected, and the third is labelled Flowers.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Flowers", tabs.getTabAt(2).getText().toString());

        RecyclerView list = activity.findViewById(R.id.recyclerProducts);
        // The adapter starts empty; await idles the looper until the reply has been bound as three
        // rows.
        Shop.await(() -> list.getAdapter().getItemCount() == 3);
        // The list is measured and laid out in a 480 by 800 box so that rows get view holders;
        // position 1 must fit inside it, or findViewHolderForAdapterPosition gives null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Potato", ((TextView) row.itemView.findViewById(R.id.txtName)).getText().toString());
        row.itemView.performClick();

        // Every product field goes to the detail screen as a string extra, and the image URL is
        // built from the server's base address and the product id.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeatilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals("Potato", detail.getStringExtra("name"));
        assertEquals("30", detail.getStringExtra("price"));
        assertEquals("36", detail.getStringExtra("price1"));
        assertEquals("Potatoes for every kitchen.", detail.getStringExtra("about"));
        assertEquals("http://127.0.0.1:18080/img/2.png", detail.getStringExtra("img"));
    }

    @Test
    public void optionsMenuOpensCartHowToShopAndCompanyProfile() {
        // No server is started here, because opening these three screens from the menu waits on no
        // reply.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_all_cart);
        assertEquals(MyCartActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_how_to_shop);
        assertEquals(HowToShopActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_about);
        assertEquals(AboutAapliBhajiActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
