/*
 * A small working replacement for the Fragmentation library (me.yokeyword.fragmentation), written
 * for this app from its callers. Only the members the app calls are here.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity whose fragments live in one container: the root fragment is loaded with
 * loadRootFragment, and fragments started from it are stacked over it (see SupportFragment.start).
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * The topmost fragment of exactly this class in the activity, or null.
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }

    /**
     * Puts the first fragment into the container, with no back stack entry: back on it leaves the
     * activity.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Replaces whatever the container of the fragment on top holds with toFragment.
     */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = SupportFragment.top(fm);
        if (top == null) {
            return;
        }
        Fragment fragment = (Fragment) toFragment;
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().replace(top.getId(), fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * The back press goes to the fragment on top first (its shown child first); only if none
     * consumes it does onBackPressedSupport run.
     */
    @Override
    public void onBackPressed() {
        if (!SupportFragment.dispatchBackPressed(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /**
     * Closes the fragment on top when one was started over the root, else leaves the activity.
     */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
