/*
 * Lists a user's submitted forms with type, name and time, and opens a form display screen for the
 * tapped row. Each bind stores the row position as the item view's tag, and the click listener
 * reads that tag back to find the form id and name in the same list.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.qlc.field.sense.MyteamUserFormDisplay;
import in.qlc.fieldsense.R;
import in.qlc.model.MyteamFormDetailModel;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.List;

public class MyteamUserFormDetailsAdapter extends RecyclerView.Adapter<MyteamUserFormDetailsAdapter.ViewHolder> {

    private Context context;
    /**
     * Held as the caller passed it, and indexed both by bind position and by the position stored
     * in the tag.
     */
    List<MyteamFormDetailModel.UserFormList> userFormLists;

    public MyteamUserFormDetailsAdapter(Context context, List<MyteamFormDetailModel.UserFormList> userFormLists) {
        this.context = context;
        this.userFormLists = userFormLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myteamuserformlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyteamFormDetailModel.UserFormList formlist = userFormLists.get(position);
        // The tag is rewritten on every bind, so a reused view reports the position it currently
        // shows when tapped.
        holder.itemView.setTag(position);
        holder.txt_formtype.setText(formlist.getFormType());
        holder.txt_formname.setText(formlist.getFormName());

        // The timestamp is in milliseconds, as DateUtils.isToday expects; today's forms show a
        // clock time and older ones only a date.
        if (DateUtils.isToday(formlist.getFormTimestamp())) {

            String format = DateTime.GetDateFromTimeStampString(formlist.getFormTimestamp(), "HH:mm a", Constants.ConstaTimeZoneLocal);
            holder.txt_formtime.setText(format);

        } else {

            String format = DateTime.GetDateFromTimeStampString(formlist.getFormTimestamp(), "dd MMM yyyy", Constants.ConstaTimeZoneLocal);
            holder.txt_formtime.setText(format);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the position saved by the latest bind, then starts the display screen with
                // that form's id and name as extras.
                int position = (int) v.getTag();

                int formId = userFormLists.get(position).getFormId();
                String formName = userFormLists.get(position).getFormName();
                Intent intent = new Intent(context, MyteamUserFormDisplay.class);
                intent.putExtra("formid", formId);
                intent.putExtra("formName", formName);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return userFormLists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_formname;
        TextView txt_formtype;
        TextView txt_formtime;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_formname = itemView.findViewById(R.id.txt_formname);
            txt_formtype = itemView.findViewById(R.id.txt_formtype);
            txt_formtime = itemView.findViewById(R.id.txt_formtime);

        }
    }
}
