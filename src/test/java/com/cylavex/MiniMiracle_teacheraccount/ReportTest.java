/*
 * Exercises the Report screen end to end. Each test seeds a database tree, logs in as a teacher
 * and opens the Report menu through openReport. It then drives the view pager pages, the date
 * dialog and the child card list, and checks what lands under N_Report/<date>/KG1/<page>/<child>
 * and what the views show. openReport stores the started activity in main, and the view helpers
 * read it, so it must run before any of them. A page's c/canEditable reads "true" while it can be
 * edited and "false" once upload has confirmed it.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.Gallery.GalleryFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.ReportFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that the pages below the class and child cards show all their rows. */
@Config(qualifiers = "h2000dp")
public class ReportTest extends AppTest {

    /**
     * Class KG1 with children c1 and c2, joined by underscores, each with a name and image. Extra
     * database text is appended after it, so any db argument that adds keys starts with a comma.
     */
    static final String CLASS = "'Classes':{'KG1':'c1_c2'},'KG1':{'c1':{'name':'Omar','child_image':'x'},'c2':{'name':'Yara','child_image':'y'}}";

    /**
     * Set by openReport; screen, pager and every helper built on them depend on it.
     */
    Main2Activity main;

    /**
     * Reads whichever fragment is shown now, so after a date change puts up a new Report screen,
     * later lookups follow the new one.
     */
    View screen() { return shown(main).getView(); }

    /**
     * Teacher classes default to "KG1_KG2", though CLASS defines only KG1.
     */
    void openReport(String db) throws Exception { openReport(CLASS + db, "KG1_KG2"); }

    void openReport(String db, String classes) throws Exception {
        // The fragments are wrapped in braces to form the whole tree; openReport("") seeds "{" +
        // CLASS + "}".
        database("{" + db + "}");
        loggedIn("t1", "Sara", classes, "teacher", "0");
        main = startMain();
        openMenu(main, "Report");
        // Gives the screen time to load the children and create the default rows that the first
        // assertions read.
        idleFor(1000);
    }

    /**
     * Month is zero-based as in DatePicker.updateDate: pickDate(2020, 0, 5) shows "5-1-2020" and
     * stores "2020_0_5".
     */
    void pickDate(int y, int m, int d) {
        screen().findViewById(R.id.reportCalendarBtn).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_Picker)).updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1000);
    }

    View pager() { return screen().findViewById(R.id.viewpager); }

    /**
     * Always reads under today's date and class KG1; report("1/c1/R_morning") reads
     * N_Report/<today>/KG1/1/c1/R_morning.
     */
    String report(String path) { return (String) read("N_Report/" + today() + "/KG1/" + path); }

    /**
     * Returns the drawable resource the icon was created from, which tells a chosen option,
     * showing its own drawable, from the others.
     */
    int icon(int id) { return shadowOf(((ImageView) pager().findViewById(id)).getDrawable()).getCreatedFromResId(); }

    /** How the icon's bitmap was made, each blur included. */
    String blur(int id) { return shadowOf(((BitmapDrawable) ((ImageView) pager().findViewById(id)).getDrawable()).getBitmap()).getDescription(); }

    String text(int id) { return ((TextView) pager().findViewById(id)).getText().toString(); }

    /**
     * Checks the confirmation text before accepting, so a test fails here if a different dialog
     * opened.
     */
    void upload(int button) {
        pager().findViewById(button).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to upload this child report", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1000);
    }

    @Test
    public void pageOneWritesTapsAndCountersUntilUploaded() throws Exception {
        openReport("");
        // A fresh report starts every counter at "0" and the page editable.
        assertEquals("0", report("1/c1/R_morning"));
        assertEquals("true", report("1/c1/c/canEditable"));

        // Options write codes: morning normal gives "2" and full milk "3"; elsewhere happy gives
        // "1" and sad "3".
        pager().findViewById(R.id.report_morningNormal).performClick();
        pager().findViewById(R.id.report_fullMilk).performClick();
        idle();
        assertEquals("2", report("1/c1/R_morning"));
        assertEquals("3", report("1/c1/R_milk"));
        assertEquals(R.drawable.ic_confused, icon(R.id.report_morningNormal));
        assertNotEquals(R.drawable.ic_happy, icon(R.id.report_morningHappy));
        assertNotEquals(R.drawable.ic_sad, icon(R.id.report_morningSad));
        assertEquals(R.drawable.ic_full_milk, icon(R.id.report_fullMilk));
        // Records how the happy icon's bitmap was made, then taps an unrelated row; the
        // description must not change, so a tap does not blur untouched icons again.
        String blurred = blur(R.id.report_morningHappy);
        pager().findViewById(R.id.report_emptyWater).performClick();
        idle();
        assertEquals(blurred, blur(R.id.report_morningHappy));

        // Tap adds one and long press takes one off; two long presses from 1 end at "0", not "-1",
        // so the count stops at zero.
        pager().findViewById(R.id.report_hygienePoop).performClick();
        idle();
        assertEquals("x1", text(R.id.timesPoop_TextView));
        assertEquals("1", report("1/c1/R_poop"));
        pager().findViewById(R.id.report_hygienePoop).performLongClick();
        pager().findViewById(R.id.report_hygienePoop).performLongClick();
        idle();
        assertEquals("x0", text(R.id.timesPoop_TextView));
        assertEquals("0", report("1/c1/R_poop"));

        // After upload the page is locked, so the happy tap leaves R_morning at "2".
        upload(R.id.reportLay1_Btn);
        assertEquals("false", report("1/c1/c/canEditable"));
        pager().findViewById(R.id.report_morningHappy).performClick();
        idle();
        assertEquals("2", report("1/c1/R_morning"));
    }

    /**
     * Finds the first view carrying the label, goes up to its row and takes that row's checkbox;
     * labels are assumed to appear once in the pager.
     */
    CheckBox box(String label) {
        return ((View) withText(pager(), label).get(0).getParent()).findViewById(R.id.reportCheckBoxL2);
    }

    @Test
    public void pageTwoTicksTheChecklistUntilUploaded() throws Exception {
        openReport("");
        assertEquals("0", report("2/c1/Quraan"));
        assertFalse(box("Puzzle").isChecked());

        // Each tap flips the stored value between "1" and "0".
        box("Quraan").performClick();
        idle();
        assertEquals("1", report("2/c1/Quraan"));
        assertTrue(box("Quraan").isChecked());
        box("Quraan").performClick();
        idle();
        assertEquals("0", report("2/c1/Quraan"));

        upload(R.id.reportLay2_Btn);
        assertEquals("false", report("2/c1/c/canEditable"));
        // Once page two is uploaded its boxes stop being clickable and a forced click writes
        // nothing.
        assertFalse(box("Story").isClickable());
        box("Story").performClick();
        idle();
        assertEquals("0", report("2/c1/Story"));
    }

    EditText field(int id) { return pager().findViewById(id); }

    void pageFour() {
        ((ViewPager) pager()).setCurrentItem(2);
        idle();
    }

    @Test
    public void pageFourSavesTextsAndIntervalsOnUpload() throws Exception {
        openReport("");
        pageFour();
        field(R.id.english_EdtText).setText("Letters A-C");
        field(R.id.from1_EditTxt).setText("12:00");
        // The first extra interval row stays hidden until addNewInterval is pressed.
        assertEquals(View.GONE, pager().findViewById(R.id.napIntervals_RelativeLayout1).getVisibility());
        pager().findViewById(R.id.addNewInterval).performClick();
        assertEquals(View.VISIBLE, pager().findViewById(R.id.napIntervals_RelativeLayout1).getVisibility());
        field(R.id.to2_EditTxt).setText("13:30");
        field(R.id.review_EditTxt).setText("Calm day");

        // Page four texts are saved only by upload, and each untouched field is stored as "", as
        // arabic shows.
        upload(R.id.reportLay4_Btn);
        assertEquals("Letters A-C", report("4/c1/english"));
        assertEquals("12:00", report("4/c1/from1"));
        assertEquals("13:30", report("4/c1/to2"));
        assertEquals("Calm day", report("4/c1/comment"));
        assertEquals("", report("4/c1/arabic"));
        assertEquals("false", report("4/c1/c/canEditable"));
        // The upload button hides once the page is locked.
        assertEquals(View.GONE, pager().findViewById(R.id.reportLay4_Btn).getVisibility());
    }

    @Test
    public void lockedPageFourShowsItsTextReadOnly() throws Exception {
        // Seeds today's page four for c1 as already locked, with an english text and a from3 time.
        openReport(",'N_Report':{'" + today() + "':{'KG1':{'4':{'c1':{'english':'Letters','from3':'10:00','c':{'canEditable':'false'}}}}}}");
        pageFour();
        assertEquals("Letters", field(R.id.english_EdtText).getText().toString());
        // A stored from3 value is enough to show the second interval row.
        assertEquals(View.VISIBLE, pager().findViewById(R.id.napIntervals_RelativeLayout2).getVisibility());
        assertEquals(View.GONE, pager().findViewById(R.id.reportLay4_Btn).getVisibility());
        // A null key listener is what makes these EditTexts read-only.
        assertNull(field(R.id.english_EdtText).getKeyListener());
        assertNull(field(R.id.review_EditTxt).getKeyListener());
    }

    /**
     * A locked page-one report for c2 on 2020_0_5: morning "3" (sad) and pee "2", every other
     * counter "0".
     */
    static final String PAST = ",'N_Report':{'2020_0_5':{'KG1':{'1':{'c2':{'R_morning':'3','R_noon':'0','R_Afternoon':'0','R_BreakFast':'0','R_Snack':'0','R_Lunch':'0','R_Temp':'0','R_milk':'0','R_water':'0','R_poop':'0','R_pee':'2','R_poop1':'0','R_pee1':'0','R_poop2':'0','R_pee2':'0','c':{'canEditable':'false'}}}}}}";

    /**
     * Clicks the card at this adapter position; in CLASS position 1 is c2.
     */
    void pickChild(int position) {
        RecyclerView children = screen().findViewById(R.id.reportClassChildren_RV);
        children.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(1000);
    }

    @Test
    public void otherDateShowsItsReportOrSaysThereIsNone() throws Exception {
        openReport(PAST);
        pickDate(2020, 0, 5);
        assertEquals("5-1-2020", ((TextView) screen().findViewById(R.id.dayDateTextView)).getText().toString());
        // The pref named by R.string.dateApp holds the zero-based date key.
        assertEquals("2020_0_5", prefs().getString(str(R.string.dateApp), ""));
        pickChild(1);
        assertEquals("x2", text(R.id.timesPee_TextView));
        assertEquals(R.drawable.ic_sad, icon(R.id.report_morningSad));
        assertNotEquals(R.drawable.ic_happy, icon(R.id.report_morningHappy));
        // Viewing a past date creates no rows for another child there.
        assertNull(read("N_Report/2020_0_5/KG1/1/c1"));

        ShadowToast.reset();
        // A date with no data shows a toast and writes nothing under it.
        pickDate(2020, 0, 6);
        assertEquals("there is no created report data", ShadowToast.getTextOfLatestToast());
        assertNull(read("N_Report/2020_0_6"));
    }

    /**
     * A locked page-one report for c1 with morning "2".
     */
    static final String FILLED = "'c1':{'R_morning':'2','R_noon':'0','R_Afternoon':'0','R_BreakFast':'0','R_Snack':'0','R_Lunch':'0','R_Temp':'0','R_milk':'0','R_water':'0','R_poop':'0','R_pee':'0','R_poop1':'0','R_pee1':'0','R_poop2':'0','R_pee2':'0','c':{'canEditable':'false'}}";

    @Test
    public void anotherChildsNewReportLeavesTheFilledOnesAlone() throws Exception {
        openReport(",'N_Report':{'" + today() + "':{'KG1':{'1':{" + FILLED + "},'2':{'c1':{'Quraan':'1','c':{'canEditable':'false'}}}}}}");
        // Choosing c2 creates its default rows on pages one and two while c1's values and locks
        // stay as seeded.
        pickChild(1);
        assertEquals("0", report("1/c2/R_morning"));
        assertEquals("0", report("2/c2/Quraan"));
        assertEquals("2", report("1/c1/R_morning"));
        assertEquals("false", report("1/c1/c/canEditable"));
        assertEquals("1", report("2/c1/Quraan"));
        assertEquals("false", report("2/c1/c/canEditable"));
    }

    @Test
    public void aNewReportScreenShowsItsPages() throws Exception {
        // One child only: PAST.substring(1) drops the leading comma and c2 is renamed to c1, so
        // the past report belongs to the listed child.
        openReport("'Classes':{'KG1':'c1'},'KG1':{'c1':{'name':'Omar','child_image':'x'}}," + PAST.substring(1).replace("c2", "c1"), "KG1");
        upload(R.id.reportLay1_Btn);
        assertNotNull(pager().findViewById(R.id.report_morningHappy));
        pickDate(2020, 0, 5);
        assertEquals("x2", text(R.id.timesPee_TextView));
    }

    @Test
    public void pagesOfAReplacedScreenIgnoreLaterWrites() throws Exception {
        openReport("");
        Calendar c = Calendar.getInstance();
        // Picking today twice replaces the Report screen twice before any tap.
        pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        pager().findViewById(R.id.report_morningHappy).performClick();
        box("Story").performClick();
        upload(R.id.reportLay2_Btn);
        // Taps and the upload on the latest screen each land once: morning "1", Story "1", and
        // only page two is locked.
        assertEquals("1", report("1/c1/R_morning"));
        assertEquals("1", report("2/c1/Story"));
        assertEquals("false", report("2/c1/c/canEditable"));
    }

    @Test
    public void scrollingTheChildCardsKeepsThePickedChildsReport() throws Exception {
        openReport("'Classes':{'KG1':'c1_c2_c3_c4_c5_c6'},'KG1':{'c1':{'name':'A','child_image':'x'},'c2':{'name':'B','child_image':'x'},'c3':{'name':'C','child_image':'x'},"
                + "'c4':{'name':'Omar','child_image':'x'},'c5':{'name':'E','child_image':'x'},'c6':{'name':'F','child_image':'x'}}", "KG1");
        // Picks c4 at position 3, then scrolls so cards are recycled; the later tap must still
        // write under c4, not under c1.
        pickChild(3);
        ((RecyclerView) screen().findViewById(R.id.reportClassChildren_RV)).scrollToPosition(5);
        idleFor(1000);
        pager().findViewById(R.id.report_AfternoonSad).performClick();
        idle();
        assertEquals("3", report("1/c4/R_Afternoon"));
        assertEquals("0", report("1/c1/R_Afternoon"));
    }

    @Test
    public void pageFourOfTheNextChildHoldsNoTextOfThePreviousOne() throws Exception {
        openReport("");
        pageFour();
        field(R.id.english_EdtText).setText("Letters A-C");
        upload(R.id.reportLay4_Btn);
        pickChild(1);
        pageFour();
        // After switching child, page four shows no text from c1, and uploading stores "" for c2
        // while c1 keeps "Letters A-C".
        assertEquals("", field(R.id.english_EdtText).getText().toString());
        upload(R.id.reportLay4_Btn);
        assertEquals("", report("4/c2/english"));
        assertEquals("Letters A-C", report("4/c1/english"));
    }

    @Test
    public void aChangeUnderClassesListsEachChildOnce() throws Exception {
        openReport("");
        // Adds class KG2 under Classes; the card count must stay 2, so this change does not add
        // the same children again.
        write("Classes/KG2", "c9");
        idleFor(1000);
        assertEquals(2, ((RecyclerView) screen().findViewById(R.id.reportClassChildren_RV)).getAdapter().getItemCount());
    }

    @Test
    public void pageFourLeftBehindIgnoresLaterChanges() throws Exception {
        // A locked page four for c1 on 2020_0_5.
        openReport(",'N_Report':{'2020_0_5':{'KG1':{'4':{'c1':{'english':'Letters','c':{'canEditable':'false'}}}}}}");
        pickDate(2020, 0, 5);
        pageFour();
        pickChild(1);
        pageFour();
        ((ViewPager) pager()).setCurrentItem(0);
        idle();
        ShadowToast.reset();
        // Page four has been left for page one; writing a lock for c2 there must raise no toast.
        write("N_Report/2020_0_5/KG1/4/c2/c/canEditable", "false");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void childCardsKeepEachChildsNameAtItsPlace() throws Exception {
        // c1 has no name, yet the card at position 1 must still show Yara; renaming c2 keeps two
        // cards.
        openReport("'Classes':{'KG1':'c1_c2'},'KG1':{'c1':{'child_image':'x'},'c2':{'name':'Yara','child_image':'y'}}", "KG1");
        RecyclerView children = screen().findViewById(R.id.reportClassChildren_RV);
        assertEquals(2, children.getAdapter().getItemCount());
        assertEquals("Yara", text(children.findViewHolderForAdapterPosition(1).itemView, R.id.reportChildNameRV_TextView));
        write("KG1/c2/name", "Yasmin");
        assertEquals(2, children.getAdapter().getItemCount());
    }

    @Test
    public void aRecycledChildCardIsNotHighlighted() throws Exception {
        // Builds eight children c0..c7, named A0..A7, and their underscore-joined id list.
        StringBuilder ids = new StringBuilder("c0"), kids = new StringBuilder("'c0':{'name':'A0','child_image':'x'}");
        for (int i = 1; i < 8; i++) {
            ids.append("_c").append(i);
            kids.append(",'c").append(i).append("':{'name':'A").append(i).append("','child_image':'x'}");
        }
        openReport("'Classes':{'KG1':'" + ids + "'},'KG1':{" + kids + "}", "KG1");
        // Choosing c0 highlights its card; scrolling eight times by 50 px recycles card views.
        pickChild(0);
        RecyclerView children = screen().findViewById(R.id.reportClassChildren_RV);
        for (int i = 0; i < 8; i++) children.scrollBy(50, 0);
        idle();
        for (int p = 1; p < 8; p++) {
            RecyclerView.ViewHolder holder = children.findViewHolderForAdapterPosition(p);
            // Positions off screen have no holder; any shown card other than c0 must not keep the
            // cyan highlight.
            if (holder != null) assertNotEquals(Color.CYAN, ((CardView) holder.itemView).getCardBackgroundColor().getDefaultColor());
        }
    }

    @Test
    public void connectionDialogOfAReportScreenLeftWithinTwoSecondsClosesWithoutACrash() throws Exception {
        openReport("");
        // No active network, so the new Report screen shows its connection dialog.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A one-slot array lets the anonymous handler record a crash from another thread.
        final Throwable[] crash = new Throwable[1];
        // The previous handler is kept and restored in finally so later tests run with it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) { crash[0] = e; }
        });
        try {
            // A new Report screen, as a date change makes, and another screen before two seconds pass.
            main.getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, new ReportFragment()).commit();
            main.getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, new GalleryFragment()).commit();
            idle();
            Dialog error = null;
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (withText(d.getWindow().getDecorView(), "WiFi connection error").size() > 0) error = d;
            // Sleeps past the two-second close delay so the dialog's timed dismissal has run.
            Thread.sleep(2500);
            idle();
            assertFalse(error.isShowing());
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
