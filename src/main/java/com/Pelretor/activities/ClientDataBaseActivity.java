/*
 * Manages client records for the logged-in user. The user fills a form with name, notes and birth
 * date, records a voice sample of up to 15 seconds, and saves the client, which opens
 * SessionOverviewActivity with that client's id. "Past Records" loads the stored clients into a
 * searchable list, and "Load" copies the selected one into the form so the save becomes an update.
 * Recording and playback draw a bar visualizer over a wave overlay. The flags isLoad, isRecording
 * and isPlaying, plus the fileName and fileName4Play fields, are shared by the click handler, the
 * recording callbacks and the timers, and they decide which branch each button takes.
 */
package com.Pelretor.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Pelretor.R;
import com.Pelretor.adaptor.ClientRecordAdaptor;
import com.Pelretor.audio.AudioPlaybackManager;
import com.Pelretor.audio.AudioRecordingHandler;
import com.Pelretor.audio.AudioRecordingThread;
import com.Pelretor.common.AppConstant;
import com.Pelretor.common.CommonSendEmailDialog;
import com.Pelretor.common.DialogPopup;
import com.Pelretor.common.NetworkConnection;
import com.Pelretor.common.Prefs;
import com.Pelretor.database.SqlController;
import com.Pelretor.modal.ClientDataModal;
import com.Pelretor.modal.UserDataModel;
import com.Pelretor.vh.Signal;
import com.Pelretor.video.PlaybackHandler;
import com.Pelretor.visualizer.VisualizerView;
import com.Pelretor.visualizer.renderer.BarGraphRenderer;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick method serves every view registered with this listener in init and in the date
 * dialog, and it chooses what to do by the view id.
 */
public class ClientDataBaseActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView ivBackground;
    /**
     * Milliseconds of playback counted by the one-second Timer. It is reset to 0 whenever playback
     * starts or stops, and it grows by 1000 on each tick.
     */
    private int count;
    private ImageView ivNavigationIcon;
    /**
     * Set to true when a recording thread reports success and to false on either recording error.
     * No code in this class reads it.
     */
    public boolean isRecorded = false;
    private Button btnAddClient, btnPastRecords, btnLoad, btnRecording, btnPlay, btnSkip;
    private EditText edClientName, edClientNotes, edSearch;
    private LinearLayout llCalendar, llSearch;
    private TextView tvClientDate, tvCountDown;
    private Calendar myCalendar;
    private RecyclerView rvClientListing;
    private RelativeLayout rrRecords, layoutWave;
    /**
     * Every group of queries here opens the controller and closes it again afterwards, so no
     * connection is held between clicks.
     */
    private SqlController ds;
    /**
     * Belongs to this activity instance. It is set when a recording starts and cleared after a
     * save, when past records are opened, or when the recording fails. Empty means no new
     * recording exists for the client being edited.
     */
    private String fileName = "";
    /**
     * Stays null until Past Records first returns at least one row. The search filter copies
     * matching entries from it into a new list and never changes it, so clearing the search can
     * restore the full list.
     */
    private ArrayList<ClientDataModal> mClientDataModals;
    private ClientRecordAdaptor mClientRecordAdaptor;
    private UserDataModel userLoginData;
    /**
     * isLoad becomes true only after a Load and turns Add Client into an update of the selected
     * record. isRecording and isPlaying are changed together with the stop, record and play
     * drawables, so the buttons show the state that the next click will act on.
     */
    private boolean isLoad = false, isRecording = false, isPlaying = false;
    /**
     * Caps a recording at 15 seconds. It ticks once a second to show the seconds left and stops
     * the recording thread when it runs out. It is started in startRecording and cancelled on
     * manual stop, on a failed recording and in onDestroy.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(15000, 1000) {
        public void onTick(long millisUntilFinished) {
            tvCountDown.setVisibility(View.VISIBLE);
            // Integer division drops the fraction, so 9400 ms left shows "9".
            tvCountDown.setText(String.valueOf(millisUntilFinished / 1000));
        }

        public void onFinish() {
            tvCountDown.setVisibility(View.GONE);
            // Only the recording thread is stopped here. The button and flag changes happen in the
            // recording callbacks or on the next click.
            recordStop();
        }
    };

    private Button sendEmail;
    private VisualizerView visualizer;
    private AudioPlaybackManager playbackManager;
    private AudioRecordingThread recordingThread;
    /**
     * Drives the 15-second playback limit on a background thread. It is replaced each time
     * playback starts and cancelled wherever playback ends.
     */
    private Timer timer;
    /**
     * File name relative to the external cache directory that Play opens. Load sets it to the
     * stored file of the selected client, and a successful recording sets it to the new take, so
     * Play always replays the most recent of the two.
     */
    private String fileName4Play;
    /**
     * Called back by the playback manager. finish() restores the play and record buttons, hides
     * the wave page and stops the 15-second playback timer.
     */
    private PlaybackHandler playbackHandler = new PlaybackHandler() {
        @Override
        public void onPreparePlayback() {
            Log.e("finish","!111");
        }

        @Override
        public void finish() {
            Log.e("finish","!2222");
            isPlaying = false;
            btnPlay.setBackgroundResource(R.drawable.play_btn);
            btnRecording.setEnabled(true);
            releaseVisualizer();
            if(timer!=null){
                timer.cancel();
            }
        }
    };
    /**
     * The three request codes differ only so each permission request can be told apart.
     * onRequestPermissionsResult handles all three in the same branch.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1001;
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1000;
    private final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1002;
    /**
     * Becomes true only after all three permissions are found granted. Play does nothing while it
     * is false, so playback stays blocked until the permission chain behind the record button has
     * finished.
     */
    private boolean isGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_data_base);
        init();
    }

    /**
     * The login data is read first because every database call in this class filters or tags rows
     * with its user id. The list and search panels start hidden until Past Records finds rows.
     */
    private void init() {
        userLoginData = Prefs.with(ClientDataBaseActivity.this).getObject(AppConstant.USER_LOGIN_DATA,
                UserDataModel.class);
        ds = new SqlController(this);
        ivBackground = findViewById(R.id.ivBackground);
        ivNavigationIcon = findViewById(R.id.ivNavigationIcon);
        ivNavigationIcon.setOnClickListener(this);
        Glide.with(ClientDataBaseActivity.this).load(R.drawable.session_overview_back).into(ivBackground);
        layoutWave = findViewById(R.id.layoutWave);
        // An empty listener makes the overlay clickable, so it consumes taps while visible and the
        // buttons beneath it cannot be pressed during recording or playback.
        layoutWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        edClientName = findViewById(R.id.edClientName);
        edClientNotes = findViewById(R.id.edClientNotes);
        edSearch = findViewById(R.id.edSearch);
        tvClientDate = findViewById(R.id.tvClientDate);
        tvCountDown = findViewById(R.id.tvCountDown);
        sendEmail = findViewById(R.id.sendEmail);
        sendEmail.setOnClickListener(this);
        rvClientListing = findViewById(R.id.rvClientListing);
        rvClientListing.setLayoutManager(new LinearLayoutManager(this));
        btnAddClient = findViewById(R.id.btnAddClient);
        btnAddClient.setOnClickListener(this);
        btnPastRecords = findViewById(R.id.btnPastRecords);
        btnPastRecords.setOnClickListener(this);
        btnLoad = findViewById(R.id.btnLoad);
        btnLoad.setOnClickListener(this);
        visualizer = findViewById(R.id.visualizer);
        btnRecording = findViewById(R.id.btnAudio);
        btnRecording.setOnClickListener(this);
        btnPlay = findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        btnSkip = findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(this);
        rrRecords = findViewById(R.id.rrRecords);
        llCalendar = findViewById(R.id.llCalendar);
        llCalendar.setOnClickListener(this);
        llSearch = findViewById(R.id.llSearch);
        rrRecords.setVisibility(View.GONE);
        llSearch.setVisibility(View.GONE);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The match is a case-insensitive substring test on the name, so a query of "SMI"
                // keeps every client whose name contains "smi" in any case. An empty or all-space
                // query restores the full list.
                ArrayList<ClientDataModal> arrayList = new ArrayList<>();
                String getSearch = edSearch.getText().toString().trim();
                if (getSearch.length() > 0) {
                    for (int i = 0; i < mClientDataModals.size(); i++) {
                        if (mClientDataModals.get(i).getName().toLowerCase()
                                .contains(getSearch.toLowerCase())) arrayList.add(mClientDataModals.get(i));
                    }
                    mClientRecordAdaptor.setUpdatedList(arrayList);
                } else {
                    // clearFields empties the search box even before any list has been loaded,
                    // which runs this branch while the adapter may still be null.
                    if (mClientRecordAdaptor != null)
                        mClientRecordAdaptor.setUpdatedList(mClientDataModals);

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops anything still running so no recording thread, countdown, playback timer or player
        // outlives the screen.
        recordStop();
        countDownTimer.cancel();
        if (timer != null) {
            timer.cancel();
        }
        if (playbackManager != null) {
            playbackManager.dispose();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivNavigationIcon:
                openNavigationPopup();
                break;
            case R.id.btnAddClient:
                // Only the first failed check shows an error, in this order: name present, name
                // containing a space (first and last name), notes present, date chosen. A name
                // such as "Sam" fails the second check.
                String name = edClientName.getText().toString().trim();
                String notes = edClientNotes.getText().toString().trim();
                String date = tvClientDate.getText().toString().trim();
                if (name.isEmpty()) {
                    edClientName.setError(getResources().getString(R.string.str_name_error));
                } else if(!name.contains(" ")){
                    edClientName.setError(getResources().getString(R.string.str_last_name_error));
                }
                else if (notes.isEmpty()) {
                    edClientNotes.setError(getResources().getString(R.string.str_notes_error));
                }
                else if (date.isEmpty()) {
                    tvClientDate.setError(getResources().getString(R.string.str_dob_error));
                } else {
                    // Cleared when no audio is available for the client. It then blocks the
                    // cleanup of results, the clearing of the form and the move to the next
                    // screen.
                    boolean isOkay = true;
                    // Any recording still in progress is stopped before the save, so nothing keeps
                    // recording after this screen finishes.
                    if(isRecording) {
                        btnRecording.setBackgroundResource(R.drawable.record_btn);
                        isRecording = false;
                        recordStop();
                    }

                    String userId = "";
                    // Update mode needs both a prior Load and a selected row, because the id of
                    // the record to rewrite comes from the selected entry.
                    if (isLoad && mClientRecordAdaptor.getSelectIndex() != -1) {
                        userId = mClientDataModals.get(mClientRecordAdaptor.getSelectIndex()).getUserId();
                        ds.open();
                        // An update needs some audio. A new take in fileName wins, otherwise the
                        // record's stored file is kept, and with neither the save is refused.
                        if(fileName.isEmpty()&&mClientDataModals.get(mClientRecordAdaptor.getSelectIndex()).getFile().isEmpty()){
                            Toast.makeText(this, getResources().getString(R.string.str_click_play_to_record_error),Toast.LENGTH_SHORT).show();
                            isOkay = false;
                        }
                        else  if(!fileName.isEmpty()){
                            // The arguments follow the same order as the columns getPastRecords
                            // reads back: id, name, birth date, file, notes, the "0" flag, and the
                            // owning login user id.
                            ds.updateOrInsertUser(userId, name, date, fileName, notes, "0", userLoginData.getUserId());
                        }
                        else {
                            ds.updateOrInsertUser(userId, name, date, mClientDataModals.get(mClientRecordAdaptor.getSelectIndex()).getFile(), notes, "0", userLoginData.getUserId());
                        }
                        ds.close();
                        // Stored results for this client and the treatment tray are cleared after
                        // a saved update.
                        if (isOkay) {
                            ds.open();
                            ds.deleteResult(userId);
                            ds.deleteTreatmentTray();
                            ds.close();
                        }
                    } else {
                        // New-client path: a recording made on this screen is required, because a
                        // new record has no stored file to fall back on.
                        ds.open();
                        if(fileName.isEmpty()){
                            Toast.makeText(this, getResources().getString(R.string.str_click_play_to_record_error),Toast.LENGTH_SHORT).show();
                            isOkay = false;
                        }
                        else {
                            // The new record gets a time-based id. The id passed on to the next
                            // screen is then read back from the database, not reused from this
                            // call.
                            ds.insertUser(createNewUserId(), name, date, fileName, notes, "0", userLoginData.getUserId());
                        }
                        ds.deleteTreatmentTray();
                        ds.close();

                        // Takes the last row returned for this login user as the client just
                        // inserted, and its first column becomes the id sent to
                        // SessionOverviewActivity.
                        ds.open();
                        Cursor c = ds.getLastUserId(userLoginData.getUserId());
                        if (c != null && c.getCount() > 0) {
                            c.moveToLast();
                            userId = c.getString(0);
                        }
                        c.close();
                        ds.close();
                    }
                    // On success the form and the pending file name are cleared before this
                    // activity finishes, so no stale take is carried into a later save.
                    if(isOkay) {
                        clearFields();
                        fileName = "";
                        Intent intent = new Intent(ClientDataBaseActivity.this, SessionOverviewActivity.class);
                        intent.putExtra("user_id", userId);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case R.id.btnPastRecords:
                // Opening past records discards an unsaved take: the recording is stopped and
                // fileName is emptied, so the next save cannot attach it to another client.
                if(isRecording) {
                    btnRecording.setBackgroundResource(R.drawable.record_btn);
                    isRecording = false;
                    recordStop();
                    fileName = "";
                }
                clearFields();
                getPastRecords();
                break;
            case R.id.btnLoad:
                // Needs a selected row. The form is filled from that entry, and fileName4Play
                // points Play at its stored recording until a new one is made.
                if (mClientRecordAdaptor.getSelectIndex() != -1) {
                    isLoad = true;
                    btnAddClient.setText(getResources().getString(R.string.str_update_client));
                    edClientName.setText(mClientDataModals.get(mClientRecordAdaptor.getSelectIndex()).getName());
                    edClientNotes.setText(mClientDataModals.get(mClientRecordAdaptor.getSelectIndex()).getNotes());
                    tvClientDate.setText(mClientDataModals.get(mClientRecordAdaptor.getSelectIndex()).getDate_birth());
                    fileName4Play = mClientDataModals.get(mClientRecordAdaptor.getSelectIndex()).getFile();
                    Toast.makeText(this, "Success! You have loaded a new client. Please add a new voice recording or select skip to bypass this option", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.str_select_client_record_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llCalendar:
                // The date dialog opens on today when no date has been chosen yet. Otherwise it
                // opens on the date shown in the label.
                myCalendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabel();
                    }

                };
                if (tvClientDate.getText().toString().trim().isEmpty()) {
                    DatePickerDialog dateDialog=new DatePickerDialog(this, dateListener, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    // Sets the current time as the latest date the picker allows, so a birth date
                    // can never be in the future.
                    dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    dateDialog.show();
                } else {
                    // The label is always in MM/dd/yyyy, as written by updateLabel. "03/15/1990"
                    // gives year 1990, month index 3 - 1 = 2 (the picker counts months from 0) and
                    // day 15.
                    String[] parseData = tvClientDate.getText().toString().split("/");
                    DatePickerDialog dateDialog=new DatePickerDialog(this, dateListener, Integer
                            .parseInt(parseData[2])/*year*/, (Integer.parseInt(
                            parseData[0]) - 1)/*month*/,
                            Integer.parseInt(parseData[1])/*day*/);
                    dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    dateDialog.show();

                }
                break;
            case R.id.btnAudio:
                Log.e("btnAudio","btnAudio");
                // Any playback is torn down first, so pressing record while playing stops the
                // player and timer before recording begins.
                if(isPlaying){
                    btnPlay.setBackgroundResource(R.drawable.play_btn);
                    isPlaying = false;
                    btnRecording.setEnabled(true);
                    visualizer = findViewById(R.id.visualizer);
                    visualizer.setVisibility(View.INVISIBLE);
                    layoutWave.setVisibility(View.GONE);
                    if(playbackManager!=null) {
                        playbackManager.dispose();
                        playbackManager = null;
                    }
                    if(timer!=null){
                        timer.cancel();
                    }
                    releaseVisualizer();
                    count = 0;
                }
                // Toggles recording. A second press stops the thread and the countdown. A first
                // press only shows the instructions, and recording starts from the dialog's OK
                // through the permission chain.
                if(isRecording){
                    btnRecording.setBackgroundResource(R.drawable.record_btn);
                    isRecording = false;
                    recordStop();
                    countDownTimer.cancel();
                }
                else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("Message");
                    alertDialogBuilder
                            .setMessage("When ready repeat the vowels of the alphabet and state your name and intention. You have 15 seconds.")
                            .setCancelable(true)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    checkPermissionRecording();
                                    dialog.dismiss();
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();

                }

                break;
            case  R.id.btnPlay:
                Log.e("btnPlay","btnPlay");
                // Play is ignored until the permission chain has succeeded, and it is refused
                // during a recording so the two never share the visualizer.
                if(!isGranted)return;
                if(isRecording){
                    Toast.makeText(ClientDataBaseActivity.this, getResources().getString(R.string.str_while_recording), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The record button stays disabled for the whole playback. Every path that ends
                // playback enables it again.
                btnRecording.setEnabled(false);
                if(!isPlaying) {
                    btnPlay.setBackgroundResource(R.drawable.stop_btn);
                    isPlaying = true;
                    visualizer = findViewById(R.id.visualizer);
                    visualizer.setVisibility(View.VISIBLE);
                    layoutWave.setVisibility(View.VISIBLE);
                    count = 0;
                    timer = new Timer();
                    // TimerTask runs off the UI thread, so each tick posts its view changes with
                    // runOnUiThread. It fires at once and then every second.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The check runs before the increment, so ticks 1 to 15 raise
                                    // count from 0 to 15000, and the 16th tick, about 15 seconds
                                    // in, ends playback.
                                    if(count>=15*1000) {
                                        isPlaying = false;
                                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                                        releaseVisualizer();
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        visualizer = findViewById(R.id.visualizer);
                                        visualizer.setVisibility(View.INVISIBLE);
                                        layoutWave.setVisibility(View.GONE);
                                        btnRecording.setEnabled(true);
                                    }
                                    count = count + 1000;
                                }
                            });
                        }
                    }, 0, 1000);
                    setupVisualizer();
                    playbackManager = new AudioPlaybackManager(ClientDataBaseActivity.this, visualizer,playbackHandler);
                    // Playback reads from the same external cache directory that startRecording
                    // writes to, joined with fileName4Play.
                    playbackManager.setupPlayback(getExternalCacheDir().getAbsolutePath() + File.separator  + fileName4Play);
                    playbackManager.start();
                }
                else {
                    // Stopping playback restores the buttons and hides the overlay. The manager is
                    // disposed and set to null, so the next start builds a new one.
                    btnPlay.setBackgroundResource(R.drawable.play_btn);
                    isPlaying = false;
                    btnRecording.setEnabled(true);
                    visualizer = findViewById(R.id.visualizer);
                    visualizer.setVisibility(View.INVISIBLE);
                    layoutWave.setVisibility(View.GONE);
                    if(playbackManager!=null) {
                        playbackManager.dispose();
                        playbackManager = null;
                    }
                    if(timer!=null){
                        timer.cancel();
                    }
                    releaseVisualizer();
                    count = 0;
                }
                break;
            case R.id.btnSkip:
                // Skip only acts after a client has been loaded and selected. Otherwise the click
                // does nothing.
                String instid = "";
                if(isLoad && mClientRecordAdaptor.getSelectIndex() != -1){
                    instid = mClientDataModals.get(mClientRecordAdaptor.getSelectIndex()).getUserId();
                }
                if(instid.length()!=0){
                    Intent intent = new Intent(ClientDataBaseActivity.this, SessionOverviewActivity.class);
                    intent.putExtra("user_id", instid);
                    // Unlike a save, this screen is not finished, and the extra tells the next
                    // screen so.
                    intent.putExtra("noFinish", true);
                    startActivity(intent);
                }
                break;

            case R.id.sendEmail:{
                showEmailAlertBox();
                break;
            }
        }
    }

    private void showEmailAlertBox() {
        CommonSendEmailDialog mCommonSendEmailDialog = new CommonSendEmailDialog(ClientDataBaseActivity.this);
        mCommonSendEmailDialog.alertForLevelInfo(ClientDataBaseActivity.this);
    }

    /**
     * Resets the form and the Add button label and clears the field errors. Emptying the search
     * box also fires the search watcher, which restores the full list if one is shown.
     */
    private void clearFields() {
        edClientName.setText("");
        edClientNotes.setText("");
        tvClientDate.setText("");
        edSearch.setText("");
        btnAddClient.setText(getResources().getString(R.string.str_add_client));
        edClientName.setError(null);
        edClientNotes.setError(null);
        tvClientDate.setError(null);
    }

    /**
     * Renderers are cleared by releaseVisualizer, so one must be added again before each recording
     * or playback. The paint is a black, anti-aliased stroke 5 pixels wide.
     */
    private void setupVisualizer() {
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(5f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#000000"));
        BarGraphRenderer fftRender = new BarGraphRenderer(2, linePaint, false);
        visualizer.addRenderer(fftRender);
    }

    /**
     * Called on the UI thread. The view changes are posted, and that runnable looks the view up
     * again because the field is nulled right away.
     */
    private void releaseVisualizer(){
        if (visualizer != null) {
            // stop all renderers
            visualizer.clearRenderers();
            visualizer.release();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    visualizer = findViewById(R.id.visualizer);
                    visualizer.setVisibility(View.INVISIBLE);
                    layoutWave.setVisibility(View.GONE);
                }
            });
            visualizer = null;
        }

    }


    /**
     * The id is the current time in milliseconds as a string, for example 1234567890123 gives
     * "1234567890123".
     */
    private String createNewUserId() {
        return "" + System.currentTimeMillis();
    }


    /**
     * Rebuilds the list from scratch on each call and replaces the adapter, which also resets any
     * selection. With no rows, a toast is shown and the panels keep their previous visibility.
     */
    private void getPastRecords() {
        mClientDataModals = new ArrayList<>();
        ds.open();
        Cursor c = ds.fetchAllUsers(userLoginData.getUserId());
        if (c != null && c.getCount() > 0) {
            // Reads the row at the cursor's current position by column index 0 to 6, then
            // advances, once for each row in the count.
            for (int j = 0; j < c.getCount(); j++) {
                ClientDataModal clientDataModal = new ClientDataModal();
                clientDataModal.setUserId(c.getString(0));
                clientDataModal.setName(c.getString(1));
                clientDataModal.setDate_birth(c.getString(2));
                clientDataModal.setFile(c.getString(3));
                clientDataModal.setNotes(c.getString(4));
                clientDataModal.setIs_delete(c.getString(5));
                clientDataModal.setClientAddedBy(c.getInt(6));
                mClientDataModals.add(clientDataModal);
                c.moveToNext();
            }
            mClientRecordAdaptor = new ClientRecordAdaptor(ClientDataBaseActivity.this, mClientDataModals);
            rvClientListing.setAdapter(mClientRecordAdaptor);
            rrRecords.setVisibility(View.VISIBLE);
            llSearch.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, getResources().getString(R.string.str_no_record_found), Toast.LENGTH_SHORT).show();
        }
        c.close();
        ds.close();
    }

    private void updateLabel() {

        // Fixed to the US locale with slashes, because the date dialog parses this text back by
        // splitting on "/".
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        tvClientDate.setText(sdf.format(myCalendar.getTime()));
        tvClientDate.setError(null);

    }

    private void recordStart() {
        startRecording();
    }

    /**
     * Requests one missing permission at a time, in this order: record audio, read storage, write
     * storage. Each grant comes back through onRequestPermissionsResult, which calls this method
     * again. Recording starts only on the pass where nothing is missing.
     */
    private boolean checkPermissionRecording() {
        if (ContextCompat.checkSelfPermission(ClientDataBaseActivity.this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            ActivityCompat.requestPermissions(ClientDataBaseActivity.this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        } else if (ContextCompat.checkSelfPermission(ClientDataBaseActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            ActivityCompat.requestPermissions(ClientDataBaseActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }else if(ContextCompat.checkSelfPermission(ClientDataBaseActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            isGranted = false;
            ActivityCompat.requestPermissions(ClientDataBaseActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
        else {
            // All permissions are held, so the record button turns into a stop button and
            // recording begins right away.
            isGranted = true;
            btnRecording.setBackgroundResource(R.drawable.stop_btn);
            isRecording = true;
            recordStart();
        }
        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_RECORD_AUDIO:
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                    // A grant re-runs the chain, which either asks for the next missing permission
                    // or starts recording. A denial or cancellation ends the chain with recording
                    // not started.
                    checkPermissionRecording();

                } else {
                    isGranted = false;
                }
                return;
            }
        }
    }

    private void recordStop() {
        stopRecording();
    }

    /**
     * Shows the wave overlay and adds a renderer, resets the shared state of Signal, starts the
     * 15-second countdown, and then starts a thread that writes the new file. The thread's
     * callbacks use runOnUiThread before touching views.
     */
    private void startRecording() {
        Signal.isTimeCompleted = false;
        visualizer = findViewById(R.id.visualizer);
        visualizer.setVisibility(View.VISIBLE);
        layoutWave.setVisibility(View.VISIBLE);
        setupVisualizer();
        count = 0;
        Signal.reset();
        Signal.hasRecording = true;
        Log.e("Start record","   -----called");
        // The name is built from the current time, for example "ClientData1234567890123.wav". It
        // is stored in fileName straight away, so a save during recording already points at this
        // file.
        fileName = "ClientData" + System.currentTimeMillis() + ".wav";
        countDownTimer.start();
        recordingThread = new AudioRecordingThread(getExternalCacheDir().getAbsolutePath() + File.separator + fileName,
                new AudioRecordingHandler() {
                    @Override
                    public void onFftDataCapture(final byte[] bytes) {
                        Log.e("onFftDataCapture","onFftDataCapture");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (visualizer != null) {
                                    visualizer.updateVisualizerFFT(bytes);
                                }
                                Log.e("onFftDataCapture", "runOnUiThread");
                                Signal.generate(false);
                                Log.e("Byte array",""+bytes);
                            }
                        });
                    }

                    @Override
                    public void onRecordSuccess() {
                        Signal.isTimeCompleted = true;
                        Signal.hasRecording = false;
                        Log.e("onRecordSuccess","Called");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                releaseVisualizer();
                                ClientDataBaseActivity.this.isRecorded = true;
                                recordStop();
                                btnRecording.setBackgroundResource(R.drawable.record_btn);
                                isRecording = false;
                                fileName4Play = fileName;
                                Toast.makeText(ClientDataBaseActivity.this,"Success!, Your voice has been successfully recorded",Toast.LENGTH_SHORT).show();
                                Signal.generate(false);
                            }
                        });
                        Log.e("success","Succes");
                    }

                    @Override
                    public void onRecordingError() {
                        Log.e("onRecordingError","onRecordingError");
                        Signal.isTimeCompleted = true;
                        isRecorded = false;
                        recordStop();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetFailedRecording();
                            }
                        });
                    }

                    @Override
                    public void onRecordSaveError() {
                        Log.e("onRecordSaveError","onRecordSaveError");
                        Signal.isTimeCompleted = true;
                        Signal.hasRecording = false;
                        isRecorded = false;
                        recordStop();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetFailedRecording();
                            }
                        });
                    }
                });
        recordingThread.start();
    }

    /**
     * Runs on the UI thread after a recording error: the screen returns to its idle state and the
     * failed file is not kept for a save.
     */
    private void resetFailedRecording() {
        recordStop();
        btnRecording.setBackgroundResource(R.drawable.record_btn);
        isRecording = false;
        fileName = "";
        countDownTimer.cancel();
        tvCountDown.setVisibility(View.GONE);
        releaseVisualizer();
    }

    /**
     * Setting the field to null makes repeat calls, from the countdown, the callbacks or
     * onDestroy, do nothing.
     */
    private void stopRecording() {
        if (null != recordingThread) {
            recordingThread.stopRecording();
            recordingThread = null;
        }
    }

    /**
     * Full-screen translucent menu. The close icon and a tap on the background both dismiss it,
     * and Change Password opens its own screen.
     */
    private void openNavigationPopup() {
        final Dialog myDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        myDialog.setContentView(R.layout.dialog_navigation);
        myDialog.show();
        myDialog.findViewById(R.id.ivDialogNavigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.findViewById(R.id.navChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ClientDataBaseActivity.this, ChangePassword.class);
                startActivity(intent);
                myDialog.dismiss();

            }
        });
        myDialog.findViewById(R.id.navLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                // Logout is offered only when online. Offline, an error popup is shown instead,
                // and the confirmation popup handles the logout itself.
                if (!NetworkConnection.isConnectedToInternet(ClientDataBaseActivity.this)) {
                    new DialogPopup().alertPopup(ClientDataBaseActivity.this, null,
                            ClientDataBaseActivity.this.getString(R.string.error),
                            ClientDataBaseActivity.this.getString(R.string.check_your_internet_connection),
                            false, false, 0);
                } else {
                    new DialogPopup().alertPopup(ClientDataBaseActivity.this, null, getResources()
                                    .getString(R.string.are_you_sure),
                            getResources().getString(R.string.Do_you_really_want_to_logout_from_the_insight_eo), true,
                            false, 3);
                }

            }
        });
        myDialog.findViewById(R.id.llNavigationDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
