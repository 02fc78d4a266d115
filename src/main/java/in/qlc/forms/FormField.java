/*
 * Mutable holder for one field of a form: its type, hint, length limits, flags, entered value,
 * dropdown options, linked dropdowns, a linked customer and a latitude/longitude pair. Apart from
 * setAlOptions(String), which appends, the accessors copy values with no checks. Defaults give
 * require 1, editable 0, limits 0 to 255, cameraEnable and galleryEnable 1, and empty strings
 * instead of nulls.
 */
package in.qlc.forms;

import in.qlc.model.forms.LinkedDropDownManager;

import java.util.ArrayList;

public class FormField {
    private int id = 0;
    private String hint = "", datatype = "";

    /**
     * Nothing checks that minlimit stays at or below maxlimit; both setters accept any int.
     */
    private int minlimit = 0, maxlimit = 255, require = 1, editable = 0;
    private String value = "";
    private String name = "";
    private int cameraEnable =1, galleryEnable =1;
    /**
     * geoenable has no initializer and starts at 0.
     */
    private int geoenable;
    /**
     * Empty-string defaults mean these getters return "" rather than null until set, and toString
     * shows them that way.
     */
    private String listType = "", listName = "", customerid = "" ,customerName = "";
    /**
     * Null until setPreDefined is called, unlike the string fields.
     */
    private PreDefined PreDefined;
    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    public PreDefined getPreDefined() {
        return PreDefined;
    }

    public void setPreDefined(in.qlc.forms.PreDefined preDefined) {
        PreDefined = preDefined;
    }
    /**
     * Replaces the option list with the caller's list itself, so later appends through
     * setAlOptions(String) change that same list; passing null makes those appends throw
     * NullPointerException.
     */
    public void setAlOptions(ArrayList<String> alOptions) {
        this.alOptions = alOptions;
    }
    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public int getMinlimit() {
        return minlimit;
    }

    public int getMaxlimit() {
        return maxlimit;
    }

    public int getGeoenable() {
        return geoenable;
    }

    public void setGeoenable(int geoenable) {
        this.geoenable = geoenable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public void setMinlimit(int minlimit) {
        this.minlimit = minlimit;
    }

    public void setMaxlimit(int maxlimit) {
        this.maxlimit = maxlimit;
    }

    public int getRequire() {
        return require;
    }

    public void setRequire(int require) {
        this.require = require;
    }

    public int getEditable() {
        return editable;
    }

    public void setEditable(int editable) {
        this.editable = editable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }




    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public ArrayList<String> getAlOptions() {
        return alOptions;
    }

    /**
     * This overload appends one option to the current list rather than replacing it; calling it
     * once per option builds the list in call order, and duplicates are kept.
     */
    public void setAlOptions(String s) {
        alOptions.add(s);
    }

    /**
     * Starts empty, so appends work without first calling the list setter.
     */
    private ArrayList<String> alOptions = new ArrayList<>();

    private int imageCaptionenable = 0;
    /**
     * Stays null until setCompleteLinkedDropDowns is called, so the getter can return null rather
     * than an empty list.
     */
    private ArrayList<LinkedDropDownManager.LinkedDropDownEntity> completeLinkedDropDowns;


    public int getImageCaptionenable() {
        return imageCaptionenable;
    }

    public void setImageCaptionenable(int imageCaptionenable) {
        this.imageCaptionenable = imageCaptionenable;
    }


    public ArrayList<LinkedDropDownManager.LinkedDropDownEntity> getCompleteLinkedDropDowns() {
        return completeLinkedDropDowns;
    }

    public void setCompleteLinkedDropDowns(ArrayList<LinkedDropDownManager.LinkedDropDownEntity> completeLinkedDropDowns) {
        this.completeLinkedDropDowns = completeLinkedDropDowns;
    }

    /**
     * Both start at 0.0, so an unset location reads as 0.0, 0.0.
     */
    private double latitude = 0.0, longitude = 0.0;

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

    public int getCameraEnable() {
        return cameraEnable;
    }

    public void setCameraEnable(int cameraEnable) {
        this.cameraEnable = cameraEnable;
    }

    public int getGalleryEnable() {
        return galleryEnable;
    }

    public void setGalleryEnable(int galleryEnable) {
        this.galleryEnable = galleryEnable;
    }


    /**
     * Includes every field except cameraEnable and galleryEnable; nested objects print through
     * their own toString.
     */
    @Override
    public String toString() {
        return "FormField{" +
                "id=" + id +
                ", hint='" + hint + '\'' +
                ", datatype='" + datatype + '\'' +
                ", minlimit=" + minlimit +
                ", maxlimit=" + maxlimit +
                ", require=" + require +
                ", editable=" + editable +
                ", value='" + value + '\'' +
                ", name='" + name + '\'' +
                ", geoenable=" + geoenable +
                ", listType='" + listType + '\'' +
                ", listName='" + listName + '\'' +
                ", customerid='" + customerid + '\'' +
                ", customerName='" + customerName + '\'' +
                ", PreDefined=" + PreDefined +
                ", completeLinkedDropDowns=" + completeLinkedDropDowns +
                ", alOptions=" + alOptions +
                ", imageCaptionenable=" + imageCaptionenable +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
