package com.Pelretor.activities;

import static com.Pelretor.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Pelretor.R;
import com.Pelretor.TestUtil;
import com.Pelretor.adaptor.TreatmentAdaptor;
import com.Pelretor.common.AppConstant;
import com.Pelretor.database.SqlController;
import com.Pelretor.modal.ItemDataModal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TreatmentTrayTest {

    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, bytes, format) -> {
        synchronized (played) {
            played.write(bytes, 0, bytes.length);
        }
    };

    @Before
    public void setUp() {
        TestUtil.freshLists();
        SqlController ds = new SqlController(RuntimeEnvironment.getApplication()).open();
        for (String[] row : new String[][]{{"Heart", "700"}, {"Root", "100"}}) {
            ContentValues v = new ContentValues();
            v.put("USER_RECORD_RECORD_ID", row[0]);
            v.put("USER_RECORD_USER_VALUE", row[1]);
            v.put("USER_RECORD_DATA", "0");
            v.put("USER_RECORD_IS_FROM_WEB_END", "0");
            v.put("USER_RECORD_IS_DELETED", "0");
            ds.Update_OR_InsertTreatTray(v, row[0]);
        }
        ds.close();
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    private static TreatmentTrayActivity start() {
        TreatmentTrayActivity a = Robolectric.buildActivity(TreatmentTrayActivity.class,
                new Intent().putExtra("user_id", "100")).setup().get();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return a;
    }

    private static String total(TreatmentTrayActivity a) {
        return ((TextView) a.findViewById(R.id.tvTotalItemTimeCount)).getText().toString();
    }

    private static void selectBoth(TreatmentTrayActivity a) {
        RecyclerView rv = a.findViewById(R.id.rvTreatmentData);
        rv.getChildAt(0).performClick();
        rv.getChildAt(1).performClick();
    }

    @Test
    public void plusAndMinusSetTheSelectedItemsTimes() {
        TreatmentTrayActivity a = start();
        a.findViewById(R.id.iv_CountPlus).performClick();
        assertEquals(a.getString(R.string.selection_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("0", total(a));

        selectBoth(a);
        a.findViewById(R.id.iv_CountPlus).performClick();
        a.findViewById(R.id.iv_CountPlus).performClick();
        assertEquals("2", total(a));
        TreatmentAdaptor adaptor = (TreatmentAdaptor) ((RecyclerView) a.findViewById(R.id.rvTreatmentData)).getAdapter();
        for (ItemDataModal item : adaptor.getAdaptorList()) assertEquals(2000, item.getItemTime());
        for (int i = 0; i < 3; i++) a.findViewById(R.id.iv_CountMinus).performClick();
        assertEquals("0", total(a));
        for (ItemDataModal item : adaptor.getAdaptorList()) assertEquals(0, item.getItemTime());

        // a tap takes a selected item (and its time) off
        a.findViewById(R.id.iv_CountPlus).performClick();
        ((RecyclerView) a.findViewById(R.id.rvTreatmentData)).getChildAt(0).performClick();
        assertEquals("0", total(a));
        assertTrue(adaptor.rowSelected);
    }

    @Test
    public void weightedShuffleReordersTheTrayAndPutsHeavierItemsFirst() {
        TreatmentTrayActivity a = start();
        a.findViewById(R.id.tvWeighted).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rlWeighted).getVisibility());

        ArrayList<ItemDataModal> items = new ArrayList<>();
        for (int value : new int[]{1, 700, 100, 100}) {
            ItemDataModal item = new ItemDataModal();
            item.setItemValue(value);
            items.add(item);
        }
        TreatmentAdaptor adaptor = new TreatmentAdaptor(a, items, 1, "100", a);
        int heavyFirst = 0, lightLast = 0;
        for (int i = 0; i < 400; i++) {
            adaptor.shuffleTreatmentTray();
            if (items.get(0).getItemValue() == 700) heavyFirst++;
            if (items.get(3).getItemValue() == 1) lightLast++;
            assertEquals(4, items.size());
        }
        // the chance to come first is the share of the weight: 700 / 901 for the heavy item
        assertTrue("heavy first " + heavyFirst, heavyFirst > 250);
        assertTrue("light last " + lightLast, lightLast > 360);
        assertTrue("heavy not always first " + heavyFirst, heavyFirst < 400);
    }

    @Test
    public void beginTreatmentPlaysEachItemsCrystallineTonesAndCloses() {
        TreatmentTrayActivity a = start();
        a.findViewById(R.id.tvBeginTreatment).performClick();
        assertEquals("Select Item time First", ShadowToast.getTextOfLatestToast());

        selectBoth(a);
        a.findViewById(R.id.iv_CountPlus).performClick();
        a.findViewById(R.id.tvBeginTreatment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the wave's colour gradient moves each channel by at most one per step and stays opaque
        Object graph = ReflectionHelpers.getField(dialog.findViewById(R.id.wavePlot), "graph");
        for (int k = 0; k < 40; k++) {
            ReflectionHelpers.callInstanceMethod(graph, "initColor");
            int[] colors = ReflectionHelpers.getField(graph, "colors");
            for (int i = 1; i < colors.length; i++) {
                assertEquals(255, Color.alpha(colors[i]));
                assertTrue(Math.abs(Color.red(colors[i]) - Color.red(colors[i - 1])) <= 1
                        && Math.abs(Color.green(colors[i]) - Color.green(colors[i - 1])) <= 1
                        && Math.abs(Color.blue(colors[i]) - Color.blue(colors[i - 1])) <= 1);
            }
        }
        waitUntil(() -> !dialog.isShowing());

        // one second each, a 250 ms tone per character: H E A R, then R O O T
        String letters = "HEARROOT";
        byte[] pcm;
        synchronized (played) {
            pcm = played.toByteArray();
        }
        int n = 22050 / 4;
        assertEquals(letters.length() * n * 2, pcm.length);
        for (int t = 0; t < letters.length(); t++) {
            double hz = AppConstant.getCrystallineList().get(String.valueOf(letters.charAt(t)));
            for (int i : new int[]{37, 1000, 4000}) {
                int at = 2 * (t * n + i);
                short got = (short) ((pcm[at] & 0xff) | (pcm[at + 1] << 8));
                assertEquals(letters.charAt(t) + " sample " + i,
                        (short) (Math.sin(2 * Math.PI * hz * i / 22050) * 32767 * 0.8), got);
            }
        }
        assertEquals(a.getString(R.string.playing) + ": Root",
                ((TextView) dialog.findViewById(R.id.tvPlayingItem)).getText().toString());
    }
}
