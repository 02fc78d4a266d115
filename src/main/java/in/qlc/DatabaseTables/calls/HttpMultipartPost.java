/*
 * Uploads one file from a local path to the server as a multipart POST on a background thread, can
 * show a horizontal progress dialog, and hands the parsed reply to an ImageCallListener. Each
 * constructor stores its arguments and then calls execute(), so onPreExecute, doInBackground,
 * onProgressUpdate and onPostExecute run in that order with no further call. The listener is only
 * read in onPostExecute, so it must be set before the upload finishes, for example right after
 * construction on the UI thread.
 */
package in.qlc.DatabaseTables.calls;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.gson.Gson;

import in.qlc.field.sense.AfterAppInsatllActivity;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.R;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class HttpMultipartPost extends AsyncTask<HttpResponse, Integer, String> {
	private Context context;
	private ImageCallListener listener;
	/**
	 * serverResponse is written by doInBackground and read again by onPostExecute, so the reply
	 * string is shared between the two steps as well as being passed along as the result.
	 */
	private String url, path,filetype , serverResponse;
	/**
	 * Full multipart length in bytes; it is set before the request is sent so the progress
	 * callback can turn bytes sent into a percentage.
	 */
	long totalSize;
	ProgressDialog pd;
	/**
	 * When false, pd is never created, and every use of pd is guarded by this flag.
	 */
	boolean isshowProgress = false;
	public interface ImageCallListener {
		void callUploadCompleted(UserResult result);
	}

	public ImageCallListener getListener() {
		return listener;
	}

	public void setListener(ImageCallListener listener) {

		try {
			this.listener = listener;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Exceptions thrown by the listener or by logging are caught and printed here, so they never
	 * reach the catch in onPostExecute.
	 */
	public void notifyStateChange(UserResult result){
		try {
			listener.callUploadCompleted(result);
			DebugFile.generateFieldSenseDebugLog("Uploading expense image API notifyStateChange :"+result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prefixes the fixed API base URL to url2; filetype stays null with this constructor.
	 */
	public HttpMultipartPost(String url2,String mpath, Context context,boolean isshowProgress2) {
		super();
		url = ("https://api.app-backend.example/" + url2);
		path = mpath;
		this.context = context;
		isshowProgress = isshowProgress2;
		DebugFile.generateFieldSenseDebugLog("HttpMultipartPost constructor="+path);
		// Starts the task at once; an AsyncTask can only be executed once, so each upload needs a
		// new instance.
		this.execute();
	}
	public HttpMultipartPost(String url2,String mpath, Context context,String filetype,boolean isshowProgress2) {
		super();
		// Unlike the other constructor, url2 is used as the full URL with no base prefix.
		url = url2;
		path = mpath;
		this.filetype = filetype;
		this.context = context;
		isshowProgress = isshowProgress2;
		DebugFile.generateFieldSenseDebugLog("HttpMultipartPost constructor="+path);
		this.execute();
	}
	@Override
	protected void onPreExecute() {
		if(isshowProgress) {

			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage(context.getResources().getString(R.string.uploading_picture));
			pd.setCancelable(false);
			pd.show();
		}
	}

	@Override
	protected String doInBackground(HttpResponse... params){

		final HttpClient httpClient = new DefaultHttpClient();
		final BasicHttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);

		CommonValues commonValues = new CommonValues();
		String userToken = commonValues.getUserToken(context);
		// The stored user token goes in a custom header; a server reply of "Invalid token" is
		// handled in onPostExecute.
		httpPost.setHeader("userToken", userToken);
		DebugFile.generateFieldSenseDebugLog("Uploading expense image in background :");
		try {

			CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
					new CustomMultiPartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// Called while the body is written; for example 25000 of 100000 bytes
							// gives (25000 / 100000f) * 100 = 25 percent.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			DebugFile.generateFieldSenseDebugLog("Uploading image CustomMultiPartEntity path:"+path);
			multipartContent.addPart("uploaded_file", new FileBody(new File(path)));
			DebugFile.generateFieldSenseDebugLog("Uploading expense image multipartContent.addPart :");
			// Read after the part is added so the length covers the file, and before execute,
			// which is what triggers the transferred callbacks.
			totalSize = multipartContent.getContentLength();
			DebugFile.generateFieldSenseDebugLog("Uploading expense image multipartContent.totalSize :"+totalSize);

			httpPost.setEntity(multipartContent);
			DebugFile.generateFieldSenseDebugLog("Uploading expense image httpPost.setEntity:");
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			DebugFile.generateFieldSenseDebugLog("Uploading expense image HttpResponse response :"+response.toString());
			 serverResponse = EntityUtils.toString(response.getEntity());
			DebugFile.generateFieldSenseDebugLog("Uploading expense image HttpResponse serverResponse :"+serverResponse);
			// The body is both stored in serverResponse and returned, so a non-null result in
			// onPostExecute means this line was reached.
			return serverResponse;
		} catch (RuntimeException e) {
			DebugFile.generateFieldSenseDebugLog("Uploading expense image RuntimeException :"+e.toString());
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("Uploading expense image API Exception :"+e.toString());
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the client's connections before the
			// method returns.
			httpClient.getConnectionManager().shutdown();
		}
		// Any caught exception ends here, and onPostExecute treats the null as a network failure.
		return null;
	}
	@Override
	protected void onProgressUpdate(Integer... progress) {
		if(isshowProgress) {
			pd.setProgress(progress[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if(isshowProgress) {
				pd.dismiss();
			}
			if (result != null) {
				Constants.Log("Fs", "multipart :" + serverResponse);
				DebugFile.generateFieldSenseDebugLog("Uploading expense image API multipart :"+serverResponse);
				Gson gson = new Gson();
				// Gson yields null for an empty body and throws on malformed JSON; either way the
				// following lines fail into the catch below, which reports FAILED.
				UserResult resultValue = gson.fromJson(serverResponse, UserResult.class);
				DebugFile.generateFieldSenseDebugLog("Uploading expense image API fromJson2 :"+resultValue.toString());
				// A reply whose error message contains "Invalid token" opens
				// AfterAppInsatllActivity instead of notifying the listener, so the caller gets no
				// callback in that case.
				if(resultValue.getErrorMessage() != null && resultValue.getErrorMessage().contains("Invalid token")){
					Intent i = new Intent(context, AfterAppInsatllActivity.class);
					context.startActivity(i);
				}
				else {
					notifyStateChange(resultValue);
				}
			}
			else
			{
				UserResult resultValue = new UserResult();

				// Reached when doInBackground returned null, meaning the upload threw before a
				// reply was read.
				resultValue.setStatus("POOR_INTERNET");
				resultValue.setErrorMessage(" ");
				notifyStateChange(resultValue);
			}
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("Uploading expense image API exception:"+e.toString());
			UserResult resultValue = new UserResult();
			resultValue.setStatus("FAILED");
			// The failure message depends on whether WRITE_EXTERNAL_STORAGE is granted to this
			// package.
			int check = context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					context.getPackageName());
			if(check != PackageManager.PERMISSION_GRANTED ) {
				resultValue.setErrorMessage("Error uploading image on server. Please check storage permissions.");
			} else {
				resultValue.setErrorMessage("Error uploading image on server. Please try again.");
			}
			notifyStateChange(resultValue);
			e.printStackTrace();
		}
	}

}
