/*
 * Shows team members' requests in a RecyclerView, one row per entry of the list given to the
 * constructor. Binding fills the user name, rewrites the request date from yyyy-MM-dd to dd MMM
 * yyyy, and loads the profile picture through Glide as a circle. A row click reads the row's
 * position back from the view tag and opens MyTeamUserChangeRequestActivity with that user's
 * details as extras. The list is kept by reference and read on every bind and click, so any change
 * to it must be followed by a notify call to keep the item count and the rows in step.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import in.qlc.custom.controls.RoundedImageView;
import in.qlc.field.sense.MyTeamUserChangeRequestActivity;
import in.qlc.fieldsense.R;
import in.qlc.model.MyTeamUserList;
import in.qlc.utils.CommonValues;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyTeamAttendanceAdapter extends RecyclerView.Adapter<MyTeamAttendanceAdapter.MyTeamAttendance> {


    Context context;
    CommonValues commonValues;
    ArrayList<MyTeamUserList.MyteamUserList> myteamUserList;

     public MyTeamAttendanceAdapter(Context context, ArrayList<MyTeamUserList.MyteamUserList> myteamUserList) {
        this.context = context;
        this.myteamUserList = myteamUserList;



        this.commonValues = new CommonValues();

    }


    @Override
    public MyTeamAttendance onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        View view = inflater.inflate(R.layout.item_myteamattendance, parent, false);
        return new MyTeamAttendance(view);
    }

    @Override
    public void onBindViewHolder(MyTeamAttendance holder, int position) {



        holder.txt_userName.setText(myteamUserList.get(position).getUsername());
        String onlyDate = myteamUserList.get(position).getRequestDate();

        // Both formatters use the default locale, so the month abbreviation in the output follows
        // the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy");
        Date myDate = null;
        // If the text does not match yyyy-MM-dd, parse throws and the trace is printed. txtReqDate
        // is then left unset, so a recycled holder keeps its earlier text.
        try {
            myDate = dateFormat.parse(onlyDate);

            String formattedDate = format2.format(myDate);

            holder.txtReqDate.setText(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The ic_error placeholder shows until the bitmap arrives, and overriding setResource
        // swaps the plain bitmap for a circular RoundedBitmapDrawable.
        Glide.with(context).asBitmap().load(myteamUserList.get(position).getUserProfilePic()).apply(new RequestOptions().placeholder(R.drawable.ic_error).centerCrop()).into(new BitmapImageViewTarget(holder.img_userprofile) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.img_userprofile.setImageDrawable(circularBitmapDrawable);
            }
        });


        // The click reads the position from this tag, and the rank extra is position + 1, so list
        // order is rank order: the first row is rank 1.
        holder.relative_iteamMyTeam.setTag(position);
        holder.relative_iteamMyTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                int userId = myteamUserList.get(position).getUserId();
                String username = myteamUserList.get(position).getUsername();
                // The cast drops any fraction toward zero, e.g. 87.9 becomes 87.
                int userRate = (int) myteamUserList.get(position).getUserPercentage();
                String userProfile = myteamUserList.get(position).getUserProfilePic();
                String requestDate = myteamUserList.get(position).getRequestDate();


                Intent intent = new Intent(context, MyTeamUserChangeRequestActivity.class);
                // userId and rank both go in as ints, so the receiving activity reads them with
                // getIntExtra.
                intent.putExtra("Userid", userId);
                intent.putExtra("Username", username);
                intent.putExtra("UserRate", userRate);
                intent.putExtra("UserRank", position + 1);
                intent.putExtra("UserProfile", userProfile);
                intent.putExtra("RequestDate", requestDate);
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return myteamUserList.size();
    }


    /**
     * Caches the row's views once per holder; txtReqDate is the view with id txtStatusDate.
     */
    class MyTeamAttendance extends RecyclerView.ViewHolder {
        TextView txt_userName, txtReqDate;
        RoundedImageView img_userprofile;
        RelativeLayout relative_iteamMyTeam;

        public MyTeamAttendance(View itemView) {
            super(itemView);

            img_userprofile = itemView.findViewById(R.id.img_userprofile);
            relative_iteamMyTeam = itemView.findViewById(R.id.relative_iteamMyTeam);
            txt_userName = itemView.findViewById(R.id.txt_userName);
            txtReqDate = itemView.findViewById(R.id.txtStatusDate);


        }
    }

    private Date dateTime;

}
