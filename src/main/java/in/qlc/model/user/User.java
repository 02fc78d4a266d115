package in.qlc.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user referred to by id from appointments and expenses. Kept on its own table so it does not
 * share the "user" table of in.qlc.DatabaseTables.User, which extends it. An id set before insert
 * is kept; 0 gets a generated one.
 */
@DatabaseTable(tableName = "user_ref")
public class User implements Parcelable {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    public User() {
    }

    protected User(Parcel in) {
        id = in.readInt();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
    }
}
