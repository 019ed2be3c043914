/*
 * Mutable record of one cart line: row id, owning user, product id, quantity, unit price, image
 * URL, product name and a timestamp. All are kept as Strings exactly as given, with no parsing or
 * checks. Each field has a setter, and every field except id has a getter.
 */
package com.dalvifen.model;

public class Cart {
    /**
     * Quantity and price are text, so any arithmetic must parse them first.
     */
    private String id, userId, productId, productQty, productPrice, imageurl, productName, date_time;

    /**
     * Eight String parameters in a fixed order; swapping two still compiles, so callers must
     * follow the declared order.
     */
    public Cart(String id, String userId, String productId, String productQty, String productPrice,
                String imageurl, String productName, String date_time) {
        this.id = id;
        this.userId = userId;
        this.productId = productId;
        this.productQty = productQty;
        this.productPrice = productPrice;
        this.imageurl = imageurl;
        this.productName = productName;
        this.date_time = date_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductQty() {
        return productQty;
    }

    public void setProductQty(String productQty) {
        this.productQty = productQty;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
}
