/*
 * Runs a dialog-styled activity where the user picks one option from each of up to four option
 * groups and any count of extra products for one goods item, then returns the updated OrderGoods
 * to the caller. onCreate reads the goods number, name and store code from the intent, loads the
 * goods, the four option lists and the extras from the DAOs, hides tabs for empty groups and opens
 * the first non-empty group. A single OptionAdapter serves every step: selectTab swaps its
 * contents, and onClick first copies the adapter's selected row into the slot of the panel that
 * was visible. Next buttons require a choice and then advance to the next non-empty group, or to
 * submitResult, which builds the display name and total and puts the goods under "GOODS" with
 * RESULT_OK.
 */
package com.callatra.dialog.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.app.AppContext;
import com.callatra.app.AppSession;
import com.callatra.model.order.OrderGoods;
import com.callatra.model.order.OrderGoods.OrderGoodsOption;
import com.callatra.entity.database.GoodsOption;
import com.callatra.entity.database.dao.GoodsGroupDao;
import com.callatra.entity.database.dao.GoodsOptionDao;
import com.callatra.util.StringUtil;
import com.callatra.util.CollectionUtil;
import com.callatra.util.LogUtil;
import com.callatra.util.PriceFormatter;
import com.o2osys.baro_store.mcs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenriRa.hermes.commonActivity.BaseActivity;

//상품옵션 선택
public class OrdGoodsChoiceDialog extends BaseActivity implements View.OnClickListener {

	private ImageButton closeButton;

	private LinearLayoutCompat option2Panel;

	private LinearLayoutCompat option3Panel;

	private LinearLayoutCompat option4Panel;

    private LinearLayoutCompat option5Panel;

    private LinearLayoutCompat option1Panel;

	private RelativeLayout option2PrevButton;

	private RelativeLayout option2NextButton;

	private RelativeLayout option3PrevButton;

	private RelativeLayout option3NextButton;

	private RelativeLayout option4PrevButton;

	private RelativeLayout option4NextButton;

	private RelativeLayout option5PrevButton;

	private RelativeLayout option5NextButton;

	private RecyclerView optionRecycler;
	
	/**
	 * The one adapter shared by all steps, so the current choice lives in it only until onClick
	 * copies it into a selectedOptionN field.
	 */
	private OptionAdapter optionAdapter;

	private TextView option1Tab;

	private TextView option2Tab;

	private TextView option3Tab;

	private TextView option4Tab;

	private TextView goodsTitle;

	private OrderGoods goods;	
	
	/**
	 * Options of group 1 from GoodsOptionDao; an empty list hides its tab and makes navigation
	 * skip the group.
	 */
	private List<GoodsOption> option1List;

	private List<GoodsOption> option2List;
	
	private List<GoodsOption> option3List;
	
	private List<GoodsOption> option4List;
	
	/**
	 * Extra products offered for this goods item and the current customer, shown on the panel
	 * reached through the "추가상품" tab key.
	 */
	private List<OrderGoodsOption> extraProductList;

	/**
	 * Index into option1List of the chosen option, or -1 for none; set in onClick and read by
	 * submitResult and the tab checks.
	 */
	private int selectedOption1 = -1;

	private int selectedOption2 = -1;
	
	private int selectedOption3 = -1;
	
	private int selectedOption4 = -1;

    /**
     * Stays -1 in this class; it is only passed as the adapter's selected position when the extras
     * list is shown.
     */
    private int selectedExtra = -1;

    /**
     * Extras the user has chosen, each with a count of at least 1; addExtra appends,
     * updateExtraCount changes or removes, and submitResult hands the list to the goods.
     */
    private ArrayList<OrderGoodsOption> selectedExtras = new ArrayList<OrderGoodsOption>();

    private String goodsNo;

    private String goodsName;

    private String stCode;

    /**
     * Static, so it can be read through isVisible without an instance; true from onCreate until
     * onDestroy.
     */
    private static boolean visible;

	/**
	 * Resets all four tab backgrounds, shows only the panel for the given key, highlights its tab
	 * and reloads the shared adapter with that group's list and saved choice. The extras key
	 * highlights no tab, and an unknown key leaves every tab white and the panels unchanged.
	 */
	private void selectTab(String tab) {
        option1Tab.setBackgroundResource(R.color.white);
        option2Tab.setBackgroundResource(R.color.white);
        option3Tab.setBackgroundResource(R.color.white);
        option4Tab.setBackgroundResource(R.color.white);

        if( "옵션 1".equals(tab)) {
            option1Panel.setVisibility(View.VISIBLE);
	        option2Panel.setVisibility(View.GONE);
	        option3Panel.setVisibility(View.GONE);
	        option4Panel.setVisibility(View.GONE);
	        option5Panel.setVisibility(View.GONE);

            option1Tab.setBackgroundResource(R.color.gray);

            // Passing the saved index restores the radio the user picked earlier when they come
            // back to this tab.
            showOptions(selectedOption1, option1List);
        }
        else if( "옵션 2".equals(tab)) {
            option1Panel.setVisibility(View.GONE);
	        option2Panel.setVisibility(View.VISIBLE);
	        option3Panel.setVisibility(View.GONE);
	        option4Panel.setVisibility(View.GONE);
	        option5Panel.setVisibility(View.GONE);

            option2Tab.setBackgroundResource(R.color.gray);

            showOptions(selectedOption2, option2List);
		}
		else if( "옵션 3".equals(tab)) {
            option1Panel.setVisibility(View.GONE);
	        option2Panel.setVisibility(View.GONE);
	        option3Panel.setVisibility(View.VISIBLE);
	        option4Panel.setVisibility(View.GONE);
	        option5Panel.setVisibility(View.GONE);

            option3Tab.setBackgroundResource(R.color.gray);

            showOptions(selectedOption3, option3List);
		}
        else if( "옵션 4".equals(tab)) {
            option1Panel.setVisibility(View.GONE);
	        option2Panel.setVisibility(View.GONE);
	        option3Panel.setVisibility(View.GONE);
	        option4Panel.setVisibility(View.VISIBLE);
	        option5Panel.setVisibility(View.GONE);

	        option4Tab.setBackgroundResource(R.color.gray);

	        showOptions(selectedOption4, option4List);
        }
        else if( "추가상품".equals(tab)) {
            option1Panel.setVisibility(View.GONE);
	        option2Panel.setVisibility(View.GONE);
	        option3Panel.setVisibility(View.GONE);
	        option4Panel.setVisibility(View.GONE);
	        option5Panel.setVisibility(View.VISIBLE);

            showExtras(selectedExtra, extraProductList);
        }
	}

    public static boolean isVisible() {
        return visible;
    }

    /**
     * Extras count as the same when their codes match; names and prices are not compared.
     */
    private boolean isSameExtra(OrderGoodsOption og1, OrderGoodsOption og2) {

	    if( StringUtil.isEqual(og1.getCode(), og2.getCode())) return true;

	    return false;
    }

    /**
     * Looks for the first stored extra whose code matches og. A count of 0 resets og to "0" and
     * removes the entry; any other count is written to both og and the stored entry. If no entry
     * matches, nothing changes, so an extra must be added with addExtra first.
     */
    private void updateExtraCount(OrderGoodsOption og, int num) {

	    for(int i=0; i<selectedExtras.size(); i++) {

	        OrderGoodsOption oo = selectedExtras.get(i);

	        if( isSameExtra(og, oo)) {

	            if( num == 0) {

	                og.setCount("0");
	                selectedExtras.remove(i);
                }
	            else {

                    og.setCount(StringUtil.intToString(num));
                    selectedExtras.get(i).setCount(StringUtil.intToString(num));
                }

	            // Stops after the first match, because the removal above shifts later entries down
	            // by one index.
	            break;
            }
        }
    }

	/**
	 * The position is set before the list because setExtras is what calls notifyDataSetChanged and
	 * redraws the rows.
	 */
	private void showExtras(int selected, List<OrderGoodsOption> ol) {

		optionAdapter.setSelectedPosition(selected);
		optionAdapter.setExtras(ol);
	}

	private void showOptions(int selected, List<GoodsOption> ol) {

		optionAdapter.setSelectedPosition(selected);
		optionAdapter.setOptions(ol);
	}

	/**
	 * Appends without checking for an existing entry; the adapter calls it only when the shown
	 * count goes from 0 to 1.
	 */
	private void addExtra(OrderGoodsOption og) {

	    og.setCount("1");
        selectedExtras.add(og);
    }

	private void submitResult() {

		Intent data = new Intent();
		
		StringBuffer showName = new StringBuffer();
		
		showName.append(goods.getName());
		
		// Bumps the goods sequence by one each time a result is built, e.g. "2" becomes "3".
		int seq = StringUtil.toInt(goods.getSeq());
		
		seq = seq + 1;
		
		goods.setSeq(StringUtil.intToString(seq));
		
		// The display name is the goods name with the chosen option names in parentheses, e.g.
		// "Coffee" with "Large" and "Ice" becomes "Coffee(Large,Ice)". A comma is appended after a
		// name whenever any later option slot is also chosen, so one separates any two names.
		if( selectedOption1 != -1 || selectedOption2 != -1 || selectedOption3 != -1 || selectedOption4 != -1 ) {
			
			showName.append("(");
			
			// Each chosen group copies its option's code, name and price into the matching goods
			// slot; groups left at -1 keep whatever the loaded goods held.
			if( selectedOption1 != -1 ) {
				
				showName.append(option1List.get(selectedOption1).getName());

				goods.setOption1Code(option1List.get(selectedOption1).getCode());
				goods.setOption1Name(option1List.get(selectedOption1).getName());
				goods.setOption1Price(option1List.get(selectedOption1).getPrice());

                if( selectedOption2 != -1 || selectedOption3 != -1 || selectedOption4 != -1 ) showName.append(",");
            }
			
			if( selectedOption2 != -1 ) {

				showName.append(option2List.get(selectedOption2).getName());
				
				goods.setOption2Code(option2List.get(selectedOption2).getCode());
				goods.setOption2Name(option2List.get(selectedOption2).getName());
				goods.setOption2Price(option2List.get(selectedOption2).getPrice());

                if( selectedOption3 != -1 || selectedOption4 != -1 ) showName.append(",");
			}
			
			if( selectedOption3 != -1 ) {

				showName.append(option3List.get(selectedOption3).getName());
				
				goods.setOption3Code(option3List.get(selectedOption3).getCode());
				goods.setOption3Name(option3List.get(selectedOption3).getName());
				goods.setOption3Price(option3List.get(selectedOption3).getPrice());

                if( selectedOption4 != -1 ) showName.append(",");
			}
			
			if( selectedOption4 != -1 ) {

				showName.append(option4List.get(selectedOption4).getName());
					
				goods.setOption4Code(option4List.get(selectedOption4).getCode());
				goods.setOption4Name(option4List.get(selectedOption4).getName());
				goods.setOption4Price(option4List.get(selectedOption4).getPrice());
			}

			showName.append(")");
		}

		goods.setDisplayName(showName.toString());
		// The total is built from the base price and all four option slots, so slots not chosen
		// here still count with their loaded values; extras are not part of it.
		goods.setTotalPrice(goods.getBasePrice() + goods.getOption1Price() + goods.getOption2Price() + goods.getOption3Price() + goods.getOption4Price());

        // Stamps every chosen extra with the goods' order number so the extras belong to the same
        // order line.
        if( CollectionUtil.isEmpty(selectedExtras) == false) {
            for(int i=0; i<selectedExtras.size(); i++) {

                OrderGoodsOption og = selectedExtras.get(i);
                og.setOrderNo(goods.getOrderNo());
            }
        }
		goods.setExtraProducts(selectedExtras);

		// putExtra accepts the goods object here only because OrderGoods is Serializable or
		// Parcelable.
		data.putExtra("GOODS", goods);
		
		setResult(Activity.RESULT_OK, data);
		
		// Finishing right after setResult delivers the goods to whichever activity started this
		// one for a result.
		OrdGoodsChoiceDialog.this.finish();
	}

	@Override
	public void onClick(View v) {

        int id = v.getId();

	    // Saves the adapter's choice into the slot of the visible group before any branch below
	    // calls selectTab and replaces the adapter's contents; without this, picking an option and
	    // pressing next would still see -1. The extras panel is not captured here, since extra
	    // counts go straight into selectedExtras.
	    if( option1Panel.getVisibility() == View.VISIBLE ) selectedOption1 = optionAdapter.getSelectedPosition();
	    else if( option2Panel.getVisibility() == View.VISIBLE ) selectedOption2 = optionAdapter.getSelectedPosition();
        else if( option3Panel.getVisibility() == View.VISIBLE ) selectedOption3 = optionAdapter.getSelectedPosition();
        else if( option4Panel.getVisibility() == View.VISIBLE ) selectedOption4 = optionAdapter.getSelectedPosition();

		// Closing finishes without setResult, so the caller gets the default canceled result and
		// no goods.
		if( id == R.id.btn_close ) finish();
        else if( id == R.id.tv_option1) selectTab("옵션 1");
        else if( id == R.id.ll_option1_next) {

            if( selectedOption1 == -1 ) Toast.makeText(context, R.string.ord_takeout_detail_goods_option_choice, Toast.LENGTH_SHORT).show();
            else {

                if (CollectionUtil.isEmpty(option2List) == false) selectTab("옵션 2");
                else if (CollectionUtil.isEmpty(option3List) == false) selectTab("옵션 3");
                else if (CollectionUtil.isEmpty(option4List) == false) selectTab("옵션 4");
                else if (CollectionUtil.isEmpty(extraProductList) == false) selectTab("추가상품");
                else submitResult();
            }
        }
        else if( id == R.id.tv_option2 ) {

            if( selectedOption1 == -1 && CollectionUtil.isEmpty(option1List) == false ) Toast.makeText(context, R.string.ord_takeout_detail_goods_option_choice, Toast.LENGTH_SHORT).show();
            else selectTab("옵션 2");
        }
		else if( id == R.id.ll_option2_next ) {

		    if( selectedOption2 == -1 ) Toast.makeText(context, R.string.ord_takeout_detail_goods_option_choice, Toast.LENGTH_SHORT).show();
		    else {

                if (CollectionUtil.isEmpty(option3List) == false) selectTab("옵션 3");
		        else if( CollectionUtil.isEmpty(option4List) == false ) selectTab("옵션 4");
                else if (CollectionUtil.isEmpty(extraProductList) == false) selectTab("추가상품");
		        else submitResult();
            }
        }
        else if( id == R.id.ll_option2_prev ) {

            if( CollectionUtil.isEmpty(option1List) == false ) selectTab("옵션 1");
            else Toast.makeText(AppContext.getContext(), "등록된 옵션1이 없습니다", Toast.LENGTH_SHORT).show();
        }
		else if( id == R.id.tv_option3 ) {

		    if( selectedOption1 == -1 && CollectionUtil.isEmpty(option1List) == false) Toast.makeText(context, R.string.ord_takeout_detail_goods_option_choice, Toast.LENGTH_SHORT).show();
            else if( selectedOption2 == -1 && CollectionUtil.isEmpty(option2List) == false) Toast.makeText(context, R.string.ord_takeout_detail_goods_option_choice, Toast.LENGTH_SHORT).show();
            else selectTab("옵션 3");
        }
		else if( id == R.id.ll_option3_next ) {

		    if( selectedOption3 == -1 ) Toast.makeText(context, R.string.ord_takeout_detail_goods_option_choice, Toast.LENGTH_SHORT).show();
		    else {

                if (CollectionUtil.isEmpty(option4List) == false) selectTab("옵션 4");
		        else if( CollectionUtil.isEmpty(extraProductList) == false ) selectTab("추가상품");
		        else submitResult();
            }
        }
		else if( id == R.id.ll_option3_prev ) {

            if( CollectionUtil.isEmpty(option2List) == false ) selectTab("옵션 2");
            else if( CollectionUtil.isEmpty(option1List) == false ) selectTab("옵션 1");
            else Toast.makeText(AppContext.getContext(), "등록된 옵션이 없습니다", Toast.LENGTH_SHORT).show();
		}
		else if( id == R.id.tv_option4 ) {

		    if( selectedOption1 == -1 && CollectionUtil.isEmpty(option1List) == false) Toast.makeText(context, R.string.ord_takeout_detail_goods_option_choice, Toast.LENGTH_SHORT).show();
		    else if( selectedOption2 == -1 && CollectionUtil.isEmpty(option2List) == false) Toast.makeText(context, R.string.ord_takeout_detail_goods_option_choice, Toast.LENGTH_SHORT).show();
            else if( selectedOption3 == -1 && CollectionUtil.isEmpty(option3List) == false) Toast.makeText(context, R.string.ord_takeout_detail_goods_option_choice, Toast.LENGTH_SHORT).show();
            else selectTab("옵션 4");
        }
        else if( id == R.id.ll_option4_next ) {

		    if( selectedOption4 == -1 ) Toast.makeText(context, R.string.ord_takeout_detail_goods_option_choice, Toast.LENGTH_SHORT).show();
		    else {

                if( CollectionUtil.isEmpty(extraProductList) == false) selectTab("추가상품");
                else submitResult();
            }
        }
        else if( id == R.id.ll_option4_prev ) {

		    if( CollectionUtil.isEmpty(option3List) == false ) selectTab("옵션 3");
		    else if( CollectionUtil.isEmpty(option2List) == false) selectTab("옵션 2");
		    else if( CollectionUtil.isEmpty(option1List) == false ) selectTab("옵션 1");
		    else Toast.makeText(AppContext.getContext(), "등록된 옵션이 없습니다", Toast.LENGTH_SHORT).show();
		}
		else if( id == R.id.ll_option5_prev ) {

            if( CollectionUtil.isEmpty(option4List) == false) selectTab("옵션 4");
            else if( CollectionUtil.isEmpty(option3List) == false ) selectTab("옵션 3");
            else if( CollectionUtil.isEmpty(option2List) == false ) selectTab("옵션 2");
            else if( CollectionUtil.isEmpty(option1List) == false ) selectTab("옵션 1");
            else Toast.makeText(AppContext.getContext(), "등록된 옵션이 없습니다", Toast.LENGTH_SHORT).show();
        }
		else if( id == R.id.ll_option5_next ) {

            submitResult();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the intent checks, so it is true even when the activity finishes right away.
        visible = true;

        // These flags let the dialog show over the lock screen and wake the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // A transparent window background makes the activity look like a floating dialog over the
        // screen behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		try {

		    goodsNo = getIntent().getStringExtra("GOODS_NO");
		    goodsName = getIntent().getStringExtra("GOODS_NAME");
            stCode = getIntent().getStringExtra("ST_CODE");

		    // Without a goods number or store code nothing can be loaded, so the activity closes
		    // before any view is set up.
		    if( CollectionUtil.isEmpty(goodsNo) || CollectionUtil.isEmpty(stCode) ) {
		        finish();
		        return;
            }
        }
		catch(Exception e) {

            LogUtil.e(TAG, "onCreate()", e);
            finish();
            return;
        }

		// The layout is inflated only after the intent passes validation, so an early finish never
		// builds views.
		setContentView(R.layout.dialog_ord_goods_choice);

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        optionRecycler = findViewById(R.id.rv_option);

        option1Panel = findViewById(R.id.ll_option1_next); option1Panel.setOnClickListener(this);

		option2Panel = findViewById(R.id.ll_option2);
        option2PrevButton = findViewById(R.id.ll_option2_prev); option2PrevButton.setOnClickListener(this);
        option2NextButton = findViewById(R.id.ll_option2_next); option2NextButton.setOnClickListener(this);

        option3Panel = findViewById(R.id.ll_option3);
		option3PrevButton  = findViewById(R.id.ll_option3_prev); option3PrevButton.setOnClickListener(this);
        option3NextButton = findViewById(R.id.ll_option3_next);option3NextButton.setOnClickListener(this);

        option4Panel = findViewById(R.id.ll_option4);
        option4PrevButton = findViewById(R.id.ll_option4_prev); option4PrevButton.setOnClickListener(this);
        option4NextButton = findViewById(R.id.ll_option4_next); option4NextButton.setOnClickListener(this);

        option5Panel = findViewById(R.id.ll_option5);
        option5PrevButton = findViewById(R.id.ll_option5_prev); option5PrevButton.setOnClickListener(this);
        option5NextButton = findViewById(R.id.ll_option5_next); option5NextButton.setOnClickListener(this);

        goodsTitle = findViewById(R.id.tv_goods_title);

		option1Tab = findViewById(R.id.tv_option1);
		option2Tab = findViewById(R.id.tv_option2);
		option3Tab = findViewById(R.id.tv_option3);
		option4Tab = findViewById(R.id.tv_option4);

		option1Tab.setOnClickListener(this);
		option2Tab.setOnClickListener(this);
		option3Tab.setOnClickListener(this);
		option4Tab.setOnClickListener(this);

		goodsTitle.setText(goodsName);
		
		// The goods is looked up by goods number and store code; submitResult later changes and
		// returns this object.
		goods = GoodsGroupDao.getInstance().findOrderGoods(goodsNo, stCode);
		
		// Options are loaded per group number, "1" to "4", with the third filter passed as null.
		option1List = GoodsOptionDao.getInstance().findOptions(goodsNo, stCode, null, "1");
		option2List = GoodsOptionDao.getInstance().findOptions(goodsNo, stCode, null, "2");
		option3List = GoodsOptionDao.getInstance().findOptions(goodsNo, stCode, null, "3");
		option4List = GoodsOptionDao.getInstance().findOptions(goodsNo, stCode, null, "4");

		// Extras depend on the goods number and the customer number in the current session.
		extraProductList = GoodsOptionDao.getInstance().findExtras(goodsNo, AppSession.getInstance().getCustomerNo());

		// Hiding the tabs of empty groups also means their tab click branches in onClick can't be
		// reached.
		if( CollectionUtil.isEmpty(option1List) ) option1Tab.setVisibility(View.GONE);
        if( CollectionUtil.isEmpty(option2List) ) option2Tab.setVisibility(View.GONE);
        if( CollectionUtil.isEmpty(option3List) ) option3Tab.setVisibility(View.GONE);
        if( CollectionUtil.isEmpty(option4List) ) option4Tab.setVisibility(View.GONE);

		optionAdapter = new OptionAdapter();
		optionRecycler.setAdapter(optionAdapter);

		optionRecycler.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));

		// Opens the first group that has options; with no options at all the extras panel opens,
		// even when the extras list is empty.
		if( !CollectionUtil.isEmpty(option1List) ) {

            selectTab("옵션 1");
            showOptions(selectedOption1, option1List);
        }
		else if (!CollectionUtil.isEmpty(option2List)) {

            selectTab("옵션 2");
            showOptions(selectedOption2, option2List);
        }
		else if (!CollectionUtil.isEmpty(option3List)) {

            selectTab("옵션 3");
            showOptions(selectedOption3, option3List);
        }
		else if (!CollectionUtil.isEmpty(option4List)) {

            selectTab("옵션 4");
            showOptions(selectedOption4, option4List);
        }
		else {

            selectTab("추가상품");
            showExtras(selectedExtra, extraProductList);
        }
    }

	/**
	 * Clears the static flag so isVisible reports false once the dialog is gone.
	 */
	@Override
	public void onDestroy() {

        super.onDestroy();

        visible = false;
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

	/**
	 * Holds either GoodsOption rows, shown with a radio for a single choice, or OrderGoodsOption
	 * rows, shown with a checkbox and a counter, depending on which setter filled it last; items
	 * is typed Object so one adapter can hold both.
	 */
	private class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
        private List<Object> items = Collections.synchronizedList(new ArrayList<Object>());

        /**
         * Index of the chosen radio row, or -1; it only matters for option rows, since extras rows
         * never read it.
         */
        private int selectedPosition = -1;

        public class OptionViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final TextView priceView;
            private final RadioButton radioButton;
            private final CheckBox checkBox;
            private final LinearLayoutCompat countLayout;
            private final TextView countView;
            private final ImageButton minusButton;
            private final ImageButton plusButton;
            
            public OptionViewHolder(View v) {
                super(v);

                nameView = v.findViewById(R.id.tv_goods_name);
                priceView = v.findViewById(R.id.tv_goods_price);
                radioButton = v.findViewById(R.id.rb_choice);
                checkBox = v.findViewById(R.id.cb_choice);
                countLayout = v.findViewById(R.id.ll_cnt);
                countView = v.findViewById(R.id.tv_cnt);
                minusButton = v.findViewById(R.id.btn_minus);
                plusButton = v.findViewById(R.id.btn_plus);
            }

            /**
             * Records the tapped row and redraws all rows so the radio of the row chosen before is
             * unchecked.
             */
            private void onRadioClick(int position, View v) {

                selectedPosition = position;
                notifyDataSetChanged();
            }

            /**
             * Reads the count from the shown text rather than from og. At 0 it does nothing;
             * otherwise it lowers the count, and on reaching 0 it unchecks the box and
             * updateExtraCount removes the extra, e.g. 1 becomes 0 and the entry is dropped.
             */
            private void onMinusClick(OrderGoodsOption og, View v) {

                int value = StringUtil.toInt(countView.getText().toString());

                if( value == 0 ) return;

                value = value - 1;

                countView.setText(StringUtil.intToString(value));

                if( value == 0 ) checkBox.setChecked(false);

                updateExtraCount(og, value);
            }

            /**
             * Always checks the box first. Going from 0 to 1 adds the extra with count "1"; higher
             * values update the stored count, e.g. 2 becomes 3 and both og and the stored entry
             * get "3".
             */
            private void onPlusClick(OrderGoodsOption og, View v) {

                checkBox.setChecked(true);

                int value = StringUtil.toInt(countView.getText().toString());

                value = value + 1;

                if( value == 1 ) {

                    addExtra(og);
                }
                else {

                    updateExtraCount(og, value);
                }

                countView.setText(StringUtil.intToString(value));
            }

            /**
             * A CheckBox has already toggled when its click listener runs, so isChecked gives the
             * new state. Checking with a count of 0 sets it to 1 and adds the extra; unchecking
             * resets to 0 and removes it.
             */
            private void onCheckClick(OrderGoodsOption og, View v) {

                if( checkBox.isChecked() ) {

                    int value = StringUtil.toInt(countView.getText().toString());

                    if( value == 0 ) {

                        countView.setText("1");
                        addExtra(og);
                    }
                }
                else {

                    countView.setText("0");
                    updateExtraCount(og, 0);
                }
            }

            /**
             * Tapping the name acts as a tap on the checkbox, toggling it and running
             * onCheckClick.
             */
            private void onNameClick(View v) {

                checkBox.performClick();
            }
            
            /**
             * Picks the row style from the item's type, and sets listeners on every bind because
             * recycled holders must capture the current row's item and position.
             */
            public void bind(Object item, int position) {

                if( item instanceof GoodsOption) {

                    radioButton.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);
                    countLayout.setVisibility(View.GONE);

                    GoodsOption go = (GoodsOption)item;

                    nameView.setText(go.getName());
                    priceView.setText("+"+ PriceFormatter.format(go.getPrice()));

                    // The radio is driven only by selectedPosition, so each redraw leaves at most
                    // one option row checked.
                    if( selectedPosition == position ) radioButton.setChecked(true);
                    else radioButton.setChecked(false);

                    radioButton.setOnClickListener((v)->onRadioClick(position, v));
                }
                else if(item instanceof OrderGoodsOption) {

                    radioButton.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                    countLayout.setVisibility(View.VISIBLE);

                    OrderGoodsOption og = (OrderGoodsOption)item;

                    nameView.setText(og.getName());
                    priceView.setText("+"+ PriceFormatter.format(og.getPrice()));
                    nameView.setText(nameView.getText().toString());

                    // Both branches set the box and the count, because a recycled holder may still
                    // show the previous row's state.
                    if( StringUtil.toInt(og.getCount()) > 0 ) {

                        countView.setText(og.getCount());
                        checkBox.setChecked(true);
                    }
                    else {

                        countView.setText("0");
                        if( checkBox.isChecked() ) checkBox.setChecked(false);
                    }

                    minusButton.setOnClickListener((v)->onMinusClick(og, v));
                    plusButton.setOnClickListener((v)->onPlusClick(og, v));
                    checkBox.setOnClickListener((v)->onCheckClick(og, v));
                    nameView.setOnClickListener((v)->onNameClick(v));
                }
            }
        }
        
        /**
         * Replaces the rows with a copy of the given list; null leaves the adapter empty.
         */
        public void setExtras(List<OrderGoodsOption> ol) {

			items.clear();

			if( ol != null ) items.addAll(ol);

			notifyDataSetChanged();
		}

        /**
         * Same as setExtras but for option rows; the caller sets the selected position first.
         */
        public void setOptions(List<GoodsOption> ol) {

            items.clear();

            if( ol != null ) items.addAll(ol);

            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return this.selectedPosition;
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            // Binding uses the holder's current adapter position, while the row click below
            // captures the position passed in.
            holder.bind(items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
	        holder.itemView.setOnClickListener((v)->onItemClick(position, v));
        }

	    /**
	     * Row taps select an option only on the option panels; on the extras panel they are
	     * ignored, and extras change only through their own controls.
	     */
	    private void onItemClick(int position, View v) {

        	if( option5Panel.getVisibility() == View.VISIBLE ) return;

		    selectedPosition = position;
		    notifyDataSetChanged();
	    }

	    @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_option, parent, false);
            return new OptionViewHolder(view);

        }

        /**
         * Does not redraw; callers follow it with setOptions or setExtras, which notify the
         * change.
         */
        public void setSelectedPosition(int pos) {
            selectedPosition = pos;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
