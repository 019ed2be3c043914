/*
 * Each subclass fixes one category string through the constructor. onCreateView builds the list,
 * hands productList to AdapterProduct and, when a network is active, getProducts posts the
 * category to the products URL. The reply's products array is turned into Product objects that
 * replace productList's contents before the adapter is told to redraw. A tapped row's Product is
 * copied field by field into Intent extras for DeatilActivity.
 */
package com.dalvifen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.dalvifen.R;
import com.dalvifen.activity.DeatilActivity;
import com.dalvifen.adapter.AdapterProduct;
import com.dalvifen.adapter.ItemClickListener;
import com.dalvifen.model.Product;
import com.dalvifen.service.ApiConstant;
import com.dalvifen.service.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * One tab of MainActivity: lists the products of its category from the server, and opens
 * DeatilActivity for the product that is tapped.
 */
public abstract class ProductListFragment extends Fragment implements ItemClickListener {
    /**
     * Sent as the category form value and appended to the request tag.
     */
    private final String category;
    /**
     * Final and refilled in place by the reply callback rather than replaced; the adapter is then
     * notified.
     */
    private final ArrayList<Product> productList = new ArrayList<>();
    private AdapterProduct adapterProduct;

    protected ProductListFragment(String category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_products, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterProduct = new AdapterProduct(productList, getActivity());
        adapterProduct.setClickListener(this);
        recyclerView.setAdapter(adapterProduct);
        // Without a network the list stays empty and the dialog is shown; the fetch runs again
        // only when the view is created again.
        if (AppController.isNetworkAvailable(getActivity())) {
            getProducts();
        }
        return recyclerView;
    }

    private void getProducts() {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        // The tag includes the category, e.g. req_products_fruits, so each tab's request can be
        // cancelled on its own.
        AppController.getInstance().addToRequestQueue(AppController.formRequest(ApiConstant.products, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray products = new JSONObject(response).getJSONArray("products");
                    // Cleared first so a repeated fetch replaces the rows rather than appending to
                    // them.
                    productList.clear();
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        // Each product needs all six keys; a missing one throws JSONException,
                        // which is only logged, and the adapter is then not notified.
                        productList.add(new Product(product.getString("id"), product.getString("name"),
                                product.getString("price"), product.getString("market_price"),
                                product.getString("about"), product.getString("img")));
                    }
                    adapterProduct.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, getActivity()), "req_products_" + category);
    }

    @Override
    public void onClick(View view, int position) {
        // position is used directly as an index into productList.
        Product product = productList.get(position);
        Intent intent = new Intent(getActivity(), DeatilActivity.class);
        intent.putExtra("id", product.getProductId());
        intent.putExtra("name", product.getProductName());
        intent.putExtra("price", product.getProductPrice());
        intent.putExtra("about", product.getProductDetails());
        // The market price travels under price1 and the details under about, so the receiving
        // screen must read these same keys.
        intent.putExtra("price1", product.getProductMarketPrice());
        intent.putExtra("img", product.getImageUrl());
        startActivity(intent);
    }
}
