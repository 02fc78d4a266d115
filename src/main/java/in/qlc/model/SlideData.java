/*
 * Bundles a large set of per-user values into one object: punch times, attendance status,
 * appointment and message counts, office and home coordinates, integer permission flags, version
 * and account details. It implements Parcelable so it can be passed between Android components.
 * Callers fill it through setters. CREATOR rebuilds it from a Parcel through the Parcel
 * constructor, which reads values in exactly the order writeToParcel wrote them. Three nested
 * objects (attendanceTiemout, Time and Attendance) are parcelled by their own code, so their
 * layouts are part of this one. Four fields are kept in memory only and never enter the parcel.
 */
package in.qlc.model;

import android.os.Parcel;
import android.os.Parcelable;

import in.qlc.DatabaseTables.Attendance;

public class SlideData implements Parcelable {

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * called CREATOR, or reading a SlideData from a Parcel fails at run time.
     */
    public static final Parcelable.Creator<SlideData> CREATOR = new Parcelable.Creator<SlideData>() {
        @Override
        public SlideData createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes the values in writeToParcel
            // order.
            return new SlideData(in);
        }

        @Override
        public SlideData[] newArray(int size) {
            // Returns an array whose slots all start null; the framework uses it when reading a
            // typed array of SlideData.
            return new SlideData[size];
        }
    };

    /**
     * These initial values only survive in objects made by the no-arg constructor. The Parcel
     * constructor runs the initializers first and then overwrites every parcelled field. So after
     * unparcelling, punchInTime is whatever was written, which can be null.
     */
    private String punchInTime = "";
    private String punchOutTime = "";
    /**
     * The status is held as text, and the default is the string "false", not a boolean.
     */
    private String attendanceStatus = "false";
    private int todayAppointments;
    private int unreadMessagesCount;
    /**
     * The field shares its simple name with its class; nested Parcelable, so a null value is
     * written as a null marker and read back as null.
     */
    private attendanceTiemout attendanceTiemout;
    private int allowTimeout = 0;
    private int working_hours;
    /**
     * Another nested Parcelable; like attendanceTiemout, it can round-trip as null.
     */
    private Time territoryLastUpdated;
    private int checkInRadius = 50;
    private String punchDate = "";
    private int userAccuracy = 500;
    private int attendanceId = 0;
    private int userRole = 1;
    private int territoryCount;
    private int allowOfflineOperation = 0;
    private int hasSubordinates;
    private String locationInterval;
    private int message_chats;
    private String accountName = "";
    private String auto_punch_out_time;
    private int allowAddCustOnField = 1;
    private int allowCheckInCheckOutAuto = 0;
    private int allowEditCustLocForAll = 1;
    /**
     * Nested Parcelable from the DatabaseTables package, written and read between
     * allowEditCustLocForAll and officeLatitude.
     */
    private Attendance attendanceData;
    private double officeLatitude = 0.00;
    private double officeLongitude = 0.00;
    private String officeLocation = "";
    private double homeLatitude = 0.00;
    private double homeLongitude = 0.00;
    private String homeLocation = "";
    private int versionCode;
    private String versionName;
    /**
     * Capitalised field name; its accessors are isEnforce and setEnforce.
     */
    private boolean IsEnforce = false;
    private int customerBatch;
    private int attendance_date = 25;
    private String profilePicName;
    private String accountType;
    /**
     * This field has no accessors under its own name. getGeofenceRadius and setGeofenceRadius read
     * and write it, so the geofence radius and this parcelled value are one number.
     */
    private int officeLocationAccuracy;
    private int auto_punch_out_time_minutes;
    private int auto_punch_out_type;
    private int upgrade_to_premium = 0;
    private String accountAdminEmailAddress;
    private String regionAdminEmailAddress;
    private boolean isAdmin = false;
    /**
     * offlinecustomerstate, device_name, deviceIMEI and expiredOn appear in neither writeToParcel
     * nor the Parcel constructor. A copy made through CREATOR therefore holds false and nulls for
     * them, whatever the source object held.
     */
    private boolean offlinecustomerstate = false;
    private boolean geofenceFlag = false;
    private String device_name;
    private String deviceIMEI;
    private String expiredOn;

    /**
     * Leaves every field at its declared default; the nested objects and strings without an
     * initializer, such as versionName, start null.
     */
    public SlideData() {

    }

    /**
     * A Parcel stores no field names, so this constructor reads purely by position and must match
     * writeToParcel one for one. Inserting, removing or swapping a single read without the
     * matching write shifts every later value, for example reading an int where a String was
     * written.
     */
    protected SlideData(Parcel in) {
        punchInTime = in.readString();
        punchOutTime = in.readString();
        todayAppointments = in.readInt();
        unreadMessagesCount = in.readInt();
        attendanceStatus = in.readString();
        // Here attendanceTiemout.class names the type, not the field. Its class loader lets the
        // Parcel locate that class's CREATOR.
        attendanceTiemout = in.readParcelable(attendanceTiemout.class.getClassLoader());
        allowTimeout = in.readInt();
        checkInRadius = in.readInt();
        punchDate = in.readString();
        userAccuracy = in.readInt();
        attendanceId = in.readInt();
        // Time is read between attendanceId and userRole only because writeToParcel puts it there.
        territoryLastUpdated = in.readParcelable(Time.class.getClassLoader());
        userRole = in.readInt();
        allowOfflineOperation = in.readInt();
        territoryCount = in.readInt();
        hasSubordinates = in.readInt();
        locationInterval = in.readString();
        message_chats = in.readInt();
        accountName = in.readString();
        auto_punch_out_time = in.readString();
        auto_punch_out_time_minutes = in.readInt();
        auto_punch_out_type = in.readInt();
        working_hours = in.readInt();
        allowAddCustOnField = in.readInt();
        allowCheckInCheckOutAuto = in.readInt();
        allowEditCustLocForAll = in.readInt();
        // Attendance needs its own class loader so readParcelable can find its CREATOR.
        attendanceData = in.readParcelable(Attendance.class.getClassLoader());
        officeLatitude = in.readDouble();
        officeLongitude = in.readDouble();
        officeLocation = in.readString();
        homeLatitude = in.readDouble();
        homeLongitude = in.readDouble();
        homeLocation = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        // Booleans travel as one byte; any non-zero byte reads as true, while writeToParcel only
        // ever writes 1 or 0.
        IsEnforce = in.readByte() != 0;
        customerBatch = in.readInt();
        attendance_date = in.readInt();
        profilePicName = in.readString();
        accountType = in.readString();
        officeLocationAccuracy = in.readInt();
        upgrade_to_premium = in.readInt();
        accountAdminEmailAddress = in.readString();
        regionAdminEmailAddress = in.readString();
        isAdmin = in.readByte() != 0;
        // geofenceFlag is the final value in the layout, so a new parcelled field must go at the
        // end of both this constructor and writeToParcel, in the same order.
        geofenceFlag = in.readByte() != 0;
    }

    public String getExpiredOn() {
        return expiredOn;
    }

    public void setExpiredOn(String expiredOn) {
        this.expiredOn = expiredOn;
    }

    public String getDeviceIMEI() {
        return deviceIMEI;
    }

    public void setDeviceIMEI(String deviceIMEI) {
        this.deviceIMEI = deviceIMEI;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    /**
     * Defaults to false and is never restored from a Parcel.
     */
    public boolean isOfflinecustomerstate() {
        return offlinecustomerstate;
    }

    public void setOfflinecustomerstate(boolean offlinecustomerstate) {
        this.offlinecustomerstate = offlinecustomerstate;
    }

    /**
     * Returns officeLocationAccuracy; no separate radius field exists.
     */
    public int getGeofenceRadius() {
        return officeLocationAccuracy;
    }

    /**
     * Overwrites officeLocationAccuracy. For example, setGeofenceRadius(100) makes the next
     * writeToParcel emit 100 in the slot between accountType and upgrade_to_premium.
     */
    public void setGeofenceRadius(int geofenceRadius) {
        officeLocationAccuracy = geofenceRadius;
    }

    public int getAuto_punch_out_time_minutes() {
        return auto_punch_out_time_minutes;
    }

    public void setAuto_punch_out_time_minutes(int auto_punch_out_time_minutes) {
        this.auto_punch_out_time_minutes = auto_punch_out_time_minutes;
    }

    /**
     * Parcelled as the last byte of the layout.
     */
    public boolean isGeofenceFlag() {
        return geofenceFlag;
    }

    public void setGeofenceFlag(boolean geofenceFlag) {
        this.geofenceFlag = geofenceFlag;
    }

    public String getAccountAdminEmailAddress() {
        return accountAdminEmailAddress;
    }

    public void setAccountAdminEmailAddress(String accountAdminEmailAddress) {
        this.accountAdminEmailAddress = accountAdminEmailAddress;
    }

    public String getRegionAdminEmailAddress() {
        return regionAdminEmailAddress;
    }

    public void setRegionAdminEmailAddress(String regionAdminEmailAddress) {
        this.regionAdminEmailAddress = regionAdminEmailAddress;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * The parameter is named admin while the field and its getter are both isAdmin.
     */
    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /**
     * Held as an int rather than a boolean, default 0 for new objects.
     */
    public int getUpgrade_to_premium() {
        return upgrade_to_premium;
    }

    public void setUpgrade_to_premium(int upgrade_to_premium) {
        this.upgrade_to_premium = upgrade_to_premium;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Returns 0 because none of the values written below is a file descriptor, so the
     * CONTENTS_FILE_DESCRIPTOR bit is not set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 46 values in a fixed order. The flags argument is only passed on to the three nested
     * writeParcelable calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(punchInTime);
        dest.writeString(punchOutTime);
        dest.writeInt(todayAppointments);
        dest.writeInt(unreadMessagesCount);
        dest.writeString(attendanceStatus);
        // writeParcelable records the object's class name and then the object's own writeToParcel
        // output, or a null marker when the field is null.
        dest.writeParcelable(attendanceTiemout, flags);
        dest.writeInt(allowTimeout);
        dest.writeInt(checkInRadius);
        dest.writeString(punchDate);
        dest.writeInt(userAccuracy);
        dest.writeInt(attendanceId);
        dest.writeParcelable(territoryLastUpdated, flags);
        dest.writeInt(userRole);
        dest.writeInt(allowOfflineOperation);
        dest.writeInt(territoryCount);
        dest.writeInt(hasSubordinates);
        dest.writeString(locationInterval);
        dest.writeInt(message_chats);
        dest.writeString(accountName);
        dest.writeString(auto_punch_out_time);
        dest.writeInt(auto_punch_out_time_minutes);
        dest.writeInt(auto_punch_out_type);
        dest.writeInt(working_hours);
        dest.writeInt(allowAddCustOnField);
        dest.writeInt(allowCheckInCheckOutAuto);
        dest.writeInt(allowEditCustLocForAll);
        dest.writeParcelable(attendanceData, flags);
        dest.writeDouble(officeLatitude);
        dest.writeDouble(officeLongitude);
        dest.writeString(officeLocation);
        dest.writeDouble(homeLatitude);
        dest.writeDouble(homeLongitude);
        dest.writeString(homeLocation);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        // Each boolean becomes a single byte, 1 for true and 0 for false, mirrored by the != 0
        // checks on read.
        dest.writeByte((byte) (IsEnforce ? 1 : 0));
        dest.writeInt(customerBatch);
        dest.writeInt(attendance_date);
        dest.writeString(profilePicName);
        dest.writeString(accountType);
        // This slot carries the geofence radius set through setGeofenceRadius.
        dest.writeInt(officeLocationAccuracy);
        dest.writeInt(upgrade_to_premium);
        dest.writeString(accountAdminEmailAddress);
        dest.writeString(regionAdminEmailAddress);
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeByte((byte) (geofenceFlag ? 1 : 0));
    }

    /**
     * Empty string for a fresh object; after unparcelling it can be null if null was written.
     */
    public String getPunchInTime() {
        return punchInTime;
    }

    public void setPunchInTime(String punchInTime) {
        this.punchInTime = punchInTime;
    }

    public String getPunchOutTime() {
        return punchOutTime;
    }

    public void setPunchOutTime(String punchOutTime) {
        this.punchOutTime = punchOutTime;
    }

    public int getTodayAppointments() {
        return todayAppointments;
    }

    public void setTodayAppointments(int todayAppointments) {
        this.todayAppointments = todayAppointments;
    }

    public int getMessage_chats() {
        return message_chats;
    }

    public void setMessage_chats(int message_chats) {
        this.message_chats = message_chats;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public void setUnreadMessagesCount(int unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    /**
     * The return type is spelled with its package because the field of the same simple name sits
     * in this class; both refer to the attendanceTiemout type.
     */
    public in.qlc.model.attendanceTiemout getAttendanceTiemout() {
        return attendanceTiemout;
    }

    public void setAttendanceTiemout(in.qlc.model.attendanceTiemout attendanceTiemout) {
        this.attendanceTiemout = attendanceTiemout;
    }

    public int getAllowTimeout() {
        return allowTimeout;
    }

    public void setAllowTimeout(int allowTimeout) {
        this.allowTimeout = allowTimeout;
    }

    public int getCheckInRadius() {
        return checkInRadius;
    }

    public void setCheckInRadius(int checkInRadius) {
        this.checkInRadius = checkInRadius;
    }

    public String getPunchDate() {
        return punchDate;
    }

    public void setPunchDate(String punchDate) {
        this.punchDate = punchDate;
    }

    public int getUserAccuracy() {
        return userAccuracy;
    }

    public void setUserAccuracy(int userAccuracy) {
        this.userAccuracy = userAccuracy;
    }

    public int getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(int attendanceId) {
        this.attendanceId = attendanceId;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned Time are seen by this
     * object and by a later writeToParcel.
     */
    public Time getTerritoryLastUpdated() {
        return territoryLastUpdated;
    }

    public void setTerritoryLastUpdated(Time territoryLastUpdated) {
        this.territoryLastUpdated = territoryLastUpdated;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getAllowOfflineOperation() {
        return allowOfflineOperation;
    }

    public void setAllowOfflineOperation(int allowOfflineOperation) {
        this.allowOfflineOperation = allowOfflineOperation;
    }

    public int getTerritoryCount() {
        return territoryCount;
    }

    public void setTerritoryCount(int territoryCount) {
        this.territoryCount = territoryCount;
    }

    public int getHasSubordinates() {
        return hasSubordinates;
    }

    public void setHasSubordinates(int hasSubordinates) {
        this.hasSubordinates = hasSubordinates;
    }

    public String getLocationInterval() {
        return locationInterval;
    }

    public void setLocationInterval(String locationInterval) {
        this.locationInterval = locationInterval;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * auto_punch_out_time, auto_punch_out_time_minutes and auto_punch_out_type are separate fields
     * with independent setters; nothing here keeps them consistent with each other.
     */
    public String getAuto_punch_out_time() {
        return auto_punch_out_time;
    }

    public void setAuto_punch_out_time(String auto_punch_out_time) {
        this.auto_punch_out_time = auto_punch_out_time;
    }

    public int getAuto_punch_out_type() {
        return auto_punch_out_type;
    }

    public void setAuto_punch_out_type(int auto_punch_out_type) {
        this.auto_punch_out_type = auto_punch_out_type;
    }

    public int getWorking_hours() {
        return working_hours;
    }

    public void setWorking_hours(int working_hours) {
        this.working_hours = working_hours;
    }

    public int getAllowAddCustOnField() {
        return allowAddCustOnField;
    }

    public void setAllowAddCustOnField(int allowAddCustOnField) {
        this.allowAddCustOnField = allowAddCustOnField;
    }

    public int getAllowCheckInCheckOutAuto() {
        return allowCheckInCheckOutAuto;
    }

    public void setAllowCheckInCheckOutAuto(int allowCheckInCheckOutAuto) {
        this.allowCheckInCheckOutAuto = allowCheckInCheckOutAuto;
    }

    public int getAllowEditCustLocForAll() {
        return allowEditCustLocForAll;
    }

    public void setAllowEditCustLocForAll(int allowEditCustLocForAll) {
        this.allowEditCustLocForAll = allowEditCustLocForAll;
    }

    /**
     * Returns the stored Attendance object itself, null when none was set or a null was parcelled.
     */
    public Attendance getAttendanceData() {
        return attendanceData;
    }

    public void setAttendanceData(Attendance attendanceData) {
        this.attendanceData = attendanceData;
    }

    /**
     * Office and home coordinates default to 0.0 for new objects and are parcelled as doubles,
     * each pair followed by its location text.
     */
    public double getOfficeLatitude() {
        return officeLatitude;
    }

    public void setOfficeLatitude(double officeLatitude) {
        this.officeLatitude = officeLatitude;
    }

    public double getOfficeLongitude() {
        return officeLongitude;
    }

    public void setOfficeLongitude(double officeLongitude) {
        this.officeLongitude = officeLongitude;
    }

    public String getOfficeLocation() {
        return officeLocation;
    }

    public void setOfficeLocation(String officeLocation) {
        this.officeLocation = officeLocation;
    }

    public double getHomeLatitude() {
        return homeLatitude;
    }

    public void setHomeLatitude(double homeLatitude) {
        this.homeLatitude = homeLatitude;
    }

    public double getHomeLongitude() {
        return homeLongitude;
    }

    public void setHomeLongitude(double homeLongitude) {
        this.homeLongitude = homeLongitude;
    }

    public String getHomeLocation() {
        return homeLocation;
    }

    public void setHomeLocation(String homeLocation) {
        this.homeLocation = homeLocation;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Reads the IsEnforce field.
     */
    public boolean isEnforce() {
        return IsEnforce;
    }

    public void setEnforce(boolean enforce) {
        IsEnforce = enforce;
    }

    public int getCustomerBatch() {
        return customerBatch;
    }

    public void setCustomerBatch(int customerBatch) {
        this.customerBatch = customerBatch;
    }

    /**
     * An integer that defaults to 25 for new objects and is parcelled right after customerBatch.
     */
    public int getAttendance_date() {
        return attendance_date;
    }

    public void setAttendance_date(int attendance_date) {
        this.attendance_date = attendance_date;
    }

    public String getProfilePicName() {
        return profilePicName;
    }

    /**
     * Stores the name as given; it is parcelled between attendance_date and accountType.
     */
    public void setProfilePicName(String profilePicName) {
        this.profilePicName = profilePicName;
    }

}
