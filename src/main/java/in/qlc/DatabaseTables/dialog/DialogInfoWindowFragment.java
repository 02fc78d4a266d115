/*
 * Supplies a plain title-less Dialog with a white window background, whose content is the
 * info-window layout, for the DialogFragment to show and manage.
 */
package in.qlc.DatabaseTables.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import in.qlc.fieldsense.R;

public class DialogInfoWindowFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View v = inflater.inflate(R.layout.dialog_info_window, null, false);
        Dialog dialog = new Dialog(getActivity());
        // The no-title feature is requested before setContentView, which is the order the window
        // requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);

        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        return dialog;
    }
}
