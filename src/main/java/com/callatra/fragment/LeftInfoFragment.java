/*
 * Builds and drives the side information menu. onCreateView inflates the layout, wires every menu
 * item to one shared click listener and sets the update banner, the version label and the pay
 * block from AppState and DeviceInfo. onResume re-applies per-item visibility from AppConfig flags
 * and rewrites the store name from AppSession. The balance labels are filled from the CashDao
 * record for the current store when the activity is created and again on each CASH event from the
 * Otto bus. Logout asks for confirmation, sends a packet through ApiClient, and then clears the
 * session and restarts LoginActivity in a fresh task whether the request succeeds or fails.
 */
package com.callatra.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import com.callatra.MessageUtil;
import com.callatra.activity.LoginActivity;
import com.callatra.activity.goods.GoodsGroupActivity;
import com.callatra.activity.goods.GoodsRegistActivity;
import com.callatra.activity.goods.GroupActivity;
import com.callatra.activity.manage.MenuSettingActivity;
import com.callatra.activity.manage.MobileStampManageActivity;
import com.callatra.activity.manage.OrdPlatformManageActivity;
import com.callatra.activity.manage.OrdPlatformReviewActivity;
import com.callatra.activity.manage.OrderTakeoutSettingActivity;
import com.callatra.activity.manage.SaleAppAuthManageActivity;
import com.callatra.activity.manage.SaleFirstOrderManageActivity;
import com.callatra.activity.manage.SaleOrderAmtManageActivity;
import com.callatra.activity.manage.SaleTakeoutManageActivity;
import com.callatra.activity.manage.SaleUseCntManageActivity;
import com.callatra.activity.manage.StoreManageActivity;
import com.callatra.activity.manage.StoreVisitGeneralSettingActivity;
import com.callatra.activity.manage.StoreVisitTimeReservSettingActivity;
import com.callatra.activity.manage.SystemSettingActivity;
import com.callatra.activity.manage.WkManageActivity;
import com.callatra.activity.more.NoticeActivity;
import com.callatra.activity.more.SmsHistoryActivity;
import com.callatra.activity.more.WkChartActivity;
import com.callatra.activity.more.YogiyoSmsHistoryActivity;
import com.callatra.activity.order.OrderHistoryActivity;
import com.callatra.activity.pay.PayHistoryActivity;
import com.callatra.activity.pay.PaySendReqActivity;
import com.callatra.activity.pay.PaySendSearchActivity;
import com.callatra.activity.pay.PayWithdrawActivity;
import com.callatra.activity.pay.RealTodayActivity;
import com.callatra.app.AppConfig;
import com.callatra.app.AppContext;
import com.callatra.app.AppSession;
import com.callatra.app.BusProvider;
import com.callatra.dialog.ChargeChoiceDialog;
import com.callatra.dialog.InstantPayment;
import com.callatra.entity.database.CashInfo;
import com.callatra.entity.database.dao.CashDao;
import com.callatra.network.http.ApiClient;
import com.callatra.util.AppState;
import com.callatra.util.CollectionUtil;
import com.callatra.util.DeviceInfo;
import com.callatra.util.LogUtil;
import com.callatra.util.PacketCodec;
import com.callatra.util.PriceFormatter;
import com.callatra.util.StringUtil;
import com.callatra.util.Tracker;
import com.callatra.util.ViewUtil;
import com.o2osys.baro_store.mcs.R;

import g.a.a.g_2;

import fenriRa.hermes.commonActivity.BaseFragment;

/**
 * The view fields below are null until onCreateView runs; onResume and onActivityCreated both come
 * after it in the fragment lifecycle, so the refresh code can dereference them.
 */
public class LeftInfoFragment extends BaseFragment {

    /**
     * Bound and given the click listener like the other sale items, but updateMenuVisibility hides
     * it on every resume whatever the config says.
     */
    private TextView commonSale3;
    private TextView orderAmtSaleManage;
    private TextView takeoutSale;
    /**
     * Each menu section pairs an outer layout with a category view; updateMenuVisibility hides the
     * outer layout when the two measure to the same height.
     */
    private LinearLayoutCompat historyLayout;
    private LinearLayoutCompat historyCategory;
    private TextView takeoutOrderHistory;
    private TextView yogiyoSmsHistory;
    private TextView smsHistory;
    private LinearLayoutCompat wkManageLayout;
    private LinearLayoutCompat wkManageCategory;
    private TextView wkInfo;
    private TextView wkChart;

    /**
     * Set only when the attaching Context is an Activity; the click branches and the logout
     * failure callback call methods on it.
     */
    private Activity activity;

    /**
     * Session singleton supplying store ids, store name, login id and user id; assigned in
     * onCreate before any view work reads it.
     */
    private AppSession userInfo;

    private TextView storeName;
    private TextView mannaPay;
    private TextView mannaOutstanding;

    private RelativeLayout systemVersionUpdate;

    private TextView version;

    private LinearLayoutCompat goodsLayout;
    private LinearLayoutCompat goodsCategory;
    private TextView goodsManage;
    private TextView goodsGroup;
    private TextView goodsList;


    private LinearLayoutCompat customerManage;
    private LinearLayoutCompat customerManageCategory;
    private TextView ordPlatform;
    private TextView ordPlatformReview;
    private TextView mannaStamp;

    private LinearLayoutCompat orderSale;
    private LinearLayoutCompat orderSaleCategory;
    private TextView takeoutOrder;
    private TextView takeoutFirstOrder;
    private TextView takeoutReserv;
    private TextView timeSales;
    private TextView appAuthSaleManage;


    /**
     * Source of the menu feature flags and the update URL; onCreate fetches it again from the same
     * singleton getter.
     */
    private AppConfig config = AppConfig.getInstance();
    /**
     * Inner helpers use the fragment's own fields: ViewRefresher writes the menu and store name
     * views, LogoutHandler reads userInfo and activity.
     */
    private ViewRefresher viewRefresher = new ViewRefresher();
    private LogoutHandler logoutHandler = new LogoutHandler();

    /**
     * Passes no arguments Bundle; everything the fragment shows comes from singletons read at
     * runtime.
     */
    public static LeftInfoFragment newInstance() {
        return new LeftInfoFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-Activity context leaves the activity field unchanged, so it stays null if the
        // first attach is not to an Activity.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here rather than in onCreateView so the session is available to the balance lookup
        // in onActivityCreated.
        userInfo = AppSession.getInstance();
        config = AppConfig.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // manager adds the returned view itself.
        View v = inflater.inflate(R.layout.fragment_left_info, container, false);
        // clickListener is an instance field initializer, so it already holds its listener here
        // even though it is declared lower in the class.
        v.findViewById(R.id.btn_store_setting).setOnClickListener(clickListener);

        storeName = v.findViewById(R.id.tv_store_name);
        mannaPay = v.findViewById(R.id.tv_manna_pay);
        mannaOutstanding = v.findViewById(R.id.tv_manna_ostd);

        // These pay actions keep no view reference because nothing changes their visibility later;
        // only their clicks matter.
        v.findViewById(R.id.tv_manna_charge).setOnClickListener(clickListener);
        v.findViewById(R.id.tv_manna_payment).setOnClickListener(clickListener);
        v.findViewById(R.id.tv_manna_history).setOnClickListener(clickListener);
        v.findViewById(R.id.tv_manna_transfer).setOnClickListener(clickListener);
        v.findViewById(R.id.tv_credit).setOnClickListener(clickListener);

        // Views stored in fields are the ones updateMenuVisibility toggles or measures; plain
        // entries are looked up once just to attach the listener.
        goodsLayout = v.findViewById(R.id.ll_goods);
        goodsCategory = v.findViewById(R.id.ll_goods_category);
        goodsManage = v.findViewById(R.id.tv_goods_manage);
        goodsManage.setOnClickListener(clickListener);

        goodsGroup = v.findViewById(R.id.tv_goods_group);
        goodsGroup.setOnClickListener(clickListener);
        goodsList = v.findViewById(R.id.tv_goods_list);
        goodsList.setOnClickListener(clickListener);

        customerManage = v.findViewById(R.id.ll_customer_manage);
        customerManageCategory = v.findViewById(R.id.ll_customer_manage_category);
        ordPlatform = v.findViewById(R.id.tv_ord_platform);
        ordPlatform.setOnClickListener(clickListener);
        ordPlatformReview = v.findViewById(R.id.tv_ord_platform_review);
        ordPlatformReview.setOnClickListener(clickListener);
        mannaStamp = v.findViewById(R.id.tv_manna_stamp);
        mannaStamp.setOnClickListener(clickListener);

        orderSale = v.findViewById(R.id.ll_order_sale);
        orderSaleCategory = v.findViewById(R.id.ll_order_sale_category);
        takeoutOrder = v.findViewById(R.id.tv_takeout_order);
        takeoutOrder.setOnClickListener(clickListener);
        takeoutFirstOrder = v.findViewById(R.id.tv_takeout_first_order);
        takeoutFirstOrder.setOnClickListener(clickListener);
        takeoutReserv = v.findViewById(R.id.tv_takeout_reserv);
        takeoutReserv.setOnClickListener(clickListener);
        timeSales = v.findViewById(R.id.tv_time_sales);
        timeSales.setOnClickListener(clickListener);

        appAuthSaleManage = v.findViewById(R.id.tv_app_auth_sale_manage);
        appAuthSaleManage.setOnClickListener(clickListener);
        orderAmtSaleManage = v.findViewById(R.id.tv_order_amt_sale_manage);
        orderAmtSaleManage.setOnClickListener(clickListener);
        commonSale3 = v.findViewById(R.id.tv_common_sale_3);
        commonSale3.setOnClickListener(clickListener);
        takeoutSale = v.findViewById(R.id.tv_takeout_sale);
        takeoutSale.setOnClickListener(clickListener);

        historyLayout = v.findViewById(R.id.ll_history);
        historyCategory = v.findViewById(R.id.ll_history_category);
        takeoutOrderHistory = v.findViewById(R.id.tv_order_takeout_history);
        takeoutOrderHistory.setOnClickListener(clickListener);
        // Despite the ll_ id prefix these ids are read into TextView fields, so the layout must
        // declare them as TextViews or this assignment fails at runtime.
        yogiyoSmsHistory = v.findViewById(R.id.ll_yogiyo_sms_history);
        yogiyoSmsHistory.setOnClickListener(clickListener);
        smsHistory = v.findViewById(R.id.ll_sms_history);
        smsHistory.setOnClickListener(clickListener);

        wkManageLayout = v.findViewById(R.id.ll_wk_manage);
        wkManageCategory = v.findViewById(R.id.ll_wk_manage_category);
        wkInfo = v.findViewById(R.id.tv_wk_info);
        wkInfo.setOnClickListener(clickListener);
        wkChart = v.findViewById(R.id.tv_wk_chart);
        wkChart.setOnClickListener(clickListener);

        v.findViewById(R.id.tv_menu_group).setOnClickListener(clickListener);
        v.findViewById(R.id.tv_notice).setOnClickListener(clickListener);
        v.findViewById(R.id.vg_system).setOnClickListener(clickListener);

        v.findViewById(R.id.tv_logout).setOnClickListener(clickListener);

        systemVersionUpdate = v.findViewById(R.id.vg_system_version_update);
        Button btn = v.findViewById(R.id.btn_version_update);
        btn.setOnClickListener(clickListener);

        // Version name with dots removed, parsed by StringUtil.toInt; for example "1.2.3" becomes
        // "123" and then 123, which is handed to AppState.
        int devVersionCode = StringUtil.toInt(DeviceInfo.getVersionName().replace(".", "").trim());
        // The update banner with its button is decided only here, at view creation, and is not
        // re-checked on resume.
        if (AppState.isNewVersionAvailable(devVersionCode)) {
            systemVersionUpdate.setVisibility(View.VISIBLE);
        } else {
            systemVersionUpdate.setVisibility(View.GONE);
        }

        version = v.findViewById(R.id.tv_version);
        version.setOnClickListener(clickListener);
        v.findViewById(R.id.vg_pay_send_req).setOnClickListener(clickListener);
        v.findViewById(R.id.vg_reql_today).setOnClickListener(clickListener);

        // When AppState reports the pay feature off, the pay title, its bottom row and the payment
        // group are removed; their listeners stay attached but cannot be reached.
        if (!AppState.isMannaPayEnabled()) {
            v.findViewById(R.id.tv_manna_pay_title).setVisibility(View.GONE);
            v.findViewById(R.id.rl_manna_pay_bottom).setVisibility(View.GONE);
            v.findViewById(R.id.vg_manna_payment).setVisibility(View.GONE);
        }

        // Shows the raw version name with a "V " prefix, for example "V 1.2.3"; the label itself
        // is clickable but its branch does nothing.
        version.setText("V " + DeviceInfo.getVersionName());

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Otto's unregister throws when the object was never registered, for instance if
        // onActivityCreated did not run, so the failure is logged instead of crashing teardown.
        try {
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
            LogUtil.e(TAG, "onDestroy()", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so flags changed in a settings screen take effect when the user
        // comes back to this menu.
        viewRefresher.updateMenuVisibility();
        viewRefresher.updateStoreName();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registering before the first update means any CASH event posted afterwards refreshes the
        // labels; the direct call fills them without waiting for one.
        BusProvider.getInstance().register(this);
        updateMannaBalance();
    }

    /**
     * Otto delivers every BusEvent here; only the CASH type triggers a balance refresh and all
     * other types are ignored.
     */
    @com.squareup.otto.Subscribe
    public void onTicket(BusProvider.BusEvent event) {
        switch (event.type) {
            case CASH:
                updateMannaBalance();
                break;
            default:
                break;
        }
    }

    public void updateMannaBalance() {
        // Looks up the stored cash record for the current store id, with the first key passed as
        // the literal "3".
        CashInfo cashInfo = CashDao.getInstance().find("3", userInfo.getStoreId());
        // A missing or empty record is treated as "0" for both balances, so the labels still
        // render with no stored data.
        String availBalance = (CollectionUtil.isEmpty(cashInfo) ? "0" : cashInfo.getAvailableBalance());
        String outStandingBalance = (CollectionUtil.isEmpty(cashInfo) ? "0" : cashInfo.getOutstandingBalance());
        mannaPay.setText(PriceFormatter.format(availBalance));

        // StringUtil.toInt turns the stored outstanding string into an int for the sign check.
        int outstandingAmount = StringUtil.toInt(outStandingBalance);
        // Zero or negative outstanding hides the label entirely instead of showing a zero amount.
        if (outstandingAmount > 0) {
            // The event fires only when the raw value differs from the label's current text and
            // that text, parsed by StringUtil.toInt, is smaller than the new value.
            if (!StringUtil.isEqual(outStandingBalance, mannaOutstanding.getText().toString()) && StringUtil.toInt(mannaOutstanding.getText().toString()) < StringUtil.toInt(outStandingBalance)) {
                // 외상이 증가한 경우에만 로깅을 한다.
                Tracker.logEvent("store_cash");
            }
            // The label keeps the "미수금 " prefix before the formatted amount, so the text the next
            // call compares against includes that prefix.
            String outStanding = "미수금 " + PriceFormatter.format(outStandingBalance);
            mannaOutstanding.setText(outStanding);
            mannaOutstanding.setVisibility(View.VISIBLE);
        } else {
            mannaOutstanding.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves every clickable view in the menu and dispatches on the view id; an id
     * with no branch does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.tv_version) {
                // 버전 표시는 눌러도 아무 동작을 하지 않는다.
            } else if (id == R.id.tv_credit) {
                // Started through the fragment's startActivity, with no transition override,
                // unlike most branches below.
                Intent intent = new Intent(AppContext.getContext(), InstantPayment.class);
                startActivity(intent);

            } else if (id == R.id.tv_manna_charge) {
                // The charge choice is a dialog fragment shown on the host activity's fragment
                // manager under the tag "mannaPayChargeChoice", not a new screen.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ChargeChoiceDialog.newInstance()
                        .show(fm, "mannaPayChargeChoice");
            } else if (id == R.id.tv_manna_payment) {
                // Each screen opens with the slide-in animation from the right and no exit
                // animation; overridePendingTransition must follow startActivity to affect that
                // launch.
                Intent intent = new Intent(AppContext.getContext(), PayWithdrawActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);

            } else if (id == R.id.tv_manna_history) {
                Intent intent = new Intent(AppContext.getContext(), PayHistoryActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);

            } else if (id == R.id.tv_manna_transfer) {
                Intent intent = new Intent(AppContext.getContext(), PaySendSearchActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);

            } else if (id == R.id.btn_store_setting) {
                // The store settings screen opens only when checkStoreSelected passes; otherwise
                // that method shows a toast and nothing starts.
                if (checkStoreSelected()) {
                    Intent intent = new Intent(AppContext.getContext(), StoreManageActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
                }
            } else if (id == R.id.tv_notice) {
                // The remaining branches share one pattern: build an intent for the target screen,
                // start it through the stored activity and apply the right-slide transition; a new
                // menu entry needs its id bound in onCreateView and a branch here.
                Intent intent = new Intent(AppContext.getContext(), NoticeActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_goods_group) {
                Intent intent = new Intent(AppContext.getContext(), GroupActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_goods_manage) {
                Intent intent = new Intent(AppContext.getContext(), GoodsRegistActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_goods_list) {
                Intent intent = new Intent(AppContext.getContext(), GoodsGroupActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_ord_platform) {
                Intent intent = new Intent(AppContext.getContext(), OrdPlatformManageActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_ord_platform_review) {
                Intent intent = new Intent(AppContext.getContext(), OrdPlatformReviewActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_manna_stamp) {
                Intent intent = new Intent(AppContext.getContext(), MobileStampManageActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_takeout_order) {
                Intent intent = new Intent(AppContext.getContext(), OrderTakeoutSettingActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_takeout_reserv) {
                Intent intent = new Intent(AppContext.getContext(), StoreVisitGeneralSettingActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_time_sales) {
                Intent intent = new Intent(AppContext.getContext(), StoreVisitTimeReservSettingActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_takeout_first_order) {
                Intent intent = new Intent(AppContext.getContext(), SaleFirstOrderManageActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_app_auth_sale_manage) {
                Intent intent = new Intent(AppContext.getContext(), SaleAppAuthManageActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_order_amt_sale_manage) {
                Intent intent = new Intent(AppContext.getContext(), SaleOrderAmtManageActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_common_sale_3) {
                Intent intent = new Intent(AppContext.getContext(), SaleUseCntManageActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_takeout_sale) {
                Intent intent = new Intent(AppContext.getContext(), SaleTakeoutManageActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_order_takeout_history) {
                Intent intent = new Intent(AppContext.getContext(), OrderHistoryActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.ll_yogiyo_sms_history) {
                Intent intent = new Intent(AppContext.getContext(), YogiyoSmsHistoryActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.ll_sms_history) {
                Intent intent = new Intent(AppContext.getContext(), SmsHistoryActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_wk_info) {
                Intent intent = new Intent(AppContext.getContext(), WkManageActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);
            } else if (id == R.id.tv_wk_chart) {
                Intent intent = new Intent(AppContext.getContext(), WkChartActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);

            } else if (id == R.id.vg_pay_send_req) {
                Intent intent = new Intent(AppContext.getContext(), PaySendReqActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);

            } else if (id == R.id.vg_reql_today) {
                Intent intent = new Intent(AppContext.getContext(), RealTodayActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);

            } else if (id == R.id.tv_menu_group) {
                Intent intent = new Intent(AppContext.getContext(), MenuSettingActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);

            } else if (id == R.id.vg_system) {
                Intent intent = new Intent(AppContext.getContext(), SystemSettingActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.show_from_right, R.anim.none);

            } else if (id == R.id.btn_version_update) {
                // Guards against repeated taps before the update object is built and started.
                ViewUtil.preventDoubleClick(v);
                // Constructed with the host activity; the URL comes from the AppConfig key
                // SERVER_APP_URL with an empty default.
                g.a.a.h_2.a apkUpdUtil = new g.a.a.h_2.a(getActivity());
                apkUpdUtil.u(AppConfig.getInstance().getString("SERVER_APP_URL", ""));
                // Both listener callbacks are empty, so whatever they report is not acted on here.
                apkUpdUtil.t(new g_2() {
                    @Override
                    public void a(String arg0) {

                    }

                    @Override
                    public void b(String arg0) {

                    }

                });
                // Called last, after the URL and listener are set on the object.
                apkUpdUtil.e();

            } else if (id == R.id.tv_logout) {
                // Double-tap guard so only one confirmation dialog opens.
                ViewUtil.preventDoubleClick(v);
                AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                ad.setMessage(R.string.menu_question_logout);

                // OK dismisses the dialog first, then starts the logout request, which shows its
                // own progress indicator.
                ad.setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    logoutHandler.requestLogout();

                });

                // Cancel only dismisses; session and screen stay unchanged.
                ad.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                ad.show();
            }
        }
    };

    /**
     * 다중 가맹점 계정은 마스터가맹점이 선택된 경우에만 이용할 수 있다.
     */
    private boolean checkStoreSelected() {
        // Single-store accounts always pass; for multi-store accounts the current store id must
        // equal the master store id from the session.
        if (AppState.isMultiStore()) {
            if (StringUtil.isEqual(userInfo.getMasterStoreId(), userInfo.getStoreId())) {
                return true;
            } else {
                Toast.makeText(AppContext.getContext(), "마스터가맹점을 선택해야 이용이 가능합니다", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            return true;
        }
    }

    private class ViewRefresher {
        public ViewRefresher() {
        }

        private void updateStoreName() {
            // In multi-store mode the label gets "M가맹: " when the current store is the master and
            // "가맹: " otherwise; single-store accounts show the bare name.
            if (AppState.isMultiStore()) {
                if (StringUtil.isEqual(userInfo.getMasterStoreId(), userInfo.getStoreId())) {
                    storeName.setText("M가맹: " + userInfo.getStoreName());
                } else {
                    storeName.setText("가맹: " + userInfo.getStoreName());
                }
            } else {
                storeName.setText(userInfo.getStoreName());
            }
        }

        /**
         * Each flag hides its item when false. Goods, platform, stamp, takeout order, history and
         * wk items default to shown, while reservation, time sale and the sale events default to
         * hidden unless configured.
         */
        private void updateMenuVisibility() {
            if (!config.getBoolean("MENU_MANAGER_GOODS_GROUP", true)) {
                goodsGroup.setVisibility(View.GONE);
            } else {
                goodsGroup.setVisibility(View.VISIBLE);
            }

            if (!config.getBoolean("MENU_MANAGER_GOODS", true)) {
                goodsManage.setVisibility(View.GONE);
            } else {
                goodsManage.setVisibility(View.VISIBLE);
            }

            if (!config.getBoolean("MENU_MANAGER_GOODS_LIST", true)) {
                goodsList.setVisibility(View.GONE);
            } else {
                goodsList.setVisibility(View.VISIBLE);
            }

            // measure(0, 0) asks for the unconstrained size; the heights are compared after the
            // item toggles above because a GONE view takes no space when a LinearLayout measures.
            goodsLayout.measure(0, 0);
            goodsCategory.measure(0, 0);
            // Equal heights are read as a section holding nothing beyond its category view, so the
            // whole section is hidden; any visible item that adds height keeps it shown.
            if (goodsLayout.getMeasuredHeight() == goodsCategory.getMeasuredHeight()) {
                goodsLayout.setVisibility(View.GONE);
            } else {
                goodsLayout.setVisibility(View.VISIBLE);
            }

            if (!config.getBoolean("MENU_SETTING_ORDER_PLATFORM", true)) {
                ordPlatform.setVisibility(View.GONE);
            } else {
                ordPlatform.setVisibility(View.VISIBLE);
            }

            if (!config.getBoolean("MENU_SETTING_ORDER_PLATFORM_REVIEW", true)) {
                ordPlatformReview.setVisibility(View.GONE);
            } else {
                ordPlatformReview.setVisibility(View.VISIBLE);
            }

            if (!config.getBoolean("MENU_SETTING_MANNA_STAMP", true)) {
                mannaStamp.setVisibility(View.GONE);
            } else {
                mannaStamp.setVisibility(View.VISIBLE);
            }
            customerManage.measure(0, 0);
            customerManageCategory.measure(0, 0);
            if (customerManage.getMeasuredHeight() == customerManageCategory.getMeasuredHeight()) {
                customerManage.setVisibility(View.GONE);
            } else {
                customerManage.setVisibility(View.VISIBLE);
            }

            if (!config.getBoolean("MENU_SETTING_ORDER_TAKEOUT", true)) {
                takeoutOrder.setVisibility(View.GONE);
            } else {
                takeoutOrder.setVisibility(View.VISIBLE);
            }

            // From here the defaults flip to false, so a missing key keeps these items hidden.
            if (!config.getBoolean("MENU_SETTING_PLACE_RESERV", false)) {
                takeoutReserv.setVisibility(View.GONE);
            } else {
                takeoutReserv.setVisibility(View.VISIBLE);
            }
            if (!config.getBoolean("MENU_TIME_SALE", false)) {
                timeSales.setVisibility(View.GONE);
            } else {
                timeSales.setVisibility(View.VISIBLE);
            }

            if (!config.getBoolean("MENU_EVENT_ORDER_TAKEOUT_FIRST_SALE", false)) {
                takeoutFirstOrder.setVisibility(View.GONE);
            } else {
                takeoutFirstOrder.setVisibility(View.VISIBLE);
            }

            if (!config.getBoolean("MENU_EVENT_COMMON_SALE1", false)) {
                appAuthSaleManage.setVisibility(View.GONE);
            } else {
                appAuthSaleManage.setVisibility(View.VISIBLE);
            }

            if (!config.getBoolean("MENU_EVENT_COMMON_SALE2", false)) {
                orderAmtSaleManage.setVisibility(View.GONE);
            } else {
                orderAmtSaleManage.setVisibility(View.VISIBLE);
            }

            // 이용건수 3번째 이벤트는 항상 숨기기
            commonSale3.setVisibility(View.GONE);

            if (!config.getBoolean("MENU_EVENT_TAKEOUT_SALE", false)) {
                takeoutSale.setVisibility(View.GONE);
            } else {
                takeoutSale.setVisibility(View.VISIBLE);
            }

            // Same height test as the goods section, run after all sale items are set, including
            // the always-hidden commonSale3.
            orderSale.measure(0, 0);
            orderSaleCategory.measure(0, 0);
            if (orderSale.getMeasuredHeight() == orderSaleCategory.getMeasuredHeight()) {
                orderSale.setVisibility(View.GONE);
            } else {
                orderSale.setVisibility(View.VISIBLE);
            }

            // Tests the flag directly rather than its negation; the result is the same
            // show-when-true rule, with a default of true.
            if (config.getBoolean("MENU_ORDER_TAKEOUT_HISTORY", true)) {
                takeoutOrderHistory.setVisibility(View.VISIBLE);
            } else {
                takeoutOrderHistory.setVisibility(View.GONE);
            }

            if (config.getBoolean("MENU_YOGIYO_SMS_HISTORY", true)) {
                yogiyoSmsHistory.setVisibility(View.VISIBLE);
            } else {
                yogiyoSmsHistory.setVisibility(View.GONE);
            }

            if (config.getBoolean("MENU_SMS_HISTORY", true)) {
                smsHistory.setVisibility(View.VISIBLE);
            } else {
                smsHistory.setVisibility(View.GONE);
            }

            historyLayout.measure(0, 0);
            historyCategory.measure(0, 0);
            if (historyLayout.getMeasuredHeight() == historyCategory.getMeasuredHeight()) {
                historyLayout.setVisibility(View.GONE);
            } else {
                historyLayout.setVisibility(View.VISIBLE);
            }

            // The wk items default to shown; the section check after them follows the same height
            // rule.
            if (!config.getBoolean("MENU_WK_MANAGER", true)) {
                wkInfo.setVisibility(View.GONE);
            } else {
                wkInfo.setVisibility(View.VISIBLE);
            }

            if (!config.getBoolean("MENU_WK_CHART", true)) {
                wkChart.setVisibility(View.GONE);
            } else {
                wkChart.setVisibility(View.VISIBLE);
            }

            wkManageLayout.measure(0, 0);
            wkManageCategory.measure(0, 0);
            if (wkManageLayout.getMeasuredHeight() == wkManageCategory.getMeasuredHeight()) {
                wkManageLayout.setVisibility(View.GONE);
            } else {
                wkManageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 로그인 페이지로 돌려보내는 메소드
     */
    private void returnToLogin() {
        // The session is cleared before LoginActivity starts, so the login screen opens with no
        // stored user.
        AppState.clearSession();
        hideProgress();

        Intent intent = new Intent(AppContext.getContext(), LoginActivity.class);
        // setFlags replaces any flags on the intent; the two addFlags calls then add to it, giving
        // CLEAR_TOP, CLEAR_TASK and NEW_TASK together.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);       // 사용하던 앱의 태스크를 삭제
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);         // 지금 실행하는 액티비티의 태스크를 사용한다.
        // Started through the fragment, then the host is finished through finishActivity from
        // BaseFragment.
        startActivity(intent);

        finishActivity();
    }

    private class LogoutHandler {
        private void requestLogout() {
            // The progress indicator stays up until one of the callbacks calls hideProgress.
            showProgress();

            // Each field is followed by the U+2502 box-drawing vertical bar as a delimiter,
            // including the last one.
            String loginId = userInfo.getLoginId() + "\u2502";
            String deviceId = DeviceInfo.getDeviceId() + "\u2502";
            String userId = userInfo.getUserId() + "\u2502";
            String requestKey = MessageUtil.newRequestKey();
            // For loginId "a", deviceId "d" and userId "u" the parameter is "a│d│u│".
            String inputParam = loginId + deviceId + userId;
            // The two code strings are passed as-is to PacketCodec together with the parameter and
            // the new request key.
            String logoutMsg = PacketCodec.getInstance().makePacket("STA1", "ST08_17_V01", inputParam, requestKey);

            // The same requestKey goes into the packet and into the request call.
            ApiClient.getInstance().request(requestKey, logoutMsg, new ApiClient.HttpCallback() {
                @Override
                public void onFailure(String errorMessage) {
                    // Failure still ends the local session and returns to login; the work is
                    // posted to the UI thread through the stored activity.
                    activity.runOnUiThread(() -> finishLogout());
                }

                @Override
                public void onSuccess(String response) {
                    // onSuccess calls these directly in the callback; returnToLogin calls
                    // hideProgress again, and that repeat is left as it is.
                    hideProgress();
                    returnToLogin();
                }

                // Any exception while hiding progress or restarting login is logged at debug level
                // and swallowed, so a failed logout request never crashes.
                private void finishLogout() {
                    try {
                        hideProgress();
                        returnToLogin();
                    } catch (Exception e) {
                        LogUtil.debug(TAG, "UserLogout()" + e);
                    }
                }
            });
        }
    }
}
