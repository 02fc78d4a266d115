package in.qlc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope of the whitelist-instructions call; result is left untyped.
 */
public class Instructions {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("result")
    @Expose
    private Object result;

    public String getStatus() {
        return status;
    }

    public Object getResult() {
        return result;
    }
}
