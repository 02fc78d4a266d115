/*
 * Robolectric tests of the app's SQLite file. The first opens it through DatabaseHandler, then
 * reads sqlite_master directly and checks each tableName entry of the raw ORMLite config. The
 * second stores rows of several master types and reads them back, including the weekday list
 * CommonValues.dayCount derives from shift week-offs. The third writes a version-65 file by hand,
 * then checks that one shift can hold a second week-off day.
 */
package in.qlc.fieldsense;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import in.qlc.DatabaseTables.Shift_WeekOff;
import in.qlc.model.Territory;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.customer.Industry;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.purpose.PurposeList;
import in.qlc.model.report.expense.ExpenseCategory;
import in.qlc.utils.CommonValues;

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
        // Any read makes the helper open, and so create, the file before it is opened directly
        // below.
        handler.getAllTerritories();
        Set<String> tables = new HashSet<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("fieldsense.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Names are lowercased here and on the config side, so case differences between config and
        // schema do not fail the check.
        try (Cursor c = db.rawQuery("select lower(name) from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        db.close();
        try (BufferedReader config = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.ormlite_config)))) {
            for (String line; (line = config.readLine()) != null; ) {
                // Only lines starting with tableName= are checked; every other line of the config
                // is passed over.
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
        // Gson.fromJson reads leniently, which is why unquoted keys and single-quoted strings
        // parse.
        db.insertTerritory(gson.fromJson("{id:3,categoryName:'North',parentCategory:0,status:'1',isActive:true}", Territory.class));
        db.insertPurpose(gson.fromJson("{id:4,purpose:'Demo',isActive:true}", PurposeList.class));
        db.fnInsertIndustry(gson.fromJson("{id:5,categoryName:'Retail',isActive:true}", Industry.class));
        db.fnInsertCategoriesForExpense(gson.fromJson("{id:6,categoryName:'Travel',isActive:true}", ExpenseCategory.class));
        db.insertCustomerContact(gson.fromJson("{customerContactId:7,tempCustomerId:'T8',recordState:1,firstName:'Asha'}", CustomerContact.class));
        // Two new appointments, neither with an id yet.
        db.insertAppointments(Arrays.asList(new Appointments(), new Appointments()));
        db.insertShiftMaster(gson.fromJson("{shiftId:1,day:'Sunday',week_1:1,week_2:1,week_3:1,week_4:1,week_5:1,week_6:1,status:1}", Shift_WeekOff.class));
        db.insertShiftMaster(gson.fromJson("{shiftId:1,day:'Saturday',week_1:0,week_2:1,week_3:0,week_4:1,week_5:0,week_6:0,status:1}", Shift_WeekOff.class));

        assertEquals("North", db.getAllTerritories().get(0).getCategoryName());
        assertEquals("Demo", db.getPurposeList().get(0).getPurpose());
        assertEquals("Retail", db.fnGetAllIndustries().get(0).getCategoryName());
        assertEquals("Travel", db.fnGetAllCategoriesForExpense().get(0).getCategoryName());
        assertEquals("Asha", db.getCustomerContactByCustomerid("T8").get(0).getFirstName());
        // Both id-less appointments must be kept as separate rows for the count to be 2.
        assertEquals(2, db.getAllAppointments().size());
        // Both rows under shiftId 1 must survive for the list to hold two entries, Sunday as 1 and
        // Saturday as 7.
        assertEquals(Arrays.asList(1, 7), CommonValues.dayCount(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void weekOffTableStoredKeyedByShiftTakesASecondDayAfterUpgrade() {
        // Writes the older schema straight into the file before any helper opens it; shiftId is
        // the primary key, so this layout holds one row per shift.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("fieldsense.db", 0, null);
        old.execSQL("CREATE TABLE `shift_weekoff` (`shiftId` INTEGER PRIMARY KEY, `day` VARCHAR NOT NULL, `week_1` INTEGER NOT NULL, `week_2` INTEGER NOT NULL,"
                + " `week_3` INTEGER NOT NULL, `week_4` INTEGER NOT NULL, `week_5` INTEGER NOT NULL, `week_6` INTEGER NOT NULL, `status` INTEGER NOT NULL)");
        old.execSQL("INSERT INTO `shift_weekoff` VALUES (1, 'Sunday', 1, 1, 1, 1, 1, 1, 1)");
        // The helper reads this stored version when it opens the file, and its upgrade runs from
        // 65.
        old.setVersion(65);
        old.close();
        // The app's one shared helper, opened on this file (another test may have opened its own).
        OpenHelperManager.setHelper(null);
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.insertShiftMaster(new Gson().fromJson("{shiftId:1,day:'Saturday',week_1:0,week_2:1,week_3:0,week_4:1,week_5:0,week_6:0,status:1}", Shift_WeekOff.class));
        // The Saturday row for the same shiftId can only join Sunday if the upgraded table no
        // longer keys rows by shiftId alone.
        assertEquals(Arrays.asList(1, 7), CommonValues.dayCount(RuntimeEnvironment.getApplication()));
        // Closing and clearing the shared helper leaves no open connection to this hand-made file
        // for later tests.
        OpenHelperManager.getHelper(RuntimeEnvironment.getApplication()).close();
        OpenHelperManager.setHelper(null);
    }
}
