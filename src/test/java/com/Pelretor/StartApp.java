/*
 * Launches whichever activity the manifest marks as launcher, in TEST app mode. It prints the
 * visible text and field hints by walking the view tree, then lays the window out at 480 by 800,
 * draws it into a bitmap and writes a PNG. It runs under JUnit only to get Robolectric's Android
 * environment and asserts nothing.
 */
package com.Pelretor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelretor.retrofit.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The start command (tools/start.sh): launches the manifest's launcher activity, prints what it shows, saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Needed for the unchecked cast of the class found by name to an Activity class.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void start() throws Exception {
        // Set before the activity is built, so the launched screen already sees TEST mode.
        Config.appMode = Config.AppMode.TEST;
        Context ctx = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app. found.get(0) then takes the first match and
        // throws if the manifest declares no launcher activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        Activity a = Robolectric.buildActivity(cls).setup().get();
        System.out.println("Started " + cls.getSimpleName() + " against " + Config.getBaseURL());
        print(a.getWindow().getDecorView());

        View root = a.getWindow().getDecorView();
        // EXACTLY specs force a 480 by 800 size whatever the views ask for. layout then places the
        // root at the origin, so the bitmap below is the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Runs any work still posted to the main looper before drawing, so the screenshot reflects
        // it.
        ShadowLooper.idleMainLooper();
        // ARGB_8888 together with the class's NATIVE graphics mode makes draw produce real pixels.
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/launcher.png");
        // Creates target/screenshots relative to the working directory. The boolean result is
        // ignored, so an existing directory is fine.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(View v) {
        // A view that is not VISIBLE is skipped together with its whole subtree, because the
        // return comes before the recursion.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText is tested first because it is itself a TextView. Fields print their hint, and
        // other TextViews print only non-empty text.
        if (v instanceof EditText) {
            System.out.println("[field: " + ((EditText) v).getHint() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            // Depth-first, with children visited in index order, so the output follows the view
            // tree's drawing order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
