/*
 * Event record with public fields and no accessors, filled and read directly. The latitude and
 * longitude fields are doubles that default to 0.0, and every other field, timestamp included, is
 * a String.
 */
package in.qlc.model;

public class EventPojo {
    public String AccountName;
    public String email;
    public String fcmToken;
    public String userRole;
    public String formAction;
    public String formName;
    public String industry;
    public double latitude;
    public String locationChanged;
    public double longitude;
    public String mobileNumber;
    public String purpose;
    public String status;
    public String territory;
    public String timestamp;
    public String userid;
}
