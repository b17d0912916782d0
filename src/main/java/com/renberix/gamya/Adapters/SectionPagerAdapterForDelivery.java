/*
 * Supplies two fragments to a ViewPager. getItem builds a new Delivery_Fragment or
 * Undelivery_Fragment, and instantiateItem records whichever instance the pager actually attaches.
 * FragmentPagerAdapter's instantiateItem reuses a fragment already in the FragmentManager and
 * calls getItem only when none exists. After a configuration change, the recorded instance is
 * therefore the restored fragment.
 */
package com.renberix.gamya.Adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renberix.gamya.Fragment.Delivery_Fragment;
import com.renberix.gamya.Fragment.Undelivery_Fragment;

/**
 * The two tabs of DeliveryUndeliveryActivity: 0 is delivery, 1 is undelivery. The live fragments
 * are kept from instantiateItem, which also returns the ones the fragment manager restored.
 */
public class SectionPagerAdapterForDelivery extends FragmentPagerAdapter {

    /**
     * Both fields stay null until the pager instantiates that position, so callers of the getters
     * must handle null.
     */
    private Fragment deliveryFragment = null;
    private Fragment undeliveryFragment = null;

    public SectionPagerAdapterForDelivery(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new Delivery_Fragment();
        }
        // Any position other than 0 yields the undelivery tab; getCount limits positions to 0 and
        // 1.
        return new Undelivery_Fragment();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            deliveryFragment = fragment;
        } else {
            undeliveryFragment = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Delivery" : "Undelivery";
    }

    public Fragment getDeliveryFragment() {
        return deliveryFragment;
    }

    public Fragment getUndeliveryFragment() {
        return undeliveryFragment;
    }
}
