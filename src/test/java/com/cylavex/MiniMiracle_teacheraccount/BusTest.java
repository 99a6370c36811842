/*
 * Drives the bus screens end to end. Each test seeds the database from BUSES, stores a login as a
 * bus teacher or an admin, and starts the main screen. It then taps, edits and picks buses,
 * checking the fields and child cards shown, the values written back, and the maps started for
 * tracking or for one child. The helpers at the end lay out the children list to read its cards,
 * launch the next started activity from its intent, and collect a map's markers.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.BusFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusTest extends AppTest {

    /** Bus 12 (children a, b; b's location in whole numbers) and bus 7 (child c). */
    static final String BUSES = "{'BusNumberList':{'bus12':'12','bus7':'7'},"
            + "'BusData':{'12':{'busNumber':'12','busDriver':'Hamza','busTeacher':'Yusuf','busStartTimeM':'6:45',"
            + "'busStartTimeN':'13:15','busChildrenIDs':'a_b'},'7':{'busNumber':'7','busDriver':'Omar','busChildrenIDs':'c'}},"
            + "'BusChildren':{'12':{'a':{'name':'Ann','child_image':'a.jpg','address':'1 A St','Loc':{'lat':24.5,'long':46.5}},"
            + "'b':{'name':'Ben','child_image':'b.jpg','address':'2 B St','Loc':{'lat':25,'long':47}}},"
            + "'7':{'c':{'name':'Cal','child_image':'c.jpg','address':'3 C St','Loc':{'lat':26.5,'long':48.5}}}}";

    @Test
    public void busTeacherLandsOnBusRecordAndChildren() throws Exception {
        // BUSES ends without its closing brace, so each test appends nodes such as this BusTracker
        // entry and then the final "}". The morning flag here is expected to show the morning
        // start time and hide the noon one.
        database(BUSES + ",'BusTracker':{'bus1':{'data':{'isTracking':'false','morning':'true'}}}}");
        loggedIn("bus1", "Yusuf", "KG2", "busTeacher", "12");
        Main2Activity main = startMain();

        assertTrue(shown(main) instanceof BusFragment);
        assertEquals("Hamza", text(main, R.id.driverName_TextView));
        assertEquals("Yusuf", text(main, R.id.busTeacher_TextView));
        assertEquals("6:45", text(main, R.id.driverTakeOffM_TextView));
        assertEquals(View.VISIBLE, main.findViewById(R.id.startM_linearLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.startN_linearLayout).getVisibility());
        // A null key listener means the field can't be typed into. The save button is also
        // expected to be hidden for a bus teacher.
        assertNull(((EditText) main.findViewById(R.id.driverName_TextView)).getKeyListener());
        assertEquals(View.GONE, main.findViewById(R.id.saveData_FAB).getVisibility());
        assertEquals("[Ann, Ben]", cardNames(main).toString());
    }

    @Test
    public void startTrackingOpensMapWithMarkerForEachChild() throws Exception {
        database(BUSES + "}");
        loggedIn("bus1", "Yusuf", "KG2", "busTeacher", "12");
        Main2Activity main = startMain();

        main.findViewById(R.id.startTracking_FAB).performClick();
        idle();
        // isTracking is stored as the string "true", not as a boolean.
        assertEquals("true", read("BusTracker/bus1/data/isTracking"));
        List<Marker> markers = markers(startNext(main, MapsActivity.class));
        // The test expects one marker for each of a and b, in the order their IDs appear in
        // busChildrenIDs.
        assertEquals(2, markers.size());
        assertEquals("Ann", markers.get(0).getTitle());
        assertEquals(24.5, markers.get(0).getPosition().latitude, 0);
        assertEquals("Ben", markers.get(1).getTitle());
        // Ben's whole-number location checks that the map reads integer coordinates as well as
        // decimal ones.
        assertEquals(47, markers.get(1).getPosition().longitude, 0);
    }

    @Test
    public void tapOnChildCardOpensMapOfThatChild() throws Exception {
        database(BUSES + "}");
        loggedIn("bus1", "Yusuf", "KG2", "busTeacher", "12");
        Main2Activity main = startMain();

        // Card 1 is Ben, the second child of bus 12.
        cards(main).get(1).findViewById(R.id.eventChild_cardView).performClick();
        List<Marker> markers = markers(startNext(main, ChildMapsActivity.class));
        assertEquals(1, markers.size());
        assertEquals("Ben", markers.get(0).getTitle());
        // The child's address becomes the marker's snippet and the name becomes its title.
        assertEquals("2 B St", markers.get(0).getSnippet());
        assertEquals(25, markers.get(0).getPosition().latitude, 0);
        assertEquals(47, markers.get(0).getPosition().longitude, 0);
    }

    @Test
    public void adminEditsAndSavesBusThenOkStartsTracking() throws Exception {
        database(BUSES + "}");
        loggedIn("admin1", "Mona", "KG1", "admin", "12");
        Main2Activity main = startMain();
        openMenu(main, "Bus");
        idle();

        assertEquals("Hamza", text(main, R.id.driverName_TextView));
        EditText driver = main.findViewById(R.id.driverName_TextView);
        // The field is focused before the edit, as it would be after a tap.
        shadowOf(main).setCurrentFocus(driver);
        driver.setText("Hassan");
        ((EditText) main.findViewById(R.id.driverTakeOffM_TextView)).setText("7:00");
        main.findViewById(R.id.saveData_FAB).performClick();
        idle();
        assertEquals("Hassan", read("BusData/12/busDriver"));
        assertEquals("7:00", read("BusData/12/busStartTimeM"));
        // The child IDs are not among the edited fields and are expected to stay a_b after the
        // save.
        assertEquals("a_b", read("BusData/12/busChildrenIDs"));
        // The save's writes do not load the children again on top of the cards shown.
        assertEquals("[Ann, Ben]", cardNames(main).toString());

        // Pressing the positive button of the bus list dialog is expected to set today's
        // attendance flag canEditable to "false" and start tracking with a map.
        main.findViewById(R.id.busList_FAB).performClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("false", read("B_Attendance/" + today() + "/12/c/canEditable"));
        assertEquals("true", read("BusTracker/admin1/data/isTracking"));
        startNext(main, MapsActivity.class);
    }

    @Test
    public void adminPicksAnotherBusSeesItsChildrenSavesAndTracksIt() throws Exception {
        database(BUSES + "}");
        loggedIn("admin1", "Mona", "KG1", "admin", "12");
        Main2Activity main = startMain();
        openMenu(main, "Bus");
        idle();

        main.findViewById(R.id.busList_FAB).performClick();
        idle();
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Position 1 is the second bus in the list, which is bus 7.
        list.getListView().performItemClick(null, 1, 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        // A progress dialog covers the load of the picked bus until idle lets the reads finish.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        idle();
        assertFalse(loading.isShowing());
        assertEquals("Omar", text(main, R.id.driverName_TextView));
        assertEquals("[Cal]", cardNames(main).toString());

        EditText driver = main.findViewById(R.id.driverName_TextView);
        shadowOf(main).setCurrentFocus(driver);
        driver.setText("Omar Said");
        main.findViewById(R.id.saveData_FAB).performClick();
        idle();
        assertEquals("Omar Said", read("BusData/7/busDriver"));
        // Only the bus being shown is written, so bus 12 keeps its driver.
        assertEquals("Hamza", read("BusData/12/busDriver"));
        assertEquals("[Cal]", cardNames(main).toString());

        main.findViewById(R.id.busList_FAB).performClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("false", read("B_Attendance/" + today() + "/7/c/canEditable"));
        // Tracking now follows the picked bus 7, so its single child gives the only marker.
        List<Marker> markers = markers(startNext(main, MapsActivity.class));
        assertEquals(1, markers.size());
        assertEquals("Cal", markers.get(0).getTitle());
    }

    @Test
    public void busTeacherOfABusWithoutChildrenSeesItsRecordAndNoChildren() throws Exception {
        // Removing bus 7's busChildrenIDs leaves a bus with no child list at all.
        database(BUSES.replace(",'busChildrenIDs':'c'", "") + "}");
        loggedIn("bus1", "Omar", "KG2", "busTeacher", "7");
        Main2Activity main = startMain();

        assertEquals("Omar", text(main, R.id.driverName_TextView));
        assertEquals("[]", cardNames(main).toString());
    }

    @Test
    public void childWithoutPhotoKeepsOthersInPlaceAndABusWithoutChildrenShowsNone() throws Exception {
        // Ann loses her photo, and bus 7 loses its child list.
        database(BUSES.replace(",'busChildrenIDs':'c'", "").replace("'child_image':'a.jpg',", "") + "}");
        loggedIn("admin1", "Mona", "KG1", "admin", "12");
        Main2Activity main = startMain();
        openMenu(main, "Bus");
        idle();
        // Ann, without a photo, is still the first card, with Ben after her.
        assertEquals("[Ann, Ben]", cardNames(main).toString());

        main.findViewById(R.id.busList_FAB).performClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("Omar", text(main, R.id.driverName_TextView));
        assertEquals("[]", cardNames(main).toString());
        // The loading dialog is expected to close even when the picked bus has no children.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void busScreenOpenedAgainStartsTrackingWithOneMap() throws Exception {
        database(BUSES + "}");
        loggedIn("bus1", "Yusuf", "KG2", "busTeacher", "12");
        Main2Activity main = startMain();
        openMenu(main, "Profile");
        // Going to Profile and coming back builds the bus screen a second time.
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof BusFragment);

        main.findViewById(R.id.startTracking_FAB).performClick();
        idle();
        int maps = 0;
        // Drains every started intent and counts those for MapsActivity. One press must start
        // exactly one map.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MapsActivity.class.getName())) maps++;
        }
        assertEquals(1, maps);
    }

    @Test
    public void busScreenWithoutNetworkClosesItsDialog() throws Exception {
        database(BUSES + "}");
        loggedIn("admin1", "Mona", "KG1", "admin", "12");
        // With no active network, the screens open while the device reports itself offline.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Main2Activity main = startMain();
        // Dialogs already shown by the home screen are set aside, so the search finds only those
        // the bus screen opens.
        List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
        openMenu(main, "Bus");
        // the bus screen's dialog comes before the one of the home screen the menu puts behind it
        Dialog wifi = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (wifi == null && !before.contains(d) && !withText(d.getWindow().getDecorView(), "WiFi connection error").isEmpty()) wifi = d;
        }
        // Thread.sleep lets real wall-clock time pass before idle runs the queued work.
        Thread.sleep(2500);
        idle();
        // wifi is null if no such dialog appeared, and the test then fails here.
        assertFalse(wifi.isShowing());
    }

    /**
     * Overloads AppTest.text to take an activity as the root instead of a view.
     */
    static String text(Main2Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static List<View> cards(Main2Activity main) {
        RecyclerView rv = main.findViewById(R.id.childrenInBus_RV);
        // The list only creates its child views during layout, so it is measured and laid out
        // here. The 5000-pixel height leaves room for every card.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        List<View> cards = new ArrayList<>();
        // Only cards that exist as child views are returned, in screen order.
        for (int i = 0; i < rv.getChildCount(); i++) cards.add(rv.getChildAt(i));
        return cards;
    }

    static List<String> cardNames(Main2Activity main) {
        List<String> names = new ArrayList<>();
        for (View card : cards(main)) names.add(((TextView) card.findViewById(R.id.eventChildName_TxtView)).getText().toString());
        return names;
    }

    /** Starts the activity of this class that main started last, as the system would. */
    static <T extends FragmentActivity> T startNext(Main2Activity main, Class<T> type) {
        Intent next;
        // Intents started before the wanted one are taken off the queue and dropped.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName())));
        assertTrue("no " + type.getSimpleName() + " started", next != null);
        // The activity is built from the started intent, so it receives the extras the app put in.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    static List<Marker> markers(FragmentActivity activity) {
        final List<Marker> markers = new ArrayList<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                markers.addAll(map.getMarkers());
            }
        });
        // The list is filled inside the map callback and returned as it stands once getMapAsync
        // returns.
        return markers;
    }
}
