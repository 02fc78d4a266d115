/*
 * Shows images loaded with Glide from the given paths or URLs, each with the same optional
 * caption. Tapping an image opens FilePreviewWV with the item's location in the "fileUrl" extra.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.qlc.field.sense.FilePreviewWV;
import in.qlc.fieldsense.R;

import java.util.List;

public class FormImageDisplayAdapter extends RecyclerView.Adapter<FormImageDisplayAdapter.MyView> {
    Context context;
    List<String> data;
    String caption;

    public FormImageDisplayAdapter(Context context, List<String> data, String caption) {
        this.context = context;
        this.data = data;
        this.caption = caption;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imagesview, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        // Glide loads whatever string is stored at this position, whether it is a remote URL or a
        // local path.
        Glide.with(context)
                .load(data.get(position))
                .into(holder.img_view);
        // A null caption hides the text view; visibility is set in both branches because holders
        // are reused.
        if(caption==null){
            holder.textView.setVisibility(View.GONE);
        }else{
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(caption);
        }
        holder.img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUploadedFilePath = data.get(position);
                Intent documentViewerActivityIntent = new Intent(context, FilePreviewWV.class);
                if (strUploadedFilePath.contains("http")) {
                    documentViewerActivityIntent.putExtra("fileUrl", strUploadedFilePath);
                } else {
                    String url = "file" + ":///" + strUploadedFilePath;
                    documentViewerActivityIntent.putExtra("fileUrl", url);
                }
                context.startActivity(documentViewerActivityIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        ImageView img_view;
        TextView textView;

        public MyView(View view) {
            super(view);
            img_view = view.findViewById(R.id.img_view);
            textView = view.findViewById(R.id.txt_view);
        }
    }
}
