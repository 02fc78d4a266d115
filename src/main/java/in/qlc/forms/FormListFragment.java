/*
 * Shows the on-demand forms inside a host activity, under a custom action bar whose drawer button
 * asks the host to toggle its menu through ShowMenuListener. All setup runs in onResume: the
 * action bar view, the database query, the case-insensitive sort, the adapter and the click
 * handler. As a result the list is reloaded each time the fragment resumes. The list scroll state
 * is kept in the static ExpertMainActivity.state field, which onSaveInstanceState writes and
 * onResume reads back. On a click, the form's XML goes out through the static XMLData field, and
 * the other details go in the bundle sent to FormFragmentActivity.
 */
package in.qlc.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.interfaces.ShowMenuListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FormListFragment extends Fragment {
    /**
     * Set in onCreateView; onResume finds the list inside it, so the view must be inflated before
     * onResume runs.
     */
    private View view;
    ShowMenuListener listener;
    /**
     * Static, so it is shared across instances of this fragment; onSaveInstanceState reads
     * whichever list was last bound.
     */
    static ListView lvForms;
    List<AdminForms> alAdminForms = new ArrayList<>();
    DatabaseHandler db;
    /**
     * Fixed at "OnDemand" because this screen only loads on-demand forms; it is forwarded to the
     * next screen.
     */
    String action = "OnDemand";

    Bundle extras;

    /**
     * Holds the XML of the most recently clicked form; it is passed this way rather than in the
     * bundle, so readers see the last click.
     */
    public static String XMLData;
    private static final String LIST_INSTANCE_STATE = "Position";


    public FormListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ShowMenuListener, or this cast throws
        // ClassCastException.
        listener = (ShowMenuListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_forms, container, false);

        return view;
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list state goes into a static field on ExpertMainActivity rather than into outState;
        // onResume restores it from there.
        ExpertMainActivity.state = lvForms.onSaveInstanceState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replaces the action bar title with the actionbar_messagefragment layout, shown only as a
        // custom view.
        LayoutInflater mInflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflator.inflate(R.layout.actionbar_messagefragment, null);
        // The full-size params and the zero content insets that follow make the custom view span
        // the whole bar; the getParent() cast assumes the bar is a Toolbar.
        ActionBar.LayoutParams mLayoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(mCustomView, mLayoutParams);
        ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);

        ImageView ibn_message_drawer = mCustomView.findViewById(R.id.btn_message_drawer);
        ImageView ibn_message_new_member = mCustomView.findViewById(R.id.btn_message_new_member);
        // This text view serves as the screen title and is filled in below.
        TextView txt_message_send_text = mCustomView.findViewById(R.id.edt_message_send_text);
        // Hide the new member button
        ibn_message_new_member.setVisibility(View.GONE);
        ibn_message_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true asks the host to toggle its side menu.
                listener.toggleMenu(true);
            }
        });

        // A new handler is created on every resume, together with a fresh query.
        db = new DatabaseHandler(getActivity());

        txt_message_send_text.setText(getResources().getString(R.string.forms_on_demand));

        // get list of forms
        alAdminForms = db.getFormOnDemand();
        // sort the alAdminForms on form name
        Collections.sort(alAdminForms, new Comparator<AdminForms>() {
            public int compare(AdminForms obj1, AdminForms obj2) {
                return obj1.getFormName().compareToIgnoreCase(obj2.getFormName());
            }
        });

        // Looked up again on each resume so the static field points at this fragment's current
        // view.
        lvForms = view.findViewById(R.id.lvForms);

        /* ListAdapter */
        ArrayAdapter<AdminForms> adapter = new ArrayAdapter<>(getActivity(), R.layout.listitem_forms, alAdminForms);
        lvForms.setAdapter(adapter);

        if (ExpertMainActivity.state != null) {
            // Applied after setAdapter so the saved scroll position refers to the rows just
            // loaded.
            lvForms.onRestoreInstanceState(ExpertMainActivity.state);
        }

        /* Setting Item click listener */
        lvForms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View parent, int position, long arg3) {

                int formId = alAdminForms.get(position).getId();
                String formName = alAdminForms.get(position).getFormName();

                // Get Data file to open in form
                XMLData = alAdminForms.get(position).getFormXml();
                // The form's related-to value is forwarded to the form screen as "formRelatedTo".
                int formTo = alAdminForms.get(position).getRelatedto();

                 /* Bundle to send data to other class */
                Bundle bundle = new Bundle();
                bundle.putInt("FormId", formId);
                bundle.putString("FormName", formName);
                bundle.putInt("formRelatedTo", formTo);
                bundle.putString("action", action);

                // Navigating to FormFragmentActivity
                Intent intent = new Intent(getActivity(), FormFragmentActivity.class);
                intent.putExtras(bundle);
                // Started from the host activity; the log line is written after the launch.
                getActivity().startActivity(intent);

                DebugFile.generateFieldSenseDebugLog("Navigating to display form " + formName);

            }
        });
    }
}
