/*
 * Holds one customer record kept on the device: contact fields, a last-known coordinate pair, a
 * type and territory, sync bookkeeping, and lists of appointments and expenses attached to it.
 * Each field is read and written through plain getters and setters with no validation or copying,
 * so callers share whatever list or string they pass in. Text fields start as a single space
 * rather than null, while id and the two lists start as null until a setter runs. toString renders
 * every field, including both lists, on one line for logging.
 */
package in.qlc.model.user;

import in.qlc.model.appointment.create.AppointmentCreate;
import in.qlc.model.report.expense.CreateExpense;

import java.util.List;

public class localData {

    /**
     * Each customer text field defaults to a one-space string, so a freshly built object returns "
     * " from its getter rather than null or an empty string. Code that checks for blank values
     * must trim or compare against " ", not test for null or isEmpty.
     */
    private String customerAddress1=" ";
    private String customerEmail1=" ";
    private String customerEmail2=" ";
    private String customerEmail3=" ";
    private String customerFax1=" ";
    private String customerFax2=" ";
    private String customerLocation=" ";
    private String customerName=" ";
    private String customerPhone1=" ";
    private String customerPhone2=" ";
    private String customerPhone3=" ";
    private String customerPrintas=" ";
    private String customerState=" ";
    private String customerWebsiteUrl1=" ";
    private String customerWebsiteUrl2=" ";
    private String customerZipcode=" ";
    /**
     * Both coordinates default to 0.0 when never set, so the value alone cannot tell a real 0.0
     * position apart from one that was never recorded.
     */
    private double lasknownLangitude;
    private double lasknownLatitude;
    /**
     * Starts at 1, so a record built without calling setCustomerType reports type 1.
     */
    private int customerType=1;
    /**
     * Unlike the text fields above, id has no default and stays null until setId is called.
     */
    private String id;
    private String industry=" ";
    private boolean isHeadOffice;
    private String territory=" ";
    /**
     * Read and written through getModifiedOn and setModifiedOn, and printed as modifiedOn by
     * toString, so search for both names when tracing it. Defaults to 0 until set.
     */
    private long modifiedOnMobile=0;
    private int dbId;
    /**
     * isOffline and recordState have package access, so classes in this package can change them
     * directly without going through the setters.
     */
    boolean isOffline=false;
    int recordState=0;

    public long getModifiedOn() {
        return modifiedOnMobile;
    }

    public void setModifiedOn(long modifiedOnMobile) {
        this.modifiedOnMobile = modifiedOnMobile;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    /**
     * Both this list and expense are null until their setters run. The getters then return the
     * same list object the caller passed in, so changes made through either reference show up in
     * both.
     */
    private List<AppointmentCreate> appointments;

    public List<CreateExpense> getExpense() {
        return expense;
    }

    public void setExpense(List<CreateExpense> expense) {
        this.expense = expense;
    }

    private List<CreateExpense> expense;

    public String getCustomerAddress1() {
        return customerAddress1;
    }

    public void setCustomerAddress1(String customerAddress1) {
        this.customerAddress1 = customerAddress1;
    }

    public String getCustomerEmail1() {
        return customerEmail1;
    }

    public void setCustomerEmail1(String customerEmail1) {
        this.customerEmail1 = customerEmail1;
    }

    public String getCustomerEmail2() {
        return customerEmail2;
    }

    public void setCustomerEmail2(String customerEmail2) {
        this.customerEmail2 = customerEmail2;
    }

    public String getCustomerEmail3() {
        return customerEmail3;
    }

    public void setCustomerEmail3(String customerEmail3) {
        this.customerEmail3 = customerEmail3;
    }

    public String getCustomerFax1() {
        return customerFax1;
    }

    public void setCustomerFax1(String customerFax1) {
        this.customerFax1 = customerFax1;
    }

    public String getCustomerFax2() {
        return customerFax2;
    }

    public void setCustomerFax2(String customerFax2) {
        this.customerFax2 = customerFax2;
    }

    public String getCustomerLocation() {
        return customerLocation;
    }

    public void setCustomerLocation(String customerLocation) {
        this.customerLocation = customerLocation;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone1() {
        return customerPhone1;
    }

    public void setCustomerPhone1(String customerPhone1) {
        this.customerPhone1 = customerPhone1;
    }

    public String getCustomerPhone2() {
        return customerPhone2;
    }

    public void setCustomerPhone2(String customerPhone2) {
        this.customerPhone2 = customerPhone2;
    }

    public String getCustomerPhone3() {
        return customerPhone3;
    }

    public void setCustomerPhone3(String customerPhone3) {
        this.customerPhone3 = customerPhone3;
    }

    public String getCustomerPrintas() {
        return customerPrintas;
    }

    public void setCustomerPrintas(String customerPrintas) {
        this.customerPrintas = customerPrintas;
    }

    public String getCustomerState() {
        return customerState;
    }

    public void setCustomerState(String customerState) {
        this.customerState = customerState;
    }

    public String getCustomerWebsiteUrl1() {
        return customerWebsiteUrl1;
    }

    public void setCustomerWebsiteUrl1(String customerWebsiteUrl1) {
        this.customerWebsiteUrl1 = customerWebsiteUrl1;
    }

    public String getCustomerWebsiteUrl2() {
        return customerWebsiteUrl2;
    }

    public void setCustomerWebsiteUrl2(String customerWebsiteUrl2) {
        this.customerWebsiteUrl2 = customerWebsiteUrl2;
    }

    public String getCustomerZipcode() {
        return customerZipcode;
    }

    public void setCustomerZipcode(String customerZipcode) {
        this.customerZipcode = customerZipcode;
    }

    public double getLasknownLangitude() {
        return lasknownLangitude;
    }

    public void setLasknownLangitude(double lasknownLangitude) {
        this.lasknownLangitude = lasknownLangitude;
    }

    public double getLasknownLatitude() {
        return lasknownLatitude;
    }

    public void setLasknownLatitude(double lasknownLatitude) {
        this.lasknownLatitude = lasknownLatitude;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public boolean isHeadOffice() {
        return isHeadOffice;
    }

    /**
     * Takes headOffice and writes the isHeadOffice field, pairing with the boolean-style getter
     * isHeadOffice.
     */
    public void setHeadOffice(boolean headOffice) {
        isHeadOffice = headOffice;
    }

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public List<AppointmentCreate> getAppointments() {
        return appointments;
    }

    public void setAppointments(List<AppointmentCreate> appointments) {
        this.appointments = appointments;
    }

    /**
     * Builds one line holding every field. Text values are wrapped in single quotes, while numbers
     * and booleans are not, and each list is appended through its own toString, which prints null
     * when unset. For example, an untouched object starts with localData{customerAddress1=' ', and
     * ends with recordState=0, appointments=null, expense=null}.
     */
    @Override
    public String toString() {
        return "localData{" +
                "customerAddress1='" + customerAddress1 + '\'' +
                ", customerEmail1='" + customerEmail1 + '\'' +
                ", customerEmail2='" + customerEmail2 + '\'' +
                ", customerEmail3='" + customerEmail3 + '\'' +
                ", customerFax1='" + customerFax1 + '\'' +
                ", customerFax2='" + customerFax2 + '\'' +
                ", customerLocation='" + customerLocation + '\'' +
                ", customerName='" + customerName + '\'' +
                ", customerPhone1='" + customerPhone1 + '\'' +
                ", customerPhone2='" + customerPhone2 + '\'' +
                ", customerPhone3='" + customerPhone3 + '\'' +
                ", customerPrintas='" + customerPrintas + '\'' +
                ", customerState='" + customerState + '\'' +
                ", customerWebsiteUrl1='" + customerWebsiteUrl1 + '\'' +
                ", customerWebsiteUrl2='" + customerWebsiteUrl2 + '\'' +
                ", customerZipcode='" + customerZipcode + '\'' +
                ", lasknownLangitude=" + lasknownLangitude +
                ", lasknownLatitude=" + lasknownLatitude +
                ", customerType=" + customerType +
                ", id='" + id + '\'' +
                ", industry='" + industry + '\'' +
                ", isHeadOffice=" + isHeadOffice +
                ", territory='" + territory + '\'' +
                ", modifiedOn=" + modifiedOnMobile +
                ", dbId=" + dbId +
                ", isOffline=" + isOffline +
                ", recordState=" + recordState +
                ", appointments=" + appointments +
                ", expense=" + expense +
                '}';
    }

}
