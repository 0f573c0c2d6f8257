/*
 * Fills the worker info page from three arguments packed by newInstance: the worker code, the
 * detail and the ID-card record, the last two as Serializable. The code is always shown. Name,
 * phone and join date are shown only when the detail is present, and Glide loads the card image
 * into its ImageView only when a card is present.
 */
package com.callatra.fragment.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callatra.entity.packet.ResWkDetail;
import com.callatra.entity.packet.ResWkImageCard;
import com.o2osys.baro_store.mcs.R;

import fenriRa.hermes.commonActivity.BaseFragment;

/**
 * The worker's detail and ID-card image. The detail is null when its request failed, the card
 * when none is registered.
 */
public class WkInfoFragment extends BaseFragment {

    /**
     * Both objects go into the Bundle through putSerializable, so their classes must implement
     * Serializable.
     */
    public static WkInfoFragment newInstance(String wkCode, ResWkDetail.WkDetail wkDetail, ResWkImageCard.WkImageCard wkImageCard) {
        Bundle args = new Bundle();
        args.putString("WK_CODE", wkCode);
        args.putSerializable("WK_DETAIL", wkDetail);
        args.putSerializable("WK_IMAGE_CARD", wkImageCard);
        WkInfoFragment fragment = new WkInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wk_info, container, false);
        ResWkDetail.WkDetail wkDetail = (ResWkDetail.WkDetail) getArguments().getSerializable("WK_DETAIL");
        ResWkImageCard.WkImageCard wkImageCard = (ResWkImageCard.WkImageCard) getArguments().getSerializable("WK_IMAGE_CARD");

        ((TextView) view.findViewById(R.id.tv_wk_code)).setText(getArguments().getString("WK_CODE"));
        // Without a detail, the three text views keep whatever the layout gives them.
        if (wkDetail != null) {
            ((TextView) view.findViewById(R.id.tv_wk_name)).setText(wkDetail.getWkName());
            ((TextView) view.findViewById(R.id.tv_wk_phone)).setText(wkDetail.getWkPhone());
            ((TextView) view.findViewById(R.id.tv_wk_join_date)).setText(wkDetail.getWkJoinDate());
        }
        if (wkImageCard != null) {
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this).load(wkImageCard.getImagePath()).into((ImageView) view.findViewById(R.id.iv_id_card));
        }
        return view;
    }
}
