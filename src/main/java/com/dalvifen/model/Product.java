/*
 * Immutable product record that ProductListFragment fills from the JSON keys id, name, price,
 * market_price, about and img, and later copies into Intent extras.
 */
package com.dalvifen.model;

public class Product {
    private final String productId, productName, productPrice, productMarketPrice, productDetails, imageUrl;

    /**
     * The fourth argument is the market price and the fifth the details text; all are Strings, so
     * the order is not checked.
     */
    public Product(String productId, String productName, String productPrice, String productMarketPrice,
                   String productDetails, String imageUrl) {
        this.productId = productId;
        this.productName = productName;
        this.productPrice = productPrice;
        this.productMarketPrice = productMarketPrice;
        this.productDetails = productDetails;
        this.imageUrl = imageUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductMarketPrice() {
        return productMarketPrice;
    }

    public String getProductDetails() {
        return productDetails;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
