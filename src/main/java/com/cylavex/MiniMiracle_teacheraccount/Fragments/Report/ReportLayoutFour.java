/*
 * Lets a teacher view, fill in and upload one child's report in the fourth report layout, stored
 * in the Firebase Realtime Database at N_Report/<date>/<className>/4/<childId>. onCreateView reads
 * the date, class, child position and a JSON list of child IDs from SharedPreferences, binds the
 * fields and starts getCanEditable4. That method listens on the report's "c" node, locks the
 * fields when its flag reads "false", and (re)attaches the getReportData4 listener that copies the
 * stored values into the fields. Saving goes through a YES/NO dialog into saveToFirebase, which
 * ends by writing the lock flag that the "c" listener then acts on; onDestroyView detaches both
 * listeners.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */

public class ReportLayoutFour extends Fragment {
    /**
     * Root reference of the database; every read and write path in this fragment is built from it
     * with child() calls.
     */
    DatabaseReference mDatabase;
    /** The lasting listeners on the "c" node and on the report, removed when the view goes. */
    DatabaseReference editRef, reportRef;
    /**
     * Both stay null until their listener is attached, which is why onDestroyView checks them
     * before removing anything.
     */
    ValueEventListener editListener, reportListener;
    LinearLayout relativeLayout4;
    /**
     * Rows for the second, third and fourth nap intervals; they become visible through the add
     * buttons or when loaded data holds a non-empty value for that interval.
     */
    RelativeLayout napRelativeLayout, napRelativeLayout1, napRelativeLayout2, napRelativeLayout3;
    EditText comment, from1_EditTxt, to1_EditTxt, from2_EditTxt, to2_EditTxt, from3_EditTxt, to3_EditTxt,
    from4_EditTxt, to4_EditTxt, english_EdtText, arabic_EdtText, subject4_EdtText, subjectContent4_EdtText;
    FloatingActionButton saveReport4;
    ImageButton addNewInterval,addNewInterval1,addNewInterval2,addNewInterval3;
    SharedPreferences sharedPreferences;
    /**
     * date and className become path segments of every read and write; canEditableSt keeps the
     * last flag string read from the "c" node.
     */
    String date, className, canEditableSt;
    /**
     * Index into allChildIDs choosing whose report is shown; it falls back to 0 when the
     * preference is absent.
     */
    int child_app_pos;
    /**
     * Replaced in onCreateView by the Gson-decoded list. If the stored JSON is missing, Gson
     * returns null and the allChildIDs.get calls throw inside the try blocks, so nothing is loaded
     * or saved and only a stack trace is printed.
     */
    ArrayList<String>allChildIDs=new ArrayList<>();
    /**
     * Rebuilt from each report snapshot; keys and values are taken from the same map so that
     * position i pairs a key with its value.
     */
    private ArrayList<String>childListValues,childListKeys,editListValues;
    private Map<String, String> map_e = new HashMap<>();
    private Map<String, String> mapA_Data = new HashMap<>();


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.lay_report4, container, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        sharedPreferences=getActivity().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        // An empty default date or class gives an empty path segment, so the listeners and writes
        // would not reach an existing report.
        date = sharedPreferences.getString(getResources().getString(R.string.dateApp), "");
        className = sharedPreferences.getString(getResources().getString(R.string.class_app) , "");
        child_app_pos = sharedPreferences.getInt (getResources().getString(R.string.child_app_pos), 0);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(getResources().getString(R.string.child_app_set), null);
        // The TypeToken keeps the generic ArrayList<String> type, which Gson needs to decode the
        // JSON array into strings.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        allChildIDs = gson.fromJson(json, type);
        // Starts as editable; only a "false" value read later from the "c" node changes how the
        // form behaves.
        canEditableSt="true";
        relativeLayout4=(LinearLayout)v.findViewById(R.id.relativeLayout4);
        comment=(EditText)v.findViewById(R.id.review_EditTxt);
        english_EdtText=(EditText)v.findViewById(R.id.english_EdtText);
        arabic_EdtText=(EditText)v.findViewById(R.id.arabic_EdtText);
        subject4_EdtText=(EditText)v.findViewById(R.id.subject4_EdtText);
        subjectContent4_EdtText=(EditText)v.findViewById(R.id.subjectContent4_EdtText);
        from1_EditTxt=(EditText)v.findViewById(R.id.from1_EditTxt);
        to1_EditTxt=(EditText)v.findViewById(R.id.to1_EditTxt);
        from2_EditTxt=(EditText)v.findViewById(R.id.from2_EditTxt);
        to2_EditTxt=(EditText)v.findViewById(R.id.to2_EditTxt);
        from3_EditTxt=(EditText)v.findViewById(R.id.from3_EditTxt);
        to3_EditTxt=(EditText)v.findViewById(R.id.to3_EditTxt);
        from4_EditTxt=(EditText)v.findViewById(R.id.from4_EditTxt);
        to4_EditTxt=(EditText)v.findViewById(R.id.to4_EditTxt);

        saveReport4=(FloatingActionButton)v.findViewById(R.id.reportLay4_Btn);
        napRelativeLayout=(RelativeLayout)v.findViewById(R.id.napIntervals_RelativeLayout);
        napRelativeLayout1=(RelativeLayout)v.findViewById(R.id.napIntervals_RelativeLayout1);
        napRelativeLayout2=(RelativeLayout)v.findViewById(R.id.napIntervals_RelativeLayout2);
        napRelativeLayout3=(RelativeLayout)v.findViewById(R.id.napIntervals_RelativeLayout3);
        addNewInterval=(ImageButton)v.findViewById(R.id.addNewInterval);
        addNewInterval1=(ImageButton)v.findViewById(R.id.addNewInterval1);
        addNewInterval2=(ImageButton)v.findViewById(R.id.addNewInterval2);
        addNewInterval3=(ImageButton)v.findViewById(R.id.addNewInterval3);

        // The add buttons form a chain: the first reveals the second interval row, the next
        // reveals the third, and the one after that the fourth.
        addNewInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                napRelativeLayout1.setVisibility(View.VISIBLE);
            }
        });
        addNewInterval1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                napRelativeLayout2.setVisibility(View.VISIBLE);
            }
        });


        addNewInterval2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                napRelativeLayout3.setVisibility(View.VISIBLE);
            }
        });


        // The upload waits for YES in the dialog; the keyboard is hidden at once either way.
        saveReport4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadConfirmation();
                softKey();
            }
        });


        // Tapping the background layout closes the soft keyboard.
        relativeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                softKey();
            }
        });
        // Called after every view is bound, because its callback hides the button and strips key
        // listeners from these fields.
        getCanEditable4();
        return v;
    }

    /**
     * Removing both listeners stops database events from reaching the views of a destroyed layout;
     * the isAdded checks in the callbacks cover events that arrive while the fragment is detached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (editListener != null) editRef.removeEventListener(editListener);
        if (reportListener != null) reportRef.removeEventListener(reportListener);
    }


    /**
     * The dialog cannot be dismissed by back or outside touch, so the user must answer; NO closes
     * it and writes nothing.
     */
    private void uploadConfirmation (){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want to upload this child report")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Any exception thrown while saving is printed and the dialog still
                        // closes.
                        try {
                            saveToFirebase ();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {


                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Writes the thirteen text fields one by one, each under the key from its string resource, for
     * example N_Report/<date>/<className>/4/<childId>/<english key>, then sets c/canEditable to
     * "false". Any exception, such as a bad child index, stops the remaining writes and is only
     * printed.
     */
    void saveToFirebase () {
        try{
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.english))
                    .setValue(english_EdtText.getText().toString());
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.arabic))
                    .setValue(arabic_EdtText.getText().toString());
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.subject))
                    .setValue(subject4_EdtText.getText().toString());
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.content))
                    .setValue(subjectContent4_EdtText.getText().toString());
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.from1))
                    .setValue(from1_EditTxt.getText().toString());
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.to1))
                    .setValue(to1_EditTxt.getText().toString());
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.from2))
                    .setValue(from2_EditTxt.getText().toString());
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.to2))
                    .setValue(to2_EditTxt.getText().toString());
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.from3))
                    .setValue(from3_EditTxt.getText().toString());
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.to3))
                    .setValue(to3_EditTxt.getText().toString());
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.from4))
                    .setValue(from4_EditTxt.getText().toString());
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.to4))
                    .setValue(to4_EditTxt.getText().toString());
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child(getResources().getString(R.string.comment))
                    .setValue(comment.getText().toString());
            // The lock flag is written last, after every field, and it makes the listener in
            // getCanEditable4 hide the save button. Each setValue is a separate asynchronous
            // write, so the fields are not stored as one atomic update.
            mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos)).child("c").child("canEditable")
                    .setValue("false");

        }catch (Exception e ){e.printStackTrace();}

    }
    /**
     * Attaches a lasting listener to the report's "c" node; it fires once with the current data
     * and again on every change, and each call with data reloads the report through
     * getReportData4.
     */
    void getCanEditable4(){
        try {
            // The "c" node sits directly under the child's report, beside the field keys written
            // by saveToFirebase.
            editRef = mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className).child("4").child(allChildIDs.get(child_app_pos)).child("c");
            editListener = editRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A callback may arrive after the fragment is detached, when getResources and
                    // getContext would fail, so it returns without touching anything.
                    if (!isAdded()) return;
                    if (dataSnapshot.getValue() != null) {
                        // HashMap order is unspecified, so taking value 0 gives the flag only
                        // while canEditable is the sole key under "c", as saveToFirebase writes
                        // it.
                        map_e =  (HashMap) dataSnapshot.getValue();
                        editListValues=new ArrayList<>(map_e.values());
                        canEditableSt =editListValues.get(0);
                        // Only the exact string "false" locks the form: the save button is hidden
                        // and each EditText loses its key listener, so typing no longer changes
                        // it.
                        if (canEditableSt.equals("false")) {
                            saveReport4.setVisibility(View.GONE);
                            comment.setKeyListener(null);
                            english_EdtText.setKeyListener(null);
                            arabic_EdtText.setKeyListener(null);
                            subject4_EdtText.setKeyListener(null);
                            subjectContent4_EdtText.setKeyListener(null);
                            from1_EditTxt.setKeyListener(null);
                            to1_EditTxt.setKeyListener(null);
                            from2_EditTxt.setKeyListener(null);
                            to2_EditTxt.setKeyListener(null);
                            from3_EditTxt.setKeyListener(null);
                            to3_EditTxt.setKeyListener(null);
                            from4_EditTxt.setKeyListener(null);
                            to4_EditTxt.setKeyListener(null);
                        }
                        // The report is loaded only when the "c" node exists, so stored fields
                        // without that node are not shown.
                        getReportData4();
                    } else {
                        // With no "c" node, a past date shows the toast, while today's date stays
                        // silent and leaves an empty form for a new report.
                        String day=getDateTime();
                        if(!day.equals(date)){
                        Toast.makeText(getContext(), "there is no created report data", Toast.LENGTH_SHORT).show();}
                    }

                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }catch (Exception e ){e.printStackTrace();}
    }
    /**
     * Listens on the whole child report and copies each recognised key into its field.
     */
    void getReportData4(){
        try {
            // Like the flag listener, this one stays attached, so later changes to the child's
            // report overwrite whatever is in the fields. It replaces the one added before, as
            // each change under "c" calls this again.
            if (reportListener != null) reportRef.removeEventListener(reportListener);
            // This is the parent of "c", so the snapshot also carries the "c" map; keys matching
            // no field, such as "c", are passed over by the loop.
            reportRef = mDatabase.child(getContext().getResources().getString(R.string.N_Report)).child(date).child(className)
                    .child("4").child(allChildIDs.get(child_app_pos));
            reportListener = reportRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!isAdded()) return;
                    // An empty report sends a null value, and the fields keep whatever they
                    // already show.
                    if (dataSnapshot.getValue() != null){
                        mapA_Data = (HashMap) dataSnapshot.getValue();
                        // Keys and values come from the same unchanged map, so both lists follow
                        // the same order and index i matches a key to its own value.
                        childListValues=new ArrayList<>(mapA_Data.values());
                        childListKeys=new ArrayList<>(mapA_Data.keySet());
                        // Each key is compared against every field key in turn; the first match
                        // sets that field and the rest are skipped.
                        for (int i=0;i<childListValues.size();i++){
                            if(childListKeys.get(i).equals(getResources().getString(R.string.english))) {
                                english_EdtText.setText(childListValues.get(i));
                            }
                            else if(childListKeys.get(i).equals(getResources().getString(R.string.arabic))) {
                                arabic_EdtText.setText(childListValues.get(i));
                            }
                            else if(childListKeys.get(i).equals(getResources().getString(R.string.subject))) {
                                subject4_EdtText.setText(childListValues.get(i));
                            }
                            else if(childListKeys.get(i).equals(getResources().getString(R.string.content))) {
                                subjectContent4_EdtText.setText(childListValues.get(i));
                            }
                            else if(childListKeys.get(i).equals(getResources().getString(R.string.from1))) {
                                from1_EditTxt.setText(childListValues.get(i));
                            }
                            else if(childListKeys.get(i).equals(getResources().getString(R.string.to1))) {
                                to1_EditTxt.setText(childListValues.get(i));
                            }
                            else if(childListKeys.get(i).equals(getResources().getString(R.string.from2))) {
                                from2_EditTxt.setText(childListValues.get(i));
                                // A non-empty start or end time for the second interval reveals
                                // its row; an empty string only clears the text and leaves the row
                                // as it was.
                                if(!childListValues.get(i).equals("")) {
                                    napRelativeLayout1.setVisibility(View.VISIBLE);
                                }
                            }
                            else if(childListKeys.get(i).equals(getResources().getString(R.string.to2))) {
                                to2_EditTxt.setText(childListValues.get(i));
                                if(!childListValues.get(i).equals("")) {
                                    napRelativeLayout1.setVisibility(View.VISIBLE);
                                }
                            }
                            else if(childListKeys.get(i).equals(getResources().getString(R.string.from3))) {
                                // The third interval follows the same rule and reveals
                                // napRelativeLayout2 when either end has text.
                                from3_EditTxt.setText(childListValues.get(i));
                                if(!childListValues.get(i).equals("")) {
                                    napRelativeLayout2.setVisibility(View.VISIBLE);
                                }
                            }
                            else if(childListKeys.get(i).equals(getResources().getString(R.string.to3))) {
                                to3_EditTxt.setText(childListValues.get(i));
                                if(!childListValues.get(i).equals("")) {
                                    napRelativeLayout2.setVisibility(View.VISIBLE);
                                }
                            }
                            else if(childListKeys.get(i).equals(getResources().getString(R.string.from4))) {
                                // The fourth interval reveals napRelativeLayout3 the same way.
                                from4_EditTxt.setText(childListValues.get(i));
                                if(!childListValues.get(i).equals("")) {
                                    napRelativeLayout3.setVisibility(View.VISIBLE);
                                }
                            }
                            else if(childListKeys.get(i).equals(getResources().getString(R.string.to4))) {
                                to4_EditTxt.setText(childListValues.get(i));
                                if(!childListValues.get(i).equals("")) {
                                    napRelativeLayout3.setVisibility(View.VISIBLE);
                                }
                            }

                            else if(childListKeys.get(i).equals(getResources().getString(R.string.comment))) {
                                // The comment field has no row to reveal, so it is only filled.
                                comment.setText(childListValues.get(i));
                            }
                        }
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }catch (Exception e ){e.printStackTrace();}
    }
    /**
     * Builds today's date as year_month_day from the device's default Calendar, for comparing with
     * the stored report date.
     */
    private String getDateTime (){
        Calendar c = Calendar.getInstance();
        String year=String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so the fifth day of the third month gives "<year>_2_5".
        // The stored date must use the same format for the comparison in getCanEditable4 to
        // match.
        String month=String.valueOf(c.get(Calendar.MONTH));
        String day=String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        // Parts are not zero-padded, so the fifth day of the third month is "<year>_2_5", not
        // "<year>_02_05".
        return year+"_"+month+"_"+day;
    }
    /**
     * Hides the soft keyboard through the window token of the focused view in the hosting
     * activity.
     */
    void softKey(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.
                INPUT_METHOD_SERVICE);
        View focused = getActivity().getCurrentFocus();
        // nothing focused means no keyboard to hide
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

}
