/*
 * Shows the weekly schedule of one class, read live from Firebase Realtime Database, in a grid of
 * five day columns. The class spinner is filled from an underscore-separated list kept in shared
 * preferences. Choosing a class clears the five day lists and attaches one value listener to each
 * node NewSchedule/<class>/<day>. Each callback sorts that day's periods by key, stores the values
 * in the day's list and the keys in daysKeys, then rebuilds the grid adapter from all five lists.
 * The listeners are tracked so they can be removed when the class changes or the view is
 * destroyed.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.NewSchedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fragment is its own spinner listener; onItemSelected checks the spinner id before acting.
 */
public class NewScheduleFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    DatabaseReference mDatabase;
    SharedPreferences sharedPreferences;

    String classPref;
    String teacherID;
    String auth;

    GridView daysGrid , dailyGrid_Values;
    LinearLayout linearDataSpinner;

    Spinner chooseClass_Spinner;

    /**
     * An index into this list is the finalI that each day listener uses to find its label and
     * target list.
     */
    ArrayList<String>days = new ArrayList<>();
    /**
     * The five day lists are cleared and refilled in place. The same list objects are passed to
     * every CustomDailyAdapter built in getScheduleData.
     */
    ArrayList<String>sunday = new ArrayList<>();
    ArrayList<String>monday = new ArrayList<>();
    ArrayList<String>tuesday = new ArrayList<>();
    ArrayList<String>wednesday = new ArrayList<>();
    ArrayList<String>thursday = new ArrayList<>();

    /**
     * Holds one entry per "_" segment of the stored class list, in stored order; it backs the
     * spinner.
     */
    ArrayList<String> GradeNumber_arr;

    AgendaCustomAdapter customAdapter;
    CustomDailyAdapter customDailyAdapter;

    ArrayList<String> classesList;
    ArrayList<String> classesArrayList;

    ArrayAdapter<String> classAdapter;

    EditText snack_EdtTxt;
    EditText lunch_EdtTxt;
    EditText breakfast_EdtTxt;

    String snackSt;
    String lunchSt;
    String breakfastSt;

    AlertDialog.Builder builder;
    AlertDialog alert;
    View foodDialog;

    View chooseDayView;

    ArrayList<String> classesListKeys;
    /**
     * Maps a day label to that day's period keys, in sorted order. An entry is overwritten when
     * its day's data arrives; onItemSelected does not clear the map.
     */
    Map<String, ArrayList<String>> daysKeys = new HashMap<>();
    ArrayList<String> classesListValues;

    ArrayList<String> classesListV;

    /**
     * Reassigned from the snapshot on every day callback; the empty map is only its starting
     * value.
     */
    Map<String, String> classes_map = new HashMap<String,String>();
    /**
     * Sorts period keys in natural String order and is shared by all day callbacks, which clear it
     * each time. Keys "a".."i" come out in order, but keys "1","10","2" would sort as 1, 10, 2.
     */
    TreeMap<String, String> periods_treeMap = new TreeMap<String,String>();

    /**
     * Set by onItemSelected. Each listener copies it when it is attached, so it can drop callbacks
     * for a class no longer selected.
     */
    String Spinner_class;

    DatePicker datePicker;
    TimePicker timePicker;

    String pickedDate;


    /**
     * Filled from the constructor or the arguments; split_Classes reads it once and then clears
     * isbackedClass.
     */
    String backedClass;
    boolean isbackedClass;

    /**
     * Parallel lists: entry i of dayRefs is the node that listener i of dayListeners is attached
     * to.
     */
    ArrayList<DatabaseReference> dayRefs = new ArrayList<>();
    ArrayList<ValueEventListener> dayListeners = new ArrayList<>();

    public NewScheduleFragment() {
    }

    /**
     * Opening with a class makes the spinner start on that class instead of the first one. The
     * flag is used once, in split_Classes. The class is kept in the arguments, so a fragment that
     * the system re-creates starts on it too.
     */
    public NewScheduleFragment(String clss){
        backedClass = clss;
        isbackedClass = true;
        Bundle args = new Bundle();
        args.putString("backedClass", clss);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the constructor that takes a class sets arguments, so the no-argument constructor
        // leaves isbackedClass false.
        if (getArguments() != null) {
            backedClass = getArguments().getString("backedClass");
            isbackedClass = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.new_schedule_fragment,container,false);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Each value defaults to "" when missing. An empty class list still yields a spinner with
        // one empty entry, because "".split("_") returns one empty string.
        sharedPreferences = getContext().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        classPref = sharedPreferences.getString(getResources().getString(R.string.teacherClasses), "");
        teacherID = sharedPreferences.getString(getResources().getString(R.string.userId), "");
        auth = sharedPreferences.getString(getResources().getString(R.string.teacherAuth), "");


        linearDataSpinner = (LinearLayout) v.findViewById(R.id.linearData);
        chooseClass_Spinner = (Spinner) v.findViewById(R.id.chooseClass_Spinner);
        daysGrid = (GridView) v.findViewById(R.id.Days_GridView);
        dailyGrid_Values = (GridView)v.findViewById(R.id.dailyGrid_Values);

        foodDialog = inflater.inflate(R.layout.custom_dialod_food_menu,null);
        breakfast_EdtTxt = (EditText)foodDialog.findViewById(R.id.breakfast_EdtText);
        snack_EdtTxt = (EditText)foodDialog.findViewById(R.id.snack_EdtText);
        lunch_EdtTxt = (EditText)foodDialog.findViewById(R.id.lunch_EdtText);

        chooseDayView = inflater.inflate(R.layout.custom_dialog_add_event2,null);
        datePicker = (DatePicker)chooseDayView.findViewById(R.id.addEventDatePicker);
        timePicker = (TimePicker)chooseDayView.findViewById(R.id.addEventTimePicker);


        // These labels are both the grid headers and the day keys under NewSchedule/<class>. Their
        // order is the column order, Sun to Thu. A view made again (back from another screen)
        // starts them anew.
        days.clear();
        days.add("Sun");
        days.add("Mon");
        days.add("Tue");
        days.add("Wed");
        days.add("Thu");

        customAdapter = new AgendaCustomAdapter(getContext(),days);
        daysGrid.setAdapter(customAdapter);

        // The listener is set before the adapter is attached, so the selection the spinner reports
        // for its first item also starts a load.
        chooseClass_Spinner.setOnItemSelectedListener(this);
        split_Classes(classPref);

        return v;
    }

    private void split_Classes(String _class) {

        GradeNumber_arr = new ArrayList<>();
        // For example, "KG1_KG2" becomes ["KG1", "KG2"], and a string with no "_" becomes a single
        // entry.
        String[] gradArr = _class.split("_");
        for (int i = 0; i < gradArr.length; i++) {

            GradeNumber_arr.add(gradArr[i]);

        }

        classAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, GradeNumber_arr);

        classAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        chooseClass_Spinner.setAdapter(classAdapter);

        // After the selection is made, the flag is cleared. A later onCreateView on the same
        // instance therefore starts on the first class, because onCreate does not run again.
        if(isbackedClass){
            chooseClass_Spinner.setSelection(classAdapter.getPosition(backedClass));
            isbackedClass = false;

            getScheduleData();
        }


    }

    /**
     * Attaches five live listeners for the current Spinner_class, one per day label. It returns at
     * once; the data arrives later in the callbacks.
     */
    private void getScheduleData() {

        try {

            // The listeners of the class shown before are removed first.
            removeDayListeners();

            for (int i= 0;i<days.size();i++){

                final int finalI = i;
                // This copy is fixed for this listener. It is compared with the live field when
                // data arrives, so results from an earlier class are ignored.
                final String listenedClass = Spinner_class;

                // For example, class "KG1" and index 1 give the node NewSchedule/KG1/Mon.
                DatabaseReference dayRef = mDatabase.child("NewSchedule").child(Spinner_class).child(days.get(i));
                dayRefs.add(dayRef);
                // addValueEventListener returns the same listener it is given, so the stored pair
                // can later be passed to removeEventListener. The listener fires once with the
                // current data and again on every change.
                dayListeners.add(dayRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {



                        // The fragment can be detached before the callback arrives. In that case
                        // getContext() is null, and building the adapter would fail. A class no
                        // longer selected in the spinner is not shown.
                        if (dataSnapshot.getValue() != null && NewScheduleFragment.this.isAdded() && listenedClass.equals(Spinner_class)) {

                            // The cast assumes the day node is a flat map of String keys to String
                            // values.
                            classes_map = (HashMap<String, String>) dataSnapshot.getValue();

                            periods_treeMap.clear();
                            periods_treeMap.putAll(classes_map);

                            // Values come out in the TreeMap's key order, so position n in a day
                            // list matches position n in that day's daysKeys entry.
                            classesListValues = new ArrayList<String>(periods_treeMap.values());
                            // Each day keeps its own period keys, in the order of its periods.
                            classesListKeys = new ArrayList<String>(periods_treeMap.keySet());
                            daysKeys.put(days.get(finalI), classesListKeys);

                            // The day name picks which list receives the periods, replacing what
                            // it held. A day label not in this chain is fetched but never shown.
                            if (days.get(finalI).equals("Sun")) { sunday.clear(); sunday.addAll(classesListValues); }
                            else if (days.get(finalI).equals("Mon")) { monday.clear(); monday.addAll(classesListValues); }
                            else if (days.get(finalI).equals("Tue")) { tuesday.clear(); tuesday.addAll(classesListValues); }
                            else if (days.get(finalI).equals("Wed")) { wednesday.clear(); wednesday.addAll(classesListValues); }
                            else if (days.get(finalI).equals("Thu")) { thursday.clear(); thursday.addAll(classesListValues); }


                            // Rebuilt on every day callback, so one load can rebuild the grid up
                            // to five times. Days whose data has not arrived yet are passed as
                            // empty lists.
                            customDailyAdapter = new CustomDailyAdapter(getContext(), sunday, monday, tuesday, wednesday, thursday, daysKeys,getFragmentManager(),Spinner_class);
                            dailyGrid_Values.setAdapter(customDailyAdapter);


                        }
                    }

                    // A cancelled read is ignored, so that day's column stays as it was.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }));

            }
        } catch (Exception e) {
            // Only errors thrown while attaching listeners are caught here; the callbacks run
            // later, outside this try.
            e.printStackTrace();
        }
    }

    /**
     * Detaches listener i from ref i, then empties both lists. A second call therefore does
     * nothing.
     */
    private void removeDayListeners() {
        for (int i = 0; i < dayListeners.size(); i++) {
            dayRefs.get(i).removeEventListener(dayListeners.get(i));
        }
        dayRefs.clear();
        dayListeners.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isAdded stays true while the fragment sits on the back stack with its view destroyed.
        // Removing the listeners here stops callbacks from setting adapters on a grid that is no
        // longer shown.
        removeDayListeners();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The cast holds because this listener is only registered on chooseClass_Spinner.
        Spinner spinner = (Spinner) parent;

        if (spinner.getId() == R.id.chooseClass_Spinner) {

            Spinner_class = String.valueOf(chooseClass_Spinner.getItemAtPosition(position));

            // The lists are cleared before the new load. A callback with a null value changes
            // nothing, so a day with no data in the new class shows empty rather than the old
            // class's periods.
            sunday.clear();
            monday.clear();
            tuesday.clear();
            wednesday.clear();
            thursday.clear();

            getScheduleData();
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


  /**
   * Writes nine periods to each of the five day nodes of the selected class, under keys "a" to
   * "i", each as a separate write. For class "KG1", Sun/a gets "KG1 1" and Sun/i gets "KG1 9".
   * Because the letters sort alphabetically in periods_treeMap, the periods appear in the order 1
   * to 9.
   */
  private void writeData(){

        //Sunday
      mDatabase.child("NewSchedule").child(Spinner_class).child("Sun").child("a").setValue(Spinner_class+" 1");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Sun").child("b").setValue(Spinner_class+" 2");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Sun").child("c").setValue(Spinner_class+" 3");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Sun").child("d").setValue(Spinner_class+" 4");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Sun").child("e").setValue(Spinner_class+" 5");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Sun").child("f").setValue(Spinner_class+" 6");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Sun").child("g").setValue(Spinner_class+" 7");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Sun").child("h").setValue(Spinner_class+" 8");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Sun").child("i").setValue(Spinner_class+" 9");

        //Monday
      mDatabase.child("NewSchedule").child(Spinner_class).child("Mon").child("a").setValue(Spinner_class+" 1");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Mon").child("b").setValue(Spinner_class+" 2");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Mon").child("c").setValue(Spinner_class+" 3");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Mon").child("d").setValue(Spinner_class+" 4");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Mon").child("e").setValue(Spinner_class+" 5");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Mon").child("f").setValue(Spinner_class+" 6");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Mon").child("g").setValue(Spinner_class+" 7");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Mon").child("h").setValue(Spinner_class+" 8");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Mon").child("i").setValue(Spinner_class+" 9");

        //Tuesday
      mDatabase.child("NewSchedule").child(Spinner_class).child("Tue").child("a").setValue(Spinner_class+" 1");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Tue").child("b").setValue(Spinner_class+" 2");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Tue").child("c").setValue(Spinner_class+" 3");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Tue").child("d").setValue(Spinner_class+" 4");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Tue").child("e").setValue(Spinner_class+" 5");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Tue").child("f").setValue(Spinner_class+" 6");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Tue").child("g").setValue(Spinner_class+" 7");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Tue").child("h").setValue(Spinner_class+" 8");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Tue").child("i").setValue(Spinner_class+" 9");

        //Wednsday
      mDatabase.child("NewSchedule").child(Spinner_class).child("Wed").child("a").setValue(Spinner_class+" 1");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Wed").child("b").setValue(Spinner_class+" 2");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Wed").child("c").setValue(Spinner_class+" 3");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Wed").child("d").setValue(Spinner_class+" 4");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Wed").child("e").setValue(Spinner_class+" 5");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Wed").child("f").setValue(Spinner_class+" 6");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Wed").child("g").setValue(Spinner_class+" 7");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Wed").child("h").setValue(Spinner_class+" 8");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Wed").child("i").setValue(Spinner_class+" 9");

        //Thursday
      mDatabase.child("NewSchedule").child(Spinner_class).child("Thu").child("a").setValue(Spinner_class+" 1");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Thu").child("b").setValue(Spinner_class+" 2");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Thu").child("c").setValue(Spinner_class+" 3");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Thu").child("d").setValue(Spinner_class+" 4");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Thu").child("e").setValue(Spinner_class+" 5");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Thu").child("f").setValue(Spinner_class+" 6");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Thu").child("g").setValue(Spinner_class+" 7");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Thu").child("h").setValue(Spinner_class+" 8");
      mDatabase.child("NewSchedule").child(Spinner_class).child("Thu").child("i").setValue(Spinner_class+" 9");

    }

}
