/*
 * Shows one app-wide, dimmed progress dialog that the user cannot cancel, and hides it again.
 * showProgressBar builds the dialog into the shared static field and shows it unless one is
 * already on screen. dismissProgressDialog dismisses it and clears the field, so the next call
 * builds a fresh one. Any exception while building or showing the dialog is printed and swallowed.
 */
package com.Pelretor.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Pelretor.R;

public class ProgressBarDialog {

   /**
    * Shared by both methods: it holds the dialog built by showProgressBar and is null after
    * dismissProgressDialog.
    */
   public static Dialog dialog;

   public static void showProgressBar(final Activity mContext, String msg) {
      // A second call while a dialog is visible keeps the first dialog and its text.
      if (dialog != null && dialog.isShowing()) {
		   return;
      }
      try{
         // A null msg passes this check but fails at the equalsIgnoreCase call below, so it ends
         // in the outer catch with nothing shown.
         if ("".equalsIgnoreCase(msg)) {
            msg = "Alert";
         }
         
         dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
         dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialog_AppCompat;
         dialog.setContentView(R.layout.progressbar_dialog);
         FrameLayout rv = dialog.findViewById(R.id.rv);
         dialog.getWindow().getAttributes().dimAmount = 0.6f;
         dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

         // Neither the back key nor a touch outside closes the dialog, so the code must call
         // dismissProgressDialog to remove it.
         dialog.setCancelable(false);
         dialog.setCanceledOnTouchOutside(false);

         updateValues(mContext);

         TextView textView = dialog.findViewById(R.id.textview);

         // Only the known messages are shown as passed; anything else shows a generic "please wait"
         if (msg.equalsIgnoreCase(mContext.getResources().getString(R.string.str_progressbar_dialog_Gathering_Results)) || msg.equalsIgnoreCase(mContext.getResources().getString(R.string.loading_data))) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(msg);
         } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText((mContext.getResources().getString(R.string.please_wait)));
         }

         try {
            if (dialog != null && !dialog.isShowing()) {
               dialog.show();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }catch(Exception e){
    	  e.printStackTrace();
      }
   }

   public static void dismissProgressDialog(){
	      try{
	    	  if(dialog != null && dialog.isShowing()) {
	    		  dialog.dismiss();
	    	  }
	    	  dialog = null;
	      }catch(Exception e){
	    	  e.printStackTrace();
	      }
   }   

   private static void updateValues(Activity mContext) {
   }
}
