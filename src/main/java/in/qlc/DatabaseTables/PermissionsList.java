/*
 * Maps a pair of ints, a module number and its permissions value, to a database row keyed by
 * module. Implements Parcelable, writing both ints in the order the Parcel constructor reads them
 * back.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class PermissionsList implements Parcelable {

    public static final Creator<PermissionsList> CREATOR = new Creator<PermissionsList>() {
        @Override
        public PermissionsList createFromParcel(Parcel in) {
            return new PermissionsList(in);
        }

        @Override
        public PermissionsList[] newArray(int size) {
            return new PermissionsList[size];
        }
    };
    /**
     * module is the primary key, so there is one row per module, and saving another row with the
     * same module targets that row.
     */
    @DatabaseField(columnName = "module", canBeNull = false, id = true)
    private int module;

    @DatabaseField(columnName = "permissions", canBeNull = false)
    private int permissions;

    public PermissionsList() {
    }

    /**
     * Reads module first, then permissions, matching the order of writeToParcel.
     */
    protected PermissionsList(Parcel in) {
        module = in.readInt();
        permissions = in.readInt();
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(module);
        dest.writeInt(permissions);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
