/*
 * A plain holder for one custom field value, with its customer, its image and its sync state.
 */
package in.qlc.model;

/**
 * Plain holder. Latitude and longitude are doubles here, as in CustomFieldResponsePojo.
 */
public class CustomFields {
    public Integer customerId, id, field_id_fk, geoTagEnable, imageCaptionEnable, recordState;
    /**
     * Primitive doubles read 0.0 when unset, so a missing location and a point at 0,0 look alike.
     */
    public double latitude, longitude;
    public String tempCustomerId, field_value, fieldType;
    public CustomFormImage customFormImage;
    public boolean isSync;

    public class CustomFormImage {
        public ImageURL imageURL;
        public String image_Caption;
        public Integer fieldIdid;
    }

    public class ImageURL {
        public String imageName, imageFileName, imageFilePath;
    }
}
