/*
 * Holds a list of UserFormDetails, one per form category. Each entry has a name, type, value, a
 * list of image strings and a caption. UserFormDetails is a non-static inner class, so Java code
 * can only create an entry through an enclosing MyteamUserFormDataDisplay, as in outer.new
 * UserFormDetails().
 */
package in.qlc.model;

import java.util.List;

public class MyteamUserFormDataDisplay
{
    /**
     * The field shares its name with the inner class; Java still reads UserFormDetails inside
     * List<> as the type.
     */
    private List<UserFormDetails> UserFormDetails;

    public List<UserFormDetails> getUserFormDetails ()
    {
        return UserFormDetails;
    }

    public void setUserFormDetails (List<UserFormDetails> UserFormDetails)
    {
        this.UserFormDetails = UserFormDetails;
    }

    /**
     * Every field is null until its setter runs, and there is no checking on any value.
     */
    public class UserFormDetails
    {
        private String FormCatagoryImagesCaption;

        private List<String> FormCatagoryImages;

        private String FormCatagoryType;

        private String FormCatagoryValue;

        private String FormCatagoryName;

        public String getFormCatagoryImagesCaption ()
        {
            return FormCatagoryImagesCaption;
        }

        /**
         * The parameter has the same name as the field, so "this." is required. Without it the
         * value would be assigned back to the parameter itself.
         */
        public void setFormCatagoryImagesCaption (String FormCatagoryImagesCaption)
        {
            this.FormCatagoryImagesCaption = FormCatagoryImagesCaption;
        }

        public List<String> getFormCatagoryImages ()
        {
            return FormCatagoryImages;
        }

        public void setFormCatagoryImages (List<String> FormCatagoryImages)
        {
            this.FormCatagoryImages = FormCatagoryImages;
        }

        public String getFormCatagoryType ()
        {
            return FormCatagoryType;
        }

        public void setFormCatagoryType (String FormCatagoryType)
        {
            this.FormCatagoryType = FormCatagoryType;
        }

        public String getFormCatagoryValue ()
        {
            return FormCatagoryValue;
        }

        public void setFormCatagoryValue (String FormCatagoryValue)
        {
            this.FormCatagoryValue = FormCatagoryValue;
        }

        public String getFormCatagoryName ()
        {
            return FormCatagoryName;
        }

        public void setFormCatagoryName (String FormCatagoryName)
        {
            this.FormCatagoryName = FormCatagoryName;
        }
    }
}
