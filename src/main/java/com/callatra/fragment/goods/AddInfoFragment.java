/*
 * Builds the additional-info page of the goods detail screen. It inflates the layout, keeps its
 * input views in public fields for the host activity to read, and fills them from the goods passed
 * in the arguments. Static helpers of DefaultInfoFragment do the shared work: they map server
 * names to list indexes, check radio buttons, attach date and time pickers, and format server
 * dates and times through the host. The manufacturer choice lives in optionIndex, which the choice
 * dialog updates.
 */
package com.callatra.fragment.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callatra.activity.goods.GoodsDetailActivity;
import com.callatra.entity.packet.ResGoodsDetail;
import com.o2osys.baro_store.mcs.R;

import fenriRa.hermes.commonActivity.BaseFragment;

/**
 * The additional-info page of the goods detail: the store-sale fields that GoodsDetailActivity reads
 * for an update, filled from the loaded goods.
 */
public class AddInfoFragment extends BaseFragment {
    /** Request code of a screen started for this page; its RESULT_OK marks the goods as changed. */
    public int requestCode = 200;
    /**
     * Manufacturer names from resources. The last entry is the fallback when the goods'
     * manufacturer is not in the list.
     */
    public String[] optionNames;
    /**
     * Index into optionNames. It stays 0 for a new goods and is overwritten by each dialog choice.
     */
    public int optionIndex;
    public CheckBox taxFreeCheck;
    public EditText stockText;
    public CheckBox shippableCheck;
    public RadioButton radioFirst;
    public RadioButton radioSecond;
    public EditText priceText;
    public EditText discountPriceText;
    public TextView salePeriodStartText;
    public TextView salePeriodEndText;
    public TextView deliveryPeriodStartText;
    public TextView deliveryPeriodEndText;
    public EditText descriptionText;
    public EditText limitDaysText;
    public EditText limitCountText;

    /**
     * The goods travels as a Serializable argument, so it survives the fragment being recreated. A
     * null goods gives an empty page.
     */
    public static AddInfoFragment newInstance(ResGoodsDetail.Goods goods) {
        AddInfoFragment fragment = new AddInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("GOODS", goods);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_info, container, false);
        // The cast assumes the fragment is hosted by GoodsDetailActivity, whose setDateText and
        // setTimeText the helpers call.
        GoodsDetailActivity host = (GoodsDetailActivity) getActivity();
        optionNames = getResources().getStringArray(R.array.goods_option_names);
        String[] typeNames = getResources().getStringArray(R.array.goods_type_names);

        taxFreeCheck = view.findViewById(R.id.cb_tax_free);
        stockText = view.findViewById(R.id.et_stock);
        shippableCheck = view.findViewById(R.id.cb_shippable);
        radioFirst = view.findViewById(R.id.rb_add_type_first);
        radioSecond = view.findViewById(R.id.rb_add_type_second);
        // This button is only a local; check() still selects it when the ship type maps to index
        // 2.
        RadioButton radioThird = view.findViewById(R.id.rb_add_type_third);
        priceText = view.findViewById(R.id.et_price);
        discountPriceText = view.findViewById(R.id.et_dn_price);
        salePeriodStartText = view.findViewById(R.id.tv_add_sale_period_start);
        salePeriodEndText = view.findViewById(R.id.tv_add_sale_period_end);
        deliveryPeriodStartText = view.findViewById(R.id.tv_add_delivery_period_start);
        deliveryPeriodEndText = view.findViewById(R.id.tv_add_delivery_period_end);
        descriptionText = view.findViewById(R.id.et_description);
        limitDaysText = view.findViewById(R.id.et_limit_day);
        limitCountText = view.findViewById(R.id.et_limit_cnt);

        // Button labels come from goods_type_names in array order, and check() relies on that
        // order when it maps a name's index to a button.
        radioFirst.setText(typeNames[0]);
        radioSecond.setText(typeNames[1]);
        radioThird.setText(typeNames[2]);
        // The fields named for the sale period get date pickers, while those named for delivery
        // get time pickers. Below, they show the goods' sale dates and sale times.
        DefaultInfoFragment.pickDateOnClick(host, salePeriodStartText, salePeriodEndText);
        DefaultInfoFragment.pickTimeOnClick(host, deliveryPeriodStartText, deliveryPeriodEndText);

        ResGoodsDetail.Goods goods = (ResGoodsDetail.Goods) getArguments().getSerializable("GOODS");
        if (goods != null) {
            // An unknown or null manufacturer maps to the last name. For example, with five names
            // it gives index 4.
            optionIndex = DefaultInfoFragment.indexOf(optionNames, goods.getManufacturer());
            // Only the exact string "Y" checks the box; null or "N" leaves it unchecked.
            taxFreeCheck.setChecked("Y".equals(goods.getTaxFreeYn()));
            stockText.setText(goods.getStock());
            shippableCheck.setChecked("Y".equals(goods.getShippableYn()));
            // An unknown ship type name falls back to the last entry of goods_type_names, so the
            // third button is checked.
            DefaultInfoFragment.check(DefaultInfoFragment.indexOf(typeNames, goods.getShipType()), radioFirst, radioSecond, radioThird);
            priceText.setText(goods.getPrice());
            discountPriceText.setText(goods.getDnPrice());
            // showDate ignores values that are not 8 characters long, so the field keeps its
            // layout text.
            DefaultInfoFragment.showDate(host, salePeriodStartText, goods.getSaleDateS());
            DefaultInfoFragment.showDate(host, salePeriodEndText, goods.getSaleDateE());
            DefaultInfoFragment.showTime(host, deliveryPeriodStartText, goods.getSaleTimeS());
            DefaultInfoFragment.showTime(host, deliveryPeriodEndText, goods.getSaleTimeE());
            descriptionText.setText(goods.getDescription());
            limitDaysText.setText(goods.getLimitDay());
            limitCountText.setText(goods.getLimitCnt());
        }
        // Wired after the fields are filled, so the field shows the loaded manufacturer. The
        // dialog writes its choice back to optionIndex.
        DefaultInfoFragment.choiceOnClick(view.findViewById(R.id.tv_option), optionNames, optionIndex, which -> optionIndex = which);
        return view;
    }
}
