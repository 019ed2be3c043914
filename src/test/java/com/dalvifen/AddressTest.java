/*
 * Robolectric tests of the add-address form. Each test logs a fresh user in through Shop, fills
 * every field with fill(), taps the add button, and checks the toast, field error, dialog or
 * session data that follows. The first test follows a valid form until it is saved in
 * SessionManager and the screen finishes. The second trips one check at a time, then goes offline,
 * then switches to wifi alone. Server replies are handled on the main looper, so every wait goes
 * through Shop.await.
 */
package com.dalvifen;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dalvifen.activity.AddAddressActivity;
import com.dalvifen.service.SessionManager;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * findViewById is generic, so the cast to EditText happens here at the return; an id whose
     * view is not an EditText fails with ClassCastException at the call.
     */
    private static EditText field(AddAddressActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Add Address for the logged-in user, with every field valid. */
    static AddAddressActivity fill() {
        AddAddressActivity activity = Robolectric.setupActivity(AddAddressActivity.class);
        field(activity, R.id.edtAddress).setText("12 Baner Road");
        field(activity, R.id.edtLandmark).setText("Near Temple");
        field(activity, R.id.edtPincode).setText("411045");
        // Position 1 is used for all three spinners because position 0 counts as no choice, as the
        // district case in the second test shows.
        for (int id : new int[]{R.id.spinnerCity, R.id.spinnerDistrict, R.id.spinnerState}) {
            ((MaterialSpinner) activity.findViewById(id)).setSelection(1);
        }
        return activity;
    }

    @Test
    public void validAddressIsPostedKeptInTheSessionAndTheScreenCloses() throws Exception {
        String user = Shop.logIn();
        AddAddressActivity activity = fill();
        // fill() never types name or contact; the screen is expected to prefill them from the
        // session that Shop.logIn wrote.
        assertEquals("Asha", field(activity, R.id.edtName).getText().toString());
        assertEquals("9876543210", field(activity, R.id.edtContact).getText().toString());
        activity.findViewById(R.id.btnAddAddress).performClick();
        // isFinishing only turns true after the server reply is handled, so await keeps idling the
        // main looper until then.
        Shop.await(() -> activity.isFinishing());
        assertEquals("Address saved", ShadowToast.getTextOfLatestToast());
        HashMap<String, String> address = new SessionManager(RuntimeEnvironment.getApplication()).getAddressDetails();
        assertEquals("12 Baner Road", address.get("Address"));
        // These values are what position 1 of each spinner yields, so editing the spinner entries
        // changes these expectations.
        assertEquals("Balewadi", address.get("city"));
        assertEquals("Pune", address.get("district"));
        assertEquals("Maharashtra", address.get("state"));
        assertEquals("411045", address.get("pincode"));
        // The stored address_id is expected to be the logged-in user's id returned by logIn.
        assertEquals(user, address.get("address_id"));
    }

    @Test
    public void eachCheckStopsAtItsFieldNoNetworkShowsTheDialogAndWifiAloneSends() throws Exception {
        Shop.logIn();
        AddAddressActivity activity = fill();
        // "asha@" fails the email check, which reports through setError on the field rather than
        // through a toast.
        field(activity, R.id.edtEmail).setText("asha@");
        activity.findViewById(R.id.btnAddAddress).performClick();
        assertEquals("Enter Valid Email", field(activity, R.id.edtEmail).getError().toString());

        // Each case gets a fresh, fully valid form, so only the one field changed after it can
        // fail.
        activity = fill();
        ((MaterialSpinner) activity.findViewById(R.id.spinnerDistrict)).setSelection(0);
        activity.findViewById(R.id.btnAddAddress).performClick();
        assertEquals("Please Select District", ShadowToast.getTextOfLatestToast());

        activity = fill();
        // Four digits fail the postal code check; the value in fill() has six.
        field(activity, R.id.edtPincode).setText("4110");
        activity.findViewById(R.id.btnAddAddress).performClick();
        assertEquals("Enter valid Postal Code", ShadowToast.getTextOfLatestToast());

        activity = fill();
        // networkOff clears the active network and marks mobile disconnected; the tap then shows
        // the dialog and sends nothing, so no address reaches the session.
        Shop.networkOff();
        activity.findViewById(R.id.btnAddAddress).performClick();
        assertEquals("Network Problem", Shop.dialogTitle());
        assertEquals(null, new SessionManager(RuntimeEnvironment.getApplication()).getAddressDetails().get("Address"));

        // wifiOnly removes the mobile network info entirely; the same activity then sends, so the
        // network check must accept wifi on its own.
        Shop.wifiOnly();
        activity.findViewById(R.id.btnAddAddress).performClick();
        Shop.await(activity::isFinishing);
    }
}
