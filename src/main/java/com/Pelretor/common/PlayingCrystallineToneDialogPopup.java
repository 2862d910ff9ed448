/*
 * Streams character tones for a list of items while a dialog shows which item is playing.
 * alertPopup builds and shows the dialog on the calling thread, sets the music stream volume, then
 * starts one worker thread that owns a single streaming AudioTrack for the whole run. The volatile
 * playing flag is shared by the Stop button on the UI thread and the worker, which checks it
 * before each item and each tone, so Stop takes effect once the current tone write returns. The
 * worker touches views only through runOnUiThread, and tone builds the PCM for every character.
 */
package com.Pelretor.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.Pelretor.R;
import com.Pelretor.modal.ItemDataModal;
import com.Pelretor.wavecustom.WavePlotView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays the treatment: each item in turn for its item time, sounding the letters, digits and
 * spaces of its name as tones at the crystalline frequencies of AppConstant.getCrystallineList().
 * The dialog shows the item playing and closes on Stop or when all items are played.
 */
public class PlayingCrystallineToneDialogPopup {

    static final int SAMPLE_RATE = 22050;
    /**
     * How long each character sounds.
     */
    static final int TONE_MS = 250;

    /**
     * Hides the wave view when false; playback is the same either way.
     */
    private final boolean showWave;
    private volatile boolean playing;
    private Dialog dialog;

    public PlayingCrystallineToneDialogPopup(boolean showWave) {
        this.showWave = showWave;
    }

    public void alertPopup(final Activity activity, final ArrayList<ItemDataModal> items, int volume) {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_playing_tone);
        dialog.getWindow().getAttributes().dimAmount = 0.6f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back cannot close the dialog, so only Stop or the end of playback dismisses it.
        dialog.setCancelable(false);
        final TextView tvPlayingItem = dialog.findViewById(R.id.tvPlayingItem);
        final WavePlotView wave = dialog.findViewById(R.id.wavePlot);
        wave.setVisibility(showWave ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btnStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first lets the worker leave its loops and release the track
                // after the tone it is writing.
                playing = false;
                dialog.dismiss();
            }
        });
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        dialog.show();

        playing = true;
        // Read once here, before the worker starts, and used for every item.
        final HashMap<String, Double> crystalline = AppConstant.getCrystallineList();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The buffer holds at least one whole tone: 22050 * 250 / 1000 = 5512 samples, so
                // 11024 bytes.
                int size = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE * TONE_MS / 1000 * 2);
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
                track.play();
                for (int i = 0; i < items.size() && playing; i++) {
                    final ItemDataModal item = items.get(i);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvPlayingItem.setText(activity.getString(R.string.playing) + ": " + item.getItemName());
                            // String.hashCode is deterministic, so the same name always gives the
                            // wave view the same value.
                            wave.setHashCode(item.getItemName().hashCode());
                        }
                    });
                    ArrayList<Double> tones = new ArrayList<>();
                    // Upper-casing makes lower-case letters look up the same keys as upper-case
                    // ones; characters with no entry in the map are skipped.
                    for (char c : item.getItemName().toUpperCase().toCharArray()) {
                        Double hz = crystalline.get(String.valueOf(c));
                        if (hz != null) {
                            tones.add(hz);
                        }
                    }
                    long played = 0;
                    // played counts in TONE_MS steps, so item time 1000 gives 4 tones and 1100
                    // gives 5, running up to one tone past the item time. A name with no mapped
                    // characters plays nothing and the loop moves to the next item at once.
                    for (int t = 0; playing && !tones.isEmpty() && played < item.getItemTime(); t++, played += TONE_MS) {
                        // The name's tones repeat from its first character until the item time is
                        // used up.
                        byte[] pcm = tone(tones.get(t % tones.size()));
                        track.write(pcm, 0, pcm.length);
                    }
                }
                track.stop();
                track.release();
                playing = false;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stop may already have dismissed the dialog.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }, "CrystallineTones").start();
    }

    /**
     * TONE_MS of a sine at hz as 16-bit little-endian PCM.
     */
    static byte[] tone(double hz) {
        // 5512 samples, each stored as two bytes, low byte first.
        int n = SAMPLE_RATE * TONE_MS / 1000;
        byte[] pcm = new byte[2 * n];
        for (int i = 0; i < n; i++) {
            // The 0.8 factor leaves headroom below the 16-bit limit; every tone starts at phase 0.
            short v = (short) (Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE) * 32767 * 0.8);
            pcm[2 * i] = (byte) (v & 0xff);
            pcm[2 * i + 1] = (byte) ((v >> 8) & 0xff);
        }
        return pcm;
    }
}
