/*
 * Lists team members with their form counts and circular profile pictures in a RecyclerView, one
 * row per element of the list given to the constructor. Binding reads one model entry, fills the
 * name and count, and loads the picture through Glide into a circular drawable. A row click reads
 * the position back from the view tag and opens MyteamUserFormdetails with that user's id.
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
import in.qlc.field.sense.MyteamUserFormdetails;
import in.qlc.fieldsense.R;
import in.qlc.model.MyteamFormModel;

import java.util.List;

public class MyTeamUserFormAdapter extends RecyclerView.Adapter<MyTeamUserFormAdapter.ViewHolder> {


    private Context context;
    private List<MyteamFormModel.MyteamFormList> myteamFormModel;

    public MyTeamUserFormAdapter(Context context, List<MyteamFormModel.MyteamFormList> myteamFormModel) {
        this.context = context;
        this.myteamFormModel = myteamFormModel;
    }





    @Override
    public MyTeamUserFormAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // supplies its layout params.
        View view = inflater.inflate(R.layout.item_myteamform, parent, false);
        return new MyTeamUserFormAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyTeamUserFormAdapter.ViewHolder holder, int position) {





        // The entry is fetched once and reused for every field of this row.
        final MyteamFormModel.MyteamFormList myteamForm = myteamFormModel.get(position);

        holder.relative_myteamForm.setTag(position);
        String userName = myteamForm.getUserName();
        holder.txt_userName.setText(userName);
        String userFormCount = myteamForm.getUserFormCount();
        // The count arrives as a String, so setText shows it as text; an int here would be read as
        // a string resource id.
        holder.txt_formcount.setText(userFormCount);
        String userProfilePic = myteamForm.getUserProfilePic();


        // ic_error shows while loading, and the setResource override wraps the loaded bitmap in a
        // circular RoundedBitmapDrawable instead of showing it square.
        Glide.with(context).asBitmap().load(userProfilePic).apply(new RequestOptions().placeholder(R.drawable.ic_error).centerCrop()).into(new BitmapImageViewTarget(holder.img_userpic) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.img_userpic.setImageDrawable(circularBitmapDrawable);
            }
        });


        // The click listener reads the position back from this tag.
        holder.relative_myteamForm.setTag(position);
        holder.relative_myteamForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                // userId is a String here, so the details screen must read it with getStringExtra
                // under the key userId.
                String userId = myteamFormModel.get(position).getUserId();
                Intent intent = new Intent(context, MyteamUserFormdetails.class);
                intent.putExtra("userId",userId);
                context.startActivity(intent);


            }
        });


    }



    @Override
    public int getItemCount() {
        return myteamFormModel.size();
    }

    /**
     * Caches the four views of an item_myteamform row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_userName,txt_formcount;
       RoundedImageView img_userpic;
        RelativeLayout relative_myteamForm;
        public ViewHolder(View itemView) {

            super(itemView);

            txt_userName  = itemView.findViewById(R.id.txt_userName);
            txt_formcount  = itemView.findViewById(R.id.txt_formcount);
            img_userpic  = itemView.findViewById(R.id.img_userpic);
            relative_myteamForm  = itemView.findViewById(R.id.relative_myteamForm);
        }
    }
}
