/*
 * Declares the Retrofit calls for the app's HTTP endpoints, and each method returns a Call that
 * the caller must execute or enqueue. The four upload methods send a multipart file part with a
 * userToken header. Three of them also send the passed name as a file_type part. getCustomField is
 * a plain GET that sends its token under a UserToken header instead.
 */
package in.qlc.interfaces;

import in.qlc.model.ResponseForCustom;
import in.qlc.model.user.ImageResponsePojo;
import in.qlc.model.user.ResponsePojo;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface API {
    @Multipart
    @POST("expense/image/save2")
    Call<ResponsePojo> uploadFile(@Header("userToken") String token,
                                  @Part MultipartBody.Part file,
                                  @Part("file_type") String fileName);

    @Multipart
    @POST("CustomFormsReport/image/save")
    Call<ImageResponsePojo> uploadImage(@Header("userToken") String token,
                                  @Part MultipartBody.Part file,
                                  @Part("file_type") String fileName);

    /**
     * The leading slash makes Retrofit resolve this path against the host root of the base URL,
     * dropping any path the base URL carries.
     */
    @Multipart
    @POST("/leavesmobile/image/save")
    Call<ResponsePojo> uploadLeaveImage(@Header("userToken") String token,
                                        @Part MultipartBody.Part file,
                                        @Part("file_type") String fileName);

    /**
     * An absolute URL here, and in getCustomField, bypasses the configured base URL; id and
     * accountId fill the two path segments.
     */
    @Multipart
    @POST("https://api.service.example/user/profilePic/save/{id}/{accountId}")
    Call<ResponsePojo> uploadProfilePic(@Header("userToken") String token,
                                        @Path("id") String id,@Path("accountId") String accountId,
                                        @Part MultipartBody.Part file);

    @GET("https://api.service.example/customer/customField/")
    Call<ResponseForCustom> getCustomField(@Header("UserToken") String UserToken);
}
