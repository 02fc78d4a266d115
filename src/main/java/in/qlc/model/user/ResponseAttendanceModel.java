/*
 * Gson model of an attendance response: string status and error fields, with "result" holding an
 * object whose "Attendance" array maps to Attendance objects.
 */
package in.qlc.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.qlc.model.Attendance;

import java.util.ArrayList;

public class ResponseAttendanceModel {

@SerializedName("errorCode")
@Expose
public String errorCode;
@SerializedName("errorMessage")
@Expose
public String errorMessage;
@SerializedName("resultType")
@Expose
public String resultType;
@SerializedName("status")
@Expose
public String status;
@SerializedName("result")
@Expose
public Result result;

public class Result {

@SerializedName("Attendance")
@Expose
public ArrayList<Attendance> attendances = null;

}

}
