/*
 * Seeds one day's report entries in the Firebase Realtime Database for a list of children, under
 * N_Report/day/className/layout/childId. Construction does all the work: the constructor stores
 * its arguments and calls init, which picks a seeding routine by the layout string "1", "2" or
 * "3". Any other layout writes nothing. Layout "1" writes a fixed set of keys named by string
 * resources, each set to "0". Layouts "2" and "3" write the keys listed in createdList, set to "0"
 * or "default_0.0". Each routine also sets c/canEditable to "true" under every child, and the day
 * key comes from the device clock when the object is built.
 */
package com.cylavex.MiniMiracle_teacheraccount.Adapter;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CreateChildFirebaseReport {

    /**
     * Root reference, assigned in init before any write runs.
     */
    DatabaseReference mDatabase;
    Context context;
    Activity activity;
    String className;
    /**
     * createdList is set only by the six-argument constructor and stays null with the
     * five-argument one. Layouts "2" and "3" loop over it, so they need that constructor.
     */
    ArrayList<String> childId, createdList;
    String layout;
    int pos;

    /**
     * There is no separate start call: building the object starts the writes at once.
     */
    public CreateChildFirebaseReport(Context context, Activity activity, String className, ArrayList<String> childId,
                                     String layout) {
        this.context = context;
        this.activity = activity;
        this.className = className;
        this.childId = childId;
        this.layout = layout;
        init();
    }

    public CreateChildFirebaseReport(Context context, Activity activity, String className, ArrayList<String> childId,
                                     String layout, ArrayList<String> createdList) {
        this.context = context;
        this.activity = activity;
        this.className = className;
        this.childId = childId;
        this.layout = layout;
        this.createdList = createdList;
        init();
    }

    /**
     * layout is compared with equals, so a null layout throws here before any write.
     */
    void init() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // layout is also a path segment in every write, so each layout's values sit in a separate
        // branch for the same class and day.
        if (layout.equals("1"))
            setDayValues1();
        else if (layout.equals("2"))
            setDayValues2();
        else if (layout.equals("3"))
            setDayValues3();
    }

    /**
     * Fifteen value keys per child, each set to "0", plus the editable flag. Each setValue is a
     * separate write that replaces that key, so running this again on the same day resets a
     * child's entries to "0".
     */
    void setDayValues1() {
        // The date is taken once before the loop, so every child lands under the same day key even
        // if midnight passes during the writes.
        String day = getDateTime();

        for (int i = 0; i < childId.size(); i++) {

            // With two children the loop issues 2 × 16 = 32 writes, all under the same
            // N_Report/day/className/"1" parent.
            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_morning))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_noon))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_Afternoon))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_BreakFast))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_Snack))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_Lunch))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_Temp))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_milk))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_water))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_poop))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_pee))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_poop1))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_pee1))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_poop2))
                    .setValue("0");

            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child(context.getResources().getString(R.string.R_pee2))
                    .setValue("0");

            // The flag sits under a "c" node beside the child's value keys, not at the class
            // level.
            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child("c").child(context.getResources().getString(R.string.canEditable))
                    .setValue("true");
        }
    }

    /**
     * Writes "0" for each key in createdList under every child. With an empty createdList only the
     * editable flag is written.
     */
    void setDayValues2() {
        String day = getDateTime();
        for (int i = 0; i < childId.size(); i++) {
            for (String d : createdList) {
                mDatabase.child(context.getResources().getString(R.string.N_Report))
                        .child(day).child(className).child(layout)
                        .child(childId.get(i)).child(d).setValue("0");
            }
            mDatabase.child(context.getResources().getString(R.string.N_Report))
                    .child(day).child(className).child(layout).child(childId.get(i))
                    .child("c").child(context.getResources().getString(R.string.canEditable))
                    .setValue("true");
        }
    }

    /**
     * Same as layout "2" but with the value "default_0.0". An exception partway through stops the
     * remaining writes. Writes already issued are not undone.
     */
    void setDayValues3() {
        try {
            String day = getDateTime();
            for (int i = 0; i < childId.size(); i++) {
                for (String d : createdList) {
                    mDatabase.child(context.getResources().getString(R.string.N_Report))
                            .child(day).child(className).child(layout)
                            .child(childId.get(i)).child(d).setValue("default_0.0");
                }
                mDatabase.child(context.getResources().getString(R.string.N_Report))
                        .child(day).child(className).child(layout).child(childId.get(i))
                        .child("c").child(context.getResources().getString(R.string.canEditable))
                        .setValue("true");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendar.MONTH counts from zero and no part is zero-padded. March 5 therefore gives a key
     * ending in "_2_5", and September 10 gives one ending in "_8_10".
     */
    private String getDateTime() {
        // Current date as year_month_day
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH));
        String day = String.valueOf(c.get(Calendar.DATE));
        return year + "_" + month + "_" + day;
    }

}
