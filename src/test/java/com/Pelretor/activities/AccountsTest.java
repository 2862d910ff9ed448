/*
 * Runs the account flows end to end against a StubServer on port 8899. They cover signup across
 * the welcome screen and two levels, login with wrong and right passwords, membership payment,
 * forgot password, change password with logout, and the day-count routing of a user response.
 * Robolectric builds one screen at a time and does not launch the next one itself. Each next
 * screen is therefore built by hand from the intent the previous one recorded. Server answers are
 * awaited with waitUntil and read from the newest dialog's message and head views or from the user
 * stored in Prefs.
 */
package com.Pelretor.activities;

import static com.Pelretor.TestUtil.dialogText;
import static com.Pelretor.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.Pelretor.R;
import com.Pelretor.common.AppConstant;
import com.Pelretor.common.Prefs;
import com.Pelretor.modal.UserDataModel;
import com.Pelretor.retrofit.Config;
import com.Pelretor.retrofit.ServiceHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Set before the server starts and before any screen is built. connectWifi gives the
        // connectivity check a network typed WIFI, so the screens go on to send their requests.
        Config.appMode = Config.AppMode.TEST;
        com.Pelretor.TestUtil.connectWifi();
        // A server is started for each test and stopped in tearDown, so the port is free for the
        // next test's server.
        server = new StubServer().start(8899);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup runs the create, start and resume lifecycle, so views and click listeners are ready
     * when get returns.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The one-element array lets the lambda store what it found, because a lambda may only capture
     * effectively final locals. getNextStartedActivity removes the intent it returns, so the loop
     * polls until the request finishes and keeps that intent.
     */
    private static Intent waitForNext(Activity a) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Creates an account straight through ServiceHandler.POST, without the signup screens. The
     * JSON is built by string concatenation, so emails and passwords must not contain quotes.
     */
    private static void register(String email, String password) {
        ServiceHandler.POST(RuntimeEnvironment.getApplication(), Config.getBaseURL() + "/user/registration",
                "{\"user_name\":\"Ada\",\"user_email\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    /** A registered user logs in on the Login screen; gives what it opens next. */
    private static Intent logIn(String email, String password) {
        register(email, password);
        Login login = start(Login.class, null);
        type(login, R.id.edEmail, email);
        type(login, R.id.edPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        // Returns the intent instead of starting it, so the caller builds the next screen from it
        // with its extras.
        return waitForNext(login);
    }

    /**
     * Reads back what the app saved under USER_LOGIN_DATA. It is expected to be null once the user
     * has logged out.
     */
    private static UserDataModel storedUser() {
        return Prefs.with(RuntimeEnvironment.getApplication()).getObject(AppConstant.USER_LOGIN_DATA, UserDataModel.class);
    }

    @Test
    public void signUpFromWelcomeEndsOnMembershipAndTheSameEmailIsRefused() {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        type(welcome, R.id.edUserName, "Ada Lovelace");
        welcome.findViewById(R.id.btnNext).performClick();
        // The welcome screen's intent carries the signup model into level 1. Level 1's intent to
        // level 2 is kept in toLevel2 so it can be replayed below.
        SignupLevel1Activity level1 = start(SignupLevel1Activity.class, shadowOf(welcome).getNextStartedActivity());
        type(level1, R.id.edEmail, "ada@mail.example");
        type(level1, R.id.edPassword, "secret123");
        level1.findViewById(R.id.btnNext).performClick();
        Intent toLevel2 = shadowOf(level1).getNextStartedActivity();
        SignupLevel2Activity level2 = start(SignupLevel2Activity.class, toLevel2);
        type(level2, R.id.edPhone, "5550100");
        level2.findViewById(R.id.btnCreateAccount).performClick();

        // Account creation finishes asynchronously, so waitForNext polls until level 2 starts the
        // membership screen. The stored user then has the submitted email and EXPIRED status.
        assertEquals(JoinMembershipActivity.class.getName(), waitForNext(level2).getComponent().getClassName());
        assertEquals("ada@mail.example", storedUser().getUserEmail());
        assertEquals(AppConstant.EXPIRED, storedUser().getUserStatus());

        // Replaying the same level 2 intent submits the same email again. The refusal shows only
        // as a dialog message, and no screen is started.
        SignupLevel2Activity again = start(SignupLevel2Activity.class, toLevel2);
        again.findViewById(R.id.btnCreateAccount).performClick();
        waitUntil(() -> "This email is already registered".equals(dialogText(R.id.textMessage)));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void logInRefusesAWrongPasswordAndRoutesTheRightOne() {
        register("grace@mail.example", "hopper123");
        Login login = start(Login.class, null);
        type(login, R.id.edEmail, "grace@mail.example");
        type(login, R.id.edPassword, "wrongpass");
        login.findViewById(R.id.btnLogin).performClick();
        // dialogText is null until a dialog is showing, so with the literal on the left the
        // equality check is null-safe while polling.
        waitUntil(() -> "Invalid email or password".equals(dialogText(R.id.textMessage)));
        assertEquals(login.getString(R.string.fail), dialogText(R.id.textHead));

        // The same Login instance is reused, and only the password changes. The right password
        // routes to the membership screen and stores the user.
        type(login, R.id.edPassword, "hopper123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(JoinMembershipActivity.class.getName(), waitForNext(login).getComponent().getClassName());
        assertEquals("grace@mail.example", storedUser().getUserEmail());

        // The forgot-password link starts its screen at once, with no request, so no wait is
        // needed.
        login.findViewById(R.id.tvForgotPassword).performClick();
        assertEquals(ForgotPassword.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joinOpensPaymentWhichAnswersUnpaid() {
        // Built from the intent login produced, so the membership screen gets the same extras that
        // login passed.
        JoinMembershipActivity join = start(JoinMembershipActivity.class, logIn("lin@mail.example", "password1"));
        join.findViewById(R.id.btn_join).performClick();
        PaymentActivity payment = start(PaymentActivity.class, shadowOf(join).getNextStartedActivity());
        // Payment sends its request on creation, with no click. The test waits for any dialog
        // message and then expects an unpaid answer shown with the fail heading.
        waitUntil(() -> dialogText(R.id.textMessage) != null);
        assertTrue(dialogText(R.id.textMessage).contains("unpaid"));
        assertEquals(payment.getString(R.string.fail), dialogText(R.id.textHead));
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownEmail() {
        register("known@mail.example", "password1");
        ForgotPassword forgot = start(ForgotPassword.class, null);
        type(forgot, R.id.edEmail, "nobody@mail.example");
        forgot.findViewById(R.id.btnLogin).performClick();
        // Unknown email first, then a registered one. Success is recognised by the dialog heading
        // rather than its message.
        waitUntil(() -> "This email is not registered".equals(dialogText(R.id.textMessage)));

        type(forgot, R.id.edEmail, "known@mail.example");
        forgot.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> forgot.getString(R.string.success).equals(dialogText(R.id.textHead)));
    }

    @Test
    public void changePasswordWithTheStoredTokenThenLogOut() {
        // Logging in stores the user and token, which ChangePassword then works with, so that
        // screen is built without an intent.
        logIn("bob@mail.example", "oldpass12");

        ChangePassword change = start(ChangePassword.class, null);
        type(change, R.id.edOldPassword, "notmine12");
        type(change, R.id.edNewPassword, "newpass12");
        // The confirmation differs from the new password only in letter case. It is refused
        // locally with a field error, before any request is sent.
        type(change, R.id.edConfirmPassword, "NEWPASS12");
        change.findViewById(R.id.btnChangePassword).performClick();
        assertEquals(change.getString(R.string.password_does_not_match),
                String.valueOf(((EditText) change.findViewById(R.id.edConfirmPassword)).getError()));
        type(change, R.id.edConfirmPassword, "newpass12");
        change.findViewById(R.id.btnChangePassword).performClick();
        // With matching new passwords, the wrong old password reaches the server and is refused
        // there.
        waitUntil(() -> "Old password is incorrect".equals(dialogText(R.id.textMessage)));

        type(change, R.id.edOldPassword, "oldpass12");
        change.findViewById(R.id.btnChangePassword).performClick();
        waitUntil(() -> "Password changed successfully".equals(dialogText(R.id.textMessage)));

        // log-out from the client database's menu, then OK on "are you sure"
        ClientDataBaseActivity main = start(ClientDataBaseActivity.class, null);
        // The navigation icon opens a menu dialog, and logout opens a second confirmation dialog.
        // That is why the newest dialog is fetched again before pressing OK.
        main.findViewById(R.id.ivNavigationIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.navLogout).performClick();
        assertEquals(main.getString(R.string.are_you_sure), dialogText(R.id.textHead));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Confirming logout returns to welcome, and the stored user is gone.
        assertEquals(WelcomeActivity.class.getName(), waitForNext(main).getComponent().getClassName());
        assertNull(storedUser());
    }

    @Test
    public void routingCountsWholeDaysOnly() {
        SignupSuperActivity a = start(SignupSuperActivity.class, null);
        // 86,400,000 ms is exactly one day. One millisecond less truncates to 0 whole days.
        assertEquals(0, a.convertMilliSecondsToDays(86_399_999L));
        assertEquals(1, a.convertMilliSecondsToDays(86_400_000L));
        // A trial-user response cut off before the left_time value. Each call appends a value and
        // the two closing braces.
        String trial = "{\"status\":1,\"message\":\"ok\",\"data\":{\"user_id\":7,\"access_token\":\"t\",\"user_status\":1,\"left_time\":";
        a.handleUserResponse(trial + "86399999}}");
        // 86,399,999 ms left counts as 0 days and routes to membership. 86,400,000 ms counts as 1
        // day and routes to the client database below.
        assertEquals(JoinMembershipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A new activity, so the started intent checked next can only come from the second
        // response.
        a = start(SignupSuperActivity.class, null);
        a.handleUserResponse(trial + "86400000}}");
        assertEquals(ClientDataBaseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
