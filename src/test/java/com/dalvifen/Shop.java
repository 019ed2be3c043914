package com.dalvifen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dalvifen.service.ApiConstant;
import com.dalvifen.service.SessionManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import shopserver.ShopServer;

/** Test helpers: the shop server stand-in at ApiConstant's base, the main looper, the network, a user. */
public final class Shop {
    private static ShopServer server;
    private static int users;

    public static synchronized ShopServer server() throws IOException {
        if (server == null) {
            server = new ShopServer(URI.create(ApiConstant.BASE_URL).getPort());
        }
        return server;
    }

    /** Runs the main looper until done holds, as Volley's replies arrive on it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no reply from the shop server");
    }

    /** A form-encoded POST to the shop server, as the app sends it. */
    public static JSONObject post(String path, String... keysAndValues) throws Exception {
        server();
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConstant.BASE_URL + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers a new user on the server and keeps it in the session; returns its id. */
    public static String logIn() throws Exception {
        String email = "user" + (++users) + "@example.com";
        post("register", "name", "Asha", "email", email, "phone", "9876543210", "password", "secret1");
        JSONObject user = post("login", "email", email, "password", "secret1");
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(user.getString("id"),
                user.getString("name"), user.getString("email"), user.getString("phone"));
        return user.getString("id");
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void networkOff() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
    }

    /** A device with no mobile radio, such as a tablet, online over wifi. */
    public static void wifiOnly() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        shadowOf(connectivity()).setActiveNetworkInfo(wifi);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /** The title of the latest dialog shown, such as "Network Problem". */
    public static String dialogTitle() {
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }
}
