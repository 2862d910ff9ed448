/*
 * Drives the client database screen. It records a voice from a simulated microphone into a WAV
 * file and plays it back through the visualizer. It adds, searches, loads and updates clients in
 * SQLite, and exercises the date picker, the menu and the support mail dialog. Each test starts
 * with fresh AppConstant lists, a stored login user, granted audio and storage permissions, and a
 * microphone source producing a 300 Hz sine at the recording sample rate in real time. Taps are
 * real touch events sent to the centre of a view after layout, so unlike performClick they reach
 * whichever view is on top at that point.
 */
package com.Pelretor.activities;

import static com.Pelretor.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Pelretor.R;
import com.Pelretor.TestUtil;
import com.Pelretor.adaptor.ClientRecordAdaptor;
import com.Pelretor.audio.AudioRecordingThread;
import com.Pelretor.common.AppConstant;
import com.Pelretor.common.Prefs;
import com.Pelretor.database.SqlController;
import com.Pelretor.modal.UserDataModel;
import com.Pelretor.vhlibs.FFT;
import com.Pelretor.vhlibs.WavFile;
import com.Pelretor.visualizer.AudioData;
import com.Pelretor.visualizer.FFTData;
import com.Pelretor.visualizer.VisualizerView;
import com.Pelretor.visualizer.renderer.Renderer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class ClientDatabaseTest {

    /**
     * The pitch the fake microphone produces. It is checked again in the WAV samples, in the
     * strongest formant and in the visualizer's FFT bin.
     */
    static final double VOICE_HZ = 300;

    @Before
    public void setUp() {
        TestUtil.freshLists();
        // A stored login user with a token, saved before any screen starts.
        Prefs.with(RuntimeEnvironment.getApplication()).save(AppConstant.USER_LOGIN_DATA,
                new Gson().fromJson("{\"user_id\":5,\"access_token\":\"t\",\"user_status\":6}", UserDataModel.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a microphone that hears a 300 Hz voice, in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter is kept across reads, so each buffer continues the sine where the
            // last one stopped. Sample i of the stream is the sine at t = i.
            long t;

            @Override
            public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++, t++) {
                    // An amplitude of 8000 stays well inside the short range, so the cast never
                    // wraps.
                    buf[off + i] = (short) (8000 * Math.sin(2 * Math.PI * VOICE_HZ * t / AudioRecordingThread.sampleRate));
                }
                try {
                    // Sleeps len * 1000 / sampleRate ms, so reads arrive at the real rate. For
                    // example, a buffer holding a tenth of a second of samples sleeps 100 ms, and
                    // half a second of waiting yields about half a second of audio.
                    Thread.sleep(len * 1000L / AudioRecordingThread.sampleRate);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread can still see it.
                    Thread.currentThread().interrupt();
                }
                return len;
            }
        });
    }

    @After
    public void tearDown() {
        // Removes the source so it does not carry into later tests.
        ShadowAudioRecord.clearSource();
    }

    private static ClientDataBaseActivity start() {
        ClientDataBaseActivity a = Robolectric.buildActivity(ClientDataBaseActivity.class).setup().get();
        layout(a);
        return a;
    }

    /**
     * 480 wide and 4000 tall, so the whole form is laid out and every view gets a real position
     * for tap to aim at.
     */
    private static void layout(ClientDataBaseActivity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /**
     * getLocationInWindow gives the top-left corner in window coordinates, the same coordinates
     * the decor view's dispatchTouchEvent uses.
     */
    private static Rect inWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** A finger's tap at the middle of the view: it reaches whatever the window shows on top there. */
    private static void tap(ClientDataBaseActivity a, View v) {
        // Laid out again first, because visibility changes since the last layout would otherwise
        // leave stale positions.
        layout(a);
        Rect at = inWindow(v);
        float x = at.exactCenterX(), y = at.exactCenterY();
        long t = SystemClock.uptimeMillis();
        View root = a.getWindow().getDecorView();
        // A down and an up at the same point, 50 ms apart, make a click. Sending them from the
        // decor view lets whichever view covers the point receive it.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Record button, OK on the prompt, about half a second of voice while the wave page is up and
     * the countdown shows beside it, then a tap on the record button stops it.
     */
    private static void record(ClientDataBaseActivity a) throws InterruptedException {
        // Reset, so the final wait looks for this recording's save rather than an earlier one.
        a.isRecorded = false;
        tap(a, a.findViewById(R.id.btnAudio));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The condition is already true, so waitUntil only runs the main looper once, processing
        // what the prompt's button posted.
        waitUntil(() -> true);
        // A real half-second sleep. The fake microphone runs in real time, so this records about
        // half a second, and the save check later needs more than a quarter second.
        Thread.sleep(500);
        layout(a);
        TextView countDown = a.findViewById(R.id.tvCountDown);
        View wave = a.findViewById(R.id.layoutWave);
        assertTrue(wave.isShown() && countDown.isShown() && countDown.getText().length() > 0);
        // The countdown must sit beside the wave page, not under it, so both can be seen.
        assertFalse(Rect.intersects(inWindow(wave), inWindow(countDown)));
        // Because this is a real touch, it only stops the recording if the wave page is not
        // covering the record button.
        tap(a, a.findViewById(R.id.btnAudio));
        // isRecorded becomes true once this recording has been saved. waitUntil keeps the main
        // looper running meanwhile.
        waitUntil(() -> a.isRecorded);
    }

    /** An AudioTrack whose writes wait for the test, as a device's wait for the speaker. */
    @Implements(AudioTrack.class)
    public static class GatedAudioTrack extends ShadowAudioTrack {
        /**
         * Static and volatile because the test thread replaces it while the playback thread reads
         * it. Each write takes one permit, so the permits count how many buffers may play, and
         * zero permits hold playback mid-stream.
         */
        static volatile Semaphore gate;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Uninterruptible, so a write stays blocked until the test releases a permit, even if
            // its thread is interrupted.
            gate.acquireUninterruptibly();
            return size;
        }
    }

    private static void type(ClientDataBaseActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Needs a recording made on this activity first. Returns the user_id extra that the session
     * overview screen is started with.
     */
    private static String addClient(ClientDataBaseActivity a, String name) {
        type(a, R.id.edClientName, name);
        type(a, R.id.edClientNotes, "first visit");
        type(a, R.id.tvClientDate, "07/04/1990");
        a.findViewById(R.id.btnAddClient).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SessionOverviewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("user_id");
    }

    /**
     * GatedAudioTrack replaces the AudioTrack shadow for this test only, so playback can be held
     * and released from the test.
     */
    @Test
    @Config(shadows = GatedAudioTrack.class)
    public void recordingIsSavedAsWavAndPlaysBackThroughTheVisualizer() throws Exception {
        ClientDataBaseActivity a = start();
        record(a);
        assertEquals("Success!, Your voice has been successfully recorded", ShadowToast.getTextOfLatestToast());
        // Exactly one ClientData WAV file in the external cache directory after one recording.
        File[] wavs = a.getExternalCacheDir().listFiles((d, n) -> n.startsWith("ClientData") && n.endsWith(".wav"));
        assertEquals(1, wavs.length);
        WavFile wav = WavFile.readFromFilePath(wavs[0].getPath());
        assertEquals(AudioRecordingThread.sampleRate, wav.info.sampleRate);
        // More than a quarter second of samples, out of the roughly half second recorded.
        assertTrue(wav.channels[0].length > AudioRecordingThread.sampleRate / 4);
        // Sample 7 equals the source's value at t = 7, cast to short the same way. This shows the
        // file starts at the first microphone sample with no gain or offset.
        assertEquals((short) (8000 * Math.sin(2 * Math.PI * VOICE_HZ * 7 / AudioRecordingThread.sampleRate)),
                wav.channels[0][7].value);
        // the voice's strongest formant is its pitch
        AudioRecordingThread.genFormants(8, false);
        // genFormants works on the recording just made, and getHzFrm()[0] is the strongest
        // formant. The tolerance is Index2Freq of bin 1, which is one FFT bin's width in Hz.
        assertEquals(VOICE_HZ, AudioRecordingThread.getHzFrm()[0],
                FFT.Index2Freq(1, AudioRecordingThread.sampleRate, AudioRecordingThread.nFFT));

        // One permit: the first buffer plays and the next write blocks, so playback stays running
        // while the visualizer is checked.
        GatedAudioTrack.gate = new Semaphore(1);
        tap(a, a.findViewById(R.id.btnPlay));
        VisualizerView visualizer = a.findViewById(R.id.visualizer);
        final byte[][] drawn = new byte[1][];
        // A capturing renderer added after play starts. VisualizerView passes only FFT data, so
        // only the FFTData overload runs.
        visualizer.addRenderer(new Renderer() {
            @Override
            public void onRender(Canvas canvas, AudioData data, Rect rect) {
            }

            @Override
            public void onRender(Canvas canvas, FFTData data, Rect rect) {
                drawn[0] = data.getBytes();
            }
        });
        waitUntil(() -> {
            // draw is called by hand because no frame loop runs here. onDraw calls no renderer
            // until FFT data has arrived.
            visualizer.draw(new Canvas());
            return drawn[0] != null;
        });
        // The bytes come as real and imaginary pairs, so bin k's parts sit at 2k and 2k+1. A
        // nonzero sum shows energy at the voice frequency.
        int bin = FFT.Freq2Index(VOICE_HZ, AudioRecordingThread.sampleRate, AudioRecordingThread.nFFT);
        assertTrue(Math.abs(drawn[0][2 * bin]) + Math.abs(drawn[0][2 * bin + 1]) > 0);
        assertTrue(visualizer.getVisibility() == View.VISIBLE);

        // played to its end: the wave page goes and the form can be used again
        GatedAudioTrack.gate.release(Integer.MAX_VALUE / 2);
        // The release above lets every remaining write through, so playback reaches its end. Half
        // of MAX_VALUE leaves room before the permit count could overflow. The end of playback
        // hides the wave page and re-enables recording.
        waitUntil(() -> a.findViewById(R.id.layoutWave).getVisibility() == View.GONE);
        assertTrue(a.findViewById(R.id.btnAudio).isEnabled());
        // This real tap reaching Add shows the form is uncovered. No name was typed, so the name
        // error appears.
        tap(a, a.findViewById(R.id.btnAddClient));
        assertEquals(a.getString(R.string.str_name_error), String.valueOf(((EditText) a.findViewById(R.id.edClientName)).getError()));

        // stopped by a tap on the play button while the wave page is up
        GatedAudioTrack.gate = new Semaphore(0);
        // Zero permits: the first write blocks, so playback is still running when the second tap
        // stops it.
        tap(a, a.findViewById(R.id.btnPlay));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutWave).getVisibility());
        tap(a, a.findViewById(R.id.btnPlay));
        assertEquals(View.GONE, a.findViewById(R.id.layoutWave).getVisibility());
        assertTrue(a.findViewById(R.id.btnAudio).isEnabled());
        // Frees the write still blocked from the stopped playback, so its thread can finish.
        GatedAudioTrack.gate.release(Integer.MAX_VALUE / 2);

        // played again after that stop: its own end brings the screen back, with the 15 s timer off
        GatedAudioTrack.gate = new Semaphore(0);
        tap(a, a.findViewById(R.id.btnPlay));
        ((Timer) ReflectionHelpers.getField(a, "timer")).cancel();
        // The activity's private timer is cancelled by reflection just before this release, so
        // only the track's own end can bring the screen back.
        GatedAudioTrack.gate.release(Integer.MAX_VALUE / 2);
        waitUntil(() -> a.findViewById(R.id.layoutWave).getVisibility() == View.GONE);
        assertTrue(a.findViewById(R.id.btnAudio).isEnabled());
    }

    @Test
    public void clientsAreAddedSearchedLoadedAndUpdated() throws Exception {
        // a recording left unsaved on an earlier screen is not this screen's recording
        record(start());
        // The previous activity recorded and was left unsaved. This new screen must not count that
        // recording as its own.
        ClientDataBaseActivity a = start();
        // refused: a one-word name, then no recording
        type(a, R.id.edClientName, "Ada");
        a.findViewById(R.id.btnAddClient).performClick();
        assertEquals(a.getString(R.string.str_last_name_error), String.valueOf(((EditText) a.findViewById(R.id.edClientName)).getError()));
        type(a, R.id.edClientName, "Ada Lovelace");
        type(a, R.id.edClientNotes, "notes");
        type(a, R.id.tvClientDate, "07/04/1990");
        a.findViewById(R.id.btnAddClient).performClick();
        // A valid two-word name, notes and date, but no recording on this activity: a toast
        // appears and no screen is started.
        assertEquals(a.getString(R.string.str_click_play_to_record_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        record(a);
        addClient(a, "Ada Lovelace");
        ClientDataBaseActivity b = start();
        record(b);
        String graceId = addClient(b, "Grace Hopper");

        ClientDataBaseActivity c = start();
        // Past records list the saved clients. The layout pass gives the RecyclerView a size so it
        // binds rows.
        c.findViewById(R.id.btnPastRecords).performClick();
        layout(c);
        RecyclerView rv = c.findViewById(R.id.rvClientListing);
        ClientRecordAdaptor adaptor = (ClientRecordAdaptor) rv.getAdapter();
        assertEquals(2, adaptor.getItemCount());
        // Lower-case text from the second client's name narrows the list to that one record.
        type(c, R.id.edSearch, "grace");
        layout(c);
        assertEquals(1, adaptor.getItemCount());
        // findViewHolderForAdapterPosition relies on the layout pass above having bound row 0.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the filtered row 0 is record 1 of the full list
        assertEquals(1, adaptor.getSelectIndex());

        // Load fills the form from the selected record and relabels Add as Update.
        c.findViewById(R.id.btnLoad).performClick();
        assertEquals("Grace Hopper", ((EditText) c.findViewById(R.id.edClientName)).getText().toString());
        assertEquals(c.getString(R.string.str_update_client), ((TextView) c.findViewById(R.id.btnAddClient)).getText().toString());

        // Skip opens the session overview for the selected client and sets noFinish in the intent.
        c.findViewById(R.id.btnSkip).performClick();
        Intent skip = shadowOf(c).getNextStartedActivity();
        assertEquals(graceId, skip.getStringExtra("user_id"));
        assertTrue(skip.getBooleanExtra("noFinish", false));

        type(c, R.id.edClientNotes, "second visit");
        // Update reuses the loaded user_id instead of adding a client. The single database row
        // then has the new notes in column 4 and keeps its ClientData audio name in column 3.
        c.findViewById(R.id.btnAddClient).performClick();
        assertEquals(graceId, shadowOf(c).getNextStartedActivity().getStringExtra("user_id"));
        SqlController ds = new SqlController(c).open();
        Cursor row = ds.fetchSingleUser(graceId);
        assertEquals(1, row.getCount());
        assertEquals("second visit", row.getString(4));
        assertTrue(row.getString(3).startsWith("ClientData"));
        row.close();
        ds.close();
    }

    @Test
    public void datePickerFillsTheDateAndTheMenuAndSupportMailWork() {
        ClientDataBaseActivity a = start();
        a.findViewById(R.id.llCalendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 6 is July and the field shows it as 07, with
        // the month first.
        picker.updateDate(1990, 6, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper once, so the date set by the positive button reaches the field.
        waitUntil(() -> true);
        assertEquals("07/04/1990", ((TextView) a.findViewById(R.id.tvClientDate)).getText().toString());

        a.findViewById(R.id.ivNavigationIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.navChangePassword).performClick();
        assertEquals(ChangePassword.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The support mail dialog refuses an empty name with a field error. With a name and an
        // email, it starts a chooser.
        a.findViewById(R.id.sendEmail).performClick();
        android.app.Dialog mail = ShadowDialog.getLatestDialog();
        mail.findViewById(R.id.btn_send_email).performClick();
        assertEquals("Name cannot empty", String.valueOf(((EditText) mail.findViewById(R.id.edUserName)).getError()));
        ((EditText) mail.findViewById(R.id.edUserName)).setText("Ada Lovelace");
        ((EditText) mail.findViewById(R.id.edUserEmail)).setText("ada@mail.example");
        mail.findViewById(R.id.btn_send_email).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser's EXTRA_INTENT holds the actual mail intent, addressed to
        // AppConstant.EMAIL_ADDRESS, with the name in its text.
        Intent mailIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConstant.EMAIL_ADDRESS, mailIntent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mailIntent.getStringExtra(Intent.EXTRA_TEXT).contains("Name: Ada Lovelace"));
    }
}
