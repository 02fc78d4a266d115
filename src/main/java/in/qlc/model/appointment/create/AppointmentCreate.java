/*
 * Stores one offline visit as an ORMLite row whose customer is a foreign object, so reading an
 * AppointmentCreate brings its Customer back filled in. All times are kept as strings and never
 * parsed here. Apart from isSynced, every field has only a getter, so the others are filled by
 * reflection, such as ORMLite's row mapping.
 */
package in.qlc.model.appointment.create;

import com.j256.ormlite.field.DatabaseField;

import in.qlc.model.customer.Customer;

/**
 * A visit created, checked in or checked out while offline, kept until it is synced. id is the
 * appointment id ("TMP..." for one made on the device); status 1 = checked in, 2 = checked out.
 */
public class AppointmentCreate {

    @DatabaseField(canBeNull = true)
    private String id;
    @DatabaseField(canBeNull = true)
    private String sdateTime;
    @DatabaseField(canBeNull = true)
    private String sendTime;
    /**
     * foreignAutoCreate inserts the Customer while the appointment is saved if that customer has
     * no row yet. foreignAutoRefresh reloads the customer's columns each time an appointment is
     * read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Customer customer;
    @DatabaseField(canBeNull = true)
    private int status;
    @DatabaseField(canBeNull = true)
    private String scheckInTime;
    @DatabaseField(canBeNull = true)
    private String scheckOutTime;
    @DatabaseField(canBeNull = true)
    private int outcome;
    /**
     * Changed only through setSynced and has no getter, so its value shows up only in the table or
     * in toString.
     */
    @DatabaseField(canBeNull = true)
    private boolean isSynced;

    public AppointmentCreate() {
    }

    public String getId() {
        return id;
    }

    public String getSdateTime() {
        return sdateTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getScheckInTime() {
        return scheckInTime;
    }

    public String getScheckOutTime() {
        return scheckOutTime;
    }

    public int getOutcome() {
        return outcome;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    @Override
    public String toString() {
        // Prints every persisted field, with customer shown through its own toString. A null
        // string field prints as 'null' inside the quotes.
        return "AppointmentCreate{" +
                "id='" + id + '\'' +
                ", sdateTime='" + sdateTime + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", customer=" + customer +
                ", status=" + status +
                ", scheckInTime='" + scheckInTime + '\'' +
                ", scheckOutTime='" + scheckOutTime + '\'' +
                ", outcome=" + outcome +
                ", isSynced=" + isSynced +
                '}';
    }
}
