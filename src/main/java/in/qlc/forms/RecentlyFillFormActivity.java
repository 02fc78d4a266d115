/*
 * Shows the on-demand forms from the local database in a searchable list with a header for each
 * first letter, above a row for each recently submitted form with its submission count. onCreate
 * loads the forms once and wires item clicks. A click hands the form XML over through the static
 * XMlData, then starts DynamicViewFragmentActivity with the form's id and name. onResume installs
 * a custom action bar whose search box filters the adapter built in onCreate, and rebuilds the
 * recent rows from the database on every resume.
 */
package in.qlc.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.list.adapter.RecetilyFillFormAdapter;
import in.qlc.model.OfflineForm;
import in.qlc.utils.RecyclerSectionItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class RecentlyFillFormActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RecetilyFillFormAdapter recetilyFillFormAdapter;
    ImageView imgfilter;
    LinearLayout linearLayoutSearch, linearLayout;
    /**
     * XML of the form tapped last, set just before the launching intent is sent; it is not passed
     * as an intent extra.
     */
    public static String XMlData;
    DatabaseHandler db;
    ArrayList<OfflineForm> offlineForms = new ArrayList<>();
/**
 * Number of recent rows drawn, at most five.
 */
int recentRowCount = 0;
    List<AdminForms> alAdminForms = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recentlyfill_form);
        recyclerView = findViewById(R.id.formRecentilyList);
        linearLayout = findViewById(R.id.LinearRecent);
        db = new DatabaseHandler(RecentlyFillFormActivity.this);
        // Read once per activity instance, since onCreate runs once for it.
        alAdminForms=db.getFormOnDemand();
        recyclerView.setLayoutManager(new LinearLayoutManager(RecentlyFillFormActivity.this));

        // The cast needs getFormOnDemand to return an actual ArrayList; any other List type throws
        // ClassCastException here.
        recetilyFillFormAdapter = new RecetilyFillFormAdapter(RecentlyFillFormActivity.this, (ArrayList<AdminForms>) alAdminForms, new RecetilyFillFormAdapter.onclickItem() {
            @Override
            public void ItemClick(AdminForms model) {
                // Must be set before startActivity so the value is in place when the next screen
                // starts.
                XMlData = model.getFormXml();
                Intent intent = new Intent(RecentlyFillFormActivity.this, DynamicViewFragmentActivity.class);
                intent.putExtra("FormId", model.getId());
                intent.putExtra("FormName", model.getFormName());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(recetilyFillFormAdapter);
        // Headers come from the callback below, computed over the same alAdminForms list the
        // adapter was given.
        RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.header),
                true,
                getSectionCallback(alAdminForms));
        recyclerView.addItemDecoration(sectionItemDecoration);

    }

    @Override
    protected void onResume() {
        super.onResume();

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh custom view is inflated and set on every resume, so the listeners and
        // linearLayoutSearch always refer to the newest one.
        View mCustomView = mInflater.inflate(R.layout.layout_actionbarsearch, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mCustomView, lp);

        // In the AppCompat action bar the custom view sits inside a Toolbar; zeroing its insets
        // lets the view span the full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ImageView iv_cancel = mCustomView.findViewById(R.id.iv_add_appointment_cancel);
        ImageView imgBack = mCustomView.findViewById(R.id.imgBack);
        linearLayoutSearch = mCustomView.findViewById(R.id.searchfilter);
        imgfilter = mCustomView.findViewById(R.id.imgSearch);
        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayoutSearch.setVisibility(View.VISIBLE);
            }
        });
        SearchView searchView = mCustomView.findViewById(R.id.searchViewfilter);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayoutSearch.setVisibility(View.GONE);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                recetilyFillFormAdapter.getFilter().filter(newText);
                return true;
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView textView = mCustomView.findViewById(R.id.tvAppointmentTitle);
        offlineForms = new ArrayList<>();
        ArrayList<String> arrayListName = new ArrayList<>();
        // Each stored submit string is parsed with Gson, and form names are collected into a
        // LinkedHashMap, which keeps first-insertion order and drops repeated names.
        List<SubmitForms> submitForms = db.getRecentlySubmittedForms();
        ArrayList<String> arrayListFormID = new ArrayList<>();
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        if (submitForms != null && submitForms.size() > 0) {
            if (offlineForms.size() > 0) {
                offlineForms.clear();
            }
            for (int i = 0; i < submitForms.size(); i++) {
                offlineForms.add(new Gson().fromJson(submitForms.get(i).getSubmitString(), OfflineForm.class));
                // offlineForms was just replaced by an empty list, so index i matches submitForms
                // index i. For names A, B, A the keys stay A then B, and A maps to the id from the
                // third record.
                linkedHashMap.put(offlineForms.get(i).getFormName(), offlineForms.get(i).getFormid());
            }
        }
        if (linkedHashMap.size() > 0) {
            Set set = linkedHashMap.keySet();
            for (Object key : set) {
                arrayListName.add((String) key);
                arrayListFormID.add(linkedHashMap.get(key));
            }
        }
        if (offlineForms.size() > 0) {
            // Removes the rows from an earlier resume so they do not stack up.
            linearLayout.removeAllViews();
            // Eight distinct names give five rows, and three names give three rows, taken in
            // submission-list order.
            if (arrayListName.size() > 5) {
                recentRowCount = 5;
            } else {
                recentRowCount = arrayListName.size();
            }
            for (int i = 0; i < recentRowCount; i++) {
                // Submission count for that form id, shown next to its name.
                long counter = db.getSubmittedFormsCountById(arrayListFormID.get(i));
                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.view_item, null);
                View img = view.findViewById(R.id.img_recentlyfill);
                // Hides the row's icon but keeps its space, since INVISIBLE still takes part in
                // layout.
                img.setVisibility(View.INVISIBLE);
                TextView textView1, textView2;
                textView1 = view.findViewById(R.id.tv_item);
                textView2 = view.findViewById(R.id.tv_count);
                textView1.setText(arrayListName.get(i));
                textView2.setText(String.valueOf(counter));
                linearLayout.addView(view);
            }
        }
        offlineForms = new ArrayList<>();
    }

    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(final List<AdminForms> forms) {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                // Starts a new section at the top and wherever the first character changes. The
                // compare is case-sensitive: "apple" after "Banana" starts one, and "Audit" after
                // "Asset" does not. An empty form name throws StringIndexOutOfBoundsException.
                return position == 0
                        || forms.get(position)
                        .getFormName().charAt(0) != forms.get(position - 1)
                        .getFormName().charAt(0);
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                // The header is the first character of the name at that position.
                return forms.get(position)
                        .getFormName()
                        .subSequence(0, 1);
            }
        };
    }


}
