/*
 * Persistence model for one punch-in record, mapped to a table by ORMLite through its
 * @DatabaseField annotations. It keeps the punch date and time as strings, the punch-in and
 * punch-out places with their coordinates and a reason string for each side, and versionCode,
 * timeZoneOffset, apiResult, id and an autoPunchOut flag. It also links to a User row. The class
 * only stores values, and every accessor reads or writes its field directly.
 */
package in.qlc.model;

import com.j256.ormlite.field.DatabaseField;

import in.qlc.DatabaseTables.User;

public class PunchIn {

    @DatabaseField(canBeNull = true)
    private String sdate;

    @DatabaseField(canBeNull = true)
    private String spunchInTime;

    /**
     * The location texts and reason strings start as empty strings and the coordinates as 0.0. A
     * record saved before its punch-out side is filled therefore carries these defaults, not null.
     */
    @DatabaseField(canBeNull = true)
    private String punchInLocation = "";

    @DatabaseField(canBeNull = true)
    private double punchInLatitude = 0.0;

    @DatabaseField(canBeNull = true)
    private double punchInLangitude = 0.0;

    @DatabaseField(canBeNull = true)
    private String punchOutLocation = "";

    @DatabaseField(canBeNull = true)
    private double punchOutLatitude = 0.0;

    @DatabaseField(canBeNull = true)
    private double punchOutLagitude = 0.0;

    @DatabaseField(canBeNull = true)
    private String punchInLocationNotFoundReason = "";

    @DatabaseField(canBeNull = true)
    private String punchOutLocationNotFoundReason = "";

    @DatabaseField(canBeNull = true)
    private int versionCode;

    @DatabaseField(canBeNull = true)
    private int timeZoneOffset;


    /**
     * Starts at 0 and changes only through setApiResult; nothing in this class reads or sets it
     * otherwise.
     */
    @DatabaseField(canBeNull = true)
    private int apiResult;


    /**
     * Starts at 0. It is not marked as an ORMLite id or generatedId, so the database does not
     * assign it and it changes only through setId.
     */
    @DatabaseField(canBeNull = true)
    private int id=0;


    /**
     * Defaults to false and becomes true only through setAutoPunchOut.
     */
    @DatabaseField(canBeNull = true)
    private boolean autoPunchOut=false;

    public boolean isAutoPunchOut() {
        return autoPunchOut;
    }

    public void setAutoPunchOut(boolean autoPunchOut) {
        this.autoPunchOut = autoPunchOut;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the offset exactly as stored; no unit conversion happens here.
     */
    public int gettimeZoneOffset() {
        return timeZoneOffset;
    }

    public void settimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getApiResult() {
        return apiResult;
    }

    public void setApiResult(int apiResult) {
        this.apiResult = apiResult;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * With foreign = true, ORMLite stores only the User's id in this table. A PunchIn read back
     * holds a User object with just that id filled unless that object is refreshed from the User
     * table.
     */
    @DatabaseField(foreign = true)
    private User user;

    public String getPunchInLocation() {
        return punchInLocation;
    }

    public void setPunchInLocation(String punchInLocation) {
        this.punchInLocation = punchInLocation;
    }

    public double getPunchInLatitude() {
        return punchInLatitude;
    }

    public void setPunchInLatitude(double punchInLatitude) {
        this.punchInLatitude = punchInLatitude;
    }

    public double getPunchInLangitude() {
        return punchInLangitude;
    }

    public void setPunchInLangitude(double punchInLangitude) {
        this.punchInLangitude = punchInLangitude;
    }

    public String getPunchOutLocation() {
        return punchOutLocation;
    }

    public void setPunchOutLocation(String punchOutLocation) {
        this.punchOutLocation = punchOutLocation;
    }

    public double getPunchOutLatitude() {
        return punchOutLatitude;
    }

    public void setPunchOutLatitude(double punchOutLatitude) {
        this.punchOutLatitude = punchOutLatitude;
    }

    public double getPunchOutLagitude() {
        return punchOutLagitude;
    }

    public void setPunchOutLagitude(double punchOutLagitude) {
        this.punchOutLagitude = punchOutLagitude;
    }

    public String getPunchInLocationNotFoundReason() {
        return punchInLocationNotFoundReason;
    }

    public void setPunchInLocationNotFoundReason(String punchInLocationNotFoundReason) {
        this.punchInLocationNotFoundReason = punchInLocationNotFoundReason;
    }

    public String getPunchOutLocationNotFoundReason() {
        return punchOutLocationNotFoundReason;
    }

    public void setPunchOutLocationNotFoundReason(String punchOutLocationNotFoundReason) {
        this.punchOutLocationNotFoundReason = punchOutLocationNotFoundReason;
    }

    /**
     * Lists every persisted field. The User is printed through its own toString, and
     * timeZoneOffset is quoted like the string fields.
     */
    @Override
    public String toString() {
        return "PunchIn{" +
                "user=" + user +
                ", punchInLocation='" + punchInLocation + '\'' +
                ", punchInLatitude=" + punchInLatitude +
                ", punchInLangitude=" + punchInLangitude +
                ", punchOutLocation='" + punchOutLocation + '\'' +
                ", punchOutLatitude=" + punchOutLatitude +
                ", punchOutLagitude=" + punchOutLagitude +
                ", punchInLocationNotFoundReason='" + punchInLocationNotFoundReason + '\'' +
                ", punchOutLocationNotFoundReason='" + punchOutLocationNotFoundReason + '\'' +
                ", sdate='" + sdate + '\'' +
                ", spunchInTime='" + spunchInTime + '\'' +
                ", timeZoneOffset='" + timeZoneOffset + '\'' +
                ", apiResult=" + apiResult +
                ", versionCode=" + versionCode +
                ", id=" + id +
                ", autoPunchOut=" + autoPunchOut +
                '}';
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getSpunchInTime() {
        return spunchInTime;
    }

    public void setSpunchInTime(String spunchInTime) {
        this.spunchInTime = spunchInTime;
    }
}
