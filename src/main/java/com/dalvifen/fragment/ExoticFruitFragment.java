/*
 * A product tab that requests the products of category flowers.
 */
package com.dalvifen.fragment;

public class ExoticFruitFragment extends ProductListFragment {

    public ExoticFruitFragment() {
        super("flowers");
    }
}
