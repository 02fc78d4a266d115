/*
 * Fetches one submitted form by id from the server and lays out each of its fields as a row in
 * linear_FormDetails. onCreate reads the form id and name from the intent, shows the name as the
 * toolbar title and starts the request. On success, DisplayFormFillData adds one inflated view per
 * field, in the order the server returns them. An "Image" field shows its images in a two-column
 * grid, and every other type shows a label and a value.
 */
package in.qlc.field.sense;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.fieldsense.R;
import in.qlc.list.adapter.FormImageDisplayAdapter;
import in.qlc.model.MyteamUserFormDataDisplay;
import in.qlc.model.user.UserResult;
import in.qlc.utils.GetServiceCall;

public class MyteamUserFormDisplay extends AppCompatActivity {

    Context context;
    int formid=0;
    String formName ="";
    LinearLayout linear_FormDetails;
    String TAG = "MyteamUserFormDataDisplay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myteamuserform_display);
        context = MyteamUserFormDisplay.this;
        // When the intent carries no "formid", the request is still made, with id 0.
        formid= getIntent().getIntExtra("formid", 0);
        // A missing "formName" extra makes the title text null, which the TextView shows as empty.
        formName = getIntent().getStringExtra("formName");
        Toolbar toolbar = findViewById(R.id.toolbar_Form);
        TextView txttitle = toolbar.findViewById(R.id.title);
        ImageView imageViewplaces = toolbar.findViewById(R.id.imageViewplaces);
        txttitle.setText(formName);
        setSupportActionBar(toolbar);
        imageViewplaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        linear_FormDetails=findViewById(R.id.linear_FormDetails);
        getFormData(formid);
    }



    private void getFormData(int formId){
        String urlmyTeamuser = "/forms/myTeamUserForm/" + formId;
        GetServiceCall myTeamuserformdetails = new GetServiceCall(context,urlmyTeamuser, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE,10000) {
            @Override
            public void response(String response) {
                super.response(response);
                UserResult result = new Gson().fromJson(response, UserResult.class);
                // Only a "SUCCESS" status builds the rows. Other statuses leave the layout empty,
                // with no message to the user.
                if (result.getStatus().equals("SUCCESS")) {
                    String json = new Gson().toJson(result.getResult());
                    MyteamUserFormDataDisplay userFormDataDisplay = new Gson().fromJson(json, MyteamUserFormDataDisplay.class);
                    DisplayFormFillData(userFormDataDisplay);

                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Failures are only written to the debug log, so the screen stays blank.
                DebugFile.generateFieldSenseDebugLog(TAG + " " + error.toString());
            }
        };
        myTeamuserformdetails.start();

    }

    private void DisplayFormFillData(MyteamUserFormDataDisplay userFormDataDisplay){


        // Each field adds exactly one child view. Nothing clears linear_FormDetails first, so a
        // second successful response would append the rows again.
        for (int displyaform=0; displyaform<userFormDataDisplay.getUserFormDetails().size(); displyaform++){

            // The type comparison ignores case, so "image" and "IMAGE" also take this branch. Any
            // type other than Image or Location falls through to the plain text row.
            if(userFormDataDisplay.getUserFormDetails().get(displyaform).getFormCatagoryType().equalsIgnoreCase("Image")){
                // The view is inflated with the parent but attachToRoot set to false, so it takes
                // the container's layout params and is attached only once, by addView.
                View viewimage = LayoutInflater.from(context).inflate(R.layout.item_images, linear_FormDetails, false);
                TextView txt_data = viewimage.findViewById(R.id.txt_data);
                RecyclerView recyclerView=viewimage.findViewById(R.id.recycler_value);
                GridLayoutManager gl = new GridLayoutManager(this, 2);
                recyclerView.setLayoutManager(gl);
                FormImageDisplayAdapter displayAdapter = new FormImageDisplayAdapter(context,userFormDataDisplay.getUserFormDetails().get(displyaform).getFormCatagoryImages(),userFormDataDisplay.getUserFormDetails().get(displyaform).getFormCatagoryImagesCaption());
                recyclerView.setAdapter(displayAdapter);
                txt_data.setText(userFormDataDisplay.getUserFormDetails().get(displyaform).getFormCatagoryImagesCaption());
                // This replaces the caption set on the line above, so the header shows the field
                // name. Captions reach the screen only through FormImageDisplayAdapter.
                txt_data.setText(userFormDataDisplay.getUserFormDetails().get(displyaform).getFormCatagoryName());
                linear_FormDetails.addView(viewimage);
            }else if(userFormDataDisplay.getUserFormDetails().get(displyaform).getFormCatagoryType().equalsIgnoreCase("Location")){
                // The Location row differs from the plain text row only in its layout resource,
                // item_location. Both show the field name and its stored value.
                View location = LayoutInflater.from(context).inflate(R.layout.item_location, linear_FormDetails, false);
                TextView txt_data = location.findViewById(R.id.txt_data);
                TextView txt_value = location.findViewById(R.id.txt_value);
                txt_data.setText(userFormDataDisplay.getUserFormDetails().get(displyaform).getFormCatagoryName());
                txt_value.setText(userFormDataDisplay.getUserFormDetails().get(displyaform).getFormCatagoryValue());
                linear_FormDetails.addView(location);
            }else{
                View text = LayoutInflater.from(context).inflate(R.layout.item_textview, linear_FormDetails, false);
                TextView txt_data = text.findViewById(R.id.txt_data);
                TextView txt_value = text.findViewById(R.id.txt_value);
                txt_data.setText(userFormDataDisplay.getUserFormDetails().get(displyaform).getFormCatagoryName());
                txt_value.setText(userFormDataDisplay.getUserFormDetails().get(displyaform).getFormCatagoryValue());
                linear_FormDetails.addView(text);
            }
        }
    }
}
