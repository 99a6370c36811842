/*
 * Gives every test a clean start and shared helpers. Before each test, a fresh temporary storage
 * folder and an empty database file are set through system properties. The helpers then seed
 * preferences as after a login, start Main2Activity, drive its side menu and touch events, and
 * read or write database paths. They run the main looper after each step so that posted callbacks
 * have finished before the test checks anything.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the job tests: a fresh database file, the preferences a login leaves, the main
 * screen, its side menu and reads of the database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Each test gets a new folder, deleted afterwards, so no file written by one test is seen by
     * the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void freshStores() throws Exception {
        System.setProperty(FirebaseStorage.DIR_PROPERTY, tmp.newFolder("storage").getPath());
        // Every test starts with an empty database. A test's own database or sampleDatabase call
        // then replaces it with a newer file.
        database("{}");
    }

    /** Points the database stand-in at a new file holding this JSON, written with ' for ". */
    protected void database(String json) throws Exception {
        File file = tmp.newFile();
        // So "{'a':'b'}" is written as {"a":"b"}. A value can't hold an apostrophe, since it would
        // turn into a quote too.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    protected void sampleDatabase() throws Exception {
        File file = tmp.newFile();
        // The sample is copied, so writes made by a test never change stubs/sample-db.json. The
        // path is relative to the folder the tests run in.
        Files.copy(Paths.get("stubs/sample-db.json"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
    }

    protected static String str(int id) {
        return context().getString(id);
    }

    /** The preferences that a login and the first home screen leave behind. */
    protected static void loggedIn(String userId, String name, String classes, String auth, String busNumber) {
        // commit writes at once, unlike apply, so the values are in place before startMain reads
        // them.
        prefs().edit().putString(str(R.string.userId), userId).putBoolean(str(R.string.LoggedIn), true)
                .putBoolean("FirstTime", false).putString(str(R.string.teacherName), name)
                .putString(str(R.string.teacherClasses), classes).putString(str(R.string.teacherAuth), auth)
                .putString(str(R.string.busNumber), busNumber).commit();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, so posted work has finished before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Presses the middle of target (parent or a view inside it) past the long-press time, then lets go. */
    protected static void longPress(View parent, View target) {
        int[] p = new int[2], t = new int[2];
        parent.getLocationInWindow(p);
        target.getLocationInWindow(t);
        // Coordinates are relative to parent. With parent at (0, 100) and a 200 by 80 target at
        // (20, 160), x = 20 + 100 = 120 and y = 60 + 40 = 100.
        float x = t[0] - p[0] + target.getWidth() / 2f, y = t[1] - p[1] + target.getHeight() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waiting past the tap and long-press timeouts, plus 100 ms, lets the long press fire
        // before the finger lifts.
        idleFor(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(500);
    }

    protected static Main2Activity startMain() {
        // setup takes the activity through create, start and resume. The idle after it lets the
        // work those steps posted run.
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        idle();
        return controller.get();
    }

    /** Opens the drawer so the side menu builds, then taps the item with this name. */
    protected static void openMenu(Main2Activity activity, String item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so it is fully open as soon as the looper has run.
        drawer.openDrawer(Gravity.START, false);
        idle();
        LinearLayout menu = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Items are matched by content description, exactly and case-sensitively.
            if (item.equals(menu.getChildAt(i).getContentDescription())) {
                menu.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** The screen shown in content_overlay. */
    protected static Fragment shown(Main2Activity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_overlay);
    }

    /** The value at this database path, read as the app reads it. */
    protected static Object read(String path) {
        // A one-element array lets the anonymous listener pass the value out, because locals it
        // captures must be final.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        // The result is still null if the path holds nothing or no reply arrived during idle.
        return value[0];
    }

    protected static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    /** Today as the app keys attendance and reports: year_month0_day. */
    protected static String today() {
        Calendar c = Calendar.getInstance();
        // Months count from 0, so the 9th of January yields <year>_0_9.
        return c.get(Calendar.YEAR) + "_" + c.get(Calendar.MONTH) + "_" + c.get(Calendar.DATE);
    }

    /** All views under root whose text or description holds this text. */
    protected static ArrayList<View> withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // With both flags set, a match on either the text or the description counts. The search
        // ignores case.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static AlertDialog latestAlert() {
        // The cast fails if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
