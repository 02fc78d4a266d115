/*
 * Gson model of an image upload response: the status and error fields as strings, plus a list of
 * image name pairs under "result".
 */
package in.qlc.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageResponsePojo {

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
    /**
     * Stays null when the JSON has no "result" key.
     */
    @SerializedName("result")
    @Expose
    public List<Result> result = null;

    public class Result {

        @SerializedName("imageName")
        @Expose
        public String imageName;
        @SerializedName("imageFileName")
        @Expose
        public String imageFileName;

    }

}
