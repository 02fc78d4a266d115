/*
 * Parcelable holder for a permissions list and a role list, passed between Android components.
 * Only permissionsList crosses the Parcel. writeToParcel writes it as a typed list, and the Parcel
 * constructor reads it back with PermissionsList.CREATOR, so after a round trip role_list is null.
 */
package in.qlc.model;

import android.os.Parcel;
import android.os.Parcelable;

import in.qlc.DatabaseTables.PermissionsList;
import in.qlc.DatabaseTables.Role;

import java.util.ArrayList;

public class LeftSliderWithRolesNPermission implements Parcelable{

    private ArrayList<PermissionsList> permissionsList;

    public ArrayList<PermissionsList> getPermissionsList() {
        return permissionsList;
    }

    public void setPermissionsList(ArrayList<PermissionsList> permissionsList) {
        this.permissionsList = permissionsList;
    }

    public ArrayList<Role> getRole_list(){
        return role_list;
    }

    public void setRole_list(ArrayList<Role> role_list){
        this.role_list = role_list;
    }

    private  ArrayList<Role> role_list;

    /**
     * This is the only constructor, so instances come from CREATOR, from a subclass, or from code
     * in the same package. The reads here must follow the same order as the writes in
     * writeToParcel.
     */
    protected LeftSliderWithRolesNPermission(Parcel in) {
        this.permissionsList = in.createTypedArrayList(PermissionsList.CREATOR);
    }

    public static final Creator<LeftSliderWithRolesNPermission> CREATOR = new Creator<LeftSliderWithRolesNPermission>() {
        @Override
        public LeftSliderWithRolesNPermission createFromParcel(Parcel in) {
            return new LeftSliderWithRolesNPermission(in);
        }

        @Override
        public LeftSliderWithRolesNPermission[] newArray(int size) {
            return new LeftSliderWithRolesNPermission[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.permissionsList);
    }
}
