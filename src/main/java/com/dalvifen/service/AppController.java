/*
 * Application subclass that screens reach through getInstance for one shared Volley queue, built
 * lazily on first use. Screens build requests with formRequest and enqueue them through
 * addToRequestQueue with a tag. isNetworkAvailable is called both before sending and from each
 * formRequest's error listener, so the network dialog can appear on either path.
 */
package com.dalvifen.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalvifen.R;

import java.util.Map;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is set only here, so getInstance returns null until the framework
        // has created this application.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Created on first use with the application context, so the queue outlives any one screen.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to the class name, so every request carries some tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If nothing was ever queued there is no queue yet, and cancelling is skipped rather than
        // creating one.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /*
    True when a network is active; else shows the Network Problem dialog over the given screen.
    */
    public static boolean isNetworkAvailable(final Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.network_issue);
        builder.setTitle("Network Problem");
        builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.");
        // Back and outside taps cannot close the dialog; only Setting or Cancel do.
        builder.setCancelable(false);
        builder.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        // A null listener just closes the dialog.
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
        return false;
    }

    /*
    A form POST to the shop server as the screens send it: one try of five seconds, and a failure
    shows the Network Problem dialog over the given screen when no network is active.
    */
    public static StringRequest formRequest(String url, final Map<String, String> params,
                                            Response.Listener<String> listener, final Activity activity) {
        return new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The result is ignored: while a network is active, a failure such as a timeout or
                // server error shows nothing to the user.
                isNetworkAvailable(activity);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the caller's map itself as the form fields.
                return params;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // A 5000 ms timeout with zero retries means exactly one attempt, so the backoff
                // multiplier has no effect.
                return new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }
        };
    }
}
