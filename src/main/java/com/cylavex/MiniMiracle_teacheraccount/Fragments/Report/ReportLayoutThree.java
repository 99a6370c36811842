/*
 * Shows one child's section "3" report for a stored date and class as rows of ratings, and lets
 * the teacher lock it. onCreateView reads the date, class, child position and JSON list of child
 * IDs from shared preferences, then starts getCanEditable3. That listener reads the lock flag
 * under "c" and hides the save button on "false", then hands over to getReportData3.
 * getReportData3 listens on the whole child node and builds a RatingAdapter from every entry
 * except "c". When "c" is missing and the stored date is today's, the child's report is first
 * seeded from the label list. Both listeners live in fields, so each call replaces the old one and
 * onDestroyView removes both.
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
import android.widget.EditText;
import android.widget.TextView;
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
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.RatingAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ReportLayoutThree extends Fragment {
    TextView editText10, editText9;
    EditText editText8;
    RecyclerView rating_recyclerView;
    RatingAdapter adapter;
    private ArrayList<String> allChildListKeys;
    private ArrayList<String> childListKeys;
    FloatingActionButton saveReport3;
    /**
     * Rating labels that go to CreateChildFirebaseReport only when this child's report is seeded;
     * the rows on screen take their keys from the database instead.
     */
    ArrayList<String> arrayList;
    DatabaseReference mDatabase;
    /** The lasting listeners on the "c" node and on the report, removed when the view goes. */
    DatabaseReference editRef, reportRef;
    ValueEventListener editListener, reportListener;
    SharedPreferences sharedPreferences;
    String date, className, canEditableSt;
    /**
     * Index into allChildIDs of the child being shown; it selects the database path in every read
     * and write here.
     */
    int child_app_pos;
    /**
     * onCreateView replaces this with the list parsed from shared preferences, so the paths never
     * use this initial empty list.
     */
    ArrayList<String> allChildIDs = new ArrayList<>();
    private ArrayList<String> editListValues;
    private Map<String, String> mapA_Data = new HashMap<>();
    /**
     * Holds the last "c" node that was read; its values set canEditableSt.
     */
    private Map<String, String> map_e = new HashMap<>();
    private ArrayList<String> childListValues;
    private ArrayList<String> allChildListValues;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lay_report3, container, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        sharedPreferences = getActivity().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        date = sharedPreferences.getString(getResources().getString(R.string.dateApp), "");
        className = sharedPreferences.getString(getResources().getString(R.string.class_app), "");
        // Defaults to 0, the first child, when no position is stored.
        child_app_pos = sharedPreferences.getInt(getResources().getString(R.string.child_app_pos), 0);

        rating_recyclerView = v.findViewById(R.id.rating_recyclerView);
        rating_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        /**
         * arrays
         **/
        arrayList = new ArrayList<>();
        arrayList.add("Has a good self-image");
        arrayList.add("Has the ability to play alone");
        arrayList.add("Being happy and cheerful at the nursery");
        arrayList.add("Recognizes the face and body parts");
        arrayList.add("Has the ability to say his her First and Last names in English");
        arrayList.add("Participates in and enjoys Art activities");
        arrayList.add("Responds well to the Teacher's suggestions");
        arrayList.add("Has the ability to say his her age in English");
        arrayList.add("Recognizes Numerals from");
        arrayList.add("Recognizes Uppercase Letters from");
        arrayList.add("Identifies Letter Sounds from");


        Gson gson = new Gson();
        // Gson returns null for a null JSON string, so without this preference allChildIDs becomes
        // null. Building a path then throws inside that method's try block, and nothing is loaded.
        String json = sharedPreferences.getString(getResources().getString(R.string.child_app_set), null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        allChildIDs = gson.fromJson(json, type);


        // The report counts as editable until "c" is read; the adapter gets whatever value this
        // holds when report data arrives.
        canEditableSt = "true";

        saveReport3 = v.findViewById(R.id.reportLay3_Btn);
        saveReport3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadConfirmation();
            }
        });

        // Called after the button and the list are set up, because the listener's callbacks use
        // both.
        getCanEditable3();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The database keeps listeners registered past the life of this view, so both are removed
        // here to stop callbacks into views that are gone.
        if (editListener != null) editRef.removeEventListener(editListener);
        if (reportListener != null) reportRef.removeEventListener(reportListener);
    }


    /**
     * Listens continuously on the "c" node, so a later change to canEditable reaches this callback
     * again. The listener added before is removed first.
     */
    void getCanEditable3() {
        try {
            // Also covers the call made from inside this listener's own callback, so at most one
            // "c" listener is registered at a time.
            if (editListener != null) editRef.removeEventListener(editListener);
            // The path is N_Report/date/class/"3"/child ID/"c". A position outside allChildIDs
            // throws here, and the catch only prints it.
            editRef = mDatabase.child(getContext().getResources().getString(R.string.N_Report))
                    .child(date)
                    .child(className)
                    .child("3")
                    .child(allChildIDs.get(child_app_pos))
                    .child("c");
            editListener = editRef
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Ignores events while the fragment is not attached, since getContext
                            // and the views are used below.
                            if (!isAdded()) return;
                            if (dataSnapshot.getValue() != null) {
                                /**
                                 * canEditable checking
                                 **/
                                map_e = (HashMap<String, String>) dataSnapshot.getValue();
                                // The first of the node's values is taken as the flag; when
                                // canEditable is the only entry under "c", that is its value.
                                editListValues = new ArrayList<String>(map_e.values());
                                canEditableSt = editListValues.get(0);

                                // This only hides the button; nothing here shows it again, so a
                                // later "true" leaves it hidden.
                                if (canEditableSt.equals("false")) {
                                    saveReport3.setVisibility(View.GONE);
                                }

                                /**
                                 * Report Data for 3
                                 **/
                                getReportData3();
                            } else {
                                // Seeding happens only for today. The stored date must match
                                // getDateTime's key exactly, so a past date with no report just
                                // shows a toast.
                                String day = getDateTime();
                                if (day.equals(date)) {
                                    // Seeds only the selected child, so the other children's
                                    // reports are kept.
                                    new CreateChildFirebaseReport(getContext(), getActivity(), className, new ArrayList<>(allChildIDs.subList(child_app_pos, child_app_pos + 1)), "3", arrayList);
                                    // The report listener is attached now, so it fills the list
                                    // once values appear under the child's node.
                                    getReportData3();
                                    // Listens again, in place of this listener, so that the new "c"
                                    // node applies the lock state once it is written.
                                    getCanEditable3();
                                } else {
                                    Toast.makeText(getContext(), "there is no created report data", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // A cancelled read is ignored, and the button and list stay as they were.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens on the child's whole report node, so any change to a rating or to "c" rebuilds the
     * list. Each rebuild uses canEditableSt as it stands at that moment.
     */
    void getReportData3() {
        try {
            // Replaces the report listener added before.
            if (reportListener != null) reportRef.removeEventListener(reportListener);
            // The same path as the "c" node minus its last step, so each snapshot holds the
            // ratings and "c" together.
            reportRef = mDatabase.child(getContext().getResources().getString(R.string.N_Report))
                    .child(date)
                    .child(className)
                    .child("3")
                    .child(allChildIDs.get(child_app_pos));
            reportListener = reportRef
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (!isAdded()) return;
                            if (dataSnapshot.getValue() != null) {
                                // The snapshot is used as a map from entry key to string value.
                                mapA_Data = (HashMap<String, String>) dataSnapshot.getValue();
                                childListValues = new ArrayList<String>(mapA_Data.values());
                                // keySet and values of the same unchanged HashMap iterate in the
                                // same order, so index i pairs each key with its own value.
                                childListKeys = new ArrayList<String>(mapA_Data.keySet());

                                //   removing c
                                allChildListKeys = new ArrayList<>();
                                allChildListValues = new ArrayList<>();
                                // Copies every pair except "c", which holds the lock flag rather
                                // than a rating; for example, keys A, c, B give two rows, A and B.
                                for (int i = 0; i < childListValues.size(); i++) {
                                    if (!childListKeys.get(i).equals("c")) {
                                        allChildListValues.add(childListValues.get(i));
                                        allChildListKeys.add(childListKeys.get(i));
                                    }
                                }

                                // A new adapter is built on every change instead of updating the
                                // old one; it also gets allChildIDs and the current lock string.
                                adapter = new RatingAdapter(getContext(), getActivity(), allChildListKeys, allChildListValues, allChildIDs, canEditableSt);
                                rating_recyclerView.setAdapter(adapter);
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
     * Builds the key that is compared with the stored date, as year_month_day with no zero
     * padding.
     */
    private String getDateTime() {
        // get date time in custom format
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so January gives 0 and December 11; the stored date needs
        // the same form to match.
        String month = String.valueOf(c.get(Calendar.MONTH));
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        return year + "_" + month + "_" + day;
    }

    /**
     * Asks before locking. The dialog cannot be closed by back or an outside touch, only by YES or
     * NO, and NO changes nothing.
     */
    private void uploadConfirmation() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want to upload this child report")
                .setCancelable(false)
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // Any exception from saveToFirebase is printed and the dialog
                                    // just closes.
                                    saveToFirebase();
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
     * Writes the string "false" under c/canEditable. The "c" listener then reads it, hides the
     * button and reattaches the report listener, so the list is rebuilt with editing off.
     */
    void saveToFirebase() {
        try {
            mDatabase.child(getContext().getResources().getString(R.string.N_Report))
                    .child(date).child(className).child("3")
                    .child(allChildIDs.get(child_app_pos))
                    .child("c")
                    .child("canEditable")
                    .setValue("false");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
