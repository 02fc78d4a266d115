/*
 * Top-level reply model. Gson maps the four JSON keys onto fields that have getters and no
 * setters.
 */
package in.qlc.model.OfflineAllModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's reply envelope; result is left untyped and re-read with Gson by the caller.
 */
public class Result {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;
    /**
     * Read as it arrives and never checked here against what result actually holds.
     */
    @SerializedName("resultType")
    @Expose
    private String resultType;
    /**
     * With Gson, a JSON object here becomes a map, an array becomes a list, and every number
     * becomes a Double, so 5 reads back as 5.0.
     */
    @SerializedName("result")
    @Expose
    private Object result;

    public String getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResultType() {
        return resultType;
    }

    public Object getResult() {
        return result;
    }

    @Override
    public String toString() {
        // The untyped result prints through the toString of whatever map or list Gson built.
        return "Result{" +
                "status='" + status + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", resultType='" + resultType + '\'' +
                ", result=" + result +
                '}';
    }
}
