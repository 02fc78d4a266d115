/*
 * Gson mapping for a response that carries a customer id, a temporary customer id and a list of
 * custom field values. Each field's @SerializedName gives its JSON key, so snake_case keys such as
 * field_id_fk land in camelCase fields. @Expose matters only when the Gson instance is built to
 * require it. The nested CustomFormImage and ImageURL carry the image attached to a field.
 */
package in.qlc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomFieldResponsePojo {

    @SerializedName("customerId")
    @Expose
    public Integer customerId;
    @SerializedName("tempCustomerId")
    @Expose
    public String tempCustomerId;
    @SerializedName("customFields")
    @Expose
    public List<CustomField> customFields = null;

    public class CustomField {

        /**
         * Boxed Integer and Double fields stay null when a key is missing or null, so callers must
         * check before unboxing.
         */
        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("field_id_fk")
        @Expose
        public String fieldIdFk;
        @SerializedName("form_fill_detail_id_fk")
        @Expose
        public Integer formFillDetailIdFk;
        @SerializedName("customFormImage")
        @Expose
        public CustomFormImage customFormImage;
        @SerializedName("field_value")
        @Expose
        public String fieldValue;
        @SerializedName("fieldType")
        @Expose
        public String fieldType;
        @SerializedName("option")
        @Expose
        public String option;
        @SerializedName("geoTagEnable")
        @Expose
        public Integer geoTagEnable;
        @SerializedName("latitude")
        @Expose
        public Double latitude;
        @SerializedName("longitude")
        @Expose
        public Double longitude;
        @SerializedName("imageCaptionEnable")
        @Expose
        public Integer imageCaptionEnable;
        @SerializedName("customerId")
        @Expose
        public Integer customerId;
        @SerializedName("listId")
        @Expose
        public Integer listId;
        @SerializedName("imageName")
        @Expose
        public String imageName;
        @SerializedName("tempCustomerId")
        @Expose
        public String tempCustomerId;

    }

    public class CustomFormImage {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("formId")
        @Expose
        public Integer formId;
        @SerializedName("fieldId")
        @Expose
        public Integer fieldId;
        @SerializedName("imageURL")
        @Expose
        public ImageURL imageURL;
        @SerializedName("image_Caption")
        @Expose
        public String imageCaption;
        @SerializedName("createdOn")
        @Expose
        public Integer createdOn;
        /**
         * User has no fields, so any keys inside the JSON user object are dropped.
         */
        @SerializedName("user")
        @Expose
        public User user;

    }

    public class HomeLocation {

    }

    public class ImageURL {

        @SerializedName("imageName")
        @Expose
        public String imageName;
        @SerializedName("imageFileName")
        @Expose
        public String imageFileName;

    }

    public class OfficeLocation {

    }

    public class User {
    }
}
