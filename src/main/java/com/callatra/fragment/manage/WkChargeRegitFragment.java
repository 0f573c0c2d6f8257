package com.callatra.fragment.manage;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.callatra.MessageUtil;
import com.callatra.app.AppContext;
import com.callatra.app.AppSession;
import com.callatra.entity.database.CommonCode;
import com.callatra.entity.database.repository.CodeRepository;
import com.callatra.entity.packet.ResWkCharge;
import com.callatra.entity.packet.ResponseHeader;
import com.callatra.network.http.ApiClient;
import com.callatra.util.AppState;
import com.callatra.util.PacketCodec;
import com.callatra.util.StringUtil;
import com.o2osys.baro_store.mcs.R;

import io.realm.RealmResults;

import fenriRa.hermes.commonActivity.BaseFragment;

public class WkChargeRegitFragment extends BaseFragment implements View.OnClickListener {

    private Button okButton;
    private Button updateButton;
    private Button deleteButton;
    private EditText typeInput;
    private EditText priceInput;
    private TextView periodStartText;
    private TextView periodEndText;

    /**
     * Value of the WK_CODE extra; only submitCreate sends it.
     */
    private String wkCode;
    /**
     * Index into typeNames and typeCodes, or -1 while no type is chosen; it is reset to -1 in
     * onActivityCreated before any fill.
     */
    private int selectedTypeIndex;
    /**
     * The entry being edited, from the WK_CHARGE extra; null means the form creates a new entry.
     */
    private ResWkCharge.Charge charge;
    private final CodeRepository codeRepository = CodeRepository.getInstance();
    /**
     * typeNames and typeCodes are parallel arrays: the same index gives a code's display name and
     * its code value.
     */
    private String[] typeNames;
    private String[] typeCodes;

    private void loadChargeTypes() {
        // Reads the codes of group WC from CodeRepository. Their order fixes the indexes that the
        // type dialog and fillForm use.
        final RealmResults<CommonCode> codeList = codeRepository.getCodes("WC");

        typeNames = new String[codeList.size()];
        typeCodes = new String[codeList.size()];

        for (int i = 0; i < codeList.size(); i++) {
            typeNames[i] = codeList.get(i).getName();
            typeCodes[i] = codeList.get(i).getCode();
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first problem, focusing that field and
     * showing a toast. A price that StringUtil.toInt turns into zero or less fails, as do empty
     * date fields. It returns true only when every check passes, which keeps selectedTypeIndex
     * from being -1 when the submit methods index typeCodes.
     */
    private boolean validateInput() {
        if (selectedTypeIndex == -1) {
            typeInput.requestFocus();
            Toast.makeText(AppContext.getContext(), R.string.setting_system_choice_try, Toast.LENGTH_SHORT).show();
        } else if (StringUtil.toInt(priceInput.getText().toString()) <= 0) {
            priceInput.requestFocus();
            Toast.makeText(AppContext.getContext(), R.string.setting_system_edit_try, Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isNotEmpty(periodStartText.getText().toString()) == false) {
            periodStartText.requestFocus();
            Toast.makeText(AppContext.getContext(), R.string.setting_system_choice_try, Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isNotEmpty(periodEndText.getText().toString()) == false) {
            periodEndText.requestFocus();
            Toast.makeText(AppContext.getContext(), R.string.setting_system_choice_try, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }

        return false;
    }

    /**
     * Turns an eight-character yyyyMMdd value into yyyy-MM-dd. Callers check the length first,
     * since a shorter value makes substring throw.
     */
    private String formatDate(String yyyyMMdd) {
        return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6, 8);
    }

    /**
     * DatePicker months start at zero, so one is added, and month and day are padded to two digits
     * before R.string.date_format builds the text. For example, month 0 and day 5 become 01 and
     * 05. Target 1 sets the start date, 2 sets the end date, and any other value changes nothing.
     */
    private void showDate(int target, int year, int monthOfYear, int dayOfMonth) {
        if (target == 1) {
            periodStartText.setText(getString(R.string.date_format, year, StringUtil.leftPad(monthOfYear + 1, 2, '0'), StringUtil.leftPad(dayOfMonth, 2, '0')));
        } else if (target == 2) {
            periodEndText.setText(getString(R.string.date_format, year, StringUtil.leftPad(monthOfYear + 1, 2, '0'), StringUtil.leftPad(dayOfMonth, 2, '0')));
        }
    }

    private void submitCreate() {
        showProgress();

        final String storeId      = AppSession.getInstance().getStoreId() + "\u2502";
        final String chargeTypeCd = typeCodes[selectedTypeIndex] + "\u2502";
        final String chargePrice  = priceInput.getText().toString() + "\u2502";
        final String chargePeriodS = periodStartText.getText().toString().replaceAll("-", "") + "\u2502";
        final String chargePeriodE = periodEndText.getText().toString().replaceAll("-", "") + "\u2502";
        final String wkCd         = wkCode + "\u2502";

        final String  reqKey      = MessageUtil.newRequestKey();
        final String  data        = storeId + chargeTypeCd + chargePrice + chargePeriodS + chargePeriodE + wkCd;
        final String  message     = PacketCodec.getInstance().makePacket("STA1", "ST05_40_V01", data, reqKey);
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
                            hideProgress();

                            ResponseHeader responseHeader = PacketCodec.getInstance().parse(message, ResponseHeader.class);

                            if (responseHeader != null && "1".equals(responseHeader.getOutCode())) {
                                Toast.makeText(AppContext.getContext(), R.string.wk_setting_complete, Toast.LENGTH_SHORT).show();
                                // Closes the host activity on success, so the form does not stay
                                // open after the entry was saved.
                                getActivity().finish();
                            } else {
                                MessageUtil.showMessage(responseHeader != null ? responseHeader.getOutMsg() : null, R.string.error_message);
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

                try {
                    new MessageUtil.FailureTask().execute(message);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        ApiClient.getInstance().request(reqKey, message, callback);
    }

    /**
     * Switches the form to edit mode: ok is hidden and update and delete are shown. When the user
     * is not logged in, all three are hidden, which leaves the form with no submit action.
     */
    private void fillForm() {
        okButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.VISIBLE);

        if (!AppState.isLoggedIn()){
            okButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        priceInput.setText(charge.getChargePrice());

        // Dates are shown only when they are exactly eight characters, which formatDate needs;
        // otherwise the field keeps its layout text.
        if (StringUtil.isNotEmpty(charge.getChargePeriodS()) && charge.getChargePeriodS().length() == 8) {
            periodStartText.setText(formatDate(charge.getChargePeriodS()));
        }

        if (StringUtil.isNotEmpty(charge.getChargePeriodE()) && charge.getChargePeriodE().length() == 8) {
            periodEndText.setText(formatDate(charge.getChargePeriodE()));
        }

        // Selects the type whose code matches the charge's code. With no match, selectedTypeIndex
        // stays -1 and the user must pick a type before validateInput passes.
        if (StringUtil.isNotEmpty(charge.getChargeTypeCd())) {
            for (int i = 0; i < typeCodes.length; ++i) {
                if (typeCodes[i].equals(charge.getChargeTypeCd())) {
                    selectedTypeIndex = i;
                    typeInput.setText(typeNames[selectedTypeIndex]);
                    break;
                }
            }
        }
    }

    /**
     * Opens a date picker at the date already shown in the chosen field. If that field, with
     * dashes removed, is empty or not eight characters, the picker opens at a fixed default date.
     */
    private void showDatePicker(final int target) {
        String choiceDateStr;

        if (target == 1) {
            choiceDateStr = periodStartText.getText().toString();
        } else {
            choiceDateStr = periodEndText.getText().toString();
        }

        choiceDateStr = choiceDateStr.replaceAll("-", "");

        int year  = 2016;
        int month = 9;
        int day   = 4;

        if (StringUtil.isNotEmpty(choiceDateStr) && choiceDateStr.length() == 8) {
            year = Integer.parseInt(choiceDateStr.substring(0, 4));
            // The picker takes zero-based months, so one is subtracted from the shown month.
            month = Integer.parseInt(choiceDateStr.substring(4, 6)) - 1;
            day = Integer.parseInt(choiceDateStr.substring(6, choiceDateStr.length()));
        }

        // The listener passes the picked date and the same target on to showDate, which writes the
        // text.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                showDate(target, year, monthOfYear, dayOfMonth);
            }

        }, year, month, day);

        dialog.show();
    }

    /**
     * Sends the existing entry's fields with a state value: update passes 1 and delete passes 0,
     * so delete also sends the current form values. The entry number comes from charge, which is
     * set only when WK_CHARGE was in the intent.
     */
    private void submitChange(int state) {
        showProgress();

        final String storeId      = AppSession.getInstance().getStoreId() + "\u2502";
        final String chargeTypeCd = typeCodes[selectedTypeIndex] + "\u2502";
        final String chargePrice  = priceInput.getText().toString() + "\u2502";
        final String chargePeriodS = periodStartText.getText().toString().replaceAll("-", "") + "\u2502";
        final String chargePeriodE = periodEndText.getText().toString().replaceAll("-", "") + "\u2502";
        final String chargeState   = state + "\u2502";
        final String wkChargeNo    = charge.getWkChargeNo() + "\u2502";

        final String  reqKey      = MessageUtil.newRequestKey();
        // Field order differs from submitCreate: state and the entry number take the place of
        // WK_CODE at the end.
        final String  data        = storeId + chargeTypeCd + chargePrice + chargePeriodS + chargePeriodE + chargeState + wkChargeNo;
        final String  message     = PacketCodec.getInstance().makePacket("STA1", "ST05_41_V01", data, reqKey);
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
                            hideProgress();

                            ResponseHeader responseHeader = PacketCodec.getInstance().parse(message, ResponseHeader.class);

                            if (responseHeader != null && "1".equals(responseHeader.getOutCode())) {
                                Toast.makeText(AppContext.getContext(), R.string.setting_system_complete, Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            } else {
                                MessageUtil.showMessage(responseHeader != null ? responseHeader.getOutMsg() : null, R.string.error_message);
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

                try {
                    new MessageUtil.FailureTask().execute(message);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        ApiClient.getInstance().request(reqKey, message, callback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reset before the codes load, so a fill with no matching code leaves no type chosen.
        selectedTypeIndex = -1;
        loadChargeTypes();

        // fillForm runs after loadChargeTypes because it looks up the charge's code in typeCodes.
        if (charge != null) {
            fillForm();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras come from the host activity's intent, so this fragment relies on that activity
        // having been started with them.
        Intent intent = getActivity().getIntent();
        wkCode = intent.getStringExtra("WK_CODE");
        charge = (ResWkCharge.Charge) intent.getSerializableExtra("WK_CHARGE");

        // Without a WK_CODE the host activity is finished; the rest of this call still runs.
        if (!StringUtil.isNotEmpty(wkCode)) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wk_charge_regit, container, false);

        okButton = view.findViewById(R.id.btn_ok);
        // The fragment is the click listener for the buttons, the type field and both date fields;
        // onClick tells them apart by view id.
        okButton.setOnClickListener(this);

        updateButton = view.findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);

        deleteButton = view.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        typeInput = view.findViewById(R.id.et_type);
        typeInput.setOnClickListener(this);

        priceInput = view.findViewById(R.id.et_price);

        periodStartText = view.findViewById(R.id.tv_period_s);
        periodStartText.setOnClickListener(this);

        periodEndText = view.findViewById(R.id.tv_period_e);
        periodEndText.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_ok:
                if (validateInput()) {
                    submitCreate();
                }
                break;
            case R.id.btn_update:
                // Update and delete both require a valid form, since submitChange sends every
                // field along with the state.
                if (validateInput()) {
                    submitChange(1);
                }
                break;
            case R.id.btn_delete:
                if (validateInput()) {
                    submitChange(0);
                }
                break;
            case R.id.et_type:
                AlertDialog.Builder typeDialog = new AlertDialog.Builder(getActivity());
                // Opens a single-choice list checked at the current index, where -1 checks
                // nothing. Picking an item stores its index, shows its name and closes the dialog.
                typeDialog.setSingleChoiceItems(typeNames, selectedTypeIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedTypeIndex = which;
                        typeInput.setText(typeNames[selectedTypeIndex]);
                        dialog.dismiss();
                    }
                });
                typeDialog.show();
                break;
            case R.id.tv_period_s:
                showDatePicker(1);
                break;
            case R.id.tv_period_e:
                showDatePicker(2);
                break;
        }
    }

}
