/*
 * A login body filled only through setters. A serializer that reads fields, such as Gson, sends
 * these field names, device_name included, as the keys, so renaming a field changes the request.
 */
package in.qlc.model.user;

/**
 * Body of the login request. userEmailAddress carries the mobile number and key the FCM token.
 */
public class UserSend {

    private String userEmailAddress;
    private String password;
    private String key;
    /**
     * Stays 0 unless setAppVersion is called, and holds only a whole-number version.
     */
    private int appVersion;
    private String deviceIMEI;
    private String device_name;

    public void setUserEmailAddress(String userEmailAddress) {
        this.userEmailAddress = userEmailAddress;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceIMEI(String deviceIMEI) {
        this.deviceIMEI = deviceIMEI;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}
