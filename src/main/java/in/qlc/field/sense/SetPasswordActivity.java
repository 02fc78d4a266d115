/*
 * Lets a user set a new password for the mobile number passed as the "MobileNo" extra. The submit
 * listener requires a non-empty password of at least 8 characters and a matching, non-empty
 * confirmation, then calls setPassword. setPassword shows a ViewDialog and posts {emailOrMobile,
 * password} as JSON through GetServiceCall. Its response callback parses the body with Gson into a
 * Result. When the status is SUCCESS and the nested passwordSet flag is true, it opens
 * NewLoginActivity with the number. The shared viewDialog field is hidden by the callbacks and
 * again in onStop and onDestroy.
 */
package in.qlc.field.sense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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

public class SetPasswordActivity extends AppCompatActivity {
    private EditTextWithCustomError edt_mobNo, edt_password, edt_confirmpwd;
    private TextView tv_mob;
    private Button btn_continue;
     /**
      * Null until the first submit, which is why onStop and onDestroy check it. Each setPassword
      * call replaces it with a new dialog.
      */
     ViewDialog viewDialog;

    @Override
    protected void onStop() {
        super.onStop();

        // Hides any progress dialog still showing when the screen stops, so it does not stay up
        // behind a finished or backgrounded activity.
        if (viewDialog!=null){
            viewDialog.hideDialog();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (viewDialog!=null){
            viewDialog.hideDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setnewpwd);
        // Calls getExtras() with no null check, so this screen must be started with an Intent that
        // has extras. The number is displayed here, sent in the request, and passed on to the
        // login screen.
        String MobNO = getIntent().getExtras().getString("MobileNo");

        tv_mob=findViewById(R.id.tvmobileNumber);
        edt_password=findViewById(R.id.et_type);
        edt_confirmpwd=findViewById(R.id.et_retype);
        btn_continue=findViewById(R.id.btnApplunchSubmit);


        tv_mob.setText(MobNO);
        tv_mob.setEnabled(false);
        getSupportActionBar().hide();


        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edt_password.getText().toString())) {
                    edt_password.setError(getResources().getString(R.string.enter_new_password));
                    edt_password.requestFocus();

                } else if (edt_password.getText().toString().length() < 8) {
                    edt_password.setError(Html.fromHtml(getResources().getString(R.string.password_length)));
                    edt_password.requestFocus();

                } else if (TextUtils.isEmpty(edt_confirmpwd.getText().toString())) {
                    edt_confirmpwd.setError(getResources().getString(R.string.enter_confirmed_password));
                    edt_confirmpwd.requestFocus();

                } else if (!edt_password.getText().toString().equals(edt_confirmpwd.getText().toString())) {
                    CommonValues.showCustomToast(SetPasswordActivity.this,  getResources().getString(R.string.passwords_do_not_match) );
                } else {
                    // Passes the confirmation text, which at this point equals the password.
                    setPassword(SetPasswordActivity.this,MobNO,edt_confirmpwd.getText().toString());

                }
            }
        });
    }

    public void setPassword(Context context, String MobNO, String pwd){

        // Shown before the request starts. Both the error and the response callbacks hide it.
        viewDialog=new ViewDialog(context);
        viewDialog.showDialog();
        try {



            // JSONObject.put can throw JSONException, which the surrounding try catches.
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("emailOrMobile",MobNO);
            jsonObject.put("password",pwd);

            // the password is left out of the log
            DebugFile.generateFieldSenseDebugLog("setPasswordActivity api body = emailOrMobile " + MobNO);



            // An anonymous subclass overrides the error and response callbacks, calling super
            // first so the base handling still runs. start() then sends the request.
            new GetServiceCall(context, "completeoffline/resetPassword", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject, false, Request.Priority.IMMEDIATE) {
                @Override
                public void error(VolleyError e) {
                    super.error(e);
                    DebugFile.generateFieldSenseDebugLog("setPasswordActivity api error = " + e.toString());

                    viewDialog.hideDialog();
                }

                @Override
                public void response(String response) {
                    try{
                        // The dialog is hidden before parsing, so it closes even when parsing
                        // fails. Any exception here, such as a non-JSON body or a missing
                        // passwordSet key, is only printed and no toast is shown.
                        super.response(response);
                        DebugFile.generateFieldSenseDebugLog("setPasswordActivity api response = " + response);

                        viewDialog.hideDialog();

                        Gson gson = new Gson();
                        Result result = gson.fromJson(response, Result.class);



                            if (result.getStatus().equals("SUCCESS")) {
                                Gson gson1 = new Gson();
                                // Serializes getResult() back to JSON text so JSONObject can look
                                // up passwordSet by key. getBoolean throws if the key is absent,
                                // which lands in the catch below.
                                String jsonresult = gson1.toJson(result.getResult());
                                JSONObject jo = new JSONObject(jsonresult);
                                if (jo.getBoolean("passwordSet")) {
                                    Intent intent = new Intent(SetPasswordActivity.this, NewLoginActivity.class);
                                    // The login screen receives the number and passwordSet=true as
                                    // extras.
                                    intent.putExtra("MobileNo", MobNO);
                                    intent.putExtra("passwordSet", true);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    // The status was SUCCESS but the password was not set, so the
                                    // server's errorMessage is shown and the user stays on this
                                    // screen.
                                    CommonValues.showCustomToast(context, result.getErrorMessage());

                                }
                            } else {
                                CommonValues.showCustomToast(context, result.getErrorMessage());
                            }


                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();


        }catch(Exception e){
            e.printStackTrace();
        }

    }



}
