/*
 * Takes a mobile number or an email address in one input, validates it, and asks the server
 * whether to send an OTP. The Continue handler decides the kind of input, sets checkValue and
 * calls checkFirstUser. checkFirstUser shows a ViewDialog progress, posts emailOrMobile with
 * resend false to completeoffline/Otp/send, and parses the reply. When the reply reports otpSent
 * the user goes to GenerateOTPActivity, otherwise to NewLoginActivity, and both paths close this
 * screen. The button is disabled before the call and re-enabled on a response, an error or an
 * exception.
 */
package in.qlc.field.sense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import in.qlc.utils.Validator;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    private Button btn_continue;
    private EditTextWithCustomError edttxt_mobNo;
    private TextView tv_signup;
    ViewDialog viewDialog;
    ImageView imageView;
    /**
     * Set to "mobile" or "email" by the Continue handler and forwarded under "checkValue" when the
     * OTP screen is opened.
     */
    private String checkValue = "";

    /**
     * The progress dialog created by the last request is hidden when the screen stops or is
     * destroyed; viewDialog is null until the first request, hence the check.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newuirefresh_launching_layout);

        edttxt_mobNo = findViewById(R.id.edtLunching);
        btn_continue = findViewById(R.id.btnApplunchSubmit);
        tv_signup = findViewById(R.id.tvRegister);
        this.getSupportActionBar().hide();
        // INVISIBLE hides the register link but keeps its space in the layout.
        tv_signup.setVisibility(View.INVISIBLE);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input gets the generic prompt; otherwise TextUtils.isDigitsOnly picks
                // the branch, so input that mixes digits and letters is validated as an email.
                if (TextUtils.isEmpty(edttxt_mobNo.getText().toString())) {
                    edttxt_mobNo.setError(Html.fromHtml(getResources().getString(R.string.enter_valid_mail_or_mobile)));
                    edttxt_mobNo.requestFocus();
                } else {
                    //check for digit then check phone number
                    if (TextUtils.isDigitsOnly(edttxt_mobNo.getText().toString())) {
                        checkValue = "mobile";
                        if (!Validator.isValidPhoneNumber(edttxt_mobNo.getText().toString())) {
                            edttxt_mobNo.setError(Html.fromHtml(getResources().getString(R.string.valid_mobile_number)));
                            edttxt_mobNo.requestFocus();
                        } else {
                            // Disabling the button blocks a second request while this one is in
                            // flight.
                            btn_continue.setEnabled(false);
                            checkFirstUser(SignUpActivity.this, edttxt_mobNo.getText().toString());
                        }

                    } else {
                        //validate email
                        if (!Validator.isValidEmail(edttxt_mobNo.getText().toString())) {
                            edttxt_mobNo.setError(Html.fromHtml(getResources().getString(R.string.valid_emailid)));
                            edttxt_mobNo.requestFocus();
                        } else {
                            checkValue = "email";
                            btn_continue.setEnabled(false);
                            checkFirstUser(SignUpActivity.this, edttxt_mobNo.getText().toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Gson target for the inner result object; fields are matched by the JSON names firstTimeUser
     * and otpSent, and an absent otpSent stays false, which sends the user to the login screen.
     */
    private class FirstUser {
        private boolean firstTimeUser;
        private boolean otpSent;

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

    public void checkFirstUser(final Context context, final String emailOrMobile) {
        // Each call creates a new ViewDialog and stores it in the shared field that the callbacks
        // and the lifecycle methods hide.
        viewDialog = new ViewDialog(context);
        viewDialog.showDialog();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("emailOrMobile", emailOrMobile);
            jsonObject.put("resend", false);
            DebugFile.generateFieldSenseDebugLog("signUpActivity Checking first time user api, jsonbody = " + jsonObject.toString());
            // Posts the JSON body with immediate Volley priority; the response and error overrides
            // below handle the outcome once start() runs the request.
            new GetServiceCall(context, "completeoffline/Otp/send", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject, false, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String json) {
                    super.response(json);
                    DebugFile.generateFieldSenseDebugLog("signUpActivity Checking first time user api response = " + json);
                    viewDialog.hideDialog();
                    // A reply whose status is not SUCCESS only shows its error message and leaves
                    // the user on this screen to retry.
                    Result result = new Gson().fromJson(json, Result.class);
                    if (result.getStatus().equals("SUCCESS")) {
                        // The result payload is serialized again and reparsed so Gson can map
                        // whatever getResult returns onto FirstUser.
                        String Response = new Gson().toJson(result.getResult());
                        FirstUser firstUser = new Gson().fromJson(Response, FirstUser.class);
                        if (firstUser.isOtpSent()) {
                            Intent intent = new Intent(SignUpActivity.this, GenerateOTPActivity.class);
                            intent.putExtra("MobileNo", emailOrMobile);
                            intent.putExtra("checkValue", checkValue);
                            startActivity(intent);
                            finish();
                        } else {
                            // On this path the server's error message is shown before switching to
                            // the login screen with the entered value.
                            CommonValues.showCustomToast(context, result.getErrorMessage());
                            Intent intent = new Intent(SignUpActivity.this, NewLoginActivity.class);
                            intent.putExtra("MobileNo", emailOrMobile);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        CommonValues.showCustomToast(context, result.getErrorMessage());
                    }
                    // Re-enabled after every parsed reply, so the non-success path can be retried.
                    btn_continue.setEnabled(true);
                }

                @Override
                public void error(VolleyError volleyError) {
                    super.error(volleyError);
                    DebugFile.generateFieldSenseDebugLog("SignUpActivity Checking first time user Error = " + volleyError.toString());
                    btn_continue.setEnabled(true);
                    viewDialog.hideDialog();
                }
            }.start();
        } catch (Exception ex) {
            // A failure while building the JSON body or starting the request re-enables the button
            // so the user can try again.
            ex.printStackTrace();
            btn_continue.setEnabled(true);
        }
    }

}
