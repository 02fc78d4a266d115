/*
 * Holds the profile, settings and lookup lists the login reply gives for one user: identity and
 * contact details, account and team, location tracking and check-in settings, punch-out and
 * working-hour values, office and home coordinates, and geofence settings. Only userId has a
 * setter, so every other field is filled by reflection when the reply or a table row is read. The
 * class has no @DatabaseTable annotation, so ORMLite takes the table name from the lowercased
 * class name, which gives "user".
 */
package in.qlc.DatabaseTables;

import com.j256.ormlite.field.DatabaseField;

import in.qlc.model.SlideData;
import in.qlc.model.Territory;
import in.qlc.model.customer.Industry;
import in.qlc.model.report.expense.ExpenseCategory;

import java.util.ArrayList;

/**
 * The logged-in user as the login reply gives it (Gson names = field names). The scalar fields are
 * the row of table "user"; the nested lists and objects are only kept in the JSON. It is also an
 * in.qlc.model.user.User, whose id is set to userId before the row is inserted.
 */
public class User extends in.qlc.model.user.User {

    /**
     * Without a columnName, ORMLite names each column after its field, so this column is userId,
     * and the same holds for every annotated field below.
     */
    @DatabaseField
    private int userId;
    /**
     * Kept as a column, so the token is available again from the stored row after a restart.
     */
    @DatabaseField
    private String userToken;
    @DatabaseField
    private String userFirstName;
    @DatabaseField
    private String userLastName;
    @DatabaseField
    private String userEmailAddress;
    @DatabaseField
    private String mobileNo;
    @DatabaseField
    private String userDesignation;
    @DatabaseField
    private int accountId;
    @DatabaseField
    private String accountName;
    @DatabaseField
    private int teamId;
    @DatabaseField
    private int role;
    @DatabaseField
    private int appLaunchCount;
    @DatabaseField
    private int locationPollInterval;
    @DatabaseField
    private int userAccuracy;
    @DatabaseField
    private int checkInRadius;
    /**
     * These settings are stored as int columns, not as booleans, so callers compare the values
     * returned by the getters themselves.
     */
    @DatabaseField
    private int allowTimeout;
    @DatabaseField
    private int allowOfflineOperation;
    @DatabaseField
    private int allowEditCustLocForAll;
    @DatabaseField
    private int allowAddCustOnField;
    @DatabaseField
    private int allowCheckInCheckOutAuto;
    /**
     * The mixed underscore names from here on are used as they stand, for both the JSON keys and
     * the column names.
     */
    @DatabaseField
    private int is_terms_condition_agreed;
    @DatabaseField
    private int auto_punch_out_type;
    /**
     * The punch-out time is kept as text, while auto_punch_out_time_minutes holds a separate int.
     */
    @DatabaseField
    private String auto_punch_out_time;
    @DatabaseField
    private int auto_punch_out_time_minutes;
    @DatabaseField
    private int working_hours;
    @DatabaseField
    private double officelatitude;
    /**
     * The field name is spelled as it stands, and renaming it would change both the JSON key and
     * the column it maps to.
     */
    @DatabaseField
    private double officelangitude;
    @DatabaseField
    private String officeLocation;
    @DatabaseField
    private double homeLatitude;
    @DatabaseField
    private double homeLongitude;
    @DatabaseField
    private String homeLocation;
    @DatabaseField
    private int attendance_date;
    /**
     * A boolean column, unlike the int settings above.
     */
    @DatabaseField
    private boolean geofenceFlag;
    @DatabaseField
    private int geofenceRadius;
    @DatabaseField
    private boolean offlinecustomerstate;
    private Shift shiftDetails;
    private SlideData leftslider;
    private ArrayList<Territory> assignedTerritoryList;
    private ArrayList<ExpenseCategory> expenseCategoryList;
    private ArrayList<Industry> industryCategoryList;
    private ArrayList<Purpose> purposeCategoryList;
    private ArrayList<PermissionsList> permissionsList;
    private ArrayList<LeaveMaster> leaveMasterList;
    private ArrayList<Shift_WeekOff> shiftWeekOffList;
    private ArrayList<HolidayMaster> holiday;

    /**
     * ORMLite needs a no-argument constructor to build an object for each row it reads.
     */
    public User() {
    }

    public int getUserId() {
        return userId;
    }

    /**
     * This is the only setter, so userId is the one scalar field code can change after loading.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserEmailAddress() {
        return userEmailAddress;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getUserDesignation() {
        return userDesignation;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public int getTeamId() {
        return teamId;
    }

    public int getRole() {
        return role;
    }

    public int getAppLaunchCount() {
        return appLaunchCount;
    }

    public int getLocationPollInterval() {
        return locationPollInterval;
    }

    public int getUserAccuracy() {
        return userAccuracy;
    }

    public int getCheckInRadius() {
        return checkInRadius;
    }

    public int getAllowTimeout() {
        return allowTimeout;
    }

    public int getAllowOfflineOperation() {
        return allowOfflineOperation;
    }

    public int getAllowEditCustLocForAll() {
        return allowEditCustLocForAll;
    }

    public int getAllowAddCustOnField() {
        return allowAddCustOnField;
    }

    public int getAllowCheckInCheckOutAuto() {
        return allowCheckInCheckOutAuto;
    }

    public int getIs_terms_condition_agreed() {
        return is_terms_condition_agreed;
    }

    public int getAuto_punch_out_type() {
        return auto_punch_out_type;
    }

    public String getAuto_punch_out_time() {
        return auto_punch_out_time;
    }

    public int getAuto_punch_out_time_minutes() {
        return auto_punch_out_time_minutes;
    }

    public int getWorking_hours() {
        return working_hours;
    }

    public double getOfficelatitude() {
        return officelatitude;
    }

    public double getOfficelangitude() {
        return officelangitude;
    }

    public String getOfficeLocation() {
        return officeLocation;
    }

    public double getHomeLatitude() {
        return homeLatitude;
    }

    public double getHomeLongitude() {
        return homeLongitude;
    }

    public String getHomeLocation() {
        return homeLocation;
    }

    public int getAttendance_date() {
        return attendance_date;
    }

    public boolean isGeofenceFlag() {
        return geofenceFlag;
    }

    public int getGeofenceRadius() {
        return geofenceRadius;
    }

    /**
     * Named get rather than is, unlike isGeofenceFlag, although both return a boolean.
     */
    public boolean getOfflinecustomerstate() {
        return offlinecustomerstate;
    }

    public Shift getShiftDetails() {
        return shiftDetails;
    }

    public SlideData getLeftslider() {
        return leftslider;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes the one this user holds.
     */
    public ArrayList<Territory> getAssignedTerritoryList() {
        return assignedTerritoryList;
    }

    public ArrayList<ExpenseCategory> getExpenseCategoryList() {
        return expenseCategoryList;
    }

    public ArrayList<Industry> getIndustryCategoryList() {
        return industryCategoryList;
    }

    public ArrayList<Purpose> getPurposeCategoryList() {
        return purposeCategoryList;
    }

    public ArrayList<PermissionsList> getPermissionsList() {
        return permissionsList;
    }

    public ArrayList<LeaveMaster> getLeaveMasterList() {
        return leaveMasterList;
    }

    public ArrayList<Shift_WeekOff> getShiftWeekOffList() {
        return shiftWeekOffList;
    }

    public ArrayList<HolidayMaster> getHoliday() {
        return holiday;
    }
}
