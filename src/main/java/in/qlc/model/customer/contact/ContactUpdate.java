/*
 * Mirrors the editable fields of CustomerContact with one setter per field and no getters.
 * customerId is a String here while CustomerContact keeps it as an int, so copying between them
 * needs a conversion. Unset strings stay null and an unset id stays 0.
 */
package in.qlc.model.customer.contact;

/**
 * The edited fields of a customer contact.
 */
public class ContactUpdate {

    private int id;
    private String customerId;
    private String tempCustomerId;
    private String firstName;
    private String middleName;
    private String lastName;
    private String mobile1;
    private String mobile2;
    private String phone1;
    private String phone2;
    private String phone3;
    private String email1;
    private String email2;
    /**
     * Has no matching field in CustomerContact, so copying a stored contact field by field leaves
     * this null unless it is set separately.
     */
    private String contactImageURL;

    public void setId(int id) {
        this.id = id;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setTempCustomerId(String tempCustomerId) {
        this.tempCustomerId = tempCustomerId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public void setEmail1(String email1) {
        this.email1 = email1;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public void setContactImageURL(String contactImageURL) {
        this.contactImageURL = contactImageURL;
    }
}
