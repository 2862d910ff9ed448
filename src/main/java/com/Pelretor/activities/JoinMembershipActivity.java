/*
 * Shows a membership screen with a Glide-loaded background and two actions: one button opens the
 * payment screen, and the other has the shared email dialog present level information. The views
 * and the dialog are created once in onCreate and reused by both click listeners.
 */
package com.Pelretor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.Pelretor.R;
import com.Pelretor.common.CommonSendEmailDialog;
import com.bumptech.glide.Glide;

public class JoinMembershipActivity extends AppCompatActivity {

    private AppCompatButton mBtnJoin;
    private String mUUID;
    private Button btnSendEmail;
    private CommonSendEmailDialog commonSendEmailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null and
        // setting the listeners fails.
        setContentView(R.layout.activity_join_membership);

        mBtnJoin = findViewById(R.id.btn_join);
        btnSendEmail = findViewById(R.id.btnSendMembershipEmail);
        // Built once per activity instance, so each email tap reuses this dialog.
        commonSendEmailDialog = new CommonSendEmailDialog(JoinMembershipActivity.this);

        ImageView ivBackground = findViewById(R.id.ivBackground);
        Glide.with(JoinMembershipActivity.this).load(R.drawable.session_overview_back).into(ivBackground);

        mBtnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JoinMembershipActivity.this, PaymentActivity.class);
                // This activity is not finished, so back from payment returns here.
                startActivity(intent);
            }
        });

        btnSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonSendEmailDialog.alertForLevelInfo(JoinMembershipActivity.this);
            }
        });
    }
}
