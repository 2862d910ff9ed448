/*
 * Runs a timed session scan over a fixed list of session items, shows their live values in a list,
 * and then unlocks the navigation buttons. onCreate builds the views and the item list, then reads
 * the intent extras and attaches the adapter. Tapping the begin button starts a Timer that
 * rewrites every item's value on each tick and pushes the list to the adapter on the UI thread. On
 * the final tick it sorts the list, reveals the other buttons and stores the result as JSON. Items
 * reach the treatment tray by dropping one on the tray button or by double-tapping it to write the
 * whole current list, while a single tap opens the tray.
 */
package com.Pelretor.activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Pelretor.R;
import com.Pelretor.adaptor.SessionOverviewAdaptor;
import com.Pelretor.common.AppConstant;
import com.Pelretor.common.PassObject;
import com.Pelretor.common.PlaySound3;
import com.Pelretor.database.SQLiteHelper;
import com.Pelretor.database.SqlController;
import com.Pelretor.modal.ItemDataModal;
import com.Pelretor.modal.ItemDataRootModal;
import com.Pelretor.vh.Signal;
import com.Pelretor.vhlibs.FreqMatcher;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks for the back arrow and the navigation buttons in one switch. The tray button has
 * its own listener because it has to tell single taps from double taps.
 */
public class SessionOverviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Action buttons. Each one has a matching _view companion that is shown or hidden together
     * with it.
     */
    private TextView tvPelreTor, tvClientDB, tvBeginAnalysis, tvIntakeNotes, tvViewAll, tvTreatmentTray,
            tvReporting;
    /**
     * Companion views toggled in step with the buttons above. init shows only the begin pair, and
     * viewAllButtonAfterScan reveals the rest.
     */
    private TextView tvClientDB_view, tvBeginAnalysis_view, tvIntakeNotes_view, tvViewAll_view, tvTreatmentTray_view,
            tvReporting_view;

    private RecyclerView rvAccountMenuList;
    private ImageView ivBackground, iv_back;
    /**
     * One entry per session name, filled in init. The scan timer overwrites each item's value and
     * sortList reorders the list in place, so the adapter and the saved JSON see the same objects.
     */
    private ArrayList<ItemDataModal> mItemDataModals;
    /**
     * With a 100 ms interval the scan finishes on tick 3000 / 100 = 30, about three seconds after
     * it starts.
     */
    private static final int scanTotalTime = 3000;
    private static final int scanIntervalTime = 100;
    private SessionOverviewAdaptor mSessionOverviewAdaptor;
    private SqlController ds;
    private ScrollView scrollView;
    /**
     * Ticks counted by the scan timer, reset to zero each time a scan starts.
     */
    private int timerCount;
    /**
     * Stays empty unless the launching intent carried a user_id. It keys notes and saved
     * overviews, and it is passed on to later screens.
     */
    private String userId = "";
    private SQLiteHelper sqLiteHelper;
    /**
     * When true, back only closes this screen instead of also reopening the client database
     * screen.
     */
    private boolean noFinish;
    /**
     * Drag positions, set when a drag starts and reset to zero on exit or drop.
     */
    double startedLocation = 0.0;
    double endLocation = 0.0;
    /**
     * Keeps startedLocation from being overwritten when several views receive the same drag start.
     */
    boolean isDragStarted = false;
    /**
     * Shared by the list and the tray button, so both receive the same drag events.
     */
    public MyDragEventListener myDragEventListener = new MyDragEventListener();
    /**
     * Collects a text trace of drag events; nothing in this class reads it back.
     */
    String commentMsg;
    /**
     * Time of the previous tray tap. Two taps no more than 250 ms apart count as a double tap.
     */
    private long lastPressTime;
    private static final long DOUBLE_PRESS_INTERVAL = 250; // millis
    /**
     * Set by the second tap so that the pending single-tap handler gives up.
     */
    private boolean mHasDoubleClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_overview);
        // init must run first because it fills mItemDataModals and resets AppConstant.LEVEL, and
        // getIntentData hands both to the adapter.
        init();
        getIntentData();
    }

    private void getIntentData() {
        if (getIntent().getStringExtra("user_id") != null) {
            userId = getIntent().getStringExtra("user_id");
        }
        if (getIntent().getExtras() != null) {
            // A missing extra leaves noFinish false, so back falls through to the client database
            // screen.
            noFinish = getIntent().getExtras().getBoolean("noFinish", false);
        }
        mSessionOverviewAdaptor = new SessionOverviewAdaptor(this, mItemDataModals, AppConstant.LEVEL, userId);
        rvAccountMenuList.setAdapter(mSessionOverviewAdaptor);
        // The list accepts drags too, so drag starts from its rows reach the same listener as the
        // tray button.
        rvAccountMenuList.setOnDragListener(myDragEventListener);

    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes this screen. Then, unless noFinish was passed, the client
        // database screen is opened.
        super.onBackPressed();
        if (!noFinish) {
            Intent intent = new Intent(this, ClientDataBaseActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void init() {
        ds = new SqlController(this);
        // Reset before the adapter is built, so the adapter always starts at level 0.
        AppConstant.LEVEL = 0;
        tvPelreTor = findViewById(R.id.tvGaryKing);
        Typeface customFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/ufonts.com_liana.ttf");
        tvPelreTor.setTypeface(customFont);
        ivBackground = findViewById(R.id.ivBackground);
        Glide.with(this).load(R.drawable.session_overview_back).into(ivBackground);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rvAccountMenuList = findViewById(R.id.rv_session_overview);
        rvAccountMenuList.setLayoutManager(new LinearLayoutManager(this));

        mItemDataModals = new ArrayList<>();
        // Each session name becomes an item with only its name set; the values arrive during the
        // scan.
        for (int i = 0; i < AppConstant.getArrPelreTorSessionList().size(); i++) {
            ItemDataModal itemDataModal = new ItemDataModal();
            itemDataModal.setItemName(AppConstant.getArrPelreTorSessionList().get(i));
            mItemDataModals.add(itemDataModal);
        }
        scrollView = findViewById(R.id.scrollView);

        tvClientDB = findViewById(R.id.tvClientDB);
        tvClientDB.setOnClickListener(this);
        tvBeginAnalysis = findViewById(R.id.tvBeginAnalysis);
        tvBeginAnalysis.setOnClickListener(this);
        tvIntakeNotes = findViewById(R.id.tvIntakeNotes);
        tvIntakeNotes.setOnClickListener(this);
        tvViewAll = findViewById(R.id.tvViewAllResultScan);
        tvViewAll.setOnClickListener(this);

        tvTreatmentTray = findViewById(R.id.tvTreatmentTray);
        // Until the scan ends, the scroll view swallows touches. viewAllButtonAfterScan removes
        // this listener.
        scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume every touch so the ScrollView cannot scroll until the scan is done
                return true;
            }
        });
        tvTreatmentTray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, taps at 1000 and 1200 ms differ by 200, which is within 250, so the
                // second tap saves the list. A gap of 300 ms takes the else branch.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
                    sqLiteHelper = new SQLiteHelper(SessionOverviewActivity.this);
                    SqlController sqlController = new SqlController(SessionOverviewActivity.this);
                    sqlController.open();
                    // Writes every item the adapter currently shows, passing its name as the key
                    // of the insert-or-update. The data, web and deleted flags are always "0".
                    if (mSessionOverviewAdaptor.getCurrentList() != null && mSessionOverviewAdaptor.getCurrentList().size() > 0) {
                        for(int i =0;i<mSessionOverviewAdaptor.getCurrentList().size();i++){
                            ItemDataModal itemDataModal  = mSessionOverviewAdaptor.getCurrentList().get(i);
                            ContentValues initialValues = new ContentValues();
                            initialValues.put("USER_RECORD_RECORD_ID", itemDataModal.getItemName());
                            initialValues.put("USER_RECORD_USER_VALUE", itemDataModal.getItemValue());
                            initialValues.put("USER_RECORD_DATA", "0");
                            initialValues.put("USER_RECORD_IS_FROM_WEB_END", "0");
                            initialValues.put("USER_RECORD_IS_DELETED", "0");
                            initialValues.put("USER_RECORD_RECORD_DESCRIPTION", itemDataModal.getItemDescription());

                            sqlController.Update_OR_InsertTreatTray(initialValues, itemDataModal.getItemName());
                        }
                    }
                    sqlController.close();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_all_items_add_to_treatment_tray), Toast.LENGTH_SHORT).show();
                    // Tells the handler queued by the first tap not to open the tray.
                    mHasDoubleClicked = true;


                } else {
                    mHasDoubleClicked = false;
                    // The single-tap action waits for the double-press interval so that a second
                    // tap can still cancel it.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (mHasDoubleClicked) {
                                return;
                            } else {
                                ds.open();
                                Cursor c = ds.fetchTreatmentAllData();
                                // The tray screen opens only if the tray has at least one stored
                                // row; otherwise a message is shown.
                                if (c.getCount() > 0) {
                                    Intent intent = new Intent(SessionOverviewActivity.this, TreatmentTrayActivity.class);
                                    intent.putExtra("user_id", userId);
                                    startActivity(intent);
                                } else {

                                    Toast.makeText(SessionOverviewActivity.this, getResources().getString(R.string.Treatment_error_msg), Toast.LENGTH_SHORT).show();
                                }
                                c.close();
                                ds.close();

                            }

                        }
                    }.sendMessageDelayed(new Message(), DOUBLE_PRESS_INTERVAL);
                }
                // Recorded after both branches, so a third quick tap counts as another double tap
                // against the second.
                lastPressTime = currentTime;
            }
        });
        // Dropping a row on this button adds that one item to the tray (see ACTION_DROP).
        tvTreatmentTray.setOnDragListener(myDragEventListener);
        tvReporting = findViewById(R.id.tvReporting);
        tvReporting.setOnClickListener(this);

        tvClientDB_view = findViewById(R.id.tvClientDB_view);
        tvBeginAnalysis_view = findViewById(R.id.tvBeginAnalysis_view);
        tvIntakeNotes_view = findViewById(R.id.tvIntakeNotes_view);
        tvViewAll_view = findViewById(R.id.tvViewAllResultScan_view);
        tvTreatmentTray_view = findViewById(R.id.tvTreatmentTray_view);
        tvReporting_view = findViewById(R.id.tvReporting_view);

        // Before a scan, only the begin-analysis pair is visible.
        tvClientDB.setVisibility(View.INVISIBLE);
        tvBeginAnalysis.setVisibility(View.VISIBLE);
        tvIntakeNotes.setVisibility(View.INVISIBLE);
        tvViewAll.setVisibility(View.INVISIBLE);
        tvTreatmentTray.setVisibility(View.INVISIBLE);
        tvReporting.setVisibility(View.INVISIBLE);

        tvClientDB_view.setVisibility(View.INVISIBLE);
        tvBeginAnalysis_view.setVisibility(View.VISIBLE);
        tvIntakeNotes_view.setVisibility(View.INVISIBLE);
        tvViewAll_view.setVisibility(View.INVISIBLE);
        tvTreatmentTray_view.setVisibility(View.INVISIBLE);
        tvReporting_view.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows a dialog that cannot be dismissed by back or outside taps, prefilled with this user's
     * stored session note. Save stores the trimmed text and Cancel discards it.
     */
    public void openIntakeNotesDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_intake_notes);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText edNoteText = dialog.findViewById(R.id.edNoteText);
        ds.open();
        // The stored text is read from column index 3 of the returned cursor, and the caret is
        // placed at its end.
        Cursor c = ds.fetchResultNotes(userId, "SESSION");
        if (c != null) {
            edNoteText.setText(c.getString(3));
            edNoteText.setSelection(edNoteText.getText().toString().length());
            c.close();
        }
        ds.close();
        Button btnSave = dialog.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is refused with an error on the field, and the
                // dialog stays open.
                if (edNoteText.getText().toString().trim().isEmpty()) {
                    edNoteText.setError(getResources().getString(R.string.str_enter_note_here));
                } else {
                    ds.open();
                    ds.saveResultNotes(userId, "SESSION", edNoteText.getText().toString().trim());
                    ds.close();
                    AppConstant.hideKeyboard(SessionOverviewActivity.this, view);
                    dialog.dismiss();
                }
            }
        });
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstant.hideKeyboard(SessionOverviewActivity.this, view);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBeginAnalysis:
                // The begin pair is removed with GONE, so a scan can be started only once per
                // screen instance.
                tvBeginAnalysis.setVisibility(View.GONE);
                tvBeginAnalysis_view.setVisibility(View.GONE);

                scan();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;

            // Opens the client database and closes this screen, unlike the view-all and reporting
            // buttons, which keep it on the back stack.
            case R.id.tvClientDB:
                Intent intent = new Intent(this, ClientDataBaseActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tvIntakeNotes:
                openIntakeNotesDialog();
                break;

            case R.id.tvViewAllResultScan:
                Intent viewAllIntent = new Intent(this, ViewAllResultScanActivity.class);
                viewAllIntent.putExtra("user_id", userId);
                startActivity(viewAllIntent);
                break;

            case R.id.tvReporting:
                Intent reportingIntent = new Intent(this, ReportingActivity.class);
                reportingIntent.putExtra("user_id", userId);
                startActivity(reportingIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Plays the generated tone, then ticks every 100 ms on a Timer thread, with the first tick 100
     * ms after the call.
     */
    private void scan() {
        final PlaySound3 ps = new PlaySound3();
        ps.genTone();
        ps.playSound();
        timerCount = 0;
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerCount++;
                // Each tick recomputes every item's value from its index and Signal.getHz of that
                // index, so the list shows live values.
                for (int i = 0; i < mItemDataModals.size(); i++) {
                    mItemDataModals.get(i).setItemValue(FreqMatcher.balanceResonanceFreq("SESSION",
                            i, Signal.getHz(i)));
                }

                setAdaptor4ScanResult();

                // On tick 30 the final work moves to the UI thread because it touches views and
                // the adapter. The timer is cancelled from its own thread so that no further tick
                // runs.
                if ((timerCount == (scanTotalTime / scanIntervalTime))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewAllButtonAfterScan();
                            // The sorted list is shown before saving, so the stored JSON keeps the
                            // descending order.
                            mSessionOverviewAdaptor.setScannedData(sortList(mItemDataModals));
                            saveResult();
                        }
                    });
                    timer.cancel();
                }
            }
        }, scanIntervalTime, scanIntervalTime);
    }

    /**
     * Wraps the items in a root object, serializes it with Gson and stores it for this user under
     * the SESSION tag with flag "0".
     */
    private void saveResult() {
        ItemDataRootModal itemDataRootModal = new ItemDataRootModal();
        itemDataRootModal.setItemDataModals(mItemDataModals);
        String jsonInString = new Gson().toJson(itemDataRootModal);
        ds.open();
        ds.insertOverView(userId, jsonInString, "0", "SESSION");
        ds.close();
    }

    /**
     * Adapter updates must run on the UI thread, while scan ticks run on the Timer thread.
     */
    private void setAdaptor4ScanResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSessionOverviewAdaptor.setScannedData(mItemDataModals);
            }
        });
    }

    /**
     * Sorts the given list in place from highest to lowest value and returns the same list. For
     * example, values 2, 5, 3 become 5, 3, 2, and equal values compare as 0.
     */
    private ArrayList<ItemDataModal> sortList(ArrayList<ItemDataModal> mItemDataModals) {
        Collections.sort(mItemDataModals, new Comparator<ItemDataModal>() {
            @Override
            public int compare(ItemDataModal lhs, ItemDataModal rhs) {
                return lhs.getItemValue() < rhs.getItemValue() ? 1 : lhs.getItemValue() > rhs.getItemValue() ? -1 : 0;
            }
        });
        return mItemDataModals;
    }

    /**
     * Shows the remaining buttons and their companions, then frees the scroll view by removing the
     * touch blocker set in init.
     */
    private void viewAllButtonAfterScan() {
        tvClientDB.setVisibility(View.VISIBLE);
        tvIntakeNotes.setVisibility(View.VISIBLE);
        tvViewAll.setVisibility(View.VISIBLE);
        tvTreatmentTray.setVisibility(View.VISIBLE);
        tvReporting.setVisibility(View.VISIBLE);

        tvClientDB_view.setVisibility(View.VISIBLE);
        tvIntakeNotes_view.setVisibility(View.VISIBLE);
        tvViewAll_view.setVisibility(View.VISIBLE);
        tvTreatmentTray_view.setVisibility(View.VISIBLE);
        tvReporting_view.setVisibility(View.VISIBLE);
        scrollView.setOnTouchListener(null);
    }


    /**
     * Tracks a drag that starts from a row. Only plain-text clips are accepted, and a drop on a
     * view that uses this listener writes the dragged item to the treatment tray.
     */
    protected class MyDragEventListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();

            // Log the view's position to LogCat
            Log.e("Location ", v.getX() + " " + v.getY());
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:

                    if (!isDragStarted) {
                        isDragStarted = true;//to allow user call this only once when the drag has started.
                        startedLocation = event.getY();
                    }
                    // Returning false here stops this view from getting any further events of this
                    // drag.
                    if (event.getClipDescription().hasMimeType(
                            ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        commentMsg += v.getTag() + " : ACTION_DRAG_STARTED accepted.\n";
                        return true;
                    } else {
                        commentMsg += v.getTag() + " : ACTION_DRAG_STARTED rejected.\n";
                        return false;
                    }

                case DragEvent.ACTION_DRAG_ENTERED:
                    commentMsg += v.getTag() + " : ACTION_DRAG_ENTERED.\n";
                    return true;

                case DragEvent.ACTION_DRAG_LOCATION:
                    commentMsg += v.getTag() + " : ACTION_DRAG_LOCATION - "
                            + event.getX() + " : " + event.getY() + "\n";

                    // Log to LogCat
                    Log.e("Location Dragging", event.getX() + " " + event.getY());
                    return true;

                // Resets the drag state so that the next drag records a fresh start position.
                case DragEvent.ACTION_DRAG_EXITED:
                    commentMsg += v.getTag() + " : ACTION_DRAG_EXITED.\n";
                    PassObject passedObject = (PassObject) event.getLocalState();
                    endLocation = event.getY();
                    isDragStarted = false;
                    startedLocation = 0;
                    endLocation = 0;
                    return true;

                case DragEvent.ACTION_DROP:
                    isDragStarted = false;
                    ClipData.Item clipDataItem = event.getClipData().getItemAt(0);

                    commentMsg += v.getTag() + " : ACTION_DROP\n";
                    // The dragged item travels as local state, not in the clip data. Its name is
                    // shown, then it is stored with the same column values as the double-tap path.
                    PassObject droppedObject = (PassObject) event.getLocalState();
                    Toast.makeText(SessionOverviewActivity.this,""+droppedObject.itemDataModal1.getItemName(), Toast.LENGTH_SHORT).show();
                    startedLocation = 0;
                    endLocation = 0;
                    sqLiteHelper =new SQLiteHelper(SessionOverviewActivity.this);
                    SqlController sqlController = new SqlController(SessionOverviewActivity.this);
                    sqlController.open();
                            ContentValues initialValues = new ContentValues();
                            initialValues.put("USER_RECORD_RECORD_ID", droppedObject.itemDataModal1.getItemName());
                            initialValues.put("USER_RECORD_USER_VALUE", droppedObject.itemDataModal1.getItemValue());
                            initialValues.put("USER_RECORD_DATA", "0");
                            initialValues.put("USER_RECORD_IS_FROM_WEB_END", "0");
                            initialValues.put("USER_RECORD_IS_DELETED", "0");
                            initialValues.put("USER_RECORD_RECORD_DESCRIPTION", droppedObject.itemDataModal1.getItemDescription());
                            sqlController.Update_OR_InsertTreatTray(initialValues, droppedObject.itemDataModal1.getItemName());
                    sqlController.close();
                    return true;

                case DragEvent.ACTION_DRAG_ENDED:
                    // getResult reports whether a drop target accepted the drop.
                    if (event.getResult()) {
                        commentMsg += v.getTag() + " : ACTION_DRAG_ENDED - success.\n";
                    } else {
                        commentMsg += v.getTag() + " : ACTION_DRAG_ENDED - fail.\n";
                    }

                    return true;

                // Unknown actions fall through to the final return false.
                default:
                    commentMsg += v.getTag() + " : UNKNOWN !!!\n";
                    break;


            }

            return false;
        }

    }
}
