/*
 * Shows a non-cancelable, title-less loading dialog with a transparent window background and
 * dismisses it on request; showDialog must run before isShowing, since dialog is only assigned
 * there.
 */
package in.qlc.DatabaseTables.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import in.qlc.fieldsense.R;

public class ViewDialog  {

    Dialog dialog ;
    boolean pause = false;
    Context context;

    public ViewDialog(Context context){

        this.context = context;
    }

    public void showDialog() {
       // Each call creates a new Dialog and replaces the field, so the dismiss methods act only on
       // the latest one.
       dialog = new Dialog(context);
       dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(R.layout.custom_loading_layout);
       dialog.setCancelable(false);
        dialog.show();

    }

    public boolean isShowing(){

        if (dialog.isShowing())
            return true;
        else
            return false;
    }

    public void hideDialog() {

        // Dismisses only a visible dialog, whereas finishDialog dismisses any dialog that was
        // created.
        if (dialog !=  null && dialog.isShowing()) {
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
