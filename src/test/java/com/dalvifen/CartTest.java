/*
 * Tests of the cart screen against the shop server. Items are added straight through the server's
 * addto_cart endpoint, and the cart is then opened and awaited until its item count shows. The
 * tests cover totals and deletion, the empty cart, checkout sending the user to the address form
 * first, and the minimum-total and offline checks. Session data, the network state and the server
 * persist across steps, which is why each test logs in a new user.
 */
package com.dalvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvifen.activity.AddAddressActivity;
import com.dalvifen.activity.CheckOutActivity;
import com.dalvifen.activity.MainActivity;
import com.dalvifen.activity.MyCartActivity;
import com.dalvifen.service.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Adds a cart line on the server directly, without the detail screen; all values are strings,
     * and quantity carries the weight text such as ".500gm".
     */
    static void add(String user, String productId, String name, String quantity, String price) throws Exception {
        Shop.post("addto_cart", "id", user, "product_id", productId, "product_name", name, "quantity", quantity, "price", price);
    }

    /**
     * The count text only matches after the get_cart reply is bound, so waiting on it means the
     * whole cart, total included, has loaded; count is a string to compare with the TextView.
     */
    static MyCartActivity openCart(String count) throws Exception {
        MyCartActivity cart = Robolectric.setupActivity(MyCartActivity.class);
        TextView items = cart.findViewById(R.id.add_to_cart_items_count);
        Shop.await(() -> count.equals(items.getText().toString()));
        return cart;
    }

    private static String text(MyCartActivity cart, int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    /**
     * Measure specs of 0 are UNSPECIFIED; laying the list out into 480 by 800 creates and binds
     * the visible rows.
     */
    private static void lay(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    /**
     * Gives null when the tap starts no activity, as in the minimum-total case.
     */
    private static Intent checkout(MyCartActivity cart) {
        cart.findViewById(R.id.my_cart_checkout_button).performClick();
        return shadowOf(cart).getNextStartedActivity();
    }

    @Test
    public void cartListsItemsWithTotalOnceAndDeleteReloadsIt() throws Exception {
        String user = Shop.logIn();
        add(user, "3", "Onion", ".500gm", "35");
        add(user, "5", "Alphonso Mango", "2kgs", "350");
        MyCartActivity cart = openCart("2");
        // 717.50 matches 0.5 × 35 for the onion plus 2 × 350 for the mango, so each line is
        // weighted by its quantity and the sum is shown with two decimals.
        assertEquals("717.50", text(cart, R.id.my_cart_total));
        RecyclerView list = cart.findViewById(R.id.my_cart_recyclerView);
        lay(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Onion", ((TextView) row.findViewById(R.id.my_cart_product_name)).getText().toString());

        row.findViewById(R.id.my_cart_product_delete_button).performClick();
        // The progress dialog is captured right after the tap so the test can check it is
        // dismissed once the delete reply arrives.
        Dialog wait = ShadowDialog.getLatestDialog();
        lay(list); // the next frame rebinds the rows that the delete tap marked changed
        Shop.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Onion removed from cart", ShadowToast.getTextOfLatestToast());
        assertFalse(wait.isShowing());
        // After a delete the cart screen starts MyCartActivity again, so the test opens a new one
        // and expects one line at 2 × 350 = 700.00.
        assertEquals(MyCartActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        cart = openCart("1");
        assertEquals("700.00", text(cart, R.id.my_cart_total));
        // progress is a static field of MyCartActivity; when it hides, the reload has been
        // handled, and the count must still read 1 after this second load.
        cart.getcart();
        Shop.await(() -> !MyCartActivity.progress.isShowing());
        assertEquals("1", text(cart, R.id.add_to_cart_items_count));
    }

    @Test
    public void emptyCartOffersStartShopping() throws Exception {
        Shop.logIn();
        MyCartActivity cart = Robolectric.setupActivity(MyCartActivity.class);
        View empty = cart.findViewById(R.id.add_to_cart_linear_layout);
        // The empty-cart layout only shows after the empty reply is handled, and the checkout bar
        // is then gone.
        Shop.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.my_cart_checkout_linear_layout).getVisibility());
        cart.findViewById(R.id.add_to_cart_shopping_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkoutAsksForAnAddressOnceThenGoesOnToCheckOutOverWifiAlone() throws Exception {
        String user = Shop.logIn();
        add(user, "8", "Rose", "1kg", "200");
        MyCartActivity cart = openCart("1");
        // The session holds no address yet, so checkout opens the address form instead of
        // CheckOutActivity.
        assertEquals(AddAddressActivity.class.getName(), checkout(cart).getComponent().getClassName());

        // fill() starts its own AddAddressActivity; it shares the session with the cart, so the
        // saved address is what the next checkout sees.
        AddAddressActivity address = AddressTest.fill();
        address.findViewById(R.id.btnAddAddress).performClick();
        Shop.await(() -> address.isFinishing());
        assertEquals("Address saved", ShadowToast.getTextOfLatestToast());

        // The second checkout runs with wifi only, so the cart's network check must accept wifi.
        Shop.wifiOnly();
        Intent next = checkout(cart);
        assertEquals(CheckOutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("itemCount"));
        // itemCount and total go on as strings; 1 × 200 gives "200.00".
        assertEquals("200.00", next.getStringExtra("total"));
    }

    @Test
    public void checkoutRefusesATotalOfTenOrLessAndNoNetworkShowsTheDialog() throws Exception {
        String user = Shop.logIn();
        // The address is written straight to the session so that checkout gets past the address
        // check and reaches the total check.
        new SessionManager(RuntimeEnvironment.getApplication())
                .createAddressData(user, "1 Road", "Temple", "Baner", "Pune", "Maharashtra", "411045");
        add(user, "1", "Tomato", ".250gm", "40");
        MyCartActivity cart = openCart("1");
        // 0.25 × 40 = 10.00, which is not above 10, so no activity starts and the toast appears
        // instead.
        assertNull(checkout(cart));
        assertEquals("Place Order must be more than 10Rs.", ShadowToast.getTextOfLatestToast());

        Shop.networkOff();
        // The cart loads when it opens, so opening it offline already shows the dialog.
        Robolectric.setupActivity(MyCartActivity.class);
        assertEquals("Network Problem", Shop.dialogTitle());
    }
}
