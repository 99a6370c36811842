/*
 * Drives the teacher app's Food and Attendance screens with Robolectric against a seeded database,
 * checking what the screens show and what they write back. Each test seeds data with database,
 * signs in and starts the main activity, opens a screen, then acts through the helpers here.
 * pickDate and pickMeal answer the dialogs the screens raise, rows lays out the attendance list
 * and maps each child name to its row, icon reads which drawable a row button shows, and tapClass
 * switches class. Food days are keyed with hyphens and attendance days with underscores, both with
 * a zero-based month. idle or idleFor runs after each tap so posted work and listeners finish
 * before the next assertion.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.AttendanceSheetFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.FoodFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FoodAttendanceTest extends AppTest {

    /**
     * A file Uri of an image in the app's own resources, so Bob's photo can really load and his
     * row's progress bar can go away. In CHILDREN below, each class entry lists its child keys
     * joined by underscores (KG1 holds a and b), and each class node maps those keys to a name and
     * an optional child_image.
     */
    static final String PHOTO = new java.io.File("src/main/res/mipmap/ic_info.png").toURI().toString();
    // Ann has no photo yet
    static final String CHILDREN = "'Classes':{'KG1':'a_b','KG2':'d'},"
            + "'KG1':{'a':{'name':'Ann'},'b':{'name':'Bob','child_image':'" + PHOTO + "'}},"
            + "'KG2':{'d':{'name':'Cid','child_image':'z'}}";

    /**
     * Signs in with the teacher role and the class string KG1_KG2, which names both classes in
     * CHILDREN, then starts the main activity.
     */
    static Main2Activity teacher() {
        loggedIn("t1", "Tea", "KG1_KG2", "teacher", "0");
        return startMain();
    }


    /**
     * The month is zero-based, so 2020, 0, 5 is the fifth of January 2020. The 500 ms idle lets
     * the screen load the new day's data before callers assert.
     */
    static void pickDate(View calendarButton, int year, int month, int day) {
        calendarButton.performClick();
        idle();
        AlertDialog dialog = latestAlert();
        ((DatePicker) dialog.findViewById(R.id.date_Picker)).updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(500);
    }

    /**
     * Clicks every list entry whose text equals item; if none matches, nothing is clicked and the
     * dialog stays open.
     */
    static void pickMeal(View root, int label, String item) {
        root.findViewById(label).performClick();
        idle();
        ListView list = latestAlert().findViewById(R.id.scheduleCategory_ListView);
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i).equals(item)) list.performItemClick(null, i, i);
        idle();
    }


    /** The child rows on screen: name -> row. */
    static Map<String, View> rows(Main2Activity main) {
        // The wait lets pending loads reach the adapter before the list is read.
        idleFor(500);
        RecyclerView list = shown(main).getView().findViewById(R.id.childAttendance_RV);
        // An exact 1000 by 3000 layout creates every row view without a real window, so all
        // children exist to be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.put(text(list.getChildAt(i), R.id.attendanceChildNameRV_TextView), list.getChildAt(i));
        // Rows are keyed by name, so a doubled child collapses to one map entry. This check
        // against the adapter count then fails, as it also does when a row was not laid out.
        assertEquals(list.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    /**
     * The shadow records the resource id the button's drawable was created from, so tests can
     * compare it with R.drawable ids instead of pixels.
     */
    static int icon(View row, int button) {
        return shadowOf(((ImageButton) row.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    /**
     * withText finds the class name's label inside the class list, and the click goes to that
     * label's parent, the card.
     */
    static void tapClass(Main2Activity main, String name) {
        ArrayList<View> cards = withText(shown(main).getView().findViewById(R.id.attendanceClass_RV), name);
        ((View) cards.get(0).getParent()).performClick();
        idleFor(500);
    }

    @Test
    public void foodShowsTheDayAndSetsMeals() throws Exception {
        Calendar c = Calendar.getInstance();
        // Today's key keeps Calendar.MONTH as it is (zero-based), matching how the seeded data is
        // keyed.
        String today = c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DATE);
        database("{'Food_Meue':{'" + today + "':{'breakfast':'Pasta','Snack':'Fruit','lunch':'Soup'},"
                + "'2020-0-5':{'breakfast':'Cereal'}}}");
        Main2Activity main = teacher();
        openMenu(main, "Food");
        View food = shown(main).getView();
        // The date label shows the month plus one. For example, the key 2020-0-5 is shown as
        // 2020-1-5.
        assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE),
                text(food, R.id.dayDateTextView));
        assertEquals("Pasta Fruit Soup", text(food, R.id.breakfast_TextView2) + " "
                + text(food, R.id.snack_TextView2) + " " + text(food, R.id.lunch_TextView2));

        // another day shows its own meals only, not the ones of the day before
        pickDate(food.findViewById(R.id.foodCalendarBtn), 2020, 0, 5);
        assertEquals("2020-1-5", text(food, R.id.dayDateTextView));
        // This day has no snack or lunch, so both labels must be empty. Stale values from the day
        // before would show Fruit and Soup here.
        assertEquals("Cereal||", text(food, R.id.breakfast_TextView2) + "|"
                + text(food, R.id.snack_TextView2) + "|" + text(food, R.id.lunch_TextView2));

        // A meal chosen from the list is written under the picked day's key, not today's, and the
        // label updates.
        pickMeal(food, R.id.lunch_TextView2, "Pasta");
        assertEquals("Pasta", read("Food_Meue/2020-0-5/lunch"));
        assertEquals("Pasta", text(food, R.id.lunch_TextView2));

        // Picking Other opens a second dialog with a text field, and its positive button stores
        // the typed text as the meal.
        pickMeal(food, R.id.snack_TextView2, "Other");
        AlertDialog other = latestAlert();
        ((EditText) other.findViewById(R.id.schedule_EditText)).setText("Dates");
        other.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Dates", read("Food_Meue/2020-0-5/Snack"));
        assertEquals("Dates", text(food, R.id.snack_TextView2));
    }

    @Test
    public void foodOfAnotherDayStaysWhenTheDayShownBeforeChanges() throws Exception {
        Calendar c = Calendar.getInstance();
        String today = c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DATE);
        database("{'Food_Meue':{'" + today + "':{'breakfast':'Pasta'},'2020-0-5':{'breakfast':'Cereal'}}}");
        Main2Activity main = teacher();
        openMenu(main, "Food");
        View food = shown(main).getView();
        pickDate(food.findViewById(R.id.foodCalendarBtn), 2020, 0, 5);
        // Today's node changes while 2020-0-5 is shown; the labels must keep that day's Cereal
        // with empty snack and lunch.
        write("Food_Meue/" + today + "/lunch", "Soup");
        assertEquals("Cereal||", text(food, R.id.breakfast_TextView2) + "|"
                + text(food, R.id.snack_TextView2) + "|" + text(food, R.id.lunch_TextView2));
    }

    @Test
    public void foodConnectionDialogClosesWhenTheAppLeaves() throws Exception {
        Main2Activity main = teacher();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the Food screen raises its connection dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        // put on screen directly: the side menu would also open a home screen with its own dialog
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, new FoodFragment()).commit();
        idle();
        // Waits 2.5 s in real time and runs the looper again; by then the latest alert must no
        // longer be showing.
        Thread.sleep(2500);
        idle();
        assertFalse(latestAlert().isShowing());
    }

    @Test
    public void attendanceTodaySeedsWritesAndLocks() throws Exception {
        database("{" + CHILDREN + "}");
        Main2Activity main = teacher();
        // Triggers the side-menu item directly through the activity's shadow.
        shadowOf(main).clickMenuItem(R.id.attendance_);
        Map<String, View> rows = rows(main);
        // the first open seeds the day once; the rows are not doubled and no second screen is stacked
        assertEquals("[Ann, Bob]", new java.util.TreeSet<>(rows.keySet()).toString());
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        // Seeding gives each child of KG1 the value 2 plus a c node with canEditable true. KG2
        // gets nothing until that class is shown.
        assertEquals("{a=2, b=2, c={canEditable=true}}", String.valueOf(read("N_Attendance/" + today() + "/KG1")));
        assertNull(read("N_Attendance/" + today() + "/KG2"));
        View photo = rows.get("Bob").findViewById(R.id.attChild_ProgressBar);
        // Bob's photo loads off the main thread, so this waits up to 50 rounds of 100 ms sleep
        // plus 300 ms idle for the progress bar to go.
        for (int i = 0; i < 50 && photo.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            idleFor(300);
        }
        assertEquals(View.GONE, photo.getVisibility());

        // Attend writes 1, and the pair of buttons switches to the attend-enabled and
        // absent-disabled drawables.
        rows.get("Bob").findViewById(R.id.attend_ImageBtn).performClick();
        idle();
        assertEquals("1", read("N_Attendance/" + today() + "/KG1/b"));
        assertEquals(R.drawable.ic_attend_able, icon(rows.get("Bob"), R.id.attend_ImageBtn));
        assertEquals(R.drawable.ic_absent_disable, icon(rows.get("Bob"), R.id.absent_ImageBtn));
        // Rows are fetched again before each click so the clicks reach the views that are bound
        // now.
        rows = rows(main);
        rows.get("Ann").findViewById(R.id.attend_ImageBtn).performClick();
        // Attend and then absent on Ann leaves 0: the later mark replaces the earlier one.
        rows(main).get("Ann").findViewById(R.id.absent_ImageBtn).performClick();
        idle();
        assertEquals("{a=0, b=1, c={canEditable=true}}", String.valueOf(read("N_Attendance/" + today() + "/KG1")));

        tapClass(main, "KG2");
        rows = rows(main);
        assertEquals("[Cid]", rows.keySet().toString());
        View save = shown(main).getView().findViewById(R.id.saveAttendance_Btn);
        assertEquals(View.VISIBLE, save.getVisibility());
        // Saving asks for confirmation. The positive button sets KG2's canEditable to false and
        // hides the save button.
        save.performClick();
        idle();
        AlertDialog confirm = latestAlert();
        assertTrue(withText(confirm.getWindow().getDecorView(), "Are you sure you want to upload this class attendance").size() > 0);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows = rows(main);
        assertEquals("false", read("N_Attendance/" + today() + "/KG2/c/canEditable"));
        assertEquals(View.GONE, save.getVisibility());
        // Once the class is locked, tapping attend leaves Cid at the seeded 2.
        rows.get("Cid").findViewById(R.id.attend_ImageBtn).performClick();
        idle();
        assertEquals("2", read("N_Attendance/" + today() + "/KG2/d"));
    }

    @Test
    public void attendanceSheetShowsAPickedDayReadOnly() throws Exception {
        // A stored past day in which Ann is 1 and Bob is 0.
        database("{" + CHILDREN + ",'N_Attendance':{'2020_0_5':{'KG1':{'a':'1','b':'0','c':{'canEditable':'true'}}}}}");
        Main2Activity main = teacher();
        openMenu(main, "Attendance");
        // today has no attendance: the sheet lists the children and creates nothing
        assertEquals("[Ann, Bob]", new java.util.TreeSet<>(rows(main).keySet()).toString());
        // Opening the sheet on a day with no record only reads; nothing is created for today.
        assertNull(read("N_Attendance/" + today()));

        pickDate(shown(main).getView().findViewById(R.id.attendanceCalendarBtn), 2020, 0, 5);
        // This label shows day-month-year with the month plus one, so the key 2020_0_5 reads
        // 5-1-2020.
        assertEquals("5-1-2020", text(shown(main).getView(), R.id.attendanceDate_TextView));
        Map<String, View> rows = rows(main);
        assertEquals(R.drawable.ic_attend_able, icon(rows.get("Ann"), R.id.attend_ImageBtn));
        assertEquals(R.drawable.ic_absent_able, icon(rows.get("Bob"), R.id.absent_ImageBtn));
        // The past day is read-only. Tapping attend leaves Bob at 0, nothing appears for today,
        // the sheet stays on screen and no save button shows.
        rows.get("Bob").findViewById(R.id.attend_ImageBtn).performClick();
        idle();
        assertEquals("0", read("N_Attendance/2020_0_5/KG1/b"));
        assertNull(read("N_Attendance/" + today()));
        assertTrue(shown(main) instanceof AttendanceSheetFragment);
        assertEquals(View.GONE, shown(main).getView().findViewById(R.id.saveAttendance_Btn).getVisibility());
    }

    @Test
    public void attendanceSheetOfADayBeforeAChildJoinedStays() throws Exception {
        // Adds Lea (key e) to KG1's child list and nodes, while the stored day has no mark for
        // her.
        database("{" + CHILDREN.replace("'a_b'", "'a_b_e'").replace("'KG1':{'a'", "'KG1':{'e':{'name':'Lea'},'a'")
                + ",'N_Attendance':{'2020_0_5':{'KG1':{'a':'1','b':'0','c':{'canEditable':'true'}}}}}");
        Main2Activity main = teacher();
        openMenu(main, "Attendance");
        pickDate(shown(main).getView().findViewById(R.id.attendanceCalendarBtn), 2020, 0, 5);
        assertTrue(shown(main) instanceof AttendanceSheetFragment);
        Map<String, View> rows = rows(main);
        // Lea still gets a row on that past day, but the sheet writes no value for her.
        assertEquals("[Ann, Bob, Lea]", new java.util.TreeSet<>(rows.keySet()).toString());
        assertEquals(R.drawable.ic_attend_able, icon(rows.get("Ann"), R.id.attend_ImageBtn));
        assertEquals(R.drawable.ic_absent_able, icon(rows.get("Bob"), R.id.absent_ImageBtn));
        assertNull(read("N_Attendance/2020_0_5/KG1/e"));
    }

    @Test
    public void attendanceRowsStayPutWhenAChildChangesOrTheClassBeforeIsMarked() throws Exception {
        database("{" + CHILDREN + "}");
        Main2Activity main = teacher();
        shadowOf(main).clickMenuItem(R.id.attendance_);
        rows(main);
        // Renaming a child while the list is shown must neither add rows nor stack a second
        // screen.
        write("KG1/a/name", "Anna");
        assertEquals(2, rows(main).size());
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        tapClass(main, "KG2");
        // A mark written for KG1 after switching to KG2 must not bring KG1's rows back into the
        // list.
        write("N_Attendance/" + today() + "/KG1/a", "1");
        assertEquals("[Cid]", rows(main).keySet().toString());
    }
}
