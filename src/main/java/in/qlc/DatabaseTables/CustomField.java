/*
 * Describes one field of a form: its label, type, display order, list binding, option texts and
 * int-valued flags. It is persisted by ORMLite with fieldId as the unique primary key and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same 18 fields in the same order, and CREATOR links the parcel back to that constructor.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class CustomField  implements Parcelable {

    /**
     * A plain int column, not the key, so it does not identify the row for ORMLite id lookups.
     */
    @DatabaseField(canBeNull = true )
    private int id ;
    @DatabaseField(canBeNull = true)
    private int editField;
    /**
     * The primary key, marked both id and unique. An ORMLite create with a fieldId already in the
     * table is rejected, while createOrUpdate replaces that row instead.
     */
    @DatabaseField(id = true, unique = true)
    private int fieldId;
    /**
     * Stored as an int column. Nothing in this class sorts by it.
     */
    @DatabaseField(canBeNull = true)
    private int fieldOrder;
    @DatabaseField(canBeNull = true)
    private String fieldType;
    @DatabaseField(canBeNull = true)
    private int form_id_fk;
    /**
     * These flag-like values, like editField and mandField, are kept as ints rather than booleans.
     * Whatever integer is stored comes back unchanged through both the database and the parcel.
     */
    @DatabaseField(canBeNull = true)
    private int geoTagEnable;
    @DatabaseField(canBeNull = true)
    private int imageCaptionEnable;
    @DatabaseField(canBeNull = true)
    private String labelName;
    @DatabaseField(canBeNull = true)
    private int listIdFK;
    @DatabaseField(canBeNull = true)
    private String listName;
    @DatabaseField(canBeNull = true)
    private String listType;
    @DatabaseField(canBeNull = true)
    private String lookuptype;
    @DatabaseField(canBeNull = true)
    private int mandField;
    @DatabaseField(canBeNull = true)
    private String option;
    @DatabaseField(canBeNull = true)
    private String placeHolder;
    @DatabaseField(canBeNull = true)
    private String predefined_option_list;
    /**
     * Stored and parcelled as an int, and written last in the parcel.
     */
    @DatabaseField(canBeNull = true)
    private int record_state;

    public int getRecord_state() {
        return record_state;
    }

    public void setRecord_state(int record_state) {
        this.record_state = record_state;
    }

    public int getEditField() {
        return editField;
    }

    public void setEditField(int editField) {
        this.editField = editField;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public int getFieldOrder() {
        return fieldOrder;
    }

    public void setFieldOrder(int fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public int getForm_id_fk() {
        return form_id_fk;
    }

    public void setForm_id_fk(int form_id_fk) {
        this.form_id_fk = form_id_fk;
    }

    public int getGeoTagEnable() {
        return geoTagEnable;
    }

    public void setGeoTagEnable(int geoTagEnable) {
        this.geoTagEnable = geoTagEnable;
    }

    public int getImageCaptionEnable() {
        return imageCaptionEnable;
    }

    public void setImageCaptionEnable(int imageCaptionEnable) {
        this.imageCaptionEnable = imageCaptionEnable;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getListIdFK() {
        return listIdFK;
    }

    public void setListIdFK(int listIdFK) {
        this.listIdFK = listIdFK;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getLookuptype() {
        return lookuptype;
    }

    public void setLookuptype(String lookuptype) {
        this.lookuptype = lookuptype;
    }

    public int getMandField() {
        return mandField;
    }

    public void setMandField(int mandField) {
        this.mandField = mandField;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }
    /**
     * Private, so code outside this class cannot build an empty CustomField. Instances come from
     * the Parcel constructor, CREATOR, or reflective construction such as ORMLite's when it maps
     * query rows.
     */
    private CustomField() {

    }

    public String getPredefined_option_list() {
        return predefined_option_list;
    }

    public void setPredefined_option_list(String predefined_option_list) {
        this.predefined_option_list = predefined_option_list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Reads the 18 fields in exactly the order writeToParcel writes them. Example: fieldId is the
     * third readInt, after id and editField. Swapping two reads would place, for instance,
     * editField's value into fieldId.
     */
    protected CustomField(Parcel in) {
        id = in.readInt();
        editField = in.readInt();
        fieldId = in.readInt();
        fieldOrder = in.readInt();
        fieldType = in.readString();
        form_id_fk = in.readInt();
        geoTagEnable = in.readInt();
        imageCaptionEnable = in.readInt();
        labelName = in.readString();
        listIdFK = in.readInt();
        listName = in.readString();
        listType = in.readString();
        lookuptype = in.readString();
        mandField = in.readInt();
        option = in.readString();
        placeHolder = in.readString();
        predefined_option_list = in.readString();
        record_state = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(editField);
        dest.writeInt(fieldId);
        dest.writeInt(fieldOrder);
        dest.writeString(fieldType);
        dest.writeInt(form_id_fk);
        dest.writeInt(geoTagEnable);
        dest.writeInt(imageCaptionEnable);
        dest.writeString(labelName);
        dest.writeInt(listIdFK);
        dest.writeString(listName);
        dest.writeString(listType);
        dest.writeString(lookuptype);
        dest.writeInt(mandField);
        dest.writeString(option);
        dest.writeString(placeHolder);
        dest.writeString(predefined_option_list);
        dest.writeInt(record_state);
    }

    /**
     * Creator Android uses to rebuild CustomField objects and typed arrays from a Parcel.
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<CustomField> CREATOR = new Creator<CustomField>() {
        @Override
        public CustomField createFromParcel(Parcel in) {
            return new CustomField(in);
        }

        @Override
        public CustomField[] newArray(int size) {
            return new CustomField[size];
        }
    };
}
