/*
 * Renders the message bubbles of one conversation, with left-side messages in grey and right-side
 * messages in blue. For each bound position it looks up the row's views, fills in text and
 * timestamp, and styles the bubble by its side. It also records each bound message id once in
 * messageIds, which callers read through getIds. The row's views are held in adapter fields and
 * looked up again on every getView call, so those fields always refer to the row bound most
 * recently.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.qlc.fieldsense.R;
import in.qlc.model.Time;
import in.qlc.model.messages.MessageDetailsList;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDetailsAdapter extends ArrayAdapter<MessageDetailsList> {

    private List<MessageDetailsList> messageDetails;
    /**
     * Ids of every message bound so far, without duplicates. It grows as rows scroll into view and
     * is never cleared here.
     */
    ArrayList<Integer> messageIds=new ArrayList<>();
    Context context;


    public MessageDetailsAdapter(Context context, int resource,
                                 List<MessageDetailsList> messageDetails) {
        super(context, resource, messageDetails);
        this.messageDetails = messageDetails;
        this.context = context;
        ArrayList<Integer>  messageIds=new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        final MessageDetailsList list = messageDetails.get(position);


        // A recycled row is reused as is. The findViewById calls below run for both new and
        // recycled rows.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = vi.inflate(R.layout.listitem_discuss, parent, false);

        }

        wrapper = rowView.findViewById(R.id.wrapper);
        tv_MessageDetailsList_name = rowView
                .findViewById(R.id.comment);
        this.commentLinearLyt  = rowView.findViewById(R.id.commentLinearLayout);
        this.imgMsgStatus = rowView.findViewById(R.id.imgMsgSts);

        tv_message_item_details = rowView.findViewById(R.id.tv_message_item_details);

        DateTime dateTime = null;

        tv_MessageDetailsList_name.setText(list.getMessage());
       // A message with no createdOn is stamped with the current time, and that time is saved on
       // the item. Later binds of the same message then show the same timestamp instead of a new
       // one each time.
       if(list.getCreatedOn()!=null) {
           dateTime = new DateTime(list.getCreatedOn().getTime());
       }
       else
       {
           dateTime = new DateTime(new Date().getTime());
           Time time=new Time();
           time.setTime(new Date().getTime());
           list.setCreatedOn(time);
       }
        // The contains check keeps each id in the list once, even though a row can be bound many
        // times while scrolling.
        if (messageIds.contains(list.getId()) == false) {
            messageIds.add(list.getId());

        }


        // The displayed time comes from the item's createdOn, formatted in local time as day,
        // short month, year and a 12-hour clock with am/pm.
        tv_message_item_details
                .setText(DateTime.GetDateFromTimeStampString(list.getCreatedOn().getTime(),
                        "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal));

        // Left messages get a grey balloon with black text and no status icon. Right messages get
        // a blue balloon with white text, and the status icon shows only when the message is read.
        if (list.isLeft()) {
            commentLinearLyt.setBackgroundResource(R.drawable.message_balloon_grey_bg);
            tv_MessageDetailsList_name.setTextColor(Color.BLACK);
            tv_message_item_details.setTextColor(Color.BLACK);
            imgMsgStatus.setVisibility(View.INVISIBLE);

        } else {
            commentLinearLyt.setBackgroundResource(R.drawable.message_balloon_blue_bg);
            tv_MessageDetailsList_name.setTextColor(Color.WHITE);
            tv_message_item_details.setTextColor(Color.WHITE);

            Constants.Log("Message text : ","..........Text : "+list.getMessage());

            Constants.Log("Message read : ","................isRead..............:"+list.isRead());
            if(list.isRead()){
                imgMsgStatus.setVisibility(View.VISIBLE);
            }else{
                imgMsgStatus.setVisibility(View.INVISIBLE);
            }
        }

        // Gravity is set on every bind so a recycled row moves to the side of its new message.
        wrapper.setGravity((list.isLeft() ? Gravity.LEFT : Gravity.RIGHT));

        return rowView;
    }

    private LinearLayout wrapper, commentLinearLyt;
    private TextView tv_MessageDetailsList_name;
    private TextView tv_message_item_details;
    ImageView imgMsgStatus;

    /**
     * Returns the live list rather than a copy, so later binds keep adding to the list the caller
     * already holds.
     */
    public ArrayList<Integer> getIds(){
        return messageIds;
    }
}
