/*
 * Lists the admin forms tied to one workflow step and opens the chosen form in FormActivity.
 * onCreate reads the step key from the "action" intent extra and uses it to pick both the action
 * bar title and the matching DatabaseHandler query. It then sorts the result by form name,
 * ignoring case, and binds it to the ListView through an ArrayAdapter. The click listener indexes
 * the same alAdminForms list by row position, so the list and the adapter must keep the same
 * order. Any key that is not recognised shows the on-demand forms.
 */
package in.qlc.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FormListActivity extends AppCompatActivity {

	ListView lvForms;
	DatabaseHandler db;
	/**
	 * Step key taken from the intent; it is forwarded unchanged to FormActivity with the chosen
	 * form.
	 */
	String action = "";
	/**
	 * Replaced in onCreate by the query result; the adapter wraps this exact list, so a row
	 * position in the view is also an index into it.
	 */
	List<AdminForms> alAdminForms = new ArrayList<AdminForms>();
	private boolean firstConnect = true;
	Bundle extras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forms);

		/** Extracting the data from intent */
		extras = getIntent().getExtras();
		// The launching intent must carry extras with an "action" string, because the branch chain
		// below calls equals on it.
		action = extras.getString("action");

		/* Fetching list of forms */
		DebugFile.generateFieldSenseDebugLog("Fetching list of " + action + " forms.");

		db = new DatabaseHandler(this);

		lvForms = findViewById(R.id.lvForms);

		// Keys match exactly and case-sensitively; for example "AfterCheckIn" sets the
		// after-check-in title and loads db.getFormAfterCheckIn().
		if (action.equals("BeforePunchIn")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_before_punch_in));
			alAdminForms = db.getFormBeforePunchIn();
		} else if (action.equals("AfterPunchIn")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_after_punch_in));
			alAdminForms = db.getFormAfterPunchIn();
		} else if (action.equals("BeforePunchOut")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_before_punch_out));
			alAdminForms = db.getFormBeforePunchOut();
		} else if (action.equals("AfterPunchOut")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_after_punch_out));
			alAdminForms = db.getFormAfterPunchOut();
		} else if (action.equals("BeforeCheckIn")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_before_check_in));
			alAdminForms = db.getFormBeforeCheckIn();
		} else if (action.equals("AfterCheckIn")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_after_check_in));
			alAdminForms = db.getFormAfterCheckIn();
		} else if (action.equals("BeforeCheckOut")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_before_check_out));
			alAdminForms = db.getFormBeforeCheckOut();
		} else if (action.equals("AfterCheckOut")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_after_check_out));
			alAdminForms = db.getFormAfterCheckOut();

		} else if (action.equals("BeforeAddCustomer")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_before_adding_customer));
			alAdminForms = db.getFormBeforeAddingCustomer();
		} else if (action.equals("AfterAddCustomer")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_after_adding_customer));
			alAdminForms = db.getFormAfterAddingCustomer();

		} else if (action.equals("BeforeAddVisit")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_before_adding_visit));

			alAdminForms = db.getFormBeforeVisitCreation();
		} else if (action.equals("AfterAddVisit")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_after_adding_visit));
			alAdminForms = db.getFormAfterVisitCreation();

		} else if (action.equals("BeforeUpdateCustomer")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_before_updating_customer));
			alAdminForms = db.getFormBeforeUpdateCustomer();
		} else if (action.equals("AfterUpdateCustomer")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_after_updating_customer));
			alAdminForms = db.getFormAfterUpdateCustomer();

		} else {
			// Reached for any other key, including an empty string, so on-demand forms are the
			// default.
			getSupportActionBar().setTitle(getResources().getString(R.string.forms_on_demand));
			alAdminForms = db.getFormOnDemand();
		}

		// sort the alAdminForms on form name
		Collections.sort(alAdminForms, new Comparator<AdminForms>() {
			// Case-insensitive, so "audit" sorts before "Baseline". The sort runs before the
			// adapter is built, so rows appear in this order.
			public int compare(AdminForms obj1, AdminForms obj2) {
				return obj1.getFormName().compareToIgnoreCase(obj2.getFormName());
			}
		});

		// ArrayAdapter shows each AdminForms through its toString() in the listitem_forms row
		// layout.
		ArrayAdapter<AdminForms> adapter = new ArrayAdapter<AdminForms>(getApplicationContext(), R.layout.listitem_forms, alAdminForms);
		lvForms.setAdapter(adapter);

		lvForms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View parent, int position, long arg3) {

				// The position maps straight into alAdminForms because the adapter is backed by
				// that list.
				int formId = alAdminForms.get(position).getId();
				String formName = alAdminForms.get(position).getFormName();
				String XMLData = alAdminForms.get(position).getFormXml();

				Bundle bundle = new Bundle();
				bundle.putInt("FormId", formId);
				bundle.putString("FormName", formName);
				// Unlike the fragment version of this list, the form XML travels inside the intent
				// extras here.
				bundle.putString("XML", XMLData);
				bundle.putString("action", action);

				DebugFile.generateFieldSenseDebugLog("Navigating to form screen for showing " + formName);
				Intent intent = new Intent(FormListActivity.this, FormActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Only defers to the superclass; the list is loaded once in onCreate, so it is not refreshed
	 * when the user returns to this screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
}
