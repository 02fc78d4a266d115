/*
 * Holds one record of a user's time-out interval: user and serial numbers, a date string,
 * coordinates, a location string, start and stop values, a creation string, a version code and a
 * sync status. All of these are ORMLite columns. Three more values live only in memory and in
 * parcels. Instances pass between Android components as a Parcel: writeToParcel writes every field
 * in a fixed order, and the protected constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class TimeInTimeOut implements Parcelable {

	/**
	 * Nullable string identifier kept beside the int id. Nothing in this class links the two or
	 * fills either one.
	 */
	@DatabaseField(canBeNull = true)
	private String     timeOutTempId;

	@DatabaseField(canBeNull = true)
	private int		id;

	@DatabaseField(canBeNull = true)
	private int 	userId;

	@DatabaseField(canBeNull = true)
	private String 	strTimeoutDate;

	@DatabaseField(canBeNull = true)
	private int 	serialNumber;

    /**
     * Latitude and longitude start at 0 and stay there until a caller sets them, so an object
     * saved without a fix stores 0 for both.
     */
    @DatabaseField(canBeNull = true)
    private double latitude = 0;

    @DatabaseField(canBeNull = true)
    private double longitude = 0;

    /**
     * Starts as an empty string rather than null, so a fresh object's getter returns non-null.
     */
    @DatabaseField(canBeNull = true)
    private String location = "";

    /**
     * Both start at 0. This class never computes or checks them, and stopTimeout is not required
     * to be later than startTimeout.
     */
    @DatabaseField(canBeNull = true)
    private long startTimeout = 0;

    @DatabaseField(canBeNull = true)
    private long stopTimeout = 0;

    /**
     * Starts as the string "0", not null. Any caller that parses it must accept that value.
     */
    @DatabaseField(canBeNull = true)
    private String     createdOn = "0";

	@DatabaseField(canBeNull = true)
	private int versionCode;

	@DatabaseField(canBeNull = true)
	private int 	syncStatus;

	private  String strIntervalTime;
	private  String totalIntervalTime;
	private  int status = 0;



	/**
	 * ORMLite builds row objects through this no-argument constructor, so it must stay. Field
	 * initialisers still apply here, so location is "" and createdOn is "0".
	 */
	public TimeInTimeOut() {
	}

	/**
	 * Reads the sixteen values in exactly the order writeToParcel writes them. If a new int were
	 * written after id but read after userId, the two values would land in the wrong fields, and
	 * the types would fall out of step for everything after them.
	 */
	protected TimeInTimeOut(Parcel in) {
		timeOutTempId = in.readString();
		id = in.readInt();
		userId = in.readInt();
		strTimeoutDate = in.readString();
		serialNumber = in.readInt();
		latitude = in.readDouble();
		longitude = in.readDouble();
		location = in.readString();
		startTimeout = in.readLong();
		stopTimeout = in.readLong();
		createdOn = in.readString();
		versionCode = in.readInt();
		syncStatus	= in.readInt();
		strIntervalTime = in.readString();
		totalIntervalTime = in.readString();
		status	= in.readInt();
	}


	public String getTimeOutTempId() {
		return timeOutTempId;
	}

	public void setTimeOutTempId(String timeOutTempId) {
		this.timeOutTempId = timeOutTempId;
	}

	public int getId() {
		return id;
	}

	public void setId(int timeOutId) {
		this.id = timeOutId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getStrTimeoutDate() {
		return strTimeoutDate;
	}

	public void setStrTimeoutDate(String strTimeoutDate) {
		this.strTimeoutDate = strTimeoutDate;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getStartTimeout() {
		return startTimeout;
	}

	public void setStartTimeout(long startTimeout) {
		this.startTimeout = startTimeout;
	}

	public long getStopTimeout() {
		return stopTimeout;
	}

	public void setStopTimeout(long stopTimeout) {
		this.stopTimeout = stopTimeout;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getStrIntervalTime() {
		return strIntervalTime;
	}

	public void setStrIntervalTime(String strIntervalTime) {
		this.strIntervalTime = strIntervalTime;
	}

	public String getTotalIntervalTime() {
		return totalIntervalTime;
	}

	public void setTotalIntervalTime(String totalIntervalTime) {
		this.totalIntervalTime = totalIntervalTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Android calls createFromParcel to rebuild an object from a parcel. newArray only allocates
	 * an array whose slots are all null.
	 */
	public static final Creator<TimeInTimeOut> CREATOR = new Creator<TimeInTimeOut>() {
		@Override
		public TimeInTimeOut createFromParcel(Parcel in) {
			return new TimeInTimeOut(in);
		}

		@Override
		public TimeInTimeOut[] newArray(int size) {
			return new TimeInTimeOut[size];
		}
	};

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 6 strings, 6 ints, 2 doubles and 2 longs, 16 values in all. The order must stay
	 * identical to the Parcel constructor. Null strings are accepted and come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(timeOutTempId);
		dest.writeInt(id);
		dest.writeInt(userId);
		dest.writeString(strTimeoutDate);
		dest.writeInt(serialNumber);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(location);
		dest.writeLong(startTimeout);
		dest.writeLong(stopTimeout);
		dest.writeString(createdOn);
		dest.writeInt(versionCode);
		dest.writeInt(syncStatus);
		dest.writeString(strIntervalTime);
		dest.writeString(totalIntervalTime);
		dest.writeInt(status);
	}
}
