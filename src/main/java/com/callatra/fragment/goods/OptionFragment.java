/*
 * Shows one goods' option lines for groups 1 to 4 and its add-on goods as two text blocks, read
 * from GoodsOptionDao for the session's store. The goods number comes from the arguments set in
 * newInstance and is read in onCreateView before the first load. The add button starts
 * AddGoodsDialog through the host, and an OK result for code 100 reloads both blocks.
 */
package com.callatra.fragment.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callatra.app.AppSession;
import com.callatra.dialog.goods.AddGoodsDialog;
import com.callatra.entity.database.Goods;
import com.callatra.entity.database.GoodsOption;
import com.callatra.entity.database.dao.GoodsOptionDao;
import com.callatra.util.PriceFormatter;
import com.o2osys.baro_store.mcs.R;

import fenriRa.hermes.commonActivity.BaseFragment;

/**
 * The goods' options (groups 1-4) and add-on goods from the local tables, and the button that adds add-on goods.
 */
public class OptionFragment extends BaseFragment {
    private static final int REQUEST_ADD_GOODS = 100;
    private String goodsNo;
    private TextView optionsText;
    private TextView addGoodsText;

    public static OptionFragment newInstance(String goodsNo) {
        OptionFragment fragment = new OptionFragment();
        Bundle args = new Bundle();
        args.putString("GOODS_NO", goodsNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option, container, false);
        // Must be read before loadOptions, which returns at once while goodsNo is null.
        goodsNo = getArguments().getString("GOODS_NO");
        optionsText = view.findViewById(R.id.tv_options);
        addGoodsText = view.findViewById(R.id.tv_add_goods);
        view.findViewById(R.id.btn_add_goods).setOnClickListener(v -> openAddGoods());
        loadOptions();
        return view;
    }

    /** A goods not yet registered has nothing to show. */
    private void loadOptions() {
        if (goodsNo == null) {
            return;
        }
        String storeCode = AppSession.getInstance().getStoreCode();
        StringBuilder options = new StringBuilder();
        // Groups are walked in the order 1, 2, 3, 4, each passed to findOptions as its string, so
        // all group 1 lines come before group 2 lines.
        for (int n = 1; n <= 4; n++) {
            for (GoodsOption option : GoodsOptionDao.getInstance().findOptions(goodsNo, storeCode, null, String.valueOf(n))) {
                // Each line is the goods_option_line string filled with the group number, the
                // option name and the price with separators; for example, group 2 with price
                // "1500" gets "1,500" as its price part.
                options.append(getString(R.string.goods_option_line, n, option.getName(), PriceFormatter.format(option.getPrice()))).append('\n');
            }
        }
        // trim drops the final newline; with no options at all the text becomes empty.
        optionsText.setText(options.toString().trim());

        StringBuilder addGoods = new StringBuilder();
        for (Goods goods : GoodsOptionDao.getInstance().getAddGoodsList(goodsNo, storeCode, null)) {
            // Each add-on becomes "name price원" on its own line, so a price of 2000 shows as
            // "2,000원".
            addGoods.append(goods.getGoodsName()).append(' ').append(PriceFormatter.format(goods.getPrice())).append("원\n");
        }
        addGoodsText.setText(addGoods.toString().trim());
    }

    /** Started through the host, which hands codes 100-102 back here. */
    private void openAddGoods() {
        Intent intent = new Intent(getActivity(), AddGoodsDialog.class);
        intent.putExtra("GOODS_NO", goodsNo);
        // Started through startActivityForResult on the host, so the host's onActivityResult must
        // pass code 100 on to this fragment.
        getActivity().startActivityForResult(intent, REQUEST_ADD_GOODS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other codes and cancelled results leave both texts as they are.
        if (requestCode == REQUEST_ADD_GOODS && resultCode == Activity.RESULT_OK) {
            loadOptions();
        }
    }
}
