/*
 * Holds one immutable category name; AdaptersTest shows AdapterCategory rows displaying it.
 */
package com.dalvifen.model;

public class Categories {
    private final String categoryname;

    public Categories(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getCategoryname() {
        return categoryname;
    }
}
