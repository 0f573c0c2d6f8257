/*
 * Lets extra goods be selected for one goods number given as the GOODS_NO extra, in an activity
 * shown as a dialog over a transparent window. loadGoods fills the list once from the local DAOs
 * in onCreate. Taps in GoodsAdapter toggle entries in the shared selectedGoods map, and
 * GoodsSubmitter sends the selected numbers to the server. Only after the server accepts them are
 * they saved through GoodsOptionDao, with the result set to RESULT_OK and the dialog closed.
 */
package com.callatra.dialog.goods;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.MessageUtil;
import com.callatra.app.AppContext;
import com.callatra.app.AppSession;
import com.callatra.entity.database.Goods;
import com.callatra.entity.database.dao.GoodsGroupDao;
import com.callatra.entity.database.dao.GoodsOptionDao;
import com.callatra.entity.packet.ResponseHeader;
import com.callatra.network.http.ApiClient;
import com.callatra.util.CollectionUtil;
import com.callatra.util.LogUtil;
import com.callatra.util.PacketCodec;
import com.callatra.util.StringUtil;
import com.o2osys.baro_store.mcs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import fenriRa.hermes.commonActivity.BaseActivity;

public class AddGoodsDialog extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;

    private GoodsAdapter adapter;
    private List<Goods> goods = new ArrayList<>();
    /**
     * Key and value are both the goods number; an entry means the row is selected, and this same
     * map drives the highlight in bind and the list sent by submit.
     */
    private HashMap<String, String> selectedGoods = new HashMap<>();
    private GoodsSubmitter submitter = new GoodsSubmitter();
    private String goodsNo;

    /**
     * Holds the add-goods already saved for goodsNo; it is assigned inside the condition in
     * loadGoods.
     */
    private List<Goods> savedGoods;

    private void loadGoods() {
        if (!CollectionUtil.isEmpty(this.savedGoods = GoodsOptionDao.getInstance().getAddGoodsList(this.goodsNo, AppSession.getInstance().getStoreCode(), null))) {
            // The array holds every saved goods number plus goodsNo itself in the last slot, so
            // two saved entries give length 3 with goodsNo at index 2; the else branch passes
            // goodsNo alone.
            String[] goodsNos = new String[this.savedGoods.size() + 1];
            for (int i = 0; i < this.savedGoods.size(); i++) {
                goodsNos[i] = this.savedGoods.get(i).getGoodsNo();
            }
            goodsNos[this.savedGoods.size()] = this.goodsNo;
            this.goods = GoodsGroupDao.getInstance().getGoodsList(AppSession.getInstance().getStoreCode(), null, goodsNos);
        } else {
            this.goods = GoodsGroupDao.getInstance().getGoodsList(AppSession.getInstance().getStoreCode(), null, new String[] {this.goodsNo});
        }
        // The adapter copies the list into its own storage instead of keeping this reference.
        this.adapter.setItems(this.goods);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add :
                this.submitter.submit();
                break;
            case R.id.btn_close :
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the dialog appear over the lock screen and turn the screen on, and the
        // transparent background leaves only the layout's own shape visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.goodsNo = this.getIntent().getStringExtra("GOODS_NO");

        // Without a goods number nothing can be loaded or submitted, so the activity closes before
        // any view is set up.
        if (CollectionUtil.isEmpty(this.goodsNo)) {
            this.finish();
            return;
        }

        this.setContentView(R.layout.dialog_add_goods);

        this.findViewById(R.id.btn_close).setOnClickListener(this);
        this.findViewById(R.id.btn_add).setOnClickListener(this);

        this.recyclerView = this.findViewById(R.id.rv_add_goods);
        this.adapter = new GoodsAdapter();
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));

        this.loadGoods();
    }

    class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {
        /**
         * setItems clears and refills this one list rather than replacing it.
         */
        private List<Goods> items = Collections.synchronizedList(new ArrayList<>());

        public void setItems(List<Goods> items) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        public Goods getItem(int position) {
            // Out-of-range positions, negative ones included, give null instead of throwing.
            return (position >= 0 && this.items.size() > position) ? this.items.get(position) : null;
        }

        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_goods, parent, false);
            return new GoodsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GoodsViewHolder holder, final int position) {
            holder.bind(this.items.get(position));
            // The listener captures the position at bind time, and onItemClick reads the item
            // through getItem with that position.
            holder.itemView.setOnClickListener(v -> onItemClick(position, holder, v));
        }

        // Toggles the selection of the clicked goods and its highlight
        private void onItemClick(int position, GoodsViewHolder holder, View view) {
            // A goods number with no map entry is added and highlighted, while one already present
            // is removed and turned white; a first tap on G1 stores G1 under G1, and a second tap
            // removes it.
            if (CollectionUtil.isEmpty(AddGoodsDialog.this.selectedGoods.get(this.getItem(position).getGoodsNo()))) {
                AddGoodsDialog.this.selectedGoods.put(this.getItem(position).getGoodsNo(), this.getItem(position).getGoodsNo());
                holder.container.setBackgroundResource(R.color.bg_3);
            } else {
                AddGoodsDialog.this.selectedGoods.remove(this.getItem(position).getGoodsNo());
                holder.container.setBackgroundResource(R.color.white);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        class GoodsViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final TextView priceView;
            private final LinearLayoutCompat container;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                this.container = itemView.findViewById(R.id.ll_add_goods);
                this.nameView = itemView.findViewById(R.id.tv_add_goods_name);
                this.priceView = itemView.findViewById(R.id.tv_add_goods_price);
            }

            public void bind(Goods goods) {
                this.nameView.setText(goods.getGoodsName());
                // Shows the price as the number followed by a fixed suffix.
                this.priceView.setText(goods.getPrice() + "원");
                // A recycled row shows the highlight of the goods it now holds.
                this.container.setBackgroundResource(AddGoodsDialog.this.selectedGoods.containsKey(goods.getGoodsNo()) ? R.color.bg_3 : R.color.white);
            }
        }
    }

    class GoodsSubmitter {
        private void submit() {
            StringBuilder innerItems = new StringBuilder();

            // Each selected number is followed by a comma, so G1 and G2 give G1,G2, with a
            // trailing comma, in HashMap iteration order rather than list order.
            for (String key : AddGoodsDialog.this.selectedGoods.keySet()) {
                innerItems.append(AddGoodsDialog.this.selectedGoods.get(key) + ",");
            }

            // An empty selection leaves the builder empty, so a toast is shown and neither the
            // request nor the progress starts.
            if (!StringUtil.isNotEmpty(innerItems.toString())) {
                MessageUtil.showToast("추가상품을 선택해주세요.");
                return;
            }

            AddGoodsDialog.this.showProgress();

            // The fields are the store code, the fixed value 1, goodsNo and the joined list, each
            // followed by the separator; store S1 with goods P1 and only G1 selected gives
            // S1│1│P1│G1,│.
            String message =  AppSession.getInstance().getStoreCode() + "\u2502" + "1" + "\u2502" +
                    AddGoodsDialog.this.goodsNo + "\u2502" + innerItems.toString() +
                    "\u2502";

            String requestKey = MessageUtil.newRequestKey();
            String packet = PacketCodec.getInstance().makePacket("STA1", "ST05_49_V01", message, requestKey);
            ApiClient.getInstance().request(requestKey, packet, new ApiClient.HttpCallback() {
                @Override
                public void onSuccess(final String respPacket) {
                    AddGoodsDialog.this.runOnUiThread(() -> handleSubmitResult(respPacket));
                }

                private void handleSubmitResult(String respPacket) {
                    try {
                        ResponseHeader responseHeader = PacketCodec.getInstance().parse(respPacket, ResponseHeader.class);

                        // A null header or any out code other than "1" shows the server message,
                        // falling back to error_message, and keeps the dialog open with the
                        // selection intact.
                        if ((responseHeader == null) || !"1".equals(responseHeader.getOutCode())) {
                            MessageUtil.showMessage(responseHeader != null ? responseHeader.getOutMsg() : null, R.string.error_message);
                            return;
                        } else {
                            // The local save happens only after the server accepts, and it uses
                            // the same map that was sent.
                            GoodsOptionDao.getInstance().saveAddGoods(AddGoodsDialog.this.goodsNo, AddGoodsDialog.this.selectedGoods);

                            MessageUtil.showMessage(responseHeader.getOutMsg(), R.string.message_add);
                            AddGoodsDialog.this.setResult(RESULT_OK);
                            AddGoodsDialog.this.finish();
                            return;
                        }
                    } catch(Exception ex) {
                        // A parse error is only logged, and the dialog stays open without a
                        // message.
                        LogUtil.e(AddGoodsDialog.this.TAG, "addData()", ex);
                        return;
                    } finally {
                        // Hides progress on every path, including the returns above.
                        AddGoodsDialog.this.hideProgress();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // A transport failure shows its message as a toast and leaves the dialog open
                    // with the selection kept.
                    AddGoodsDialog.this.hideProgress();
                    MessageUtil.showToast(message);
                }
            });
        }
    }
}
