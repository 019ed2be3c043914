/*
 * A product tab that requests the products of category vegetables.
 */
package com.dalvifen.fragment;

public class RegularVegetableFragment extends ProductListFragment {

    public RegularVegetableFragment() {
        super("vegetables");
    }
}
