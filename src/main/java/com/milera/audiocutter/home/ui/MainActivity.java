/*
 * Hosts HomeFragment in the content area and adds it only on a fresh start; after recreation the
 * fragment manager restores the existing instance, so no second one is stacked on top.
 */
package com.milera.audiocutter.home.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }
}
