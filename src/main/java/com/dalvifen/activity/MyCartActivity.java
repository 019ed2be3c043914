/*
 * Shows the signed-in user's cart and decides whether checkout may proceed. onCreate checks Wi-Fi
 * and mobile connectivity, then either builds the screen through initialiseInNetwork or falls back
 * to initialiseInNoNetwork, whose dialog loops back into initialiseInNetwork once a network is
 * active. initialiseInNetwork reads the user id from SessionManager, and getcart posts it with
 * Volley. The response goes through parseJSONResponse into the shared cartList, which feeds
 * MyCartAdapter and fills the total and item-count views that the checkout button later reads. The
 * static progress dialog is shown after the request is queued and dismissed on each response path.
 */
package com.dalvifen.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dalvifen.adapter.MyCartAdapter;
import com.dalvifen.model.Cart;
import com.dalvifen.service.ApiConstant;
import com.dalvifen.service.AppController;
import com.dalvifen.service.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCartActivity extends AppCompatActivity {
    private static final String TAG = MyCartActivity.class.getSimpleName();
    private AppController appController;
    private RequestQueue requestQueue;
    /**
     * Single list instance that parseJSONResponse clears and refills in place; the adapter is
     * handed this same object after each fetch.
     */
    private ArrayList<Cart> cartList = new ArrayList<>();
    SessionManager session;
    /**
     * Static, so showProgressDialog and dismissProgressDialog can reach it without an instance;
     * initialiseInNetwork replaces it each time it runs.
     */
    public static ProgressDialog progress;
    private Toolbar toolbar;
    private MyCartAdapter myCartAdapter;
    TextView total_cart, item_count;
    Button button_start_shoping, checkout_button;
    LinearLayout add_to_cart_linear, my_cart_checkout_linear_layout;
    /**
     * Read once from the session's "ID" entry and sent as the "id" POST parameter by getcart.
     */
    String userid; //For store userid from shareference.
    HashMap<String, String> userdata; //For Get Id from SharePreferance.
    HashMap<String, String> addressdata;
    RelativeLayout mycart_relative_container;
    private RecyclerView my_cart_recyRecyclerView;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
Create all initialised of variable.
* */
    private void initialiseInNetwork() {
        // Inflating the layout here rather than in onCreate means every retry from the no-network
        // dialog rebuilds the whole screen and fetches the cart again.
        setContentView(R.layout.activity_my_cart);
        toolbar = (Toolbar) findViewById(R.id.toolbarmycart);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Cart");   /// set title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  // for adding back button.
        getSupportActionBar().setHomeButtonEnabled(true);
        session = new SessionManager(getApplicationContext());
        progress = new ProgressDialog(this);     // Progress dialiouge initialised.
        progress.setMessage("Fetching your cart products..."); // Progress dialiouge set message.
        appController = AppController.getInstance(); // Volley
        requestQueue = appController.getRequestQueue(); // Volley init..
        mycart_relative_container = (RelativeLayout) findViewById(R.id.my_cart_relative_container);
        button_start_shoping = (Button) findViewById(R.id.add_to_cart_shopping_button);
        checkout_button = (Button) findViewById(R.id.my_cart_checkout_button);
        session = new SessionManager(getApplicationContext()); //Session manager context init.
        userdata = session.getUserDetail();  // Retrive data from session.
        userid = userdata.get("ID"); //Id data store in userid variable.

        total_cart = (TextView) findViewById(R.id.my_cart_total);
        item_count = (TextView) findViewById(R.id.add_to_cart_items_count);
        add_to_cart_linear = (LinearLayout) findViewById(R.id.add_to_cart_linear_layout);
        my_cart_checkout_linear_layout = (LinearLayout) findViewById(R.id.my_cart_checkout_linear_layout);
        my_cart_recyRecyclerView = (RecyclerView) findViewById(R.id.my_cart_recyclerView);
        // Cart rows are stacked vertically in a single column.
        my_cart_recyRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_cart_recyRecyclerView.setLayoutManager(linearLayoutManager);
      /*
      Button for start shopping.
      * */
        button_start_shoping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends the user back to the main screen when the cart is empty.
                    Intent mainmenu = new Intent(MyCartActivity.this, MainActivity.class);
                    startActivity(mainmenu);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Check user login or logout.
        if (session.isLoggin()) {
          // Queues the fetch before the adapter exists; this works because Volley delivers the
          // response on the main thread after this method has returned, by which time
          // myCartAdapter is assigned.
          getcart();
        } else {
            // Logged-out users are sent to login and this activity is finished, so the cart is
            // never requested for them.
            Intent intent = new Intent(MyCartActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        // The adapter gets this activity as well as the application context.
        myCartAdapter = new MyCartAdapter(getApplicationContext(),this);
        my_cart_recyRecyclerView.setAdapter(myCartAdapter);

        checkout_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address details are re-read on each tap, so an address added in
                // AddAddressActivity counts on the next tap.
                addressdata = session.getAddressDetails();

                ConnectivityManager cmm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetwork = cmm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetwork = cmm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Connectivity is checked again at tap time, since it may have dropped after the
                // cart loaded.
                if (wifiNetwork != null | mobileNetwork != null) {
                    boolean isConnected = (wifiNetwork != null && wifiNetwork.isConnected()) | (mobileNetwork != null && mobileNetwork.isConnected());
                    if (isConnected) {

                        // Sends the user to add an address only when all seven fields are absent;
                        // if even one, such as pincode, is present, checkout goes ahead.
                        if (addressdata.get("Address") == null &&
                                addressdata.get("city") == null &&
                                addressdata.get("landmark") == null &&
                                addressdata.get("state") == null &&
                                addressdata.get("district") == null &&
                                addressdata.get("pincode") == null &&
                                addressdata.get("address_id") == null)
                        {
                            Toast.makeText(MyCartActivity.this, "No Address Found.",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MyCartActivity.this, AddAddressActivity.class);
                            startActivity(intent);
                        }
                        else
                        {
                            // Reads the total as the server wrote it into total_cart and requires
                            // it to be strictly above 10: "10" shows the minimum-order toast,
                            // while "10.5" opens checkout.
                            if(Double.parseDouble(total_cart.getText().toString().trim()) > 10) {
                                Intent checkoutpage = new Intent(MyCartActivity.this, CheckOutActivity.class);
                                // Item count and total are passed on as the displayed strings, not
                                // recomputed.
                                checkoutpage.putExtra("itemCount",item_count.getText().toString());
                                checkoutpage.putExtra("total",total_cart.getText().toString());
                                startActivity(checkoutpage);
                            }
                            else {
                                 Toast.makeText(MyCartActivity.this, "Place Order must be more than 10Rs.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        initialiseInNoNetwork();
                    }
                } else {
                    initialiseInNoNetwork();
                }

            }
        });

    }

    /* getcart() requests the user's cart from the server.
* */
    public void getcart() {
        // Posts the user id to the cart endpoint; the listener fills the list, and the error
        // listener shows the no-network dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstant.get_cart, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The list is made visible before parsing, so an empty cart shows the empty
                    // layout and an empty list together.
                    my_cart_recyRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    // The server signals an empty cart through this exact message text; the
                    // checkout bar is hidden so checkout can't be reached.
                    if (message.equals("No values in Cart")) {
                        add_to_cart_linear.setVisibility(View.VISIBLE);
                        my_cart_checkout_linear_layout.setVisibility(View.GONE);
                    }
                    // Returns the same cartList object it filled, so this assignment keeps the
                    // field and the adapter pointing at one list.
                    cartList=parseJSONResponse(response);
                    myCartAdapter.setCartList(cartList);
                    myCartAdapter.notifyDataSetChanged();
                    dismissProgressDialog();
                } catch (Exception e) {
                 e.printStackTrace();
                 dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure, including the 5 s timeout, is treated as a network problem.
                initialiseInNoNetwork();
                dismissProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> Params = new HashMap<>();
                // userid comes from the session in initialiseInNetwork and is trimmed before
                // sending.
                Params.put("id", userid.trim().toString());
                return Params;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // 5000 ms timeout with 0 retries, so a slow server fails once, after 5 s, instead
                // of resending the request.
                return new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }
        };
        // Tagged by name so the request can be told apart in the shared AppController queue.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_getCart_no");
        // Shown after queuing; the response listeners dismiss it.
        showProgressDialog();
    }

    /*
                    Cart parse JSONObject data.
                    @param response Server response.
                 */
    private ArrayList<Cart> parseJSONResponse(String response) {
        // Emptied first, so a refetch replaces rows instead of appending duplicates.
        cartList.clear();
        if (response != null && response.length() > 0) {
            try {
                JSONObject rootJsonObject = new JSONObject(response);
                JSONArray cartArray = rootJsonObject.getJSONArray("cart");
                // An empty "cart" array shows the empty-cart layout; otherwise the checkout bar is
                // shown.
                if (cartArray.length() == 0) {
                    add_to_cart_linear.setVisibility(View.VISIBLE);   // Show empty cart layout.
                } else {
                    add_to_cart_linear.setVisibility(View.GONE);    //  Remove layout
                    my_cart_checkout_linear_layout.setVisibility(View.VISIBLE); //My Cart lauout.
                }
                /*
               Getting response value.
               */
                for (int i = 0; i < cartArray.length(); i++) {
                    JSONObject cart = cartArray.getJSONObject(i);
                    String id = cart.getString("id");
                    String user_id = cart.getString("user_id");
                    String product_id = cart.getString("product_id");
                    String quantity = cart.getString("quantity");
                    String item_price = cart.getString("item_price");
                    String product_name = cart.getString("product_name");
                    String date_time = cart.getString("date_time");

                    // "img" is optional: rows without it keep a null image URL, while the other
                    // seven keys are required, and a missing one throws JSONException.
                    String image_url = null;
                    if (cart.has("img")) {
                        image_url = cart.getString("img");
                    }
                    // The setter calls below assign the same values the constructor already
                    // received.
                    Cart cartlist = new Cart(id, user_id, product_id, quantity, item_price, image_url, product_name, date_time);
                    cartlist.setId(id);
                    cartlist.setUserId(user_id);
                    cartlist.setProductId(product_id);
                    cartlist.setProductQty(quantity);
                    cartlist.setProductPrice(item_price);
                    cartlist.setImageurl(image_url);
                    cartlist.setProductName(product_name);
                    cartlist.setDate_time(date_time);
                    cartList.add(cartlist);

                }

                // The total is displayed verbatim; checkout later parses this text as a number.
                String total_amount = rootJsonObject.getString("total");
                total_cart.setText(total_amount);
            } catch (JSONException e1) {
                // On a parse error, rows added before the failure stay in cartList, and the total
                // keeps its previous text.
                e1.printStackTrace();
            }
            // The count reflects how many rows were parsed, e.g. three cart entries show "3", even
            // after a partial parse.
            item_count.setText("" + cartList.size());
        }
        // An empty or null response leaves the list empty and the total and count views untouched.
        return cartList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only Wi-Fi and mobile are checked; if either is connected the screen is built, otherwise
        // the no-network path runs.
        ConnectivityManager cmm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cmm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cmm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiNetwork != null | mobileNetwork != null) {
            boolean isConnected = (wifiNetwork != null && wifiNetwork.isConnected()) | (mobileNetwork != null && mobileNetwork.isConnected());
            if (isConnected) {
                initialiseInNetwork();
            } else {
                initialiseInNoNetwork();
            }
        } else {
            initialiseInNoNetwork();
        }
    }

    private void initialiseInNoNetwork() {
        // Rechecks with the active network, so any connected transport lets the screen load.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            initialiseInNetwork();
        } else {
            // Blocking dialog: Setting opens system settings, Retry re-runs this check, and Cancel
            // leaves through the back action.
            AlertDialog.Builder builder = new AlertDialog.Builder(MyCartActivity.this);
            builder.setIcon(R.drawable.network_issue);
            builder.setTitle("Network Problem");
            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.");
            // Not cancelable, so the user must pick one of the three buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("Setting",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent dialogIntent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(dialogIntent);
                        }
                    });
            builder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Calls itself: if still offline, a fresh dialog is shown; if online,
                    // initialiseInNetwork rebuilds the screen.
                    initialiseInNoNetwork();
                }
            });
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                }
            });
            builder.create().show();
        }
    }

    /*
    Show the Progress Dialog.
    */
    public static void showProgressDialog() {
        if (progress == null) {
            progress.setIndeterminate(false);
        }
        // The dialog can't be dismissed by the user; only dismissProgressDialog closes it.
        progress.setCancelable(false);
        progress.show();
    }

    /*
    Dismiss The Dialog.
    */
    public static void dismissProgressDialog() {

        // The guard makes repeated calls harmless; the success, exception and error paths each
        // call this.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    //For back press..
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume a lost connection brings up the dialog, but a live one triggers no refetch, so
        // the cart shown stays as last loaded.
        ConnectivityManager cmm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cmm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cmm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiNetwork != null | mobileNetwork != null) {
            boolean isConnected = (wifiNetwork != null && wifiNetwork.isConnected()) | (mobileNetwork != null && mobileNetwork.isConnected());
            if (isConnected) {
            } else {
                initialiseInNoNetwork();
            }
        } else {
            initialiseInNoNetwork();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes this activity to AppController when the activity stops, so pending requests can
        // be cancelled.
        AppController.getInstance().cancelPendingRequests(this);
    }
}
