/*
 * Builds rows for a conversation list: sender photo, full name, last message, time and an unread
 * dot. It is an ArrayAdapter over MessageList items and reuses rows by storing a ViewHolder in
 * each row's tag. The signed-in account id is read once in the constructor and used to build each
 * sender's photo address. The current user's data is read again on each bind to decide whether the
 * unread dot shows.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.qlc.custom.controls.RoundedImageView;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.fieldsense.R;
import in.qlc.model.messages.MessageList;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<MessageList> {

    private List<MessageList> messages;

    Context context;

    private ViewHolder holder;
    /**
     * Captured at construction, so rows keep the account id that was current when the adapter was
     * built.
     */
    private int accountId;

    public MessageAdapter(Context context, int resource,
                          List<MessageList> messages) {
        super(context, resource, messages);
        this.messages = messages;
        this.context = context;
        accountId=new CommonValues().getUserAccountId(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MessageList list = messages.get(position);


        // Holder pattern
        if (convertView == null) {
            // Inflates only when no recycled row is offered. The views are looked up once and
            // stored in the tag, so later binds reuse them.
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.message_list_item, null);

            holder = new ViewHolder();

            holder.tv_MessageList_name = convertView
                    .findViewById(R.id.tv_message_item_name);

            holder.tv_MessageList_time = convertView
                    .findViewById(R.id.tv_message_item_time);

            holder.tv_message_item_last_message = convertView
                    .findViewById(R.id.tv_message_item_last_message);
            holder.iv_message_list_item_dot = convertView
                    .findViewById(R.id.iv_message_list_item_dot);

            holder.iv_person=convertView
                    .findViewById(R.id.iv_message_image);
            // Image styling is applied only at inflation, because a recycled row already carries
            // it.
            holder.iv_person.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.iv_person.setCornerRadius(900);
            holder.iv_person.setBorderWidth(2);
            holder.iv_person.setBorderColor(Color.TRANSPARENT);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // The photo address combines the account id, the sender id and a fixed 48X48 size suffix,
        // and ExpertApplication.DisplayImage loads it into the row's image.
        ExpertApplication.DisplayImage("https://images.app.example/profilePicUpload/" +accountId + "_" +list.getSender().getId() + "_"
                +"48X48.png",holder.iv_person);

       // An unread message hides the dot when the current user is its receiver and shows it
       // otherwise. A read message always hides the dot. Every branch sets visibility, so a
       // recycled row never keeps an old dot.
       if(list.isRead()==false) {
           new CommonValues();
           if (CommonValues.getUserData(context).getId() == list.getReceiverId()) {
               holder.iv_message_list_item_dot.setVisibility(View.INVISIBLE);
           } else {
               holder.iv_message_list_item_dot.setVisibility(View.VISIBLE);
           }
       }
       else
       {
           holder.iv_message_list_item_dot.setVisibility(View.INVISIBLE);
       }

        holder.tv_MessageList_name
                .setText(list.getSender().getFirstName()+" "+list.getSender().getLastName());


        holder.tv_message_item_last_message
                .setText(list.getMessage());


        // Any failure while building or formatting the time, for example a null createdOn, is
        // caught. The time text is then cleared so a recycled row does not show the previous
        // message's time.
        try {
            DateTime dateTime=new DateTime(list.getCreatedOn().getTime());

            Constants.Log("Message Fragment", "date in adapter :" + dateTime.getTimeForMessage());

            holder.tv_MessageList_time
                    .setText(dateTime.getTimeForMessage());



        } catch (Exception e) {

            e.printStackTrace();
            holder.tv_MessageList_time
                    .setText("");

        }

        return convertView;

    }

    /**
     * Row views cached in the convertView tag.
     */
    private class ViewHolder {

        TextView tv_MessageList_name,tv_message_item_last_message,tv_MessageList_time;
        RoundedImageView iv_person;
        ImageView iv_message_list_item_dot;
    }
}
