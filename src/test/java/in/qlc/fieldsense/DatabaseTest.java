package in.qlc.fieldsense;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import in.qlc.model.Territory;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.customer.Industry;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.purpose.PurposeList;
import in.qlc.model.report.expense.ExpenseCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** fieldsense.db: DatabaseHelper creates every configured table, and DatabaseHandler stores the master rows the jobs fill. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void everyConfiguredTableIsCreated() throws Exception {
        DatabaseHandler handler = new DatabaseHandler(RuntimeEnvironment.getApplication());
        handler.getAllTerritories();
        Set<String> tables = new HashSet<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("fieldsense.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select lower(name) from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        db.close();
        try (BufferedReader config = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.ormlite_config)))) {
            for (String line; (line = config.readLine()) != null; ) {
                if (line.startsWith("tableName=")) {
                    String table = line.substring("tableName=".length()).toLowerCase();
                    assertTrue("table " + table, tables.contains(table));
                }
            }
        }
    }

    @Test
    public void masterRowsAreStoredAndReadBack() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        db.insertTerritory(gson.fromJson("{id:3,categoryName:'North',parentCategory:0,status:'1',isActive:true}", Territory.class));
        db.insertPurpose(gson.fromJson("{id:4,purpose:'Demo',isActive:true}", PurposeList.class));
        db.fnInsertIndustry(gson.fromJson("{id:5,categoryName:'Retail',isActive:true}", Industry.class));
        db.fnInsertCategoriesForExpense(gson.fromJson("{id:6,categoryName:'Travel',isActive:true}", ExpenseCategory.class));
        db.insertCustomerContact(gson.fromJson("{customerContactId:7,tempCustomerId:'T8',recordState:1,firstName:'Asha'}", CustomerContact.class));
        // Two new appointments, neither with an id yet.
        db.insertAppointments(Arrays.asList(new Appointments(), new Appointments()));

        assertEquals("North", db.getAllTerritories().get(0).getCategoryName());
        assertEquals("Demo", db.getPurposeList().get(0).getPurpose());
        assertEquals("Retail", db.fnGetAllIndustries().get(0).getCategoryName());
        assertEquals("Travel", db.fnGetAllCategoriesForExpense().get(0).getCategoryName());
        assertEquals("Asha", db.getCustomerContactByCustomerid("T8").get(0).getFirstName());
        assertEquals(2, db.getAllAppointments().size());
    }
}
