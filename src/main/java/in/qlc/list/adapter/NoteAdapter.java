/*
 * Shows notes in a list view, each row with the note text and its update time. Rows are inflated
 * once and reused through a holder kept in the view's tag, and add appends to the caller's list
 * before refreshing.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.qlc.fieldsense.R;
import in.qlc.model.Note;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.Date;
import java.util.List;

public class NoteAdapter extends ArrayAdapter<Note> {
    private List<Note> notes;
    Context context;

    public NoteAdapter(Context context, int textViewResourceId,
                       List<Note> notes) {
        super(context, textViewResourceId, notes);
        this.notes = notes;
        this.context = context;
    }

    /**
     * Appends to the list held here, then notifies the adapter so the new row is drawn.
     */
    @Override
    public void add(Note object) {
        notes.add(object);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Note note = notes.get(position);

        // A row is inflated only when no view is offered for reuse; otherwise the holder saved in
        // the tag supplies the text views.
        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(R.layout.list_item_note, null);
            holder = new ViewHolder();
            holder.tv_note_desc = convertView.findViewById(R.id.tv_note_desc);
            holder.tv_note_time = convertView.findViewById(R.id.tv_note_time);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();
        try {
            holder.tv_note_desc.setText(note.getDescription());
            DateTime dateTime = new DateTime();
            // The update time is parsed as GMT using the year-month-day 24-hour pattern, then
            // shown in local time as hours, minutes and AM/PM.
            long updatedOn = dateTime.DateTimeStamp(note.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
            holder.tv_note_time.setText(DateTime.GetDateFromTimeStampString(updatedOn, "hh:mm aa", Constants.ConstaTimeZoneLocal));
        } catch (Exception ex)
        {
            // If parsing or formatting throws, the row shows the current time from
            // getTimeForMessage instead.
            DateTime dateTime =new DateTime(new Date().getTime());
            holder.tv_note_time.setText(dateTime.getTimeForMessage());
        }
        return convertView ;
    }
    private class ViewHolder {
        TextView tv_note_desc, tv_note_time;
    }
}
