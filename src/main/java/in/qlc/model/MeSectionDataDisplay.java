/*
 * Data holder for one form category entry: its name, type and value, plus a list of image strings
 * and one caption for them. It has five getter and setter pairs and does no checking.
 */
package in.qlc.model;

import java.util.List;

public class MeSectionDataDisplay {

    private String FormCatagoryImagesCaption;


    /**
     * Stays null until set; callers must check before iterating.
     */
    private List<String> FormCatagoryImages;

    private String FormCatagoryType;


    private String FormCatagoryValue;

    private String FormCatagoryName;

    public String getFormCatagoryImagesCaption() {
        return FormCatagoryImagesCaption;
    }

    /**
     * The setters assign to the capitalized fields without "this". This works only because the
     * lowercase parameter names differ from the field names.
     */
    public void setFormCatagoryImagesCaption(String formCatagoryImagesCaption) {
        FormCatagoryImagesCaption = formCatagoryImagesCaption;
    }

    public List<String> getFormCatagoryImages() {
        return FormCatagoryImages;
    }

    public void setFormCatagoryImages(List<String> formCatagoryImages) {
        FormCatagoryImages = formCatagoryImages;
    }

    public String getFormCatagoryType() {
        return FormCatagoryType;
    }

    public void setFormCatagoryType(String formCatagoryType) {
        FormCatagoryType = formCatagoryType;
    }

    public String getFormCatagoryValue() {
        return FormCatagoryValue;
    }

    public void setFormCatagoryValue(String formCatagoryValue) {
        FormCatagoryValue = formCatagoryValue;
    }

    public String getFormCatagoryName() {
        return FormCatagoryName;
    }

    public void setFormCatagoryName(String formCatagoryName) {
        FormCatagoryName = formCatagoryName;
    }
}
