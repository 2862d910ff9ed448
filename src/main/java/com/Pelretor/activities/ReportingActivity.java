/*
 * Builds a plain-text report from the local database with one block per saved result row of the
 * client. Each block is headed by the screen name, then lists each item as an indented "name:
 * value" line, then an intake-notes line when notes exist. A blank line separates the blocks.
 */
package com.Pelretor.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Pelretor.R;
import com.Pelretor.database.SqlController;
import com.Pelretor.modal.ItemDataModal;
import com.Pelretor.modal.ItemDataRootModal;
import com.google.gson.Gson;

/**
 * The saved scan results of one client (extra user_id): each screen with its items, their values
 * and its notes.
 */
public class ReportingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporting);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String userId = getIntent().getStringExtra("user_id");
        StringBuilder report = new StringBuilder();
        SqlController ds = new SqlController(this);
        ds.open();
        // A missing extra is queried as the empty id rather than as null.
        Cursor c = ds.fetchResultAllData(userId == null ? "" : userId);
        // Columns: overview id, user id, result JSON, notes, screen id, screen name
        for (int i = 0; i < c.getCount(); i++) {
            report.append(c.getString(5)).append('\n');
            // Gson returns null for a null JSON column, so such a row adds only its heading and
            // its notes.
            ItemDataRootModal root = new Gson().fromJson(c.getString(2), ItemDataRootModal.class);
            if (root != null) {
                for (ItemDataModal item : root.getItemDataModals()) {
                    report.append("  ").append(item.getItemName()).append(": ").append(item.getItemValue()).append('\n');
                }
            }
            if (c.getString(3) != null) {
                report.append("  ").append(getString(R.string.intake_notes)).append(": ").append(c.getString(3)).append('\n');
            }
            report.append('\n');
            c.moveToNext();
        }
        // The empty-state view shows only when the query returned no rows.
        findViewById(R.id.tvEmpty).setVisibility(c.getCount() == 0 ? View.VISIBLE : View.GONE);
        c.close();
        // The cursor is closed before the database once the text is built. The final trim drops
        // the last blank separator line.
        ds.close();
        ((TextView) findViewById(R.id.tvReport)).setText(report.toString().trim());
    }
}
