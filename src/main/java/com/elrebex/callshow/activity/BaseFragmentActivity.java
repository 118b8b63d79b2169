package com.elrebex.callshow.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * The base of every activity. Holds the fragments added into one container and shows one of them
 * at a time.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Adds the fragment into the container, hiding the fragments already there.
     */
    public void addFragment(int containerId, Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment added : manager.getFragments()) {
            transaction.hide(added);
        }
        transaction.add(containerId, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment and hides all the others.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment added : manager.getFragments()) {
            if (added != fragment) {
                transaction.hide(added);
            }
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }
}
