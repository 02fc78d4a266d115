/*
 * Gson model of a generic response with four string status fields and "result" as a plain string.
 * Being Serializable, it can be put into a Bundle.
 */
package in.qlc.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponsePojo implements Serializable {

    @SerializedName("errorCode")
    @Expose
    public String errorCode;
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    @SerializedName("resultType")
    @Expose
    public String resultType;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("result")
    @Expose
    public String result;

}
