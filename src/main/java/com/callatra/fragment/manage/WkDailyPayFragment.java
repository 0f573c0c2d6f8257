package com.callatra.fragment.manage;

import fenriRa.hermes.commonActivity.BaseFragment;

/** The worker's daily pay tab: a plain page, as this source holds no content for it. */
public class WkDailyPayFragment extends BaseFragment {
    public static WkDailyPayFragment newInstance() {
        return new WkDailyPayFragment();
    }
}
