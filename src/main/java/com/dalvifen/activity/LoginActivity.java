/*
 * Signs a user in: onClick checks the typed email and password, then login posts them as a form to
 * the login URL through AppController's shared Volley queue. The reply is parsed as JSON and its
 * message is toasted first. Only when success reads true are id, name, email and phone written to
 * SessionManager, after which MainActivity replaces this screen.
 */
package com.dalvifen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.dalvifen.R;
import com.dalvifen.service.ApiConstant;
import com.dalvifen.service.AppController;
import com.dalvifen.service.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edtEmail, edtPassword;
    private Button btnLogin;
    private Toolbar toolbar;
    /**
     * Built in onCreate and used later by the login reply callback to store the user.
     */
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        // The toolbar has to become the action bar before getSupportActionBar is asked for it, so
        // the title lands on this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");
        session = new SessionManager(getApplicationContext());
        btnLogin.setOnClickListener(this);
    }

    private void init() {
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        toolbar = (Toolbar) findViewById(R.id.toolbarLogin);
    }

    @Override
    public void onClick(View v) {
        // Only the email is trimmed; the password is sent exactly as typed, so spaces count.
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString();
        // Checks run in order and stop at the first failure, marking only that field; a bad email
        // is reported even when the password is also empty.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edtEmail.setError("Enter Valid Email");
            Toast.makeText(this, "Enter Valid Email", Toast.LENGTH_SHORT).show();
        } else if (password.isEmpty()) {
            edtPassword.setError("Enter Password");
            Toast.makeText(this, "Enter Password", Toast.LENGTH_SHORT).show();
        } else if (AppController.isNetworkAvailable(this)) {
            login(email, password);
        }
    }

    private void login(String email, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        // Tagged req_login so cancelPendingRequests with that tag can drop it; this activity is
        // passed so a failed request can show the network dialog over it.
        AppController.getInstance().addToRequestQueue(AppController.formRequest(ApiConstant.login, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    // success is compared as text and must be exactly true; a missing key throws
                    // JSONException, caught below, so no session is written and the screen stays.
                    if (jsonObject.getString("success").equals("true")) {
                        session.createLoginSession(jsonObject.getString("id"), jsonObject.getString("name"),
                                jsonObject.getString("email"), jsonObject.getString("phone"));
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // finish removes the login screen, so Back from MainActivity does not
                        // return to it.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, this), "req_login");
    }
}
