/*
 * A product tab that requests the products of category fruits.
 */
package com.dalvifen.fragment;

public class RegularFruitFragment extends ProductListFragment {

    public RegularFruitFragment() {
        super("fruits");
    }
}
