/*
 * Holds one team member's profile, location, expense, territory and attendance details, and lets
 * them move between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * carry the same fields in one fixed order, so CREATOR can rebuild a copy from what writeToParcel
 * wrote. The reporting head and the subordinates list are set only through setters and are never
 * written to or read from the parcel, so a rebuilt copy has both null. Everything else is plain
 * getters and setters over private fields.
 */
package in.qlc.model.myteamview;

import android.os.Parcel;
import android.os.Parcelable;

import in.qlc.model.Time;
import in.qlc.model.user.UserSubordinatesModel;

import java.util.ArrayList;

public class MyTeamDetailsPOJO implements Parcelable{

    /**
     * The Parcelable contract requires this static field: the platform finds it by this exact name
     * to rebuild instances, and newArray supplies typed arrays when arrays of this class are
     * parcelled.
     */
    public static final Creator<MyTeamDetailsPOJO> CREATOR = new Creator<MyTeamDetailsPOJO>() {
        @Override
        public MyTeamDetailsPOJO createFromParcel(Parcel in) {
            return new MyTeamDetailsPOJO(in);
        }

        @Override
        public MyTeamDetailsPOJO[] newArray(int size) {
            return new MyTeamDetailsPOJO[size];
        }
    };

    /**
     * Territory names; this is the only collection field that survives parcelling.
     */
    private ArrayList<String> listUserTerritories;

    private String userRole;

    private double expenseAmount;
    private String expenseName;

    /**
     * Kept only in memory, as is subordinatesList: neither writeToParcel nor the Parcel
     * constructor touches these fields.
     */
    private UserSubordinatesModel reportingHead;

    private ArrayList<UserSubordinatesModel> subordinatesList;

    private String userDesignation;

    /**
     * Two accessor pairs, getIsInMeeting/setIsInMeeting and isInMeeting/setInMeeting, both read
     * and write this one field.
     */
    private boolean isInMeeting;
    private int userID;
    private String lastKnownLocation;
    private double lastKnownLat;
    private double lastKnownLong;

    /**
     * May be null: writeParcelable records a null marker, and readParcelable then returns null.
     */
    private Time lastKnownLocationTime;
    private String userName;
    private String userProfilePicURL;
    private String userStatus;

    private String mobileNumber;

    /**
     * Sent as its own int and not derived from subordinatesList, which is not parcelled, so
     * nothing here keeps the two in step.
     */
    private int subordinateCount;

    // these are attendance related variables

    private String punchInTime;
    /**
     * The attendance times, date and locations are plain strings, with no parsing or format check
     * in this class.
     */
    private String punchOutTime;
    private String punchDate;

    private String punchInLocation;
    private String punchOutLocation;

    /**
     * totalVisit and yetToVisit are independent ints, and no check here keeps yetToVisit within
     * totalVisit.
     */
    private int totalVisit;
    private int yetToVisit;

    /**
     * Leaves every field at its Java default (null, 0 or false) until the setters fill it.
     */
    public MyTeamDetailsPOJO() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and each read takes the
     * next slot. Reordering, adding or removing a field on one side only shifts every later value
     * into the wrong field.
     */
    public MyTeamDetailsPOJO(Parcel in) {
        // The boolean travels as one byte. For example, true is written as 1 and read back as 1 !=
        // 0, which gives true, while 0 gives false.
        isInMeeting = in.readByte() != 0;
        userID = in.readInt();
        subordinateCount = in.readInt();
        // Passing Time's own class loader lets the concrete class named in the stream be found
        // during unmarshalling.
        lastKnownLocationTime = in.readParcelable(Time.class.getClassLoader());
        lastKnownLat = in.readDouble();
        lastKnownLong = in.readDouble();
        lastKnownLocation = in.readString();
        userName = in.readString();
        userDesignation = in.readString();
        userStatus = in.readString();
        userProfilePicURL = in.readString();
        mobileNumber = in.readString();

        expenseAmount = in.readDouble();

        expenseName = in.readString();
        userRole = in.readString();

        // Returns a new ArrayList, or null when a null list was written.
        listUserTerritories = in.createStringArrayList();

        punchInTime = in.readString();
        punchOutTime = in.readString();
        punchDate = in.readString();
        punchInLocation = in.readString();
        punchOutLocation = in.readString();

        totalVisit = in.readInt();
        yetToVisit = in.readInt();

    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public double getExpenseAmount() {
        return expenseAmount;
    }

    public void setExpenseAmount(double expenseAmount) {
        this.expenseAmount = expenseAmount;
    }

    public String getExpenseName() {
        return expenseName;
    }

    public void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }

    public UserSubordinatesModel getReportingHead() {
        return reportingHead;
    }

    public void setReportingHead(UserSubordinatesModel reportingHead) {
        this.reportingHead = reportingHead;
    }

    public ArrayList<UserSubordinatesModel> getSubordinatesList() {
        return subordinatesList;
    }

    public void setSubordinatesList(ArrayList<UserSubordinatesModel> subordinatesList) {
        this.subordinatesList = subordinatesList;
    }


    public String getUserDesignation() {
        return userDesignation;
    }

    public void setUserDesignation(String userDesignation) {
        this.userDesignation = userDesignation;
    }

    /**
     * Returns the same field as isInMeeting().
     */
    public boolean getIsInMeeting() {
        return isInMeeting;
    }

    public void setIsInMeeting(boolean inMeeting) {
        isInMeeting = inMeeting;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void setLastKnownLocation(String lastKnownLocation) {
        this.lastKnownLocation = lastKnownLocation;
    }

    public double getLastKnownLat() {
        return lastKnownLat;
    }

    public void setLastKnownLat(double lastKnownLat) {
        this.lastKnownLat = lastKnownLat;
    }

    public double getLastKnownLong() {
        return lastKnownLong;
    }

    public void setLastKnownLong(double lastKnownLong) {
        this.lastKnownLong = lastKnownLong;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserProfilePicURL() {
        return userProfilePicURL;
    }

    public void setUserProfilePicURL(String userProfilePicURL) {
        this.userProfilePicURL = userProfilePicURL;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public ArrayList<String> getListUserTerritories() {
        return listUserTerritories;
    }

    public void setListUserTerritories(ArrayList<String> listUserTerritories) {
        this.listUserTerritories = listUserTerritories;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }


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

    public String getPunchDate() {
        return punchDate;
    }

    public void setPunchDate(String punchDate) {
        this.punchDate = punchDate;
    }

    public String getPunchInLocation() {
        return punchInLocation;
    }

    public void setPunchInLocation(String punchInLocation) {
        this.punchInLocation = punchInLocation;
    }

    public String getPunchOutLocation() {
        return punchOutLocation;
    }

    public void setPunchOutLocation(String punchOutLocation) {
        this.punchOutLocation = punchOutLocation;
    }

    public int getTotalVisit() {
        return totalVisit;
    }

    public void setTotalVisit(int totalVisit) {
        this.totalVisit = totalVisit;
    }

    public int getYetToVisit() {
        return yetToVisit;
    }

    public void setYetToVisit(int yetToVisit) {
        this.yetToVisit = yetToVisit;
    }

    public Time getLastKnownLocationTime() {
        return lastKnownLocationTime;
    }

    public void setLastKnownLocationTime(Time lastKnownLocationTime) {
        this.lastKnownLocationTime = lastKnownLocationTime;
    }

    public boolean isInMeeting() {
        return isInMeeting;
    }

    public void setInMeeting(boolean inMeeting) {
        isInMeeting = inMeeting;
    }

    public int getSubordinateCount() {
        return subordinateCount;
    }

    public void setSubordinateCount(int subordinateCount) {
        this.subordinateCount = subordinateCount;
    }

    /**
     * The debug text covers only id, status, name and territories; every other field is left out.
     */
    @Override
    public String toString() {

        // A null listUserTerritories, as on objects from the no-arg constructor, prints as "null".
        return "User Id: " + userID + ", User Status: " + userStatus + ", User Name: " + userName + ", " +
                "User territories: " +
                listUserTerritories;

    }


    /**
     * 0 tells the platform that the flattened form holds no file descriptors or other special
     * objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. flags is passed on to the
     * nested Time so it is written with the same options.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores 1 for true and 0 for false, matching the reader's non-zero test.
        dest.writeByte((byte) (isInMeeting ? 1 : 0));
        dest.writeInt(userID);
        dest.writeInt(subordinateCount);
        dest.writeParcelable(lastKnownLocationTime, flags);
        dest.writeDouble(lastKnownLat);
        dest.writeDouble(lastKnownLong);
        dest.writeString(lastKnownLocation);
        dest.writeString(userName);
        dest.writeString(userDesignation);
        dest.writeString(userStatus);
        dest.writeString(userProfilePicURL);
        dest.writeString(mobileNumber);
        dest.writeDouble(expenseAmount);
        dest.writeString(expenseName);
        dest.writeString(userRole);

        // A null list is written as a null marker, which createStringArrayList turns back into
        // null.
        dest.writeStringList(listUserTerritories);

        dest.writeString(punchInTime);
        dest.writeString(punchOutTime);
        dest.writeString(punchDate);

        dest.writeString(punchInLocation);
        dest.writeString(punchOutLocation);

        // The two visit counters close the stream, so they must also stay the last reads in the
        // constructor.
        dest.writeInt(totalVisit);
        dest.writeInt(yetToVisit);

    }


}
