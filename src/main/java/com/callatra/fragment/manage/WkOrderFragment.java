package com.callatra.fragment.manage;

import com.callatra.entity.packet.ResWkDetail;

import fenriRa.hermes.commonActivity.BaseFragment;

/** The worker's orders tab: a plain page, as this source holds no content for it. */
public class WkOrderFragment extends BaseFragment {
    public static WkOrderFragment newInstance(ResWkDetail.WkDetail wkDetail) {
        return new WkOrderFragment();
    }
}
