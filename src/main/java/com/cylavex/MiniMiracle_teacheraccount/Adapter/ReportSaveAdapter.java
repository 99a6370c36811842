/*
 * Binds the icons of one child's daily report layout so that a tap stores a coded choice for that
 * child, on the report date, in the Firebase Realtime Database. The constructor reads the report
 * date from shared preferences and, only for layout "1", runs init1. That method looks up the
 * views and, only when the report is editable, attaches listeners and starts a one-time read of
 * the stored hygiene counters. Those counters are shared by the read callback, the tap handler
 * (which increments) and the long-press handler (which decrements). The floating button asks for
 * confirmation, then writes a flag turning editing off and swaps in the report list fragment.
 */
package com.cylavex.MiniMiracle_teacheraccount.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.ReportFragment;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves as the click and long-click listener for every icon inside the view it was
 * given, so both handlers branch on the id of the view that fired.
 */
public class ReportSaveAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Each row of three icons is one report field. A tap stores "1", "2" or "3" by the icon's
     * position in the row: happy, normal, sad; empty, half, full; some, all, more; low, normal,
     * high.
     */
    private ImageView morningHappy_imgView, morningNormal_imgView, morningSad_imgView;
    private ImageView noonHappy_imgView, noonNormal_imgView, noonSad_imgView;
    private ImageView afternoonHappy_imgView, afternoonNormal_imgView, afternoonSad_imgView;
    private ImageView emptyMilk_imgView, halfEmptyMilk_imgView, fullMilk_imgView;
    private ImageView emptyWater_imgView, halfEmptyWater_imgView, fullWater_imgView;
    /**
     * Three hygiene slots, unsuffixed, 1 and 2, each with a poop and a pee icon. A tap raises the
     * slot's count and a long press lowers it.
     */
    private ImageView pee_imgView, poop_imgView, pee_imgView1, poop_imgView1, pee_imgView2, poop_imgView2;
    private ImageView someBreakFast_ImageView, allBreakFast_ImageView, moreBreakfast_ImageView;
    private ImageView someSnack_ImageView, allLSnack_ImageView, moreSnack_ImageView;
    private ImageView someLunch_ImageView, allLunch_ImageView, moreLunch_ImageView;
    private ImageView lowTemp_ImageView, normalTemp_ImageView, highTemp_ImageView;

    /**
     * Shown as "x" followed by the count. In this class only onLongClick sets their text.
     */
    private TextView poopTextView, peeTextView;
    private TextView poopTextView1, peeTextView1;
    private TextView poopTextView2, peeTextView2;


    /**
     * Counts for the three hygiene slots. They start at 0 and stay 0 for any key the database read
     * does not return. The read callback, onClick and onLongClick all change them.
     */
    private int pooTimes, peeTimes;
    private int pooTimes1, peeTimes1;
    private int pooTimes2, peeTimes2;


    /**
     * Replaced wholesale by the read when it carries data.
     */
    private Map<String, String> mapA_Data = new HashMap<>();
    /**
     * Both lists are built from the same unmodified map, so index i of one pairs with index i of
     * the other when the counters are matched by key.
     */
    private ArrayList<String> childListValues, childListKeys;


    /**
     * Report date key read from preferences. It is a path segment in every write and is compared
     * with today's date before a tap may write.
     */
    private String date;
    Context context;
    Activity activity;
    /**
     * canEditable enables the listeners only when it equals "true". layout picks whether init1
     * runs and is a path segment in the read, the long-press writes and the upload flag.
     */
    private String morningSt, noonSt, afternoonSt, milkSt, waterSt, poopSt, peeSt, poopSt1, peeSt1, poopSt2, peeSt2, className, childId, canEditable, layout;
    /**
     * Root of the inflated report layout. Every view lookup goes through it; the onClick parameter
     * with the same name shadows it inside that method.
     */
    private View v;
    private FloatingActionButton upload_FAB;

    SharedPreferences sharedPreferences;

    DatabaseReference mDatabase;

    /**
     * Keeps every argument as given, then opens preferences and the database root. layout must be
     * non-null, because equals is called on it. For any value other than "1", no views are looked
     * up and no listener is set.
     */
    public ReportSaveAdapter(Context context, Activity activity, String morningSt, String noonSt, String afternoonSt, String milkSt, String waterSt, String poopSt, String peeSt, String poopSt1, String peeSt1, String poopSt2, String peeSt2, String className, String childId, String canEditable, View v, String layout) {
        this.context = context;
        this.activity = activity;
        this.morningSt = morningSt;
        this.noonSt = noonSt;
        this.afternoonSt = afternoonSt;
        this.milkSt = milkSt;
        this.waterSt = waterSt;
        this.poopSt = poopSt;
        this.peeSt = peeSt;
        this.poopSt1 = poopSt1;
        this.peeSt1 = peeSt1;
        this.poopSt2 = poopSt2;
        this.peeSt2 = peeSt2;
        this.className = className;
        this.childId = childId;
        this.canEditable = canEditable;
        this.v = v;
        this.layout = layout;
        // Private-mode preferences file that holds the chosen report date.
        sharedPreferences = activity.getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);

        // The date is read once, so a preference changed later is not seen by this instance. The
        // key comes from a string resource.
        date = sharedPreferences.getString(context.getResources().getString(R.string.dateApp), "");

        // Root reference. Every read and write below builds its path from here with child calls.
        mDatabase = FirebaseDatabase.getInstance().getReference();

        if (layout.equals("1"))
            init1();
    }

    /**
     * Looks up every icon, counter text and the button under v. The rest runs only in editable
     * mode, so in read-only mode the icons stay inert and the button keeps the visibility the
     * layout gives it.
     */
    void init1() {
        morningHappy_imgView = (ImageView) v.findViewById(R.id.report_morningHappy);
        morningNormal_imgView = (ImageView) v.findViewById(R.id.report_morningNormal);
        morningSad_imgView = (ImageView) v.findViewById(R.id.report_morningSad);

        noonHappy_imgView = (ImageView) v.findViewById(R.id.report_noonHappy);
        noonNormal_imgView = (ImageView) v.findViewById(R.id.report_noonNormal);
        noonSad_imgView = (ImageView) v.findViewById(R.id.report_noonSad);

        afternoonHappy_imgView = (ImageView) v.findViewById(R.id.report_AfternoonHappy);
        afternoonNormal_imgView = (ImageView) v.findViewById(R.id.report_AfternoonNormal);
        afternoonSad_imgView = (ImageView) v.findViewById(R.id.report_AfternoonSad);

        emptyMilk_imgView = (ImageView) v.findViewById(R.id.report_emptyMilk);
        halfEmptyMilk_imgView = (ImageView) v.findViewById(R.id.report_halfFullMilk);
        fullMilk_imgView = (ImageView) v.findViewById(R.id.report_fullMilk);


        emptyWater_imgView = (ImageView) v.findViewById(R.id.report_emptyWater);
        halfEmptyWater_imgView = (ImageView) v.findViewById(R.id.report_halfFullWater);
        fullWater_imgView = (ImageView) v.findViewById(R.id.report_fullWater);

        someBreakFast_ImageView = (ImageView) v.findViewById(R.id.someBreakFast_ImageView);
        allBreakFast_ImageView = (ImageView) v.findViewById(R.id.allBreakFast_ImageView);
        moreBreakfast_ImageView = (ImageView) v.findViewById(R.id.moreBreakfast_ImageView);

        someSnack_ImageView = (ImageView) v.findViewById(R.id.someSnack_ImageView);
        allLSnack_ImageView = (ImageView) v.findViewById(R.id.allLSnack_ImageView);
        moreSnack_ImageView = (ImageView) v.findViewById(R.id.moreSnack_ImageView);

        someLunch_ImageView = (ImageView) v.findViewById(R.id.someLunch_ImageView);
        allLunch_ImageView = (ImageView) v.findViewById(R.id.allLunch_ImageView);
        moreLunch_ImageView = (ImageView) v.findViewById(R.id.moreLunch_ImageView);

        lowTemp_ImageView = (ImageView) v.findViewById(R.id.lowTemp_ImageView);
        normalTemp_ImageView = (ImageView) v.findViewById(R.id.normalTemp_ImageView);
        highTemp_ImageView = (ImageView) v.findViewById(R.id.highTemp_ImageView);

        poop_imgView = (ImageView) v.findViewById(R.id.report_hygienePoop);
        pee_imgView = (ImageView) v.findViewById(R.id.report_hygieneWater);

        poop_imgView1 = (ImageView) v.findViewById(R.id.report_hygienePoop1);
        pee_imgView1 = (ImageView) v.findViewById(R.id.report_hygieneWater1);

        poop_imgView2 = (ImageView) v.findViewById(R.id.report_hygienePoop2);
        pee_imgView2 = (ImageView) v.findViewById(R.id.report_hygieneWater2);

        poopTextView = (TextView) v.findViewById(R.id.timesPoop_TextView);
        peeTextView = (TextView) v.findViewById(R.id.timesPee_TextView);

        poopTextView1 = (TextView) v.findViewById(R.id.timesPoop_TextView1);
        peeTextView1 = (TextView) v.findViewById(R.id.timesPee_TextView1);

        poopTextView2 = (TextView) v.findViewById(R.id.timesPoop_TextView2);
        peeTextView2 = (TextView) v.findViewById(R.id.timesPee_TextView2);

        // Upload button. Tapping it leads to uploadConfirmation, not a direct write.
        upload_FAB = (FloatingActionButton) v.findViewById(R.id.reportLay1_Btn);

        // A null from any findViewById, or a null canEditable, raises a NullPointerException here.
        // It is caught, so the listeners set before the failing line stay attached and the rest
        // are skipped.
        try {
            if (canEditable.equals("true")) {
                morningHappy_imgView.setOnClickListener(this);
                morningNormal_imgView.setOnClickListener(this);
                morningSad_imgView.setOnClickListener(this);

                noonHappy_imgView.setOnClickListener(this);
                noonNormal_imgView.setOnClickListener(this);
                noonSad_imgView.setOnClickListener(this);

                afternoonHappy_imgView.setOnClickListener(this);
                afternoonNormal_imgView.setOnClickListener(this);
                afternoonSad_imgView.setOnClickListener(this);

                emptyMilk_imgView.setOnClickListener(this);
                halfEmptyMilk_imgView.setOnClickListener(this);
                fullMilk_imgView.setOnClickListener(this);

                emptyWater_imgView.setOnClickListener(this);
                halfEmptyWater_imgView.setOnClickListener(this);
                fullWater_imgView.setOnClickListener(this);

                someBreakFast_ImageView.setOnClickListener(this);
                someLunch_ImageView.setOnClickListener(this);
                someSnack_ImageView.setOnClickListener(this);

                allBreakFast_ImageView.setOnClickListener(this);
                allLSnack_ImageView.setOnClickListener(this);
                allLunch_ImageView.setOnClickListener(this);

                moreBreakfast_ImageView.setOnClickListener(this);
                moreLunch_ImageView.setOnClickListener(this);
                moreSnack_ImageView.setOnClickListener(this);

                lowTemp_ImageView.setOnClickListener(this);
                normalTemp_ImageView.setOnClickListener(this);
                highTemp_ImageView.setOnClickListener(this);

                // Hygiene icons are the only ones that also get a long-click listener, since long
                // press is how a count is lowered.
                poop_imgView.setOnClickListener(this);
                poop_imgView.setOnLongClickListener(this);
                pee_imgView.setOnClickListener(this);
                pee_imgView.setOnLongClickListener(this);

                poop_imgView2.setOnClickListener(this);
                poop_imgView2.setOnLongClickListener(this);
                pee_imgView2.setOnClickListener(this);
                pee_imgView2.setOnLongClickListener(this);

                poop_imgView1.setOnClickListener(this);
                poop_imgView1.setOnLongClickListener(this);
                pee_imgView1.setOnClickListener(this);
                pee_imgView1.setOnLongClickListener(this);

                upload_FAB.setOnClickListener(this);
                // The button is made visible only in editable mode, alongside its listener.
                upload_FAB.setVisibility(View.VISIBLE);

                // Started after the listeners are attached. The read is asynchronous, so the
                // counters hold 0 until its callback runs.
                getPooPeeData();
            }
        } catch (NullPointerException n) {
            n.printStackTrace();
        }

    }

    /**
     * Reads this child's report node once. ReportLayoutOne builds a new adapter, which reads the
     * node again, on every later change, including this adapter's own writes.
     */
    private void getPooPeeData() {
        try {
            // Path: report root, date, class name, layout, child id. The report fields are the
            // keys directly under that child node.
            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(date)
                    .child(className)
                    .child(layout)
                    .child(childId)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        // Runs once with the node's current contents, then the listener is
                        // dropped, so later changes do not reach this instance.
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // A missing node gives a null value. The counters then keep their
                            // starting 0.
                            if (dataSnapshot.getValue() != null) {
                                // The node's children are treated as string keys mapping to string
                                // values, which matches how every write in this class stores its
                                // value with setValue of a String.
                                mapA_Data = (HashMap<String, String>) dataSnapshot.getValue();
                                // values() and keySet() of the same unmodified map iterate in the
                                // same order, so the two lists line up by index.
                                childListValues = new ArrayList<>(mapA_Data.values());
                                childListKeys = new ArrayList<>(mapA_Data.keySet());


                                // Each key is tested against all six counter keys. At most one
                                // test matches, and keys such as the mood or meal fields match
                                // none and are skipped.
                                for (int i = 0; i < childListKeys.size(); i++) {

                                    // A stored "3" under the first poop key becomes pooTimes 3, so
                                    // the next tap on that icon writes "4".
                                    if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_poop)))
                                        pooTimes = (Integer.valueOf(childListValues.get(i)));
                                    else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_pee)))
                                        peeTimes = (Integer.valueOf(childListValues.get(i)));

                                    // Slot 1 counters, matched by their own resource keys,
                                    // independently of the unsuffixed slot.
                                    if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_poop1)))
                                        pooTimes1 = (Integer.valueOf(childListValues.get(i)));
                                    else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_pee1)))
                                        peeTimes1 = (Integer.valueOf(childListValues.get(i)));

                                    // Slot 2 counters, handled the same way as the other two
                                    // slots.
                                    if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_poop2)))
                                        pooTimes2 = (Integer.valueOf(childListValues.get(i)));
                                    else if (childListKeys.get(i).equals(context.getResources().getString(R.string.R_pee2)))
                                        peeTimes2 = (Integer.valueOf(childListValues.get(i)));


                                }
                            }

                        }

                        // A failed or denied read is ignored, and the counters keep whatever
                        // values they hold.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        } catch (Exception e) {

            // Only exceptions raised while building the path or registering the listener land
            // here. Anything thrown inside the callback runs later, outside this try.
            e.printStackTrace();
        }
    }

    /**
     * Maps the tapped icon to a field key and a value, then overwrites that one child under
     * report, date, class name, "1", child id. The literal "1" agrees with layout, because these
     * listeners are attached only from init1, which runs only when layout is "1".
     */
    @Override
    public void onClick(View v) {
        // Today's date in the same underscore form as the stored date, computed on every tap.
        String day = getDateTime();

        // Taps write only when the report date is today. For any other date the tap is silently
        // ignored, including the upload button, which sits inside this check too.
        if (date.equals(day)) {
            // Each write replaces the previous choice for its field, so tapping happy and then sad
            // leaves "3" stored for that period.
            switch (v.getId()) {

                // Morning mood: happy stores "1", normal "2", sad "3".
                case R.id.report_morningHappy:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_morning))
                            .setValue("1");
                    break;
                case R.id.report_morningNormal:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_morning))
                            .setValue("2");
                    break;
                case R.id.report_morningSad:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_morning))
                            .setValue("3");
                    break;

                // Noon mood, with the same happy, normal, sad codes as the morning row.
                case R.id.report_noonHappy:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_noon))
                            .setValue("1");
                    break;
                case R.id.report_noonNormal:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_noon))
                            .setValue("2");
                    break;
                case R.id.report_noonSad:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_noon))
                            .setValue("3");
                    break;

                // Afternoon mood, with the same three codes.
                case R.id.report_AfternoonHappy:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_Afternoon))
                            .setValue("1");
                    break;
                case R.id.report_AfternoonNormal:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_Afternoon))
                            .setValue("2");
                    break;
                case R.id.report_AfternoonSad:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_Afternoon))
                            .setValue("3");
                    break;

                // Breakfast amount: some stores "1", all "2", more "3". Snack and lunch below use
                // the same order.
                case R.id.someBreakFast_ImageView:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_BreakFast))
                            .setValue("1");
                    break;
                case R.id.allBreakFast_ImageView:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_BreakFast))
                            .setValue("2");
                    break;
                case R.id.moreBreakfast_ImageView:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_BreakFast))
                            .setValue("3");
                    break;

                // Snack amount. The listener for the "all" icon is on allLSnack_ImageView, whose
                // id is allLSnack_ImageView.
                case R.id.someSnack_ImageView:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_Snack))
                            .setValue("1");
                    break;
                case R.id.allLSnack_ImageView:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_Snack))
                            .setValue("2");
                    break;
                case R.id.moreSnack_ImageView:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_Snack))
                            .setValue("3");
                    break;

                // Lunch amount, with the same some, all, more codes.
                case R.id.someLunch_ImageView:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_Lunch))
                            .setValue("1");
                    break;
                case R.id.allLunch_ImageView:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_Lunch))
                            .setValue("2");
                    break;
                case R.id.moreLunch_ImageView:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_Lunch))
                            .setValue("3");
                    break;

                // Temperature: low stores "1", normal "2", high "3".
                case R.id.lowTemp_ImageView:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_Temp))
                            .setValue("1");
                    break;
                case R.id.normalTemp_ImageView:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_Temp))
                            .setValue("2");
                    break;
                case R.id.highTemp_ImageView:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_Temp))
                            .setValue("3");
                    break;

                // Milk: empty stores "1", half full "2", full "3". Water below uses the same
                // codes.
                case R.id.report_emptyMilk:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_milk))
                            .setValue("1");

                    break;

                case R.id.report_halfFullMilk:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_milk))
                            .setValue("2");
                    break;

                case R.id.report_fullMilk:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_milk))
                            .setValue("3");
                    break;


                // Water level, stored under its own field key with the same codes as milk.
                case R.id.report_emptyWater:

                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_water))
                            .setValue("1");


                    break;

                case R.id.report_halfFullWater:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_water))
                            .setValue("2");
                    break;

                case R.id.report_fullWater:
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_water))
                            .setValue("3");
                    break;


                // The counter goes up in memory first and the new total is written. This method
                // does not update the count TextView. ReportLayoutOne then receives this write and
                // builds a new adapter, which reads the stored value.
                case R.id.report_hygienePoop:
                    // Example: with pooTimes at 2 from the read, a tap makes it 3 and writes "3".
                    pooTimes++;
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_poop))
                            .setValue(String.valueOf(pooTimes));
                    break;

                // The id named Water belongs to the pee icon, so this raises the pee count, not a
                // water level.
                case R.id.report_hygieneWater:
                    // Same pattern as poop: increment in memory, then write the total as a string.
                    // Slots 1 and 2 below differ only in their counter and key.
                    peeTimes++;
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_pee))
                            .setValue(String.valueOf(peeTimes));
                    break;

                case R.id.report_hygienePoop1:
                    pooTimes1++;
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_poop1))
                            .setValue(String.valueOf(pooTimes1));
                    break;

                case R.id.report_hygieneWater1:
                    peeTimes1++;
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_pee1))
                            .setValue(String.valueOf(peeTimes1));
                    break;

                case R.id.report_hygienePoop2:
                    pooTimes2++;
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_poop2))
                            .setValue(String.valueOf(pooTimes2));
                    break;

                case R.id.report_hygieneWater2:
                    peeTimes2++;
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(date)
                            .child(className)
                            .child("1")
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_pee2))
                            .setValue(String.valueOf(peeTimes2));
                    break;

                // The button does not write directly. It opens a confirmation dialog first.
                case R.id.reportLay1_Btn:
                    uploadConfirmation();
                    break;

                // Ids without a case, such as any view not wired in init1, fall through with no
                // write.
                default:
                    break;
            }

        }
    }


    /**
     * Builds year, month and day joined by underscores, with no zero padding. Calendar.MONTH is
     * zero-based, so on the fifth day of the tenth month the string ends in "_9_5". The stored
     * report date has to use the same form for onClick's comparison to pass.
     */
    private String getDateTime() {

        // Uses the device's default time zone, so the day rolls over at local midnight.
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH));
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

        return year + "_" + month + "_" + day;
    }

    /**
     * Asks before locking the report. Only the YES button changes anything.
     */
    private void uploadConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) keeps the back key and outside touches from closing the dialog, so
        // the user must pick YES or NO.
        builder.setMessage("Are you sure you want to upload this child report")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Exceptions from the lock step are caught and printed here, on top of the
                        // catch inside cannotBeEditable.
                        try {
                            cannotBeEditable();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    // NO does nothing beyond the dialog closing, which AlertDialog buttons do by
                    // default.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes "false" to the editable flag of this child's report, then shows a fresh report list
     * fragment.
     */
    private void cannotBeEditable() {

        try {
            // The flag lives under an extra "c" child of the child node, keyed by the canEditable
            // string resource, beside the report fields.
            mDatabase.child(context.getResources().getString(R.string.N_Report)).child(date)
                    .child(className)
                    .child(layout)
                    .child(childId)
                    .child("c")
                    .child(context.getResources().getString(R.string.canEditable))
                    .setValue("false");

            // Replaces whatever is in content_overlay and records the transaction on the back
            // stack under "Report", so back returns to this screen. activity must be a
            // FragmentActivity for the cast to work.
            ReportFragment reportFragment = new ReportFragment();
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, reportFragment).addToBackStack("Report").commit();


        } catch (Exception e) {
            // By the time the cast or the transaction can fail, the flag has already been written,
            // so the report may be locked even when this toast shows.
            Toast.makeText(context, "Their is something wrong", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Lowers one hygiene count by one, shows it at once and writes it under this adapter's layout
     * path. Unlike onClick, it does not compare the report date with today.
     */
    @Override
    public boolean onLongClick(View v) {
        // Only the six hygiene icons get this listener. The default branch covers any other id.
        switch (v.getId()) {
            case R.id.report_hygienePoop:
                // The count never goes below 0. With pooTimes at 1, a long press sets it to 0,
                // shows "x0" and writes "0". At 0, nothing changes and nothing is written.
                if (pooTimes > 0) {
                    pooTimes--;
                    poopTextView.setText("x"+String.valueOf(pooTimes));

                    mDatabase.child(context.getResources().getString(R.string.N_Report)).child(date)
                            .child(className)
                            .child(layout)
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_poop))
                            .setValue(String.valueOf(pooTimes));
                }
                break;

            // Pee counter for the unsuffixed slot. The id named Water is the pee icon, as in
            // onClick.
            case R.id.report_hygieneWater:
                if (peeTimes > 0) {
                    peeTimes--;
                    peeTextView.setText("x"+String.valueOf(peeTimes));

                    mDatabase.child(context.getResources().getString(R.string.N_Report)).child(date)
                            .child(className)
                            .child(layout)
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_pee))
                            .setValue(String.valueOf(peeTimes));
                }
                break;

            // Slot 1 poop, with the same floor at 0 and immediate text update.
            case R.id.report_hygienePoop1:
                if (pooTimes1 > 0) {
                    pooTimes1--;
                    poopTextView1.setText("x"+String.valueOf(pooTimes1));

                    mDatabase.child(context.getResources().getString(R.string.N_Report)).child(date)
                            .child(className)
                            .child(layout)
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_poop1))
                            .setValue(String.valueOf(pooTimes1));
                }
                break;

            // Slot 1 pee, same pattern.
            case R.id.report_hygieneWater1:
                if (peeTimes1 > 0) {
                    peeTimes1--;
                    peeTextView1.setText("x"+String.valueOf(peeTimes1));

                    mDatabase.child(context.getResources().getString(R.string.N_Report)).child(date)
                            .child(className)
                            .child(layout)
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_pee1))
                            .setValue(String.valueOf(peeTimes1));
                }
                break;

            // Slot 2 poop, same pattern.
            case R.id.report_hygienePoop2:
                if (pooTimes2 > 0) {
                    pooTimes2--;
                    poopTextView2.setText("x"+String.valueOf(pooTimes2));

                    mDatabase.child(context.getResources().getString(R.string.N_Report)).child(date)
                            .child(className)
                            .child(layout)
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_poop2))
                            .setValue(String.valueOf(pooTimes2));
                }
                break;


            // Slot 2 pee, same pattern.
            case R.id.report_hygieneWater2:
                if (peeTimes2 > 0) {
                    peeTimes2--;
                    peeTextView2.setText("x"+String.valueOf(peeTimes2));

                    mDatabase.child(context.getResources().getString(R.string.N_Report)).child(date)
                            .child(className)
                            .child(layout)
                            .child(childId)
                            .child(context.getResources().getString(R.string.R_pee2))
                            .setValue(String.valueOf(peeTimes2));
                }
                break;
            default:
                break;
        }
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // click for it and onClick does not raise the count it just lowered.
        return true;

    }
}
