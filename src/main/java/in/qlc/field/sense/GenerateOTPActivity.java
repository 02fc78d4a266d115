/*
 * Runs the one-time-password step. It reads a mobile number and a check value from the launching
 * intent, shows the number, and starts a 60-second countdown that keeps the resend link
 * unclickable until it ends. Continue posts the typed code with the number to the verify endpoint.
 * When the server reports SUCCESS with otpValid true, it opens the password screen with the same
 * number and closes this one. Resend posts to the send endpoint and restarts the countdown.
 * verifyOtp and resendOtp share the viewDialog field: each call replaces it, and it is hidden on
 * response, on error, and in onStop and onDestroy.
 */
package in.qlc.field.sense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.fieldsense.R;
import in.qlc.model.OfflineAllModel.Result;
import in.qlc.utils.CommonValues;
import in.qlc.utils.GetServiceCall;

import org.json.JSONObject;

public class GenerateOTPActivity extends AppCompatActivity {
        private EditText edttxt_otp,edttxtfiv,edttxtfor,edttxtthir,edttxtsec,edttxtsix;
        private Button btn_continue;
        private TextView tvtitle,tvNumber,tvTIme,tvAnotherNO,resendOtp;
        private ImageView img;
        /**
         * MobNO comes from the "MobileNo" extra and is sent as emailOrMobile by both requests.
         * onCreate trims it for display, so the screen needs that extra to be present.
         */
        String MobNO,checkValue;
        private EditText[] editTexts;
        ViewDialog viewDialog;
        View viewalert;
        /**
         * Starts true and is set false only after a valid OTP has opened the password screen.
         */
        boolean otpPending=true;
        /**
         * One timer per activity: reverseTimer cancels the previous timer before making a new one,
         * and onDestroy cancels it so ticks stop updating views once the screen is gone.
         */
        private CountDownTimer countDownTimer;
    @Override
    protected void onStop() {
        super.onStop();
        // Hides the progress dialog when the screen leaves view, so it is not left showing after
        // navigation.
        if (viewDialog != null)
            viewDialog.hideDialog();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (viewDialog != null)
            viewDialog.hideDialog();
    }

    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_sendotp);
            Bundle extras = getIntent().getExtras();
            // Without extras, both MobNO and checkValue stay null.
            if (extras != null) {
                MobNO= extras.getString("MobileNo");
                checkValue= extras.getString("checkValue");
            }
            edttxt_otp=findViewById(R.id.edtLunching);
            edttxt_otp.getPaint().setColor(getResources().getColor(R.color.white));
            tvtitle=findViewById(R.id.txt_alerts);
            tvAnotherNO=findViewById(R.id.tvuseanothernumber);
            tvNumber=findViewById(R.id.tvnumber);
            tvTIme=findViewById(R.id.tvTIme);

            resendOtp=findViewById(R.id.tvResendOTP);
            // The countdown starts as soon as the screen opens, so resend cannot be used for the
            // first minute.
            reverseTimer(60,tvTIme, resendOtp);
            tvNumber.setText(MobNO.trim());

            resendOtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the resend request and restarts the countdown; each tick of the new
                    // timer makes the link unclickable again.
                    resendOtp(GenerateOTPActivity.this, MobNO);
                    reverseTimer(60,tvTIme, resendOtp);
                }
            });
            tvAnotherNO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns to the number entry screen and finishes this one, so Back does not
                    // come back here.
                    Intent intent = new Intent(GenerateOTPActivity.this, AfterAppInsatllActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            btn_continue=findViewById(R.id.btnApplunchSubmit);
            // Requires the theme to provide a support action bar, since the returned bar is used
            // without a null check.
            getSupportActionBar().hide();

            edttxt_otp.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    edttxt_otp.getText().toString().length();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clears any error shown on the field as soon as it holds at least one
                    // character.
                    if (edttxt_otp.getText().length() > 0) {
                        edttxt_otp.setError(null);
                    }
            }
            });
            btn_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an empty field is rejected here; the server decides whether the length
                    // and digits are right.
                    if(TextUtils.isEmpty(edttxt_otp.getText().toString())){
                        CommonValues.showCustomToast(GenerateOTPActivity.this,getResources().getString(R.string.enter_otp));
                    }else {
                        String otp = edttxt_otp.getText().toString();
                        verifyOtp(GenerateOTPActivity.this, MobNO, otp);

                    }

                }
            });

        }

    /**
     * Shows a fresh progress dialog, posts {emailOrMobile, otp} as JSON, and handles the answer in
     * the overridden response and error callbacks.
     */
    public void verifyOtp(Context context, String emailOrMobile, String otp) {
        viewDialog = new ViewDialog(context);
        viewDialog.showDialog();
        try {
            JSONObject obj = new JSONObject();
            obj.put("emailOrMobile", emailOrMobile);
            obj.put("otp", otp);
            DebugFile.generateFieldSenseDebugLog("generateOtpActivity verifyOtp api body = " + obj.toString());
            new GetServiceCall(context, "completeoffline/Otp/verify", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, obj, false, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    try {
                        super.response(response);
                        DebugFile.generateFieldSenseDebugLog("generateOtpActivity verifyOtp api response = " + response);
                        // The dialog is hidden before parsing, so a parse failure caught below
                        // still leaves the screen usable.
                        viewDialog.hideDialog();
                        Result resultResponse = new Gson().fromJson(response, Result.class);
                        if (resultResponse.getStatus().equals("SUCCESS")) {
                            // The result object is serialised back to JSON by Gson and reread as a
                            // JSONObject to get otpValid. getBoolean throws if the key is missing,
                            // which lands in the catch below with no message shown.
                            String data = new Gson().toJson(resultResponse.getResult());
                            JSONObject o = new JSONObject(data);
                            boolean otpValid = o.getBoolean("otpValid");
                            // On SUCCESS with otpValid false, the invalid OTP message is shown and
                            // the user stays on this screen.
                            if (otpValid){
                                Intent intent = new Intent(GenerateOTPActivity.this, SetPasswordActivity.class);
                                intent.putExtra("MobileNo", emailOrMobile);
                                startActivity(intent);
                                finish();
                                otpPending=false;
                            } else {
                                CommonValues.showCustomToast(context, getResources().getString(R.string.invalid_otp));
                            }
                        } else {
                            // An empty error message falls back to the invalid_otp string; any
                            // other message, null included, is passed to the toast as it is.
                            CommonValues.showCustomToast(context, "".equals(resultResponse.getErrorMessage()) ? getResources().getString(R.string.invalid_otp) : resultResponse.getErrorMessage());
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        },4000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(VolleyError volleyError) {
                    super.error(volleyError);
                    DebugFile.generateFieldSenseDebugLog("generateOtpActivity verifyOtp api error = " + volleyError.toString());
                    // On a network error this code only hides the dialog; any message comes from
                    // super.error.
                    viewDialog.hideDialog();
                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts {emailOrMobile, resend: true} to the send endpoint. Every outcome shows the server's
     * errorMessage as a toast, whatever otpSent says.
     */
    public void resendOtp(Context context, String emailOrMobile) {
        viewDialog = new ViewDialog(context);
                viewDialog.showDialog();
        try {
            JSONObject obj = new JSONObject();
            obj.put("emailOrMobile", emailOrMobile);
            obj.put("resend", true);
            DebugFile.generateFieldSenseDebugLog("generateOtpActivity api body = " + obj.toString());
            new GetServiceCall(context, "completeoffline/Otp/send", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, obj, false, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    super.response(response);
                    DebugFile.generateFieldSenseDebugLog("generateOtpActivity api response = " + response);
                  viewDialog.hideDialog();
                    // Unlike verifyOtp, parsing here is not wrapped in a try inside response, so a
                    // malformed body throws out of the callback.
                    Result resultResponse = new Gson().fromJson(response, Result.class);
                    if (resultResponse.getStatus().equals("SUCCESS")) {
                        String data = new Gson().toJson(resultResponse.getResult());
                        Gson gson = new Gson();
                        FirstUser firstUser = gson.fromJson(data, FirstUser.class);
                       if(firstUser.isOtpSent()){
                            CommonValues.showCustomToast(context,resultResponse.getErrorMessage());
                        }else{
                            CommonValues.showCustomToast(context,resultResponse.getErrorMessage());
                        }
                       }else {
                        CommonValues.showCustomToast(context, resultResponse.getErrorMessage());

                       }
                }
                @Override
                public void error(VolleyError volleyError) {
                    super.error(volleyError);
                    DebugFile.generateFieldSenseDebugLog("generateOtpActivity api error = " + volleyError.toString());
                     viewDialog.hideDialog();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson target for the send result; its field names must match the JSON keys otpSent and
     * firstTimeUser for them to be filled.
     */
    private class FirstUser{
        private boolean otpSent;
        private boolean firstTimeUser;

        public boolean isOtpSent() {
            return otpSent;
        }

        public void setOtpSent(boolean otpSent) {
            this.otpSent = otpSent;
        }

        public boolean isFirstTimeUser() {
            return firstTimeUser;
        }

        public void setFirstTimeUser(boolean firstTimeUser) {
            this.firstTimeUser = firstTimeUser;
        }
    }


    /**
     * Runs for Seconds * 1000 + 1000 ms with one tick per second. With 60, a tick with 45300 ms
     * left shows "0:45". Minutes and seconds are split and capped at Seconds, so the first tick
     * shows "1:00".
     */
    public void reverseTimer(int Seconds,final TextView tv,final TextView tvResend) {

            if (countDownTimer != null)
                countDownTimer.cancel();
            countDownTimer = new CountDownTimer(Seconds* 1000+1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    int total = Math.min((int) (millisUntilFinished / 1000), Seconds);
                    String hms = (total / 60) + ":" +String.format("%02d", total % 60);
                    // The link is made unclickable on every tick, so it stays unclickable for as
                    // long as the timer runs.
                    tvResend.setClickable(false);
                    tvResend.setTextColor(getResources().getColor(R.color.white));
                    tv.setText(hms);
                }

            public void onFinish() {
                // The only place the link becomes clickable again; the underlined label replaces
                // whatever text the layout gave it.
                tvResend.setClickable(true);
                String htmlString="<u>Resend</u> -";
                    tvResend.setText(Html.fromHtml(htmlString));
                    tvResend.setTextColor(getResources().getColor(R.color.white));
                tvResend.setVisibility(View.VISIBLE);
            }
         }.start();
    }

    /**
     * Keeps each box of the editTexts array to at most one character and moves focus between
     * boxes. editTexts must be set before construction, because its length is read to mark the
     * last index. With a single box, only isFirst is set.
     */
    public class PinTextWatcher implements TextWatcher {

            private int currentIndex;
            private boolean isFirst = false, isLast = false;
            private String newTypedString = "";

            PinTextWatcher(int currentIndex) {
                this.currentIndex = currentIndex;
                if (currentIndex == 0)
                    this.isFirst = true;
                else if (currentIndex == editTexts.length - 1)
                    this.isLast = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores only the characters just inserted, trimmed. A deletion inserts nothing,
                // so the stored string is empty.
                newTypedString = s.subSequence(start, start + count).toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

                String text = newTypedString;
                // Keeps only the first inserted character. Pasting "482" gives "4", and typing "7"
                // into a box that shows "3" leaves just "7".
                if (newTypedString.length() > 1) {
                    char newChar = newTypedString.charAt(0);
                    text = String.valueOf(newChar);
                }

                // The watcher detaches itself around setText, so its own change does not trigger
                // it again.
                editTexts[this.currentIndex].removeTextChangedListener(this);
                editTexts[this.currentIndex].setText(text);
                editTexts[this.currentIndex].setSelection(text.length());
                editTexts[this.currentIndex].addTextChangedListener(this);

                // One character advances focus to the next box; an emptied box steps back to the
                // previous one.
                if (text.length() == 1)
                    moveToNext();
                else if (text.length() == 0)
                    moveToPrevious();
            }


            private void moveToNext() {
                if (!isLast)
                    editTexts[currentIndex + 1].requestFocus();

                // The keyboard is hidden only when the last box is typed into and no box is blank.
                if (isAllEditTextsFilled() && isLast) {
                    editTexts[currentIndex].clearFocus();
                    hideKeyboard();
                }
            }

            private void moveToPrevious() {
                if (!isFirst)
                    editTexts[currentIndex - 1].requestFocus();
            }

            private boolean isAllEditTextsFilled() {
                for (EditText editText : editTexts)
                    if (editText.getText().toString().trim().length() == 0)
                        return false;
                return true;
            }

            private void hideKeyboard() {
                if (getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        }

    /**
     * Backspace on an already empty box changes no text, so the TextWatcher never fires. This
     * listener moves focus back for that case instead. It returns false, so the key event is still
     * handled normally.
     */
    public class PinOnKeyListener implements View.OnKeyListener {

            private int currentIndex;

            PinOnKeyListener(int currentIndex) {
                this.currentIndex = currentIndex;
            }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (editTexts[currentIndex].getText().toString().isEmpty() && currentIndex != 0)
                    editTexts[currentIndex - 1].requestFocus();
            }
                return false;
            }
        }

    }
