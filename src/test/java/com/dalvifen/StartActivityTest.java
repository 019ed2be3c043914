/*
 * Tests the start screen: Start stays put with a toast until a city is chosen, then opens
 * MainActivity, and the new-user and existing-user buttons open registration and login.
 */
package com.dalvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.dalvifen.activity.LoginActivity;
import com.dalvifen.activity.MainActivity;
import com.dalvifen.activity.RegisterActivity;
import com.dalvifen.activity.StartActivity;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startNeedsACityThenEachButtonOpensItsScreen() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        activity.findViewById(R.id.btnStart).performClick();
        // With the spinner left on position 0, no city counts as chosen, so only the toast appears
        // and nothing starts.
        assertEquals("Please Select City", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((MaterialSpinner) activity.findViewById(R.id.spinnerCity)).setSelection(1);
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnNewUser).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnExistingUser).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
