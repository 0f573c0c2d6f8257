/*
 * Form with a start and an end time label, a choice between rb_dis_amount and rb_dis_percent, and
 * price and limit count inputs. onCreate fills the form from the intent's event, or from the
 * current time when there is none. Tapping a time label opens a 24-hour picker that writes back
 * into that label. save checks the numbers, joins session and form values with │ and sends them
 * through PacketCodec and ApiClient. The labels are the only place the chosen times are kept, so
 * timeCode and showTimePicker rely on the layout that setTimeText gives the text.
 */
package com.callatra.activity.manage;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callatra.MessageUtil;
import com.callatra.app.AppSession;
import com.callatra.entity.packet.ResPlaceReservEvent;
import com.callatra.entity.packet.ResponseHeader;
import com.callatra.network.http.ApiClient;
import com.callatra.util.LogUtil;
import com.callatra.util.PacketCodec;
import com.callatra.util.StringUtil;
import com.o2osys.baro_store.mcs.R;

import java.util.Calendar;

import fenriRa.hermes.commonActivity.BaseActivity;

/**
 * Adds a time reservation, or edits the one passed as "PLACE_RESERV_EVENT", with ST05_25_V01 in the
 * delete's field layout (operation 1 add, 2 edit), and returns RESULT_OK once the server took it.
 */
public class StoreVisitTimeReservDetailSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null when adding. Otherwise it is the event being edited, whose stored values seed the form
     * and whose stPreNo goes into the request.
     */
    private ResPlaceReservEvent.PlaceReservEvent event;
    private TextView startTimeText;
    private TextView endTimeText;
    private RadioButton amountRadio;
    private EditText priceInput;
    private EditText limitInput;

    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.hide_to_right);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_visit_time_reserv_detail_setting);
        setupToolbar(R.string.time_reserv_detail_title);
        event = (ResPlaceReservEvent.PlaceReservEvent) getIntent().getSerializableExtra("PLACE_RESERV_EVENT");

        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        amountRadio = findViewById(R.id.rb_dis_amount);
        RadioButton percentRadio = findViewById(R.id.rb_dis_percent);
        priceInput = findViewById(R.id.et_dis_price);
        limitInput = findViewById(R.id.et_limit_cnt);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // A new reservation starts at the current time; an edited one shows its stored values.
        Calendar now = Calendar.getInstance();
        // At 9:05 this is "0905". Doubling it gives "09050905", so when no stored time applies the
        // start and end labels both show the current time.
        String preTime = StringUtil.leftPad(now.get(Calendar.HOUR_OF_DAY), 2, '0') + StringUtil.leftPad(now.get(Calendar.MINUTE), 2, '0');
        preTime = preTime + preTime;
        amountRadio.setChecked(true);
        if (event != null) {
            // Only an 8-character value, start HHmm followed by end HHmm, replaces the default. A
            // null value or any other length keeps the current time.
            if (event.getPreTime() != null && event.getPreTime().length() == 8) {
                preTime = event.getPreTime();
            }
            // A null disType or any value but "1" selects the percent radio. A new entry, or a
            // disType of "1", keeps amountRadio checked.
            if (!"1".equals(event.getDisType())) {
                percentRadio.setChecked(true);
            }
            priceInput.setText(event.getDisPrice());
            limitInput.setText(event.getLimitCnt());
        }
        // Splits HHmmHHmm into start and end parts. For example, "09301800" puts hour 9 and minute
        // 30 in the start label and 18 and 0 in the end label.
        setTimeText(startTimeText, Integer.parseInt(preTime.substring(0, 2)), Integer.parseInt(preTime.substring(2, 4)));
        setTimeText(endTimeText, Integer.parseInt(preTime.substring(4, 6)), Integer.parseInt(preTime.substring(6, 8)));
    }

    /** The text is time_hh_mm_format: hour at 0-1, minute at 4-5. */
    private void setTimeText(TextView textView, int hour, int minute) {
        textView.setText(getString(R.string.time_hh_mm_format, StringUtil.leftPad(hour, 2, '0'), StringUtil.leftPad(minute, 2, '0')));
    }

    /**
     * Reverses setTimeText by taking characters 0-1 and 4-5 of the label. Hour 9 and minute 30
     * come back as "0930".
     */
    private String timeCode(TextView textView) {
        String time = textView.getText().toString();
        return time.substring(0, 2) + time.substring(4, 6);
    }

    private void showTimePicker(final TextView textView) {
        String time = textView.getText().toString();
        // The picker opens at the label's current hour and minute, and confirming rewrites that
        // same label. true selects 24-hour mode.
        new TimePickerDialog(this, (picker, hour, minute) -> setTimeText(textView, hour, minute),
                Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(4, 6)), true).show();
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.tv_start_time) {
            showTimePicker(startTimeText);
        } else if (v.getId() == R.id.tv_end_time) {
            showTimePicker(endTimeText);
        } else if (v.getId() == R.id.btn_save) {
            save();
        }
    }

    /** Fields: userId, storeId, operation, stPreNo (empty when adding), HHmmHHmm, disType, disPrice, limitCnt. */
    private void save() {
        String price = priceInput.getText().toString();
        String limit = limitInput.getText().toString();
        // Both values must be positive after StringUtil.toInt. A price of "0", for example, stops
        // here with a toast and sends no request.
        if (StringUtil.toInt(price) <= 0 || StringUtil.toInt(limit) <= 0) {
            MessageUtil.showToast(R.string.time_reserv_detail_input_try);
            return;
        }
        // Both callbacks call hideProgress first, so the indicator shown here is cleared whichever
        // way the request ends.
        showProgress();

        AppSession session = AppSession.getInstance();
        // Example for a new entry from 09:30 to 18:00 with amount chosen, price 1000 and limit 5:
        // userId│storeId│1││09301800│1│1000│5│. The empty fourth field is the absent stPreNo, and
        // every field, the last one included, ends with │.
        String data = session.getUserId() + "\u2502" + session.getStoreId() + "\u2502"
                + (event == null ? "1" : "2") + "\u2502" + (event == null ? "" : event.getStPreNo()) + "\u2502"
                + timeCode(startTimeText) + timeCode(endTimeText) + "\u2502" + (amountRadio.isChecked() ? "1" : "2") + "\u2502"
                + price + "\u2502" + limit + "\u2502";
        // One fresh key per save, given to both the packet and the request call.
        String reqKey = MessageUtil.newRequestKey();
        String packet = PacketCodec.getInstance().makePacket("STA1", "ST05_25_V01", data, reqKey);
        ApiClient.getInstance().request(reqKey, packet, new ApiClient.HttpCallback() {
            @Override public void onSuccess(String response) {
                hideProgress();
                try {
                    ResponseHeader header = PacketCodec.getInstance().parse(response, ResponseHeader.class);
                    // Only outCode "1" counts as accepted: it shows a toast, sets RESULT_OK for
                    // the caller and finishes with the slide-out. Any other code leaves the form
                    // open for another try.
                    if ("1".equals(header.getOutCode())) {
                        MessageUtil.showToast(R.string.time_reserv_detail_complete);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Shows the server's outMsg when it is non-empty, and the error_message
                        // text otherwise.
                        MessageUtil.showMessage(header.getOutMsg(), R.string.error_message);
                    }
                } catch (Exception e) {
                    // A response that PacketCodec cannot parse lands here: it is logged, a generic
                    // toast is shown and the form stays open.
                    LogUtil.e(TAG, "save", e);
                    MessageUtil.showToast(R.string.error_message);
                }
            }

            @Override public void onFailure(String message) {
                hideProgress();
                // The failure message goes to a cancelable dialog on the resumed screen, or to a
                // toast when no screen is resumed.
                MessageUtil.showErrorDialog(message, null, "Y");
            }
        });
    }
}
