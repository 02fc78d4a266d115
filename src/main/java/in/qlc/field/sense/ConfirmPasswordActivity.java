/*
 * Screen where the user enters an OTP, a new password and a confirmation of it. Each field clears
 * its own error while it is being edited, and the submit button checks all three fields before any
 * request is sent. Once the checks pass, SetPassword uses Gson to build a JSON body from the OTP,
 * the new password and the "mobile" intent extra, then posts it to password/verifyOTP through
 * GetServiceCall. A SUCCESS status clears the task and opens AfterAppInsatllActivity; any other
 * status shows the server's error message.
 */
package in.qlc.field.sense;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

public class ConfirmPasswordActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, then handed to the dialog and the service call.
     */
    Context context;
    TextView tv_resetpwd;
    EditTextWithCustomError etOTP, etNewPassword, etConfirmPassword;
    Button btSubmit;
    /**
     * Stays null until the first SetPassword call, and each submit replaces it with a new dialog,
     * so the lifecycle hooks below check for null first.
     */
    ViewDialog viewDialog;
    Drawable erroricon;

    @Override
    protected void onStop() {
        // Hides a progress dialog that may still be showing once the screen is no longer visible.
        super.onStop();
        if (viewDialog != null)
            viewDialog.hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewDialog != null)
            viewDialog.hideDialog();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_resetpwd);
        getSupportActionBar().hide();

        context = this;

        tv_resetpwd = findViewById(R.id.tvResetpwd);
        etOTP = findViewById(R.id.etOTP);
        etNewPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        btSubmit = findViewById(R.id.btSubmit);


        // Each watcher clears its field's error as soon as the text changes, so a message from the
        // last submit goes away once the user starts fixing that field.
        etConfirmPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etConfirmPassword.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etNewPassword.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etOTP.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etOTP.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Every failing field gets its own error on one tap. SetPassword is reached only where the
        // OTP is not empty, the new password trims to 8-20 characters and a non-empty confirmation
        // equals it exactly.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(etOTP.getText().toString()))
                {
                    etOTP.setError(getResources().getString(R.string.enter_Otp));
                }

                if (TextUtils.isEmpty(etNewPassword.getText().toString()))
                {
                    etNewPassword.setError(getResources().getString(R.string.enter_new_password));

                    // When there is no new password, a confirmation of valid length gets no error
                    // and only moves focus to the new-password field; for example, "abcdefgh" (8
                    // characters) passes this branch.
                    if(etConfirmPassword.getText().toString().length()>0)
                    {
                        if(etConfirmPassword.getText().toString().trim().length()<8 || etConfirmPassword.getText().toString().trim().length()>20)
                        {
                            etConfirmPassword.setError(getResources().getString(R.string.password_length));
                        }
                        else
                        {
                            etNewPassword.requestFocus();
                        }
                    }
                    else
                        etConfirmPassword.setError(getResources().getString(R.string.enter_confirmed_password));
                }
                else
                {
                    // Length is measured after trimming, so "  abc1234  " counts as 7 and fails.
                    // The untrimmed text is what gets compared and sent.
                    if(etNewPassword.getText().toString().trim().length()<8 || etNewPassword.getText().toString().trim().length()>20)
                    {
                        etNewPassword.setError(getResources().getString(R.string.password_length));

                        if(etConfirmPassword.getText().toString().length()>0)
                        {
                            if(etConfirmPassword.getText().toString().trim().length()<8 || etConfirmPassword.getText().toString().trim().length()>20)
                            {
                                etConfirmPassword.setError(getResources().getString(R.string.password_length));
                            }
                            else
                            {
                                // This match test ignores case, while the pre-submit test below
                                // does not. Either way this branch only moves focus or sets an
                                // error, because the new password has already failed its length
                                // check.
                                if(etConfirmPassword.getText().toString().equalsIgnoreCase(etNewPassword.getText().toString()))
                                {
                                    etNewPassword.requestFocus();
                                }
                                else
                                {
                                    etConfirmPassword.setError(getResources().getString(R.string.passwords_do_not_match));
                                }
                            }
                        }
                        else
                            etConfirmPassword.setError(getResources().getString(R.string.enter_confirmed_password));
                    }
                    else
                    {
                        if(etConfirmPassword.getText().toString().length()>0)
                        {
                            // Exact, case-sensitive comparison of the untrimmed text, so
                            // "Secret123" against "secret123" gives the mismatch error.
                            if(etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString()))
                            {
                                // The OTP is checked again because the earlier check only sets an
                                // error and does not stop the flow.
                                if (!TextUtils.isEmpty(etOTP.getText().toString()))
                                    SetPassword();
                            }
                            else
                            {
                                etConfirmPassword.setError(getResources().getString(R.string.passwords_do_not_match));
                            }
                        }
                        else
                            etConfirmPassword.setError(getResources().getString(R.string.enter_confirmed_password));
                    }
                }
            }
        });
    }

    public void SetPassword() {
        try {
            // Gson takes the JSON keys from authObject's field names: otpkey, newPassword and
            // mobile. Converting the string to a JSONObject gives the service call the type it is
            // passed.
            authObject auth = new authObject();
            // The mobile number comes from the launching intent's "mobile" extra.
            auth.setMobile(getIntent().getStringExtra("mobile"));
            auth.setOtpkey(etOTP.getText().toString());
            auth.setNewPassword(etNewPassword.getText().toString());
            String json = new Gson().toJson(auth);
            JSONObject jsonObject = new JSONObject(json);
            // Each submit creates and shows a new dialog. The response and error callbacks hide
            // it.
            viewDialog = new ViewDialog(context);
            viewDialog.showDialog();
            // Posts the JSON body to password/verifyOTP at IMMEDIATE priority. start() sends the
            // request, and the overridden callbacks handle the outcome.
            new GetServiceCall(context, "password/verifyOTP", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST,
                    jsonObject, false, Request.Priority.IMMEDIATE) {

                @Override
                public void response(String response) {
                    super.response(response);
                    viewDialog.hideDialog();
                    Result result = new Gson().fromJson(response, Result.class);
                    // The status must equal "SUCCESS" exactly; any other value shows the result's
                    // error message.
                    if (result.getStatus().equals("SUCCESS")) {
                        CommonValues.showCustomToast(ConfirmPasswordActivity.this, getResources().getString(R.string.password_changed));
                        // These flags start AfterAppInsatllActivity in a new task and clear the
                        // existing one, so Back cannot return to this screen. finish() also ends
                        // this activity.
                        startActivity(new Intent(ConfirmPasswordActivity.this, AfterAppInsatllActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();

                    } else {
                        CommonValues.showCustomToast(ConfirmPasswordActivity.this, result.getErrorMessage());
                    }
                }

                @Override
                public void error(VolleyError error) {
                    viewDialog.hideDialog();
                    super.error(error);
                    // Records the Volley error text in the debug log after the superclass has
                    // handled it.
                    DebugFile.generateFieldSenseDebugLog("password/verifyOTP api error = " + error.toString());

                }
            }.start();
        } catch (Exception e) {
            // Failures while building the request, such as JSON conversion, are only printed. If
            // the failure comes before showDialog, no dialog appears.
            e.printStackTrace();
        }
    }


    /**
     * Holder for the request body; Gson turns its field names into the keys sent to the server.
     */
    public class authObject {
        private String otpkey, newPassword, mobile;

        public String getOtpkey() {
            return otpkey;
        }

        public void setOtpkey(String otpkey) {
            this.otpkey = otpkey;
        }

        public String getNewPassword() {
            return newPassword;
        }

        public void setNewPassword(String newPassword) {
            this.newPassword = newPassword;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        @Override
        public String toString() {
            return "authObject [otpkey=" + otpkey + ", newPassword=" + newPassword + ", mobile=" + mobile + "]";
        }
    }



}
