/*
 * Shows a title-less, non-cancelable dialog built from the loading layout and dismisses it on
 * request; showDialog must run before hideDialog, because the dialog field is only assigned there.
 */
package in.qlc.DatabaseTables.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;

import in.qlc.fieldsense.R;

public class CommonDialog {

    Dialog dialog;
    Context context;


    public CommonDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {

        Log.d("expInsert", "sendExpensesAfterImagesUploaded showDialog ...");
        dialog = new Dialog(context);

        // requestWindowFeature has to come before setContentView, because the Android window
        // rejects feature requests once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_loading_layout);
        dialog.setCancelable(false);
        // Display custom alert dialog.

        dialog.show();
        Log.d("expInsert", "sendExpensesAfterImagesUploaded showDialog executed");

    }

    public void hideDialog() {

        dialog.dismiss();
    }
}
