/*
 * Shows one child's section "2" report as a checklist of activities and lets the teacher lock it.
 * onCreateView reads the date, class, child position and JSON list of child IDs from shared
 * preferences, then starts getCanEditable2. That listener reads the lock flag under "c" and hides
 * the save button on "false", then hands over to getReportData2. getReportData2 listens on the
 * child node and turns every entry except "c" into CheckMarkAdapter rows. If "c" is missing and
 * the date is today's, the report is first seeded from the activity names. The YES choice in the
 * confirm dialog calls saveCanEditable, and onDestroyView removes both listeners.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.Report;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylavex.MiniMiracle_teacheraccount.Adapter.CreateChildFirebaseReport;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.CheckMarkAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ReportLayoutTwo extends Fragment {

    RecyclerView checkMark;
    CheckMarkAdapter adapter;
    private ArrayList<String> allChildListKeys;
    private ArrayList<String> childListKeys;
    FloatingActionButton saveReport2;
    DatabaseReference mDatabase;
    /** The lasting listeners on the "c" node and on the report, removed when the view goes. */
    DatabaseReference editRef, reportRef;
    ValueEventListener editListener, reportListener;
    SharedPreferences sharedPreferences;
    String date, class_app, canEditableSt;
    /**
     * Position of the selected child in allChildIDs; 0 when nothing is stored.
     */
    int child_app_pos;
    /**
     * Overwritten in onCreateView by the Gson-parsed list. That list is null when the preference
     * is absent, and the path builders then throw inside their try blocks.
     */
    ArrayList<String> allChildIDs = new ArrayList<>();
    private ArrayList<String> childListValues;
    private ArrayList<String> allChildListValues;
    private Map<String, String> mapA_Data = new HashMap<>();
    private Map<String, String> map_e = new HashMap<>();
    private ArrayList<String> editListValues;
    /**
     * Activity names passed to CreateChildFirebaseReport only when a missing report is seeded.
     */
    ArrayList<String> array = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lay_report2, container, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        sharedPreferences = getActivity().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        date = sharedPreferences.getString(getResources().getString(R.string.dateApp), "");
        class_app = sharedPreferences.getString(getResources().getString(R.string.class_app), "");
        child_app_pos = sharedPreferences.getInt(getResources().getString(R.string.child_app_pos), 0);


        saveReport2 = v.findViewById(R.id.reportLay2_Btn);

        Gson gson = new Gson();
        String json = sharedPreferences.getString(getResources().getString(R.string.child_app_set), null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        allChildIDs = gson.fromJson(json, type);


        // Counts as editable until the "c" node says otherwise; CheckMarkAdapter receives the
        // value current when report data arrives.
        canEditableSt = "true";

        saveReport2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadConfirmation();
            }
        });

        // Filled before getCanEditable2 runs, since its callback may seed the report from this
        // list.
        array.add("Quraan");
        array.add("Prayer");
        array.add("Story");
        array.add("Aerobic");
        array.add("Songs");
        array.add("Music");
        array.add("Cartoon");
        array.add("Puzzle");


        checkMark = v.findViewById(R.id.checkMArk_recyclerView);
        checkMark.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Started last, after the button, the list and the activity names are ready for its
        // callback.
        getCanEditable2();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters both database listeners so they stop calling into this view after it is
        // destroyed.
        if (editListener != null) editRef.removeEventListener(editListener);
        if (reportListener != null) reportRef.removeEventListener(reportListener);
    }

    /**
     * Not cancelable, so only YES or NO closes the dialog; only YES locks the report.
     */
    private void uploadConfirmation() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want to upload this child report")
                .setCancelable(false)
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // Exceptions from saveCanEditable are printed and the dialog
                                    // still closes.
                                    saveCanEditable();
                                } catch (Exception e) {
                                    {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, int i) {
                // Action for 'NO' Button
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes the string "false", which getCanEditable2 compares against to hide the save button.
     */
    void saveCanEditable() {
        try {
            // Any exception while building this path, such as a bad position in allChildIDs, is
            // caught and printed.
            mDatabase.child(getContext().getResources().getString(R.string.N_Report))
                    .child(date)
                    .child(class_app)
                    .child("2")
                    .child(allChildIDs.get(child_app_pos))
                    .child("c")
                    .child("canEditable")
                    .setValue("false");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This is a persistent listener: each change under "c" reruns the lock check and reloads the
     * data. The listener added before is removed first.
     */
    void getCanEditable2() {
        try {
            // Removes the listener from an earlier call, including when this is called from inside
            // that listener's callback.
            if (editListener != null) editRef.removeEventListener(editListener);
            // The path is N_Report/date/class/"2"/child ID/"c"; getReportData2 uses the same path
            // without "c".
            editRef = mDatabase.child(getContext().getResources().getString(R.string.N_Report))
                    .child(date)
                    .child(class_app)
                    .child("2")
                    .child(allChildIDs.get(child_app_pos))
                    .child("c");
            editListener = editRef
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Skips events after the fragment is detached, because getContext and
                            // the button are used below.
                            if (!isAdded()) return;
                            if (dataSnapshot.getValue() != null) {
                                /**
                                 * canEditable checking
                                 **/
                                map_e = (HashMap<String, String>) dataSnapshot.getValue();
                                editListValues = new ArrayList<String>(map_e.values());
                                // Uses the first value under "c" as the lock string; with
                                // canEditable as the only entry, that is its value.
                                canEditableSt = editListValues.get(0);
                                // The button is only ever hidden here, never made visible again.
                                if (canEditableSt.equals("false")) {
                                    saveReport2.setVisibility(View.GONE);
                                }
                                /**
                                 * Report Data for 2
                                 **/
                                getReportData2();
                            } else {
                                // Builds today's key in the same year_month_day form; only an
                                // exact match with the stored date allows seeding.
                                String day = getDateTime();
                                if (day.equals(date)) {
                                    // Seeds only the selected child, so the other children's
                                    // reports are kept.
                                    new CreateChildFirebaseReport(getContext(), getActivity(), class_app, new ArrayList<>(allChildIDs.subList(child_app_pos, child_app_pos + 1)), "2", array);
                                    // Attaches the report listener now so the rows appear once the
                                    // seeded values exist.
                                    getReportData2();
                                    // Checks "c" again once creation has been started, so the lock
                                    // state of the new report is read; this replaces the listener.
                                    getCanEditable2();
                                } else {
                                    Toast.makeText(getContext(), "there is no created report data", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // Read errors are ignored and the screen is left unchanged.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the checklist on every change under the child's node, including a change to "c"
     * itself.
     */
    void getReportData2() {
        try {
            // Replaces the report listener added before.
            if (reportListener != null) reportRef.removeEventListener(reportListener);
            reportRef = mDatabase.child(getContext().getResources().getString(R.string.N_Report))
                    .child(date)
                    .child(class_app)
                    .child("2")
                    .child(allChildIDs.get(child_app_pos));
            reportListener = reportRef
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (!isAdded()) return;
                            if (dataSnapshot.getValue() != null) {
                                // Treats the child node as a map from entry key to string value.
                                mapA_Data = (HashMap<String, String>) dataSnapshot.getValue();
                                childListValues = new ArrayList<String>(mapA_Data.values());
                                // Keys and values come from the same unchanged HashMap, so their
                                // orders match and index i pairs them.
                                childListKeys = new ArrayList<String>(mapA_Data.keySet());
                                //   removing c
                                allChildListKeys = new ArrayList<>();
                                allChildListValues = new ArrayList<>();
                                // Keeps every pair but "c"; for example, keys X, c, Y leave two
                                // rows, X and Y.
                                for (int i = 0; i < childListValues.size(); i++) {
                                    if (!childListKeys.get(i).equals("c")) {
                                        allChildListValues.add(childListValues.get(i));
                                        allChildListKeys.add(childListKeys.get(i));
                                    }
                                }

                                // A fresh adapter per snapshot, given allChildIDs and the lock
                                // string as it stands now.
                                adapter = new CheckMarkAdapter(getContext(), getActivity(), allChildListKeys, allChildListValues, allChildIDs, canEditableSt);
                                checkMark.setAdapter(adapter);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces year_month_day without zero padding, compared as a whole string with the stored
     * date.
     */
    private String getDateTime() {
        // get date time in custom format
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        // The month is zero-based, so January is 0; the stored date has to follow the same form to
        // match.
        String month = String.valueOf(c.get(Calendar.MONTH));
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        return year + "_" + month + "_" + day;
    }
}
