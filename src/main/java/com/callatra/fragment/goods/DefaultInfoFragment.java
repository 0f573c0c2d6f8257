/*
 * Builds the basic-info page of the goods detail screen and holds the static helpers that both
 * goods pages share. onCreateView inflates the layout and stores the input views in public fields
 * for GoodsDetailActivity to read. It then sets the scanned barcode and, when a goods is passed,
 * overwrites the fields with its data. The helpers map server names to list indexes, check one
 * radio button and show a name list on tap. They also route picker results and server dates and
 * times through the host's setDateText and setTimeText, so both paths format text the same way.
 */
package com.callatra.fragment.goods;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.callatra.activity.goods.GoodsDetailActivity;
import com.callatra.entity.packet.ResGoodsDetail;
import com.callatra.util.StringUtil;
import com.o2osys.baro_store.mcs.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.function.IntConsumer;

import fenriRa.hermes.commonActivity.BaseFragment;

/**
 * The basic-info page of the goods detail: name, barcode, category and the delivery-app sale fields
 * that GoodsDetailActivity reads. Filled from the loaded goods, or empty (with the scanned barcode) for a new one.
 */
public class DefaultInfoFragment extends BaseFragment {
    public EditText goodsNameText;
    public EditText barcodeText;
    /**
     * Category names from resources. The last name doubles as the fallback for a category that is
     * not in the list.
     */
    public String[] categoryNames;
    /**
     * Index of the chosen category. It is 0 for a new goods, and afterwards holds whatever the
     * dialog picks.
     */
    public int categoryIndex;
    public RadioButton typeFirstRadio;
    public RadioButton typeSecondRadio;
    public String[] typeNames;
    public EditText deliveryPriceText;
    public EditText deliveryDiscountPriceText;
    public TextView salePeriodStartText;
    public TextView salePeriodEndText;
    public TextView deliveryPeriodStartText;
    public TextView deliveryPeriodEndText;
    public EditText deliveryLimitDaysText;
    public EditText deliveryLimitCountText;
    public RadioButton activeStatusRadio;
    public RadioButton suspendedStatusRadio;

    /**
     * The goods may be null for a new entry. The barcode is the scanned value, shown until goods
     * data replaces it.
     */
    public static DefaultInfoFragment newInstance(ResGoodsDetail.Goods goods, String barcode) {
        DefaultInfoFragment fragment = new DefaultInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("GOODS", goods);
        args.putString("GOODS_BARCODE", barcode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_info, container, false);
        // Requires GoodsDetailActivity as the host, because the picker and display helpers write
        // text through it.
        GoodsDetailActivity host = (GoodsDetailActivity) getActivity();
        categoryNames = getResources().getStringArray(R.array.goods_category_names);
        typeNames = getResources().getStringArray(R.array.goods_type_names);

        goodsNameText = view.findViewById(R.id.et_goods_name);
        barcodeText = view.findViewById(R.id.et_barcode);
        typeFirstRadio = view.findViewById(R.id.rb_type_first);
        typeSecondRadio = view.findViewById(R.id.rb_type_second);
        RadioButton typeThirdRadio = view.findViewById(R.id.rb_type_third);
        deliveryPriceText = view.findViewById(R.id.et_delivery_price);
        deliveryDiscountPriceText = view.findViewById(R.id.et_delivery_dn_price);
        salePeriodStartText = view.findViewById(R.id.tv_sale_period_start);
        salePeriodEndText = view.findViewById(R.id.tv_sale_period_end);
        deliveryPeriodStartText = view.findViewById(R.id.tv_delivery_period_start);
        deliveryPeriodEndText = view.findViewById(R.id.tv_delivery_period_end);
        deliveryLimitDaysText = view.findViewById(R.id.et_delivery_limit_day);
        deliveryLimitCountText = view.findViewById(R.id.et_delivery_limit_cnt);
        activeStatusRadio = view.findViewById(R.id.rb_status_active);
        suspendedStatusRadio = view.findViewById(R.id.rb_status_suspended);
        RadioButton stoppedStatusRadio = view.findViewById(R.id.rb_status_stopped);

        typeFirstRadio.setText(typeNames[0]);
        typeSecondRadio.setText(typeNames[1]);
        typeThirdRadio.setText(typeNames[2]);
        pickDateOnClick(host, salePeriodStartText, salePeriodEndText);
        pickTimeOnClick(host, deliveryPeriodStartText, deliveryPeriodEndText);
        // The scanned barcode is set first; a loaded goods then overwrites it with its own
        // barcode.
        barcodeText.setText(getArguments().getString("GOODS_BARCODE"));

        ResGoodsDetail.Goods goods = (ResGoodsDetail.Goods) getArguments().getSerializable("GOODS");
        if (goods != null) {
            goodsNameText.setText(goods.getGoodsName());
            barcodeText.setText(goods.getBarcode());
            categoryIndex = indexOf(categoryNames, goods.getCategory());
            check(indexOf(typeNames, goods.getDeliveryType()), typeFirstRadio, typeSecondRadio, typeThirdRadio);
            deliveryPriceText.setText(goods.getDeliveryPrice());
            deliveryDiscountPriceText.setText(goods.getDeliveryDnPrice());
            showDate(host, salePeriodStartText, goods.getDeliverySaleDateS());
            showDate(host, salePeriodEndText, goods.getDeliverySaleDateE());
            showTime(host, deliveryPeriodStartText, goods.getDeliverySaleTimeS());
            showTime(host, deliveryPeriodEndText, goods.getDeliverySaleTimeE());
            deliveryLimitDaysText.setText(goods.getDeliveryLimitDay());
            deliveryLimitCountText.setText(goods.getDeliveryLimitCnt());
            // Status codes: 0 on sale, 2 suspended, anything else stopped.
            check("0".equals(goods.getStatus()) ? 0 : "2".equals(goods.getStatus()) ? 1 : 2, activeStatusRadio, suspendedStatusRadio, stoppedStatusRadio);
        }
        // Wired after filling because choiceOnClick copies categoryIndex at this moment. The
        // lambda keeps the field current when the dialog reports a new choice.
        choiceOnClick(view.findViewById(R.id.tv_category), categoryNames, categoryIndex, which -> categoryIndex = which);
        return view;
    }

    /** Index of the name in the list, or the last entry (the "other" choice) when it is not there. */
    static int indexOf(String[] names, String name) {
        // List indexOf compares with equals, so a name that is null or absent gives -1.
        int index = Arrays.asList(names).indexOf(name);
        // For example, names {A, B, Other} with the name "X" give 2, the "other" entry.
        return index < 0 ? names.length - 1 : index;
    }

    static void check(int index, RadioButton... radios) {
        // The index must lie within the buttons passed; with three buttons that means 0 to 2.
        radios[index].setChecked(true);
    }

    /** The field shows the chosen name; a tap lists the names to choose from. */
    static void choiceOnClick(TextView field, String[] names, int index, IntConsumer onChoice) {
        // The starting text uses the index value passed at this call; later changes to the
        // caller's field do not affect it.
        field.setText(names[index]);
        // The dialog lists names in array order, so which is the same kind of index that indexOf
        // returns and the caller stores.
        field.setOnClickListener(v -> new AlertDialog.Builder(v.getContext()).setItems(names, (dialog, which) -> {
            field.setText(names[which]);
            // onChoice lets the fragment store the new index, since the int parameter is only a
            // copy.
            onChoice.accept(which);
        }).show());
    }

    /** A tap opens a date picker on today; the choice is written through the host's setDateText. */
    static void pickDateOnClick(GoodsDetailActivity host, TextView... fields) {
        for (TextView field : fields) {
            // Each field gets its own listener that captures that field, so the picked value lands
            // on the field that was tapped.
            field.setOnClickListener(v -> {
                // The picker always opens on today, not on the date the field already shows.
                Calendar now = Calendar.getInstance();
                // DatePickerDialog reports 0-based months, and setDateText receives them
                // unchanged.
                new DatePickerDialog(host, (picker, year, month, day) -> host.setDateText(field, year, month, day),
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
            });
        }
    }

    /** A tap opens a time picker on now; the choice is written through the host's setTimeText. */
    static void pickTimeOnClick(GoodsDetailActivity host, TextView... fields) {
        for (TextView field : fields) {
            field.setOnClickListener(v -> {
                Calendar now = Calendar.getInstance();
                // true selects 24-hour mode, matching the HHmm values that showTime passes.
                new TimePickerDialog(host, (picker, hour, minute) -> host.setTimeText(field, hour, minute),
                        now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
            });
        }
    }

    /** A server date (yyyyMMdd) shown as the picker would show it. */
    static void showDate(GoodsDetailActivity host, TextView field, String date) {
        // Values that are not exactly 8 characters, including null and empty, leave the field
        // unchanged.
        if (date != null && date.length() == 8) {
            // Subtracting one matches the picker's 0-based month. For example, a month part of
            // "03" is passed as 2.
            host.setDateText(field, StringUtil.toInt(date.substring(0, 4)), StringUtil.toInt(date.substring(4, 6)) - 1, StringUtil.toInt(date.substring(6)));
        }
    }

    /** A server time (HHmm) shown as the picker would show it. */
    static void showTime(GoodsDetailActivity host, TextView field, String time) {
        // Only 4-character values are shown. For example, "1745" gives hour 17 and minute 45.
        if (time != null && time.length() == 4) {
            host.setTimeText(field, StringUtil.toInt(time.substring(0, 2)), StringUtil.toInt(time.substring(2)));
        }
    }
}
