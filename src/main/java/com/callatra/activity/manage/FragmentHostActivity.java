/*
 * Base for screens that put one fragment, built by the subclass, into fl_content beneath a titled
 * toolbar. Each screen closes with a slide-out to the right.
 */
package com.callatra.activity.manage;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.o2osys.baro_store.mcs.R;

import fenriRa.hermes.commonActivity.BaseActivity;

/**
 * Shows one fragment under the toolbar and forwards every result to it, as GoodsRegistActivity does.
 */
public abstract class FragmentHostActivity extends BaseActivity {
    private final int titleRes;
    private Fragment fragment;

    protected FragmentHostActivity(int titleRes) {
        this.titleRes = titleRes;
    }

    /**
     * Called on every onCreate, so it must build a new fragment each time rather than reuse one
     * already committed.
     */
    protected abstract Fragment createFragment();

    @Override public void finish() {
        super.finish();
        // The screen that appears has no animation, and this one leaves with hide_to_right.
        overridePendingTransition(R.anim.none, R.anim.hide_to_right);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_host);
        setupToolbar(titleRes);
        fragment = createFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }
}
