/*
 * Robolectric tests for three adapters: each builds its adapter with small data, lets a real
 * RecyclerView or container create the views, then checks the displayed text, the click routing or
 * the page count. row does the layout work shared by the two list tests.
 */
package com.dalvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvifen.adapter.AdapterCategory;
import com.dalvifen.adapter.CustomAddressAdaptor;
import com.dalvifen.adapter.ViewPagerAdapter;
import com.dalvifen.model.Address;
import com.dalvifen.model.Categories;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * A single slot so the lambdas can write to it; -1 means no click yet, which keeps the
     * position-0 check from passing by default.
     */
    private final int[] clicked = {-1};

    /** The row at position after the adapter is laid out in a list, as a screen would show it. */
    private static View row(RecyclerView.Adapter<?> adapter, int position) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // A bound view holder exists only after measure and layout; 0 specs leave the size
        // unspecified, and 480 by 1600 pixels gives room for the test's rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryRowsShowTheirNameAndAClickReachesTheListener() {
        AdapterCategory adapter = new AdapterCategory(new ArrayList<>(Arrays.asList(new Categories("Leafy"), new Categories("Exotic"))));
        adapter.setClickListener((view, position) -> clicked[0] = position);
        // Position 1 checks that a row past the first binds its own item, here the second name.
        View row = row(adapter, 1);
        assertEquals("Exotic", text(row, R.id.txtCategoryName));
        row.performClick();
        assertEquals(1, clicked[0]);
    }

    @Test
    public void addressRowsShowTheAddressALongClickReachesTheListenerAndAShorterListReplacesThem() {
        CustomAddressAdaptor adapter = new CustomAddressAdaptor(RuntimeEnvironment.getApplication());
        Address asha = new Address("Asha", "asha@example.com", "9876543210",
                "12 Baner Road", "Near Temple", "Baner", "Pune", "Maharashtra", "411045");
        adapter.setAddressList(new ArrayList<>(Arrays.asList(asha, asha)));
        adapter.setClickListener((view, position) -> clicked[0] = position);
        View row = row(adapter, 0);
        assertEquals("Asha", text(row, R.id.custom_adreess_name));
        // The state line reads city, district, state, then a dash and the pincode.
        assertEquals("Baner, Pune, Maharashtra - 411045", text(row, R.id.custom_address_state));
        assertEquals("Landmark - Near Temple", text(row, R.id.custom_address_landmark));
        // This adapter reports long clicks, not taps, to the listener.
        row.performLongClick();
        assertEquals(0, clicked[0]);

        // Reuses the RecyclerView built by row, so the shorter list must reach the existing view
        // after setAddressList.
        RecyclerView list = (RecyclerView) row.getParent();
        adapter.setAddressList(new ArrayList<>(Arrays.asList(asha)));
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // One child after the new layout shows setAddressList replaced the two rows rather than
        // keeping the old ones.
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void imagePagesInflateWithTheirImageView() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        ViewPagerAdapter adapter = new ViewPagerAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList("http://127.0.0.1:18080/img/1.png", "http://127.0.0.1:18080/img/2.png"));
        assertEquals(2, adapter.getCount());
        View page = (View) adapter.instantiateItem(container, 1);
        // instantiateItem must add the page to the container and return that same View.
        assertSame(page, container.getChildAt(0));
        assertNotNull(page.findViewById(R.id.imageView));
        adapter.destroyItem(container, 1, page);
        // destroyItem removes the page again, leaving the container empty.
        assertEquals(0, container.getChildCount());
    }
}
