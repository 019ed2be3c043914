/*
 * Robolectric tests that drive the login and register screens: they type into fields, click the
 * button, then check which screen was started, which toast appeared and what SessionManager holds
 * afterwards. The first two tests send requests through the Shop helper's server; the third never
 * sends one, because validation stops it first.
 */
package com.dalvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalvifen.activity.LoginActivity;
import com.dalvifen.activity.MainActivity;
import com.dalvifen.activity.RegisterActivity;
import com.dalvifen.service.SessionManager;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clears earlier toasts first so the wait below ends only on this click's outcome, then
     * returns the started Intent, or null when the reply only produced a toast.
     */
    private static Intent submit(Activity activity, int button) throws Exception {
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        // peek leaves the Intent in place so getNextStartedActivity can still return it.
        Shop.await(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void registerThenLogInKeepsTheUserInTheSession() throws Exception {
        Shop.server();
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.edtName, "Ravi Patil");
        type(register, R.id.edtEmail, "ravi@example.com");
        type(register, R.id.edtContact, "9822012345");
        type(register, R.id.edtPassword, "ravi123");
        assertEquals(LoginActivity.class.getName(), submit(register, R.id.btnRegister).getComponent().getClassName());

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edtEmail, "ravi@example.com");
        type(login, R.id.edtPassword, "ravi123");
        assertEquals(MainActivity.class.getName(), submit(login, R.id.btnLogin).getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggin());
        HashMap<String, String> user = session.getUserDetail();
        assertEquals("Ravi Patil", user.get("NAME"));
        assertEquals("ravi@example.com", user.get("EMAIL"));
        assertEquals("9822012345", user.get("PHONE"));
        // The stored ID must equal the id the server returns for a fresh login with the same
        // credentials.
        assertEquals(Shop.post("login", "email", "ravi@example.com", "password", "ravi123").getString("id"), user.get("ID"));
    }

    @Test
    public void wrongPasswordAndTakenEmailAreRefused() throws Exception {
        Shop.logIn();
        String email = new SessionManager(RuntimeEnvironment.getApplication()).getUserDetail().get("EMAIL");
        // Writing nulls removes the stored user keys while IsLoggedIn stays true, so only the
        // email read above is carried into the checks below.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(null, null, null, null);

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edtEmail, email);
        // Six characters, so the local checks pass and the refusal has to come from the server's
        // reply.
        type(login, R.id.edtPassword, "wrong1");
        // null because success was not true, so no screen started; the toast carries the server's
        // message.
        assertNull(submit(login, R.id.btnLogin));
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());

        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.edtName, "Asha");
        type(register, R.id.edtEmail, email);
        // Every field is valid here, so only the server can refuse the email that is already in
        // use.
        type(register, R.id.edtContact, "9876543210");
        type(register, R.id.edtPassword, "secret1");
        assertNull(submit(register, R.id.btnRegister));
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formsCheckTheirFieldsBeforeSending() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edtEmail, "not-an-email");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter Valid Email", ((EditText) login.findViewById(R.id.edtEmail)).getError().toString());

        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.edtName, "Asha");
        type(register, R.id.edtEmail, "asha@example.com");
        // Five characters fail the ten-character phone check, so the request is never sent and the
        // empty password is never checked.
        type(register, R.id.edtContact, "98765");
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals("Enter valid Phone Number", ShadowToast.getTextOfLatestToast());
        // No reply was handled, so no session was written.
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggin());
    }
}
