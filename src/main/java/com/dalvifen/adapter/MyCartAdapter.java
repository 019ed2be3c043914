/*
 * Shows cart entries with name, price, quantity and a Picasso-loaded image, and lets each row's
 * delete button remove its entry on the server. A delete first checks connectivity. When online,
 * it copies the row's product id and date-time into adapter fields and sends a Volley POST built
 * from those fields plus the user id stored at the most recent bind, then shows a shared progress
 * dialog. On a parsed reply, the server message is toasted and MyCartActivity is started again
 * while the hosting activity finishes, so the cart is reloaded rather than edited locally. When
 * offline, an alert offers the device settings.
 */
package com.dalvifen.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvifen.R;
import com.dalvifen.activity.MyCartActivity;
import com.dalvifen.model.Cart;
import com.dalvifen.service.ApiConstant;
import com.dalvifen.service.AppController;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCartAdapter extends RecyclerView.Adapter<MyCartAdapter.ViewHolderMyCart> {

    public static final String TAG = "MyCartAdapter";
    public Context context = null;
    ProgressDialog progress;
    RequestQueue requestQueue;
    private LayoutInflater layoutInflater;
    private AppController appController;
    private ArrayList<Cart> cartList = new ArrayList<>();
    private AppCompatActivity activityContext;
    /**
     * Request parameters shared by all rows. userid is overwritten on every bind, while productid
     * and date_time change only when a delete is pressed. getParams reads all three when Volley
     * builds the request body.
     */
    String Url_image_cart, productid, userid, date_time;


    public MyCartAdapter(Context context, AppCompatActivity activityContext) {

        this.context = context;
        this.activityContext = activityContext;
        layoutInflater = LayoutInflater.from(context);
        appController = AppController.getInstance();
    }

    public void setCartList(ArrayList<Cart> cartList) {

        this.cartList = cartList;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolderMyCart onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.custom_cart_deatils, parent, false);
        return new ViewHolderMyCart(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderMyCart holder, int position) {

        final Cart currentCart = cartList.get(position);

        // One ProgressDialog is created on the first bind and reused by every request. It is built
        // on the activity because a dialog needs an activity window. Deletes are only reachable
        // from a bound row, so the dialog exists before showProgressDialog runs.
        if (progress == null) {
            progress = new ProgressDialog(activityContext);
            progress.setMessage("Please wait...");
        }

        holder.cart_product_name.setText(currentCart.getProductName());
        // Appending "" makes the argument a String whatever getProductPrice returns, so the String
        // overload of setText is chosen.
        holder.cart_product_price.setText(currentCart.getProductPrice() + "");
        holder.cart_product_quntity.setText(currentCart.getProductQty());
        userid = currentCart.getUserId();
        Url_image_cart = currentCart.getImageurl();

        if (Url_image_cart != null) {

            try {

                Picasso.with(context).load(Url_image_cart).placeholder(R.drawable.loading_image).error(android.R.drawable.stat_notify_error).into(holder.cart_image);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }


        // Each bind sets a new listener that replaces the one left from the holder's previous row.
        // The listener captures currentCart, so a press deletes the entry this holder shows now.
        holder.cart_delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager) activityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // getActiveNetworkInfo returns null when no network is active, so the null check
                // must come before isConnected.
                if (networkInfo != null && networkInfo.isConnected()) {

                    productid = currentCart.getProductId();
                    date_time = currentCart.getDate_time();


                    // removeCartReq only queues the request and cartList is unchanged, so
                    // notifyDataSetChanged rebinds the same rows; the reply later restarts the
                    // cart screen.
                    removeCartReq();
                    notifyDataSetChanged();

                } else {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityContext);
                    alertDialogBuilder.setIcon(R.drawable.network_issue);
                    alertDialogBuilder.setTitle("Network Problem");
                    alertDialogBuilder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // open the device settings
                            Intent networkSettings = new Intent(Settings.ACTION_SETTINGS);
                            context.startActivity(networkSettings);

                        }
                    });

                    // The empty handler still lets Cancel close the dialog, because AlertDialog
                    // dismisses itself after a button press.
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    public void removeCartReq() {

        StringRequest removeRequest = new StringRequest(Request.Method.POST, ApiConstant.remove_cart,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // parseJsonFeed dismisses the dialog itself on success. This second call
                        // covers a reply it cannot parse, where the JSONException skips its own
                        // dismissal.
                        parseJsonFeed(response);
                        dismissProgressDialog();
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                dismissProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", userid);
                params.put("product_id", productid);
                params.put("date_time", date_time);
                return params;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // A 5000 ms timeout with 0 retries makes a single attempt, so a slow server leads
                // to onErrorResponse after about five seconds and Volley sends no repeat delete.
                return new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(removeRequest, "req_delete_cart");
        // The dialog is shown after queueing. Volley delivers responses on the main thread, which
        // is busy running this click, so no callback can dismiss the dialog before this show.
        showProgressDialog();
    }

    private void parseJsonFeed(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            // getString throws JSONException when "message" is missing, which skips the toast, the
            // dismissal and the restart below.
            String message = jsonObject.getString("message");
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            dismissProgressDialog();

            // FLAG_ACTIVITY_NEW_TASK lets the adapter's context start the activity even when that
            // context is not an Activity; finishing the old one leaves a single cart screen.
            Intent intent = new Intent(activityContext, MyCartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            activityContext.finish();


        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public void showProgressDialog() {
        if (progress == null) {
            progress.setIndeterminate(false);
        }
        // Making the dialog non-cancelable keeps the back button from hiding it while the request
        // runs; only dismissProgressDialog closes it.
        progress.setCancelable(false);
        progress.show();
    }

    public void dismissProgressDialog() {
        // Checking both null and isShowing makes repeat calls, like the two on the success path,
        // do nothing.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }


    class ViewHolderMyCart extends RecyclerView.ViewHolder {

        private TextView cart_product_name, cart_product_price, cart_product_quntity;

        private RoundedImageView cart_image;
        private ImageView cart_delete_button;

        public ViewHolderMyCart(View itemView) {
            super(itemView);

            cart_image = (RoundedImageView) itemView.findViewById(R.id.my_cart_imageView);
            cart_product_name = (TextView) itemView.findViewById(R.id.my_cart_product_name);
            cart_product_price = (TextView) itemView.findViewById(R.id.my_cart_product_price);
            cart_product_quntity = (TextView) itemView.findViewById(R.id.my_cart_product_quantity);
            cart_delete_button = (ImageView) itemView.findViewById(R.id.my_cart_product_delete_button);
        }
    }

}
