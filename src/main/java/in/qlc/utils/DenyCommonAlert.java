/*
 * Shows a non-cancelable permission-denied dialog whose two buttons either act on the permission
 * kind named by the caller or end the app. The dialog lives in one static field, so each
 * showDialog call replaces the reference. isShowingDialog, hideDialog and finishDialog then all
 * act on whichever dialog was shown last.
 */
package in.qlc.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import in.qlc.field.sense.SplashScreen;
import in.qlc.fieldsense.R;

/**
 * Class to generate the alert shown when a required permission was denied
 *
 */
public class DenyCommonAlert {

    /**
     * Shared by all instances; showing a second dialog drops the reference to the first without
     * dismissing it.
     */
    static Dialog dialog;

    /*******
     * Show Deny Permission Alert Dialog
     *******/
    public static void showDialog(final Context context , final String screenCall) {
        dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Title removal has to be requested before setContentView, because window features cannot
        // change once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.deny_dialog);
        dialog.setCancelable(false);
        dialog.show();

        TextView txtdescription = dialog.findViewById(R.id.txt_description);
        Button btnallow = dialog.findViewById(R.id.btn_contperm);
        Button btnExit = dialog.findViewById(R.id.btn_exit);

        btnallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "Background" does anything, reopening SplashScreen; the other names, and
                // any unknown name, leave the click without effect.
                switch (screenCall) {
                    case "Location":
                        break;
                    case "Background":
                        Intent intent=new Intent(context, SplashScreen.class);
                        context.startActivity(intent);
                        break;
                    case "Activity":
                        break;
                    case "Battery":
                        break;
                    case "Notification":
                        break;
                }
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the whole process, not just the current screen.
                System.exit(0);
            }
        });

    }


    public boolean isShowingDialog(){
        return dialog != null && dialog.isShowing();
    }

    /*******
     * Hide Deny Permission Alert Dialog
     *******/
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Unlike hideDialog, this dismisses without checking whether the dialog is showing.
     */
    public void finishDialog() {
        if (dialog !=null) dialog.dismiss();
    }
}
