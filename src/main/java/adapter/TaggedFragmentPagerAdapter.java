/*
 * Pages fragments into a ViewPager under tags chosen by the subclass, so findFragment can reach a
 * page's live fragment through the FragmentManager. instantiateItem and destroyItem gather attach,
 * add and detach steps into one shared transaction, opened by whichever of them runs first.
 * finishUpdate commits that transaction and clears it, so each batch of page changes lands
 * together. primaryItem tracks the one fragment whose menu and user-visible hint are on:
 * setPrimaryItem moves it and destroyItem forgets it.
 */
package adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

/**
 * A FragmentPagerAdapter that adds each page's fragment under {@link #getFragmentTag(int)} instead
 * of the generated "android:switcher:" tag, so a page's live fragment can be looked up by its tag
 * (see {@link #findFragment(int)}), including after the activity is recreated.
 * <p>
 * FragmentPagerAdapter keeps its transaction and primary item private, so the page lifecycle
 * (instantiate, destroy, primary item, finish) is done here with this class's own state, the same
 * way FragmentPagerAdapter does it with the default behaviour: pages are attached and detached,
 * and only the primary page has its menu and user-visible hint on.
 */
// The user-visible hint is deprecated, but it is what FragmentPagerAdapter's default behaviour
// sets, and pages keep being resumed while off screen.
@SuppressWarnings("deprecation")
public abstract class TaggedFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The same manager given to super; every lookup and transaction here goes through it.
     */
    private final FragmentManager fragmentManager;
    /**
     * The open transaction for the current ViewPager update, or null between finishUpdate and the
     * next instantiate or destroy.
     */
    private FragmentTransaction transaction;
    /**
     * The fragment whose menu and hint are on, or null; reset when that fragment is detached.
     */
    private Fragment primaryItem;

    public TaggedFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    /**
     * The tag the fragment at this position is added under. Tags must differ between positions.
     */
    public abstract String getFragmentTag(int position);

    /**
     * The fragment added for this position, or null while it has not been created.
     */
    public Fragment findFragment(int position) {
        return fragmentManager.findFragmentByTag(getFragmentTag(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        // A fragment already under this tag is reattached instead of created again. It may have
        // been detached earlier or restored by the FragmentManager after recreation.
        String tag = getFragmentTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            // getItem is reached only when no fragment has the tag, so it should build a new
            // fragment.
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        // Every page but the primary one starts with menu and hint off; setPrimaryItem turns them
        // on for the page shown.
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager under its tag, so a later instantiateItem
        // for this position finds and reattaches it.
        transaction.detach(fragment);
        if (fragment == primaryItem) {
            primaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            // ViewPager passes null when it has no pages.
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitNow applies the steps before returning, so findFragment sees added pages right
            // away; allowing state loss keeps a commit after the state is saved from throwing.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }
}
