/*
 * Holds a team member's detailed view: identity and role, last known and punch coordinates,
 * attendance strings, customer, visit and expense figures, and a list of per-day visit graph
 * points. As a Parcelable, its Parcel constructor and writeToParcel carry a subset of these fields
 * in one shared order, and CREATOR rebuilds copies from that stream. Fields outside the subset are
 * set only through setters and come back at their declared initial values after parcelling. These
 * include the meeting flag, visit counts, customer name and identifier, expense figures and graph
 * list.
 */
package in.qlc.model.myteamview;

import android.os.Parcel;
import android.os.Parcelable;

import in.qlc.model.Time;

import java.util.ArrayList;
import java.util.Date;

public class MyTeamUserDetailsPOJO implements Parcelable{
    /**
     * Starts at 0 on objects from the no-arg constructor; the Parcel constructor overwrites it
     * with the second int in the stream.
     */
    private int attendanceId = 0;

    private int userId;
    private double lastKnownLat;
    private double lastKnownLong;
    private Time lastKnownLocationTime;

    private String userName;
    private String userRole;
    private String usersCurrencyPrefrence;
    private String userProfilePic;
    private String userStatus;
    private String userContactNumber;
    private String checkedInCustomerName;

    private String punch_in_time;
    private String punch_out_time;
    private double punchLatitude;
    /**
     * Parcelled as a double right after punchLatitude, and both come after the customer
     * coordinates.
     */
    private double punchLangitude;

    private String punchDate;
    private String punchInLocation;
    private String punchOutLocation;

    /**
     * Starts as an empty string rather than null on objects built directly. After parcelling it
     * holds whatever was written, which is null if it was set to null.
     */
    private String last_known_location="";

    private int completedVisit;
    private int totalVisit;

    private String customerName;
    private String customerLocationIdentifier;

    /**
     * expenseName and lastExpenseCurrency start empty rather than null. Neither is parcelled, and
     * field initializers run before the Parcel constructor body, so a rebuilt copy also holds
     * empty strings here.
     */
    private String expenseName="";
    private double expenseAmount;
    private double totalAmount;
    private String lastExpenseCurrency="";

    /**
     * Per-day points for a visit graph, kept only in memory and never parcelled.
     */
    private ArrayList<MyTeamVisitGraphPOJO> myTeamVisitGraphDataList;

    /**
     * Leaves fields at their declared initial values: attendanceId is 0, last_known_location,
     * expenseName and lastExpenseCurrency are empty strings, and the rest are null, 0 or false.
     */
    public MyTeamUserDetailsPOJO() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, six doubles, the Time, then the
     * strings. Changing one side without the other shifts every later value into the wrong field.
     */
    public MyTeamUserDetailsPOJO(Parcel in) {
        userId = in.readInt();
        attendanceId = in.readInt();
        lastKnownLat = in.readDouble();
        lastKnownLong = in.readDouble();
        // customerLat and customerLong are declared further down the class; where a field is
        // declared does not matter here, only this read order does.
        customerLat = in.readDouble();
        customerLong = in.readDouble();
        punchLatitude = in.readDouble();
        punchLangitude = in.readDouble();

        // Reading with Time's class loader lets the concrete class named in the stream resolve; a
        // null Time written earlier comes back as null.
        lastKnownLocationTime = in.readParcelable(Time.class.getClassLoader());

        userName = in.readString();


        userRole = in.readString();
        usersCurrencyPrefrence = in.readString();
        designation = in.readString();
        userProfilePic = in.readString();
        userStatus = in.readString();

        userContactNumber = in.readString();
        checkedInCustomerName = in.readString();

        punch_in_time = in.readString();
        punch_out_time = in.readString();
        punchDate = in.readString();
        punchInLocation = in.readString();
        punchOutLocation = in.readString();

        last_known_location = in.readString();


        // customerAddress closes the stream, so it must also stay the last write in writeToParcel.
        customerAddress = in.readString();
    }

    /**
     * The platform looks up this exact static name to rebuild instances and typed arrays.
     */
    public static final Creator<MyTeamUserDetailsPOJO> CREATOR = new Creator<MyTeamUserDetailsPOJO>() {
        @Override
        public MyTeamUserDetailsPOJO createFromParcel(Parcel in) {
            return new MyTeamUserDetailsPOJO(in);
        }

        @Override
        public MyTeamUserDetailsPOJO[] newArray(int size) {
            return new MyTeamUserDetailsPOJO[size];
        }
    };

    /**
     * Example: userId 5, userName X, userRole R and no picture give User Id: 5, User name: X, User
     * Role: R, User profile pic: null.
     */
    @Override
    public String toString() {

        return "User Id: " + userId + ", User name: " + userName + ", User Role: " + userRole + ", " +
                "User profile pic: " +
                userProfilePic;

    }

    /**
     * 0 declares that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor's read order, and flags is forwarded to the nested Time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // userId goes first and attendanceId second, matching the reads. Both are ints, so
        // swapping one side would silently swap the two ids.
        dest.writeInt(userId);
        dest.writeInt(attendanceId);
        dest.writeDouble(lastKnownLat);
        dest.writeDouble(lastKnownLong);
        dest.writeDouble(customerLat);
        dest.writeDouble(customerLong);
        dest.writeDouble(punchLatitude);
        dest.writeDouble(punchLangitude);
        dest.writeParcelable(lastKnownLocationTime, flags);
        dest.writeString(userName);
        dest.writeString(userRole);
        dest.writeString(usersCurrencyPrefrence);
        dest.writeString(designation);
        dest.writeString(userProfilePic);
        dest.writeString(userStatus);
        dest.writeString(userContactNumber);
        dest.writeString(checkedInCustomerName);

        dest.writeString(punch_in_time);
        dest.writeString(punch_out_time);

        dest.writeString(punchDate);
        dest.writeString(punchInLocation);
        dest.writeString(punchOutLocation);
        dest.writeString(last_known_location);

        dest.writeString(customerAddress);
    }


    private String designation;
    private double customerLat;
    private double customerLong;
    private String customerAddress;

    /**
     * isInMeeting is not parcelled, so a copy rebuilt from a Parcel always returns false here.
     */
    public boolean getIsInMeeting() {
        return isInMeeting;
    }

    public void setIsInMeeting(boolean inMeeting) {
        isInMeeting = inMeeting;
    }

    private boolean isInMeeting;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(int attendanceId) {
        this.attendanceId = attendanceId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUsersCurrencyPrefrence() {
        return usersCurrencyPrefrence;
    }

    public void setUsersCurrencyPrefrence(String usersCurrencyPrefrence) {
        this.usersCurrencyPrefrence = usersCurrencyPrefrence;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserContactNumber() {
        return userContactNumber;
    }

    public void setUserContactNumber(String userContactNumber) {
        this.userContactNumber = userContactNumber;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    public void setUserProfilePic(String userProfilePic) {
        this.userProfilePic = userProfilePic;
    }

    public String getCheckedInCustomerName() {
        return checkedInCustomerName;
    }

    public void setCheckedInCustomerName(String checkedInCustomerName) {
        this.checkedInCustomerName = checkedInCustomerName;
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


    public double getCustomerLat() {
        return customerLat;
    }

    public void setCustomerLat(double customerLat) {
        this.customerLat = customerLat;
    }

    public double getCustomerLong() {
        return customerLong;
    }

    public void setCustomerLong(double customerLong) {
        this.customerLong = customerLong;
    }

    public void setLast_known_location(String last_known_location) {
        this.last_known_location = last_known_location;
    }

    public double getPunchLatitude() {
        return punchLatitude;
    }

    public void setPunchLatitude(double punchLatitude) {
        this.punchLatitude = punchLatitude;
    }

    public double getPunchLangitude() {
        return punchLangitude;
    }

    public void setPunchLangitude(double punchLangitude) {
        this.punchLangitude = punchLangitude;
    }

    public void setPunch_in_time(String punch_in_time) {
        this.punch_in_time = punch_in_time;
    }

    public void setPunch_out_time(String punch_out_time) {
        this.punch_out_time = punch_out_time;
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

    public String getLast_known_location() {
        return last_known_location;
    }

    public Time getLastKnownLocationTime() {
        return lastKnownLocationTime;
    }

    public void setLastKnownLocationTime(Time lastKnownLocationTime) {
        this.lastKnownLocationTime = lastKnownLocationTime;
    }

    public String getPunch_in_time() {
        return punch_in_time;
    }

    public String getPunch_out_time() {
        return punch_out_time;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }


    /**
     * Not parcelled; a copy rebuilt from a Parcel reads 0 here.
     */
    public int getCompletedVisit() {
        return completedVisit;
    }

    public void setCompletedVisit(int completedVisit) {
        this.completedVisit = completedVisit;
    }

    public int getTotalVisit() {
        return totalVisit;
    }

    public void setTotalVisit(int totalVisit) {
        this.totalVisit = totalVisit;
    }


    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerLocationIdentifier() {
        return customerLocationIdentifier;
    }

    public void setCustomerLocationIdentifier(String customerLocationIdentifier) {
        this.customerLocationIdentifier = customerLocationIdentifier;
    }

    public String getExpenseName() {
        return expenseName;
    }

    public void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }

    public double getExpenseAmount() {
        return expenseAmount;
    }

    public void setExpenseAmount(double expenseAmount) {
        this.expenseAmount = expenseAmount;
    }

    /**
     * totalAmount is not parcelled either, and reads 0.0 after rebuilding.
     */
    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getLastExpenseCurrency() {
        return lastExpenseCurrency;
    }

    public void setLastExpenseCurrency(String lastExpenseCurrency) {
        this.lastExpenseCurrency = lastExpenseCurrency;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getMyTeamVisitGraphData.
     */
    public void setMyTeamVisitGraphData(ArrayList<MyTeamVisitGraphPOJO> myTeamVisitGraphDataList) {
        this.myTeamVisitGraphDataList = myTeamVisitGraphDataList;
    }

    public ArrayList<MyTeamVisitGraphPOJO> getMyTeamVisitGraphData() {
        return this.myTeamVisitGraphDataList;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing MyTeamUserDetailsPOJO and is
     * created as outer.new MyTeamVisitGraphPOJO(). Each instance holds one graph point: a travel
     * distance, a date and a visit count.
     */
    public class MyTeamVisitGraphPOJO{
        private  double trevel_dist;
        /**
         * Date is mutable and is stored by reference, so changing the passed Date afterwards also
         * changes this point.
         */
        private Date date;


        private int visitCount;

        public double getTrevel_dist(){
            return trevel_dist;
        }
        public void setTrevel_dist(double trevel_dist){
            this.trevel_dist = trevel_dist;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public Date getDate() {
            return date;
        }

        public void setVisitCount(int countVisitNum) {
            this.visitCount = countVisitNum;
        }

        public int getVisitCount() {
            return visitCount;
        }


    }
}
