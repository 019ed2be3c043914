/*
 * Collects a delivery address from a form, validates it, and posts it to the server with Volley.
 * onCreate fills in name, email and phone from the session when the user is logged in, and fills
 * the three spinners from fixed arrays. onClick checks the fields in order and stops at the first
 * failure, then checks connectivity and calls either addAddress or connectionCheck. addAddress
 * reads the form again, sends it as POST parameters, also stores it in SessionManager, and on a
 * reply it can parse shows the server's message and leaves the screen.
 */
package com.dalvifen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvifen.R;
import com.dalvifen.service.ApiConstant;
import com.dalvifen.service.AppController;
import com.dalvifen.service.SessionManager;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtAddress, edtContact, edtEmail, edtName, edtLandMark, edtPincode;
    private Toolbar toolbar;
    private Button btnAddAddress;
    private MaterialSpinner spinnerCity, spinnerDistrict, spinnerState;
    /**
     * Created in onCreate after init; it is used both to read the logged-in user and to store the
     * submitted address.
     */
    SessionManager session;
    HashMap<String, String> userdata;
    /**
     * Filled from the session only when logged in; user_id is sent as the "id" parameter, so
     * without a login it stays null.
     */
    String name, email, phone, user_id, address_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        // init must run before the fields are filled in, because setText uses the views it looks
        // up.
        init();
        session = new SessionManager(getApplicationContext());

        if (session.isLoggin()) {

            userdata = session.getUserDetail();
            name = userdata.get("NAME");
            email = userdata.get("EMAIL");
            phone = userdata.get("PHONE");
            user_id = userdata.get("ID");
        }

        edtName.setText(name);
        edtEmail.setText(email);
        edtContact.setText(phone);

        // The city list offers only these fixed localities, and state and district each have a
        // single choice.
        String[] city = {"Balewadi","Baner", "Hinjawadi Phase 1", "Hinjawadi Phase 2", "Hinjawadi Phase 3", "Marunji", "Narhe", "Pimple Saudagar", "Tatawade" , "Vishal Nagar", "Wakad"};
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(AddAddressActivity.this, android.R.layout.simple_spinner_item, city);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCity.setAdapter(cityAdapter);

        String[] state = {"Maharashtra"};
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(AddAddressActivity.this, android.R.layout.simple_spinner_item, state);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(stateAdapter);

        String[] district = {"Pune"};
        ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(AddAddressActivity.this, android.R.layout.simple_spinner_item, district);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDistrict.setAdapter(districtAdapter);
        btnAddAddress.setOnClickListener(this);
    }

    /**
     * Looks up every view field; it must run before any other method touches them. The toolbar is
     * looked up here but not set as the action bar.
     */
    private void init() {
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtContact = (EditText) findViewById(R.id.edtContact);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtName = (EditText) findViewById(R.id.edtName);
        edtLandMark = (EditText) findViewById(R.id.edtLandmark);
        edtPincode = (EditText) findViewById(R.id.edtPincode);

        spinnerCity = (MaterialSpinner) findViewById(R.id.spinnerCity);
        spinnerDistrict = (MaterialSpinner) findViewById(R.id.spinnerDistrict);
        spinnerState = (MaterialSpinner) findViewById(R.id.spinnerState);

        btnAddAddress = (Button) findViewById(R.id.btnAddAddress);
        toolbar = (Toolbar) findViewById(R.id.toolbarAddAddress);


    }

    @Override
    public void onClick(View v) {
        // Only the add button is registered with this listener, in onCreate.
        switch (v.getId()) {
            case R.id.btnAddAddress:
                String Name = edtName.getText().toString();
                String mobile = edtContact.getText().toString();
                String eml = edtEmail.getText().toString();
                String addrs = edtAddress.getText().toString();
                String landmrk = edtLandMark.getText().toString();
                String pin = edtPincode.getText().toString();

                // The checks run top to bottom, and the first failure sets an inline error and a
                // toast, so each tap reports only one problem.
                if (Name.isEmpty() || Name.length() < 0) {
                    edtName.setError("Enter Your Name");
                    Toast.makeText(AddAddressActivity.this, "Enter Your Name", Toast.LENGTH_SHORT).show();
                } else if (eml.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(eml).matches()) {
                    edtEmail.setError("Enter Valid Email");
                    Toast.makeText(AddAddressActivity.this, "Enter Valid Email", Toast.LENGTH_SHORT).show();
                } else if (mobile.isEmpty() || mobile.length() < 10) {
                    edtContact.setError("Enter valid Phone Number");
                    Toast.makeText(AddAddressActivity.this, "Enter valid Phone Number", Toast.LENGTH_SHORT).show();
                } else if (addrs.isEmpty() || addrs.length() < 0) {
                    edtAddress.setError("Enter Your Address");
                    Toast.makeText(AddAddressActivity.this, "Enter Your Address", Toast.LENGTH_SHORT).show();
                } else if (landmrk.isEmpty() || landmrk.length() < 0) {
                    edtLandMark.setError("Enter Landmark");
                    Toast.makeText(AddAddressActivity.this, "Enter Landmark", Toast.LENGTH_SHORT).show();
                } else if (spinnerCity.getSelectedItem().toString().equals("Select City")) {
                    spinnerCity.setError("Please Select city");
                    Toast.makeText(AddAddressActivity.this, "Please Select city", Toast.LENGTH_SHORT).show();
                } else if (spinnerDistrict.getSelectedItem().toString().equals("Select District")) {
                    spinnerDistrict.setError("Please Select District");
                    Toast.makeText(AddAddressActivity.this, "Please Select District", Toast.LENGTH_SHORT).show();
                } else if (spinnerState.getSelectedItem().toString().equals("Select State")) {
                    spinnerState.setError("Please Select State");
                    Toast.makeText(AddAddressActivity.this, "Please Select State", Toast.LENGTH_SHORT).show();
                } else if (pin.isEmpty() || pin.length() < 6) {
                    edtPincode.setError("Enter valid Postal Code");
                    Toast.makeText(AddAddressActivity.this, "Enter valid Postal Code", Toast.LENGTH_SHORT).show();
                } else {

                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifiNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobileNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // addAddress runs when the WiFi or the mobile network is connected (a device
                    // without one of them, such as a WiFi-only tablet, has no info for it), and
                    // the inner break skips connectionCheck. Every other case falls through to
                    // connectionCheck, which shows its dialog only if no network is active.
                    if (wifiNetwork != null | mobileNetwork != null) {

                        if ((wifiNetwork != null && wifiNetwork.isConnected()) | (mobileNetwork != null && mobileNetwork.isConnected())) {
                            addAddress();
                            break;
                        }
                    }
                    connectionCheck();
                }
                break;
        }
    }

    private void addAddress() {

        // The fields are trimmed here, while onClick checked the raw text, so the request carries
        // the trimmed values.
        final String Name = edtName.getText().toString().trim();
        final String Email = edtEmail.getText().toString().trim();
        final String phone = edtContact.getText().toString().trim();
        final String address = edtAddress.getText().toString().trim();
        final String Landmark = edtLandMark.getText().toString().trim();
        final String City = spinnerCity.getSelectedItem().toString();
        final String District = spinnerDistrict.getSelectedItem().toString();
        final String State = spinnerState.getSelectedItem().toString();
        final String pincode = edtPincode.getText().toString();

        // Volley delivers this callback on the main thread, which allows the toast and the
        // navigation.
        StringRequest strReq = new StringRequest(Request.Method.POST, ApiConstant.address, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    // Whatever text the reply carries under "error_msg" is shown, then
                    // onBackPressed closes this screen. A reply that is not JSON, or that lacks
                    // that key, lands in the catch, and the form stays open.
                    String msg = object.getString("error_msg");
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any request failure, including a timeout, leads to connectionCheck, which shows
                // nothing while a network is still active.
                connectionCheck();
            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, and the keys must match what the
                // server reads, including the spelling "distric".
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", user_id);
                params.put("name", Name);
                params.put("email", Email);
                params.put("mobile", phone);
                params.put("address", address);
                params.put("landmark", Landmark);
                params.put("distric", District);
                params.put("city", City);
                params.put("state", State);
                params.put("pincode", pincode);
                // The address is stored in the session at the moment the body is built, before any
                // reply arrives.
                session.createAddressData(user_id, address, Landmark, City, District, State, pincode);

                return params;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Waits 5000 ms with zero retries, so a slow server produces a single error
                // callback after about five seconds.
                return new DefaultRetryPolicy(5000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }

        };
        // Sent through the app-wide queue under the tag "req_add_address".
        AppController.getInstance().addToRequestQueue(strReq, "req_add_address");
    }


    public void connectionCheck() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the active network as a whole, not the specific WiFi and mobile types used in
        // onClick.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (!isConnected) {
            AlertDialog.Builder alertDialogblder = new AlertDialog.Builder(this);
            alertDialogblder.setIcon(R.drawable.network_issue);
            alertDialogblder.setTitle("Network Problem");
            alertDialogblder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.");
            // The dialog cannot be cancelled from outside, so the user must pick one of its three
            // buttons.
            alertDialogblder.setCancelable(false);
            alertDialogblder.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the top-level system settings screen; the form keeps what has been
                    // typed.
                    Intent intenet = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intenet);
                }
            });
            alertDialogblder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Retry only runs the network check again and does not resend the address, so
                    // the user must tap the add button again.
                    connectionCheck();
                }
            });
            // Cancel only dismisses the dialog.
            alertDialogblder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = alertDialogblder.create();
            dialog.show();
        }
    }
}
