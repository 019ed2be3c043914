/*
 * Collects delivery details for an order on a checkout screen, checks them, and posts the order to
 * a server through Volley. When the session is logged in, onCreate fills the form from the stored
 * user and address details, and it shows the item count and total taken from the launching Intent.
 * A tap on the place-order button runs the field checks in a fixed order, then needs a connected
 * Wi-Fi or mobile network before PlaceOrder sends the form. A successful reply opens
 * DoneOrderActivity with the returned order id and then posts the email to a second endpoint.
 * Request errors fall back to connectionCheck, which shows a network dialog only when no active
 * connection is found.
 */
package com.dalvifen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvifen.R;
import com.dalvifen.service.ApiConstant;
import com.dalvifen.service.AppController;
import com.dalvifen.service.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CheckOutActivity";
    TextInputEditText ET_name, ET_email, ET_phoneNumber, ET_address, ET_city, ET_pincode, ET_landmark;
    CheckBox paymentmode_checkBox;
    TextView TV_total_products, TV_subtotal, TV_discount, TV_total;
    RequestQueue requestQueue;
    SessionManager session;
    Button place_order_button;
    Toolbar toolbar;
    /**
     * Maps read from SessionManager; the keys used below ("NAME", "ID", "address_id", "pincode"
     * and the rest) must match the ones SessionManager writes.
     */
    HashMap<String, String> userdata;
    HashMap<String, String> addressdata;
    /**
     * These are set only inside the logged-in branch of onCreate and stay null otherwise;
     * itemcount and total come from Intent extras instead.
     */
    String name, email, phonenumber;
    String addressid, address, landmark, district, city, state, pincode, userid;
    String itemcount, total;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);

        //ToolBar Setup in this Activity
        toolbar= (Toolbar) findViewById(R.id.toolbar_checkout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Checkout");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        requestQueue= AppController.getInstance().getRequestQueue();
        session = new SessionManager(getApplicationContext());
        // User and address details are copied into fields here, before the views exist, and
        // written into the form in the second logged-in block below.
        if (session.isLoggin()){
            userdata = session.getUserDetail();
            name = userdata.get("NAME");
            email = userdata.get("EMAIL");
            phonenumber = userdata.get("PHONE");
            userid = userdata.get("ID");

            addressdata = session.getAddressDetails();
            addressid = addressdata.get("address_id");
            address = addressdata.get("Address");
            landmark = addressdata.get("landmark");
            district = addressdata.get("district");
            city = addressdata.get("city");
            state = addressdata.get("state");
            pincode = addressdata.get("pincode");
        }
        ET_name = (TextInputEditText) findViewById(R.id.checkout_address_name);
        ET_email = (TextInputEditText) findViewById(R.id.checkout_address_email);
        ET_phoneNumber = (TextInputEditText) findViewById(R.id.checkout_address_number);
        ET_address = (TextInputEditText) findViewById(R.id.checkout_address_full_add);
        ET_city = (TextInputEditText) findViewById(R.id.checkout_address_city);
        ET_pincode = (TextInputEditText) findViewById(R.id.checkout_address_pincode);
        ET_landmark = (TextInputEditText) findViewById(R.id.checkout_address_landmark);
        paymentmode_checkBox = (CheckBox) findViewById(R.id.checkout_check_box);
        TV_total_products = (TextView) findViewById(R.id.checkout_total_products);
        TV_subtotal = (TextView) findViewById(R.id.checkout_sub_total);
        TV_discount = (TextView) findViewById(R.id.checkout_discount);
        TV_total = (TextView) findViewById(R.id.checkout_total);
        place_order_button = (Button) findViewById(R.id.placeOrderbutton);

        // The views can only be filled once findViewById has run above, which is why the session
        // check is repeated here.
        if (session.isLoggin()){
            ET_name.setText(name);
            ET_email.setText(email);
            ET_phoneNumber.setText(phonenumber);
            ET_address.setText(address);
            // City, district and state share one field, joined with ", ", for example "Pune, Pune,
            // Maharashtra". This combined text is what PlaceOrder later sends as City.
            ET_city.setText(city+", "+district+", "+state);
            ET_pincode.setText(pincode);
            ET_landmark.setText(landmark);
        }

        Intent ii = getIntent();
        if (ii != null){
            itemcount = ii.getStringExtra("itemCount");
            total = ii.getStringExtra("total");
        }
        // String concatenation turns a missing extra into the text "null" rather than throwing.
        // Discount is fixed at "0", so the total shown equals the subtotal, and PlaceOrder reads
        // both counts back from these TextViews.
        TV_total_products.setText(""+itemcount);
        TV_subtotal.setText(""+total);
        TV_discount.setText("0");
        TV_total.setText(""+total);
        place_order_button.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only place_order_button registers this listener, so the view is not checked. Checks stop
        // at the first failure, which gets an inline error plus a toast; later fields are not
        // looked at until it is corrected.
        String name = ET_name.getText().toString();
        String email = ET_email.getText().toString();
        String phnumer = ET_phoneNumber.getText().toString();
        String address = ET_address.getText().toString();
        String city = ET_city.getText().toString();
        String pinCode = ET_pincode.getText().toString();
        String landmark = ET_landmark.getText().toString();
        if (name.isEmpty() || name.length() < 0) {
            ET_name.setError("Enter Your Name");
            Toast.makeText(this, "Enter Your Name", Toast.LENGTH_SHORT).show();
        }
        else if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ET_email.setError("Enter Valid Email");
            Toast.makeText(this, "Enter Valid Email", Toast.LENGTH_SHORT).show();
        }
        else if (phnumer.isEmpty() || phnumer.length() < 10) {
            ET_phoneNumber.setError("Enter valid Phone Number");
            Toast.makeText(this, "Enter valid Phone Number", Toast.LENGTH_SHORT).show();
        }
        else if (address.isEmpty() || address.length() < 0) {
            ET_address.setError("Enter Your Address");
            Toast.makeText(this, "Enter Your Address", Toast.LENGTH_SHORT).show();
        }
        else if (city.isEmpty() || city.length() < 0) {
            ET_city.setError("Enter City");
            Toast.makeText(this, "Enter City", Toast.LENGTH_SHORT).show();
        }
        else if (pinCode.isEmpty() || pinCode.length() < 6) {
            ET_pincode.setError("Enter valid Postal Code");
            Toast.makeText(this, "Enter valid Postal Code", Toast.LENGTH_SHORT).show();

        } else if (landmark.isEmpty() || landmark.length() < 0) {
            ET_landmark.setError("Enter Landmark");
            Toast.makeText(this, "Enter Landmark", Toast.LENGTH_SHORT).show();
        }
        else if (!paymentmode_checkBox.isChecked()){
            Toast.makeText(this, "Select Payment Mode", Toast.LENGTH_SHORT).show();
        }
        else {
            // Wi-Fi and mobile are queried separately. For example, Wi-Fi present but disconnected
            // with mobile connected still leads to PlaceOrder. If neither is connected,
            // connectionCheck runs, and since it checks the active network instead, it can return
            // silently without placing the order.
            ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null | wifiNetwork != null) {
                boolean wfconected=wifiNetwork != null && wifiNetwork.isConnected();
                boolean mobconected=mobileNetwork != null && mobileNetwork.isConnected();
                if (wfconected|mobconected){
                    PlaceOrder();
                }
                else {
                    connectionCheck();
                }
            }
            else {
                connectionCheck();
            }


        }
    }

    /**
     * Reads every value again, trimmed, at send time rather than reusing the strings checked in
     * onClick. The item count and total are taken from the TextViews filled in onCreate.
     */
    private void PlaceOrder() {
        String user_id = userid.toString().trim();
        final String Name = ET_name.getText().toString().trim();
        final String Email = ET_email.getText().toString().trim();
        final String Phone = ET_phoneNumber.getText().toString().trim();
        final String Address = ET_address.getText().toString().trim();
        final String City = ET_city.getText().toString().trim();
        final String Pin_code = ET_pincode.getText().toString().trim();
        final String Landmark = ET_landmark.getText().toString().trim();
        final String Total_Products = TV_total_products.getText().toString().trim();
        final String Total = TV_total.getText().toString().trim();

        // The server reply must be a JSON object with a string "success". Only the exact value
        // "true" moves on; any other value gives no message to the user.
        StringRequest orderRequest = new StringRequest(Request.Method.POST, ApiConstant.place_order, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when a key is absent, including "message" or
                    // "orderid" on success; the catch below only prints the stack trace.
                    String success = jsonObject.getString("success");
                    if ("true".equals(success)) {
                        String message = jsonObject.getString("message");
                        String orderid = jsonObject.getString("orderid");
                        Toast.makeText(CheckOutActivity.this, "Order Placed Successfully!!!", Toast.LENGTH_LONG).show();
                        Log.d("Order", message);
                        // DoneOrderActivity receives the server's order id under the extra key
                        // "orderid".
                        Intent i= new Intent(CheckOutActivity.this, DoneOrderActivity.class);
                        i.putExtra("orderid", orderid);
                        startActivity(i);
                        // The confirmation mail is requested only after the order succeeded, and
                        // it still reads the email field of this activity.
                        sendMail();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an HTTP error status, ends here. If the
                // device is still online, connectionCheck returns and nothing is shown.
                connectionCheck();

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("user_id", user_id);
                hashMap.put("name", Name);
                hashMap.put("email", Email);
                hashMap.put("phone", Phone);
                // Address, city and postal code are sent as one comma-joined value, for example
                // "12 Main Road,Pune, Pune, Maharashtra,411001".
                hashMap.put("address", Address+","+City+","+Pin_code);
                hashMap.put("landmark", Landmark);
                hashMap.put("total_products", Total_Products);
                hashMap.put("total", Total);

                return hashMap;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // The timeout is 5000 ms with 0 retries, so Volley never sends this POST a second
                // time after a timeout.
                return new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }
        };
        // The tag "req_place_order" labels this request in the shared AppController queue.
        AppController.getInstance().addToRequestQueue(orderRequest, "req_place_order");
    }

    /**
     * Posts only the trimmed email to the email endpoint. The reply is parsed just far enough to
     * read "success", and a malformed reply is only printed.
     */
    private void sendMail(){
        final String Email = ET_email.getText().toString().trim();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstant.email, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject =  new JSONObject(response);
                    String success = jsonObject.getString("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    connectionCheck();
            }

        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("email", Email);
                return stringMap;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // This uses the same single-attempt, 5000 ms policy as the order request.
                return new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "req_email");
    }

    /**
     * Uses the active network, unlike the per-type checks in onClick. When connected, it returns
     * with no feedback. Otherwise it shows a dialog with Settings, Retry and Cancel. None of these
     * buttons resends a request.
     */
    public void connectionCheck() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this);
            builder.setIcon(R.drawable.network_issue);
            builder.setTitle("Network Problem");
            builder.setMessage("Please check your Internet connection" +
                    ". Make sure you are connected to a WiFi network or have Mobile Data switched on.");
            // Back and outside touches cannot close the dialog, so the user must pick one of the
            // three buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the general system settings screen, not a specific network page.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry checks again. If still offline, a fresh dialog appears; once online,
                    // it simply returns.
                    connectionCheck();
                }
            });
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs whenever the screen stops, including after DoneOrderActivity starts on success. It
        // hands this activity to AppController, which decides which queued requests are cancelled.
        AppController.getInstance().cancelPendingRequests(this);
    }
}
