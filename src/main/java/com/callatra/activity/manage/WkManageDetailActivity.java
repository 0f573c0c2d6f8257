/*
 * Shows a detail screen with three tabs for one wkCode, which arrives as the WK_CODE extra.
 * onCreate builds the custom tabs and links them to the pager both ways, then the inner DataLoader
 * sends two chained requests. The detail response fills wkDetail, and only while the screen is
 * still open does the image card request follow. Its handler fills wkImageCard and then calls
 * setupPager, so the fragments are created only after both responses and receive the values loaded
 * by then. Errors in either response show a message and finish the screen.
 */
package com.callatra.activity.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.callatra.MessageUtil;
import com.callatra.app.AppContext;
import com.callatra.app.view.MViewPager;
import com.callatra.entity.packet.ResWkDetail;
import com.callatra.entity.packet.ResWkImageCard;
import com.callatra.fragment.manage.WkDailyPayFragment;
import com.callatra.fragment.manage.WkInfoFragment;
import com.callatra.fragment.manage.WkOrderFragment;
import com.callatra.network.http.ApiClient;
import com.callatra.util.CollectionUtil;
import com.callatra.util.LogUtil;
import com.callatra.util.PacketCodec;
import com.callatra.util.StringUtil;
import com.o2osys.baro_store.mcs.R;

import fenriRa.hermes.commonActivity.BaseActivity;

public class WkManageDetailActivity extends BaseActivity {
	private DataLoader loader;
	/**
	 * Read once from the WK_CODE extra in onCreate; when it is empty no request is sent and the
	 * pager never gets an adapter.
	 */
	private String wkCode;
	/**
	 * These three are created together in setupPager and handed out by ManageTabAdapter, so they
	 * stay null until both requests have succeeded.
	 */
	private WkInfoFragment infoFragment;
	private WkOrderFragment orderFragment;
    private WkDailyPayFragment dailyPayFragment;

    /**
     * Stays null when the image card response has an empty list, and is passed to the info
     * fragment as it is.
     */
    private ResWkImageCard.WkImageCard wkImageCard;
    private ResWkDetail.WkDetail wkDetail;

	private MViewPager viewPager;
    /**
     * Array order sets tab order and matches the position-to-fragment mapping in
     * ManageTabAdapter.getItem; its length is also the tab count and the page count.
     */
    private final int[] tabTitles = new int[]{
            R.string.wk_setting_info_title,
            R.string.wk_setting_order_title,
            R.string.wk_setting_daily_pay_title,
    };

    /**
     * The icon drawable is looked up by a name built from the 1-based position, so position 0
     * gives btn_maintop_01_selector and position 2 gives btn_maintop_03_selector; the single fixed
     * zero fits positions up to 8 only.
     */
    private View createTabView(int position) {
        View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_main_tab, null, false);
        ImageView iconView = v.findViewById(R.id.iv_tab);
		TextView labelView = v.findViewById(R.id.tv_tab_name);
		labelView.setText(this.tabTitles[position]);
		iconView.setImageResource(getResources().getIdentifier("btn_maintop_0" + (position + 1) + "_selector", "drawable", getPackageName()));
		return v;
	}

	/**
	 * Called only from the image card handler after both responses, so wkDetail is set while
	 * wkImageCard may still be null when the fragments capture them.
	 */
	private void setupPager() {
        this.infoFragment = WkInfoFragment.newInstance(this.wkCode, this.wkDetail, this.wkImageCard);
		this.orderFragment = WkOrderFragment.newInstance(this.wkDetail);
        this.dailyPayFragment = WkDailyPayFragment.newInstance();

        ManageTabAdapter adapter = new ManageTabAdapter(this.getSupportFragmentManager());
        this.viewPager.setAdapter(adapter);

		// A limit of 3 with only 3 pages keeps every page retained while moving between tabs.
		this.viewPager.setOffscreenPageLimit(this.tabTitles.length);
	}

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() so that the none/hide_to_right animation pair applies to this
        // exit.
        overridePendingTransition(R.anim.none, R.anim.hide_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach only the info fragment; the null check covers a result that arrives before
        // setupPager has run.
        if (this.infoFragment != null) {
            this.infoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed(){
	    // Routing back through finish gives the back key the same exit animation.
	    finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        this.wkCode = this.getIntent().getStringExtra("WK_CODE");

		setContentView(R.layout.activity_wk_regit);

		setupToolbar(R.string.wk_setting_title);
        if (!StringUtil.isNotEmpty(this.wkCode)) {
            getSupportActionBar().setTitle(R.string.wk_modify_title);
        }

		TabLayout tabLayout = this.findViewById(R.id.tl_menu);
        // The tab count comes only from this loop, which is why getTabAt(i) in the next loop finds
        // every index.
        for (int i = 0; i < this.tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
        }
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        for (int i = 0; i < this.tabTitles.length; i++) {
            tabLayout.getTabAt(i).setCustomView(this.createTabView(i));
        }
		// Marks the first custom view selected by hand so its selector shows the selected state
		// before any tab event fires.
		tabLayout.getTabAt(0).getCustomView().setSelected(true);

		this.viewPager = this.findViewById(R.id.vp_content);
		// Page swipes update the tab strip here, while the listener below handles the other
		// direction, with tab taps moving the pager.
		this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override public void onTabReselected(TabLayout.Tab tab) {}
			@Override public void onTabUnselected(TabLayout.Tab tab) {}
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
                // Without a wkCode no other tab may open: a tap shows the notice and sends the
                // pager back to page 0.
                if (!StringUtil.isNotEmpty(WkManageDetailActivity.this.wkCode)) {
                    Toast.makeText(AppContext.getContext(), R.string.wk_setting_skip_notice, Toast.LENGTH_SHORT).show();
                    WkManageDetailActivity.this.viewPager.setCurrentItem(0);
                }
				else {
   					WkManageDetailActivity.this.viewPager.setCurrentItem(tab.getPosition());
                }
			}
		});

        // Starts the chained loads; on an empty wkCode loadDetail only shows a toast and returns.
        this.loader = new DataLoader();
		this.loader.loadDetail();
	}

	private class DataLoader {
        private void loadDetail() {
            if (CollectionUtil.isEmpty(WkManageDetailActivity.this.wkCode)) {
                MessageUtil.showToast(R.string.wk_manage_empty_wk);
                return;
            }

			// The progress shown here stays up into loadImageCard, whose finally block hides it.
			WkManageDetailActivity.this.showProgress();

			String requestKey = MessageUtil.newRequestKey();
            String message = WkManageDetailActivity.this.wkCode + "\u2502";
            String packet = PacketCodec.getInstance().makePacket("STA1", "ST05_36_V01", message, requestKey);

            ApiClient.getInstance().request(requestKey, packet, new ApiClient.HttpCallback() {
				@Override
				public void onSuccess(final String respPacket) {
					// Parsing, toasts and view work are moved onto the main thread through
					// runOnUiThread.
					WkManageDetailActivity.this.runOnUiThread(() -> handleDetail(respPacket));
				}

				private void handleDetail(String respPacket) {
					try {
						ResWkDetail resWkDetail = PacketCodec.getInstance().parse(respPacket, ResWkDetail.class);

						// Any out code other than "1" counts as an error: its message is shown and
						// the screen closes.
						if (!"1".equals(resWkDetail.getOutCode())) {
							MessageUtil.showToast(resWkDetail.getOutMsg());
							WkManageDetailActivity.this.finish();
							return;
						} else {
							if (CollectionUtil.isEmpty(resWkDetail) || CollectionUtil.isEmpty(resWkDetail.getWkDetailList())) {
								Toast.makeText(AppContext.getContext(), "배송원 정보가 없습니다.", Toast.LENGTH_SHORT).show();
								WkManageDetailActivity.this.finish();
								return;
							}

                            // Only the first detail entry is used.
                            WkManageDetailActivity.this.wkDetail = resWkDetail.getWkDetailList().get(0);
						}
					} catch(Exception ex) {
						LogUtil.e(WkManageDetailActivity.this.TAG, "getData succ", ex);
						MessageUtil.showToast(R.string.error_message);
						WkManageDetailActivity.this.finish();
						return;
					} finally {
						// The image card request follows only while the screen stays open; the
						// early returns above have already finished it.
						if (!WkManageDetailActivity.this.isFinishing()) {
							DataLoader.this.loadImageCard();
						}
					}
				}

				@Override
				public void onFailure(String message) {
					WkManageDetailActivity.this.hideProgress();
					MessageUtil.showErrorDialog(message, null, "Y");
					// A transport failure hides progress, shows the error dialog and closes the
					// screen.
					WkManageDetailActivity.this.finish();
				}
			});
		}

        private void loadImageCard()    {
            WkManageDetailActivity.this.showProgress();

            String requestKey = MessageUtil.newRequestKey();
            // Here the code is followed by the fixed field 6, each ending in the separator, so A1
            // gives A1│6│.
            String message = WkManageDetailActivity.this.wkCode  + "\u2502" + "6" + "\u2502";
            String packet = PacketCodec.getInstance().makePacket("STA1", "ST08_22_V01",  message, requestKey);

            ApiClient.getInstance().request(requestKey, packet, new ApiClient.HttpCallback() {
                @Override
                public void onSuccess(final String respPacket) {
                    WkManageDetailActivity.this.runOnUiThread(() -> handleImageCard(respPacket));
                }

                private void handleImageCard(String respPacket) {
                    try {
                        ResWkImageCard imageCard = PacketCodec.getInstance().parse(respPacket, ResWkImageCard.class);

                        if (!"1".equals(imageCard.getOutCode())) {
                            MessageUtil.showToast(imageCard.getOutMsg());
                            WkManageDetailActivity.this.finish();
                            return;
                        }
                        else {
                            // An empty list is not an error: wkImageCard keeps its value and the
                            // pager is still built.
                            if (!CollectionUtil.isEmpty(imageCard.getWkImageCardList())) {
                                WkManageDetailActivity.this.wkImageCard = imageCard.getWkImageCardList().get(0);
                            }
                        }
                    } catch(Exception ex) {
                        LogUtil.e(WkManageDetailActivity.this.TAG, "getIDCard succ", ex);
                        MessageUtil.showToast(R.string.error_message);
                        WkManageDetailActivity.this.finish();
                        return;
                    }
                    finally {
                        // Runs after every outcome, so the progress indicator is always hidden.
                        // The pager is built only when the screen has not been finished above.
                        WkManageDetailActivity.this.hideProgress();
                        if (!WkManageDetailActivity.this.isFinishing()) {
                            WkManageDetailActivity.this.setupPager();
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    WkManageDetailActivity.this.hideProgress();
                    MessageUtil.showErrorDialog(message, null, "Y");
                    WkManageDetailActivity.this.finish();
                }
            });
        }
	}

	private class ManageTabAdapter extends FragmentPagerAdapter {
		private ManageTabAdapter(FragmentManager fm) {
			super(fm);
		}

        @Override
        public int getCount() {
            // A count of 3 means the pager asks getItem only for positions 0 to 2, so the null
            // return below is not reached by it.
            return WkManageDetailActivity.this.tabTitles.length;
        }

		@Override
		public Fragment getItem(int position) {
			// Returns the instances made in setupPager rather than new ones, so each page keeps
			// the arguments passed there.
			switch (position) {
				case 0 :
					return WkManageDetailActivity.this.infoFragment;
				case 1 :
					return WkManageDetailActivity.this.orderFragment;
                case 2 :
                    return WkManageDetailActivity.this.dailyPayFragment;
			}
			return null;
		}
	}
}
