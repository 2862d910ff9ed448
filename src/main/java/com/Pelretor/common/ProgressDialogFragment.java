/*
 * Wraps a platform ProgressDialog in a DialogFragment whose message is a string resource id stored
 * in the fragment arguments. Build it with newInstance, because onCreateDialog relies on those
 * arguments to find the id.
 */
package com.Pelretor.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment{
    public static ProgressDialogFragment newInstance(int msgid) {
    	ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("msgId", msgid);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int msgid = getArguments().getInt("msgId");
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(msgid));

        return progressDialog;
    }
   
}
