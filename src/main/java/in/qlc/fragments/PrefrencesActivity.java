/*
 * Shows a screen where the user picks a currency from a spinner and keeps the choice in shared
 * preferences held in static fields of ExpertMainActivity. onCreate tints the action bar, fills
 * the spinner from a string-array resource, preselects the row matching the stored code, and then
 * listens for picks to write the matching code back. Those static preferences and editor fields
 * have to be set before this screen opens; if reading them fails, the surrounding try stops setup
 * and only prints the exception. The close button just finishes the activity.
 */
package in.qlc.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.R;

public class PrefrencesActivity extends AppCompatActivity {

    private Spinner chooseCurrency;
    private ImageButton close_view;
    private String currencyInSharedPrefrences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, or Android
        // throws, so this call stays above the layout inflation.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_prefrences);

        //Tint the action bar
        try {
        // getSupportActionBar can return null when the theme has no action bar; the catch keeps
        // that from stopping the spinner setup below.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0DA9E1")));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
        chooseCurrency = findViewById(R.id.spinner_currency);
        close_view =  findViewById(R.id.close_prefrences);

        // The same row layout is used for the closed spinner and its drop-down list, so both look
        // alike.
        ArrayAdapter<CharSequence> charSequenceArrayAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.array_currency, R.layout.spinner_row_item_for_currency_change);
        charSequenceArrayAdapter.setDropDownViewResource(R.layout.spinner_row_item_for_currency_change);
        chooseCurrency.setAdapter(charSequenceArrayAdapter);

        // An empty default means that with no stored choice the switch falls to the default case
        // and row 0 is shown.
        currencyInSharedPrefrences = ExpertMainActivity.currencyPrefrences.getString("users_selected_currency", "");

            // Rows 1 to 6 must match the order of array_currency; for example, a stored "USD"
            // selects row 2, and any unknown code selects row 0.
            switch (currencyInSharedPrefrences) {
                case "INR":
                    chooseCurrency.setSelection(1);
                    break;

                case "USD":
                    chooseCurrency.setSelection(2);
                    break;

                case "IQD":
                    chooseCurrency.setSelection(3);
                    break;

                case "THB":
                    chooseCurrency.setSelection(4);
                    break;

                case "AED":
                    chooseCurrency.setSelection(5);
                    break;

                case "SAR":
                    chooseCurrency.setSelection(6);
                    break;
                default:
                    chooseCurrency.setSelection(0);
                    break;
            }



        close_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        chooseCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 has no case, so picking it writes nothing and the earlier stored code
                // stays in place.
                switch (i) {
                    case 1:
                        // clear() makes the commit drop every other key in this preferences file,
                        // so afterwards it holds only the chosen currency; commit writes
                        // synchronously before returning.
                        ExpertMainActivity.currencyEditor.clear();
                        ExpertMainActivity.currencyEditor.putString("users_selected_currency", "INR");
                        ExpertMainActivity.currencyEditor.commit();
                        break;
                    case 2:
                        ExpertMainActivity.currencyEditor.clear();
                        ExpertMainActivity.currencyEditor.putString("users_selected_currency", "USD");
                        ExpertMainActivity.currencyEditor.commit();
                        break;

                    case 3:
                        ExpertMainActivity.currencyEditor.clear();
                        ExpertMainActivity.currencyEditor.putString("users_selected_currency", "IQD");
                        ExpertMainActivity.currencyEditor.commit();
                        break;

                    case 4:
                        ExpertMainActivity.currencyEditor.clear();
                        ExpertMainActivity.currencyEditor.putString("users_selected_currency", "THB");
                        ExpertMainActivity.currencyEditor.commit();
                        break;

                    case 5:
                        ExpertMainActivity.currencyEditor.clear();
                        ExpertMainActivity.currencyEditor.putString("users_selected_currency", "AED");
                        ExpertMainActivity.currencyEditor.commit();
                        break;

                    case 6:
                        ExpertMainActivity.currencyEditor.clear();
                        ExpertMainActivity.currencyEditor.putString("users_selected_currency", "SAR");
                        ExpertMainActivity.currencyEditor.commit();
                        break;

                }
                // Reads the saved value back so the field reflects what was just committed.
                currencyInSharedPrefrences = ExpertMainActivity.currencyPrefrences.getString("users_selected_currency", "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        }
        catch (Exception e)
        {
            // Any failure during setup is only printed, and the screen stays open with whatever
            // was wired before the failure.
            e.printStackTrace();
        }
    }
}
