package com.callatra.fragment.manage;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.callatra.MessageUtil;
import com.callatra.app.AppContext;
import com.callatra.app.AppSession;
import com.callatra.entity.database.CommonCode;
import com.callatra.entity.database.repository.CodeRepository;
import com.callatra.entity.packet.ResPlaceReservSetting;
import com.callatra.entity.packet.ResponseHeader;
import com.callatra.network.http.ApiClient;
import com.callatra.util.PacketCodec;
import com.callatra.util.StringUtil;
import com.o2osys.baro_store.mcs.R;

import io.realm.RealmResults;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import fenriRa.hermes.commonActivity.BaseFragment;

/**
 * 예약설정
 */
public class StoreVisitGeneralSettingFragment extends BaseFragment implements View.OnClickListener {
	// Widgets
	// 근무 요일
	private Button workDay0Button;
	private Button workDay1Button;
	private Button workDay2Button;
	private Button workDay3Button;
	private Button workDay4Button;
	private Button workDay5Button;
	private Button workDay6Button;
	// 근무 시간
	private TextView startWorkTimeText;
	private TextView endWorkTimeText;
	// 근무 상태
	private RadioButton workStatusWorkRadio;
	private RadioButton workStatusRestRadio;
	// 취급 업종
	private TextView categoryText;
	// 등록/수정
	private Button updateButton;
	
	
	// Data
	private ResPlaceReservSetting.PlaceReservSetting placeReservSetting;
	
	
	
	// 업종코드 데이터 읽기 위한 Repository
	private final CodeRepository codeRepository = CodeRepository.getInstance();
	/**
	 * categoryCodes, categoryNames and categorySelected are parallel arrays sized to the P2 code
	 * count in loadCategories; index i means the same category in all three, and the dialog,
	 * display and save code all rely on that.
	 */
	private String[] categoryCodes;
	private String[] categoryNames;
	private boolean[] categorySelected;
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store_visit_general_setting, container, false);
		
		// Day buttons 0 to 6 stand for positions 0 to 6 of the seven-character work-day string;
		// their selected state is the form value itself, with no separate field.
		workDay0Button = view.findViewById(R.id.btn_work_day_0);
		workDay0Button.setOnClickListener( this );
		
		workDay1Button = view.findViewById(R.id.btn_work_day_1);
		workDay1Button.setOnClickListener( this );
		
		workDay2Button = view.findViewById(R.id.btn_work_day_2);
		workDay2Button.setOnClickListener( this );
		
		workDay3Button = view.findViewById(R.id.btn_work_day_3);
		workDay3Button.setOnClickListener( this );
		
		workDay4Button = view.findViewById(R.id.btn_work_day_4);
		workDay4Button.setOnClickListener( this );
		
		workDay5Button = view.findViewById(R.id.btn_work_day_5);
		workDay5Button.setOnClickListener( this );
		
		workDay6Button = view.findViewById(R.id.btn_work_day_6);
		workDay6Button.setOnClickListener( this );
		
		startWorkTimeText = view.findViewById(R.id.tv_start_work_time);
		startWorkTimeText.setOnClickListener( this );

		endWorkTimeText = view.findViewById(R.id.tv_end_work_time);
		endWorkTimeText.setOnClickListener( this );
		
		workStatusWorkRadio = view.findViewById(R.id.rb_work_status_work);
		workStatusRestRadio = view.findViewById(R.id.rb_work_status_rest);
		
		categoryText = view.findViewById(R.id.tv_category);
		categoryText.setOnClickListener(this);

		updateButton = view.findViewById(R.id.btn_update);
		updateButton.setOnClickListener( this );
		
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must come before resetForm, which loops over categorySelected and would fail on the
		// still-null array; loadSetting comes last so server values replace the defaults.
		loadCategories();
		
		// 폼 초기화
		resetForm();
		// 설정값 로딩
		loadSetting();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	
	/**
	 * 설정 정보
	 */
	private void loadSetting() {
		// Requests the saved settings with the user id and separator. Only an out code of "1" with
		// at least one entry is applied, and only the first entry is used; an empty list leaves
		// the defaults from resetForm on screen.
		showProgress();
		
		String params = AppSession.getInstance().getUserId() + "\u2502";
		String reqId = MessageUtil.newRequestKey();
		final String msg = PacketCodec.getInstance().makePacket("STA1", "ST05_26_V01", params, reqId);
		ApiClient.getInstance().request(reqId, msg, new ApiClient.HttpCallback() {
			@Override
			public void onSuccess(final String response) {
				// The screen may have been left before the answer came.
				if (null == getActivity()) {
					return;
				}
				// View changes are posted to the main thread with runOnUiThread, since the
				// callback is not assumed to run there.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							hideProgress();
							// 파싱
							ResPlaceReservSetting resPlaceReservSetting = PacketCodec.getInstance().parse(response, ResPlaceReservSetting.class);
							if ( null != resPlaceReservSetting && "1".equals(resPlaceReservSetting.getOutCode()) ) {
								if (null != resPlaceReservSetting.getPlaceReservSetting() && resPlaceReservSetting.getPlaceReservSetting().size() > 0) {
									placeReservSetting = resPlaceReservSetting.getPlaceReservSetting().get(0);
									applySetting();
								}
							} else {
								MessageUtil.showMessage(null != resPlaceReservSetting ? resPlaceReservSetting.getOutMsg() : null, R.string.error_message);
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
				// Reporting is wrapped so an error from FailureTask is printed instead of escaping
				// the callback.
				try {
					new MessageUtil.FailureTask().execute(error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	/**
	 * 저장할 파라미터를 생성한다.
	 */
	private String buildUpdateParams() {
		AppSession appSession = AppSession.getInstance();
		
		StringBuilder sb = new StringBuilder();
		sb.append( appSession.getUserId() + "\u2502" );
		sb.append( appSession.getStoreId() + "\u2502" );
		sb.append( buildWorkDayFlags() + "\u2502" );
		sb.append( buildWorkTimeCode() + "\u2502" );
		if ( workStatusWorkRadio.isChecked() ) {
			sb.append("1"+ "\u2502" );
		} else {
			sb.append("0"+ "\u2502" );
		}
		
		StringBuilder tmp = new StringBuilder();
		for (int i=0; i<categorySelected.length; i++) {
			if (categorySelected[i]) {
				tmp.append( categoryCodes[i] );
				tmp.append(",");
			}
		}
		sb.append( tmp.toString() + "\u2502" );
		return sb.toString();
	}
	
	
	
	/**
	 * 근무 요일 문자열을 플래그 배열로 변환한다.
	 */
	private boolean[] parseWorkDays() {
		
		// Needs at least seven characters and reads only the first seven; "1" marks a day on and
		// any other character marks it off, so "1111100" gives five true flags then two false. A
		// null or shorter string returns null, and applySetting then leaves the buttons as they
		// were.
		if ( null != placeReservSetting.getPreWorkDay() && placeReservSetting.getPreWorkDay().length() >= 7 ) {
			
			boolean[] flag = new boolean[7];
			for (int i=0; i<7; i++) {
				String day = placeReservSetting.getPreWorkDay().substring(i, i+1);
				if ( "1".equals(day) ) {
					flag[i] = true;
				} else {
					flag[i] = false;
				}
			}
			
			return flag;
		}
		
		return null;
	}
	
	
	
	/**
	 * 근무 요일 플래그 생성
	 */
	private String buildWorkDayFlags() {
		
		// Appends 1 or 0 for each button from day 0 to day 6, so the result is always seven
		// characters, the reverse of parseWorkDays.
		StringBuilder flag = new StringBuilder();
		
		if ( workDay0Button.isSelected() ) {
			flag.append("1");
		} else {
			flag.append("0");
		}
		
		if ( workDay1Button.isSelected() ) {
			flag.append("1");
		} else {
			flag.append("0");
		}
		
		if ( workDay2Button.isSelected() ) {
			flag.append("1");
		} else {
			flag.append("0");
		}
		
		if ( workDay3Button.isSelected() ) {
			flag.append("1");
		} else {
			flag.append("0");
		}
		
		if ( workDay4Button.isSelected() ) {
			flag.append("1");
		} else {
			flag.append("0");
		}
		
		if ( workDay5Button.isSelected() ) {
			flag.append("1");
		} else {
			flag.append("0");
		}
		
		if ( workDay6Button.isSelected() ) {
			flag.append("1");
		} else {
			flag.append("0");
		}
		
		return flag.toString();
	}
	
	
	
	/**
	 * 근무시간 코드 생성 (hhmmhhmm)
	 */
	private String buildWorkTimeCode() {
		
		String start = startWorkTimeText.getText().toString();
		String end   = endWorkTimeText.getText().toString();
		
		// Both texts must be seven characters, with digits taken from positions 0–1 and 4–5 of
		// each, the same positions onClick parses. For a start of hour 09, minute 30 and an end of
		// hour 18, minute 00 the code is 09301800; if either text has another length the field is
		// sent empty.
		if ( StringUtil.isNotEmpty(start) && (start.length() == 7) && StringUtil.isNotEmpty(end) && (end.length() == 7) ) {
			start = start.substring(0, 2) + start.substring(4, 6) + end.substring(0, 2) + end.substring(4, 6);
		} else {
			start = "";
		}
		
		return start;
	}
	
	
	/**
	 * 폼 초기화
	 */
	private void resetForm() {
		
		// Defaults: every day selected, both times set to the current hour and minute, status
		// work, and no category chosen.
		workDay0Button.setSelected(true);
		workDay1Button.setSelected(true);
		workDay2Button.setSelected(true);
		workDay3Button.setSelected(true);
		workDay4Button.setSelected(true);
		workDay5Button.setSelected(true);
		workDay6Button.setSelected(true);
		
		GregorianCalendar calendar = new GregorianCalendar();
		int hour 	= calendar.get(Calendar.HOUR_OF_DAY);
		int minute  = calendar.get(Calendar.MINUTE);
		setTimeText(startWorkTimeText, hour, minute);
		setTimeText(endWorkTimeText,   hour, minute);

		workStatusWorkRadio.setChecked(true);
		for (int i=0; i<categorySelected.length; i++) {
			categorySelected[i] = false;
		}
		refreshCategoryText();
	}
	
	
	/**
	 * 업종 데이터를 생성한다.
	 */
	private void loadCategories() {
		// P1 entries only supply names for the lookup map; P2 entries become the list items, in
		// the order the repository returns them.
		RealmResults<CommonCode> parents = codeRepository.getCodes("P1");
		RealmResults<CommonCode> child   = codeRepository.getCodes("P2");
		
		// 대분류 Hash 생성
		HashMap<String, String> parentNames = new HashMap<String, String>();
		categorySelected = new boolean[child.size()];
		categoryCodes = new String[child.size()];
		categoryNames = new String[child.size()];
		for (CommonCode parent : parents) {
			parentNames.put(parent.getCode(), parent.getName());
		}
		
		for (int i=0; i<child.size(); i++) {
			categorySelected[i] = false;
			categoryCodes[i] = child.get(i).getCode();
			// The display name is the parent's name, a spaced hyphen and the child's name; a child
			// whose parent code has no P1 entry gets the text null in front, because HashMap.get
			// returns null and string concatenation prints it.
			categoryNames[i] = parentNames.get(child.get(i).getParentCode()) + " - " + child.get(i).getName();
		}
	}
	
	
	
	
	/**
	 * 선택된 업종 표시
	 */
	private void refreshCategoryText() {
		// Joins the selected names with newlines in array order, one category per line, and leaves
		// the text empty when none is chosen.
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<categorySelected.length; i++) {
			if (categorySelected[i]) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(categoryNames[i]);
			}
		}
		
		categoryText.setText( sb.toString() );
	}
	
	
	

	/**
	 * 설정값 설정
	 */
	private void applySetting() {
		
		// 설정값이 없는 경우
		if (null == placeReservSetting) {
			// Falls back to the defaults when there is no setting to apply.
			resetForm();
			return;
		}

		// 근무요일
		boolean[] flags = parseWorkDays();
		// If the stored day string was missing or too short, the buttons keep whatever they showed
		// before.
		if ( (null != flags) && (flags.length == 7) ) {
			workDay0Button.setSelected( flags[0] );
			workDay1Button.setSelected( flags[1] );
			workDay2Button.setSelected( flags[2] );
			workDay3Button.setSelected( flags[3] );
			workDay4Button.setSelected( flags[4] );
			workDay5Button.setSelected( flags[5] );
			workDay6Button.setSelected( flags[6] );
		}
		// 예약 가능 시간
		if ( null != placeReservSetting.getPreWorkTime() && placeReservSetting.getPreWorkTime().length() == 8 ) {
			// hhMMhhMM
			try {
				// Hours come from positions 0–1 and 4–5 and minutes from 2–3 and 6 to the end, so
				// 09301800 gives a start of 09:30 and an end of 18:00. A non-numeric part throws
				// NumberFormatException, which is only printed; if it is in the end part, the
				// start time has already been set.
				setTimeText(startWorkTimeText, Integer.parseInt(placeReservSetting.getPreWorkTime().substring(0, 2)), Integer.parseInt(placeReservSetting.getPreWorkTime().substring(2, 4)) );
				setTimeText(endWorkTimeText,   Integer.parseInt(placeReservSetting.getPreWorkTime().substring(4, 6)), Integer.parseInt(placeReservSetting.getPreWorkTime().substring(6, placeReservSetting.getPreWorkTime().length())) );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 근무상태 설정
		if ( "1".equals(placeReservSetting.getPreWorkStatus()) ) {
			workStatusWorkRadio.setChecked(true);
		} else {
			workStatusRestRadio.setChecked(true);
		}
		
		// Clears earlier choices so only the codes named in this setting end up selected.
		for ( int i = 0; i < categorySelected.length; i++ ) {
			categorySelected[i] = false;
		}
		
		// 업종 설정 1,2,3
		String[] categories = placeReservSetting.getPreCategory().split(",");
		String tmp = "";
		for ( int i = 0; i < categories.length; i++ ) {
			tmp = categories[i].trim();
			for ( int j = 0; j < categoryCodes.length; j++ ) {
				if ( tmp.equals(categoryCodes[j]) ) {
					categorySelected[j] = true;
					break;
				}
			}
		}
		refreshCategoryText();
	}
	
	
	
	/**
	 * 시간 설정
	 * @param textView
	 * @param hour
	 * @param minute
	 */
	private void setTimeText(TextView textView, int hour, int minute) {
		// Hour and minute are left-padded to two digits and placed into the time_hh_mm_format
		// resource. buildWorkTimeCode and the time pickers read the result back by fixed
		// positions, so that resource and those offsets have to agree.
		String text = this.getString(R.string.time_hh_mm_format, StringUtil.leftPad(hour, 2, '0'), StringUtil.leftPad(minute, 2, '0'));
		textView.setText(text);
	}
	
	
	
	/**
	 * 근무 요일 설정
	 * @param workDayButton
	 */
	private void toggleWorkDay(Button workDayButton) {
		// The button's selected state is the stored value for that day; buildWorkDayFlags reads it
		// back on save.
		workDayButton.setSelected(!workDayButton.isSelected());
	}
	
	
	
	/**
	 * 예약설정 업데이트
	 */
	private void submitUpdate() {
		// Sends the current form as ST05_27_V01. On out code "1" a toast confirms the change and
		// the host activity is finished; otherwise the server's message or the fallback string is
		// shown.
		showProgress();
		
		String reqId = MessageUtil.newRequestKey();
		String params = buildUpdateParams();
		final String msg = PacketCodec.getInstance().makePacket("STA1", "ST05_27_V01", params, reqId);
		ApiClient.getInstance().request(reqId, msg, new ApiClient.HttpCallback() {
			@Override
			public void onSuccess(final String response) {
				// The screen may have been left before the answer came.
				if (null == getActivity()) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// 통신종료
							hideProgress();
							// 파싱
							ResponseHeader header = PacketCodec.getInstance().parse(response, ResponseHeader.class);
							
							if ( null != header && "1".equals(header.getOutCode()) ) {
								Toast.makeText(AppContext.getContext(), "수정하였습니다.", Toast.LENGTH_SHORT).show();
								// 완료 후 Activity 종료
								getActivity().finish();
							} else {
								MessageUtil.showMessage(null != header ? header.getOutMsg() : null, R.string.error_message);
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
				try {
					new MessageUtil.FailureTask().execute(error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	

	
	
	/**
	 * 정보 수정 가능여부
	 */
	private boolean canUpdate() {
		// Returns true in every case, so the update button always submits.
		return true;
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.btn_work_day_0) {
			toggleWorkDay(workDay0Button);
		} else if (id == R.id.btn_work_day_1) {
			toggleWorkDay(workDay1Button);
		} else if (id == R.id.btn_work_day_2) {
			toggleWorkDay(workDay2Button);
		} else if (id == R.id.btn_work_day_3) {
			toggleWorkDay(workDay3Button);
		} else if (id == R.id.btn_work_day_4) {
			toggleWorkDay(workDay4Button);
		} else if (id == R.id.btn_work_day_5) {
			toggleWorkDay(workDay5Button);
		} else if (id == R.id.btn_work_day_6) {
			toggleWorkDay(workDay6Button);
		} else if ( id == R.id.tv_start_work_time ) {
			// 시작시간 수정 Dialog 오픈
			String time = startWorkTimeText.getText().toString();
			
			// The picker opens only when the text is seven characters; hour and minute are parsed
			// from positions 0–1 and 4–5, and the true argument selects 24-hour mode.
			if ( StringUtil.isNotEmpty(time) && time.length() == 7 ) {
				int hour   = Integer.parseInt( time.substring(0, 2) );
				int minute = Integer.parseInt( time.substring(4, 6) );
				
				TimePickerDialog dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour, int minute) {
						setTimeText(startWorkTimeText, hour, minute);
					}
				}, hour, minute, true);
				
				dialog.show();
			}
			
		} else if ( id == R.id.tv_end_work_time ) {
			// 종료시간 수정 Dialog 오픈
			String time = endWorkTimeText.getText().toString();
			
			// Same rule as the start time, applied to the end time text.
			if ( StringUtil.isNotEmpty(time) && time.length() == 7 ) {
				int hour   = Integer.parseInt( time.substring(0, 2) );
				int minute = Integer.parseInt( time.substring(4, 6) );
				
				TimePickerDialog dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour, int minute) {
						setTimeText(endWorkTimeText, hour, minute);
					}
				}, hour, minute, true);
				
				dialog.show();
			}
		} else if ( id == R.id.tv_category ) {
			// 업종 수정 Dialog 오픈
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setMultiChoiceItems(categoryNames, categorySelected.clone(), new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					}
			});
			// 확인 버튼 클릭시 선택값 반영
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK copies the list's checked state into categorySelected by position.
						// That works because the list was built from categoryNames, which shares
						// indices with categorySelected. The dialog works on a copy, so Cancel keeps nothing.
						ListView lv = ((AlertDialog)dialog).getListView();
						for (int i=0; i<lv.getCount(); i++) {
							categorySelected[i] = lv.isItemChecked(i);
						}
						refreshCategoryText();
					}
			});
			// 취소 버튼
			dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
			});
			dialog.create().show();
			
		} else if ( id == R.id.btn_update ) {
			if (canUpdate()) {
				submitUpdate();
			}
		}
		
	}
	
	
}
