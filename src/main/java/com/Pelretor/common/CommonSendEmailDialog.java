/*
 * Shows a support request form and, once the name and email pass validation, hands a prefilled
 * plain-text message to the mail app the user picks. alertForLevelInfo builds and shows a separate
 * inner Dialog rather than this object, fills the device id field and wires the two buttons.
 * sendEmail reads the three fields and starts a chooser through the stored activity, so
 * alertForLevelInfo must run before any send.
 */
package com.Pelretor.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.Pelretor.R;

public class CommonSendEmailDialog extends Dialog {
    private Dialog dialog;
    private Button btnNo, btnSendEmail;
    private EditText eduserName, eduserEmail, userDeviceId;
    private String emailAddress;
    private Activity activity;
    private Context context;
    public CommonSendEmailDialog(Context context) {
        super(context);
        this.context=context;
    }

    public void alertForLevelInfo(final Activity activity) {
        this.activity=activity;
        // Uses a translucent theme with no title bar, dimmed to 0.6 behind the form.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().getAttributes().dimAmount = 0.6f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back presses and outside touches cannot close the form; only the No button or a
        // successful send dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_send_email);
        btnNo = dialog.findViewById(R.id.btn_no);
        btnSendEmail = dialog.findViewById(R.id.btn_send_email);
        userDeviceId=dialog.findViewById(R.id.edUserUUID);
        eduserName=dialog.findViewById(R.id.edUserName);
        eduserEmail=dialog.findViewById(R.id.edUserEmail);
        // This is read once while the form is being built, before the user types. The send path
        // reads the email field again at send time.
        emailAddress=eduserEmail.getText().toString();
        // The platform ANDROID_ID fills the device id field, so it is included in the email body.
        String android_id = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        userDeviceId.setText(android_id);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        btnSendEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so only one field shows
                // an error at a time. The name is not trimmed here: "   " passes, but it is
                // trimmed to an empty string in the body.
                if (eduserName.getText().toString().isEmpty()) {
                    eduserName.setError("Name cannot empty");
                }  else if (!Patterns.EMAIL_ADDRESS.matcher(eduserEmail.getText().toString()).matches()) {
                    eduserEmail.setError("Please enter a valid email address");
                } else {
                    sendEmail();
                }

            }
        });

    }

    private void sendEmail() {
        Log.i("Send email", "");
        // Both support mailboxes go in To; CC holds one empty string.
        String[] TO = {ApiLink.EMAIL_ADDRESS,ApiLink.EMAIL_ADDRESS2};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // setType clears data set earlier on an Intent, so the mailto URI is dropped and apps are
        // matched by the text/plain MIME type alone.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "PelreTor Support Request");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "My details are as follows:" +
                "\nName: " + eduserName.getText().toString().trim() +
                "\nEmail: " + eduserEmail.getText().toString() +
                "\nDevice Id: " + userDeviceId.getText().toString().trim() + "\n\n" + "Thank you");

        try {
            // The form is dismissed only after the start call returns. If it throws
            // ActivityNotFoundException, the dismiss is skipped and the form stays open with its
            // input.
            activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
        } catch (ActivityNotFoundException ex) {
            // No app can handle the email intent; nothing to do.
        }
    }
}
