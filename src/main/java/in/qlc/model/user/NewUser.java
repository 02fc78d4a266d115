package in.qlc.model.user;

/**
 * Body of the password reset. Sent through RestTemplate, whose Jackson converter reads the getters.
 */
public class NewUser {

    private String emailId;
    private String newPassword;
    private String confirmPassword;

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
