package com.Pelretor.activities;

import static com.Pelretor.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Pelretor.R;
import com.Pelretor.TestUtil;
import com.Pelretor.adaptor.SessionOverviewAdaptor;
import com.Pelretor.common.AppConstant;
import com.Pelretor.common.PassObject;
import com.Pelretor.database.SqlController;
import com.Pelretor.modal.ItemDataModal;
import com.Pelretor.modal.ItemDataRootModal;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {

    static final String CLIENT = "100";

    @Before
    public void setUp() {
        TestUtil.freshLists();
        SqlController ds = new SqlController(RuntimeEnvironment.getApplication()).open();
        ds.insertUser(CLIENT, "Ada Lovelace", "07/04/1990", "ClientData1.wav", "notes", "0", 5);
        ds.close();
    }

    private static Intent withClient(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("user_id", CLIENT);
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    private static SessionOverviewActivity scannedOverview() {
        SessionOverviewActivity a = Robolectric.buildActivity(SessionOverviewActivity.class, withClient(SessionOverviewActivity.class)).setup().get();
        a.findViewById(R.id.tvBeginAnalysis).performClick();
        waitUntil(() -> a.findViewById(R.id.tvViewAllResultScan).getVisibility() == View.VISIBLE);
        return a;
    }

    private static Level2ItemsActivity category(String name) {
        Intent i = withClient(Level2ItemsActivity.class).putExtra("item_name_4_second_level", name);
        return Robolectric.buildActivity(Level2ItemsActivity.class, i).setup().get();
    }

    private static ItemDataRootModal saved(String screen) {
        SqlController ds = new SqlController(RuntimeEnvironment.getApplication()).open();
        Cursor c = ds.fetchResultData(CLIENT, screen);
        ItemDataRootModal root = c.getCount() == 0 ? null : new Gson().fromJson(c.getString(2), ItemDataRootModal.class);
        c.close();
        ds.close();
        return root;
    }

    /** Sorting by value keeps items of equal value in the list's order. */
    private static void assertInListOrder(List<String> names, ItemDataRootModal root) {
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), root.getItemDataModals().get(i).getItemName());
        }
    }

    private static int trayRows() {
        SqlController ds = new SqlController(RuntimeEnvironment.getApplication()).open();
        Cursor c = ds.fetchTreatmentAllData();
        int n = c.getCount();
        c.close();
        ds.close();
        return n;
    }

    @Test
    public void overviewScanSavesTableValuesAndATapOpensTheCategory() {
        SessionOverviewActivity a = scannedOverview();
        // no image mixed in, so the pitch is 0: the table's 251.883 Hz in the octave of 777 Hz
        ItemDataRootModal root = saved("SESSION");
        assertEquals(8, root.getItemDataModals().size());
        for (ItemDataModal item : root.getItemDataModals()) assertEquals(503, item.getItemValue());
        assertInListOrder(AppConstant.getArrPelreTorSessionList(), root);

        RecyclerView rv = a.findViewById(R.id.rv_session_overview);
        layout(a.getWindow().getDecorView());
        assertEquals("503", ((TextView) rv.getChildAt(0).findViewById(R.id.tvItemValue)).getText().toString());
        String first = ((SessionOverviewAdaptor) rv.getAdapter()).getCurrentList().get(0).getItemName();
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Level2ItemsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first, next.getStringExtra("item_name_4_second_level"));
        assertEquals(CLIENT, next.getStringExtra("user_id"));
    }

    @Test
    public void categoryListsAndScansItsItemsAndKeepsItsNotes() {
        Level2ItemsActivity a = category("CHAKRAS");
        assertEquals("Chakras", ((TextView) a.findViewById(R.id.tvItemNameHeading)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.rv_session_overview);
        assertEquals(7, rv.getAdapter().getItemCount());
        a.findViewById(R.id.tvBeginAnalysis).performClick();
        waitUntil(() -> a.findViewById(R.id.tvIntakeNotes).getVisibility() == View.VISIBLE);
        ItemDataRootModal root = saved("CHAKRAS");
        assertEquals(7, root.getItemDataModals().size());
        for (ItemDataModal item : root.getItemDataModals()) assertEquals(503, item.getItemValue());
        assertInListOrder(AppConstant.getArrChakrasList(), root);

        a.findViewById(R.id.tvIntakeNotes).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edNoteText)).setText("  calm today ");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();

        Level2ItemsActivity again = category("CHAKRAS");
        assertEquals(View.GONE, again.findViewById(R.id.tvBeginAnalysis).getVisibility());
        assertEquals(7, ((RecyclerView) again.findViewById(R.id.rv_session_overview)).getAdapter().getItemCount());
        again.findViewById(R.id.tvIntakeNotes).performClick();
        assertEquals("calm today", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edNoteText)).getText().toString());
    }

    @Test
    public void viewAllShowsATabPerScreenWithItsSavedResults() throws InterruptedException {
        Level2ItemsActivity chakras = category("CHAKRAS");
        chakras.findViewById(R.id.tvBeginAnalysis).performClick();
        waitUntil(() -> saved("CHAKRAS") != null);

        ActivityController<ViewAllResultScanActivity> controller = Robolectric.buildActivity(ViewAllResultScanActivity.class,
                withClient(ViewAllResultScanActivity.class)).setup();
        ViewAllResultScanActivity a = controller.get();
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals("CHAKRAS", pager.getAdapter().getPageTitle(0));
        layout(a.getWindow().getDecorView());
        waitUntil(() -> tab(a, 0) != null);
        Fragment first = tab(a, 0);
        assertEquals(View.GONE, first.getView().findViewById(R.id.tvBeginAnalysis).getVisibility());
        assertEquals(7, ((RecyclerView) first.getView().findViewById(R.id.rv_session_overview)).getAdapter().getItemCount());

        // the next tab has no result yet: leaving the screen while it scans ends the scan quietly
        String second = AppConstant.getArrPelreTorSessionList().get(1);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            tab(a, 1).getView().findViewById(R.id.tvBeginAnalysis).performClick();
            controller.pause().stop().destroy();
            Thread.sleep(3500);
            assertEquals(List.of(), crashes);
            assertNull(saved(second));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        ViewAllResultScanActivity b = Robolectric.buildActivity(ViewAllResultScanActivity.class,
                withClient(ViewAllResultScanActivity.class)).setup().get();
        layout(b.getWindow().getDecorView());
        waitUntil(() -> tab(b, 1) != null);
        tab(b, 1).getView().findViewById(R.id.tvBeginAnalysis).performClick();
        waitUntil(() -> saved(second) != null);
        assertInListOrder(AppConstant.getArrMeridiansList(), saved(second));
    }

    private static Fragment tab(ViewAllResultScanActivity a, int index) {
        Fragment f = ((FragmentPagerItemAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter()).getPage(index);
        return f == null || f.getView() == null ? null : f;
    }

    @Test
    public void itemsReachTheTrayByDragAndByDoubleTapAndATapOpensIt() throws InterruptedException {
        SessionOverviewActivity a = scannedOverview();
        View tray = a.findViewById(R.id.tvTreatmentTray);
        ItemDataModal item = ((SessionOverviewAdaptor) ((RecyclerView) a.findViewById(R.id.rv_session_overview)).getAdapter())
                .getCurrentList().get(2);
        ClipData clip = ClipData.newPlainText(item.getItemName(), item.getItemName());
        DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(new PassObject(item))
                .setClipData(clip).setClipDescription(new ClipDescription("item", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}))
                .build();
        assertTrue(tray.dispatchDragEvent(drop));
        assertEquals(1, trayRows());

        tray.performClick();
        tray.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(8, trayRows());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        Thread.sleep(300); // the tray button tells taps apart by the wall clock
        tray.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(TreatmentTrayActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void reportingListsScannedScreensWithValuesAndNotes() {
        SessionOverviewActivity a = scannedOverview();
        a.findViewById(R.id.tvIntakeNotes).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edNoteText)).setText("first session");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        a.findViewById(R.id.tvReporting).performClick();
        ReportingActivity report = Robolectric.buildActivity(ReportingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        String text = ((TextView) report.findViewById(R.id.tvReport)).getText().toString();
        assertTrue(text, text.startsWith("SESSION\n  "));
        assertTrue(text, text.contains("CHAKRAS: 503"));
        assertTrue(text, text.contains("first session"));
        assertEquals(View.GONE, report.findViewById(R.id.tvEmpty).getVisibility());

        ReportingActivity empty = Robolectric.buildActivity(ReportingActivity.class,
                new Intent().putExtra("user_id", "999")).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvEmpty).getVisibility());
    }
}
