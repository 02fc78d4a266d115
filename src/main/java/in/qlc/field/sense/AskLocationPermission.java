/*
 * Shows a full-screen explanation before location access is requested and returns the user's
 * choice to the caller as an activity result. Allow returns RESULT_OK with the launching intent,
 * so the caller gets back the extras it sent. Deny returns RESULT_CANCELED and shows the shared
 * deny alert for Location. Either button finishes the screen. The privacy and terms phrases in the
 * bottom text open DataPolicyDialog with the matching content.
 */
package in.qlc.field.sense;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.qlc.fieldsense.R;
import in.qlc.utils.DenyCommonAlert;

public class AskLocationPermission extends AppCompatActivity {

    private Intent permissionIntent = new Intent();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_location_permission_dialog);

        {
            // The window must draw system bar backgrounds for setStatusBarColor to take effect.
            // The color call is skipped below Lollipop, where that method does not exist, and the
            // theme-aware getColor is used from Marshmallow on.
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(this.getResources().getColor(R.color.black, this.getTheme()));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(this.getResources().getColor(R.color.black));
                }

            }

        }

        Button allowButton = findViewById(R.id.btn_user_allow);
        Button denyButton = findViewById(R.id.btn_user_deny);

        TextView tvBottomText =findViewById(R.id.tv_bottom_text);
        tvBottomText.setLinkTextColor(getResources().getColor(R.color.colorAccent));


        // Each span opens the same dialog with a different body and title, using the context of
        // the clicked view.
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                DataPolicyDialog(view.getContext(),getResources().getString(R.string.complete_data_policy), getResources().getString(R.string.fs_privacy_title));
            }
        };

        ClickableSpan termsOfUseSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                DataPolicyDialog(view.getContext(),getResources().getString(R.string.complete_terms_policy),getResources().getString(R.string.fs_terms_of_use));
            }
        };

        if (tvBottomText != null) {
            new SplashScreen();

            // Phrases and spans are passed as parallel arrays, with privacy first and terms
            // second.
            SplashScreen.makeLinks(tvBottomText,  new String[]{getResources().getString(R.string.Privacy_Policy), getResources().getString(R.string.Terms_of_Use)},
                    new ClickableSpan[]{privacyPolicySpan, termsOfUseSpan});

            tvBottomText.setClickable(true);
            // LinkMovementMethod routes touches on the text to the ClickableSpans. Without it the
            // links are drawn but never receive clicks.
            tvBottomText.setMovementMethod(LinkMovementMethod.getInstance());

        }

        permissionIntent = getIntent();

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, permissionIntent);
                finish();
            }
        });

        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so the caller receives the cancellation when
                // this activity closes.
                setResult(RESULT_CANCELED);
                DenyCommonAlert.showDialog(AskLocationPermission.this, "Location");

                finish();
            }
        });
    }

    /* this is the method for data policy dialog */
    public void DataPolicyDialog(Context context, String content, String title) {
        // Builds a fresh dialog on each call. It uses full width, wrap-content height and a
        // transparent window background, so only the layout's own drawing is visible.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.activity_data_policy);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageView = dialog.findViewById(R.id.dialog_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                dialog.dismiss();
            }
        });
        TextView dialogcontent = dialog.findViewById(R.id.policy_content_textview);
        TextView titlePolicy = dialog.findViewById(R.id.title_of_policy);
        dialogcontent.setText(content);
        titlePolicy.setText(title);
        dialog.show();

    }
}
