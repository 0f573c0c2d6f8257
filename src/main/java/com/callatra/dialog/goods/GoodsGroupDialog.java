/*
 * Shows every stored goods item in a transparent, dialog-styled activity and lets the user add or
 * remove each item from one goods group. onCreate reads the group number and name from the intent,
 * loads all goods and the group's current members through GoodsGroupDao, and hands the goods to
 * GoodsAdapter. Each bound row is checked when isInGroup finds it in groupGoods. A checkbox or row
 * tap goes to GoodsUpdater, which sends the change to the server and, when it succeeds, updates
 * the local group table, reloads groupGoods, sets changed and rebinds every row. Closing returns
 * RESULT_OK only after at least one update has succeeded.
 */
package com.callatra.dialog.goods;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.MessageUtil;
import com.callatra.app.AppContext;
import com.callatra.app.AppSession;
import com.callatra.entity.database.Goods;
import com.callatra.entity.database.GoodsGroupItem;
import com.callatra.entity.database.repository.ConfigRepository;
import com.callatra.entity.database.dao.GoodsGroupDao;
import com.callatra.entity.packet.ResponseHeader;
import com.callatra.network.http.ApiClient;
import com.callatra.util.CollectionUtil;
import com.callatra.util.LogUtil;
import com.callatra.util.PacketCodec;
import com.callatra.util.PriceFormatter;
import com.callatra.util.StringUtil;
import com.o2osys.baro_store.mcs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenriRa.hermes.commonActivity.BaseActivity;

/**
 * Expects the GROUP_NO and GROUP_NAME intent extras and finishes at once when the group number is
 * empty.
 */
public class GoodsGroupDialog extends BaseActivity implements View.OnClickListener {
    /** 변경여부 체크 **/
    private boolean changed = false;

    /** 상품그룹 번호 **/
    private String groupNo;

    /** 상품그룹명 **/
    private String groupName;

    /** 상품 목록 **/
    private List<Goods> goods;

    /** 그룹 상품 목록 **/
    private List<GoodsGroupItem> groupGoods;

    /** 닫기 버튼 **/
    private Button closeButton;

    /** 취소 버튼 **/
    private ImageButton cancelButton;

    /**
     * Shows groupName, which is set once at the end of onCreate.
     */
    private TextView titleView;

    /** 상품 목록보기용 Recycler view **/
    private RecyclerView goodsList;

    /** 상품 목록보기용 Adapter **/
    private GoodsAdapter adapter;

    /** 상품 상태정보 키 **/
    private String[] statusKeys;

    /** 상품 상태정보 값 **/
    private String[] statusValues;

    /** 상품 목록정보 업데이트용 **/
    private GoodsUpdater goodsUpdater = new GoodsUpdater();

    /** 해당 상품이 그룹에 속했는지 확인한다. **/
    private boolean isInGroup(Goods item) {
        // Scans groupGoods linearly by goods number, and bind calls it for every row, so each bind
        // costs one pass over the group members.
        for (GoodsGroupItem groupItem : groupGoods) {
            if(StringUtil.isEqual(item.getGoodsNo(), groupItem.getGoodsNo())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // When nothing changed, no result is set, so the caller gets the activity's default result
        // (RESULT_CANCELED) instead of RESULT_OK.
        if (changed) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        // Both buttons end the screen the same way as the back key.
        switch (view.getId()) {
            case R.id.btn_close:
            case R.id.btn_cancel:
                if (changed) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window appear over the lock screen, dismiss a non-secure keyguard and wake the
        // screen; the transparent background lets the layout look like a floating dialog.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        groupNo = getIntent().getStringExtra("GROUP_NO");
        groupName = getIntent().getStringExtra("GROUP_NAME");
        // With no group number nothing can be loaded or sent, so the activity finishes before any
        // view is inflated, and the return keeps the rest of onCreate from running.
        if (CollectionUtil.isEmpty(groupNo)) {
            LogUtil.debug(TAG, "상품그룹이 없음");
            finish();
            return;
        }

        String userSeq = AppSession.getInstance().getUserSeq();
        // Both lists must be loaded before the adapter is attached, because bind reads groupGoods
        // through isInGroup.
        goods = GoodsGroupDao.getInstance().getGoodsList(userSeq, null);
        groupGoods = GoodsGroupDao.getInstance().getGroupGoods(groupNo);

        setContentView(R.layout.dialog_goods_group);

        goodsList = findViewById(R.id.rv_goods);
        titleView = findViewById(R.id.tv_title);

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        // The two arrays are used in parallel by index: key 0 maps to value 0 and key 1 to value
        // 1, and value 2 covers every other status, so bind needs at least two keys and three
        // values.
        statusKeys = getResources().getStringArray(R.array.goods_status_key);
        statusValues = getResources().getStringArray(R.array.goods_status_value);

        adapter = new GoodsAdapter();
        goodsList.setAdapter(adapter);
        // A span count of 1 turns the grid into a single vertical column.
        goodsList.setLayoutManager(new GridLayoutManager(AppContext.getContext(), 1, RecyclerView.VERTICAL, false));
        adapter.setGoods(goods);
        adapter.notifyDataSetChanged();

        titleView.setText(groupName);
    }

    private class GoodsUpdater {
        /** 상품정보를 업데이트한다. choice :  1=선택, 2=해제  **/
        private void updateGoods(Goods goods, String choice) {
            // The progress shown here is hidden again on both paths: in handleResponse's finally
            // block or in onFailure.
            showProgress();

            String userSeq = AppSession.getInstance().getUserSeq();

            StringBuilder request = new StringBuilder().append(userSeq).append("\u2502")
                    .append(groupNo).append("\u2502")
                    .append(goods.getGoodsNo()).append("\u2502")
                    .append(choice).append("\u2502")
                    ;

            String seqNo = MessageUtil.newRequestKey();
            // The same seqNo goes into the packet and into request().
            String packet = PacketCodec.getInstance().makePacket("STA1", "ST05_14_V01", request.toString(), seqNo);

            ApiClient.getInstance().request(seqNo, packet, new ApiClient.HttpCallback() {
                // The choice and goods parameters shadow the outer ones but receive the same
                // values from onSuccess.
                private void handleResponse(String response, String choice, Goods goods) {
                    try {
                        ResponseHeader head = PacketCodec.getInstance().parse(response, ResponseHeader.class);
                        // Only an out code of "1" counts as success. Any other code, or a response
                        // that parses to null, shows the server message (or none) with
                        // error_message and leaves the local table unchanged.
                        if (head != null && "1".equals(head.getOutCode())) {
                            // Choice "2" removes the goods from the group; any other value adds
                            // it.
                            if (StringUtil.isEqual(choice, "2")) {
                                GoodsGroupDao.getInstance().removeGroupGoods(groupNo, goods.getGoodsNo());
                                MessageUtil.showMessage(head.getOutMsg(), R.string.message_remove);
                            } else {
                                GoodsGroupDao.getInstance().addGroupGoods(groupNo, goods.getGoodsNo());
                                MessageUtil.showMessage(head.getOutMsg(), R.string.message_add);
                            }
                            // Reloaded so that isInGroup() and the rebind below see the change.
                            groupGoods = GoodsGroupDao.getInstance().getGroupGoods(groupNo);

                            // Setting this flag is what later makes onBackPressed and onClick
                            // return RESULT_OK.
                            changed = true;
                        } else {
                            MessageUtil.showMessage(head != null ? head.getOutMsg() : null, R.string.error_message);
                        }
                    } catch (Exception e) {
                        // A failure while parsing or updating is only logged; the finally block
                        // still rebinds, so each checkbox goes back to the membership that is
                        // stored.
                        LogUtil.e(TAG, "updateGoods()", e);
                    } finally {
                        adapter.notifyDataSetChanged();
                        hideProgress();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    // Parsing, the DAO update and view changes are posted to the UI thread,
                    // because they touch the adapter and the views.
                    runOnUiThread(() -> handleResponse(response, choice, goods));
                }

                @Override
                public void onFailure(String errorMessage) {
                    hideProgress();
                    // Rebinding resets a tapped checkbox to the stored membership.
                    adapter.notifyDataSetChanged();

                    MessageUtil.showErrorDialog(errorMessage, null, "Y");
                }
            });
        }
    }

    /**
     * Keeps its own list of goods, filled by setGoods, and reads group membership from the outer
     * activity on each bind.
     */
    class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {
        public class GoodsViewHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbView;
            private final ImageView arrowView;
            private final TextView goodsNameView;
            private final TextView sellPriceView;
            private final TextView sellDnPriceView;
            private final TextView ordPriceView;
            private final TextView ordDnPriceView;
            private final TextView ordStatusView;
            private final TextView sellStatusView;

            public ViewGroup choiceLayout;
            public CheckBox choiceBox;

            public GoodsViewHolder(@NonNull View itemView) {
                super(itemView);

                thumbView = itemView.findViewById(R.id.iv_thumb);
                arrowView = itemView.findViewById(R.id.iv_arrow);

                goodsNameView = itemView.findViewById(R.id.tv_goods_name);

                sellPriceView = itemView.findViewById(R.id.tv_sell_price);
                sellDnPriceView = itemView.findViewById(R.id.tv_sell_dn_price);
                ordPriceView = itemView.findViewById(R.id.tv_ord_price);
                ordDnPriceView = itemView.findViewById(R.id.tv_ord_dn_price);

                ordStatusView = itemView.findViewById(R.id.tv_ord_status);
                sellStatusView = itemView.findViewById(R.id.tv_sell_status);

                choiceLayout = itemView.findViewById(R.id.vg_choice);
                choiceBox = itemView.findViewById(R.id.cb_choice);
            }

            /**
             * Runs after the checkbox has already toggled itself, so isChecked gives the state the
             * user wants: newly checked sends "1" (add) and newly unchecked sends "2" (remove).
             * The box stays in that state until the response causes a rebind.
             */
            private void onChoiceClick(Goods goods, View view) {
                if (choiceBox.isChecked()) {
                    goodsUpdater.updateGoods(goods, "1");
                } else {
                    goodsUpdater.updateGoods(goods, "2");
                }
            }

            /**
             * Sets every view on each call, because holders are recycled and would otherwise keep
             * the previous item's state.
             */
            public void bind(Goods goods){
                arrowView.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);

                // The image URL is the FILE_DOWN config value followed by the goods image path,
                // and the nodata drawable shows while the image loads.
                com.bumptech.glide.Glide.with(AppContext.getContext())
                        .load(Uri.parse(ConfigRepository.getInstance().getConfig("FILE_DOWN").getValue() + goods.getImagePath()))
                        .placeholder(R.drawable.nodata)
                        .into(thumbView);

                // 할인 전 가격은 취소선으로 표시한다.
                sellDnPriceView.setPaintFlags(ordDnPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ordDnPriceView.setPaintFlags(ordDnPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                goodsNameView.setText(goods.getGoodsName());

                // When a regular sell price exists, it goes in the main view and the discounted
                // price goes in the struck-through view. When it is empty, both views show the
                // discounted price; for example, an empty sell price with a discounted price of
                // 9000 shows 9000 twice.
                if (StringUtil.isNotEmpty(goods.getSellPrice())) {
                    sellPriceView.setText(PriceFormatter.format(goods.getSellPrice()));
                    sellDnPriceView.setText(PriceFormatter.format(goods.getSellDnPrice()));
                }else {
                    sellPriceView.setText(PriceFormatter.format(goods.getSellDnPrice()));
                    sellDnPriceView.setText(PriceFormatter.format(goods.getSellDnPrice()));
                }

                if (StringUtil.isNotEmpty(goods.getOrdPrice())) {
                    ordPriceView.setText(PriceFormatter.format(goods.getOrdPrice()));
                    ordDnPriceView.setText(PriceFormatter.format(goods.getOrdDnPrice()));
                } else {
                    ordPriceView.setText(PriceFormatter.format(goods.getOrdDnPrice()));
                    ordDnPriceView.setText(PriceFormatter.format(goods.getOrdDnPrice()));
                }

                ordStatusView.setText(goods.getOrdStatus());
                // Key 0 shows value 0 in color_32, key 1 shows value 1 in color_31, and any other
                // status, null included, shows value 2 in color_32; sell status below uses the
                // same mapping.
                if (statusKeys[0].equals(goods.getOrdStatus())) {
                    ordStatusView.setText(statusValues[0]);
                    ordStatusView.setTextColor(GoodsGroupDialog.this.getResources().getColor(R.color.color_32));
                } else if (statusKeys[1].equals(goods.getOrdStatus())) {
                    ordStatusView.setText(statusValues[1]);
                    ordStatusView.setTextColor(GoodsGroupDialog.this.getResources().getColor(R.color.color_31));
                } else {
                    ordStatusView.setText(statusValues[2]);
                    ordStatusView.setTextColor(GoodsGroupDialog.this.getResources().getColor(R.color.color_32));
                }

                if (statusKeys[0].equals(goods.getSellStatus())) {
                    sellStatusView.setText(statusValues[0]);
                    sellStatusView.setTextColor(GoodsGroupDialog.this.getResources().getColor(R.color.color_32));
                } else if (statusKeys[1].equals(goods.getSellStatus())) {
                    sellStatusView.setText(statusValues[1]);
                    sellStatusView.setTextColor(GoodsGroupDialog.this.getResources().getColor(R.color.color_31));
                } else {
                    sellStatusView.setText(statusValues[2]);
                    sellStatusView.setTextColor(GoodsGroupDialog.this.getResources().getColor(R.color.color_32));
                }

                // The checkbox always reflects the stored groupGoods, never an unconfirmed tap.
                if (isInGroup(goods)) {
                    choiceBox.setChecked(true);
                } else {
                    choiceBox.setChecked(false);
                }

                // The listener is replaced on each bind so that a recycled holder acts on the
                // goods it currently shows.
                choiceBox.setOnClickListener(view -> onChoiceClick(goods, view));
            }
        }

        @NonNull
        @Override
        public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_goods, parent, false);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
            holder.bind(goods.get(position));
            // A row tap does not toggle the checkbox, so the box still shows current membership
            // and the request sends the opposite of it.
            holder.itemView.setOnClickListener((view) -> {
                if (position < 0)
                    return;

                Goods goods = this.goods.get(position);
                // Rows with an empty goods entry do nothing when tapped.
                if (CollectionUtil.isEmpty(goods)) {
                    return;
                }

                CheckBox cb = holder.itemView.findViewById(R.id.cb_choice);
                // Unchecked means the goods is not in the group, so "1" adds it; checked sends "2"
                // to remove it.
                if (!cb.isChecked()) {
                    goodsUpdater.updateGoods(this.goods.get(position), "1");
                } else {
                    goodsUpdater.updateGoods(this.goods.get(position), "2");
                }
            });
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        /**
         * A synchronized wrapper over an ArrayList, and getItemCount and onBindViewHolder read
         * only this list.
         */
        private List<Goods> goods = Collections.synchronizedList(new ArrayList<>());

        /** goods을 구성한다. **/
        public void setGoods(List<Goods> goods) {
            // Clearing before addAll replaces the rows instead of appending, and the caller's list
            // object is not kept, only its elements.
            this.goods.clear();
            this.goods.addAll(goods);

            notifyDataSetChanged();
        }
    }

}
