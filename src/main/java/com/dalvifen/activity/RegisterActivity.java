/*
 * Creates an account: onClick checks name, email, phone and password in that order, and register
 * posts the four values as a form to the register URL through AppController's Volley queue. The
 * JSON reply's message is toasted, and when success reads true the user is sent to LoginActivity
 * and this screen closes. Registering stores no session, so the user still has to sign in
 * afterwards.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edtName, edtEmail, edtContact, edtPassword;
    private Button btnRegister;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, which makes the toolbar the action bar this title is
        // set on.
        getSupportActionBar().setTitle("Register");
        btnRegister.setOnClickListener(this);
    }

    private void init() {
        edtName = (EditText) findViewById(R.id.edtName);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtContact = (EditText) findViewById(R.id.edtContact);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        toolbar = (Toolbar) findViewById(R.id.toolbarRegister);
    }

    @Override
    public void onClick(View v) {
        String name = edtName.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        String phone = edtContact.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces count toward its length.
        String password = edtPassword.getText().toString();
        // Only the first failing check is reported, by an error on its field and a toast; a
        // five-character phone stops at its check before the password is looked at.
        if (name.isEmpty()) {
            edtName.setError("Enter Your Name");
            Toast.makeText(this, "Enter Your Name", Toast.LENGTH_SHORT).show();
        } else if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edtEmail.setError("Enter Valid Email");
            Toast.makeText(this, "Enter Valid Email", Toast.LENGTH_SHORT).show();
        } else if (phone.length() < 10) {
            edtContact.setError("Enter valid Phone Number");
            Toast.makeText(this, "Enter valid Phone Number", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            edtPassword.setError("Password must have at least 6 characters");
            Toast.makeText(this, "Password must have at least 6 characters", Toast.LENGTH_SHORT).show();
        } else if (AppController.isNetworkAvailable(this)) {
            register(name, email, phone, password);
        }
    }

    private void register(String name, String email, String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("email", email);
        params.put("phone", phone);
        params.put("password", password);
        // Tagged req_register for cancelPendingRequests; this activity is passed so a failed
        // request can show the network dialog over it.
        AppController.getInstance().addToRequestQueue(AppController.formRequest(ApiConstant.register, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    // The success flag is compared as text; a missing message or success key
                    // throws JSONException, logged below, and the screen stays open.
                    if (jsonObject.getString("success").equals("true")) {
                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, this), "req_register");
    }
}
