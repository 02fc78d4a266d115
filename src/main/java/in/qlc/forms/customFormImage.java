/*
 * Plain mutable holder for one captured image: each detail is set on its own through a setter and
 * read back through the matching getter. Nothing is checked or derived here, so any field never
 * set stays null, or zero for the numbers.
 */
package in.qlc.forms;

/**
 * An image taken for a form or custom field: local path and file name, the uploaded image's
 * names, caption, where and when it was taken.
 */
public class customFormImage {

    private String path;
    private String fileName;
    private String fieldType;
    private String imageCaption;
    /**
     * Holds the uploaded image's names as the nested FormFragmentActivity.ImageURL type; it stays
     * null until setImageURL is called.
     */
    private FormFragmentActivity.ImageURL imageURL;
    /**
     * latitude and langitude both default to 0.0, so a point never set looks the same as a real
     * reading of 0.0, 0.0.
     */
    private double latitude;
    private double langitude;
    /**
     * Stays 0 until setCreatedOn is called; the unit is whatever the caller passes in.
     */
    private long createdOn;

    public customFormImage() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getImageCaption() {
        return imageCaption;
    }

    public void setImageCaption(String imageCaption) {
        this.imageCaption = imageCaption;
    }

    public FormFragmentActivity.ImageURL getImageURL() {
        return imageURL;
    }

    public void setImageURL(FormFragmentActivity.ImageURL imageURL) {
        this.imageURL = imageURL;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLangitude() {
        return langitude;
    }

    public void setLangitude(double langitude) {
        this.langitude = langitude;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }
}
