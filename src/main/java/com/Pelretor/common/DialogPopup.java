/*
 * Builds a reusable message popup whose OK button behaviour is chosen by an int type, and runs the
 * server logout call in the background for type 3. alertPopup stores the activity in a field that
 * the inner apiLogout task reads later. The task posts to the logout path, then parses the JSON
 * reply on the UI thread. Success clears preferences and opens the welcome screen, and
 * authorization errors also sign out of Facebook. Other failures open a fresh popup of type 0.
 */
package com.Pelretor.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Pelretor.R;
import com.Pelretor.activities.WelcomeActivity;
import com.Pelretor.retrofit.Config;
import com.Pelretor.retrofit.ServiceHandler;
import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPopup {
    private Activity activity;

    /**
     * flag shows the Cancel button and dontShowFlag shows the "don't show" row. An empty title
     * hides the heading, and title must not be null because equalsIgnoreCase is called on it.
     */
    public void alertPopup(final Activity activity, final Fragment fragment, String title, String message, boolean flag, boolean dontShowFlag, final int type) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.getWindow().getAttributes().windowAnimations = R.style.fadeDialogAnimation;
        dialog.setContentView(R.layout.custom_message_dialog);
        FrameLayout rv = dialog.findViewById(R.id.rv);
        dialog.getWindow().getAttributes().dimAmount = 0.6f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        CheckBox check = dialog.findViewById(R.id.check);
        LinearLayout llDontShow = dialog.findViewById(R.id.llDontShow);
        TextView tvTitle = dialog.findViewById(R.id.textHead);
        TextView tvMessage = dialog.findViewById(R.id.textMessage);

        this.activity = activity;
        // Lets a long message scroll inside its TextView instead of growing the popup.
        tvMessage.setMovementMethod(new ScrollingMovementMethod());
        if (dontShowFlag) {
            llDontShow.setVisibility(View.VISIBLE);
        }

        if (title.equalsIgnoreCase("")) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        tvMessage.setText(message);

        EditText edMessage = dialog.findViewById(R.id.edMessage);
        Button btnNo = dialog.findViewById(R.id.btnCancel);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        if (flag) {
            btnNo.setVisibility(View.VISIBLE);
        } else {
            btnNo.setVisibility(View.GONE);
        }
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 0 only dismisses. Type 1 dismisses, finishes the calling activity and plays
                // a slide transition. Type 3 starts logout. Any other value, 2 included, does
                // nothing, so the popup stays open.
                switch (type) {
                    case 0:
                        dialog.dismiss();

                        break;
                    case 1:
                        dialog.dismiss();
                        activity.finish();
                        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        break;
                    // The popup is not dismissed in this branch. When offline, a second type 0
                    // popup opens on top, with the no-internet text as both title and message.
                    case 3:
                        if (!NetworkConnection.isConnectedToInternet(activity)) {
                            new DialogPopup().alertPopup(activity, null, activity.getString(R.string.noInternet), activity.getString(R.string.noInternet)
                                    , false, false, 0);
                        } else {
                            // THREAD_POOL_EXECUTOR lets the request run alongside other AsyncTasks
                            // instead of waiting in the default serial queue.
                            new apiLogout().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Finishing after the start call removes the current activity, so Back does not return to it.
     */
    private void goToWelcomeScreen(Activity activity) {
        Intent intent = new Intent(activity, WelcomeActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        activity.finish();
    }

    private class apiLogout extends AsyncTask<Void, Void, Void> {
        /**
         * Starts empty and stays empty if the POST throws; onPostExecute treats that the same as a
         * blank reply and shows the server error popup.
         */
        String response="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                // Sends an empty body; the stored activity is passed as the context for the
                // request.
                response = ServiceHandler.POSTwithHeaders(Config.getBaseURL() + ApiLink.LOG_OUT, "", activity);
                Log.d("Logout  Response: ", "> " + response);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Status 1 logs out locally, status 0 checks the message for authorization text, and
            // any other status shows the message in a failure popup.
            if (response != null && !response.equalsIgnoreCase("")) {

                try {
                    JSONObject jObject = new JSONObject(response);
                    Log.e("json", "" + jObject);
                    // getInt and getString throw JSONException when the key is missing. The catch
                    // below dismisses the progress dialog and shows the server error popup.
                    int status = jObject.getInt("status");
                    // Unlike goToWelcomeScreen, this path neither finishes the current activity
                    // nor signs out of Facebook.
                    if (status == AppConstant.SUCCESS) {

                        ProgressBarDialog.dismissProgressDialog();
                        Prefs.with(activity).removeAll();
                        Intent i = new Intent(activity, WelcomeActivity.class);
                        activity.startActivity(i);
                    } else if (status == AppConstant.ERROR) {
                        ProgressBarDialog.dismissProgressDialog();
                        String message=jObject.getString("message");
                        // Matching uses contains, so a reply such as "Error: " followed by either
                        // resource string still clears preferences and returns to the welcome
                        // screen.
                        if (message.contains(activity.getResources().getString(R.string.authorization_failed))
                                ||message.contains(activity.getResources().getString(R.string.acess_token_not_found))) {
                            Prefs.with(activity).removeAll();
                            LoginManager.getInstance().logOut();
                            goToWelcomeScreen(activity);
                        } else {
                            new DialogPopup().alertPopup(activity, null, activity.getResources().getString(R.string.fail)
                                    , message, false, false, 0);
                        }

                    } else {
                        ProgressBarDialog.dismissProgressDialog();
                        String message=jObject.getString("message");
                        new DialogPopup().alertPopup(activity, null, activity.getResources().getString(R.string.fail), message, false, false, 0);

                    }

                } catch (JSONException e) {
                    ProgressBarDialog.dismissProgressDialog();
                    e.printStackTrace();
                    new DialogPopup().alertPopup(activity, null
                            , activity.getString(R.string.error), activity.getString(R.string.server_error_occured)
                            , false, false, 0);
                }

            } else {
                // Here the error popup is shown before the progress dialog is dismissed; the other
                // branches dismiss it first.
                new DialogPopup().alertPopup(activity, null
                        , activity.getString(R.string.error), activity.getString(R.string.server_error_occured)
                        , false, false, 0);
                ProgressBarDialog.dismissProgressDialog();
              }

        }
    }


}
