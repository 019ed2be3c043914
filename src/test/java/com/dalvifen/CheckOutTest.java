/*
 * Tests of the checkout screen. open() stores an address, puts one 120-rupee line on the server
 * cart, and starts CheckOutActivity with matching extras. The first test checks what the screen
 * shows, refuses an order until the payment box is ticked, then places the order. It then checks
 * the emptied cart, the mail in the server outbox and the done screen's two ways back to
 * MainActivity. The second trips the phone and landmark checks, then the offline and wifi-only
 * cases.
 */
package com.dalvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvifen.activity.CheckOutActivity;
import com.dalvifen.activity.DoneOrderActivity;
import com.dalvifen.activity.MainActivity;
import com.dalvifen.service.SessionManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckOutTest {

    /**
     * The itemCount and total extras must agree with the line added to the server cart, because
     * the order mail is expected to quote this total.
     */
    private static CheckOutActivity open(String user) throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication())
                .createAddressData(user, "12 Baner Road", "Near Temple", "Baner", "Pune", "Maharashtra", "411045");
        CartTest.add(user, "6", "Pomegranate", "1kg", "120");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckOutActivity.class)
                .putExtra("itemCount", "1").putExtra("total", "120.00");
        return Robolectric.buildActivity(CheckOutActivity.class, intent).setup().get();
    }

    private static String text(CheckOutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void placeOrderOpensDoneWithTheOrderIdAndTheMailFollows() throws Exception {
        String user = Shop.logIn();
        CheckOutActivity activity = open(user);
        assertEquals("Checkout", ((Toolbar) activity.findViewById(R.id.toolbar_checkout)).getTitle().toString());
        // The name comes from the login session; the city line joins the stored city, district and
        // state with ", ".
        assertEquals("Asha", text(activity, R.id.checkout_address_name));
        assertEquals("Baner, Pune, Maharashtra", text(activity, R.id.checkout_address_city));
        assertEquals("120.00", text(activity, R.id.checkout_total));

        activity.findViewById(R.id.placeOrderbutton).performClick();
        // Without the payment check box ticked, the tap only shows this toast and places no order.
        assertEquals("Select Payment Mode", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.checkout_check_box)).setChecked(true);
        // The server and its outbox are shared by all tests, so the size is noted first and the
        // new mail is looked for at that index.
        List<String> outbox = Shop.server().outbox;
        int mails = outbox.size();
        activity.findViewById(R.id.placeOrderbutton).performClick();
        Shop.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoneOrderActivity.class.getName(), done.getComponent().getClassName());
        String orderId = done.getStringExtra("orderid");
        // Once the order is placed, the server reports this user's cart as empty.
        assertEquals("No values in Cart", Shop.post("get_cart", "id", user).getString("message"));
        // The mail can land after the done screen starts, so it gets its own wait.
        Shop.await(() -> outbox.size() > mails);
        assertTrue(outbox.get(mails).contains("Your order " + orderId + " of Rs. 120.00"));

        // The done screen is built from the very intent that checkout started, so its orderid
        // extra is the one shown, followed by a period.
        DoneOrderActivity order = Robolectric.buildActivity(DoneOrderActivity.class, done).setup().get();
        assertEquals(orderId + ".", ((TextView) order.findViewById(R.id.order_id)).getText().toString());
        order.findViewById(R.id.continue_shopping).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        // A second instance is built so that the back press is checked on its own, apart from the
        // continue button.
        order = Robolectric.buildActivity(DoneOrderActivity.class, done).setup().get();
        order.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachCheckStopsAtItsFieldNoNetworkShowsTheDialogAndWifiAloneOrders() throws Exception {
        CheckOutActivity activity = open(Shop.logIn());
        ((CheckBox) activity.findViewById(R.id.checkout_check_box)).setChecked(true);
        ((TextView) activity.findViewById(R.id.checkout_address_number)).setText("98765");
        activity.findViewById(R.id.placeOrderbutton).performClick();
        assertEquals("Enter valid Phone Number", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.checkout_address_number)).setText("9876543210");
        ((TextView) activity.findViewById(R.id.checkout_address_landmark)).setText("");
        activity.findViewById(R.id.placeOrderbutton).performClick();
        assertEquals("Enter Landmark", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.checkout_address_landmark)).setText("Near Temple");
        // Every field is valid now, so only the missing network stops the order and shows the
        // dialog.
        Shop.networkOff();
        activity.findViewById(R.id.placeOrderbutton).performClick();
        assertEquals("Network Problem", Shop.dialogTitle());

        Shop.wifiOnly();
        activity.findViewById(R.id.placeOrderbutton).performClick();
        Shop.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DoneOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
