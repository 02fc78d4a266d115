package in.qlc.model.user;

/**
 * Body of the home/office location update: the user, the kind of place and its position.
 */
public class UserHomeOffice {

    private int id;
    private int type;
    private double latitude;
    private double langitude;

    public UserHomeOffice() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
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
}
