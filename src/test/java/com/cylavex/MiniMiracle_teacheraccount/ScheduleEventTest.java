/*
 * Tests the weekly schedule grid, the calendar-based schedule screen, and the event list, add
 * flow, details and deletion. Each test seeds a database, logs in as an admin or a teacher, opens
 * a menu entry and reads the screen back. Helpers measure and lay out lists at a fixed size so
 * their child views exist, then flatten them to strings: one column per weekday, each card as
 * name|date|place|picture, each child as "name up" or "name down", schedule entries sorted. Adding
 * an event walks a chain of dialogs; next presses each dialog's positive button after checking its
 * label, and fillEvent, setTime and reviewFarmVisit follow that chain. Pictures are real PNG
 * files, so image loading has something to decode.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.EventDetailsFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.EventFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.ScheduleFragment;
import com.google.firebase.storage.FirebaseStorage;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reuses AppTest's helpers for the database, login, screens and view lookups.
 */
public class ScheduleEventTest extends AppTest {

    /**
     * Per class and weekday, periods keyed a, b, c; KG2 has only Sunday and Monday.
     */
    private static final String SCHEDULE = "{'NewSchedule':{'KG1':{'Sun':{'a':'Math','b':'Art'},'Mon':{'a':'Arabic','b':'Math'},"
            + "'Tue':{'a':'Science','b':'Art'},'Wed':{'a':'English','b':'Math'},'Thu':{'a':'History','b':'Art'}},"
            + "'KG2':{'Sun':{'a':'German'},'Mon':{'a':'Art'}}}}";

    @Test
    public void weeklyScheduleShowsEachClassAndAnAdminEditsASubject() throws Exception {
        database(SCHEDULE);
        loggedIn("admin1", "Mona", "KG1_KG2", "admin", "0");
        Main2Activity main = startMain();
        openMenu(main, "Schedule");
        View root = shown(main).getView();

        Spinner spinner = root.findViewById(R.id.chooseClass_Spinner);
        // The spinner lists the classes from "KG1_KG2"; position 1 is KG2.
        assertEquals(2, spinner.getCount());
        assertEquals("KG2", spinner.getItemAtPosition(1));
        GridView days = root.findViewById(R.id.Days_GridView);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) headers.add(((TextView) days.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("Sun", "Mon", "Tue", "Wed", "Thu"), headers);
        // Each column joins the day's subjects with a space in period order.
        assertEquals(Arrays.asList("Math Art", "Arabic Math", "Science Art", "English Math", "History Art"), columns(main));
        CardView math = (CardView) withText(root, "Math").get(0).getParent();
        assertEquals(ContextCompat.getColor(main, R.color.neon_green), math.getCardBackgroundColor().getDefaultColor());

        // Switching to KG2 shows German and Art, and empty strings for the three days with no
        // data.
        spinner.setSelection(1);
        idle();
        assertEquals(Arrays.asList("German", "Art", "", "", ""), columns(main));

        ((View) withText(shown(main).getView(), "Art").get(0).getParent()).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText subject = edit.findViewById(R.id.schedule_EditText);
        assertEquals("Art", subject.getText().toString());
        subject.setText("Music");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Music", read("NewSchedule/KG2/Mon/a"));
        assertEquals(Arrays.asList("German", "Music", "", "", ""), columns(main));
    }

    @Test
    public void anEditOfALaterPeriodOfALongerDayLandsOnThatPeriod() throws Exception {
        // Sunday has three periods and Thursday two.
        database("{'NewSchedule':{'KG1':{'Sun':{'a':'Math','b':'Art','c':'Science'},'Thu':{'a':'History','b':'Art'}}}}");
        loggedIn("admin1", "Mona", "KG1", "admin", "0");
        Main2Activity main = startMain();
        openMenu(main, "Schedule");
        ((View) withText(shown(main).getView(), "Science").get(0).getParent()).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.schedule_EditText)).setText("Music");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Editing Science must land on Sun/c and leave Thursday's b untouched.
        assertEquals("Music", read("NewSchedule/KG1/Sun/c"));
        assertEquals("Art", read("NewSchedule/KG1/Thu/b"));
    }

    @Test
    public void scheduleShowsFiveDaysWhateverSundayHoldsAndDoesNotRepeatOnChanges() throws Exception {
        database("{'NewSchedule':{'KG1':{'Sun':{'a':'Math'},'Mon':{'a':'Art','b':'Math','c':'Science'},"
                + "'Wed':{'a':'English'},'Thu':{'a':'Art'}},'KG2':{'Sun':{'a':'German'}}}}");
        loggedIn("teacher1", "Sara", "KG1_KG2", "teacher", "0");
        Main2Activity main = startMain();
        openMenu(main, "Schedule");
        // Sunday holds one period and Monday three, yet all five days show; Tuesday has no data
        // and shows "".
        assertEquals(Arrays.asList("Math", "Art Math Science", "", "English", "Art"), columns(main));

        // Live writes update the shown columns in place without repeating entries.
        write("NewSchedule/KG1/Tue/a", "Arabic");
        write("NewSchedule/KG1/Mon/c", "History");
        assertEquals(Arrays.asList("Math", "Art Math History", "Arabic", "English", "Art"), columns(main));

        ((Spinner) shown(main).getView().findViewById(R.id.chooseClass_Spinner)).setSelection(1);
        idle();
        // While KG2 is selected, a change to KG1 must not change the shown columns.
        write("NewSchedule/KG1/Sun/a", "Art");
        assertEquals(Arrays.asList("German", "", "", "", ""), columns(main));
    }

    @Test
    public void teacherSeesEventsAndAddsOneThroughTheDialogs() throws Exception {
        String zoo = picture("zoo.png");
        // One existing event, keyed user_name_class, listed in EventsCreated and Events.
        database("{'Classes':{'KG1':'c1','KG2':'c2'},'EventsCreated':{'admin1_Zoo Trip_KG1':'admin1_Zoo Trip_KG1'},"
                + "'Events':{'admin1_Zoo Trip_KG1':{'Ev_name':'Zoo Trip','Ev_img':'" + zoo + "','Ev_where':'City Zoo',"
                + "'Ev_when':'21/12/2026','Ev_des':'Animals','Ev_timeF':'9:0','Ev_timeT':'12:30','Ev_cost':'50'}}}");
        loggedIn("teacher1", "Sara", "KG1_KG2", "teacher", "0");
        Main2Activity main = startMain();
        openMenu(main, "Event");
        idleFor(500);
        assertEquals(Arrays.asList("Zoo Trip|21/12/2026|City Zoo|true"), cards(main));

        View root = shown(main).getView();
        // The dialogs hide the keyboard of the focused view; on a device an event card holds the
        // focus, while Robolectric reports a focus only when told.
        shadowOf(main).setCurrentFocus(root.findViewById(R.id.eventRv));
        root.findViewById(R.id.addEventfab).performClick();
        // Pressing NEXT without a picture shows the first message.
        next(main, "NEXT");
        assertTrue(snackbar(main, "Please choose event picture"));
        // Each row is name, price, location, description and the expected message; the empty
        // fields are checked in that order, and "Cows" is refused as a description while "Cows and
        // sheep" passes later.
        String[][] steps = {{"", "", "", "", "Please enter event name"}, {"Farm Visit", "", "", "", "Please enter event price"},
                {"Farm Visit", "30", "", "", "Please enter event location"}, {"Farm Visit", "30", "Green Farm", "Cows", "Please enter a proper description"}};
        for (String[] step : steps) {
            root.findViewById(R.id.addEventfab).performClick();
            fillEvent(main, step[0], step[1], step[2], step[3]);
            next(main, "NEXT");
            assertTrue(step[4], snackbar(main, step[4]));
        }
        AlertDialog review = reviewFarmVisit(main, root);
        // The review dialog must show every entered value, including the class picked from the
        // spinner.
        for (String value : new String[]{"Farm Visit", "Cows and sheep", "Green Farm", "24/12/2026", "9:15", "11:0", "30", "KG2"}) {
            assertFalse(value, withText(review.getWindow().getDecorView(), value).isEmpty());
        }
        next(main, "CONFIRM");
        idleFor(500);

        assertTrue(snackbar(main, "Event added successfully"));
        // The new event's key is user_name_class: teacher1_Farm Visit_KG2.
        Map<?, ?> event = (Map<?, ?>) read("Events/teacher1_Farm Visit_KG2");
        assertEquals("Farm Visit|Cows and sheep|Green Farm|24/12/2026|9:15|11:0|30|KG2", event.get("Ev_name") + "|" + event.get("Ev_des")
                + "|" + event.get("Ev_where") + "|" + event.get("Ev_when") + "|" + event.get("Ev_timeF") + "|" + event.get("Ev_timeT")
                + "|" + event.get("Ev_cost") + "|" + event.get("Ev_class"));
        // The stored picture is a file URI whose file has data.
        assertTrue(new File(Uri.parse((String) event.get("Ev_img")).getPath()).length() > 0);
        assertEquals("teacher1_Farm Visit_KG2", read("EventsCreated/teacher1_Farm Visit_KG2"));
        // The new card is appended after the existing one.
        assertEquals(Arrays.asList("Zoo Trip|21/12/2026|City Zoo|true", "Farm Visit|24/12/2026|Green Farm|true"), cards(main));
    }

    @Test
    public void aFailedEventUploadClosesItsProgressDialog() throws Exception {
        database("{'Classes':{'KG1':'c1','KG2':'c2'}}");
        // Points the storage directory property at a plain file created under tmp.
        System.setProperty(FirebaseStorage.DIR_PROPERTY, tmp.newFile().getPath());
        loggedIn("teacher1", "Sara", "KG1_KG2", "teacher", "0");
        Main2Activity main = startMain();
        openMenu(main, "Event");
        View root = shown(main).getView();
        shadowOf(main).setCurrentFocus(root.findViewById(R.id.eventRv));
        reviewFarmVisit(main, root);
        next(main, "CONFIRM");
        idleFor(500);

        // The failed upload must show the error text, close the progress dialog and leave Events
        // empty.
        assertTrue(snackbar(main, str(R.string.error)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(read("Events"));
    }

    /** Fills the add-event dialogs with a whole event, up to its review dialog. */
    private AlertDialog reviewFarmVisit(Main2Activity main, View root) throws Exception {
        root.findViewById(R.id.addEventfab).performClick();
        fillEvent(main, "Farm Visit", "30", "Green Farm", "Cows and sheep");
        // Both of the teacher's classes are offered; index 1 picks KG2.
        Spinner classes = latestAlert().findViewById(R.id.class_spinner);
        assertEquals(2, classes.getCount());
        classes.setSelection(1);
        idle();
        next(main, "NEXT");
        ((DatePicker) latestAlert().findViewById(R.id.addEventDatePicker)).updateDate(2026, 11, 24);
        next(main, "NEXT");
        // Start 9:15 and end 11:00; the stored times have no zero padding, as "11:0".
        setTime(9, 15);
        next(main, "NEXT");
        setTime(11, 0);
        next(main, "REVIEW");
        return latestAlert();
    }

    @Test
    public void tappingAnEventShowsItsDetailsAndChildren() throws Exception {
        String zoo = picture("zoo.png");
        database("{'EventsCreated':{'admin1_Zoo Trip_KG1':'admin1_Zoo Trip_KG1'},'Events':{'admin1_Zoo Trip_KG1':{'Ev_name':'Zoo Trip',"
                + "'Ev_img':'" + zoo + "','Ev_where':'City Zoo','Ev_when':'21/12/2026','Ev_des':'Meet the animals','Ev_timeF':'9:0',"
                + "'Ev_timeT':'12:30','Ev_cost':'50','Ev_class':'KG1','Accepted_child':'c1_c2','Rejected_child':'c3'}},"
                + "'allChilds':{'c1':{'name':'Omar','child_image':'" + zoo + "'},'c2':{'name':'Yara','child_image':'" + zoo + "'},"
                + "'c3':{'name':'Adam','child_image':'" + zoo + "'}}}");
        loggedIn("teacher1", "Sara", "KG1", "teacher", "0");
        Main2Activity main = startMain();
        openMenu(main, "Event");
        // Opens the details screen for the only event card.
        eventCard(main, 0).performClick();
        idleFor(500);

        View root = shown(main).getView();
        assertTrue(shown(main) instanceof EventDetailsFragment);
        assertEquals("Zoo Trip|Meet the animals|City Zoo|21/12/2026|9:0|12:30|50", text(root, R.id.eventDetialsName_TextView)
                + "|" + text(root, R.id.eventDetialsDesc_TextView) + "|" + text(root, R.id.whereTxtView_EventD)
                + "|" + text(root, R.id.whenDateTxtView_EventD) + "|" + text(root, R.id.startTimeTxtView_EventD)
                + "|" + text(root, R.id.endTimeTxtView_EventD) + "|" + text(root, R.id.costTxtView_EventD));
        assertTrue(loaded(root.findViewById(R.id.eventDetials_ImageView)));
        // Accepted children show a thumb up and rejected ones a thumb down.
        assertEquals(Arrays.asList("Omar up", "Yara up", "Adam down"), children(root));
    }

    @Test
    public void eventCardsStayOnePerEventWhenOneChangesAndAnAdminDeletesOne() throws Exception {
        String zoo = picture("zoo.png");
        database("{'EventsCreated':{'a_Zoo_KG1':'a_Zoo_KG1','b_Farm_KG1':'b_Farm_KG1'},'Events':{"
                + "'a_Zoo_KG1':{'Ev_name':'Zoo','Ev_img':'" + zoo + "','Ev_where':'City Zoo','Ev_when':'1/1/2027','Ev_des':'Animals'},"
                + "'b_Farm_KG1':{'Ev_name':'Farm','Ev_img':'" + zoo + "','Ev_where':'Green Farm','Ev_when':'2/1/2027','Ev_des':'Cows'}}}");
        loggedIn("admin1", "Mona", "KG1", "admin", "0");
        Main2Activity main = startMain();
        openMenu(main, "Event");
        // A change to one event must leave exactly one card per event.
        write("Events/a_Zoo_KG1/Accepted_child", "c1");
        assertEquals(Arrays.asList("Zoo|1/1/2027|City Zoo|true", "Farm|2/1/2027|Green Farm|true"), cards(main));
        eventCard(main, 1).performClick();
        idle();
        assertEquals("Farm", text(shown(main).getView(), R.id.eventDetialsName_TextView));

        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // A long press asks to delete; confirming removes the event from Events and EventsCreated
        // and drops its card, and the list screen stays shown.
        longPress(eventCard(main, 0), eventCard(main, 0));
        assertTrue(shown(main) instanceof EventFragment);
        AlertDialog delete = latestAlert();
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(null, read("Events/a_Zoo_KG1"));
        assertEquals(null, read("EventsCreated/a_Zoo_KG1"));
        assertTrue(shown(main) instanceof EventFragment);
        assertEquals(Arrays.asList("Farm|2/1/2027|Green Farm|true"), cards(main));
    }

    @Test
    public void eventDetailsShowAcceptedChildrenArrivingLateAndIgnoreChangesAfterLeaving() throws Exception {
        String face = picture("face.png");
        // c1 is accepted but missing from allChilds, so only Yara and Adam show at first.
        database("{'EventsCreated':{'a_Zoo_KG1':'a_Zoo_KG1'},'Events':{'a_Zoo_KG1':{'Ev_name':'Zoo','Ev_img':'" + face + "','Ev_where':'City Zoo',"
                + "'Ev_when':'1/1/2027','Accepted_child':'c1_c2','Rejected_child':'c3'}},"
                + "'allChilds':{'c2':{'name':'Yara','child_image':'" + face + "'},'c3':{'name':'Adam','child_image':'" + face + "'}}}");
        loggedIn("teacher1", "Sara", "KG1", "teacher", "0");
        Main2Activity main = startMain();
        openMenu(main, "Event");
        eventCard(main, 0).performClick();
        idle();
        assertEquals(Arrays.asList("Yara up", "Adam down"), children(shown(main).getView()));

        Map<String, Object> omar = new HashMap<>();
        omar.put("name", "Omar");
        omar.put("child_image", face);
        // When c1 arrives, its row appears with the accepted ones, before the rejected Adam.
        write("allChilds/c1", omar);
        assertEquals(Arrays.asList("Yara up", "Omar up", "Adam down"), children(shown(main).getView()));

        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // A change after leaving the details must not pull the event screen off the display.
        write("allChilds/c1/name", "Omar Khalid");
        assertTrue(shown(main) instanceof EventFragment);
    }

    @Test
    public void anEventNameHoldingAKeyCharacterIsRefused() throws Exception {
        database("{'Classes':{'KG1':'c1'}}");
        loggedIn("teacher1", "Sara", "KG1", "teacher", "0");
        Main2Activity main = startMain();
        openMenu(main, "Event");
        View root = shown(main).getView();
        shadowOf(main).setCurrentFocus(root.findViewById(R.id.eventRv));
        root.findViewById(R.id.addEventfab).performClick();
        // The dot in the name is refused; Firebase Realtime Database keys cannot hold . # $ [ ] or
        // /, and the name becomes part of the key.
        fillEvent(main, "Dr. Seuss Day", "30", "Library", "Reading together");
        next(main, "NEXT");
        assertTrue(snackbar(main, "Please enter event name without . # $ [ ] /"));
    }

    @Test
    public void anEventLackingItsDateKeepsTheOtherCardsRight() throws Exception {
        String zoo = picture("zoo.png");
        // Zoo has no Ev_when.
        database("{'EventsCreated':{'a_Zoo_KG1':'a_Zoo_KG1','b_Farm_KG1':'b_Farm_KG1'},'Events':{"
                + "'a_Zoo_KG1':{'Ev_name':'Zoo','Ev_img':'" + zoo + "','Ev_where':'City Zoo'},"
                + "'b_Farm_KG1':{'Ev_name':'Farm','Ev_img':'" + zoo + "','Ev_where':'Green Farm','Ev_when':'2/1/2027'}}}");
        loggedIn("teacher1", "Sara", "KG1", "teacher", "0");
        Main2Activity main = startMain();
        openMenu(main, "Event");
        // The missing date shows as empty and the Farm card keeps its own values.
        assertEquals(Arrays.asList("Zoo||City Zoo|true", "Farm|2/1/2027|Green Farm|true"), cards(main));
    }

    @Test
    public void eventDetailsKeepOneRowPerChildThroughChangesAndComeBackWhenRecreated() throws Exception {
        String face = picture("face.png");
        database("{'EventsCreated':{'a_Zoo_KG1':'a_Zoo_KG1'},'Events':{'a_Zoo_KG1':{'Ev_name':'Zoo','Ev_img':'" + face + "','Ev_where':'City Zoo',"
                + "'Ev_when':'1/1/2027','Ev_cost':'50','Accepted_child':'c1_c2','Rejected_child':'c3'}},'allChilds':{"
                + "'c1':{'name':'Omar','child_image':'" + face + "'},'c2':{'name':'Yara','child_image':'" + face + "'},"
                + "'c3':{'name':'Adam','child_image':'" + face + "'}}}");
        loggedIn("teacher1", "Sara", "KG1", "teacher", "0");
        // A controller is used so the activity can be recreated later.
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        idle();
        openMenu(controller.get(), "Event");
        eventCard(controller.get(), 0).performClick();
        idle();
        // Changes to the event and to its children show live on the details screen.
        write("Events/a_Zoo_KG1/Ev_cost", "60");
        write("allChilds/c2/name", "Yara K");
        write("allChilds/c3/name", "Adam B");
        View root = shown(controller.get()).getView();
        assertEquals("60", text(root, R.id.costTxtView_EventD));
        assertEquals(Arrays.asList("Omar up", "Yara K up", "Adam B down"), children(root));

        controller.recreate();
        idle();
        // After recreation the details screen is still on the back stack, so popping succeeds.
        assertTrue(controller.get().getSupportFragmentManager().popBackStackImmediate());
    }

    @Test
    public void theNoNetworkDialogsOfTheEventScreensCloseAfterTwoSeconds() throws Exception {
        database("{'EventsCreated':{'a_Zoo_KG1':'a_Zoo_KG1'},'Events':{'a_Zoo_KG1':{'Ev_name':'Zoo','Ev_img':'x','Ev_where':'City Zoo','Ev_when':'1/1/2027'}}}");
        loggedIn("teacher1", "Sara", "KG1", "teacher", "0");
        Main2Activity main = startMain();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openMenu(main, "Event");
        // The event list shows the first dialog; the menu's home screen behind it shows its own.
        Dialog list = ShadowDialog.getShownDialogs().get(0);
        eventCard(main, 0).performClick();
        idle();
        Dialog details = ShadowDialog.getLatestDialog();
        // Both connection dialogs show at once.
        assertTrue(list.isShowing() && details.isShowing());
        // Sleeps past the two-second close delay.
        Thread.sleep(2500);
        idle();
        assertFalse(list.isShowing());
        assertFalse(details.isShowing());
    }

    @Test
    public void scheduleComesBackWithItsFiveDaysFromAnotherScreen() throws Exception {
        database(SCHEDULE);
        loggedIn("teacher1", "Sara", "KG1_KG2", "teacher", "0");
        Main2Activity main = startMain();
        openMenu(main, "Schedule");
        // Another screen is opened and then popped, so the schedule builds its view again.
        openMenu(main, "Food");
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
        assertEquals(5, ((GridView) shown(main).getView().findViewById(R.id.Days_GridView)).getCount());
        assertEquals(Arrays.asList("Math Art", "Arabic Math", "Science Art", "English Math", "History Art"), columns(main));
    }

    @Test
    public void oldScheduleShowsTheDayOnceTheClassesLoadAndEachEntryOnce() throws Exception {
        Calendar c = Calendar.getInstance();
        // Day key is year-month-date with a zero-based month, as the old schedule stores it.
        String day = c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DATE);
        // An entry is keyed by its time range; its value is title_color_day_class.
        database("{'Classes':{'KG1':'a','KG2':'b'},'Schedule':{'" + day + "':{'KG1':{'9:0_10:0':'Math_green_" + day + "_KG1'}}}}");
        loggedIn("teacher1", "Sara", "KG1_KG2", "teacher", "0");
        Main2Activity main = startMain();
        ScheduleFragment schedule = oldSchedule(main);
        assertEquals(Arrays.asList("Math"), entries(main));

        // read once per pick of a day: a change shows on the next pick, and nothing shows twice
        write("Schedule/" + day + "/KG1/11:0_12:0", "Art_orange_" + day + "_KG1");
        assertEquals(Arrays.asList("Math"), entries(main));
        MaterialCalendarView calendar = schedule.getView().findViewById(R.id.calendarView);
        // Selecting today twice must list each entry once.
        schedule.onDateSelected(calendar, CalendarDay.today(), true);
        schedule.onDateSelected(calendar, CalendarDay.today(), true);
        idle();
        assertEquals(Arrays.asList("Art", "Math"), entries(main));
    }

    @Test
    public void oldScheduleEntryStartsAgainAfterAnEmptyMealOrActivity() throws Exception {
        // Seeds only the class; the old screen has no entries yet.
        database("{'Classes':{'KG1':'a'}}");
        loggedIn("teacher1", "Sara", "KG1", "teacher", "0");
        Main2Activity main = startMain();
        oldSchedule(main);
        // The first round leaves breakfast empty; the second starts again from the add button with
        // "Eggs".
        for (int i = 0; i < 2; i++) {
            oldCategory(main, 0);
            ((EditText) latestAlert().findViewById(R.id.breakfast_EdtText)).setText(i == 0 ? "" : "Eggs");
            ((EditText) latestAlert().findViewById(R.id.snack_EdtText)).setText("Fruit");
            ((EditText) latestAlert().findViewById(R.id.lunch_EdtText)).setText("Rice");
            next(main, "UPLOAD");
        }
        // Only the second round's meal is stored, as breakfast_snack_lunch under the day key.
        assertEquals("Eggs_Fruit_Rice", read("Food_Meue/2026-11-24"));

        for (int i = 0; i < 2; i++) {
            // Category 2 passes two NEXT dialogs before its activity text dialog.
            oldCategory(main, 2);
            next(main, "NEXT");
            next(main, "NEXT");
            ((EditText) latestAlert().findViewById(R.id.activity_EditText)).setText(i == 0 ? "" : "Painting");
            next(main, "UPLOAD");
        }
        Map<?, ?> entries = (Map<?, ?>) read("Schedule/2026-11-24/KG1");
        // Only one entry exists for the day, holding the second round's text.
        assertEquals(1, entries.size());
        assertEquals("Painting_green_2026-11-24_KG1", entries.values().iterator().next());
    }

    @Test
    public void oldScheduleConnectionDialogClosesWhenTheAppLeaves() throws Exception {
        loggedIn("teacher1", "Sara", "KG1", "teacher", "0");
        Main2Activity main = startMain();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the old schedule screen shows its connection dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        oldSchedule(main);
        Thread.sleep(2500);
        idle();
        assertFalse(latestAlert().isShowing());
        // After the dialog closes, a home intent is started, so the app leaves.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Puts a new old-style ScheduleFragment on screen and returns it so a test can call
     * onDateSelected directly.
     */
    private static ScheduleFragment oldSchedule(Main2Activity main) {
        ScheduleFragment schedule = new ScheduleFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, schedule).commit();
        idle();
        return schedule;
    }

    /** Taps the add button of the old schedule screen, the category at this position and the day 2026-11-24. */
    private static void oldCategory(Main2Activity main, int position) {
        shown(main).getView().findViewById(R.id.addSchedule_fab).performClick();
        idle();
        ListView list = latestAlert().findViewById(R.id.scheduleCategory_ListView);
        // Clicks the list item at this position with no view, using the position as its id.
        list.performItemClick(null, position, position);
        idle();
        ((DatePicker) latestAlert().findViewById(R.id.addEventDatePicker)).updateDate(2026, 11, 24);
        next(main, "NEXT");
    }

    /** The titles of the old schedule screen's entries, sorted. */
    private static List<String> entries(Main2Activity main) {
        RecyclerView list = shown(main).getView().findViewById(R.id.scheduleRV);
        // A fixed 1000x4000 layout makes the RecyclerView create its children without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> titles = new ArrayList<>();
        // A hidden list counts as empty.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.scheduleTitle_TextView));
        }
        Collections.sort(titles);
        return titles;
    }

    private static List<String> columns(Main2Activity main) {
        // Each grid child is one day cell holding its own RecyclerView of subjects.
        GridView grid = shown(main).getView().findViewById(R.id.dailyGrid_Values);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        List<String> columns = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView list = grid.getChildAt(i).findViewById(R.id.daily_RecyclerView);
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < list.getChildCount(); j++) {
                TextView subject = list.getChildAt(j).findViewById(R.id.subjet_TextView);
                // A space goes between subjects, none before the first; a day with no subjects
                // gives "".
                text.append(j == 0 ? "" : " ").append(subject.getText());
            }
            columns.add(text.toString());
        }
        return columns;
    }

    private String picture(String name) throws Exception {
        File file = tmp.newFile(name);
        // A 40x30 black PNG is enough for the image loader to decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file).toString();
    }


    /**
     * Sets the time picker of the open dialog. Robolectric is not in touch mode, so the picker's
     * hour field takes the focus and would put its old hour back when the dialog lets it go; the
     * focus moves to the dialog's button first, away from the picker as on a touched screen.
     */
    private static void setTime(int hour, int minute) {
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
        TimePicker time = latestAlert().findViewById(R.id.addEventTimePicker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
    }

    private static void next(Main2Activity main, String button) {
        AlertDialog dialog = latestAlert();
        // Asserting the label makes a test fail at the step where the dialog chain goes off
        // course.
        assertEquals(button, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the picture in the "Add Event" dialog and types the four fields. */
    private void fillEvent(Main2Activity main, String name, String price, String where, String desc) throws Exception {
        AlertDialog dialog = latestAlert();
        dialog.findViewById(R.id.addEvent_ImageView).performClick();
        // Tapping the image starts a picker for result; the reply hands back a new PNG URI.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The nanoTime suffix gives each pick its own file name.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picture("pick" + System.nanoTime() + ".png"))));
        idleFor(500);
        ((EditText) dialog.findViewById(R.id.addEventName_EditText)).setText(name);
        ((EditText) dialog.findViewById(R.id.addEventPrice_EditText)).setText(price);
        ((EditText) dialog.findViewById(R.id.addEventWhere_EditText)).setText(where);
        ((EditText) dialog.findViewById(R.id.addEventDesc_EditText)).setText(desc);
    }

    private static boolean snackbar(Main2Activity main, String message) {
        // Finds the text anywhere in the window, so any view with this text counts, not only a
        // snackbar.
        return !withText(main.getWindow().getDecorView(), message).isEmpty();
    }

    private static View eventCard(Main2Activity main, int position) {
        RecyclerView list = shown(main).getView().findViewById(R.id.eventRv);
        // Lays the list out at a fixed size first so its children exist; position counts laid-out
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(position).findViewById(R.id.eventCard_View);
    }

    /** Each event card as name|date|place|picture shown. */
    private static List<String> cards(Main2Activity main) throws InterruptedException {
        RecyclerView list = shown(main).getView().findViewById(R.id.eventRv);
        // Called only for the layout it performs on the list.
        eventCard(main, 0);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            cards.add(text(card, R.id.eventTxtView) + "|" + text(card, R.id.whenDateTxtView) + "|" + text(card, R.id.whereLocTxtView)
                    + "|" + loaded(card.findViewById(R.id.eventImgView)));
        }
        return cards;
    }

    /** Each child row of the details as "name up" or "name down". */
    private static List<String> children(View root) {
        RecyclerView list = root.findViewById(R.id.whoAttended_RV);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int thumb = shadowOf(((ImageView) row.findViewById(R.id.eventStatus_ImageView)).getDrawable()).getCreatedFromResId();
            // " ?" marks a row showing neither thumb drawable.
            rows.add(text(row, R.id.eventChildName_TxtView) + (thumb == R.drawable.ic_thump_up ? " up" : thumb == R.drawable.ic_thumb_down ? " down" : " ?"));
        }
        return rows;
    }

    /** Whether Picasso put a picture into this view, given its worker thread a few seconds to decode. */
    private static boolean loaded(ImageView view) throws InterruptedException {
        // Up to 100 rounds of a 50 ms sleep and 250 ms idle, giving the loader's thread time to
        // finish.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            idleFor(250);
        }
        return view.getDrawable() != null;
    }

}
