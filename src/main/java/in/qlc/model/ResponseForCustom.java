/*
 * Gson model for a server reply that carries custom form field definitions. The top-level fields
 * hold status and error data, and result holds one Result per field. Each @SerializedName gives
 * the exact JSON key, so renaming a Java field does not change the mapping.
 */
package in.qlc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseForCustom {

    @SerializedName("errorCode")
    @Expose
    public String errorCode;
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("resultType")
    @Expose
    public String resultType;
    /**
     * Stays null when the JSON has no result key.
     */
    @SerializedName("result")
    @Expose
    public List<Result> result = null;


    /**
     * Boxed Integer fields stay null when their key is missing from the JSON, while record_state
     * is a primitive int and reads 0 instead.
     */
    public class Result {

        @SerializedName("fieldId")
        @Expose
        public Integer fieldId;
        /**
         * Maps the JSON key form_id_fk onto the differently named formIdFk.
         */
        @SerializedName("form_id_fk")
        @Expose
        public Integer formIdFk;
        @SerializedName("fieldOrder")
        @Expose
        public Integer fieldOrder;
        @SerializedName("fieldType")
        @Expose
        public String fieldType;
        @SerializedName("labelName")
        @Expose
        public String labelName;
        @SerializedName("mandField")
        @Expose
        public Integer mandField;
        @SerializedName("option")
        @Expose
        public String option;
        @SerializedName("placeHolder")
        @Expose
        public String placeHolder;
        @SerializedName("editField")
        @Expose
        public Integer editField;
        @SerializedName("geoTagEnable")
        @Expose
        public Integer geoTagEnable;
        @SerializedName("imageCaptionEnable")
        @Expose
        public Integer imageCaptionEnable;
        @SerializedName("lookuptype")
        @Expose
        public String lookuptype;
        @SerializedName("listIdFK")
        @Expose
        public Integer listIdFK;
        @SerializedName("listName")
        @Expose
        public String listName;
        @SerializedName("listType")
        @Expose
        public String listType;
        @SerializedName("predefined_option_list")
        @Expose
        public String predefined_option_list;
        @SerializedName("record_state")
        @Expose
        public int record_state;
    }

}
