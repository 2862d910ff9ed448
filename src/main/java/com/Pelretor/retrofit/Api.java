/*
 * Declares the server calls as Retrofit 1 asynchronous methods: each returns void, and its outcome
 * reaches the Callback, with failures first passing through the adapter's error handler. Paths are
 * relative to the endpoint set in RestClient; the multipart calls send a TypedFile plus text
 * parts, login posts a JSON body and UpdateResult sends form fields.
 */
package com.Pelretor.retrofit;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface Api {

    @Multipart
    @POST("/User/upload_file")
    void uploadimageFile(@Part("file") TypedFile img,@Part("type") String type, Callback<String> response);

    @Multipart
    @POST("/User/update_user_image")
    void update_user_image(@Part("file") TypedFile img, Callback<String> response);



    /**
     * uploadaudio and uploadimage post identical parts to the same path; only the method names
     * differ.
     */
    @Multipart
    @POST("/User/upload_record_file")
    void uploadaudio(@Part("file") TypedFile audio_file,@Part("record_id") String record_id,@Part("type") String type, Callback<String> response);


    @Multipart
    @POST("/User/upload_record_file")
    void uploadimage(@Part("file") TypedFile img,@Part("record_id") String record_id,@Part("type") String type, Callback<String> response);


    @POST("/User/login")
    void loginApi(@Body JSONObject object, Callback<String> response);



    @FormUrlEncoded
    @POST("/User/import_records")
    void UpdateResult(@FieldMap HashMap<String, String> map, Callback<String> response);


}
