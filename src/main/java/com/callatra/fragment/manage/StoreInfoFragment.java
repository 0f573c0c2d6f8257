/*
 * Shows the store's basic details and opens the screens that edit them. onActivityCreated fills
 * the name and ID from AppSession at once, then loadStoreInfo sends request ST05_04_V01. On a
 * one-store answer it saves the store id, name and thumbnail path into AppSession and redraws the
 * screen. showThumbnail reads its path from the session, not from store, so it works both after a
 * reload and on its own. onActivityResult maps the returned request codes to a reload or a
 * thumbnail redraw.
 */
package com.callatra.fragment.manage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callatra.activity.manage.AccountManageActivity;
import com.callatra.activity.manage.AccountPwdManageActivity;
import com.callatra.activity.manage.StoreInfoUpdateActivity;
import com.callatra.MessageUtil;
import com.callatra.app.AppContext;
import com.callatra.app.AppSession;
import com.callatra.model.store.StoreInfo;
import com.callatra.entity.database.repository.ConfigRepository;
import com.callatra.entity.packet.ResSt;
import com.callatra.network.http.ApiClient;
import com.callatra.util.AppState;
import com.callatra.util.CollectionUtil;
import com.callatra.util.LogUtil;
import com.callatra.util.PacketCodec;
import com.callatra.util.StringUtil;
import com.o2osys.baro_store.mcs.R;

import fenriRa.hermes.commonActivity.BaseFragment;

/**
 * 가게 정보 설정
 */
public class StoreInfoFragment extends BaseFragment implements View.OnClickListener {
	// Widgets
	// 소개사진
	private ImageView introImage;
	private ImageButton introSettingButton;
	// 가게대표사진
	private ImageView thumbImage;
	private ImageButton thumbSettingButton;
	// 가게명
	private TextView nameText;
	// 소개글
	private TextView memoText;
	// 가상계좌
	private TextView cybankText;
	// ID (관리자 계정)
	private TextView idText;
	// 기본 사용자 (관리자) 정보 변경
	private Button updateUserInfoButton;
	// 계정관리
	private Button manageAccountButton;
	//결제계정 관리
	private Button accountPasswordButton;
	// 영업장 QR코드
	private Button qrCodeButton;
	
	
	// Data
	private StoreInfo store;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store_info, container, false);
		
		// 소개사진
		introImage = view.findViewById(R.id.iv_intro);
		introSettingButton = view.findViewById(R.id.btn_intro_setting);
		introSettingButton.setOnClickListener(this);
		// 가게대표사진
		thumbImage = view.findViewById(R.id.iv_thumb);
		thumbSettingButton = view.findViewById(R.id.btn_thumb_setting);
		thumbSettingButton.setOnClickListener(this);
		// 가게명
		nameText = view.findViewById(R.id.tv_name);
		
		// 소개글
		memoText = view.findViewById(R.id.tv_memo);
		// 가상계좌
		cybankText = view.findViewById(R.id.tv_cybank);
		// ID (관리자 계정)
		idText = view.findViewById(R.id.tv_id);
		// 기본 사용자 (관리자) 정보 변경
		updateUserInfoButton = view.findViewById(R.id.btn_update_default_user_info);
		updateUserInfoButton.setOnClickListener(this);
		// 계정 관리
		manageAccountButton = view.findViewById(R.id.btn_manage_account);
		manageAccountButton.setOnClickListener(this);
		
		// 영업장 QR코드
		qrCodeButton = view.findViewById(R.id.btn_qr_code);
		qrCodeButton.setOnClickListener(this);
		qrCodeButton.setVisibility(View.GONE);
		//결제계정 관리
		accountPasswordButton = view.findViewById(R.id.btn_account_password);
		accountPasswordButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
    
    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {    
        super.onActivityCreated(savedInstanceState);
        
        
        // 기본정보 설정
        nameText.setText(AppSession.getInstance().getStoreName());
        idText.setText(AppSession.getInstance().getStoreId());
        
        
        // ST05_04_V01
        AppSession appSession = AppSession.getInstance();
        // Must run after the widgets are bound in onCreateView, because its answer writes into
        // them.
        loadStoreInfo();
        // 가게 대표이미지 설정
        thumbSettingButton.setVisibility(View.GONE);
        
        // 관리자 계정인지 판단
        if (AppState.isMasterMode() && StringUtil.isEqual(appSession.getUserType(), appSession.getUserId())) {
        	// The thumbnail button starts hidden and is shown only in master mode when
        	// StringUtil.isEqual finds the session's user type equal to its user id.
        	thumbSettingButton.setVisibility(View.VISIBLE);
		}
        
    }
    
    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if ( id == R.id.btn_thumb_setting ) {
			
		} else if ( id == R.id.btn_update_default_user_info ) {
			// store stays null until loadStoreInfo gets a one-store answer; the FRANCHISEE extra
			// is added only when CollectionUtil.isEmpty reports it non-empty, so the edit screen
			// can open without it.
			Intent intent = new Intent(AppContext.getContext(), StoreInfoUpdateActivity.class);
			
			if ( false == CollectionUtil.isEmpty(store) ) {
				intent.putExtra("FRANCHISEE", store);
			}
			
			// Started from the host activity with request code 1, which onActivityResult answers
			// with a full reload when the result is RESULT_OK.
			getActivity().startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.show_from_right, R.anim.none);
			
		} else if ( id == R.id.btn_manage_account ) {
			Intent intent = new Intent(AppContext.getContext(), AccountManageActivity.class );
			// Started without a result code, so leaving this screen triggers no reload in
			// onActivityResult.
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.show_from_right, R.anim.none);

		} else if ( id == R.id.btn_account_password ) {
			Intent intent = new Intent(AppContext.getContext(), AccountPwdManageActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.show_from_right, R.anim.none);
		}
		
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug(TAG, requestCode + " | " + resultCode);
		
		// Codes 1 and 3 reload from the server, which also redraws the thumbnail. Code 2 only
		// redraws the thumbnail from the path already held in the session.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// 매장기본정보 변경값 다시 로딩
				loadStoreInfo();
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				showThumbnail();
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				// 매장명 변경값 다시 로딩
				loadStoreInfo();
			}
			
		}
	}
	
	
	
	private void loadStoreInfo() {
		showProgress();
		
		// 파라미터 생성
		AppSession appSession = AppSession.getInstance();
		// reqId is used twice: inside the packet and as the key passed to ApiClient.request.
		final String reqId = MessageUtil.newRequestKey();
		String params = appSession.getUserId() + "\u2502";
		final String msg = PacketCodec.getInstance().makePacket("STA1", "ST05_04_V01", params, reqId);
		
		ApiClient.getInstance().request(reqId, msg, new ApiClient.HttpCallback() {
			@Override
			public void onSuccess(final String response) {
				// The screen may have been left before the answer came.
				if (null == getActivity()) {
					return;
				}
				// Parsing and view updates are posted with runOnUiThread because Android widgets
				// may only be touched from the main thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// 통신종료
							hideProgress();
							// 파싱
							ResSt resStore = PacketCodec.getInstance().parse(response, ResSt.class);
							
							if ( null != resStore && "1".equals(resStore.getOutCode()) ) {
								if ( resStore.getStList().size() == 1 ) {
									store = resStore.getStList().get(0);
									// 세션에 저장한다.
									AppSession session = AppSession.getInstance();
									// The session is written before showThumbnail runs, because
									// showThumbnail takes the thumbnail path from the session
									// rather than from store.
									session.setStoreId( store.getStoreId() );
									session.setStoreName( store.getStoreName() );
									session.setThumbPath( store.getThumbPath() );
									// 매장정보 설정
									showStoreInfo();
									showThumbnail();
								}
							} else {
								// Shows the server's out message, or passes null with the fallback
								// string resource when the reply could not be parsed at all.
								MessageUtil.showMessage(null != resStore ? resStore.getOutMsg() : null, R.string.error_message);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							hideProgress();
						}
					}
				});
			}
			
			@Override
			public void onFailure(final String error) {
				hideProgress();
				// The error text is handed to MessageUtil.FailureTask to report.
				new MessageUtil.FailureTask().execute(error);
			}
		});
	}
	
	
	/**
	 * 매장 정보 설정
	 */
	private void showStoreInfo() {
		nameText.setText(store.getStoreName());
		idText.setText(store.getStoreId());
		memoText.setText(store.getMemo());
		// With no account the text is cleared, so an account from an earlier load is not left on
		// screen.
		if ( StringUtil.isNotEmpty(store.getCybankAccount()) ) {
			cybankText.setText(store.getCybankLabel() + ": " + store.getCybankAccount());
		} else {
			cybankText.setText("");
		}

		// The URL is the FILE_DOWN config value with the intro path appended directly and nothing
		// inserted between, so any slash between them has to come from one of the two values.
		Glide.with(AppContext.getContext()).load(Uri.parse(ConfigRepository.getInstance().getConfig("FILE_DOWN").getValue() + store.getIntroPath())).into(introImage);
	}
	
	/**
	 * 썸네일 설정
	 */
	private void showThumbnail() {
		// Uses the same FILE_DOWN prefix as the intro image but the session's thumbnail path,
		// which loadStoreInfo keeps current.
		Glide.with(AppContext.getContext()).load(Uri.parse(ConfigRepository.getInstance().getConfig("FILE_DOWN").getValue() + AppSession.getInstance().getThumbPath())).into(thumbImage);
	}
	
}
