/*
 * Shows the static activity_maintenance screen with the action bar hidden, and has no other
 * behaviour.
 */
package in.qlc.field.sense;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.qlc.fieldsense.R;

public class MaintenanceActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        getSupportActionBar().hide();
    }
}
