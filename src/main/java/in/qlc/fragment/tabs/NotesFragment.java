/*
 * Shows the notes kept for the customer of the current visit, lets the user open one in a read
 * popup and add a new one from an input popup. Each time the fragment resumes it loads the notes
 * from the local DatabaseHandler, keyed by the temporary customer id in
 * TabMainActivity.visitDetails, and setList attaches a fresh NoteAdapter to show them. A new note
 * is filled with the user's name, image URL and a GMT timestamp, stored unsynced, and put at the
 * top of the adapter. Adding a note also marks the customer for sync when it has a customer id or
 * local id. setClickListen depends on the views found in onCreateView, so it runs only after they
 * are assigned.
 */
package in.qlc.fragment.tabs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.list.adapter.NoteAdapter;
import in.qlc.model.Note;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NotesFragment extends Fragment {
    View view;
    /**
     * Static, so every instance shares these two views; they are assigned in onCreateView, hidden
     * in onResume for the "myTeam" page, and cleared in onDestroyView.
     */
    public static ImageView iv_plus;
    public static TextView tv_add_note;
    private ListView list;
    private NoteAdapter adapter;
    private DatabaseHandler db;
    /**
     * Reassigned from the database on every onResume for the current customer's temporary id.
     */
    List<Note> alNotes = new ArrayList<Note>();
    private Gson gson;
    private int accountId;
    private Context context;
    /**
     * Set to true on every setList call, even when the notes passed in are null.
     */
    private boolean dataLoaded;
    DateTime dateTime1;
    /**
     * Holds the add-note dialog so the close and send listeners inside it can dismiss it; replaced
     * each time the add label is tapped.
     */
    protected Dialog dialog;

    protected static final String TAG = "NotesFragment";
    private ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_note, container, false);
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        dateTime1 = new DateTime();
        gson = new Gson();

        context = getActivity();
        db = new DatabaseHandler(context);
        CommonValues commonValues = new CommonValues();
        accountId = commonValues.getUserAccountId(context);
        // Starts with an empty adapter so the list has one until onResume loads the stored notes.
        adapter = new NoteAdapter(getActivity(), R.layout.list_item_note, new ArrayList<Note>());
        list = view.findViewById(R.id.noteList);
        iv_plus = view.findViewById(R.id.imageView1);
        tv_add_note = view.findViewById(R.id.tv_note_add);
        list.setAdapter(adapter);
        // The edit icon of TabMainActivity is hidden while this tab is shown.
        TabMainActivity.iv_edit.setVisibility(View.INVISIBLE);
        // The listeners use list and tv_add_note, so they are set only after those views are found
        // above.
        setClickListen();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The statics are cleared only while they still point at this fragment's own views, so
        // views set by a newer instance are left alone.
        if (view != null && iv_plus == view.findViewById(R.id.imageView1)) {
            iv_plus = null;
        }
        if (view != null && tv_add_note == view.findViewById(R.id.tv_note_add)) {
            tv_add_note = null;
        }
    }

    private void setClickListen() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Note note = adapter.getItem(position);
                // A new read dialog is built for each tapped row, so nothing carries over between
                // notes.
                final Dialog dialog = new Dialog(context);
                // Android requires requestFeature before setContentView, which is why the title is
                // removed first.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_note_read);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                TextView tv_desc = dialog.findViewById(R.id.tv_note_item_desc);
                TextView tv_time = dialog.findViewById(R.id.tv_note_item_time);
                TextView tv_author = dialog.findViewById(R.id.tv_note_item_author);
                Button btn_dismiss = dialog.findViewById(R.id.btn_note_read_dismiss);
                RoundedImageView iv_author = dialog.findViewById(R.id.iv_note_item_author);

                ExpertApplication.DisplayImage(note.getImgUrl(), iv_author);
                iv_author.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_author.setCornerRadius(900);
                iv_author.setBorderWidth(2);
                iv_author.setBorderColor(0);
                btn_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_desc.setText(note.getDescription());
                DateTime dateTime = new DateTime();
                String strAptDT = note.getUpdatedOn();
                // updatedOn is parsed as GMT with this pattern and turned into a timestamp, then
                // formatted in the local zone as 12-hour time; with a GMT local zone, a value
                // ending 14:05:00 shows as "02:05 PM". Only the time is shown, not the date.
                long currentTime = dateTime.DateTimeStamp(strAptDT, "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
                DateTime dateTime1 = new DateTime();
                String convertedDate1 = dateTime1.GetDateFromTimeStampString(currentTime, "hh:mm aa", Constants.ConstaTimeZoneLocal);
                tv_time.setText("" + convertedDate1);
                // Shows the "by" string, then the note's first and last name, separated by spaces.
                tv_author.setText(getResources().getString(R.string.by) + " " + note.getFirstName() + " " + note.getLastName());
                // A scrolling movement method lets long note text scroll inside the dialog.
                tv_desc.setMovementMethod(ScrollingMovementMethod.getInstance());
                dialog.show();
            }
        });
        tv_add_note.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog = new Dialog(context);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_note_add_new);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                ImageView iv_close = dialog.findViewById(R.id.iv_note_add_close);
                ImageView iv_add = dialog.findViewById(R.id.btn_note_add_send);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                iv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The watcher is added on a send tap, so it takes effect only after the
                        // first send; it clears the error once non-blank text is typed.
                        final EditText edt_text = dialog.findViewById(R.id.edt_note_add_text);
                        edt_text.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (!TextUtils.isEmpty(s.toString().trim())) {
                                    edt_text.setError(null);
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        String str = edt_text.getText().toString().trim();
                        // Text is trimmed first, so whitespace-only input counts as empty: the
                        // dialog stays open and the field shows an error.
                        if (!str.isEmpty()) {
                            createNewNoteAsync(str);
                            dialog.dismiss();
                        } else {
                            edt_text.setError(Html.fromHtml(getResources().getString(R.string.pls_enter_some_text)));
                        }

                    }
                });
                dialog.show();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The temporary customer id is the key, so notes of a customer kept only on the device are
        // found too.
        alNotes = db.getAllVisitNotes(String.valueOf(TabMainActivity.visitDetails.getCustomers().getTempCustomerId()));
        // On the "myTeam" page both add controls are hidden, leaving the tab read-only.
        if (TabMainActivity.fromWhichPage != null && TabMainActivity.fromWhichPage.equalsIgnoreCase("myTeam")) {
            iv_plus.setVisibility(View.GONE);
            tv_add_note.setVisibility(View.GONE);
        }
        // Reloads the visible list from the database on every resume, so notes added elsewhere
        // appear.
        noInternetConnection();
    }

    private void noInternetConnection() {
        // getAllVisitNotes is used only as a null check; the rows shown come from
        // getAllVisitNotesFromDB for the same temporary id.
        if (db.getAllVisitNotes(String.valueOf(TabMainActivity.visitDetails.getCustomers().getTempCustomerId())) != null)
            setList(db.getAllVisitNotesFromDB(String.valueOf(TabMainActivity.visitDetails.getCustomers().getTempCustomerId())));
    }

    /**
     * Replaces every stored note with the given list, then flags the customer the same way addNote
     * does.
     */
    private void insertDb(List<Note> alNotes) {
        db.deleteAllNotes();
        db.insertNotes(alNotes);
        // If Customer id is not 0 then mark the customer for sync.
        Customers customers = TabMainActivity.visitDetails.getCustomers();
        // Either id being non-zero is enough; the customer is marked unsynced with record state 2
        // and a local-time updatedOn so it is sent later.
        if (customers.getCustomerId() != 0 || customers.getId() != 0) {
            customers.setSynced(false);
            customers.setRecordState(2);
            customers.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
            db.updateOffLineCustomerByTempId(customers);
        }
    }

    /** Creates new note **/
    protected void createNewNoteAsync(String desc) {
        Note note = new Note();
        note.setDescription(desc.trim());
        Date todayDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTimeString = null;
        try {
            currentTimeString = DateTime.getDateInSaveFormat(DateTime.getCurrentDate_TimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date CurrentDate = null;
        try {
            CurrentDate = formatter.parse(currentTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        CommonValues commonValues = new CommonValues();
        note.setFirstName(commonValues.getUserFirstName(context));
        note.setLastName(commonValues.getUserLastName(context));
        // New notes get record state 1 here, while customers changed by this fragment get 2.
        note.setRecordState(1);
        CommonValues commons = new CommonValues();
        // The user's image URL gets the "_48X48.png" suffix to form the avatar the read dialog
        // loads.
        note.setImgUrl(commons.getImageUrl(context) + "_48X48.png");
        note.setSync(false);
        // Stored in GMT, matching the GMT parse the read dialog applies to updatedOn.
        note.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
        // Note id 0 with a mobile temporary id lets the note be stored and linked offline before
        // it has a server id.
        note.setNoteId(0);
        note.setCustomerId(TabMainActivity.visitDetails.getCustomers().getCustomerId());
        // Both the customer id and the temporary customer id are copied, so onResume's
        // temporary-id lookup finds this note.
        note.setTempCustomerId(TabMainActivity.visitDetails.getCustomers().getTempCustomerId());
        note.setTempNoteId(Constants.fnGetMobileTempIdForOffline(context));
        note.setAppointmentId(TabMainActivity.visitDetails.getAppointmentId());

        Constants.Log("Fs", "Notes :" + note.toString());
        // The note is saved and shown before the analytics event is sent.
        addNote(note);
        HashMap<String, Object> CustomerProp = new HashMap<String, Object>();
        CustomerProp.put("TimeStamp", DateTime.getCurrentTimestamp());
        // Sends an "Add Note" event to CleverTap carrying the current timestamp.
        CleverTapManage cleverTapManage = new CleverTapManage(getActivity(), "Add Note", CustomerProp, true);
        cleverTapManage.CleverTapUpdate();
    }

    private void setList(List<Note> notes) {
        dataLoaded = true;
        // If notes is null, the list keeps the adapter it already has.
        adapter = new NoteAdapter(getActivity(), R.layout.list_item_note, new ArrayList<Note>());
        // The list is looked up again from the inflated view, so it must still exist when this
        // runs.
        list = view.findViewById(R.id.noteList);
        if (notes != null) {
            // A non-null list gets a new adapter built on it and attached to the list view.
            adapter = new NoteAdapter(getActivity(), R.layout.list_item_note, notes);
            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /** To add new note **/
    public void addNote(Note new_note) {
        // Stores the note locally first; the customer sync flag and the on-screen insert follow.
        db.insertNote(new_note);
        // If Customer id is not 0 then mark the customer for sync.
        Customers customers = TabMainActivity.visitDetails.getCustomers();
        if (customers.getCustomerId() != 0 || customers.getId() != 0) {
            customers.setSynced(false);
            customers.setRecordState(2);
            customers.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
            db.updateOffLineCustomerByTempId(customers);
        }
        // Inserting at position 0 puts the newest note at the top without reloading from the
        // database.
        adapter.insert(new_note, 0);
    }
}
