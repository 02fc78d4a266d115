/*
 * Shows one image in a zoomable TouchImageView, chosen by the "fileUrl" intent extra. Strings
 * containing "http" are loaded by Glide with loading and error drawables. Any other value is
 * treated as a local path and decoded directly with BitmapFactory.
 */
package in.qlc.field.sense;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.qlc.fieldsense.R;
import in.qlc.utils.TouchImageView;

import java.io.File;

public class FilePreviewWV extends AppCompatActivity {
    TouchImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_file_preview);
        try {
            // getSupportActionBar() can return null, so the colour change is wrapped and a failure
            // is only logged.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fileUrl = getIntent().getStringExtra("fileUrl");
        imageView = findViewById(R.id.preview_image);
        if (fileUrl.contains("http")) {
            Glide.with(this)
                    .load(fileUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.image_error_loading))
                    .into(imageView);
        } else {
            File imgFile = new File(fileUrl);
            // decodeFile returns null for a missing or undecodable file, which leaves the view
            // empty.
            imageView.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
        }
    }

}
