/*
 * Sets the activity_main layout and puts a LeftInfoFragment into fl_left_info, but only when the
 * screen starts fresh.
 */
package com.callatra.activity;

import android.os.Bundle;

import com.callatra.fragment.LeftInfoFragment;
import com.o2osys.baro_store.mcs.R;

import fenriRa.hermes.commonActivity.BaseActivity;

/**
 * The launcher: hosts the side menu.
 */
public class MainActivity extends BaseActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the earlier fragment, and replacing it
        // here would discard that fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_left_info, LeftInfoFragment.newInstance()).commit();
        }
    }
}
