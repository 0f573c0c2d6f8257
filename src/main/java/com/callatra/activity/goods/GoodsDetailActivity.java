/*
 * Runs a screen that registers a new goods item or edits an existing one, with its fields spread
 * over three tab fragments (basic info, additional info, options) in a pager. When the start
 * intent carries a goods number, the screen fetches the details from the server and builds the
 * fragments from the result. Without a goods number it builds empty fragments in registration mode
 * and keeps the user from moving to other tabs. The register/update button validates the fragment
 * fields, joins them into a "│"-separated parameter string, wraps that in a packet and sends it
 * through ApiClient, and each response is parsed on the UI thread. A successful registration
 * stores the returned goods number and reloads the details, which switches the screen into edit
 * mode.
 */
package com.callatra.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.callatra.MessageUtil;
import com.callatra.app.AppSession;
import com.callatra.app.view.MViewPager;
import com.callatra.entity.packet.ResGoodsDetail;
import com.callatra.entity.packet.ResponseHeader;
import com.callatra.fragment.goods.AddInfoFragment;
import com.callatra.fragment.goods.DefaultInfoFragment;
import com.callatra.fragment.goods.OptionFragment;
import com.callatra.network.http.ApiClient;
import com.callatra.util.CollectionUtil;
import com.callatra.util.InputValidator;
import com.callatra.util.LogUtil;
import com.callatra.util.PacketCodec;
import com.callatra.util.StringUtil;
import com.callatra.util.ViewUtil;
import com.o2osys.baro_store.mcs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import fenriRa.hermes.commonActivity.BaseActivity;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab order here must match the positions in TabPagerAdapter and the tab indexes passed to
     * setCurrentItem in validateInputs.
     */
    private final int[] tabTitles = {
            R.string.manage_goods_detail_default_info_title, // "기본 정보" 리소스 ID
            R.string.manage_goods_detail_add_info_title, // "추가 정보" 리소스 ID
            R.string.manage_goods_detail_option_title         // "옵션" 리소스 ID
    };

    /**
     * Null or empty means registration mode. It comes from the "GOODS_NO" extra or from a
     * successful registration response, and it controls whether tab touches and tab selection may
     * change the page.
     */
    private String goodsNo;
    private String goodsBarcode;
    private AppSession appSession;
    private DefaultInfoFragment defaultInfoFragment;
    private AddInfoFragment addInfoFragment;
    /**
     * Stays null until a detail response is parsed. onClick uses its emptiness to choose between
     * register and update.
     */
    private ResGoodsDetail.Goods goods;
    private OptionFragment optionFragment;
    private TabLayout tabLayout;
    private MViewPager viewPager;
    private Button registButton;
    /**
     * Set to true after a successful registration, or when the request started for addInfoFragment
     * returns RESULT_OK. It makes back navigation report RESULT_OK and makes a reload jump to tab
     * 1.
     */
    private Boolean changed = false;
    private GoodsRequester requester;

    /**
     * Returns the fragment instances the activity already holds instead of creating new ones.
     * Positions 0 to 2 follow tabTitles, and any other position yields null.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int pos) {
            switch (pos) {
                case 0: return defaultInfoFragment;
                case 1: return addInfoFragment;
                case 2: return optionFragment;
            }

            return null;
        }

        @Override public int getCount() {
            return tabTitles.length;
        }
    }

    /**
     * The month is zero-based as in Calendar, hence the +1. For example, month 0 and day 5 are
     * padded to "01" and "05" before R.string.date_format is applied.
     */
    public void setDateText(TextView dateText, int year, int month, int day) {
        dateText.setText(getString(R.string.date_format
                , StringUtil.intToString(year)
                , StringUtil.leftPad(month + 1, 2, '0')
                , StringUtil.leftPad(day, 2, '0')
        ));
    }

    /**
     * Pads both values to two digits, so hour 9 and minute 5 become "09" and "05".
     */
    public void setTimeText(TextView timeText, int hour, int min) {
        timeText.setText(getString(R.string.time_hh_mm_format, StringUtil.leftPad(hour, 2, '0'), StringUtil.leftPad(min, 2, '0')));
    }

    /**
     * Returns today's year, month and day twice in a row (16 characters), which registration uses
     * as both the sale start date and the sale end date. For example, month index 2 and day 7 give
     * "03" and "07" in each half.
     */
    private String getTodayDate() {
        GregorianCalendar cal = new GregorianCalendar();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        return StringUtil.intToString(year) + StringUtil.leftPad(month + 1, 2, '0') + StringUtil.leftPad(day, 2, '0')
                + StringUtil.intToString(year) + StringUtil.leftPad(month + 1, 2, '0') + StringUtil.leftPad(day, 2, '0');
    }

    /**
     * Returns the current hour and minute twice in a row (8 characters); 14:05 gives "14051405".
     * Registration uses it as both the start time and the end time.
     */
    private String getCurrentTime() {
        GregorianCalendar cal = new GregorianCalendar();

        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        return StringUtil.leftPad(hourOfDay, 2, '0') + StringUtil.leftPad(minute, 2, '0')
                + StringUtil.leftPad(hourOfDay, 2, '0') + StringUtil.leftPad(minute, 2, '0');
    }

    /**
     * Removes every hyphen from both texts and joins them with no separator, so "12-34" and
     * "56-78" become "12345678". Empty texts add nothing.
     */
    private String concatDateTexts(TextView startDate, TextView endDate) {
        return startDate.getText().toString().replaceAll("-", "")
                + endDate.getText().toString().replaceAll("-", "");
    }

    /**
     * Both texts must be exactly 7 characters long. Otherwise the field is sent as an empty
     * string. For example, "ABCDEFG" and "HIJKLMN" give "AB"+"EF"+"HI"+"LM" = "ABEFHILM".
     */
    private String combinePeriod(TextView startText, TextView endText) {
        String start = startText.getText().toString();
        String end = endText.getText().toString();
        String period = "";

        // 7자리 텍스트 두 개에서 각각 0~1, 4~5번째 문자를 이어 붙인다.
        if(StringUtil.isNotEmpty(start) && start.length() == 7
                && StringUtil.isNotEmpty(end) && end.length() == 7) {
            period = start.substring(0, 2) + start.substring(4, 6)
                    + end.substring(0, 2) + end.substring(4, 6);
        }

        return period;
    }

    /**
     * Every field is followed by "│", including the last one, and the server reads the fields by
     * position. Adding, removing or reordering any append shifts every later field. Only
     * defaultInfoFragment is read here. Manufacturer, tax, stock, return flag and store prices are
     * sent as fixed values, and empty delivery prices and limits are sent as "0".
     */
    private String buildRegistParams() {
        StringBuilder params = new StringBuilder();

        params.append(appSession.getUserId() + "│");// 사용자ID
        params.append(appSession.getCenterCode() + "│");// 센터코드
        params.append(defaultInfoFragment.goodsNameText.getText().toString() + "│");// 상품이름
        params.append(defaultInfoFragment.barcodeText.getText().toString() + "│");// 바코드
        // categoryIndex must be a valid index into categoryNames, or this throws
        // ArrayIndexOutOfBoundsException.
        params.append(defaultInfoFragment.categoryNames[defaultInfoFragment.categoryIndex] + "│");// 상품분류
        params.append("9999" + "│");// 제조사
        params.append("N" + "│");// 과세여부
        params.append("0" + "│");// 재고
        params.append("N" + "│");// 반품가능여부
        params.append("0" + "│");// 발주비용
        params.append("0" + "│");// 매입가격
        params.append("0" + "│");// 판매가격
        params.append(getTodayDate() + "│");// 판매시작일, 판매종료일
        params.append(getCurrentTime() + "│");// 판매시작시간, 판매종료시간

        // 발송타입
        if(defaultInfoFragment.typeFirstRadio.isChecked()) {
            params.append(defaultInfoFragment.typeNames[0] + "│");
        } else if(defaultInfoFragment.typeSecondRadio.isChecked()) {
            params.append(defaultInfoFragment.typeNames[1] + "│");
        } else {
            params.append(defaultInfoFragment.typeNames[2] + "│");
        }

        if(StringUtil.isNotEmpty(defaultInfoFragment.deliveryPriceText.getText().toString())) {// 가격입력된 경우
            params.append(defaultInfoFragment.deliveryPriceText.getText().toString() + "│");
        } else {
            params.append("0" + "│");
        }

        if(StringUtil.isNotEmpty(defaultInfoFragment.deliveryDiscountPriceText.getText().toString())) {// 할인가 입력된 경우
            params.append(defaultInfoFragment.deliveryDiscountPriceText.getText().toString() + "│");
        } else {
            params.append("0" + "│");
        }
        params.append(concatDateTexts(defaultInfoFragment.salePeriodStartText, defaultInfoFragment.salePeriodEndText) + "│");// scm/배달앱 판매시작일, 판매종료일
        params.append(combinePeriod(defaultInfoFragment.deliveryPeriodStartText, defaultInfoFragment.deliveryPeriodEndText) + "│");// scm/배달앱 판매시작시간, 판매종료시간
        // A lone separator sends this field as empty. The two "0" fields that follow keep the
        // position count the server expects.
        params.append("│");// 단위
        params.append("0" + "│");
        params.append("0" + "│");

        if(StringUtil.isNotEmpty(defaultInfoFragment.deliveryLimitDaysText.getText().toString())) {
            params.append(defaultInfoFragment.deliveryLimitDaysText.getText().toString() + "│");// 배달제한개수(일)
        } else {
            params.append("0" + "│");// 배달제한개수(일)
        }

        if(StringUtil.isNotEmpty(defaultInfoFragment.deliveryLimitCountText.getText().toString())) {
            params.append(defaultInfoFragment.deliveryLimitCountText.getText().toString() + "│");// 배달제한개수(회)
        } else {
            params.append("0" + "│");// 배달제한개수(회)
        }

        return params.toString();
    }

    /**
     * 탭에 표시할 뷰를 만든다.
     */
    private View createTabView(int tabPos) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_main_tab, null, false);

        ImageView tabImage = view.findViewById(R.id.iv_tab);
        TextView tabName = view.findViewById(R.id.tv_tab_name);
        tabName.setText(tabTitles[tabPos]);
        tabImage.setImageResource(
                getResources().getIdentifier("btn_maintop_0" + (tabPos + 1) + "_selector"
                        , "drawable"
                        , getPackageName()));

        return view;
    }

    /**
     * Builds the update string for the edit case, following the same positional "│" rule as
     * buildRegistParams but reading both fragments. Here empty texts are sent unchanged instead of
     * being replaced by "0". The string also carries the description, goodsNo, the sale status and
     * the store-side limits.
     */
    private String buildUpdateParams() {
        StringBuilder sb = new StringBuilder();

        sb.append(appSession.getUserId() + "│");// 사용자ID
        sb.append(appSession.getCenterCode() + "│");// 센터코드
        sb.append(defaultInfoFragment.goodsNameText.getText().toString() + "│");// 상품이름
        sb.append(defaultInfoFragment.barcodeText.getText().toString() + "│");// 바코드
        sb.append(defaultInfoFragment.categoryNames[defaultInfoFragment.categoryIndex] + "│");// 상품분류
        // optionIndex must be a valid index into optionNames.
        sb.append(addInfoFragment.optionNames[addInfoFragment.optionIndex] + "│");// 제조사

        if(addInfoFragment.taxFreeCheck.isChecked()) {
            sb.append("Y" + "│");// 과세여부
        } else {
            sb.append("N" + "│");// 과세여부
        }

        sb.append(addInfoFragment.stockText.getText().toString() + "│");// 재고
        if(addInfoFragment.shippableCheck.isChecked()) {
            sb.append("Y" + "│");
        } else {
            sb.append("N" + "│");
        }

        // 발송타입
        if(addInfoFragment.radioFirst.isChecked()) {
            sb.append(defaultInfoFragment.typeNames[0] + "│");
        } else if(addInfoFragment.radioSecond.isChecked()) {
            sb.append(defaultInfoFragment.typeNames[1] + "│");
        } else {
            sb.append(defaultInfoFragment.typeNames[2] + "│");
        }

        sb.append(addInfoFragment.priceText.getText().toString() + "│");// 판매가격
        sb.append(addInfoFragment.discountPriceText.getText().toString() + "│");// 할인가격
        sb.append(concatDateTexts(addInfoFragment.salePeriodStartText, addInfoFragment.salePeriodEndText) + "│");// 판매시작일, 판매종료일
        sb.append(combinePeriod(addInfoFragment.deliveryPeriodStartText, addInfoFragment.deliveryPeriodEndText) + "│");// 판매시작시간, 판매종료시간

        if(defaultInfoFragment.typeFirstRadio.isChecked()) {// scm/배달앱 배달타입
            sb.append(defaultInfoFragment.typeNames[0] + "│");
        } else if(defaultInfoFragment.typeSecondRadio.isChecked()) {
            sb.append(defaultInfoFragment.typeNames[1] + "│");
        } else {
            sb.append(defaultInfoFragment.typeNames[2] + "│");
        }

        sb.append(defaultInfoFragment.deliveryPriceText.getText().toString() + "│");// scm/배달앱 판매가격
        sb.append(defaultInfoFragment.deliveryDiscountPriceText.getText().toString() + "│");// scm/배달앱 할인가격
        sb.append(concatDateTexts(defaultInfoFragment.salePeriodStartText, defaultInfoFragment.salePeriodEndText) + "│");// scm/배달앱 판매시작일, 판매종료일
        sb.append(combinePeriod(defaultInfoFragment.deliveryPeriodStartText, defaultInfoFragment.deliveryPeriodEndText) + "│");// scm/배달앱 판매시작시간, 판매종료시간
        sb.append(addInfoFragment.descriptionText.getText().toString() + "│");// 상품설명
        sb.append(goodsNo + "│");// 상품번호
    
        // Sale status codes: the active radio sends "0", the suspended radio sends "2", and any
        // other state sends "1".
        if(defaultInfoFragment.activeStatusRadio.isChecked()) {// 판매상태
            sb.append("0│");// 정상판매
        } else if(defaultInfoFragment.suspendedStatusRadio.isChecked()) {
            sb.append("2│");// 임시중지
        } else {
            sb.append("1│");// 중지
        }

        sb.append(addInfoFragment.limitDaysText.getText().toString() + "│");// 매장판매제한개수(일)
        sb.append(addInfoFragment.limitCountText.getText().toString() + "│");// 매장판매제한개수(회)
        sb.append(defaultInfoFragment.deliveryLimitDaysText.getText().toString() + "│");// 배달제한개수(일)
        sb.append(defaultInfoFragment.deliveryLimitCountText.getText().toString() + "│");// 배달제한개수(회)

        return sb.toString();
    }

    /**
     * The sense is inverted: true means a check failed, and callers abort on true. Checks run in a
     * fixed order and stop at the first failure. That failure switches the pager to the tab
     * holding the field (0 for basic info, 1 for additional info). The rule strings and the field
     * labels shown to the user are passed straight to InputValidator.
     */
    private boolean validateInputs() {
        String goodsName = defaultInfoFragment.goodsNameText.getText().toString();

        // The empty-name toast fires only when the active-status radio is not checked. When it is
        // checked, an empty name is left to the "max:100" rule below.
        if(!defaultInfoFragment.activeStatusRadio.isChecked()) {
            if(CollectionUtil.isEmpty(goodsName)) {
                viewPager.setCurrentItem(0);
                MessageUtil.showToast(R.string.manage_goods_detail_err_goods_name);
                return true;
            }
        }

        if(!InputValidator.validate(defaultInfoFragment.goodsNameText.getText().toString(), "상품명", "max:100", defaultInfoFragment.goodsNameText)) {
            viewPager.setCurrentItem(0);
            return true;
        }

        if(!InputValidator.validate(defaultInfoFragment.deliveryPriceText.getText().toString(), "배달가격", "max:8|null", defaultInfoFragment.deliveryPriceText)) {
            viewPager.setCurrentItem(0);
            return true;
        }

        if(!InputValidator.validate(defaultInfoFragment.deliveryDiscountPriceText.getText().toString(), "배달할인가격", "max:8|null", defaultInfoFragment.deliveryDiscountPriceText)) {
            viewPager.setCurrentItem(0);
            return true;
        }

        if(!InputValidator.validate(defaultInfoFragment.deliveryLimitDaysText.getText().toString(), "배달제한개수(일)", "max:8|null", defaultInfoFragment.deliveryLimitDaysText)) {
            viewPager.setCurrentItem(0);
            return true;
        }

        if(!InputValidator.validate(defaultInfoFragment.deliveryLimitCountText.getText().toString(), "배달제한개수(회)", "max:8|null", defaultInfoFragment.deliveryLimitCountText)) {
            viewPager.setCurrentItem(0);
            return true;
        }

        if(!InputValidator.validate(addInfoFragment.stockText.getText().toString(), "재고수량", "max:8|null", addInfoFragment.stockText)) {
            viewPager.setCurrentItem(1);
            return true;
        }

        if(!InputValidator.validate(addInfoFragment.descriptionText.getText().toString(), "상품설명", "max:300", addInfoFragment.descriptionText)) {
            viewPager.setCurrentItem(1);
            return true;
        }

        if(!InputValidator.validate(addInfoFragment.priceText.getText().toString(), "매장판매가격", "max:8|null", addInfoFragment.priceText)) {
            viewPager.setCurrentItem(1);
            return true;
        }

        if(!InputValidator.validate(addInfoFragment.discountPriceText.getText().toString(), "매장판매할인가격", "max:8|null", addInfoFragment.discountPriceText)) {
            viewPager.setCurrentItem(1);
            return true;
        }

        if(!InputValidator.validate(addInfoFragment.limitDaysText.getText().toString(), "매장판매제한개수(일)", "max:8|null", addInfoFragment.limitDaysText)) {
            viewPager.setCurrentItem(1);
            return true;
        }

        if(!InputValidator.validate(addInfoFragment.limitCountText.getText().toString(), "매장판매제한개수(회)", "max:8|null", addInfoFragment.limitCountText)) {
            viewPager.setCurrentItem(1);
            return true;
        }

        return false;
    }

    /**
     * Reports RESULT_OK to the caller only when something was saved, then falls back to the normal
     * back handling.
     */
    private void onBackClicked(View v) {
        if(changed) {
            setResult(RESULT_OK);
        }

        onBackPressed();
    }

    /**
     * Events other than ACTION_UP are consumed by returning true. On ACTION_UP with a goods
     * number, the handler selects the tab itself and consumes the event. Without a goods number,
     * touching any tab except the first shows a toast, and false is returned so the view handles
     * the event. Even then, onTabSelected will not move the pager.
     */
    private boolean onTabTouch(int position, View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {// 클릭하면
            if(!StringUtil.isNotEmpty(goodsNo)) {
                if(position != 0) {
                    MessageUtil.showToast(R.string.manage_goods_detail_err_empty_goods);
                }

                return false;
            }

            tabLayout.getTabAt(position).select();
        }

        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition; it must come after super.finish to apply to this
        // close.
        overridePendingTransition(R.anim.none, R.anim.hide_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 100, 101 and 102 go only to optionFragment and stop there. Any other code
        // needs addInfoFragment to exist already, because its requestCode is read next.
        if(optionFragment != null) {
            if(requestCode == 100 || requestCode == 101 || requestCode == 102) {
                optionFragment.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }

        if(requestCode == addInfoFragment.requestCode && resultCode == RESULT_OK) {
            changed = true;// 수정되었음.
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any request, so a validation toast is not hidden behind it.
        ViewUtil.hideKeyboard(v);

        if (v.getId() == R.id.btn_regit) {// 상품 등록/수정 버튼 눌렀을때
            // An empty goods means registration mode, or that the details have not loaded yet.
            if(CollectionUtil.isEmpty(goods)) {// 상품을 추가한다.
                requester.registGoods();
            } else {// 해당 상품을 수정한다.
                requester.updateGoods();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        Intent intent = getIntent();
        goodsNo = intent.getStringExtra("GOODS_NO");
        goodsBarcode = intent.getStringExtra("GOODS_BARCODE");

        // The button label is set later to "register" or "update", depending on the mode.
        registButton = findViewById(R.id.btn_regit);
        registButton.setOnClickListener(this);

        Toolbar toolbar = findViewById(R.id.tb);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_title_back);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        tabLayout = findViewById(R.id.tl_menu);
        // Each tab is added first so that getTabAt(i) can return it when the custom view is set.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.vp_content);
        // Swiping stays disabled until a detail response has been parsed, which re-enables it.
        viewPager.setPagingEnabled(false);

        // Depends on the TabLayout's first child being the LinearLayout that holds the tab views.
        // The cast fails if that layout differs.
        LinearLayout tabs = (LinearLayout)tabLayout.getChildAt(0);// tablayout의 첫번째 childview => tabs이다.
        for(int i = 0; i < tabTitles.length; i++) {
            // The lambda needs a final copy of the loop index.
            final int position = i;

            tabs.getChildAt(i).setOnTouchListener((v, event) -> onTabTouch(position, v, event));
        }

        // The pager updates the tab indicator. The listener below updates the pager only when a
        // goods number exists, so in registration mode the page stays on basic info.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override public void onTabReselected(TabLayout.Tab tab) {}
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabSelected(TabLayout.Tab tab) {
                if(StringUtil.isNotEmpty(goodsNo)) {// 상품 등록 전이라면 이동 불가능.
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }
        });

        appSession = AppSession.getInstance();
        requester = new GoodsRequester();

        // This runs after all views and listeners are set up, because both branches use viewPager,
        // registButton and the action bar.
        if(StringUtil.isNotEmpty(goodsNo)) {
            loadGoodsDetail();
        } else {
            getSupportActionBar().setTitle(R.string.manage_goods_detail_regeister_title);
            registButton.setText(R.string.regeister);
            initFragments();
        }
    }

    /**
     * Called from onCreate and again after a registration, once goodsNo holds the number from the
     * server. It switches the title and button into edit mode before the detail request starts.
     */
    private void loadGoodsDetail() {
        if(StringUtil.isNotEmpty(goodsNo)) {
            getSupportActionBar().setTitle(R.string.manage_goods_detail_title);
            registButton.setText(R.string.update);
            requester.requestGoodsDetail(goodsNo);
        }
    }

    /**
     * goods is null in registration mode, so the fragments start empty. An offscreen limit equal
     * to the tab count keeps every page alive, so fields on tabs not shown stay available to
     * validateInputs and the parameter builders.
     */
    private void initFragments() {
        defaultInfoFragment = DefaultInfoFragment.newInstance(goods, goodsBarcode);
        addInfoFragment = AddInfoFragment.newInstance(goods);
        optionFragment = OptionFragment.newInstance(goodsNo);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(tabTitles.length);
    }

    /**
     * Holds the three server calls. Each one builds its parameters, wraps them with company code
     * "STA1", a resource code and a new request key, and sends them with ApiClient. Each success
     * response is handled on the UI thread.
     */
    private class GoodsRequester {
        private void requestGoodsDetail(String goodsNo) {
            // Parameters are the user ID and the goods number, each ended by "│".
            if(!StringUtil.isNotEmpty(goodsNo)) {
                return;
            }

            showProgress();

            String companyCode = "STA1";
            String resourceCode = "ST05_28_V01";
            String scmBallmunCode = AppSession.getInstance().getUserId() + "│";
            String itemCode = goodsNo + "│";
            String params = scmBallmunCode + itemCode;
            String txCode = MessageUtil.newRequestKey();
            String sendMessage = PacketCodec.getInstance().makePacket(companyCode, resourceCode, params, txCode);
            ApiClient.getInstance().request(txCode, sendMessage, new ApiClient.HttpCallback() {
                // An out-code of "1" means success; any other code shows the message and closes
                // the screen. An empty goods list also closes it. Only the first item is used, and
                // it is tagged with the requested goods number. The fragments are then built,
                // swiping is enabled, and after a save the pager jumps to tab 1. The finally block
                // hides the progress indicator on every path, including the early returns.
                private void parseGoodsDetail(String response, String goodsNo) {
                    try {
                        ResGoodsDetail res = PacketCodec.getInstance().parse(response, ResGoodsDetail.class);

                        if(res == null || !"1".equals(res.getOutCode())) {
                            MessageUtil.showMessage(res.getOutMsg(), R.string.error_message);
                            finish();
                            return;
                        }

                        if(res.getGoods() == null || res.getGoods().size() <= 0) {
                            MessageUtil.showToast(res.getOutMsg());
                            finish();
                            return;
                        }

                        goods = res.getGoods().get(0);
                        goods.setStGoodsNo(goodsNo);

                        initFragments();
                        viewPager.setPagingEnabled(true);

                        if(changed) {
                            viewPager.setCurrentItem(1);
                        }
                    } catch (Exception e) {
                        MessageUtil.showToast(R.string.error_message);
                        LogUtil.e(TAG, "getData()", e);
                        finish();
                    } finally {
                        hideProgress();
                    }
                }

                @Override public void onSuccess(String response) {
                    // Parsing touches views and fragments, so it is posted to the UI thread.
                    runOnUiThread(() -> {
                        parseGoodsDetail(response, goodsNo);
                    });
                }

                // A failed detail request closes the screen after the error dialog is shown.
                @Override public void onFailure(String text) {
                    hideProgress();

                    MessageUtil.showErrorDialog(text, null, "Y");
                    finish();
                }
            });
        }

        private void registGoods() {
            // true means validation failed. The field's tab is already shown, and no progress
            // indicator has been started yet.
            if(validateInputs()) {
                return;
            }

            showProgress();

            String companyCode = "STA1";
            String resourceCode = "ST05_08_V01";
            String params = buildRegistParams();
            String txCode = MessageUtil.newRequestKey();
            String sendMessage = PacketCodec.getInstance().makePacket(companyCode, resourceCode, params, txCode);

            ApiClient.getInstance().request(txCode, sendMessage, new ApiClient.HttpCallback() {
                private void handleResponse(String response) {
                    try {
                        ResponseHeader res = PacketCodec.getInstance().parse(response, ResponseHeader.class);

                        // On a failed result the screen stays open in registration mode so the
                        // user can correct the fields and retry.
                        if(res == null || !"1".equals(res.getOutCode())) {
                            MessageUtil.showToast(res.getOutMsg());
                            return;
                        }

                        MessageUtil.showMessage(res.getOutMsg(), R.string.manage_goods_detail_add_success);
                        // The server returns the new goods number in the out-value. Storing it and
                        // reloading turns this screen into the edit form for that item, and
                        // changed makes the caller refresh.
                        goodsNo = res.getOutVal();
                        changed = true;

                        loadGoodsDetail();
                    } catch (Exception e) {
                        MessageUtil.showToast(R.string.error_message);
                        LogUtil.e(TAG, "putData()", e);
                    } finally {
                        hideProgress();
                    }
                }

                @Override public void onSuccess(String response) {
                    runOnUiThread(() -> handleResponse(response));
                }

                @Override public void onFailure(String text) {
                    hideProgress();
                    MessageUtil.showErrorDialog(text, null, "Y");
                }
            });
        }

        private void updateGoods() {
            if(validateInputs()) {
                return;
            }

            showProgress();

            String companyCode = "STA1";
            String resourceCode = "ST05_09_V01";
            String params = buildUpdateParams();
            String txCode = MessageUtil.newRequestKey();
            String sendMessage = PacketCodec.getInstance().makePacket(companyCode, resourceCode, params, txCode);

            ApiClient.getInstance().request(txCode, sendMessage, new ApiClient.HttpCallback() {
                private void handleResponse(String response) {
                    try {
                        ResponseHeader res = PacketCodec.getInstance().parse(response, ResponseHeader.class);

                        if(res == null || !"1".equals(res.getOutCode())) {
                            MessageUtil.showToast(res.getOutMsg());
                            return;
                        }

                        // After a successful update the screen returns RESULT_OK and closes. On
                        // failure it stays open with the entered values.
                        MessageUtil.showMessage(res.getOutMsg(), R.string.message_mod);

                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        MessageUtil.showToast(R.string.error_message);
                        LogUtil.e(TAG, "updateData()", e);
                    } finally {
                        hideProgress();
                    }
                }

                @Override public void onSuccess(String response) {
                    runOnUiThread(() -> handleResponse(response));
                }

                @Override public void onFailure(String text) {
                    hideProgress();
                    MessageUtil.showErrorDialog(text, null, "Y");
                }
            });
        }
    }
}
