/*
 * Reads the server's answer to a registration or log-in request and decides where the user goes
 * next. handleUserResponse parses the JSON, dismisses the progress dialog in every branch, saves
 * the "data" object through Prefs and routes by its user status. The status leads to the main
 * client screen, the membership purchase screen, the blocked dialog, or back to the welcome screen
 * after an authorization failure. checkValidation is the form check the sub-screens run on email
 * and password before sending a request.
 */
package com.Pelretor.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.Pelretor.R;
import com.Pelretor.common.AppConstant;
import com.Pelretor.common.DialogPopup;
import com.Pelretor.common.Prefs;
import com.Pelretor.common.ProgressBarDialog;
import com.Pelretor.modal.UserDataModel;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the sign-up and log-in screens. The server answers registration and log-in alike with
 * {status, message, data}; handleUserResponse reads that answer, saves the user and routes by the
 * user's status.
 */
public class SignupSuperActivity extends AppCompatActivity {

    /**
     * Called in onPostExecute with the raw server answer; the progress dialog shown before the
     * request is still up.
     */
    protected void handleUserResponse(String response) {
        // A null or empty answer skips parsing and goes straight to the server error dialog in the
        // outer else branch.
        if (response != null && !response.equalsIgnoreCase("")) {
            try {
                JSONObject jObj = new JSONObject(response);
                Log.e("json", "" + jObj);
                // A missing or non-numeric status throws and lands in the catch, which dismisses
                // the progress dialog and shows the server error dialog.
                int status = jObj.getInt("status");
                // Each branch dismisses the progress dialog itself before navigating or showing a
                // dialog, so no path leaves it up.
                if (status == 1) {
                    ProgressBarDialog.dismissProgressDialog();
                    JSONObject userData = null;
                    try {
                        userData = jObj.getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UserDataModel userDataModel = new Gson().fromJson(userData.toString(), UserDataModel.class);
                    // The user is saved before routing, so the next screen can read it back with
                    // Prefs.getObject under USER_LOGIN_DATA.
                    Prefs.with(SignupSuperActivity.this).save(AppConstant.USER_LOGIN_DATA, userDataModel);
                    // A status matching none of these four values still saves the user but neither
                    // navigates nor shows a dialog, so this screen stays up.
                    if (userDataModel.getUserStatus() == AppConstant.BLOCKED){
                        showBlockedDialog();
                    }else if (userDataModel.getUserStatus() == AppConstant.LIFE_TIME){
                        goToMainScreen();
                    }else if (userDataModel.getUserStatus() == AppConstant.EXPIRED){
                        goToInAppPurchaseScreen();
                    }else if (userDataModel.getUserStatus() == AppConstant.TRIAL){
                        // Trial days are whole days, truncated: a leftTime of 86,399,999 ms gives
                        // 0 and leads to the purchase screen, while 86,400,000 ms gives 1 and
                        // leads to the main screen.
                        if (convertMilliSecondsToDays(userDataModel.getLeftTime()) > 0 ){
                            goToMainScreen();
                        }else
                            goToInAppPurchaseScreen();
                    }

                } else if (status == 0) {
                    ProgressBarDialog.dismissProgressDialog();
                    String message = jObj.getString("message");
                    // An authorization failure wipes every stored preference, including the saved
                    // user, and returns to the welcome screen instead of showing the message.
                    if (message.contains(getResources().getString(R.string.authorization_failed))) {
                        Prefs.with(SignupSuperActivity.this).removeAll();
                        goToWelcomeScreen();
                    }else
                        new DialogPopup().alertPopup(SignupSuperActivity.this, null, getString(R.string.fail), message, false, false, 0);
                } else {
                    ProgressBarDialog.dismissProgressDialog();
                    String message = jObj.getString("message");
                    new DialogPopup().alertPopup(SignupSuperActivity.this, null, getString(R.string.fail), message, false, false, 0);
                }
            } catch (JSONException e) {
                ProgressBarDialog.dismissProgressDialog();
                e.printStackTrace();
                new DialogPopup().alertPopup(SignupSuperActivity.this, null, getString(R.string.error), getString(R.string.server_error_occured), false, false, 0);
            }


        } else {
            ProgressBarDialog.dismissProgressDialog();
            new DialogPopup().alertPopup(SignupSuperActivity.this, null, getString(R.string.error), getString(R.string.server_error_occured), false, false, 0);

        }
    }

    protected void goToInAppPurchaseScreen(){
        Intent intent = new Intent(SignupSuperActivity.this, JoinMembershipActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the purchase screen cannot
        // return to sign-in or log-in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    protected void goToWelcomeScreen(){
        // Unlike the other two routes this sets no task flags, so the activities below this one
        // stay on the back stack.
        Intent intent = new Intent(SignupSuperActivity.this, WelcomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    protected void goToMainScreen(){
        Intent intent = new Intent(SignupSuperActivity.this, ClientDataBaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    protected void showBlockedDialog(){
        // The device's ANDROID_ID goes into the email body so support can tell which device asks
        // for a code.
        final String mDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AlertDialog.Builder builder = new AlertDialog.Builder(SignupSuperActivity.this)
                .setTitle("You cannot use the application")
                .setMessage("Your app is currently blocked. Please enter your activation code below" + " or contact support at support@company.example")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setNeutralButton("Email", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent i2 = new Intent(Intent.ACTION_SEND);
                        i2.setData(Uri.parse("mailto:"));
                        i2.setType("text/plain");
                        i2.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example", "billing@company.example", "contact@company.example"});
                        i2.putExtra(Intent.EXTRA_SUBJECT, "Insight Eo App is blocked");
                        i2.putExtra(Intent.EXTRA_TEXT, "Dear Admin\n\nMy Insight Eo App is blocked. I have already paid for this app. Please send me my activation code and my UUID is" + mDeviceID + ".");

                        // The chooser lets the user pick which installed app sends the email, and
                        // the dialog stays open behind it.
                        startActivity(Intent.createChooser(i2, "Send Email"));
                    }
                });
        builder.show();
    }

    public int convertMilliSecondsToDays(long timeInMilli) {
        // The divisor is 86,400,000 ms and fits in an int; the long division truncates toward
        // zero, so 1.5 days of milliseconds gives 1.
        return (int) (timeInMilli / (1000 * 60 * 60 * 24));
    }

    // Email and password are checked independently so both errors can be shown at once
    protected boolean checkValidation(EditText edEmail, EditText edPassword){
        // flag becomes true only in the last password branch, and then only if the email also
        // passed.
        boolean flag = false;
        boolean emailValid;
        // Old errors are cleared first, so a field corrected since the last check loses its error
        // mark.
        edEmail.setError(null); edPassword.setError(null);

        if (edEmail.getText().toString().isEmpty()){
            edEmail.setError(getResources().getString(R.string.str_Please_enter_email_id));
            emailValid = false;
        }else if (Patterns.EMAIL_ADDRESS.matcher(edEmail.getText().toString()).matches()){
            emailValid = true;
        }else{
            edEmail.setError(getResources().getString(R.string.str_Please_enter_a_valid_email_address));
            emailValid = false;
        }

        // Emptiness is tested on the trimmed text but length on the untrimmed text: eight spaces
        // count as empty, while "1234567" has 7 characters and gets the 8-character error.
        if(edPassword.getText().toString().trim().isEmpty()){
            edPassword.setError(getResources().getString(R.string.str_login_ed_password));
        }else if (edPassword.getText().toString().length() < 8){
            edPassword.setError(getResources().getString(R.string.please_enter_at_least_8_characters));
        }else
            flag = emailValid;
        return flag;
    }
}
