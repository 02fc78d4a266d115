/*
 * ORMLite table model for one captured location sample. It stores coordinates and accuracy,
 * customer match data, travel and distance figures, device details, and send bookkeeping such as
 * apiResult, AttemptCount and postdatetime. Each row gets its own generated key in SendLocationId,
 * separate from the required id column. Fields are read and written only through plain accessors
 * with no checks or conversions, and several carry both a Java initializer and an ORMLite
 * defaultValue.
 */
package in.qlc.model;

import com.j256.ormlite.field.DatabaseField;

public class SendLocation {

    /**
     * The database assigns this key when the row is created, and ORMLite writes the new value back
     * into the object.
     */
    @DatabaseField(generatedId = true)
    private int SendLocationId;

    /**
     * canBeNull = false makes this column required. It is a separate value from the generated
     * SendLocationId, and since nothing here fills it, it holds 0 unless setId is called.
     */
    @DatabaseField(canBeNull = false)
    private int id;



    //GPS
    @DatabaseField(canBeNull = true)
    private String lastKnownLocation;


    @DatabaseField(canBeNull = true)
    private double latitude;

    @DatabaseField(canBeNull = true)
    private double langitude;

    /**
     * The customer match is kept twice, as the string "false" and as the int 0 in
     * isCustomerLocationInt. Each setter changes only its own field, and nothing here keeps the
     * two in step.
     */
    @DatabaseField(canBeNull = true)
    private String isCustomerLocation ="false";

    @DatabaseField(canBeNull = true)
    private int isCustomerLocationInt=0;

    @DatabaseField(canBeNull = true)
    private String customerName ="";

    @DatabaseField(canBeNull = true)
    private String customerId ="";

    @DatabaseField(canBeNull = true)
    private String locationIdentifier ="";

    @DatabaseField(canBeNull = true)
    private String createdOn ="";

    @DatabaseField(canBeNull = true)
    private int sourceValue =0;

    @DatabaseField(canBeNull = true)
    private double travelDistance;

    @DatabaseField(canBeNull = true)
    private int versionCode;

    /**
     * apiResult and AttemptCount both start at 0 and change only through their setters; this class
     * never increments AttemptCount itself.
     */
    @DatabaseField(canBeNull = true)
    private int apiResult =0;

    @DatabaseField(canBeNull = true)
    private int AttemptCount =0;

    /**
     * accuracy and postdatetime default to 0, so an unset reading is stored as 0 rather than left
     * empty.
     */
    @DatabaseField(canBeNull = true)
    private float accuracy =0;

    @DatabaseField(canBeNull = true)
    private long postdatetime =0;

    /**
     * defaultValue sets the column default that ORMLite uses when it creates the table, and the
     * Java initializer gives objects built in code the same 0.
     */
    @DatabaseField( defaultValue = "0")
    private int isShowIntoReports = 0;

    /**
     * These string columns default to an empty string in the table. The Java fields have no
     * initializer, though, so a SendLocation built in code holds null in them until they are set.
     */
    @DatabaseField(canBeNull = true, defaultValue = "")
    private String battery_Percentage;

    @DatabaseField(canBeNull = true, defaultValue = "")
    private String isGPS;

    @DatabaseField(canBeNull = true, defaultValue = "")
    private String network_type;

    @DatabaseField(canBeNull = true, defaultValue = "")
    private String app_version;

    /**
     * Both distances start at 0.0 in Java and default to 0 as columns.
     */
    @DatabaseField(defaultValue = "0")
    private double distanceFromLastPunchIn=0.0;

    @DatabaseField(defaultValue = "0")
    private double distanceFromLastCheckIn=0.0;

    /**
     * Set both as a column default and as a Java initializer, so it reads "Android" unless
     * setoS_Version replaces it.
     */
    @DatabaseField(canBeNull = true, defaultValue = "Android")
    private String oS_Version="Android";

    @DatabaseField(canBeNull = true, defaultValue = "")
    private String device_Name;

    @DatabaseField(canBeNull = true, defaultValue = "")
    private String isMockLocation;

    public int getIsShowIntoReports() {
        return isShowIntoReports;
    }

    public void setIsShowIntoReports(int isShowIntoReports) {
        this.isShowIntoReports = isShowIntoReports;
    }

    public String getBattery_Percentage() {
        return battery_Percentage;
    }

    public void setBattery_Percentage(String battery_Percentage) {
        this.battery_Percentage = battery_Percentage;
    }

    public String getIsGPS() {
        return isGPS;
    }

    public void setIsGPS(String isGPS) {
        this.isGPS = isGPS;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getoS_Version() {
        return oS_Version;
    }

    public void setoS_Version(String oS_Version) {
        this.oS_Version = oS_Version;
    }

    public String getDevice_Name() {
        return device_Name;
    }

    public void setDevice_Name(String device_Name) {
        this.device_Name = device_Name;
    }

    public String getIsMockLocation() {
        return isMockLocation;
    }

    public void setIsMockLocation(String isMockLocation) {
        this.isMockLocation = isMockLocation;
    }

    public int getSendLocationId() {
        return SendLocationId;
    }

    public void setSendLocationId(int sendLocationId) {
        this.SendLocationId = sendLocationId;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public int getAttemptCount() {
        return AttemptCount;
    }

    /**
     * The field is assigned without "this." because the parameter name differs in case from
     * AttemptCount, so there is no shadowing.
     */
    public void setAttemptCount(int attemptCount) {
        AttemptCount = attemptCount;
    }

    public int getApiResult() {
        return apiResult;
    }

    public void setApiResult(int apiResult) {
        this.apiResult = apiResult;
    }

    public long getPostdatetime() {
        return postdatetime;
    }

    public void setPostdatetime(long postdatetime) {
        this.postdatetime = postdatetime;
    }

    public double getDistanceFromLastPunchIn() {
        return distanceFromLastPunchIn;
    }

    public void setDistanceFromLastPunchIn(double distanceFromLastPunchIn) {
        this.distanceFromLastPunchIn = distanceFromLastPunchIn;
    }

    public double getDistanceFromLastCheckIn() {
        return distanceFromLastCheckIn;
    }

    public void setDistanceFromLastCheckIn(double distanceFromLastCheckIn) {
        this.distanceFromLastCheckIn = distanceFromLastCheckIn;
    }

    /**
     * Covers most stored fields but leaves out accuracy, isShowIntoReports and todaysDate.
     */
    @Override
    public String toString() {
        return "SendLocation [id=" + id + ", lastKnownLocation=" + lastKnownLocation + ", latitude=" + latitude
                + ", langitude=" + langitude + ", isCustomerLocation=" + isCustomerLocation + ", isCustomerLocationInt=" + isCustomerLocationInt
                + ", customerName="	+ customerName + ", customerId=" + customerId + ", locationIdentifier=" + locationIdentifier+ ", createdOn=" + createdOn
                + ", SendLocationId=" + SendLocationId + ", SourceValue=" + sourceValue + ", travelDistance= " + travelDistance+", versionCode= "+versionCode+", apiResult="
                +apiResult+", AttemptCount="+AttemptCount+", postdatetime="+postdatetime+", battery_Percentage="+battery_Percentage+ ", isGPS="
                +isGPS+", network_type="+network_type+", app_version="+app_version+", distanceFromLastPunchIn="+distanceFromLastPunchIn+", distanceFromLastCheckIn="
                +distanceFromLastCheckIn+", oS_Version="+oS_Version+", device_Name="+device_Name+"" + ", isMockLocation="+isMockLocation+"]";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastKnownLocation() {
        return lastKnownLocation;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setLastKnownLocation(String lastKnownLocation) {
        this.lastKnownLocation = lastKnownLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLangitude() {
        return langitude;
    }

    public void setLangitude(double langitude) {
        this.langitude = langitude;
    }

    public int getSourceValue() {
        return sourceValue;
    }

    public void setSourceValue(int sourceValue) {
        this.sourceValue = sourceValue;
    }

    public double getTravelDistance() {
        return travelDistance;
    }

    public void setTravelDistance(double travelDistance) {
        this.travelDistance = travelDistance;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getIsCustomerLocation() {
        return isCustomerLocation;
    }

    public void setIsCustomerLocation(String isCustomerLocation) {
        this.isCustomerLocation = isCustomerLocation;
    }

    
    /**
     * Declared after the accessors above but mapped like every other annotated field. It starts as
     * an empty string in Java and also has "" as its column default.
     */
    @DatabaseField(canBeNull = true, defaultValue = "")
    private String todaysDate="";

    public String getTodaysDate() {
        return todaysDate;
    }

    public void setTodaysDate(String todaysDate) {
        this.todaysDate = todaysDate;
    }

    /**
     * Returns only the int form of the customer match; it is not derived from
     * getIsCustomerLocation.
     */
    public int getIsCustomerLocationInt() {
        return isCustomerLocationInt;
    }

    public void setIsCustomerLocationInt(int isCustomerLocationInt) {
        this.isCustomerLocationInt = isCustomerLocationInt;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getLocationIdentifier() {
        return locationIdentifier;
    }

    public void setLocationIdentifier(String locationIdentifier) {
        this.locationIdentifier = locationIdentifier;
    }


}
