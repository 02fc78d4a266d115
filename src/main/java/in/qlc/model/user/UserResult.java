/*
 * Holds the four fields of a server reply. Gson fills them by the names in @SerializedName, and
 * @JsonIgnoreProperties lets Jackson skip any reply key that has no field here instead of failing.
 */
package in.qlc.model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's reply envelope, read with Gson and with RestTemplate's Jackson converter. result is
 * left untyped; callers re-read it with Gson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserResult {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;
    @SerializedName("resultType")
    @Expose
    private String resultType;
    /**
     * Whichever parser fills it leaves plain maps, lists, strings, numbers or booleans, so a
     * reader must convert it before use.
     */
    @SerializedName("result")
    @Expose
    private Object result;

    /**
     * Jackson needs this no-argument constructor to create the object before it fills the fields.
     */
    public UserResult() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getResultType() {
        return resultType;
    }

    public Object getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Prints result through its own toString, so a map reply shows as its key and value text.
        return "UserResult{" +
                "status='" + status + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", resultType='" + resultType + '\'' +
                ", result=" + result +
                '}';
    }
}
