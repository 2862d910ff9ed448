/*
 * Shows one second-level session category as a list of items, restored from a saved result or
 * produced by a fresh scan, and lets the user move items into a treatment tray. Once the arguments
 * arrive, getIntentData picks the item names for the category and looks for a stored overview in
 * the database. With none stored, only Begin Analysis shows and scrolling is blocked until scan
 * ends. scan runs a Timer that recomputes every item's value thirty times, pushes each round to
 * the adapter on the UI thread, then reveals the other buttons and saves the list as JSON that
 * getIntentData reads back on a later visit. Items reach the tray when dropped on the tray label,
 * the reporting label or the list, or all at once when the tray label is double-tapped.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handling for the client database, begin analysis, intake notes and reporting labels goes
 * through onClick. The tray label has its own listener because it must tell single taps from
 * double taps.
 */
public class Level2ItemsFragment extends Fragment implements View.OnClickListener {
    /**
     * List of items for the current category; getIntentData gives it its adapter, and it also
     * accepts drops.
     */
    private RecyclerView rvAccountMenuList;
    private TextView tvClientDB, tvBeginAnalysis, tvIntakeNotes, tvTreatmentTray, tvReporting;
    /**
     * Companion views, each shown or hidden together with the label of the same prefix in every
     * visibility change in this class.
     */
    private TextView tvClientDB_view, tvBeginAnalysis_view, tvIntakeNotes_view, tvTreatmentTray_view, tvReporting_view;
    /**
     * Category name from the arguments; it selects the item list, keys the stored result and
     * notes, and is passed to FreqMatcher during a scan.
     */
    private String strComeFrom;
    private ArrayList<String> mItemListToLoad;
    private ArrayList<String> mItemDescriptionListToLoad;
    /**
     * Items a scan updates and saves; filled only when no stored result exists, so it stays empty
     * when the list was restored.
     */
    private ArrayList<ItemDataModal> mItemDataModals;
    private SessionOverviewAdaptor mSessionOverviewAdaptor;
    private ImageView ivBackground;
    /**
     * scan ends on its 30th tick, and 30 ticks of scanIntervalTime (30 × 100 ms) span the 3000 ms
     * of scanTotalTime.
     */
    private static final int scanTotalTime = 3000, scanIntervalTime = 100;
    /**
     * When true, each scan tick reorders the items by descending value before the adapter is
     * refreshed.
     */
    private boolean isSort;
    /**
     * Counts the ticks of the current scan; scan resets it and the timer thread increments it.
     */
    private int timerCount = 0;
    /**
     * Timer of the running scan, cancelled on the 30th tick or in onDestroy.
     */
    private Timer timer;
    /**
     * Result rebuilt from stored JSON when getIntentData finds one.
     */
    private ItemDataRootModal itemDataRootModal;
    /**
     * Client id from the arguments; sent with every result and notes query and passed on to the
     * tray and reporting screens.
     */
    private String userId = "";
    /**
     * Shared database controller; each use opens it and closes it again around its calls.
     */
    private SqlController ds;
    private ScrollView scrollView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan still running stops with its screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_level2_items, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init must run first, since getIntentData sets adapters and visibility on the views init
        // looks up.
        init(view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            getIntentData(bundle);
        }

        FragmentPagerItem.getPosition(getArguments());

    }

    private void init(View view) {
        ds = new SqlController(getContext());
        // Global level value that getIntentData passes to each adapter it creates.
        AppConstant.LEVEL = 1;
        ivBackground = view.findViewById(R.id.ivBackground);

        rvAccountMenuList = view.findViewById(R.id.rv_session_overview);
        rvAccountMenuList.setLayoutManager(new LinearLayoutManager(getContext()));

        tvClientDB = view.findViewById(R.id.tvClientDB);
        tvClientDB.setOnClickListener(this);

        tvBeginAnalysis = view.findViewById(R.id.tvBeginAnalysis);
        tvBeginAnalysis.setOnClickListener(this);

        tvIntakeNotes = view.findViewById(R.id.tvIntakeNotes);
        tvIntakeNotes.setOnClickListener(this);

        tvTreatmentTray = view.findViewById(R.id.tvTreatmentTray);

        scrollView = view.findViewById(R.id.scrollView);

        // The same listener instance is also set on tvReporting and on the list, so a drop on any
        // of them adds to the tray.
        tvTreatmentTray.setOnDragListener(myDragEventListener);
        // Double tap adds all items to the treatment tray; single tap opens it
        tvTreatmentTray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long pressTime = System.currentTimeMillis();
                // With DOUBLE_PRESS_INTERVAL of 250 ms: a tap at 1000 ms then one at 1200 ms gives
                // 200 <= 250, a double tap; a tap at 1300 ms after one at 1000 ms gives 300, a
                // single tap.
                if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
                    sqLiteHelper = new SQLiteHelper(getContext());
                    // A local controller shadows the field ds for the bulk insert.
                    SqlController ds = new SqlController(getContext());
                    ds.open();
                    // Reads items from the adapter, not mItemDataModals, which stays empty when
                    // the list was restored from a stored result.
                    if (mSessionOverviewAdaptor.getCurrentList() != null && mSessionOverviewAdaptor.getCurrentList().size() > 0) {
                        for (int i = 0; i < mSessionOverviewAdaptor.getCurrentList().size(); i++) {
                            ItemDataModal itemDataModal = mSessionOverviewAdaptor.getCurrentList().get(i);
                            ContentValues cv = new ContentValues();
                            cv.put("USER_RECORD_RECORD_ID", itemDataModal.getItemName());
                            cv.put("USER_RECORD_USER_VALUE", itemDataModal.getItemValue());
                            cv.put("USER_RECORD_DATA", "0");
                            cv.put("USER_RECORD_IS_FROM_WEB_END", "0");
                            cv.put("USER_RECORD_IS_DELETED", "0");
                            cv.put("USER_RECORD_RECORD_DESCRIPTION", itemDataModal.getItemDescription());
                            ds.Update_OR_InsertTreatTray(cv, itemDataModal.getItemName());
                        }
                    }
                    ds.close();
                    Toast.makeText(getContext(), getResources().getString(R.string.str_all_items_add_to_treatment_tray), Toast.LENGTH_SHORT).show();
                    // Marks the pair as a double tap so the delayed single-tap check posted by the
                    // first tap does nothing when it fires.
                    mHasDoubleClicked = true;
                }else {
                    mHasDoubleClicked = false;
                    // The Handler is bound to the clicking thread's looper, so the check below
                    // runs on the UI thread after the interval, once a second tap could have set
                    // the flag.
                    Handler myHandler = new Handler() {
                        public void handleMessage(Message m) {
                            if (!mHasDoubleClicked) {
                                ds.open();
                                Cursor cursor=ds.fetchTreatmentAllData();
                                // The tray screen opens only when the tray holds at least one row;
                                // otherwise a message is shown instead.
                                if (cursor.getCount()>0) {
                                    Intent trayIntent = new Intent(getContext(), TreatmentTrayActivity.class);
                                    trayIntent.putExtra("user_id", userId);
                                    startActivity(trayIntent);
                                }else {
                                    Toast.makeText(getContext(),getResources().getString(R.string.Treatment_error_msg),Toast.LENGTH_SHORT).show();
                                }
                                cursor.close();
                                ds.close();
                            }
                        }
                    };
                    myHandler.sendMessageDelayed(new Message(), DOUBLE_PRESS_INTERVAL);
                }
                // Each tap is measured against the tap just before it, whether that tap was a
                // single or a double.
                lastPressTime = pressTime;
            }
        });

        tvReporting = view.findViewById(R.id.tvReporting);
        tvReporting.setOnClickListener(this);
        tvReporting.setOnDragListener(myDragEventListener);

        tvClientDB_view = view.findViewById(R.id.tvClientDB_view);
        tvBeginAnalysis_view = view.findViewById(R.id.tvBeginAnalysis_view);
        tvIntakeNotes_view = view.findViewById(R.id.tvIntakeNotes_view);
        tvTreatmentTray_view = view.findViewById(R.id.tvTreatmentTray_view);
        tvReporting_view = view.findViewById(R.id.tvReporting_view);

    }

    private void getIntentData(final Bundle bundle) {
        // Without the category key nothing loads, and the list is left without an adapter.
        if (bundle.getString("item_name_4_second_level") != null) {
            strComeFrom = bundle.getString("item_name_4_second_level");
            userId = bundle.getString("user_id");
            // The category is matched against session list positions 0 to 7 in order; a name
            // matching none leaves mItemListToLoad unchanged.
            ArrayList<String> arrList = AppConstant.getArrPelreTorSessionList();
            if (strComeFrom.equals(arrList.get(0))) {
                mItemListToLoad = AppConstant.getArrChakrasList();
            } else if (strComeFrom.equals(arrList.get(1))) {
                mItemListToLoad = AppConstant.getArrMeridiansList();
            } else if (strComeFrom.equals(arrList.get(2))) {
                mItemListToLoad = AppConstant.getArrSpineList();
            } else if (strComeFrom.equals(arrList.get(3))) {
                mItemListToLoad = AppConstant.getArrNogierList();
            } else if (strComeFrom.equals(arrList.get(4))) {
                mItemListToLoad = AppConstant.getArrSinglesList();
            } else if (strComeFrom.equals(arrList.get(5))) {
                mItemListToLoad = AppConstant.getArrBlendsList();
            } else if (strComeFrom.equals(arrList.get(6))) {
                mItemListToLoad = AppConstant.getArrNutritionList();
            } else if (strComeFrom.equals(arrList.get(7))) {
                mItemListToLoad = AppConstant.getArrEmotioanlList();
            }

            mItemDataModals = new ArrayList<>();

            ds.open();
            Cursor resultCursor = ds.fetchResultData(userId, strComeFrom);
            if (resultCursor != null && resultCursor.getCount() > 0) {
                // Column index 2 holds the JSON that saveResult wrote, so the Gson parse rebuilds
                // the same ItemDataRootModal shape.
                String strResult = resultCursor.getString(2);
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    Gson gson = new Gson();
                    itemDataRootModal = gson.fromJson(jsonObject.toString(), ItemDataRootModal.class);
                    if (itemDataRootModal != null) {
                        mSessionOverviewAdaptor = new SessionOverviewAdaptor(getActivity(), itemDataRootModal.getItemDataModals(), AppConstant.LEVEL);
                        rvAccountMenuList.setAdapter(mSessionOverviewAdaptor);
                        rvAccountMenuList.setOnDragListener(myDragEventListener);
                        // Position 4 of the session list switches the adapter to small-list mode,
                        // here and in the scan branch below.
                        if (strComeFrom.equals(arrList.get(4))) {
                            mSessionOverviewAdaptor.setSmallList(true);
                        }
                    }
                } catch (JSONException e) {
                    // A stored result that is not valid JSON only logs the error; the list then
                    // gets no adapter, but the buttons still appear as after a scan.
                    e.printStackTrace();
                }
                resultCursor.close();
                ds.close();
                // A stored result means the scan has already run, so Begin Analysis is hidden and
                // the other buttons shown.
                tvBeginAnalysis.setVisibility(View.GONE);
                tvBeginAnalysis_view.setVisibility(View.GONE);
                viewAllButtonAfterScan();
            } else {
                if (resultCursor != null) {
                    resultCursor.close();
                }
                ds.close();
                // One blank item per name; a description is copied by the same index only if a
                // description list is present.
                for (int i = 0; i < mItemListToLoad.size(); i++) {
                    ItemDataModal mitemDataModal = new ItemDataModal();
                    mitemDataModal.setItemName(mItemListToLoad.get(i));
                    if (mItemDescriptionListToLoad != null) {
                        mitemDataModal.setItemDescription(mItemDescriptionListToLoad.get(i));
                    }
                    mItemDataModals.add(mitemDataModal);
                }
                mSessionOverviewAdaptor = new SessionOverviewAdaptor(getActivity(), mItemDataModals, AppConstant.LEVEL);
                if (strComeFrom.equals(arrList.get(4))) {
                    mSessionOverviewAdaptor.setSmallList(true);
                }
                rvAccountMenuList.setAdapter(mSessionOverviewAdaptor);
                rvAccountMenuList.setOnDragListener(myDragEventListener);
                // Before a scan only Begin Analysis and its companion view stay visible.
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

                // Block scrolling until the analysis has been run
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes every touch so the ScrollView cannot scroll;
                        // viewAllButtonAfterScan removes this listener.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Upper-cases the first character and lower-cases the rest, for example "hELLO wORLD" becomes
     * "Hello world"; an empty string makes substring throw StringIndexOutOfBoundsException.
     */
    private String convertStringToCamelCase(String str) {
        String remainingString = str.substring(1, str.length());
        String firstCharString = str.substring(0, 1);
        return firstCharString.toUpperCase() + remainingString.toLowerCase();
    }

    public void openIntakeNotesDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_intake_notes);
        // Back presses and outside taps do not close the dialog; only Save or Cancel does.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edNoteText = dialog.findViewById(R.id.edNoteText);
        ds.open();
        // Prefills the editor from column index 3 of the stored notes for this client and
        // category, with the caret placed after the text.
        Cursor cursor = ds.fetchResultNotes(userId, strComeFrom);
        if (cursor != null) {
            edNoteText.setText(cursor.getString(3));
            edNoteText.setSelection(edNoteText.getText().toString().length());
            cursor.close();
        }
        ds.close();

        Button btnSave = dialog.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text is rejected with an error on the field, and the
                // dialog stays open.
                if (edNoteText.getText().toString().trim().isEmpty()) {
                    edNoteText.setError(getResources().getString(R.string.str_enter_note_here));
                } else {
                    ds.open();
                    // Saves the trimmed text under the same client and category keys used to load
                    // it.
                    ds.saveResultNotes(userId, strComeFrom, edNoteText.getText().toString().trim());
                    ds.close();
                    AppConstant.hideKeyboard(getActivity(), view);
                    dialog.dismiss();
                }
            }
        });

        // Cancel closes without writing, leaving any stored note as it was.
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstant.hideKeyboard(getActivity(), view);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This case runs only for a view with the iv_back id that has this fragment as its
            // listener.
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tvBeginAnalysis:
                // Hiding the button first keeps a second scan from starting while one runs.
                tvBeginAnalysis.setVisibility(View.GONE);
                tvBeginAnalysis_view.setVisibility(View.GONE);
                scan();
                break;
            case R.id.tvClientDB:
                startActivity(new Intent(getActivity(), ClientDataBaseActivity.class));
                // Client database and reporting replace the host activity instead of stacking on
                // it.
                getActivity().finish();
                break;
            case R.id.tvIntakeNotes:
                openIntakeNotesDialog();
                break;
            case R.id.tvReporting:
                Intent intent = new Intent(getActivity(), ReportingActivity.class);
                intent.putExtra("user_id", userId);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    /**
     * Text log the drag listener appends one line to for each event it handles.
     */
    String commentMsg;

    private void scan() {
        // Generates and starts the tone before the timer starts sampling.
        PlaySound3 playSound3 = new PlaySound3();
        playSound3.genTone();
        playSound3.playSound();
        timerCount = 0;
        timer = new Timer();
        // First tick after 100 ms, then one every 100 ms on the Timer's own thread, so all view
        // work is posted with runOnUiThread.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                timerCount++;
                for (int i = 0; i < mItemDataModals.size(); i++) {
                    // Each item's value comes from FreqMatcher given the category, the item's
                    // position and Signal's reading for that same position.
                    mItemDataModals.get(i).setItemValue(FreqMatcher.balanceResonanceFreq(strComeFrom,i, Signal.getHz(i)));
                }
                if (isSort) {
                    Collections.sort(mItemDataModals, new Comparator<ItemDataModal>() {
                        @Override
                        public int compare(ItemDataModal o1, ItemDataModal o2) {
                            // Larger values sort first, for example 7 before 3.
                            return (o2.getItemValue() - o1.getItemValue());
                        }
                    });
                }
                // Each tick shows the latest values, so the list updates ten times a second while
                // scanning.
                setAdaptor4ScanResult();
                // The 30th tick falls at about 3000 ms (30 × 100 ms) and finishes the scan.
                if (timerCount == 30) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewAllButtonAfterScan();
                            // The spinal category keeps its list order; every other category is
                            // sorted by descending value before display.
                            if (!strComeFrom.equalsIgnoreCase(getResources().getString(R.string.spinal_text))) {
                                mSessionOverviewAdaptor.setScannedData(sortList(mItemDataModals));
                            }
                            // Saving happens after sorting, so the stored JSON keeps the order
                            // shown on screen.
                            saveResult();
                        }
                    });
                    // Cancelling inside run stops later ticks, and the finalization already posted
                    // still runs on the UI thread.
                    timer.cancel();
                }
            }
        }, scanIntervalTime, scanIntervalTime);
    }

    private void setAdaptor4ScanResult() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSessionOverviewAdaptor.setScannedData(mItemDataModals);
            }
        });
    }

    /**
     * Sorts in place by descending value and returns the same list; values 5, 9, 2 become 9, 5, 2,
     * and equal values keep their order because Collections.sort is stable.
     */
    private ArrayList<ItemDataModal> sortList(ArrayList<ItemDataModal> itemDataModals) {
        Collections.sort(itemDataModals, new Comparator<ItemDataModal>() {
            @Override
            public int compare(ItemDataModal o1, ItemDataModal o2) {
                if (o1.getItemValue() < o2.getItemValue()) {
                    return 1;
                } else if (o1.getItemValue() > o2.getItemValue()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return itemDataModals;
    }

    private void viewAllButtonAfterScan() {
        tvClientDB.setVisibility(View.VISIBLE);
        tvIntakeNotes.setVisibility(View.VISIBLE);
        tvTreatmentTray.setVisibility(View.VISIBLE);
        tvReporting.setVisibility(View.VISIBLE);

        tvClientDB_view.setVisibility(View.VISIBLE);
        tvIntakeNotes_view.setVisibility(View.VISIBLE);
        tvTreatmentTray_view.setVisibility(View.VISIBLE);
        tvReporting_view.setVisibility(View.VISIBLE);

        // Drops the touch-consuming listener set before the scan, so the list can scroll again.
        scrollView.setOnTouchListener(null);
    }

    private void saveResult() {
        // A new root object wraps the live item list; the field of the same name is left
        // untouched.
        ItemDataRootModal itemDataRootModal = new ItemDataRootModal();
        itemDataRootModal.setItemDataModals(mItemDataModals);
        Gson gson = new Gson();
        String result = gson.toJson(itemDataRootModal);
        ds.open();
        // Stores the JSON for this client and category; getIntentData reads it back through
        // fetchResultData on a later visit.
        ds.insertOverView(userId, result, "1", strComeFrom);
        ds.close();
    }

    /**
     * Longest gap between two taps on the tray label that still counts as a double tap.
     */
    private static final long DOUBLE_PRESS_INTERVAL = 250; // in millis
    private long lastPressTime;
    private boolean mHasDoubleClicked = false;
    private SQLiteHelper sqLiteHelper;

    /**
     * Y positions of the current drag, recorded at its start and reset on exit or drop.
     */
    double startedLocation = 0, endLocation = 0;
    /**
     * Set on the first ACTION_DRAG_STARTED of a drag so later start events do not move
     * startedLocation.
     */
    boolean isDragStarted = false;

    /**
     * One shared instance serves the tray label, the reporting label and the list, so the drag
     * fields above are shared by all three.
     */
    public MyDragEventListener myDragEventListener = new MyDragEventListener();

    /**
     * Accepts plain-text drags and, on drop, writes the dragged item into the treatment tray.
     */
    protected class MyDragEventListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {

            Log.e("Location ", v.getX() + " " + v.getY());

            // Handles each of the expected events
            switch (event.getAction()) {

                //signal for the start of a drag and drop operation.
                case DragEvent.ACTION_DRAG_STARTED:

                    // Every view with this listener receives ACTION_DRAG_STARTED, so the flag
                    // keeps only the first event's Y.
                    if (!isDragStarted) {
                        isDragStarted = true;
                        startedLocation = event.getY();
                    }
                    // Determines if this View can accept the dragged data
                    if (event.getClipDescription().hasMimeType(
                            ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                        // Accepting the start is what lets this view receive the later location
                        // and drop events of the drag.
                        commentMsg += (v.getTag() + " : ACTION_DRAG_STARTED accepted.\n");

                        // returns true to indicate that the View can accept the
                        // dragged data.
                        return true;

                    } else {

                        commentMsg += v.getTag() + " : ACTION_DRAG_STARTED rejected.\n";

                        // Returns false. During the current drag and drop operation,
                        // this View will not receive events again until
                        // ACTION_DRAG_ENDED is sent.
                        return false;
                    }

                //the drag point has entered the bounding box of the View
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Returning true keeps this view receiving location events while the pointer
                    // is over it.
                    commentMsg += v.getTag() + " : ACTION_DRAG_ENTERED.\n";

                    return true;

                case DragEvent.ACTION_DRAG_LOCATION:
                    commentMsg += v.getTag() + " : ACTION_DRAG_LOCATION - "
                            + event.getX() + " : " + event.getY() + "\n";
                    Log.e("Location Dragging", event.getX() + " " + event.getY());

                    return true;

                //the user has moved the drag shadow outside the bounding box of the View
                case DragEvent.ACTION_DRAG_EXITED:

                    commentMsg += v.getTag() + " : ACTION_DRAG_EXITED.\n";

                    PassObject state = (PassObject) event.getLocalState();
                    endLocation = event.getY();
                    // Leaving a view clears the start flag and both positions, so the next
                    // ACTION_DRAG_STARTED records a fresh start.
                    isDragStarted = false;

                    startedLocation = 0;
                    endLocation = 0;

                    // returns true; the value is ignored.
                    return true;

                //drag shadow has been released,the drag point is within the bounding box of the View
                case DragEvent.ACTION_DROP:

                    isDragStarted = false;
                    // Gets the item containing the dragged data
                    event.getClipData().getItemAt(0);
                    commentMsg += v.getTag() + " : ACTION_DROP\n";

                    // The drag's local state must be a PassObject whose itemDataModal1 is the
                    // dragged item; any other type throws ClassCastException here.
                    state = (PassObject) event.getLocalState();

                    Toast.makeText(getActivity(), state.itemDataModal1.getItemName() + "", Toast.LENGTH_SHORT).show();
                    startedLocation = 0;
                    endLocation = 0;

                    // Adds the dropped item to the treatment tray
                    sqLiteHelper = new SQLiteHelper(getActivity());
                    // A local controller shadows the field ds, just as in the double-tap handler.
                    SqlController ds = new SqlController(getActivity());
                    ds.open();
                    ContentValues cv = new ContentValues();
                    cv.put("USER_RECORD_RECORD_ID", state.itemDataModal1.getItemName());
                    cv.put("USER_RECORD_USER_VALUE", state.itemDataModal1.getItemValue());
                    cv.put("USER_RECORD_DATA", "0");
                    cv.put("USER_RECORD_IS_FROM_WEB_END", "0");
                    cv.put("USER_RECORD_IS_DELETED", "0");
                    cv.put("USER_RECORD_RECORD_DESCRIPTION", state.itemDataModal1.getItemDescription());
                    // Writes the same columns with the same item-name argument as the double-tap
                    // bulk add, so both paths produce tray rows of the same shape.
                    ds.Update_OR_InsertTreatTray(cv, state.itemDataModal1.getItemName());
                    ds.close();

                    return true;

                case DragEvent.ACTION_DRAG_ENDED:

                    // getResult reports whether a view accepted the drop by returning true from
                    // ACTION_DROP.
                    if (event.getResult()) {
                        commentMsg += v.getTag() + " : ACTION_DRAG_ENDED - success.\n";
                    } else {
                        commentMsg += v.getTag() + " : ACTION_DRAG_ENDED - fail.\n";
                    }

                    // returns true; the value is ignored.
                    return true;

                // An unknown action type was received.
                default:
                    // Unknown actions are logged, then end in the return false below.
                    commentMsg += v.getTag() + " : UNKNOWN !!!\n";
                    break;
            }

            return false;
        }
    }
}
