/*
 * Robolectric tests that drive the teacher app's login screen (MainActivity) and main screen
 * (Main2Activity), checking what they start, show and store. Each test seeds remote data and
 * preferences through helpers inherited from AppTest before it builds an activity, so the activity
 * reads that state when it is created. The test then advances the main looper with idle or idleFor
 * and asserts on views, dialogs, snackbars, the fragment back stack and preferences. Three local
 * helpers do the inspecting: started drains the activities an activity has launched, menuItems
 * reads the side drawer, and snack finds the newest snackbar text.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.AttendanceFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.BusFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.HomeFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.InfoFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.LoginFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.NotificationFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.ProfileFragment;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShellTest extends AppTest {

    /**
     * Two login entries that the tests expect to change: after t1 logs in with "pw", its entry
     * reads "pw_true", and t2, whose entry already ends in "_true", is refused as already logged
     * in.
     */
    private static final String LOGINS = "{'teacherLogIn':{'t1':'pw_false','t2':'pw2_true'}}";

    /** The activities this one started, by class name (apart from the home screen). */
    private static List<String> started(android.app.Activity activity) {
        List<String> names = new ArrayList<>();
        // Each call to getNextStartedActivity removes an intent, so the loop empties the queue and
        // a later call sees only newer starts; tests rely on this to discard earlier launches.
        // Inserting at index 0 reverses the order in which the shadow hands the intents out.
        // Intents without a component are skipped.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) names.add(0, next.getComponent().getClassName());
        }
        return names;
    }

    private static List<String> menuItems(Main2Activity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        idle();
        LinearLayout menu = activity.findViewById(R.id.left_drawer);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) names.add(String.valueOf(menu.getChildAt(i).getContentDescription()));
        return names;
    }

    private static MainActivity loginScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void logIn(MainActivity activity, String id, String password) {
        ((EditText) activity.findViewById(R.id.userID_EdtText)).setText(id);
        ((EditText) activity.findViewById(R.id.userPassword_EdtText)).setText(password);
        activity.findViewById(R.id.logBtn).performClick();
        idle();
    }

    /** The text of the newest snackbar under this view. */
    private static String snack(View view) {
        // Depth-first search. When several snackbars are present, the last match in child order
        // replaces earlier ones, so the newest wins. Returns null if none is found.
        if (view.getId() == android.support.design.R.id.snackbar_text) return ((TextView) view).getText().toString();
        String text = null;
        // The instanceof test sits in the loop condition, so a leaf view ends the loop without
        // being cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = snack(((ViewGroup) view).getChildAt(i));
            if (found != null) text = found;
        }
        return text;
    }

    private static String snack(android.app.Activity activity) {
        return snack(activity.getWindow().getDecorView());
    }

    @Test
    public void launchShowsLoginUntilLoggedIn() {
        MainActivity fresh = loginScreen();
        assertTrue(fresh.getSupportFragmentManager().findFragmentById(R.id.login_frame) instanceof LoginFragment);

        // commit() rather than apply(), so the flag is already written when the next activity
        // reads it during setup.
        prefs().edit().putBoolean(str(R.string.LoggedIn), true).commit();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("[" + Main2Activity.class.getName() + "]", started(again).toString());
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
        database(LOGINS);
        MainActivity activity = loginScreen();
        logIn(activity, "t1", "pw");
        assertEquals("[" + Main2Activity.class.getName() + "]", started(activity).toString());
        assertEquals("t1", prefs().getString(str(R.string.userId), ""));
        assertEquals("pw", prefs().getString(str(R.string.passId), ""));
        assertTrue(prefs().getBoolean(str(R.string.LoggedIn), false));
        assertEquals("pw_true", read("teacherLogIn/t1"));
    }

    @Test
    public void loginRefusals() throws Exception {
        database(LOGINS);
        MainActivity activity = loginScreen();
        String userError = str(R.string.user_error);

        // The refusals run in order against one screen: an empty id, t2 (already logged in), t1
        // with a wrong password, then t2 again followed by an unknown id. Because snack returns
        // the newest snackbar, the check at the end sees the unknown-id message.
        logIn(activity, "", "pw");
        assertEquals(userError, snack(activity));
        logIn(activity, "t2", "pw2");
        assertEquals("This user id is already logged in", snack(activity));
        logIn(activity, "t1", "wrong");
        assertEquals(userError, snack(activity));
        logIn(activity, "t2", "pw2");
        logIn(activity, "nobody", "pw");
        assertEquals(userError, snack(activity));
        assertTrue(started(activity).isEmpty());
        assertFalse(prefs().getBoolean(str(R.string.LoggedIn), false));
    }

    @Test
    public void loginBeforeTheDataArrivesWaits() {
        // With no database seeded, the test expects the screen to ask the user to wait instead of
        // trying to log in.
        MainActivity activity = loginScreen();
        logIn(activity, "t1", "pw");
        assertEquals("wait for retrieving data", snack(activity));
    }

    @Test
    public void loginBackgroundCyclesItsGradients() {
        MainActivity activity = loginScreen();
        View background = activity.findViewById(R.id.activity_main);
        // After 4 s the background must be a TransitionDrawable, and after another 4 s it must be
        // a different instance, so each cycle installs a new drawable.
        idleFor(4000);
        assertTrue(background.getBackground() instanceof TransitionDrawable);
        TransitionDrawable first = (TransitionDrawable) background.getBackground();
        idleFor(4000);
        assertTrue(background.getBackground() != first);
    }

    @Test
    public void homeCopiesTheProfileOnceAndReopens() throws Exception {
        database("{'teacherProfile':{'t1':{'name':'Sara','classes':'KG1_KG2','auth':'teacher','busNumber':'0','image':'x'}}}");
        prefs().edit().putString(str(R.string.userId), "t1").commit();
        Main2Activity first = startMain();
        assertEquals("Sara", prefs().getString(str(R.string.teacherName), ""));
        assertEquals("KG1_KG2", prefs().getString(str(R.string.teacherClasses), ""));
        assertEquals("0", prefs().getString(str(R.string.busNumber), ""));
        // The first start copies the profile fields into preferences and relaunches Main2Activity
        // once.
        assertEquals("[" + Main2Activity.class.getName() + "]", started(first).toString());

        Main2Activity second = startMain();
        // With classes "KG1_KG2", the title is expected to show only KG1.
        assertEquals("KG1", ((Toolbar) second.findViewById(R.id.toolbar)).getTitle());
        write("teacherProfile/t1/image", "y");
        // started(first) was already drained above, so an empty result shows that the later
        // profile change causes no second relaunch.
        assertTrue(started(first).isEmpty());
    }

    @Test
    public void homePagerLoopsByItself() {
        loggedIn("t1", "Sara", "KG1", "teacher", "0");
        Main2Activity activity = startMain();
        UltraViewPager ultra = activity.findViewById(R.id.ultra_ViewPager);
        ViewPager pager = (ViewPager) ultra.getChildAt(0);
        // Positions are compared modulo 5 so the check holds whatever absolute index the pager
        // starts at, including across wrap-around. For example, a start of 3 expects 4, 0, 1, 2,
        // 3, one step every 2000 ms.
        int start = pager.getCurrentItem() % 5;
        for (int i = 1; i <= 5; i++) {
            idleFor(2000);
            assertEquals((start + i) % 5, pager.getCurrentItem() % 5);
        }
    }

    @Test
    public void homeWithoutNetworkShowsTheWifiDialogForTwoSeconds() throws Exception {
        loggedIn("t1", "Sara", "KG1", "teacher", "0");
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(withText(dialog.getWindow().getDecorView(), "WiFi connection error").size() > 0);
        // A real sleep rather than idleFor, so two wall-clock seconds have passed before idle()
        // runs whatever was posted to close the dialog.
        Thread.sleep(2500);
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void connectionCheckAnswersWhileAnotherTaskHoldsTheSerialExecutor() {
        final CountDownLatch busy = new CountDownLatch(1);
        // Blocks the serial executor for up to 10 s. isConnected must still answer within 5 s, so
        // it cannot be queued behind that executor.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        long start = System.currentTimeMillis();
        boolean connected = new InternetConnectivity(context()).isConnected();
        // Releases the blocking task before asserting, so a failure here does not leave the
        // executor held for the next test.
        busy.countDown();
        assertTrue(connected);
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    @Test
    public void sideMenuPerRoleAndEachItemOpensItsScreen() {
        loggedIn("t1", "Sara", "KG1", "teacher", "0");
        Main2Activity activity = startMain();
        List<String> items = menuItems(activity);
        assertTrue(items.contains("Schedule"));
        assertFalse(items.contains("Bus"));
        int entries = 0;
        for (String item : items) {
            if (item.equals("Close")) continue;
            openMenu(activity, item);
            // Every item except Close adds exactly one back-stack entry, named after the item,
            // except Studies and Attendance, which use their own names.
            assertEquals(++entries, activity.getSupportFragmentManager().getBackStackEntryCount());
            assertEquals(item.equals("Studies") ? "GALLERY_SCHEDULE" : item.equals("Attendance") ? "Attendance_sheet" : item,
                    activity.getSupportFragmentManager().getBackStackEntryAt(entries - 1).getName());
        }
        // The last item opened is Info, so Info must be the screen left showing.
        assertTrue(shown(activity) instanceof InfoFragment);

        loggedIn("b1", "Yusuf", "KG2", "busTeacher", "12");
        Main2Activity bus = startMain();
        // A busTeacher gets a fixed, shorter menu and starts on the bus screen.
        assertEquals("[Close, Home, Profile, Bus, Info]", menuItems(bus).toString());
        assertTrue(shown(bus) instanceof BusFragment);
    }

    @Test
    public void toolbarBadgeCountsNewMessagesAndOpensTheLists() throws Exception {
        database("{'MessageId':{'Teacher':{'Sara':{'m1':'a','m2':'b','m3':'c'}}}}");
        loggedIn("t1", "Sara", "KG1", "teacher", "0");
        prefs().edit().putInt(str(R.string.savedmsgNumber), 1).commit();
        Main2Activity activity = startMain();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View badge = toolbar.getMenu().findItem(R.id.notification).getActionView();
        TextView count = badge.findViewById(R.id.hotlist_hot);
        assertEquals(View.VISIBLE, count.getVisibility());
        // Three messages with a saved count of 1 gives a badge of 3 − 1 = 2.
        assertEquals("2", count.getText().toString());

        write("MessageId/Teacher/Sara/m3", null);
        write("MessageId/Teacher/Sara/m2", null);
        // With two messages deleted, one remains, which equals the saved count, so the badge
        // hides.
        assertEquals(View.INVISIBLE, count.getVisibility());

        badge.performClick();
        idle();
        assertTrue(shown(activity) instanceof NotificationFragment);
        shadowOf(activity).clickMenuItem(R.id.attendance_);
        idle();
        assertTrue(shown(activity) instanceof AttendanceFragment);
    }

    @Test
    public void remoteLogoutOfARecreatedScreenShowsTheLoginOnce() {
        loggedIn("t1", "Sara", "KG1", "teacher", "0");
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        // Recreates the activity so the logout reaction is tested on the new instance. The
        // expectation of a single MainActivity start shows the destroyed instance does not react
        // as well.
        controller.recreate();
        idle();
        Main2Activity activity = controller.get();
        // Drains earlier starts so the next assertion sees only what the logout causes.
        started(activity);
        write("teacherLogOut/t1/logOut", "true");
        assertFalse(prefs().contains(str(R.string.userId)));
        assertEquals("[" + MainActivity.class.getName() + "]", started(activity).toString());
        // With the user cleared, a fresh login screen must stay on LoginFragment instead of
        // forwarding.
        MainActivity login = loginScreen();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.login_frame) instanceof LoginFragment);
    }

    @Test
    public void exitDialogOnTheLastBack() {
        loggedIn("t1", "Sara", "KG1", "teacher", "0");
        Main2Activity activity = startMain();
        openMenu(activity, "Profile");
        assertTrue(shown(activity) instanceof ProfileFragment);

        // Popping the only entry, Profile, shows the exit dialog. Pressing the negative button
        // keeps the activity alive on the home screen.
        activity.getSupportFragmentManager().popBackStack();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(withText(dialog.getWindow().getDecorView(), "Do you really want to exit?").size() > 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shown(activity) instanceof HomeFragment);

        // Popping again brings the dialog back, and pressing the positive button finishes the
        // activity.
        activity.getSupportFragmentManager().popBackStack();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
