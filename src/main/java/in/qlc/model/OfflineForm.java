/*
 * Plain data model for a form filled in offline, holding the captured answers as a tree of
 * inner-class objects. OfflineForm holds a list of FilledData, and each FilledData may hold one
 * CustomFormImage. That image record points to a User, to one ImageURL and to a list of further
 * ImageURL entries. Every type has only fields with getters and setters, so nothing is checked or
 * derived, and unset fields stay null (or 0 and 0.0 for numbers), except the image caption, which
 * starts as an empty string. Because the nested classes are inner classes, each one holds a hidden
 * reference to its enclosing OfflineForm, so serializing any of them also writes that OfflineForm.
 */
package in.qlc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holder for one form filled in offline. The nested types are inner (non-static) classes, so each
 * instance needs an enclosing OfflineForm, as in form.new FilledData(). OfflineForm and its nested
 * classes are all marked Serializable.
 */
public class OfflineForm implements Serializable {


    private String submitTime;
    private String formName;
    private String containcustomer;
    private String formRelatedTo;
    /**
     * setFilledData stores the caller's list reference and getFilledData returns that same
     * reference, so later changes to the list are seen here. The field stays null until it is set.
     */
    private ArrayList<FilledData> filledData;
    private String userid;
    private String formid;
    private String formTempId;

    public String getSubmitTime ()
    {
        return submitTime;
    }

    public void setSubmitTime (String submitTime)
    {
        this.submitTime = submitTime;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getContaincustomer() {
        return containcustomer;
    }

    public void setContaincustomer(String containcustomer) {
        this.containcustomer = containcustomer;
    }

    public String getFormRelatedTo() {
        return formRelatedTo;
    }

    public void setFormRelatedTo(String formRelatedTo) {
        this.formRelatedTo = formRelatedTo;
    }

    public ArrayList<FilledData> getFilledData ()
    {
        return filledData;
    }

    public void setFilledData (ArrayList<FilledData> filledData)
    {
        this.filledData = filledData;
    }

    public String getUserid ()
    {
        return userid;
    }

    public void setUserid (String userid)
    {
        this.userid = userid;
    }

    public String getFormid ()
    {
        return formid;
    }

    public void setFormid (String formid)
    {
        this.formid = formid;
    }

    public String getFormTempId() {
        return formTempId;
    }

    public void setFormTempId(String formTempId) {
        this.formTempId = formTempId;
    }

    /**
     * Builds a debug string from only filledData, userid and formid. Printing filledData calls
     * each FilledData's toString, which prints its CustomFormImage, which in turn prints its User
     * and ImageURL, so one call walks the whole nested tree. Fields such as submitTime, formName
     * and formTempId are left out of the text.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [filledData = "+filledData+", userid = "+userid+", formid = "+formid+"]";
    }

    /**
     * Image answer for one form field. It can carry a single imageURL and also a list in
     * imageURLArray; the two are set separately and nothing keeps them in step.
     */
    public class CustomFormImage implements Serializable
    {
        private List<ImageURL> imageURLArray;

        /**
         * Starts as an empty string rather than null, so getImage_Caption returns "" for an image
         * whose caption was never set.
         */
        private String image_Caption= "";

        private String createdOn;


        private String fieldId;

        private User user;

        /**
         * This formId is held per image, apart from OfflineForm's formid; nothing here copies one
         * into the other.
         */
        public String getFormId() {
            return formId;
        }

        public void setFormId(String formId) {
            this.formId = formId;
        }

        private String formId;

        private ImageURL imageURL;

        public String getCreatedOn ()
        {
            return createdOn;
        }

        public void setCreatedOn (String createdOn)
        {
            this.createdOn = createdOn;
        }



        public String getFieldId ()
        {
            return fieldId;
        }

        public void setFieldId (String fieldId)
        {
            this.fieldId = fieldId;
        }

        public User getUser ()
        {
            return user;
        }

        public void setUser (User user)
        {
            this.user = user;
        }

        public ImageURL getImageURL ()
        {
            return imageURL;
        }

        public void setImageURL (ImageURL imageURL)
        {
            this.imageURL = imageURL;
        }

        public List<ImageURL> getImageURLArray() {
            return imageURLArray;
        }

        public void setImageURLArray(List<ImageURL> imageURLArray) {
            this.imageURLArray = imageURLArray;
        }

        public String getImage_Caption() {
            return image_Caption;
        }

        public void setImage_Caption(String image_Caption) {
            this.image_Caption = image_Caption;
        }

        /**
         * The text leaves out imageURLArray and image_Caption. User and imageURL are printed
         * through their own toString, or as null when unset.
         */
        @Override
        public String toString()
        {
            return "ClassPojo [createdOn = "+createdOn+", formId = "+formId+", fieldId = "+fieldId+", user = "+user+", imageURL = "+imageURL+"]";
        }

    }

    /**
     * Three strings set independently of each other. getImageFilePath returns the stored path as
     * given and does not join it with imageFileName.
     */
    public class ImageURL implements Serializable
    {
        private String imageName, imageFileName, imageFilePath;

        public String getImageFilePath() {
            return imageFilePath;
        }

        public void setImageFilePath(String imageFilePath) {
            this.imageFilePath = imageFilePath;
        }

        public String getImageFileName ()
        {
            return imageFileName;
        }

        public void setImageFileName (String imageFileName)
        {
            this.imageFileName = imageFileName;
        }

        public String getImageName ()
        {
            return imageName;
        }

        public void setImageName (String imageName)
        {
            this.imageName = imageName;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [imageFileName = "+imageFileName+", imageName = "+imageName+",imageFilePath = "+imageFilePath+"]";
        }
    }

    public class FilledData implements Serializable
    {
        private CustomFormImage customFormImage;

        private String fieldType;

        private String geoTagEnable;

        /**
         * Held as an int while geoTagEnable is a String. A FilledData that was never given values
         * reads 0 here and null for geoTagEnable.
         */
        private int imageCaptionEnable;

        private String field_value;

        private String field_id_fk;

        /**
         * Both coordinates read 0.0 until set, so a stored 0.0 looks the same as a value that was
         * never filled.
         */
        private double latitude;

        private double longitude;

        public CustomFormImage getCustomFormImage ()
        {
            return customFormImage;
        }

        public void setCustomFormImage (CustomFormImage customFormImage)
        {
            this.customFormImage = customFormImage;
        }

        public String getFieldType ()
        {
            return fieldType;
        }

        public void setFieldType (String fieldType)
        {
            this.fieldType = fieldType;
        }

        public String getGeoTagEnable ()
        {
            return geoTagEnable;
        }

        public void setGeoTagEnable (String geoTagEnable)
        {
            this.geoTagEnable = geoTagEnable;
        }

        public int getImageCaptionEnable() {
            return imageCaptionEnable;
        }

        public void setImageCaptionEnable(int imageCaptionEnable) {
            this.imageCaptionEnable = imageCaptionEnable;
        }

        public String getField_value ()
        {
            return field_value;
        }

        public void setField_value (String field_value)
        {
            this.field_value = field_value;
        }

        public String getField_id_fk ()
        {
            return field_id_fk;
        }

        public void setField_id_fk (String field_id_fk)
        {
            this.field_id_fk = field_id_fk;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        /**
         * latitude, longitude and imageCaptionEnable are not part of this text. customFormImage
         * expands through its own toString.
         */
        @Override
        public String toString()
        {
            return "ClassPojo [customFormImage = "+customFormImage+", fieldType = "+fieldType+", geoTagEnable = "+geoTagEnable+", field_value = "+field_value+", field_id_fk = "+field_id_fk+"]";
        }

    }

    /**
     * Coordinates are kept as strings here, unlike the double latitude and longitude on
     * FilledData, so any conversion is left to the code that sets or reads them.
     */
    public class User implements Serializable
    {
        private String id;

        private String langitude;

        private String latitude;


        public String getId ()
        {
            return id;
        }

        public void setId (String id)
        {
            this.id = id;
        }

        public String getLangitude ()
        {
            return langitude;
        }

        public void setLangitude (String langitude)
        {
            this.langitude = langitude;
        }

        public String getLatitude ()
        {
            return latitude;
        }

        public void setLatitude (String latitude)
        {
            this.latitude = latitude;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [id = "+id+", langitude = "+langitude+", latitude = "+latitude+"]";
        }
    }
}
