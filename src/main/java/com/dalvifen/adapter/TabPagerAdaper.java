/*
 * Supplies a three-page tabbed pager, positions 0 to 2, creating a new fragment for a page when
 * asked and giving each position a title. Because it extends FragmentStatePagerAdapter, pages away
 * from the current one can be destroyed with their saved state kept, and getItem is called again
 * to rebuild them.
 */
package com.dalvifen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvifen.fragment.ExoticFruitFragment;
import com.dalvifen.fragment.RegularFruitFragment;
import com.dalvifen.fragment.RegularVegetableFragment;

public class TabPagerAdaper extends FragmentStatePagerAdapter {


    public TabPagerAdaper(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // This stays null for positions outside 0 to 2, which getCount keeps the pager from
        // requesting.
        Fragment fragment = null;
        switch (position) {

            case 0:
                fragment = new RegularVegetableFragment();
                break;

            case 1:
                fragment = new RegularFruitFragment();
                break;

            case 2:
                fragment = new ExoticFruitFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // This count must match the cases handled in getItem and getPageTitle.
        return 3;
    }




    @Override
    public CharSequence getPageTitle(int position) {

        // A single space is the title for any position outside 0 to 2.
        String tabtitles = " ";
        switch (position) {

            case 0:
                tabtitles = "Vegetables";
                break;

            case 1:
                tabtitles = "Fruits";
                break;

            case 2:
                tabtitles = "Flowers";
                break;
        }

        return tabtitles;
    }
}
