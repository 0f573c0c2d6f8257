/*
 * Shows the current store's goods as two-line rows, name over formatted price, in a RecyclerView.
 * onCreateView builds the adapter and then fills the shared goods list from GoodsGroupDao, and the
 * adapter reads that same list for its count and its rows. A tap starts the detail screen for that
 * goods number. When the host passes back an OK result for that request, the list is read again
 * and the whole adapter is refreshed.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.activity.goods.GoodsDetailActivity;
import com.callatra.app.AppSession;
import com.callatra.entity.database.Goods;
import com.callatra.entity.database.dao.GoodsGroupDao;
import com.callatra.util.PriceFormatter;
import com.o2osys.baro_store.mcs.R;

import java.util.ArrayList;
import java.util.List;

import fenriRa.hermes.commonActivity.BaseFragment;

/**
 * The store's goods from the local table. A tapped row opens its detail; a saved change reloads the list.
 */
public class GoodsListFragment extends BaseFragment {
    /**
     * Request code the detail is started with; onActivityResult reloads only for this code, so it
     * must match what the host forwards.
     */
    private static final int REQUEST_DETAIL = 1;
    /**
     * Filled in place by loadGoods and read by the adapter, so the adapter always indexes the
     * latest load.
     */
    private final List<Goods> goods = new ArrayList<>();
    private GoodsAdapter adapter;

    /** The list is the same for every user type; the host hides what a type may not use. */
    public static GoodsListFragment newInstance(String userType) {
        return new GoodsListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_goods_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter field must be set before loadGoods runs, because loadGoods calls
        // notifyDataSetChanged on it.
        list.setAdapter(adapter = new GoodsAdapter());
        loadGoods();
        return list;
    }

    private void loadGoods() {
        // Clearing first keeps a reload from appending a second copy of every row.
        goods.clear();
        // The session's store code and a null second argument are passed to getGoodsList as they
        // are.
        goods.addAll(GoodsGroupDao.getInstance().getGoodsList(AppSession.getInstance().getStoreCode(), null));
        adapter.notifyDataSetChanged();
    }

    /** The host forwards every result; the detail is started through the host so it can. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            loadGoods();
        }
    }

    private void openDetail(Goods item) {
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("GOODS_NO", item.getGoodsNo());
        // Started on the host activity rather than on the fragment, so the result arrives at the
        // host, which must forward it here.
        getActivity().startActivityForResult(intent, REQUEST_DETAIL);
        getActivity().overridePendingTransition(R.anim.show_from_right, R.anim.none);
    }

    private class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The row's goods is captured here so the click listener opens the item this row was
            // bound to.
            Goods item = goods.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(item.getGoodsName());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(PriceFormatter.format(item.getPrice()) + "원");
            // The listener is set again on each bind because recycled rows are reused for other
            // positions.
            holder.itemView.setOnClickListener(v -> openDetail(item));
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }
    }
}
