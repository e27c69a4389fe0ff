/*
 * Declares the server endpoints as a Retrofit interface, which Retrofit turns into a working
 * client. It covers login, alarm actions, directory lookups, client binds, event history, push
 * registration, task creation with a file, quizzes and system parameters. Methods returning Call
 * send their request only when the caller executes or enqueues it. Methods returning Single are
 * RxJava streams that run on subscription. Many alarm operations share the path /monitor/android/
 * and are told apart by the action query value that the caller passes.
 */
package com.calrotor.gbr.rf;

import com.calrotor.addon_net.RFAnswer;

import io.reactivex.Single;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface API
{
    /**
     * Sends the credentials as form fields; the result is parsed into RFLoginGbr, whose isOK
     * checks the answer text.
     */
    @FormUrlEncoded
    @POST("/auth/autologin/")
    Call<RFLoginGbr> postLogin(@Field("usr") String usr, @Field("pwd") String pwd);

    /**
     * The same login path is exposed twice: here as a Call, and below as a Single for reactive
     * callers.
     */
    @GET("/auth/autologin/")
    Call<String> getLoginCookie();

    @GET("/auth/autologin/")
    Single<String> testLogin();

    /**
     * Because report_text is declared encoded, Retrofit places it in the URL without
     * percent-encoding it, so the caller must encode spaces and reserved characters itself.
     */
    @GET("/monitor/android/")
    Call<RFAnswer> sendAction(@Query("action") String action,
                              @Query("alarm_id") int alarm_id,
                              @Query(value = "report_text", encoded = true) String report_text,
                              @Query("action_type") int action_type,
                              @Query("gbr_id") int gbr_id);

    /**
     * Sends the position as two separate double parameters, longitude first.
     */
    @GET("/monitor/android/")
    Call<RFAnswer> sendArrive(@Query("action") String action,
                              @Query("alarm_id") int alarm_id,
                              @Query("gbr_id") int gbr_id,
                              @Query("longitude") double longitude,
                              @Query("latitude") double latitude);

    /**
     * The coordinates go in one bindlonlat string whose format is chosen by the caller.
     */
    @GET("/monitor/android/")
    Call<RFAnswer> sendBindInfo(@Query("action") String action,
                              @Query("bind_id") int bind_id,
                              @Query("gbr_id") int gbr_id,
                              @Query("bindlonlat") String coord,
                              @Query("comment") String comment);

    /**
     * Retrofit leaves a query parameter out when its value is null, so passing null lat and lon
     * sends only action and gbr_id.
     */
    @GET("/monitor/android/")
    Call<RFAlarms> getAlarms(@Query("action") String action, @Query("gbr_id") String gbr_id,
                             @Query("lat") Double lat,
                             @Query("lon") Double lon);

    /**
     * The action is fixed inside the path's query string, so this call takes no arguments.
     */
    @GET("/monitor/android/?action=vocabs")
    Single<RFVocabs> getVocabs();

    /**
     * Unlike sendAction, here alarm_id and bind_id travel as strings.
     */
    @GET("/monitor/android/")
    Call<RFAnswer> sendAccept(@Query("action") String action,
                              @Query("gbr_id") int gbr_id,
                              @Query("alarm_id") String alarm_id,
                              @Query("bind_id") String bind_id);

    /**
     * Both parameters are boxed, so a null panel or prev is left out of the URL.
     */
    @GET("/manager/events/")
    Call<RFPCNHistory> getPCNv3(@Query("panel") Integer panel, @Query("prev") Integer prev);

    @GET("/system/directory/locality/ajax/search/")
    Call<RFLocality> getAllLocations();

    @GET("/system/directory/region/ajax/search/")
    Call<RFRegion> getAllRegions();

    @GET("/system/client/bind/ajax/get/")
    Call<RFGetBind> getBind(@Query("bind") String bind);

    @GET("/system/directory/street/ajax/search/")
    Call<RFStreet> getStreets(@Query("region_id") String regionId, @Query("locality_id") String locality_id);

    /**
     * The filters are fixed in the URL: active users only, all posts, and empty name and username
     * filters.
     */
    @GET("/system/sentry_user/ajax/search/?is_active=1&full_name=&username=&user_post=all")
    Call<RFUsers> getUsers();

    @GET("/system/sentry_user/ajax/person")
    Call<String> getWhoAmI();

    /**
     * Returns the raw response body as a String. Any null argument drops that filter from the
     * query.
     */
    @GET("/system/client/search/ajax/search/")
    Call<String> getSearch(@Query("address_region") String address_region,
                                 @Query("address_locality") String address_locality,
                                 @Query("address_street") String address_street,
                                 @Query("address_building") String address_building,
                                 @Query("console_number") String console_number,
                                 @Query("object__name") String obejct__name);

    @GET("/dir/display?model_name=incidenttype")
    Call<RFEventTypes> getEventTypes();

    /**
     * Registers a push registration id together with the device, app, gbr and phone values;
     * fcmLogout sends the registration id and gbr.
     */
    @GET("/fcm/jknock/")
    Call<RFAnswer> fcmKnock(@Query("registration_id") String registration_id, @Query("device_id") String device_id, @Query("app") String app,
                            @Query("gbr") String gbr, @Query("phone") String phone);

    @GET("/fcm/jlogout/")
    Call<RFAnswer> fcmLogout(@Query("registration_id") String registration_id, @Query("gbr") String gbr);

    @GET("/fcm/dtest/")
    Single<RFAnswer> fcmDTest(@Query("message") String message, @Query("gbr") String gbr);

    /**
     * Each String argument becomes its own multipart part under the given name. The file part is a
     * prebuilt MultipartBody.Part that carries its own name and body.
     */
    @Multipart
    @POST("/task/ajax/create/")
    Call<RFTagResult> postTag(
            @Part("bind") String bind,
            @Part("complete_date") String complete_date,
            @Part("task_type") String task_type,
            @Part("warden") String warden,
            @Part("doer") String doer,
            @Part("comment") String comment,
            @Part("task_file_count") String task_file_count,
            @Part("file_description_0") String file_description_0,
            @Part MultipartBody.Part file);

    @GET("/questions/list/")
    Call<RFQuiz> getQuiz();

    /**
     * Sends the result as form fields; the per-question answers travel as one pre-built string.
     */
    @FormUrlEncoded
    @POST("/questions/results/ ")
    Call<RFAnswer> postTestResult(@Field("user_id") int user_id, @Field("rank_id") int rank_id, @Field("errors") int errors, @Field("success") boolean success, @Field("duration") String duration, @Field("date") String date, @Field("answers") String answers);

    /**
     * A POST that carries no parameters; the response is parsed into RFSysParams.
     */
    @POST("/monitor/android/sys_params/")
    Call<RFSysParams> getSysParams();

}
