/*
 * Sends a JSON string as the body of an HTTP POST through Apache HttpClient and returns the
 * response body as one string. Each public method builds a fresh client with 15-second connect and
 * read timeouts, sets JSON headers and a Build-Type header picked from Config.appMode, runs the
 * request, reads the body with convertInputStreamToString and shuts the connection manager down in
 * finally. The two header variants also read the stored login data from Prefs to add an
 * Access-Token when one exists, plus the device's ANDROID_ID and fixed version and language
 * headers. Any exception yields an empty string, and a null content stream yields "Did not work!".
 */
package com.Pelretor.retrofit;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings.Secure;
import android.util.Log;

import com.Pelretor.common.AppConstant;
import com.Pelretor.common.Prefs;
import com.Pelretor.modal.UserDataModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class ServiceHandler {

	// this method for post request
	public static String POST(Context context, String url, String jsonObjSend) {

		InputStream inputStream = null;
		String result = "";
		// Declared outside the try so the finally block can shut it down; it is still null if
		// building the parameters throws, which is why finally checks for null.
		HttpClient httpclient = null;

		try {

			HttpParams httpParams = new BasicHttpParams();
			// The 15000 ms applies both to opening the connection and to waiting for data, so a
			// stalled server ends in the catch block with an empty result.
			int timeoutSocket = 15000;
			HttpConnectionParams.setConnectionTimeout(httpParams, timeoutSocket);
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParams);

			HttpPost httpPost = new HttpPost(url);

			// The body is encoded as UTF-8 whatever the platform default is, matching the
			// Accept-Charset header set below.
			StringEntity stringEntity = new StringEntity(jsonObjSend, HTTP.UTF_8);
			httpPost.setEntity(stringEntity);

			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			httpPost.setHeader("Accept-Charset", "utf-8");
			httpPost.setHeader("platform", "1");

			// "live" is sent only in LIVE mode; every other app mode sends "test".
			if (Config.appMode == Config.AppMode.LIVE) {
				httpPost.setHeader("Build-Type", "live");

			} else {
				httpPost.setHeader("Build-Type", "test");

			}

			// execute blocks until a response arrives or a timeout fires, so on Android callers
			// have to run this off the main thread.
			HttpResponse httpResponse = httpclient.execute(httpPost);

			// The status code is not checked, so the body of an error response is returned exactly
			// like a successful one.
			inputStream = httpResponse.getEntity().getContent();

			// A null stream gives the marker "Did not work!", which callers can tell apart from
			// the empty string returned on exceptions.
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			// Every failure, whether timeout, DNS or read error, collapses to "", which looks the
			// same as a successful empty body.
			result = "";
		} finally {
			// Closes the connection, and with it the response stream, also when reading failed.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}

		return result;

	}

	/**
	 * Same flow as POST with authentication and device headers added; note the argument order here
	 * is url, body, context.
	 */
	public static String POSTwithHeaders(String url, String jsonObjSend, Context context) {

		InputStream inputStream = null;
		String result = "";
		HttpClient httpclient = null;

		try {

			HttpParams httpParams = new BasicHttpParams();
			int timeoutSocket = 15000;

			HttpConnectionParams.setConnectionTimeout(httpParams, timeoutSocket);
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParams);

			HttpPost httpPost = new HttpPost(url);

			StringEntity stringEntity = new StringEntity(jsonObjSend, HTTP.UTF_8);
			httpPost.setEntity(stringEntity);

			// Prefs returns null when no login data is stored, and then the Access-Token header is
			// left out.
			UserDataModel userDataModel = Prefs.with(context).getObject(AppConstant.USER_LOGIN_DATA, UserDataModel.class);
			String android_id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);

			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			if (userDataModel != null) {

				httpPost.setHeader("Access-Token", userDataModel.getAccessToken()); // Setting
																					// auth
																					// token
			}

			httpPost.setHeader("Accept-Charset", "utf-8");
			// Sent as "Platform" here but as "platform" in POST; HTTP header names are
			// case-insensitive, so servers see the same header.
			httpPost.setHeader("Platform", "1");

			if (Config.appMode == Config.AppMode.LIVE) {
				httpPost.setHeader("Build-Type", "live");

			} else {
				httpPost.setHeader("Build-Type", "test");

			}

			// ANDROID_ID identifies the device, letting the server link requests from the same
			// install.
			httpPost.setHeader("Device-Id", android_id);
			httpPost.setHeader("Build-Version", "1.0");
			httpPost.setHeader("App-Language", "en");

			HttpResponse httpResponse = httpclient.execute(httpPost);

			inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			result = "";
		} finally {
			// Closes the connection, and with it the response stream, also when reading failed.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}

		return result;

	}

	/**
	 * readLine drops line terminators and the lines are joined with nothing between them, so a
	 * body "a\nb" becomes "ab"; bytes are decoded with the platform default charset, and the
	 * stream is closed after the last line.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null) {
			result += line;
		}
		inputStream.close();
		return result;

	}

	/**
	 * Does the same as POSTwithHeaders with the same headers; it takes an Activity, which is a
	 * Context, for the preferences and content resolver.
	 */
	public static String POSTwithHeadersNew(String url, String jsonObjSend, Activity context) {

		InputStream inputStream = null;
		String result = "";
		HttpClient httpclient = null;

		try {

			HttpParams httpParams = new BasicHttpParams();
			int timeoutSocket = 15000;

			HttpConnectionParams.setConnectionTimeout(httpParams, timeoutSocket);
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParams);

			HttpPost httpPost = new HttpPost(url);

			StringEntity stringEntity = new StringEntity(jsonObjSend, HTTP.UTF_8);
			httpPost.setEntity(stringEntity);

			UserDataModel userDataModel = Prefs.with(context).getObject(AppConstant.USER_LOGIN_DATA, UserDataModel.class);
			String android_id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);

			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			// Without braces this if governs only the Access-Token line, so the headers after it
			// are set in every case.
			if (userDataModel != null)

				httpPost.setHeader("Access-Token", userDataModel.getAccessToken()); // Setting
																					// auth
																					// token

			httpPost.setHeader("Accept-Charset", "utf-8");
			httpPost.setHeader("Platform", "1");

			if (Config.appMode == Config.AppMode.LIVE) {
				httpPost.setHeader("Build-Type", "live");

			} else {
				httpPost.setHeader("Build-Type", "test");

			}

			httpPost.setHeader("Device-Id", android_id);
			httpPost.setHeader("Build-Version", "1.0");
			httpPost.setHeader("App-Language", "en");

			HttpResponse httpResponse = httpclient.execute(httpPost);

			inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			result = "";
		} finally {
			// Closes the connection, and with it the response stream, also when reading failed.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}

		return result;

	}

}
