/*
 * Batches each pager update into one fragment transaction: instantiateItem and destroyItem open it
 * when first needed and queue adds and removals, and finishUpdate commits it and runs it at once.
 * setPrimaryItem moves the menu and user-visible flags to the page in front, and currentFragment
 * records that page for callers.
 */
package com.belvalin.mvp.ui.main.channel;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over android.app fragments: each page is a fresh fragment from getItem, added
 * under its channel name as the tag and removed when the pager drops the page. After
 * notifyDataSetChanged every page is built again, so a changed channel list never shows the old
 * fragments.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Open only between the first add or remove of an update and finishUpdate; null otherwise.
     */
    private FragmentTransaction transaction;
    private Fragment currentFragment;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    protected abstract String getChannelName(int position);

    /**
     * The fragment of the page the pager shows; null before the first page is shown.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // A new page starts hidden from the menu and the user, so only setPrimaryItem ever marks a
        // page visible.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        transaction.add(container.getId(), fragment, getChannelName(position));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.remove((Fragment) object);
        // Cleared so that getCurrentFragment never returns a removed fragment.
        if (object == currentFragment) {
            currentFragment = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The pager can call this again for the same page, and this check limits flag changes to
        // real page switches.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Allowing state loss keeps a commit made after the activity saved its state from
            // throwing; running the transaction at once gives the new fragments their views before
            // isViewFromObject compares them.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
