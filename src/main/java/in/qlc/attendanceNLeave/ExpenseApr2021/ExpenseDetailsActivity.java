/*
 * Shows one expense through data binding. onCreate builds a view model on this activity, loads the
 * expense from the launch intent's extras into it and binds both the view model and the expense to
 * the layout. It then adjusts the layout for the expense type and its status or approval action,
 * and builds one row per attachment. The view model is kept in a static field so the confirmation
 * and reject dialogs can reach it, and it is replaced each time the activity is created.
 * Attachment rows either offer a PDF download through DownloadManager or open an image preview.
 * Removing an attachment marks it and rebuilds the list.
 */
package in.qlc.attendanceNLeave.ExpenseApr2021;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.qlc.attendanceNLeave.expense_viewmodels.ExpenseDetails_ViewModel;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.FilePreviewWV;
import in.qlc.fieldsense.R;
import in.qlc.fieldsense.databinding.ExpenseDetailsBinding;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.utils.CommonValues;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class ExpenseDetailsActivity extends AppCompatActivity {
    ConstraintLayout cust_section, purpose_section, cat_section;
    RelativeLayout button_section;
    TextView tv_type;
    LinearLayout image_attaching_layout;
    ImageView iv_cancel;
    Dialog dialog;
    ExpenseDetailsBinding expenseDetailsBinding;
    /**
     * ExpenseConfirmationDialog and ExpenseRejectReasonDialog call updateExpenseToDb and
     * dismissActivity on this field. It stays null until the first onCreate runs.
     */
    public static ExpenseDetails_ViewModel expenseDetails_viewModel;
    /**
     * Reassigned in onCreate to the expense held by the view model. setImageView reads attachments
     * and writes removals back through this field.
     */
    NewExpense expense = new NewExpense();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        expenseDetailsBinding = DataBindingUtil.setContentView(this, R.layout.expense_details);
        image_attaching_layout = findViewById(R.id.image_attach_here);
        cust_section = findViewById(R.id.cust_section);
        purpose_section = findViewById(R.id.purpose_section);
        cat_section = findViewById(R.id.cat_section);
        button_section = findViewById(R.id.button_section);
        tv_type = findViewById(R.id.tv_type);
        iv_cancel = findViewById(R.id.cancel_exp_details);
        iv_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        expenseDetails_viewModel = new ExpenseDetails_ViewModel(this);

        expenseDetailsBinding.setExpviewmodel(expenseDetails_viewModel);
        // Must run before any getExpense call below, because those calls and the bindings read the
        // expense loaded from these extras.
        expenseDetails_viewModel.setExpense(getIntent().getExtras());

        expense = expenseDetails_viewModel.getExpense();
        expenseDetailsBinding.setExpense(expenseDetails_viewModel.getExpense());
        Log.d("approverej", "data changed = "+expenseDetails_viewModel.getExpense().toString());
        // expense type 1 is visit related, anything else is adhoc
        if (expenseDetails_viewModel.getExpense().getExpenseType() == 1) {
            tv_type.setText(getResources().getString(R.string.Visit_Related));
        }
        else {
            hideIrrelevantLayouts();
            tv_type.setText(getResources().getString(R.string.Adhoc));
        }
        Log.d("approverej", "expenseDetails_viewModel.getExpense().getStatus() = "+expenseDetails_viewModel.getExpense().getStatus());
        // The button section is hidden when the status is 2 or when the action of the manager
        // returned for the expense is "inform", compared without regard to case. In every other
        // case the section stays visible.
        if (expenseDetails_viewModel.getExpense().getStatus() == 2 || expenseDetails_viewModel.getManagerForAppLevel(expenseDetails_viewModel.getExpense()).getAction().equalsIgnoreCase("inform")) {
            button_section.setVisibility(View.GONE);
        }
       // Runs last because it reads the expense field assigned from the view model above.
       setImageView();
    }

    /**
     * Called only for non-visit (adhoc) expenses, which have no customer, purpose or category to
     * show.
     */
    private void hideIrrelevantLayouts() {
        cust_section.setVisibility(View.GONE);
        purpose_section.setVisibility(View.GONE);
        cat_section.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the attachment rows from scratch. removeAllViews comes first so that repeated
     * calls, such as one made after a removal, do not duplicate rows. Each row is inflated without
     * being attached and is added at the end only if its record state is not 3.
     */
    public void setImageView() {
        LayoutInflater expenseInflater = getLayoutInflater();
        image_attaching_layout.removeAllViews();
        for (int i=0; i<expense.getAllExpenseImages().size(); i++) {
            View view = expenseInflater.inflate(R.layout.expense_image_item, image_attaching_layout, false);
            view.setBackgroundColor(Color.WHITE);
            ImageView iv_report_expense = view.findViewById(R.id.iv_report_expense);
            ImageView iv_report_expense_remove = view.findViewById(R.id.iv_report_expense_remove);
            // The remove icon starts GONE in every row.
            iv_report_expense_remove.setVisibility(View.GONE);
            ImageView iv_ImgType = view.findViewById(R.id.imgDocumentType);
            TextView tv_name = view.findViewById(R.id.txtDocumentName);
            if (expense.getAllExpenseImages() != null) {
                if (expense.getAllExpenseImages().size() > 0) {
                    List<NewImageExpense> newImageExpenses = expense.getAllExpenseImages();
                    // record state 3 marks a locally deleted attachment
                    if (newImageExpenses.get(i).getRecordState() != 3) {
                        String filePath = newImageExpenses.get(i).getImageURL();
                        // One preview intent is created per row, and that row's image click
                        // handler fills it in and starts it.
                        Intent intent = new Intent(getBaseContext(), FilePreviewWV.class);
                        try {
                            // file type 1 is a pdf
                            if (newImageExpenses.get(i).getFileType() == 1) {
                                iv_report_expense.setVisibility(View.GONE);
                                filePath = newImageExpenses.get(i).getImageURL();
                                String fn = filePath;
                                // fn is an effectively final copy that the lambda can capture. The
                                // name shown is the text after the last slash, so
                                // "uploads/bill.pdf" gives "bill.pdf". A path with no slash is
                                // shown whole, because lastIndexOf returns -1 and -1 + 1 = 0.
                                tv_name.setOnClickListener(v -> displayDownloadConfirmationDialog(ExpenseDetailsActivity.this, fn, fn.substring(fn.lastIndexOf("/") + 1, fn.length())));
                                tv_name.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
                                iv_ImgType.setImageResource(R.drawable.pdf);
                            } else {
                                // A local file is tried first. A null result means the path could
                                // not be decoded locally, for example when it is a remote URL, and
                                // Glide then loads it at 200x200 with center crop, showing a
                                // placeholder and an error drawable.
                                Bitmap imgFromLocalstorage = getBitmap(filePath);
                                if (imgFromLocalstorage == null) {
                                    Glide.with(this)
                                            .load(filePath)
                                            .apply(new RequestOptions().placeholder(R.drawable.image_loading)
                                                    .error(R.drawable.image_error_loading)
                                                    .override(200, 200)
                                                    .centerCrop())
                                            .into(iv_report_expense);
                                } else {
                                    iv_report_expense.setImageBitmap(imgFromLocalstorage);
                                }
                                final String uri = filePath;
                                iv_report_expense.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (uri.contains("http")) {
                                            intent.putExtra("fileUrl", uri);
                                        } else {
                                            intent.putExtra("fileUrl", "file:///" + uri);
                                        }
                                        startActivity(intent);
                                    }
                                });
                                tv_name.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
                                iv_ImgType.setImageResource(R.drawable.imageicon);
                            }
                        } catch (Exception e) {
                            // An exception while filling the row is only printed. The row is still
                            // added below with whatever was set before the failure.
                            e.printStackTrace();
                        }
                        if (expense.getId() != null) {
                            // For a saved expense, status 1 keeps the remove icon INVISIBLE, and
                            // any other status gets the removal handler. Status 3 or 5 then also
                            // forces INVISIBLE, even though the handler is attached.
                            if (expense.getStatus() == 1) {
                                iv_report_expense_remove.setVisibility(View.INVISIBLE);
                            } else {
                                // The tag holds the row's index in the full attachment list.
                                // Removed entries are only marked with state 3 and never taken out
                                // of the list, so the indexes stay valid. For example, removing
                                // index 1 of three attachments leaves rows for indexes 0 and 2
                                // after the rebuild.
                                iv_report_expense_remove.setTag(i);
                                iv_report_expense_remove.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int pos = (int) v.getTag();
                                        List<NewImageExpense> newImageExpenses = expense.getAllExpenseImages();
                                        newImageExpenses.get(pos).setRecordState(3);
                                        expense.setAllExpenseImages(newImageExpenses);
                                        setImageView();
                                    }
                                });
                            }
                            if (expense.getStatus() == 3 || expense.getStatus() == 5) {
                                iv_report_expense_remove.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // An expense without an id always gets the same removal handler, with
                            // no status checks.
                            iv_report_expense_remove.setTag(i);
                            iv_report_expense_remove.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int pos = (int) v.getTag();
                                    List<NewImageExpense> newImageExpenses =  expense.getAllExpenseImages();
                                    newImageExpenses.get(pos).setRecordState(3);
                                    expense.setAllExpenseImages(newImageExpenses);
                                    setImageView();
                                }
                            });
                        }
                        // Reached only for attachments whose record state is not 3.
                        image_attaching_layout.addView(view);
                    }
                }
            }
        }
    }
    /**
     * Builds a new dialog on every call. It is stored in a field so the button handlers can
     * dismiss it.
     */
    private void displayDownloadConfirmationDialog(Context activity, String fileUrl, String file_name) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_confirmation);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        Button bt_close = dialog.findViewById(R.id.cancel_download);
        Button bt_download = dialog.findViewById(R.id.start_download);
        bt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadExpenseFile(fileUrl, file_name);
                dialog.dismiss();

            }
        });
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void downloadExpenseFile(String fileUrl, String file_name) {
        if (fileUrl.contains("http")) {
            // The file is saved under the name taken from the URL, in a Download folder at the
            // external storage root.
            File path = new File(Environment.getExternalStorageDirectory() + "/Download", file_name);
            DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(fileUrl))
                    .setTitle(file_name)
                    .setDescription(getResources().getString(R.string.downloading))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationUri(Uri.fromFile(path))
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true);

            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            mRequest.setVisibleInDownloadsUi(true);
            // The download is only enqueued here, so the toast that follows appears before the
            // download completes.
            downloadManager.enqueue(mRequest);
            CommonValues.showCustomToast(getApplicationContext(), getResources().getString(R.string.pls_check_download));
        }
        else {
            // A URL that does not contain "http" is only written to the debug log, and the user
            // sees nothing.
            DebugFile.generateFieldSenseDebugLog("ReportExpenseActivity"+"pdf" + " downloading cannot be completed, fileurl = "+fileUrl);
        }
    }

    /**
     * Returns null on any exception, such as a missing file or a remote URL given as a path, and
     * setImageView then falls back to Glide. decodeStream can also return null for data it cannot
     * decode. try-with-resources closes the stream.
     */
    public Bitmap getBitmap(String path) {
        try {
            File f=new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream fis=new FileInputStream(f)) {
                return BitmapFactory.decodeStream(fis, null, options);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
