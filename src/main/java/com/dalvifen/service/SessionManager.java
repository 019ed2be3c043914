/*
 * createLoginSession and createAddressData both go through put, which pairs each key of a fixed
 * array with the value at the same position in one editor and commits with apply. getUserDetail
 * and getAddressDetails use get to read the same arrays back into a fresh map.
 */
package com.dalvifen.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/*
 * Keeps the logged-in user and the delivery address in SharedPreferences, under the keys that the
 * screens read from getUserDetail and getAddressDetails.
 */
public class SessionManager {
    private static final String PREF_NAME = "ShopSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    /**
     * The order matches the createLoginSession parameters; put relies on that pairing.
     */
    private static final String[] USER_KEYS = {"ID", "NAME", "EMAIL", "PHONE"};
    private static final String[] ADDRESS_KEYS = {"address_id", "Address", "landmark", "city", "district", "state", "pincode"};
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String id, String name, String email, String phone) {
        // A null value removes its key while IsLoggedIn is still set true, so a later get returns
        // null for that key.
        put(USER_KEYS, id, name, email, phone).putBoolean(IS_LOGIN, true).apply();
    }

    public void createAddressData(String address_id, String address, String landmark, String city,
                                  String district, String state, String pincode) {
        put(ADDRESS_KEYS, address_id, address, landmark, city, district, state, pincode).apply();
    }

    /**
     * False until createLoginSession has run; nothing in this class sets it back to false.
     */
    public boolean isLoggin() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public HashMap<String, String> getUserDetail() {
        return get(USER_KEYS);
    }

    public HashMap<String, String> getAddressDetails() {
        return get(ADDRESS_KEYS);
    }

    private SharedPreferences.Editor put(String[] keys, String... values) {
        SharedPreferences.Editor editor = pref.edit();
        // Loops over keys, so values must have at least as many entries; surplus values are
        // ignored.
        for (int i = 0; i < keys.length; i++) {
            editor.putString(keys[i], values[i]);
        }
        return editor;
    }

    private HashMap<String, String> get(String[] keys) {
        HashMap<String, String> data = new HashMap<>();
        for (String key : keys) {
            // A key never written maps to null, so the map always holds every key.
            data.put(key, pref.getString(key, null));
        }
        return data;
    }
}
