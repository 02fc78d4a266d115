/*
 * Lets the user pick one of a customer contact's phone numbers, then opens either an SMS composer
 * or the dialer for it. The contact is looked up by the "id" argument and its non-empty numbers
 * are listed in a single-choice list. The boolean argument STATUS_DIALOG_FOR_MESSAGE chooses which
 * app the OK button opens, and the title comes from the constructor and survives recreation
 * through the saved state.
 */
package in.qlc.DatabaseTables.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.utils.CommonValues;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class StatusDialog extends DialogFragment {

	private Context context;

	String item, title;
	ArrayList<String> contactNumbers = new ArrayList<String>();
	private boolean conNumCheck = false;
	String setStatusStr = "";

	public StatusDialog(){
	}

	public StatusDialog(String title){
		this.title = title;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The title is restored in onCreateDialog only when it is still null, as after recreation
		// through the no-argument constructor.
		outState.putString("STATUS_DIALOG_TITLE", title);
	}
	public interface onSubmitListener {
		void setOnSubmitListener(String custId);
	}

	public onSubmitListener mListener;

	public void setOnDialogClickedListener(onSubmitListener mListener) {
		this.mListener = mListener;
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder;
		context = getActivity();
		if (savedInstanceState != null && title == null)
			title = savedInstanceState.getString("STATUS_DIALOG_TITLE");

		try {
			DatabaseHandler dgHandler = new DatabaseHandler(getActivity());
			// getArguments() must be non-null for this to work; any exception in this block is
			// printed and the method returns null.
			final boolean forMessage = getArguments().getBoolean("STATUS_DIALOG_FOR_MESSAGE");
			CustomerContact customerContact = dgHandler.getCustomerContactByTempId(getArguments().getString("id"));
			if (customerContact != null){
				// Numbers are gathered in the order mobile 1, mobile 2, phone 1, phone 2, phone 3,
				// skipping null and empty ones, and that order becomes the list order.
				if (customerContact.getMobile1() != null && (!customerContact.getMobile1().equals(""))){
					contactNumbers.add(customerContact.getMobile1());
					conNumCheck = true;
				}
				if (customerContact.getMobile2() != null && (!customerContact.getMobile2().equals(""))){
					contactNumbers.add(customerContact.getMobile2());
					conNumCheck = true;
				}
				if (customerContact.getPhone1() != null && (!customerContact.getPhone1().equals(""))){
					contactNumbers.add(customerContact.getPhone1());
					conNumCheck = true;
				}
				if (customerContact.getPhone2() != null && (!customerContact.getPhone2().equals(""))){
					contactNumbers.add(customerContact.getPhone2());
					conNumCheck = true;
				}
				if (customerContact.getPhone3() != null && (!customerContact.getPhone3().equals(""))){
					contactNumbers.add(customerContact.getPhone3());
					conNumCheck = true;
				}
			}
			// With no numbers a toast is shown and dismissal is requested, yet the dialog below is
			// still built and returned.
			if (!conNumCheck) {
				CommonValues.showCustomToast(context, getResources().getString(R.string.no_number_found));
				dismiss();
			}
			// item starts as the first number, matching the list's preselected index 0; it stays
			// null when the list is empty.
			if (contactNumbers.size() > 0)
				item = contactNumbers.get(0);

			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);

			// Set the action buttons
			builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					if (forMessage) {
						setStatusStr = "Send Message";
						Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
						// An smsto: URI with the number encoded opens a messaging app addressed to
						// it with an empty body; ACTION_DIAL below only fills in the dialer and
						// places no call.
						sendIntent.setData(Uri.parse("smsto:" + Uri.encode(item)));
						sendIntent.putExtra("sms_body", "");
						startActivity(sendIntent);
					} else {
						setStatusStr = "Call";
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:" + item));
						startActivity(callIntent);
					}
				}
			});

			// List the contact numbers, with the first one selected by default
			builder.setSingleChoiceItems(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, contactNumbers), 0, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					item = contactNumbers.get(which);
				}
			});
			builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					conNumCheck = false;
					dismiss();
				}
			});

			AlertDialog alertDialog = builder.create();
			// Create the AlertDialog object and return it
			alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			return alertDialog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
}
