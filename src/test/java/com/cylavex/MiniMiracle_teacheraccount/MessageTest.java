/*
 * Robolectric tests that drive Main2Activity's message screen, its history tab and the
 * notification list as a teacher or an admin, then check both the widgets and the database paths
 * the screens write. Each test seeds the database from a quoted JSON-like string, logs a user in
 * and starts the activity. The static helpers then open the message screen, pick spinner items,
 * fill and confirm the review dialog, read history rows and swipe notification rows. The helpers
 * that press dialog buttons act on ShadowDialog's latest dialog, so they must be called right
 * after the click that opens that dialog.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.InfoFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.Message.MasgFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.NotificationDetailsFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.NotificationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTest {

    /**
     * Seed fragment without outer braces, so tests wrap it in "{...}" or join it to WAITING with a
     * comma. It holds two Classes keys ("KG1" and "All") and KG1's parent names, which include an
     * "All" entry next to two real parents: one sorts before "All" and one after.
     */
    static final String CLASSES = "'Classes':{'KG1':'x','All':'y'},"
            + "'parentNames':{'KG1':{'All':'All','Ahmed':'Ahmed','laila':'laila'}}";

    /**
     * Three messages waiting under Message/Admin, each with a matching MessageId entry. Each id
     * ends in "_" plus its subject, which the notification rows show as their titles. Only the
     * Meeting entry has requiredResponse true, and the three recipients are a class, a single
     * parent and the admin. The admin's badge count of 3 in the forwarding test comes from these
     * three entries.
     */
    static final String WAITING = "'Message':{'Admin':{"
            + "'20260101090000_Meeting':{'teacherName':'Sara','teacherImage':'file:///t.png','to':'KG1','adminApproval':'true','requiredResponse':true,'messageDescription':'Meeting on Thursday'},"
            + "'20260102090000_Trip':{'teacherName':'Sara','teacherImage':'file:///t.png','to':'laila','adminApproval':'true','requiredResponse':false,'messageDescription':'Trip on Monday'},"
            + "'20260103090000_Homework':{'teacherName':'Sara','teacherImage':'file:///t.png','to':'Admin','adminApproval':'false','requiredResponse':false,'messageDescription':'Sheets are ready'}}},"
            + "'MessageId':{'Admin':{'20260101090000_Meeting':'20260101090000_Meeting','20260102090000_Trip':'20260102090000_Trip','20260103090000_Homework':'20260103090000_Homework'}}";

    static Main2Activity start(String userId, String name, String auth) {
        loggedIn(userId, name, "KG1", auth, "0");
        prefs().edit().putString(str(R.string.teacherImage), "file:///" + userId + ".png").commit();
        return startMain();
    }

    /**
     * The returned view belongs to the fragment showing at that moment. After a send the screen is
     * rebuilt, so callers must fetch shown(main).getView() again rather than reuse this view.
     */
    static View messageScreen(Main2Activity main) {
        openMenu(main, "Message");
        idleFor(500);
        return shown(main).getView();
    }

    /**
     * Matches adapter items by string equality rather than by position, selects the first match
     * and idles 100 ms so the selection listener runs. A missing item fails the test instead of
     * silently keeping the old selection.
     */
    static void select(View root, int spinnerId, String item) {
        Spinner spinner = root.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idleFor(100);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /**
     * Whether a confirmation dialog or an error text follows depends on the app's validation of
     * subject and content; callers check which one appeared.
     */
    static void review(View root, String text) {
        ((EditText) root.findViewById(R.id.ObjectEditTxt)).setText(text);
        root.findViewById(R.id.reviewMsgBtn).performClick();
        idle();
    }

    /**
     * Only meaningful when review passed validation. If review showed an error instead, the latest
     * dialog is a stale one or absent, and the click lands on the wrong dialog or fails.
     */
    static void reviewAndSend(View root, String text) {
        review(root, text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(500);
    }

    static boolean onScreen(Main2Activity main, String text) {
        // Searches the activity's whole window rather than only the current fragment's view.
        return !withText(main.getWindow().getDecorView(), text).isEmpty();
    }

    /**
     * Finds the id the app generated for a sent message. It reads the sender's history map, stored
     * under messageHistory/teacher/<teacherName from prefs> for admins too, and returns the first
     * key ending with "_" plus the subject, e.g. "..._Meeting" for "Meeting". If one subject was
     * sent twice, the key returned depends on the map's iteration order.
     */
    static String id(String subject) {
        Map<?, ?> ids = (Map<?, ?>) read("messageHistory/teacher/" + prefs().getString(str(R.string.teacherName), ""));
        for (Object id : ids.keySet()) if (((String) id).endsWith("_" + subject)) return (String) id;
        throw new AssertionError("no sent " + subject);
    }

    /** The history tab's rows as "title>recipient". */
    static String history(View screen) {
        // Clicks the tab by its label each call, so calling it twice re-reads the list. Only rows
        // currently laid out as RecyclerView children are read.
        withText(screen, "History").get(0).performClick();
        idleFor(500);
        RecyclerView list = screen.findViewById(R.id.msgHistory_RecyclerView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.messageHistoryTitle_TextView)).getText()).append('>')
                    .append(((TextView) row.findViewById(R.id.messageSentTo_TextView)).getText()).append(' ');
        }
        // Trimming drops the trailing space, so one row gives "Meeting>Admin" and an empty list
        // gives "".
        return rows.toString().trim();
    }

    static RecyclerView notifications(Main2Activity main) {
        return shown(main).getView().findViewById(R.id.notificationRcyclerView);
    }

    /**
     * Climbs from the first view showing the title to its SwipeRevealLayout ancestor, the row root
     * that holds both the front card and the yes/no buttons.
     */
    static View row(RecyclerView list, String title) {
        View view = withText(list, title).get(0);
        while (!(view instanceof SwipeRevealLayout)) view = (View) view.getParent();
        return view;
    }

    /** Drags the row's card to the right, as a finger does. */
    static void swipeOpen(View row) {
        // All events share downTime t. The moves are stamped t+10, t+20 and t+30 and the up event
        // t+50, at the row's vertical middle. x runs from 10 to width-10, so the drag spans almost
        // the full width of the row.
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float[] xs = {10, 60, 200, row.getWidth() - 10};
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xs[3], y, 0));
        idleFor(500);
    }

    /** The list's titles, sorted. */
    static String titles(RecyclerView list) {
        String[] titles = new String[list.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) list.getChildAt(i).findViewById(R.id.notificationSenderTopic_TextView)).getText().toString();
        }
        // Sorting makes the result independent of list order, which follows database key order.
        // Rows Trip, Homework and Meeting give "Homework Meeting Trip".
        Arrays.sort(titles);
        return String.join(" ", titles);
    }

    // J29
    @Test
    public void messageScreenHasSendAndHistoryTabs() throws Exception {
        database("{" + CLASSES + "}");
        Main2Activity main = start("teacher1", "Sara", "teacher");
        View screen = messageScreen(main);
        assertTrue(shown(main) instanceof MasgFragment);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        withText(screen, "History").get(0).performClick();
        idle();
        // Page 1 of the pager is the history tab and page 0 the send tab, as the two assertions
        // pair them.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.msgHistory_RecyclerView).isShown());
        withText(screen, "Send").get(0).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.reviewMsgBtn).isShown());
    }

    // J30, as a teacher: everything goes to the admin for approval
    @Test
    public void teacherReviewsAndSendsThroughTheAdmin() throws Exception {
        database("{" + CLASSES + "}");
        Main2Activity main = start("teacher1", "Sara", "teacher");
        View screen = messageScreen(main);
        Spinner to = screen.findViewById(R.id.to_Spinner);
        // For a teacher, "Admin" is the first target, followed by the Classes keys in their order.
        assertEquals(Arrays.asList("Admin", "All", "KG1"), Arrays.asList(to.getItemAtPosition(0), to.getItemAtPosition(1), to.getItemAtPosition(2)));

        // With "Other", the free-text subject field appears, and review with "Go" must report a
        // missing subject. With the preset "Meeting" and the content "Short", the content check
        // fails instead.
        select(screen, R.id.subject_Spinner, "Other");
        assertTrue(screen.findViewById(R.id.subject_LinearLayout).isShown());
        ((EditText) screen.findViewById(R.id.subject_EdtText)).setText("Go");
        review(screen, "Trip on Monday");
        assertTrue(onScreen(main, "please enter a message subject"));
        select(screen, R.id.subject_Spinner, "Meeting");
        review(screen, "Short");
        assertTrue(onScreen(main, "please enter a proper message content"));

        // Picking a class reveals the parent spinner, filled from parentNames/KG1.
        select(screen, R.id.to_Spinner, "KG1");
        assertTrue(screen.findViewById(R.id.parent_Spinner).isShown());
        select(screen, R.id.parent_Spinner, "laila");
        review(screen, "Meeting on Thursday");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(onScreen(main, "message canceled"));
        assertNull(read("Message"));

        // Ticking the checkbox stores requiredResponse as boolean true. A teacher's message is
        // still written under Message/Admin, but its "to" keeps the chosen parent. The history
        // entry records "Admin" as the recipient.
        screen.findViewById(R.id.response_CheckBox).performClick();
        reviewAndSend(screen, "Meeting on Thursday");
        String id = id("Meeting");
        assertEquals("{adminApproval=true, messageDescription=Meeting on Thursday, requiredResponse=true, "
                + "teacherImage=file:///teacher1.png, teacherName=Sara, to=laila}", read("Message/Admin/" + id).toString());
        assertEquals(id, read("MessageId/Admin/" + id));
        assertEquals("Admin", read("messageHistory/teacher/Sara/" + id));

        // The screen opens again on the send tab, and the history holds the message
        View again = shown(main).getView();
        // After a send a new fragment instance replaces the old one and opens on page 0.
        assertTrue(shown(main) instanceof MasgFragment && again != screen);
        assertEquals(0, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Meeting>Admin", history(again));
    }

    // J30, as an admin: "All" of a class goes to each parent, also one that sorts before "All"
    @Test
    public void adminSendsToAllParentsOfAClass() throws Exception {
        database("{" + CLASSES + "}");
        Main2Activity main = start("admin1", "Mona", "admin");
        View screen = messageScreen(main);
        // An admin's target spinner lists only the two Classes keys, with no "Admin" entry.
        assertEquals(2, ((Spinner) screen.findViewById(R.id.to_Spinner)).getCount());
        select(screen, R.id.subject_Spinner, "Health");
        select(screen, R.id.to_Spinner, "KG1");
        // Choosing "All" as parent sends to every real parent of KG1, skipping the "All" entry
        // itself. The parent that sorts before "All" must be included too.
        select(screen, R.id.parent_Spinner, "All");
        reviewAndSend(screen, "Please bring a hat");
        String id = id("Health");
        Map<?, ?> parents = (Map<?, ?>) read("Message/parent");
        assertEquals("[Ahmed, laila]", parents.keySet().toString());
        assertEquals("Please bring a hat", read("Message/parent/Ahmed/" + id + "/messageDescription"));
        // Each parent's MessageId map must hold exactly one value, equal to the generated id.
        assertEquals("[" + id + "]", ((Map<?, ?>) read("MessageId/parent/Ahmed")).values().toString());
        assertEquals("Health>All", history(shown(main).getView()));
    }

    @Test
    public void aClassChosenBeforeNoLongerFillsTheParents() throws Exception {
        // Two classes, each with one real parent. After switching from KG1 to KG2, a parent added
        // to KG1 must not reach the parent spinner, so only KG2's parent may receive the message.
        database("{'Classes':{'KG1':'x','KG2':'z'},'parentNames':{'KG1':{'All':'All','laila':'laila'},'KG2':{'All':'All','nadia':'nadia'}}}");
        Main2Activity main = start("admin1", "Mona", "admin");
        View screen = messageScreen(main);
        select(screen, R.id.subject_Spinner, "Health");
        select(screen, R.id.to_Spinner, "KG1");
        select(screen, R.id.to_Spinner, "KG2");
        write("parentNames/KG1/sami", "sami");
        select(screen, R.id.parent_Spinner, "All");
        reviewAndSend(screen, "Please bring a hat");
        assertEquals("[nadia]", ((Map<?, ?>) read("Message/parent")).keySet().toString());
    }

    // J31
    @Test
    public void historyListsSentMessagesAndATapShowsTheText() throws Exception {
        // The history map's values are the recipients shown after ">". For the Trip row, the
        // tapped text must come from that parent's copy under Message/parent/<parent>/<id>.
        database("{'messageHistory':{'teacher':{'Mona':{'20260101090000_Trip':'laila','20260102090000_Meeting':'All','20260103090000_Health':'Admin'}}},"
                + "'Message':{'Admin':{'20260103090000_Health':{'messageDescription':'Hats tomorrow'}},'parent':{"
                + "'laila':{'20260101090000_Trip':{'messageDescription':'Trip on Monday'},'20260102090000_Meeting':{'messageDescription':'Meeting on Thursday'}},"
                + "'Ahmed':{'20260102090000_Meeting':{'messageDescription':'Meeting on Thursday'}}}}}");
        Main2Activity main = start("admin1", "Mona", "admin");
        View screen = messageScreen(main);
        String rows = history(screen);
        assertEquals(3, rows.split(" ").length);
        assertTrue(rows, rows.contains("Trip>laila") && rows.contains("Meeting>All") && rows.contains("Health>Admin"));
        RecyclerView list = screen.findViewById(R.id.msgHistory_RecyclerView);
        View trip = withText(list, "Trip").get(0);
        while (trip.getId() != R.id.messageHistory_cardView) trip = (View) trip.getParent();
        trip.performClick();
        idle();
        // The text appears in the dialog's standard message view; trim allows for padding around
        // it.
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Trip on Monday", text.getText().toString().trim());
    }

    @Test
    public void historyShowsEachMessageOnceAfterChangesAndAReturn() throws Exception {
        // One admin-bound message is in history. Changing that message's record must not add a
        // second row. Leaving for Info and coming back, then adding one new entry, must give
        // exactly 2 rows rather than duplicates from listeners left over from the first visit.
        database("{'messageHistory':{'teacher':{'Sara':{'20260103090000_Health':'Admin'}}},"
                + "'Message':{'Admin':{'20260103090000_Health':{'messageDescription':'Hats tomorrow','adminApproval':'true'}}}}");
        Main2Activity main = start("teacher1", "Sara", "teacher");
        View screen = messageScreen(main);
        assertEquals("Health>Admin", history(screen));
        write("Message/Admin/20260103090000_Health/adminApproval", "false");
        assertEquals("Health>Admin", history(screen));

        openMenu(main, "Info");
        main.onBackPressed();
        idleFor(500);
        // Going back rebuilds the message screen, so the view is fetched again.
        screen = shown(main).getView();
        write("Message/parent/laila/20260104090000_Trip/messageDescription", "Trip on Monday");
        write("messageHistory/teacher/Sara/20260104090000_Trip", "laila");
        String rows = history(screen);
        assertEquals(rows, 2, rows.split(" ").length);
    }

    // J32, as an admin; opening the list resets the toolbar badge
    @Test
    public void adminForwardsOrDeletesWaitingMessages() throws Exception {
        database("{" + CLASSES + "," + WAITING + "}");
        Main2Activity main = start("admin1", "Mona", "admin");
        View badge = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.notification).getActionView();
        TextView count = badge.findViewById(R.id.hotlist_hot);
        // The count matches the three waiting entries in WAITING.
        assertEquals("3", count.getText().toString());
        badge.performClick();
        idleFor(500);
        NotificationFragment list = (NotificationFragment) shown(main);
        RecyclerView rows = notifications(main);
        assertEquals("Homework Meeting Trip", titles(rows));
        // The action area shows only on rows whose requiredResponse is true.
        assertTrue(row(rows, "Meeting").findViewById(R.id.actionRequired_LinearLayout).isShown());
        assertFalse(row(rows, "Homework").findViewById(R.id.actionRequired_LinearLayout).isShown());

        // Yes on a class's message: each parent of the class gets it, with the teacher's choice
        View meeting = row(rows, "Meeting");
        swipeOpen(meeting);
        // Child 1 of the SwipeRevealLayout is the front card, so a positive translation means the
        // swipe moved it right.
        assertTrue(((ViewGroup) meeting).getChildAt(1).getTranslationX() > 0);
        meeting.findViewById(R.id.yes_TextView).performClick();
        idleFor(500);
        String id = "20260101090000_Meeting";
        // Yes on a message sent to KG1 copies it to both real parents, keeps requiredResponse as
        // boolean true and removes the admin copy. The same fragment stays shown, with one row
        // fewer.
        assertEquals("[Ahmed, laila]", ((Map<?, ?>) read("Message/parent")).keySet().toString());
        assertEquals(true, read("Message/parent/laila/" + id + "/requiredResponse"));
        assertNull(read("Message/Admin/" + id));
        assertSame(list, shown(main));
        assertEquals("Homework Trip", titles(rows));
        // An unrelated change under Classes must not send the message again: the parent still has
        // exactly one MessageId.
        write("Classes/KG2", "z");
        assertEquals(1, ((Map<?, ?>) read("MessageId/parent/laila")).size());
        assertFalse(count.isShown());

        // No deletes the message
        View trip = row(rows, "Trip");
        swipeOpen(trip);
        trip.findViewById(R.id.no_TextView).performClick();
        idleFor(500);
        // No removes both the message and its MessageId entry without forwarding it.
        assertNull(read("Message/Admin/20260102090000_Trip"));
        assertNull(read("MessageId/Admin/20260102090000_Trip"));
        assertEquals("Homework", titles(rows));
        assertFalse(count.isShown());
    }

    @Test
    public void anOtherSubjectIsReadOnEachPress() throws Exception {
        database("{" + CLASSES + "}");
        Main2Activity main = start("teacher1", "Sara", "teacher");
        View screen = messageScreen(main);
        // The free-text subject must be read at each press. "Trip.Bus" is refused with the listed
        // characters, "Trip" is canceled at the dialog, and then "Walk" is sent, so only an id
        // ending "_Walk" proves the last value was used.
        select(screen, R.id.subject_Spinner, "Other");
        EditText subject = screen.findViewById(R.id.subject_EdtText);
        subject.setText("Trip.Bus");
        review(screen, "Bring hats tomorrow");
        assertTrue(onScreen(main, "a message subject cannot hold . / # $ [ ]"));
        subject.setText("Trip");
        review(screen, "Bring hats tomorrow");
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        subject.setText("Walk");
        reviewAndSend(screen, "Bring hats tomorrow");
        assertEquals("Bring hats tomorrow", read("Message/Admin/" + id("Walk") + "/messageDescription"));
    }

    @Test
    public void anAdminsMessageToAllClassesGoesWhereAnApprovedOneGoes() throws Exception {
        // An admin targeting "All" writes straight to Message/All and MessageId/All and leaves
        // Message/Admin absent.
        database("{" + CLASSES + "}");
        Main2Activity main = start("admin1", "Mona", "admin");
        View screen = messageScreen(main);
        select(screen, R.id.subject_Spinner, "Health");
        select(screen, R.id.to_Spinner, "All");
        reviewAndSend(screen, "Please bring a hat");
        String id = id("Health");
        assertEquals("Please bring a hat", read("Message/All/" + id + "/messageDescription"));
        assertEquals("[" + id + "]", ((Map<?, ?>) read("MessageId/All")).values().toString());
        assertNull(read("Message/Admin"));
        assertEquals("Health>All", history(shown(main).getView()));
    }

    @Test
    public void notificationsLoadOncePerChangeAfterTheDetailsWereOpen() throws Exception {
        // Opening one row's details and coming back must not register the list's loading twice.
        // After No on Trip, exactly the two remaining titles must show, with no duplicates.
        database("{" + CLASSES + "," + WAITING + "}");
        Main2Activity main = start("admin1", "Mona", "admin");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.notification).getActionView().performClick();
        idleFor(500);
        row(notifications(main), "Homework").findViewById(R.id.notificationCardFrameLayout).performClick();
        idleFor(500);
        main.onBackPressed();
        idleFor(500);
        View trip = row(notifications(main), "Trip");
        swipeOpen(trip);
        trip.findViewById(R.id.no_TextView).performClick();
        idleFor(500);
        assertEquals("Homework Meeting", titles(notifications(main)));
    }

    @Test
    public void connectionErrorsCloseTheirDialogsAfterTheScreensAreLeft() throws Exception {
        database("{" + CLASSES + "," + WAITING + "}");
        Main2Activity main = start("admin1", "Mona", "admin");
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, opening the list and then a row's details shows two different
        // alert dialogs.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.notification).getActionView().performClick();
        idleFor(500);
        AlertDialog list = latestAlert();
        row(notifications(main), "Trip").findViewById(R.id.notificationCardFrameLayout).performClick();
        idleFor(500);
        AlertDialog details = latestAlert();
        assertTrue(list.isShowing() && details.isShowing() && list != details);
        // With the network restored, the test leaves for Info, sleeps in real time and idles. Both
        // dialogs must then be closed and no other activity started.
        shadowOf(cm).setActiveNetworkInfo(network);
        openMenu(main, "Info");
        Thread.sleep(2500);
        idle();
        assertFalse(list.isShowing() || details.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void notificationDetailsSurviveARecreation() throws Exception {
        // A teacher's inbox lives under Message/Teacher/<teacherName>. Its MessageId map lists ids
        // as values under arbitrary keys.
        database("{'Message':{'Teacher':{'Sara':{'20260102090000_Pickup':{'parentName':'Ahmed','parentImg':'file:///p2.png','messageDescription':'Grandma picks Omar up'}}}},"
                + "'MessageId':{'Teacher':{'Sara':{'b':'20260102090000_Pickup'}}}}");
        loggedIn("teacher1", "Sara", "KG1", "teacher", "0");
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        idle();
        ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.notification).getActionView().performClick();
        idleFor(500);
        row(notifications(controller.get()), "Pickup").findViewById(R.id.notificationCardFrameLayout).performClick();
        idleFor(500);
        // recreate rebuilds the activity while the details screen is on top. Going back must show
        // the list with one Pickup row, not an empty or doubled list.
        controller.recreate();
        idleFor(500);
        controller.get().onBackPressed();
        idleFor(500);
        assertEquals("Pickup", titles(notifications(controller.get())));
    }

    // J32, as a teacher
    @Test
    public void teacherSeesParentsMessagesAndOpensOne() throws Exception {
        // The records carry no title field, yet the titles checked are "Absence" and "Pickup", the
        // part of each id after the underscore.
        database("{'Message':{'Teacher':{'Sara':{"
                + "'20260101090000_Absence':{'parentName':'laila','parentImg':'file:///p1.png','messageDescription':'Yara stays home today'},"
                + "'20260102090000_Pickup':{'parentName':'Ahmed','parentImg':'file:///p2.png','messageDescription':'Grandma picks Omar up'}}}},"
                + "'MessageId':{'Teacher':{'Sara':{'a':'20260101090000_Absence','b':'20260102090000_Pickup'}}}}");
        Main2Activity main = start("teacher1", "Sara", "teacher");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.notification).getActionView().performClick();
        idleFor(500);
        RecyclerView rows = notifications(main);
        assertEquals("Absence Pickup", titles(rows));
        // Teacher rows never show the action-required area.
        assertFalse(row(rows, "Pickup").findViewById(R.id.actionRequired_LinearLayout).isShown());
        row(rows, "Pickup").findViewById(R.id.notificationCardFrameLayout).performClick();
        idleFor(500);
        assertTrue(shown(main) instanceof NotificationDetailsFragment);
        View details = shown(main).getView();
        // The details screen shows parentName as sender, the title, and the messageDescription as
        // body.
        assertEquals("Ahmed", ((TextView) details.findViewById(R.id.notificationDetailsSender_TextView)).getText().toString());
        assertEquals("Pickup", ((TextView) details.findViewById(R.id.notificationDetailsTitle_TextView)).getText().toString());
        assertEquals("Grandma picks Omar up", ((TextView) details.findViewById(R.id.notificationDetailsDesc_TextView)).getText().toString());
    }

    // J33
    @Test
    public void infoOpensFromBothMenus() throws Exception {
        Main2Activity main = start("teacher1", "Sara", "teacher");
        openMenu(main, "Info");
        assertTrue(shown(main) instanceof InfoFragment);
        // Prefs are cleared so the second login as a bus teacher starts with no keys left over
        // from the teacher session.
        prefs().edit().clear().commit();
        loggedIn("bus1", "Rami", "KG1", "busTeacher", "12");
        main = startMain();
        openMenu(main, "Info");
        assertTrue(shown(main) instanceof InfoFragment);
    }
}
