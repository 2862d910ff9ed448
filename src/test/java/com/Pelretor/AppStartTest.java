/*
 * Checks that the Application's startup fills the AppConstant lists, then drives the welcome
 * screen. An empty name sets a field error and starts nothing. A typed name starts the first
 * signup step, whose intent carries that name inside a SignupModal.
 */
package com.Pelretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.Pelretor.activities.SignupLevel1Activity;
import com.Pelretor.activities.WelcomeActivity;
import com.Pelretor.common.AppConstant;
import com.Pelretor.modal.SignupModal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFillsListsAndWelcomeChecksTheName() {
        // the Application's onCreate fills the lists from the arrays (run once more on empty
        // lists, as other tests in this JVM ran it too)
        TestUtil.freshLists();
        // The session list is checked by size and by its first entry. The crystalline map is keyed
        // by single characters, and a space is one of the keys.
        assertEquals(8, AppConstant.getArrPelreTorSessionList().size());
        assertEquals("CHAKRAS", AppConstant.getArrPelreTorSessionList().get(0));
        assertEquals(Double.valueOf(161.63), AppConstant.getCrystallineList().get("A"));
        assertEquals(Double.valueOf(7.0), AppConstant.getCrystallineList().get(" "));

        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        EditText name = a.findViewById(R.id.edUserName);
        a.findViewById(R.id.btnNext).performClick();
        // getError returns a CharSequence, so String.valueOf turns it into a String that can be
        // compared with the resource text.
        assertEquals(a.getString(R.string.please_enter_name), String.valueOf(name.getError()));
        assertNull(shadowOf(a).getNextStartedActivity());

        name.setText("Ada Lovelace");
        a.findViewById(R.id.btnNext).performClick();
        // getNextStartedActivity returns an intent only once, so this intent is kept for both
        // checks below.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SignupLevel1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ada Lovelace", ((SignupModal) next.getSerializableExtra(AppConstant.SIGNUP_MODAL_DATA)).getUserName());
        assertTrue(a.findViewById(R.id.llExistingUser).isShown());
    }
}
