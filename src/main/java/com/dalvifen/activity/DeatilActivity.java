/*
 * Shows one product passed in through Intent extras, lets the user pick a weight from a spinner,
 * recomputes the displayed price from the per-kilogram price, and posts an add-to-cart request to
 * the server with Volley. onCreate reads the session and extras, fills the views, and wires the
 * spinner, toolbar and button listeners. A button click checks for login and a chosen weight
 * before addto_cart builds the POST. One ProgressDialog is shown while the request is in flight
 * and is dismissed on success, on a failure message, on a JSON parse error and on a network error.
 */
package com.dalvifen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeatilActivity extends AppCompatActivity {
    private TextView tw_product_details_name;
    private TextView market_price_detail;
    private TextView our_price_detail;
    private TextView our_price_weight_deatils;
    private TextView symbol_strick;
    private TextView about_text_product_details;
    private Spinner spinner_select_weight;
    private AppCompatButton add_to_cart_button;
    private ImageView details_imageView;
    /**
     * Defaults to an empty string so it has a value even when no Intent extras are read.
     */
    String product_id = "";
    String imgurl;
    String product_name = "";
    /**
     * Per-kilogram price text from the "price" extra; onCreate parses it for the weight math, and
     * addto_cart sends it unchanged.
     */
    String product_price = "";
    String product_details = "";
    String product_market_price = "";
    private static final String TAG = "DetailsRegularFruits";
    private Toolbar toolbar;
    String initialvalue;
    /**
     * Set in onCreate only when a session is logged in; addto_cart reads the ID again before each
     * request.
     */
    String userid, email, name;
    SessionManager session;
    RequestQueue requestQueue;

    /**
     * Single dialog instance shared by the show and dismiss helpers and by onDestroy.
     */
    ProgressDialog progress;
    HashMap<String, String> userdata;

    @Override
    protected void onDestroy() {
        if (progress.isShowing() && progress != null)
            progress.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deatil);

        // Created before anything else so the dialog helpers and onDestroy always find an
        // instance.
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait...");
        //loading the logged-in user's details

        requestQueue = AppController.getInstance().getRequestQueue();
        session = new SessionManager(getApplicationContext());
        // When no user is logged in, userid, name and email stay null until addto_cart reads the
        // session again.
        if (session.isLoggin()) {
            userdata = session.getUserDetail();
            userid = userdata.get("ID");
            name = userdata.get("NAME");
            email = userdata.get("EMAIL");
        }
        tw_product_details_name = (TextView) findViewById(R.id.tw_product_details);
        market_price_detail = (TextView) findViewById(R.id.market_price_detail);
        our_price_detail = (TextView) findViewById(R.id.our_price_detail);
        our_price_weight_deatils = (TextView) findViewById(R.id.our_price_weight_detail);
        details_imageView = (ImageView) findViewById(R.id.detais_imageView);
        symbol_strick = (TextView) findViewById(R.id.symbol_strick);
        spinner_select_weight = (Spinner) findViewById(R.id.spinner_select_weight);
        add_to_cart_button = (AppCompatButton) findViewById(R.id.add_to_cart_button);
        about_text_product_details = (TextView) findViewById(R.id.about_text_product_details);
        // Each list index is the spinner position that onItemSelected maps to a multiplier, so the
        // order here and the branch numbers must change together. Index 0 is the placeholder that
        // the cart button rejects.
        List<String> weights = new ArrayList<String>();
        weights.add(0, "Select:");
        weights.add(1, ".100gm");
        weights.add(2, ".250gm");
        weights.add(3, ".500gm");
        weights.add(4, "1kg");
        weights.add(5, "2kgs");
        weights.add(6, "3kgs");
        weights.add(7, "4kgs");
        weights.add(8, "5kgs");
        weights.add(9, "10kgs");
        weights.add(10, "20kgs");
        weights.add(11, "25kgs");
        //Getting product details
        Intent intent = getIntent();

        if (intent != null) {
            product_id = intent.getExtras().getString("id");
            product_name = intent.getStringExtra("name");
            product_price = intent.getStringExtra("price");
            product_details = intent.getStringExtra("about");
            product_market_price = intent.getExtras().getString("price1");
            imgurl = intent.getExtras().getString("img");
            Picasso.with(this).load(imgurl)
                    .placeholder(R.drawable.loading_image)
                    .error(android.R.drawable.stat_notify_error)
                    .into(details_imageView);
            tw_product_details_name.setText(product_name);
            // Shows the raw extra with ".0" appended, so "120" appears as "120.0" until a weight
            // is picked.
            our_price_detail.setText(product_price + ".0");
            market_price_detail.setText(product_market_price + ".0/kg");
            // The strike-through flag is added with OR to the existing paint flags, so the market
            // price and its symbol render crossed out without losing the other text flags.
            market_price_detail.setPaintFlags(market_price_detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            symbol_strick.setPaintFlags(symbol_strick.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            about_text_product_details.setText(product_details);
        }
        // product_price must hold numeric text here, or parseDouble throws and onCreate stops.
        initialvalue = product_price.trim();
        final double pricePerKg = Double.parseDouble(initialvalue);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, weights);
        spinner_select_weight.setAdapter(dataAdapter);
        // Position 0, the placeholder, matches no branch, so the price text keeps whatever value
        // was last shown.
        AdapterView.OnItemSelectedListener weightSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each branch multiplies the per-kg price by the weight in kilograms, then
                // truncates to two decimals. For example, with 120 per kg at position 2: 120 ×
                // 0.25 × 100 = 3000, floor gives 3000, and dividing by 100 shows 30.0.
                if (position == 1) {
                    // floor truncates rather than rounds: 99.99 per kg × 0.1 × 100 is about 999.9,
                    // which floors to 999 and shows 9.99.
                    double price=Math.floor(pricePerKg * 0.1*100)/100;
                    our_price_detail.setText(""+price);
                    our_price_weight_deatils.setText("(100/g)");
                } else if (position == 2) {
                    double price=Math.floor(pricePerKg * 0.25*100)/100;
                    our_price_detail.setText(""+price);
                    our_price_weight_deatils.setText("(250/g)");
                } else if (position == 3) {
                    double price=Math.floor(pricePerKg * 0.5*100)/100;
                    our_price_detail.setText(""+price);
                    our_price_weight_deatils.setText("(500/g)");
                } else if (position == 4) {
                    double price=Math.floor(pricePerKg * 1.0*100)/100;
                    our_price_detail.setText(""+price);
                    our_price_weight_deatils.setText("(1/kg)");
                } else if (position == 5) {
                    double price=Math.floor(pricePerKg * 2.0*100)/100;
                    our_price_detail.setText(""+price);
                    our_price_weight_deatils.setText("(2/kgs)");
                } else if (position == 6) {
                    double price=Math.floor(pricePerKg * 3.0*100)/100;
                    our_price_detail.setText(""+price);
                    our_price_weight_deatils.setText("(3/kgs)");
                } else if (position == 7) {
                    double price=Math.floor(pricePerKg * 4.0*100)/100;
                    our_price_detail.setText(""+price);
                    our_price_weight_deatils.setText("(4/kgs)");
                } else if (position == 8) {
                    double price=Math.floor(pricePerKg * 5.0*100)/100;
                    our_price_detail.setText(""+price);
                    our_price_weight_deatils.setText("(5/kgs)");
                } else if (position == 9) {
                    double price=Math.floor(pricePerKg * 10.0*100)/100;
                    our_price_detail.setText(""+price);
                    our_price_weight_deatils.setText("(10/kgs)");
                } else if (position == 10) {
                    double price=Math.floor(pricePerKg * 20.0*100)/100;
                    our_price_detail.setText(""+price);
                    our_price_weight_deatils.setText("(20/kgs)");
                } else if (position == 11) {
                    double price=Math.floor(pricePerKg * 25.0*100)/100;
                    our_price_detail.setText(""+price);
                    our_price_weight_deatils.setText("(25/kgs)");
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinner_select_weight.setOnItemSelectedListener(weightSelectedListener);
        toolbar = (Toolbar) findViewById(R.id.toolbarDetails);
        setSupportActionBar(toolbar);
        getSupportActionBar();
        // Uses the product name from the extras as the toolbar title.
        getSupportActionBar().setTitle(product_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        add_to_cart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logged-out user is sent to LoginActivity, and no request is made.
                if (session.isLoggin() == false) {
                    Intent intent = new Intent(DeatilActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                else if(spinner_select_weight.getSelectedItem().equals("Select:"))
                {
                    Toast.makeText(DeatilActivity.this,"Please Select Quantity",Toast.LENGTH_LONG).show();

                }
                else {

                    // Check If Internet Present Or Not
                    if (AppController.isNetworkAvailable(DeatilActivity.this)) {
                        addto_cart();
                    }

                }
            }
        });
    }

    public void showProgressDialog() {
        if (progress == null) {
            progress.setIndeterminate(false);
        }
        progress.setCancelable(false);
        progress.show();
    }

    public void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    private void addto_cart() {
        // Read again from the session because the user may have logged in after onCreate ran.
        userid = session.getUserDetail().get("ID");

        // Captured as the label text, for example ".250gm", at the moment the request is built.
        final String quantity = spinner_select_weight.getSelectedItem().toString();

        String tag_string_req = "req_add_to_cart";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ApiConstant.addto_cart, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("success");
                    // "success" is read as a string and compared with "true". Both branches
                    // dismiss the dialog and toast the server's message.
                    if (status.equals("true")) {
                        dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", userid);
                params.put("product_id", product_id);
                params.put("product_name", product_name);
                params.put("quantity", quantity);
                // Sends the per-kg price from the extras, not the weight-adjusted amount shown on
                // screen.
                params.put("price", product_price);
                params.put("img", imgurl);

                return params;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Each request gets a 5000 ms timeout and zero retries, so a slow server fails
                // once rather than risking a duplicate cart entry.
                return new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            }
        };

        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
        // Shown after queuing; Volley delivers responses on the main thread after this method
        // returns, so the dismiss always follows the show.
        showProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // Opens the cart screen for the cart action; every item, including this one, is still
        // passed to the superclass.
        if (mi.getItemId() == R.id.action_all_cart) {
            Intent intent = new Intent(DeatilActivity.this, MyCartActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(mi);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after super.onStop and passes this activity to AppController to cancel its pending
        // requests.
        AppController.getInstance().cancelPendingRequests(this);
    }
}
