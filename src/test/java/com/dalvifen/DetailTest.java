/*
 * Tests of the product detail screen, opened with the same extras the product list sends. The
 * first test picks a weight, checks the recomputed price and label, and adds the item to the cart,
 * which is then read back from the server. The second shows that adding needs a login, a chosen
 * weight and a network. The login is read when the button is tapped, not when the screen opens.
 */
package com.dalvifen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvifen.activity.DeatilActivity;
import com.dalvifen.activity.LoginActivity;
import com.dalvifen.activity.MyCartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * The id is also used to build the image URL; about and price1 are fixed, since no test here
     * reads them.
     */
    static DeatilActivity open(String id, String name, String price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeatilActivity.class)
                .putExtra("id", id).putExtra("name", name).putExtra("price", price).putExtra("about", "Fresh")
                .putExtra("price1", "50").putExtra("img", "http://127.0.0.1:18080/img/" + id + ".png");
        return Robolectric.buildActivity(DeatilActivity.class, intent).setup().get();
    }

    private static String price(DeatilActivity activity) {
        return ((TextView) activity.findViewById(R.id.our_price_detail)).getText().toString();
    }

    @Test
    public void chosenWeightIsPricedAndAddedToTheCart() throws Exception {
        String user = Shop.logIn();
        DeatilActivity activity = open("1", "Tomato", "43");
        // Before a weight is chosen, the price extra is shown as a parsed double, so "43" reads
        // "43.0".
        assertEquals("43.0", price(activity));
        Spinner weight = activity.findViewById(R.id.spinner_select_weight);
        // Position 2 is 250 g: 43 × 0.25 = 10.75, shown with the label "(250/g)".
        weight.setSelection(2);
        // A condition that always holds makes await idle the looper exactly once, so the spinner's
        // selection callback runs before the price is read.
        Shop.await(() -> true);
        assertEquals("10.75", price(activity));
        assertEquals("(250/g)", ((TextView) activity.findViewById(R.id.our_price_weight_detail)).getText().toString());

        activity.findViewById(R.id.add_to_cart_button).performClick();
        Shop.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Tomato added to cart", ShadowToast.getTextOfLatestToast());
        JSONObject item = Shop.post("get_cart", "id", user).getJSONArray("cart").getJSONObject(0);
        // The cart line keeps the weight as ".250gm" and the weighted price 10.75 rather than the
        // price per kilo.
        assertEquals(".250gm", item.getString("quantity"));
        assertEquals("10.75", item.getString("item_price"));

        shadowOf(activity).clickMenuItem(R.id.action_all_cart);
        assertEquals(MyCartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addToCartNeedsALoginAWeightAndANetworkAndTakesTheLoginMadeSinceOpening() throws Exception {
        // No logIn has run yet, so the session holds no user and the tap goes to LoginActivity.
        DeatilActivity activity = open("4", "Banana", "60");
        activity.findViewById(R.id.add_to_cart_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Logging in after the screen opened still works, and the cart line carries this user's
        // id.
        String user = Shop.logIn();
        activity.findViewById(R.id.add_to_cart_button).performClick();
        // The weight spinner is still on position 0, which counts as no quantity chosen.
        assertEquals("Please Select Quantity", ShadowToast.getTextOfLatestToast());

        ((Spinner) activity.findViewById(R.id.spinner_select_weight)).setSelection(4);
        activity.findViewById(R.id.add_to_cart_button).performClick();
        Shop.await(() -> "Banana added to cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(user, Shop.post("get_cart", "id", user).getJSONArray("cart").getJSONObject(0).getString("user_id"));
        // With a user and a weight set, going offline makes the tap show the dialog.
        Shop.networkOff();
        activity.findViewById(R.id.add_to_cart_button).performClick();
        assertEquals("Network Problem", Shop.dialogTitle());
    }
}
