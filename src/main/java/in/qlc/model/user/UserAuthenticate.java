/*
 * A plain bean for the signed-in user's profile, settings and token, with no ORMLite or Parcel
 * support, so each field name is also its key in the stored JSON. All 26 fields have setters, but
 * nine have no getter (id, gender, latitude, longitude, imsgrRetivalPath, officelatitude,
 * officelangitude, allowEditCustLocForAll, modifiedOn). Those nine can be written yet never read
 * back through this class. Renaming any field changes its JSON key and breaks the match with the
 * writer.
 */
package in.qlc.model.user;

import in.qlc.model.Time;

/**
 * The signed-in user as kept in the "user" preference (the login reply's JSON, or its update from
 * a push). Field names must match in.qlc.DatabaseTables.User, which writes that preference.
 */
public class UserAuthenticate {

    /**
     * id and userId are separate ints, and only userId can be read back. Code needing the user's
     * id must therefore use getUserId.
     */
    private int id;
    private int userId;
    private String userFirstName;
    private String userLastName;
    private String userEmailAddress;
    private String userDesignation;
    private String mobileNo;
    private int gender;
    private int role;
    private int accountId;
    private String accountName;
    private int teamId;
    /**
     * Null until setUserToken or a JSON mapping fills it. It is written out along with every other
     * field whenever the object is serialized.
     */
    private String userToken;
    private double latitude;
    private double longitude;
    private String imsgrRetivalPath;
    /**
     * The office coordinates are doubles defaulting to 0.0. An office that was never set reads as
     * latitude 0, longitude 0 rather than as missing.
     */
    private double officelatitude;
    private double officelangitude;
    /**
     * Stored as given with no unit or range check in this class, and 0 when never set.
     */
    private int locationPollInterval;
    /**
     * allowOfflineOperation, allowTimeout and allowEditCustLocForAll are ints, not booleans, so
     * callers test them against numbers. Each is 0 when never set.
     */
    private int allowOfflineOperation;
    private int allowTimeout;
    private int allowEditCustLocForAll;
    /**
     * checkInRadius and userAccuracy are whole numbers with no unit fixed by this class, and are 0
     * when never set.
     */
    private int checkInRadius;
    private int userAccuracy;
    /**
     * False when never set, the same value as an explicit false.
     */
    private boolean geofenceFlag;
    /**
     * A Time object, so in the stored JSON it is a nested object with id and time fields rather
     * than a bare number of milliseconds.
     */
    private Time modifiedOn;

    public UserAuthenticate() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public String getUserEmailAddress() {
        return userEmailAddress;
    }

    public void setUserEmailAddress(String userEmailAddress) {
        this.userEmailAddress = userEmailAddress;
    }

    public String getUserDesignation() {
        return userDesignation;
    }

    public void setUserDesignation(String userDesignation) {
        this.userDesignation = userDesignation;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setImsgrRetivalPath(String imsgrRetivalPath) {
        this.imsgrRetivalPath = imsgrRetivalPath;
    }

    public void setOfficelatitude(double officelatitude) {
        this.officelatitude = officelatitude;
    }

    public void setOfficelangitude(double officelangitude) {
        this.officelangitude = officelangitude;
    }

    public int getLocationPollInterval() {
        return locationPollInterval;
    }

    public void setLocationPollInterval(int locationPollInterval) {
        this.locationPollInterval = locationPollInterval;
    }

    public int getAllowOfflineOperation() {
        return allowOfflineOperation;
    }

    public void setAllowOfflineOperation(int allowOfflineOperation) {
        this.allowOfflineOperation = allowOfflineOperation;
    }

    public int getAllowTimeout() {
        return allowTimeout;
    }

    public void setAllowTimeout(int allowTimeout) {
        this.allowTimeout = allowTimeout;
    }

    public void setAllowEditCustLocForAll(int allowEditCustLocForAll) {
        this.allowEditCustLocForAll = allowEditCustLocForAll;
    }

    public int getCheckInRadius() {
        return checkInRadius;
    }

    public void setCheckInRadius(int checkInRadius) {
        this.checkInRadius = checkInRadius;
    }

    public int getUserAccuracy() {
        return userAccuracy;
    }

    public void setUserAccuracy(int userAccuracy) {
        this.userAccuracy = userAccuracy;
    }

    public boolean isGeofenceFlag() {
        return geofenceFlag;
    }

    public void setGeofenceFlag(boolean geofenceFlag) {
        this.geofenceFlag = geofenceFlag;
    }

    public void setModifiedOn(Time modifiedOn) {
        this.modifiedOn = modifiedOn;
    }
}
