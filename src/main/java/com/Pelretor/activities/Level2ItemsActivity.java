/*
 * Shows the items of one session category, chosen by an intent extra, and lets the user scan them,
 * keep notes and send items to a treatment tray. onCreate calls init, which binds views and click
 * and drag listeners, then getIntentData. getIntentData either restores a saved result for the
 * user and category from the database or builds a fresh unscored list and offers the Begin
 * Analysis button. scan then recomputes every item's value on a timer thread and posts the list to
 * the adapter. At the end it sorts the list, shows the other buttons and saves the list as JSON.
 * Items reach the treatment tray by a double press on the tray button or by a drag-and-drop
 * handled by MyDragEventListener.
 */
package com.Pelretor.activities;

import android.app.Dialog;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Level2ItemsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Longest gap in milliseconds between two tray presses that still counts as a double press;
     * the same delay holds back the single-press action.
     */
    private static final long DOUBLE_PRESS_INTERVAL = 250L;
    /**
     * Timer delay and period for each scan tick, in milliseconds.
     */
    private static final int scanIntervalTime = 100;
    /**
     * Total scan length in milliseconds; scan does not read it but stops after a hardcoded 30
     * ticks, and 30 × 100 ms gives the same 3000 ms.
     */
    private static final int scanTotalTime = 3000;
    private ImageView iv_back;
    private ImageView ivBackground;
    private TextView tvClientDB;
    private TextView tvBeginAnalysis;
    private TextView tvIntakeNotes;
    private TextView tvTreatmentTray;
    private TextView tvReporting;
    private RecyclerView rvAccountMenuList;
    private TextView tvItemNameHeading;
    private ImageView ivItemImageHeading;
    private String strComeFrom;
    private TextView tvClientDB_view;
    private TextView tvBeginAnalysis_view;
    private TextView tvIntakeNotes_view;
    private TextView tvTreatmentTray_view;
    private TextView tvReporting_view;
    private ItemDataRootModal itemDataRootModal;
    /**
     * Holds the freshly built list, which scan reads and writes. It stays empty when a saved
     * result is restored, because the adapter then gets the restored root model's list instead.
     */
    private ArrayList<ItemDataModal> mItemDataModals;
    private SessionOverviewAdaptor mSessionOverviewAdaptor;
    private SQLiteHelper sqLiteHelper;
    /**
     * Counts scan ticks; it is reset to 0 at the start of each scan and is read on the timer
     * thread.
     */
    private int timerCount = 0;
    private ArrayList<String> mItemListToLoad;
    private ArrayList<String> mItemDescriptionListToLoad;
    private SqlController ds;
    private String userId = "";
    /**
     * Time of the previous tray press in milliseconds; it starts at 0, so the first press is
     * always a single press.
     */
    private long lastPressTime;
    /**
     * Set by a double press so that the delayed single-press handler from the first press does
     * nothing.
     */
    private boolean mHasDoubleClicked = false;
    /**
     * Y position recorded at the start of a drag, and reset on drop or exit.
     */
    double startedLocation = 0;
    double endLocation = 0;
    /**
     * Keeps only the first ACTION_DRAG_STARTED of a drag, because every view with the listener
     * receives that event.
     */
    boolean isDragging = false;
    /**
     * Created as a field initializer so that it already exists when init attaches it to the tray
     * and reporting views, before getIntentData attaches it to the list.
     */
    public MyDragEventListener myDragEventListener = new MyDragEventListener();
    private boolean isSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level2_items);
        init();
        getIntentData();

    }

    /**
     * Does nothing unless the "item_name_4_second_level" extra is present. It matches the extra
     * against the first eight entries of the session list to pick the heading, icon and item
     * names, then decides between restoring a saved scan and starting a fresh one.
     */
    private void getIntentData() {
        if (getIntent().getStringExtra("item_name_4_second_level") != null) {
            strComeFrom = getIntent().getStringExtra("item_name_4_second_level");
            userId = getIntent().getStringExtra("user_id");
            ArrayList<String> arrList = AppConstant.getArrPelreTorSessionList();
            // The comparisons use String.equals, so the extra must match a session list entry
            // exactly, including case.
            if (strComeFrom.equals(arrList.get(0))) {
                tvItemNameHeading.setText(convertStringToCamelCase(arrList.get(0)));
                Glide.with(Level2ItemsActivity.this).load(R.drawable.chakra_round).into(ivItemImageHeading);
                mItemListToLoad = AppConstant.getArrChakrasList();
            } else if (strComeFrom.equals(arrList.get(1))) {
                tvItemNameHeading.setText(convertStringToCamelCase(arrList.get(1)));
                Glide.with(Level2ItemsActivity.this).load(R.drawable.meridian_round).into(ivItemImageHeading);
                mItemListToLoad = AppConstant.getArrMeridiansList();
            } else if (strComeFrom.equals(arrList.get(2))) {
                tvItemNameHeading.setText(convertStringToCamelCase(arrList.get(2)));
                Glide.with(Level2ItemsActivity.this).load(R.drawable.spine_round).into(ivItemImageHeading);
                mItemListToLoad = AppConstant.getArrSpineList();
            } else if (strComeFrom.equals(arrList.get(3))) {
                tvItemNameHeading.setText(convertStringToCamelCase(arrList.get(3)));
                Glide.with(Level2ItemsActivity.this).load(R.drawable.nogier_round).into(ivItemImageHeading);
                mItemListToLoad = AppConstant.getArrNogierList();
            } else if (strComeFrom.equals(arrList.get(4))) {
                // Only the fifth category also replaces the screen background, and it is the only
                // one that later switches the adapter to the small list layout.
                Glide.with(Level2ItemsActivity.this).load(R.drawable.cell_back).into(ivBackground);
                tvItemNameHeading.setText(convertStringToCamelCase(arrList.get(4)));
                Glide.with(Level2ItemsActivity.this).load(R.drawable.mineral_round).into(ivItemImageHeading);
                mItemListToLoad = AppConstant.getArrSinglesList();
            } else if (strComeFrom.equals(arrList.get(5))) {
                tvItemNameHeading.setText(convertStringToCamelCase(arrList.get(5)));
                Glide.with(Level2ItemsActivity.this).load(R.drawable.mineral_round).into(ivItemImageHeading);
                mItemListToLoad = AppConstant.getArrBlendsList();
            } else if (strComeFrom.equals(arrList.get(6))) {
                tvItemNameHeading.setText(convertStringToCamelCase(arrList.get(6)));
                Glide.with(Level2ItemsActivity.this).load(R.drawable.risk__round).into(ivItemImageHeading);
                mItemListToLoad = AppConstant.getArrNutritionList();
            } else if (strComeFrom.equals(arrList.get(7))) {
                tvItemNameHeading.setText(convertStringToCamelCase(arrList.get(7)));
                Glide.with(Level2ItemsActivity.this).load(R.drawable.emotinal).into(ivItemImageHeading);
                mItemListToLoad = AppConstant.getArrEmotioanlList();
            }


            // The list is created here in both branches, but only the fresh branch fills it.
            mItemDataModals = new ArrayList<>();
            ds.open();
            Cursor c = ds.fetchResultData(userId, strComeFrom);
            // A row for this user and category means a scan was saved before, so the stored result
            // is shown instead of starting a new one.
            if (c != null && c.getCount() > 0) {

                // Column 2 holds the JSON that saveResult wrote from an ItemDataRootModal; it is
                // parsed into a JSONObject first, so malformed text ends in the JSONException
                // catch with no adapter set.
                String strValue = c.getString(2);
                JSONObject object = null;

                try {
                    object = new JSONObject(strValue);
                    Gson gson = new Gson();
                    itemDataRootModal = gson.fromJson(object.toString(),ItemDataRootModal.class);
                    // Gson gives null when the root model cannot be built, and in that case the
                    // list is left with no adapter.
                    if (itemDataRootModal != null){
                        mSessionOverviewAdaptor = new SessionOverviewAdaptor(Level2ItemsActivity.this, itemDataRootModal.getItemDataModals(), AppConstant.LEVEL);
                        rvAccountMenuList.setAdapter(mSessionOverviewAdaptor);
                        rvAccountMenuList.setOnDragListener(myDragEventListener);
                        if(strComeFrom.equals(arrList.get(4))){
                            mSessionOverviewAdaptor.setSmallList(true);
                        }
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
                c.close();
                ds.close();
                // A restored result is already scanned, so Begin Analysis is removed and the other
                // actions are shown at once; this also keeps scan from running over the empty
                // mItemDataModals.
                tvBeginAnalysis.setVisibility(View.GONE);
                tvBeginAnalysis_view.setVisibility(View.GONE);
                viewAllButtonAfterScan();

            } else {
                // On this path the cursor may be null or empty, and it is closed only when it
                // exists.
                if (c != null) {
                    c.close();
                }
                ds.close();
                // Builds one unscored model per item name. Descriptions are copied by the same
                // index only when a description list is present, so that list must be at least as
                // long as the name list.
                for (int i = 0; i < mItemListToLoad.size(); i++) {
                    ItemDataModal itemDataModal = new ItemDataModal();
                    itemDataModal.setItemName(mItemListToLoad.get(i));
                    if(mItemDescriptionListToLoad != null)
                        itemDataModal.setItemDescription(mItemDescriptionListToLoad.get(i));
                    mItemDataModals.add(itemDataModal);
                }

                // The adapter is created after AppConstant.LEVEL was set to 1 in init, so it
                // receives that level.
                mSessionOverviewAdaptor = new SessionOverviewAdaptor(Level2ItemsActivity.this, mItemDataModals, AppConstant.LEVEL);
                if(strComeFrom.equals(arrList.get(4))){
                    mSessionOverviewAdaptor.setSmallList(true);
                }
                rvAccountMenuList.setAdapter(mSessionOverviewAdaptor);
                rvAccountMenuList.setOnDragListener(myDragEventListener);
                // Before a scan only Begin Analysis and its companion view stay visible; INVISIBLE
                // keeps the space of the other buttons so the layout does not shift when
                // viewAllButtonAfterScan shows them.
                tvClientDB.setVisibility(View.INVISIBLE);
                tvBeginAnalysis.setVisibility(View.VISIBLE);
                tvIntakeNotes.setVisibility(View.INVISIBLE);
                tvTreatmentTray.setVisibility(View.INVISIBLE);
                tvReporting.setVisibility(View.INVISIBLE);

                tvClientDB_view.setVisibility(View.INVISIBLE);
                tvBeginAnalysis_view.setVisibility(View.VISIBLE);
                tvIntakeNotes_view.setVisibility(View.INVISIBLE);
                tvTreatmentTray_view.setVisibility(View.INVISIBLE);
                tvReporting_view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Upper-cases the first character and lower-cases the rest, for example "SPINE" becomes "S" +
     * "pine" = "Spine". The input must have at least one character, or substring throws.
     */
    private String convertStringToCamelCase(String strValue) {
        String remainingPart = strValue.substring(1, strValue.length());
        String firstChar = strValue.substring(0, 1).toUpperCase();
        return firstChar + remainingPart.toLowerCase();
    }

    /**
     * Must run before getIntentData, which writes into the views bound here and uses ds.
     */
    private void init() {
        ds = new SqlController(this);
        // A shared static read by the adapters created in getIntentData; setting it here decides
        // the level they are built with.
        AppConstant.LEVEL = 1;
        ivBackground = findViewById(R.id.ivBackground);
        rvAccountMenuList = findViewById(R.id.rv_session_overview);
        rvAccountMenuList.setLayoutManager(new LinearLayoutManager(this));
        tvItemNameHeading = findViewById(R.id.tvItemNameHeading);
        ivItemImageHeading = findViewById(R.id.ivItemImageHeading);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tvClientDB = findViewById(R.id.tvClientDB);
        tvClientDB.setOnClickListener(this);
        tvBeginAnalysis = findViewById(R.id.tvBeginAnalysis);
        tvBeginAnalysis.setOnClickListener(this);
        tvIntakeNotes = findViewById(R.id.tvIntakeNotes);
        tvIntakeNotes.setOnClickListener(this);
        tvTreatmentTray = findViewById(R.id.tvTreatmentTray);
        // Dropping an item on the tray button writes it to the treatment tray through
        // MyDragEventListener.
        tvTreatmentTray.setOnDragListener(myDragEventListener);
        // A double press adds every listed item to the treatment tray; a single press opens the tray.
        tvTreatmentTray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: presses at 1000 ms and 1200 ms are 200 ms apart, which is at most 250,
                // so the second is a double press. The message posted by the first press fires at
                // 1250 ms, sees mHasDoubleClicked set and does nothing.
                long pressTime = System.currentTimeMillis();
                // A third quick press also counts as a double press against the second one and
                // writes the whole list again.
                if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
                    sqLiteHelper = new SQLiteHelper(Level2ItemsActivity.this);
                    SqlController mSqlController= new SqlController(Level2ItemsActivity.this);
                    mSqlController.open();
                    // Each current adapter row is written with its name, scanned value and
                    // description, and the item name is passed as the second argument of
                    // Update_OR_InsertTreatTray.
                    if(mSessionOverviewAdaptor.getCurrentList()!=null && mSessionOverviewAdaptor.getCurrentList().size() > 0) {
                        for(int i = 0; i < mSessionOverviewAdaptor.getCurrentList().size(); i++) {
                            ItemDataModal itemDataModal = mSessionOverviewAdaptor.getCurrentList().get(i);
                            ContentValues values = new ContentValues();
                            values.put("USER_RECORD_RECORD_ID", itemDataModal.getItemName());
                            values.put("USER_RECORD_USER_VALUE", itemDataModal.getItemValue());
                            values.put("USER_RECORD_DATA", "0");
                            values.put("USER_RECORD_IS_FROM_WEB_END", "0");
                            values.put("USER_RECORD_IS_DELETED", "0");
                            values.put("USER_RECORD_RECORD_DESCRIPTION", itemDataModal.getItemDescription());
                            mSqlController.Update_OR_InsertTreatTray(values, itemDataModal.getItemName());
                        }
                    }
                    mSqlController.close();
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.str_all_items_add_to_treatment_tray),Toast.LENGTH_SHORT).show();
                    // Must be set before the first press's delayed message runs; that message runs
                    // later on the same main thread, after this click handler returns.
                    mHasDoubleClicked = true;
                } else{
                    // Cleared so that the single-press action runs unless another press arrives
                    // within the interval.
                    mHasDoubleClicked = false;
                    // A Handler built without a Looper binds to the current thread's looper, here
                    // the main thread, so the delayed check runs on the UI thread.
                    Handler myHandler = new Handler() {
                        @Override
                        public void handleMessage(Message m) {
                            // Opens the tray screen only when the treatment table has rows;
                            // otherwise it shows an error toast.
                            if(!mHasDoubleClicked){
                                ds.open();
                                Cursor c = ds.fetchTreatmentAllData();
                                if( c.getCount() > 0){
                                    Intent mIntent = new Intent(Level2ItemsActivity.this,TreatmentTrayActivity.class);
                                    mIntent.putExtra("user_id", userId);
                                    startActivity(mIntent);
                                }
                                else{
                                    Toast.makeText(Level2ItemsActivity.this,getResources().getString(R.string.Treatment_error_msg), Toast.LENGTH_SHORT).show();
                                }
                                c.close();
                                ds.close();
                            }
                        }
                    };
                    Message m = new Message();
                    // Waiting one full double-press interval gives a second press the chance to
                    // cancel this action.
                    myHandler.sendMessageDelayed(m, DOUBLE_PRESS_INTERVAL);
                }

                // Updated on every press, so a double press is always measured against the press
                // just before it.
                lastPressTime = pressTime;

            }
        });
        tvReporting = findViewById(R.id.tvReporting);
        tvReporting.setOnClickListener(this);
        // The reporting button takes drops as well, and a drop there is also written to the
        // treatment tray.
        tvReporting.setOnDragListener(myDragEventListener);
        tvClientDB_view = findViewById(R.id.tvClientDB_view);
        tvBeginAnalysis_view = findViewById(R.id.tvBeginAnalysis_view);
        tvIntakeNotes_view = findViewById(R.id.tvIntakeNotes_view);
        tvTreatmentTray_view = findViewById(R.id.tvTreatmentTray_view);
        tvReporting_view = findViewById(R.id.tvReporting_view);
    }

    /**
     * Shows a modal notes dialog that cannot be dismissed by tapping outside. It is prefilled with
     * any note saved for this user and category, and Save or Cancel closes it.
     */
    public void openIntakeNotesDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_intake_notes);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edNoteText = dialog.findViewById(R.id.edNoteText);
        ds.open();
        Cursor c = ds.fetchResultNotes(userId, strComeFrom);
        // Column 3 of the notes row holds the note text; the selection moves the cursor to the end
        // of the prefilled text.
        if (c!= null){
            edNoteText.setText(c.getString(3));
            edNoteText.setSelection(edNoteText.getText().toString().length());
            c.close();
        }
        ds.close();
        Button btnSave = dialog.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only note is refused with a field error, and the dialog
                // stays open.
                if (edNoteText.getText().toString().trim().isEmpty()) {
                    edNoteText.setError(getResources().getString(R.string.str_enter_note_here));
                } else {
                    ds.open();
                    // The note is stored trimmed, under the same user and category used to prefill
                    // the dialog.
                    ds.saveResultNotes(userId, strComeFrom, edNoteText.getText().toString().trim());
                    ds.close();
                    AppConstant.hideKeyboard(Level2ItemsActivity.this, v);
                    dialog.dismiss();
                }
            }
        });
        Button btn_Cancel = dialog.findViewById(R.id.btnCancel);
        // Cancel closes the dialog without saving any edits.
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstant.hideKeyboard(Level2ItemsActivity.this, v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // The tray button is not handled here because init gave it its own click listener for
        // double-press detection.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tvClientDB:
                Intent aIntent = new Intent(Level2ItemsActivity.this, ClientDataBaseActivity.class);
                startActivity(aIntent);
                // Client database and reporting both finish this screen, so going back from them
                // does not return here.
                finish();
                break;
            case R.id.tvBeginAnalysis:
                // The button is hidden before scanning so it cannot be pressed again and start a
                // second timer over the same list.
                tvBeginAnalysis.setVisibility(View.GONE);
                tvBeginAnalysis_view.setVisibility(View.GONE);
                scan();
                break;
            case R.id.tvIntakeNotes:
                openIntakeNotesDialog();
                break;
            case R.id.tvReporting:
                Intent mIntent = new Intent(Level2ItemsActivity.this, ReportingActivity.class);
                mIntent.putExtra("user_id", userId);
                startActivity(mIntent);
                finish();
                break;
        }
    }

    /**
     * Plays a generated tone and then runs 30 ticks of 100 ms on a java.util.Timer thread. Each
     * tick rescores every item and posts the list to the adapter; the last tick also sorts,
     * reveals the other buttons and saves the result on the UI thread.
     */
    private void scan() {
        PlaySound3 mPlaySound3 = new PlaySound3();
        mPlaySound3.genTone();
        mPlaySound3.playSound();
        // Reset so that the tick counter for this scan starts from zero.
        timerCount = 0;
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerCount++;
                for (int i = 0; i < mItemDataModals.size(); i++) {
                    // Values are assigned by list position i, so each item keeps the same index
                    // and signal on every tick only while the list stays in its built order.
                    mItemDataModals.get(i).setItemValue(FreqMatcher.balanceResonanceFreq(strComeFrom, i, Signal.getHz(i)));
                }
                if(isSort) {
                    // The comparator returns the second value minus the first, which gives
                    // descending order: values 7 and 3 give 3 - 7 = -4, so the item with 7 comes
                    // first.
                    Collections.sort(mItemDataModals, new Comparator<ItemDataModal>() {
                        @Override
                        public int compare(ItemDataModal dataModal1, ItemDataModal dataModal2) {
                            return dataModal2.getItemValue() - dataModal1.getItemValue();
                        }
                    });
                }
                // The list is handed to the adapter on the UI thread, because this code runs on
                // the timer thread.
                setAdaptor4ScanResult();
                // On tick 30, about 3000 ms after the first tick, the final work is posted to the
                // UI thread and the timer is cancelled so no more ticks run.
                if (timerCount == 30) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewAllButtonAfterScan();
                            // Categories equal to the spinal text, ignoring case, keep their built
                            // order; all the others are sorted by value before display and before
                            // saving.
                            if(!strComeFrom.equalsIgnoreCase(getResources().getString(R.string.spinal_text))){
                                mSessionOverviewAdaptor.setScannedData(sortList(mItemDataModals));
                            }
                            // Runs after the sort, so the saved JSON keeps the same order as the
                            // list on screen.
                            saveResult();

                        }
                    });
                    // Called on the timer thread after the final runnable was posted, so the
                    // cancel can finish before that runnable runs.
                    timer.cancel();
                }
            }
        }, scanIntervalTime, scanIntervalTime);
    }

    /**
     * Only posts the shared list reference to the UI thread; the timer thread keeps changing the
     * values in that list.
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
     * Sorts the given list in place, highest value first, and returns that same list. Equal values
     * keep their order.
     */
    private ArrayList<ItemDataModal> sortList(ArrayList<ItemDataModal> itemDataModals) {
        Collections.sort(itemDataModals, new Comparator<ItemDataModal>() {
            @Override
            public int compare(ItemDataModal dataModal1, ItemDataModal dataModal2) {
                // The comparison gives 1 when the first value is smaller, so for values 2 and 5
                // the item with 5 sorts first.
                if (dataModal1.getItemValue() < dataModal2.getItemValue()) {
                    return 1;
                } else if (dataModal1.getItemValue() > dataModal2.getItemValue()) {
                    return -1;
                } else
                    return 0;
            }
        });
        return itemDataModals;
    }

    /**
     * Shows the four action buttons and their views but leaves Begin Analysis alone; each caller
     * hides that button itself.
     */
    private void viewAllButtonAfterScan() {
        tvClientDB.setVisibility(View.VISIBLE);
        tvIntakeNotes.setVisibility(View.VISIBLE);
        tvTreatmentTray.setVisibility(View.VISIBLE);
        tvReporting.setVisibility(View.VISIBLE);

        tvClientDB_view.setVisibility(View.VISIBLE);
        tvIntakeNotes_view.setVisibility(View.VISIBLE);
        tvTreatmentTray_view.setVisibility(View.VISIBLE);
        tvReporting_view.setVisibility(View.VISIBLE);
    }


    /**
     * Wraps the current list in a new root model and serializes it with Gson into the JSON that
     * getIntentData later reads back from column 2.
     */
    private void saveResult() {
        ItemDataRootModal itemDataRootModal = new ItemDataRootModal();
        itemDataRootModal.setItemDataModals(mItemDataModals);
        Gson gson = new Gson();
        String strJson = gson.toJson(itemDataRootModal);
        ds.open();
        // The stored row is keyed by user and category, with "1" passed as the third argument.
        ds.insertOverView(userId, strJson, "1", strComeFrom);
        ds.close();
    }



   /**
    * Each drag event appends a line to this string; it starts as null, so Java string
    * concatenation puts "null" in front of the first line.
    */
   String commentMsg;

    /**
     * Listens for drags on the item list, the tray button and the reporting button. It tracks
     * where a drag starts, and on any drop it writes the dragged item into the treatment tray.
     */
    protected class MyDragEventListener implements View.OnDragListener{


        /**
         * Returns true for the events it handles and false for unknown actions and for drags
         * without a plain-text clip.
         */
        @Override
        public boolean onDrag(View view, DragEvent event) {

            final int action = event.getAction();
            // Logs the position of the receiving view on every drag event.
            Log.e("Location ", view.getX() + " " + view.getY());
            switch (action) {

                case DragEvent.ACTION_DRAG_STARTED:
                    // Only the first view to get ACTION_DRAG_STARTED records the start Y, because
                    // isDragging is set here and cleared only on drop or exit.
                    if(!isDragging) {
                        isDragging = true;
                        startedLocation = event.getY();
                    }
                    // Determines if this View can accept the dragged data
                    if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        commentMsg += view.getTag() + " : ACTION_DRAG_STARTED accepted.\n";
                        // Returning true here is what lets this view receive the later events of
                        // this drag; with false, Android stops sending them to the view.
                        return true;

                    } else {
                        commentMsg += view.getTag() + " : ACTION_DRAG_STARTED rejected.\n";

                        return false;
                    }

                case DragEvent.ACTION_DRAG_LOCATION:

                    commentMsg += view.getTag() + " : ACTION_DRAG_LOCATION - "
                            + event.getX() + " : " + event.getY() + "\n";

                    Log.e("Location Dragging", event.getX() + " " + event.getY());

                    return true;

                case DragEvent.ACTION_DROP:

                    // Clears the drag state first so the next drag can record a new start
                    // position.
                    isDragging = false;
                    // Gets the item containing the dragged data
                    event.getClipData().getItemAt(0);

                    commentMsg += view.getTag() + " : ACTION_DROP\n";
                    // The local state must be a PassObject carrying the dragged item in
                    // itemDataModal1, or the cast throws.
                    PassObject passObject = (PassObject) event.getLocalState();
                    Toast.makeText(Level2ItemsActivity.this, "" +passObject.itemDataModal1.getItemName(), Toast.LENGTH_SHORT).show();
                    startedLocation = 0.0;
                    endLocation=0.0;
                    // Writes the same column values as the tray double press, so a dropped item
                    // gets a row just like an item added from the full list.
                    sqLiteHelper = new SQLiteHelper(Level2ItemsActivity.this);
                    SqlController mSqlController= new SqlController(Level2ItemsActivity.this);
                    mSqlController.open();
                    ContentValues values = new ContentValues();
                    values.put("USER_RECORD_RECORD_ID", passObject.itemDataModal1.getItemName());
                    values.put("USER_RECORD_USER_VALUE", passObject.itemDataModal1.getItemValue());
                    values.put("USER_RECORD_DATA", "0");
                    values.put("USER_RECORD_IS_FROM_WEB_END", "0");
                    values.put("USER_RECORD_IS_DELETED", "0");
                    values.put("USER_RECORD_RECORD_DESCRIPTION", passObject.itemDataModal1.getItemDescription());
                    mSqlController.Update_OR_InsertTreatTray(values, passObject.itemDataModal1.getItemName());
                    mSqlController.close();
                    return true;

                case DragEvent.ACTION_DRAG_ENTERED:
                    commentMsg += view.getTag() + " : ACTION_DRAG_ENTERED.\n";
                    return true;

                case DragEvent.ACTION_DRAG_EXITED:
                    commentMsg += view.getTag() + " : ACTION_DRAG_EXITED.\n";
                    passObject = (PassObject) event.getLocalState();
                    // Leaving a view ends the tracked drag: the flag is cleared and both positions
                    // are reset to 0.
                    endLocation = event.getY();
                    isDragging = false;
                    startedLocation=0.0;
                    endLocation=0.0;


                    return true;

                case DragEvent.ACTION_DRAG_ENDED:
                    // getResult reports whether some view accepted the drop, and only the log line
                    // depends on it.
                    if (event.getResult()) {
                        commentMsg += view.getTag()
                                + " : ACTION_DRAG_ENDED - success.\n";
                    } else {
                        commentMsg += view.getTag()
                                + " : ACTION_DRAG_ENDED - fail.\n";
                    }

                    return true;

                // Any other drag action is logged as unknown and refused.
                default:
                    commentMsg += view.getTag() + " : UNKNOWN !!!\n";
                    return false;
            }
        }



    }

}
