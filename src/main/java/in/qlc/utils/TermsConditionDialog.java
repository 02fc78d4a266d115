/*
 * Shows a non-cancelable terms dialog that greets the user, makes the Privacy Policy and Terms of
 * Use phrases tappable, and records acceptance with the server. Accept posts the saved email and
 * both agreement flags as JSON through GetServiceCall behind a ViewDialog progress indicator. A
 * SUCCESS status, matched ignoring case, saves the flag, relaunches SplashScreen and finishes the
 * calling activity; another status shows the server's error message, and a request error just
 * closes the dialog.
 */
package in.qlc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.field.sense.SplashScreen;
import in.qlc.fieldsense.R;
import in.qlc.model.user.UserResult;

import org.json.JSONObject;

public class TermsConditionDialog {
    /**
     * Static and reassigned on every show call, so callbacks of an earlier request close whichever
     * dialog was created last.
     */
    static Dialog dialog;
    static ViewDialog viewDialog;

    public static void show(Context context, String userName) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.terms_conditions_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        Button tv_tnc_accept = dialog.findViewById(R.id.tv_tnc_accept);
        TextView dataConsentTextTV = dialog.findViewById(R.id.dataConsentTextTV);
        TextView userNameTV = dialog.findViewById(R.id.userNameTV);

        // The user name is appended right after the greeting string, with no separator added.
        userNameTV.setText(context.getResources().getString(R.string.hi) + userName);

        dataConsentTextTV.setLinkTextColor(Color.BLUE);
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
            }
        };

        ClickableSpan termsOfUseSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };

        // Phrases and spans are paired by index, so the first span goes on the Privacy Policy
        // phrase and the second on Terms of Use.
        makeLinks(dataConsentTextTV, new String[]{
                context.getResources().getString(R.string.Privacy_Policy)
                , context.getResources().getString(R.string.Terms_of_Use)
        }, new ClickableSpan[]{
                privacyPolicySpan, termsOfUseSpan
        });
        tv_tnc_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure while filling the JSON is ignored and the request still goes out with
                // the fields already set; the email falls back to an empty string.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userEmailAddress", SharePref.loadSavedPreferences(context).getString("userEmailAddress", ""));
                    jsonObject.put("is_terms_condition_agreed", 1);
                    jsonObject.put("is_newsletter_opt_in", 1);

                } catch (Exception e) {
                }
                try {
                    // The progress dialog is shown before the request starts and hidden in both
                    // response and error.
                    viewDialog = new ViewDialog(context);
                    viewDialog.showDialog();
                    GetServiceCall getServiceCall = new GetServiceCall(context, "authenticate/update_terms_condition_agreed",
                            GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject) {
                        @Override
                        public void response(String output) {
                            super.response(output);
                            viewDialog.hideDialog();
                            Gson gson = new Gson();
                            UserResult userResult = gson.fromJson(output, UserResult.class);
                            if (userResult.getStatus().equalsIgnoreCase("SUCCESS")) {
                                Log.e("RESPONSE:-", output.toString());
                                dialog.dismiss();
                                // Storing 1 marks the terms as agreed for later reads of this
                                // preference.
                                SharePref.savePreferences(context, "is_terms_condition_agreed", 1);
                                SharePref.loadSavedPreferences(context).getInt("is_terms_condition_agreed", 2);
                                // Restarts from SplashScreen with Source set to FromLogin, then
                                // finishes the current screen, which requires context to be an
                                // Activity.
                                Intent intent = new Intent(context, SplashScreen.class);
                                intent.putExtra("Source", "FromLogin");
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            } else {
                                CommonValues.showCustomToast(context, userResult.getErrorMessage());
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                            viewDialog.hideDialog();
                            Log.e("RESPONSE:-", error.toString());
                            // On a network error the dialog closes without saving the agreement
                            // flag.
                            dialog.dismiss();

                        }
                    };
                    getServiceCall.start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }


    /**
     * Sets each span over the first occurrence of its phrase in the view's current text, then
     * installs LinkMovementMethod so taps reach the spans. In "Read our Privacy Policy", "Privacy
     * Policy" starts at index 9 and gets the span 9 to 23. Each phrase must appear in the text,
     * since indexOf returns -1 otherwise and setSpan rejects a negative start.
     */
    public static void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];

            int startIndexOfLink = textView.getText().toString().indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight keeps a tapped link from showing a colored background.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
}
