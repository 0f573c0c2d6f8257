/*
 * Shows the store's time-reservation settings in a pull-to-refresh list and lets the user add,
 * edit or delete them. loadReservations sends a list request through ApiClient and, on the UI
 * thread, hands the parsed events to ReservAdapter, which binds each row and wires its edit and
 * delete buttons back to the fragment. Delete first asks for confirmation, then deleteReservation
 * sends the row's fields and reloads the list on success. Add and edit open
 * StoreVisitTimeReservDetailSettingActivity with request code 1, and a RESULT_OK for that code
 * reloads the list. Views are bound in onCreateView and must exist before onActivityCreated wires
 * the adapter and makes the first load.
 */
package com.callatra.fragment.manage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.callatra.MessageUtil;
import com.callatra.activity.manage.StoreVisitTimeReservDetailSettingActivity;
import com.callatra.adapter.BaseRecyclerAdapter;
import com.callatra.app.AppContext;
import com.callatra.app.AppSession;
import com.callatra.entity.packet.ResPlaceReservEvent;
import com.callatra.entity.packet.ResponseHeader;
import com.callatra.network.http.ApiClient;
import com.callatra.util.LogUtil;
import com.callatra.util.PacketCodec;
import com.callatra.util.StringUtil;
import com.o2osys.baro_store.mcs.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenriRa.hermes.commonActivity.BaseFragment;

/**
 * Registered as its own refresh listener, so a swipe on refreshLayout calls onRefresh, which
 * reloads the whole list from the server.
 */
public class StoreVisitTimeReservSettingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView reservList;
    private TextView emptyText;
    private FloatingActionButton addButton;

    /**
     * Holds the rows currently shown; it is created in onActivityCreated and refilled wholesale on
     * each successful load.
     */
    private ReservAdapter adapter;

    /**
     * Only the positive button calls deleteReservation, and the negative button just closes the
     * dialog. The event is captured as final so the lambda sends the row that was tapped.
     */
    private void confirmDelete(final ResPlaceReservEvent.PlaceReservEvent placeReservEvent) {
        final AlertDialog.Builder messageDialog = new AlertDialog.Builder(getActivity());
        messageDialog.setMessage("삭제하시겠습니까?");
        messageDialog.setPositiveButton("확인", (dialog, which) -> deleteReservation(placeReservEvent, dialog, which));
        messageDialog.setNegativeButton("취소", (dialog, which) -> {
        });
        messageDialog.show();
    }

    private void loadReservations() {
        final String   userId     = AppSession.getInstance().getUserId() + "\u2502";
        // The same key goes into the packet and into ApiClient.request, so the packet and the HTTP
        // request carry one key.
        final String   reqKey     = MessageUtil.newRequestKey();
        final String   message    = PacketCodec.getInstance().makePacket("STA1", "ST05_24_V01", userId, reqKey);
        final ApiClient.HttpCallback callback = new ApiClient.HttpCallback() {

            @Override
            public void onSuccess(final String message) {
                // The screen may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                // Parsing and all view updates run through runOnUiThread, so they touch the views
                // on the main thread whatever thread the callback came on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideProgress();

                            ResPlaceReservEvent resPlaceReservEvent = PacketCodec.getInstance().parse(message, ResPlaceReservEvent.class);

                            // Ends the pull-to-refresh spinner only when a swipe started this
                            // load; the first load from onActivityCreated and the reload after a
                            // result show no spinner.
                            if (refreshLayout.isRefreshing()) {
                                updateRefreshing(false);
                            }

                            // An out code of "1" is the only success case. Any other code, or a
                            // reply that parsed to null, shows the server message or the fallback
                            // error string, and the list stays as it was.
                            if (resPlaceReservEvent != null && "1".equals(resPlaceReservEvent.getOutCode())) {
                                showReservations(resPlaceReservEvent.getPlaceReservEvent());
                            } else {
                                MessageUtil.showMessage(resPlaceReservEvent != null ? resPlaceReservEvent.getOutMsg() : null, R.string.error_message);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            hideProgress();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                hideProgress();
                // A failed pull-to-refresh stops its indicator too.
                updateRefreshing(false);

                try {
                    // Hands the failure text to MessageUtil.FailureTask to report; an exception
                    // from starting that task is only printed.
                    new MessageUtil.FailureTask().execute(message);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        ApiClient.getInstance().request(reqKey, message, callback);
    }

    /**
     * Sends one event back to the server with a fixed operation code and, on success, reloads the
     * list from the server rather than removing the row locally.
     */
    private void deleteReservation(ResPlaceReservEvent.PlaceReservEvent placeReservEvent, DialogInterface dialog, int which) {
        showProgress();

        final AppSession session  = AppSession.getInstance();
        final String    userId    = session.getUserId() + "\u2502";
        final String    storeId   = session.getStoreId() + "\u2502";
        final String    operCode  = "3" + "\u2502";
        final String    stPreNo   = placeReservEvent.getStPreNo() + "\u2502";
        final String    preTime   = placeReservEvent.getPreTime() + "\u2502";
        final String    disType   = placeReservEvent.getDisType() + "\u2502";
        final String    disPrice  = placeReservEvent.getDisPrice() + "\u2502";
        final String    limitCnt  = placeReservEvent.getLimitCnt() + "\u2502";

        final String    reqKey    = MessageUtil.newRequestKey();
        final String    data      = userId + storeId + operCode + stPreNo + preTime + disType + disPrice + limitCnt;
        final String    message   = PacketCodec.getInstance().makePacket("STA1", "ST05_25_V01", data, reqKey);
        final ApiClient.HttpCallback callback = new ApiClient.HttpCallback() {

            @Override
            public void onSuccess(final String message) {
                // The screen may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseHeader responseHeader = PacketCodec.getInstance().parse(message, ResponseHeader.class);

                            if (responseHeader != null && "1".equals(responseHeader.getOutCode())) {
                                Toast.makeText(AppContext.getContext(), "타임예약설정을 삭제하였습니다.", Toast.LENGTH_SHORT).show();
                                // Reloading from the server makes the list, and with it the
                                // empty-list text, reflect the deletion.
                                loadReservations();
                            } else {
                                MessageUtil.showMessage(responseHeader != null ? responseHeader.getOutMsg() : null, R.string.error_message);
                            }
                        }catch(Exception e){
                            LogUtil.e(TAG, "delete()", e);
                        }finally{
                            // The finally block hides the progress on every outcome of the success
                            // path, including a parse failure.
                            hideProgress();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                hideProgress();
                // Failures of the delete show an error dialog, while loadReservations reports its
                // failures through FailureTask.
                MessageUtil.showErrorDialog(message, null, "Y");
            }
        };
        ApiClient.getInstance().request(reqKey, message, callback);
    }

    /**
     * Starts the detail activity without an event extra, which is what separates adding from
     * editing in openEditScreen. The host activity starts it with request code 1.
     */
    private void openAddScreen(View addButton) {
        final Intent intent = new Intent(AppContext.getContext(), StoreVisitTimeReservDetailSettingActivity.class);
        getActivity().startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.show_from_right, R.anim.none);
    }

    /**
     * Shows the spinner and then loads at once; it is reached only through updateRefreshing(true).
     */
    private void startRefreshing() {
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * setItems treats a null or empty list as no rows, so the empty-state text shows instead of
     * the list.
     */
    private void showReservations(ArrayList<ResPlaceReservEvent.PlaceReservEvent> placeReservEvent) {
        adapter.setItems(placeReservEvent);

        if (adapter.getItemCount() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both directions are posted to refreshLayout so they run later on its thread rather than
     * inline. Stopping is skipped when no spinner is showing.
     */
    private void updateRefreshing(final boolean start) {
        if (start) {
            refreshLayout.post(() -> startRefreshing());
        } else {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.post(() -> stopRefreshing());
            }
        }
    }

    /**
     * Passes the tapped event as PLACE_RESERV_EVENT so the detail activity opens it for editing,
     * and uses the same request code 1 as adding.
     */
    private void openEditScreen(ResPlaceReservEvent.PlaceReservEvent item) {
        final Intent intent = new Intent(AppContext.getContext(), StoreVisitTimeReservDetailSettingActivity.class);
        intent.putExtra("PLACE_RESERV_EVENT", item);
        getActivity().startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.show_from_right, R.anim.none);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ReservAdapter();
        reservList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        reservList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        addButton.setOnClickListener(v -> openAddScreen(v));
        loadReservations();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Add and edit both use request code 1, so either one returning RESULT_OK triggers one
        // reload; any other result leaves the list alone.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                loadReservations();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        loadReservations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_visit_time_reserv_setting, container, false);

        refreshLayout = view.findViewById(R.id.srl_place_reserv_event);
        reservList = view.findViewById(R.id.rv_place_reserv_event);
        emptyText = view.findViewById(R.id.tv_no_items);
        addButton = view.findViewById(R.id.fab_add);

        return view;
    }

    class ReservAdapter extends BaseRecyclerAdapter {

        /**
         * Items are copied into this list, so later changes to the caller's list do not reach the
         * adapter.
         */
        private List<ResPlaceReservEvent.PlaceReservEvent> items = Collections.synchronizedList(new ArrayList<ResPlaceReservEvent.PlaceReservEvent>());

        public ReservAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Clears before copying, so a null or empty argument leaves the adapter empty, and
         * notifyDataSetChanged redraws every row.
         */
        public void setItems(List<ResPlaceReservEvent.PlaceReservEvent> items) {
            this.items.clear();

            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            // Skips any holder that is not a ReservViewHolder.
            if (vh == null || !(vh instanceof ReservViewHolder)) {
                return;
            }

            final ResPlaceReservEvent.PlaceReservEvent item = items.get(position);
            ReservViewHolder holder = (ReservViewHolder)vh;
            holder.bind(item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_reserv_event_setting, parent, false);
            return new ReservViewHolder(view);
        }

        class ReservViewHolder extends RecyclerView.ViewHolder {

            private final TextView timeText;
            private final TextView saleText;
            private final TextView peopleCountText;
            private final Button updateButton;
            private final Button deleteButton;

            public ReservViewHolder(View itemView) {
                super(itemView);

                timeText = itemView.findViewById(R.id.tv_ready_time);
                saleText = itemView.findViewById(R.id.tv_sale);
                peopleCountText = itemView.findViewById(R.id.tv_people_count);
                updateButton = itemView.findViewById(R.id.btn_update);
                deleteButton = itemView.findViewById(R.id.btn_delete);
            }

            private void onUpdateClick(ResPlaceReservEvent.PlaceReservEvent item, View v) {
                openEditScreen(item);
            }

            private void onDeleteClick(ResPlaceReservEvent.PlaceReservEvent item, View v) {
                confirmDelete(item);
            }

            /**
             * Listeners are set again on every bind because holders are recycled and must act on
             * the row now shown.
             */
            public void bind(ResPlaceReservEvent.PlaceReservEvent item) {
                updateButton.setOnClickListener(v -> onUpdateClick(item, v));
                deleteButton.setOnClickListener(v -> onDeleteClick(item, v));

                // Discount type "1" shows a whole amount grouped by the default locale, e.g.
                // "15000" as 15,000 in an English locale, followed by a currency suffix. Any other
                // type shows the raw value followed by a percent sign.
                if ("1".equals(item.getDisType())) {
                    saleText.setText(NumberFormat.getInstance().format(StringUtil.toLong(item.getDisPrice())) + "원");
                } else {
                    saleText.setText(item.getDisPrice() + "%");
                }

                peopleCountText.setText(item.getLimitCnt() + "명");

                // Reads the time as four two-digit parts: start hour, start minute, end hour, end
                // minute. For example "09301130" gives 09시 30분 ~ 11시 30분. Any other length, or
                // null, leaves timeText as it was.
                if (item.getPreTime() != null && item.getPreTime().length() == 8) {
                    final String startHour = item.getPreTime().substring(0, 2);
                    final String startMin = item.getPreTime().substring(2, 4);
                    final String endHour = item.getPreTime().substring(4, 6);
                    final String endMin = item.getPreTime().substring(6, 8);
                    timeText.setText(startHour + "시 " + startMin + "분 ~ " + endHour + "시 " + endMin + "분");
                }
            }
        }

    }

}
