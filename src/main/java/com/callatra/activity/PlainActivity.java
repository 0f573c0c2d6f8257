package com.callatra.activity;

import android.os.Bundle;

import com.o2osys.baro_store.mcs.R;

import fenriRa.hermes.commonActivity.BaseActivity;

/**
 * A screen whose content this source does not hold: the toolbar with its title.
 */
public abstract class PlainActivity extends BaseActivity {
    private final int titleRes;

    protected PlainActivity(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setupToolbar(titleRes);
    }
}
