/*
 * Builds a non-cancelable, centred prompt dialog from the deny layout, sized to the screen width
 * passed in, and sends all its buttons to one caller-supplied click listener. The reason code
 * chooses the icon and message, and the caller drives the dialog through showDialog, the
 * visibility query and the two dismiss methods.
 */
package in.qlc.DatabaseTables.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.qlc.fieldsense.R;
import in.qlc.utils.SharePref;

public class CustomDenyDialog {

    Dialog dialog;
    int screenWidth;
    View.OnClickListener clickListener;
    boolean pause = false;
    Context context;
    SharedPreferences sharedPreferences;

    /**
     * screenWidth becomes the dialog window width in pixels, and clickListener receives clicks
     * from the next, allow and close controls, so it has to tell them apart by the clicked view.
     */
    public CustomDenyDialog(Context context,int screenWidth,View.OnClickListener clickListener) {

        this.screenWidth = screenWidth ;
        this.context = context;
        this.clickListener = clickListener;
        sharedPreferences = SharePref.loadSavedPreferences(context);
    }

    public void showDialog(int reason) {
        dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_deny_dialog_layout);
        dialog.setCancelable(false);


        // The params copy the window's current attributes first, so only width, height and gravity
        // change when they are written back.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(lp);
        TextView description = dialog.findViewById(R.id.txt_description);
        ImageView mImageView = dialog.findViewById(androidx.media.R.id.icon);

        // Only reason 1 swaps in the phone icon and call message; any other value keeps whatever
        // the layout defines.
        if (reason == 1) {
            mImageView.setImageResource(R.drawable.phoneicon);
            description.setText(context.getResources().getString(R.string.callmsg));
        }
        // Display custom alert dialog.
        dialog.show();

        final Button btnNext = dialog.findViewById(R.id.btn_next);
        final Button btnMayBeLater = dialog.findViewById(R.id.btn_allow);
        ImageView close = dialog.findViewById(R.id.cross);


        // Binding after show works because findViewById resolves against the content view set
        // above.
        btnNext.setOnClickListener(clickListener);
        btnMayBeLater.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);


    }

    /**
     * Needs showDialog to have run, since dialog is only assigned there.
     */
    public boolean isShowingDialog() {

        if (dialog.isShowing())
            return true;
        else return false;
    }

    public void hideDialog() {
        // Skips the dismiss unless a dialog exists and is on screen, whereas finishDialog below
        // dismisses whenever one was created.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }
    }

    public void finishDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    public void pause() {
        pause = true;
    }

    public void resume() {
        pause = false;
    }
}
