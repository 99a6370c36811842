/*
 * Runs the teacher's schedule screen. A month calendar picks a day, and the day's schedule entries
 * are read from the Firebase Schedule node, class by class, into a RecyclerView. The add button
 * starts a chain of dialogs: category, then date, then optionally two times and a class, and last
 * a text or list choice. The chain then writes one value to the database and swaps in a fresh copy
 * of this fragment. The dialog views are inflated once in onCreateView and reused by every dialog.
 * Each button handler must detach its view from the dialog before another dialog can take it. The
 * fields carry the chosen date, times, class and text from one dialog to the next.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.InternetConnectivity;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.ScheduleAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the add button, the item listener for both category lists, the
 * selection listener for both class spinners and the calendar's date listener. Each callback tells
 * its source apart by view id.
 */
public class ScheduleFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, OnDateSelectedListener {

    // Firebase
    DatabaseReference mDatabase;

    //Other
    InternetConnectivity internetConnectivity;
    /**
     * Holds whichever chain dialog was created last; removeView hides this one, so it must point
     * at the list dialog that is open when an item is clicked.
     */
    AlertDialog alert;
    AlertDialog.Builder builder;

    //Buttons
    FloatingActionButton addScheduleFab;

    //Calendar
    MaterialCalendarView calendarView;

    //Calendar
    String searchDate;

    //Recycler
    RecyclerView scheduleRV;

    /**
     * Rebuilt whole on each per-class read result rather than updated in place.
     */
    ScheduleAdapter adapter;

    //ArrayList
    ArrayList<String> allScheduleListValues;
    ArrayList<String> classesListValues;
    ArrayList<String> allScheduleListKeys;
    ArrayList<String> classesListKeys;

    //View
    View categoryDialogView;
    View categoryLearningDialogView;
    View foodDialog;
    View activityDialog;
    View chooseClassDialog;
    View chooseDayView;

    //Listview
    ListView categoryListView;
    ListView categoryLearningListView;

    //EditText
    EditText activity_EdtText;

    EditText breakfast_EdtTxt;
    EditText snack_EdtTxt;
    EditText lunch_EdtTxt;

    //Strings
    String activity_st;
    /**
     * Set by the activity dialog's spinner, and used only by uploadFirebaseActivity as the class
     * key.
     */
    String activity_Spinner_class;
    /**
     * Set by the choose-class dialog's spinner, and used as the class key by the learning, break
     * and sleeping uploads.
     */
    String choose_Spinner_class;
    /**
     * Written as hour and minute without zero padding, so 9 hours 5 minutes becomes "9:5"; with
     * timeTo it forms the entry key, such as "9:5_10:30".
     */
    String timeFrom;
    String timeTo;
    String breakfastSt;
    String snackSt;
    String lunchSt;
    /**
     * The year-month-day key for writes. Its month is the DatePicker's zero-based index, the same
     * form searchDate uses for reads, so new entries show up under the day they were saved for.
     */
    String pickedDate;
    /**
     * The text of the clicked top-level category. The break and sleeping uploads put it at the
     * front of the stored value.
     */
    String categoryItem;
    String categoryLearningItem;

    //Date Time
    DatePicker datePicker;
    TimePicker timePicker;

    //Spinner
    Spinner class_Spinner;
    Spinner chooseClass_SpinnerDialog;

    //Maps
    Map<String, String> classes_map = new HashMap<>();
    Map<String, String> materials_map = new HashMap<>();

    //ArrayLists
    ArrayList<String> classesList;
    ArrayList<String> materialsList;

    //Adapters
    ArrayAdapter<String> classAdapter;
    ArrayAdapter<String> learning_adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Every dialog layout below is inflated without a parent, so it can be given to a dialog
        // later with setView; the same view object is used again each time that dialog opens.
        View v = inflater.inflate(R.layout.schedule_activity, container, false);

        // Firebase
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // Layout Inflater
        chooseDayView = inflater.inflate(R.layout.custom_dialog_add_event2, null);

        // DatePicker
        datePicker = (DatePicker) chooseDayView.findViewById(R.id.addEventDatePicker);

        // TimePicker
        timePicker = (TimePicker) chooseDayView.findViewById(R.id.addEventTimePicker);

        // InternerConnectivity
        internetConnectivity = new InternetConnectivity(getContext());
        // Runs before the rest of the views are wired. On a failed check the user sees a dialog
        // that closes after two seconds, when the home screen opens if this screen is still shown.
        connectivity();

        // Views
        calendarView = (MaterialCalendarView) v.findViewById(R.id.calendarView);
        scheduleRV = (RecyclerView) v.findViewById(R.id.scheduleRV);
        addScheduleFab = (FloatingActionButton) v.findViewById(R.id.addSchedule_fab);

        // Schedule Category CustomDialog
        categoryDialogView = inflater.inflate(R.layout.schedule_category_custom_dialog, null);
        categoryListView = (ListView) categoryDialogView.findViewById(R.id.scheduleCategory_ListView);

        // Learning Categories CustomDialog
        categoryLearningDialogView = inflater.inflate(R.layout.learning_hours_category_custom_dialog, null);
        categoryLearningListView = (ListView) categoryLearningDialogView.findViewById(R.id.scheduleCategoryLearningHours_ListView);

        // Show Learning hours
        getMaterials();

        // Food Custom Dialog
        foodDialog = inflater.inflate(R.layout.custom_dialod_food_menu, null);
        breakfast_EdtTxt = (EditText) foodDialog.findViewById(R.id.breakfast_EdtText);
        snack_EdtTxt = (EditText) foodDialog.findViewById(R.id.snack_EdtText);
        lunch_EdtTxt = (EditText) foodDialog.findViewById(R.id.lunch_EdtText);

        // Activity Custom Dialog
        activityDialog = inflater.inflate(R.layout.custom_dialog_schedule_activity, null);
        activity_EdtText = (EditText) activityDialog.findViewById(R.id.activity_EditText);
        class_Spinner = (Spinner) activityDialog.findViewById(R.id.class_SpinnerDialog);

        // Choose Class Custom Dialog
        chooseClassDialog = inflater.inflate(R.layout.custom_dialog_choose_class, null);
        chooseClass_SpinnerDialog = (Spinner) chooseClassDialog.findViewById(R.id.chooseClass_SpinnerDialog);

        // CalendarView
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH) + 1;
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based and currentMonth adds one, so currentMonth - 1 restores the
        // index. For example, index 4 gives currentMonth 5 and a key of year-4-day, the same form
        // DatePicker.getMonth gives pickedDate.
        searchDate = String.valueOf(currentYear) + "-" + String.valueOf(currentMonth - 1) + "-" + String.valueOf(currentDay);
        calendarView.setDateSelected(c, true);
        calendarView.setCurrentDate(c);
        // The edits take effect only on commit. Saturday is set as the first day of the week, and
        // the selectable range is set from CalendarDay values built from currentMonth - 2 and
        // currentMonth.
        calendarView.state().edit().setFirstDayOfWeek(Calendar.SATURDAY).setMinimumDate(CalendarDay.from(currentYear, currentMonth - 2, currentDay)).setMaximumDate(CalendarDay.from(currentYear, currentMonth, currentDay)).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        calendarView.setOnDateChangedListener(this);

        // Get classe List
        getClasses();

        // RecyclerView
        scheduleRV.setNestedScrollingEnabled(false);
        scheduleRV.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Button Listener
        addScheduleFab.setOnClickListener(this);

        // Listview listener
        categoryListView.setOnItemClickListener(this);
        categoryLearningListView.setOnItemClickListener(this);

        // Spinner listener
        class_Spinner.setOnItemSelectedListener(this);
        chooseClass_SpinnerDialog.setOnItemSelectedListener(this);

        // Get Schedule Data From Firebase
        getScheduleData();

        return v;
    }

    @Override
    public void onClick(View v) {

        // Only the add button is routed here; any other id falls to the default case and does
        // nothing.
        switch (v.getId()) {

            case R.id.addSchedule_fab:

                showCategoryDialog();

                break;

            default:

                break;
        }

    }

    //----------------------Category Dialog----------//

    void showCategoryDialog() {

        // The category list dialog has no buttons and cannot be cancelled, so it closes only
        // through removeView when an item is clicked.
        builder = new AlertDialog.Builder(getContext());
        builder.setView(categoryDialogView);
        builder.setTitle("Categories").setCancelable(false);
        alert = builder.create();
        alert.show();
    }

    //----------------------Calendar Dialog----------//

    void showCalendarDialog(final int pos, final boolean notFood) {

        // Show Date Picker only
        timePicker.setVisibility(View.GONE);
        // The date step shows only the date picker; the time dialogs flip this back.
        datePicker.setVisibility(View.VISIBLE);


        builder = new AlertDialog.Builder(getContext());
        builder.setView(chooseDayView);
        // Cancelling here ends the chain with nothing saved; it only detaches the shared view so
        // the next dialog can use it.
        builder.setTitle("Pick up a day").setCancelable(false).setPositiveButton("NEXT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                int day = datePicker.getDayOfMonth();
                int month = datePicker.getMonth();
                int year = datePicker.getYear();
                // DatePicker months are zero-based, so a day in the fifth month gives a key such
                // as year-4-day.
                pickedDate = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day);
                ((ViewGroup) chooseDayView.getParent()).removeView(chooseDayView);

                // Food has no time slot, so it jumps straight to the food dialog; every other
                // category collects start and end times first.
                if (notFood){
                    showTimeDialog(pos);
                }else{
                    checkWhichDialogAppear(0);
                }

            }
        })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((ViewGroup) chooseDayView.getParent()).removeView(chooseDayView);
                    }
                });

        alert = builder.create();
        alert.show();
    }

    //-----------------------------Time--------------//

    void showTimeDialog(final int pos) {


        // Show Time Picker only
        timePicker.setVisibility(View.VISIBLE);
        datePicker.setVisibility(View.GONE);


        builder = new AlertDialog.Builder(getContext());
        builder.setView(chooseDayView);
        // The view is detached before the next dialog is built, because showTimeDialog2 attaches
        // the same chooseDayView again.
        builder.setTitle("Pick up Time From").setCancelable(false).setPositiveButton("NEXT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ((ViewGroup) chooseDayView.getParent()).removeView(chooseDayView);

                int hour = timePicker.getCurrentHour();
                int min = timePicker.getCurrentMinute();
                // getCurrentHour returns the 24-hour value, so a 2 PM start stored as "14:0" sorts
                // apart from "2:0".
                timeFrom = String.valueOf(hour) + ":" + String.valueOf(min);
                showTimeDialog2(pos);

            }
        })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((ViewGroup) chooseDayView.getParent()).removeView(chooseDayView);
                    }
                });

        alert = builder.create();
        alert.show();
    }

    void showTimeDialog2(final int pos) {


        // Show Time Picker only
        timePicker.setVisibility(View.VISIBLE);
        datePicker.setVisibility(View.GONE);


        builder = new AlertDialog.Builder(getContext());
        builder.setView(chooseDayView);
        builder.setTitle("Pick up Time To").setCancelable(false).setPositiveButton("NEXT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                ((ViewGroup) chooseDayView.getParent()).removeView(chooseDayView);
                int hour = timePicker.getCurrentHour();
                int min = timePicker.getCurrentMinute();
                // Completes the key pieces. checkWhichDialogAppear then picks the final dialog
                // from the category position passed down from the first list.
                timeTo = String.valueOf(hour) + ":" + String.valueOf(min);
                checkWhichDialogAppear(pos);

            }
        })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((ViewGroup) chooseDayView.getParent()).removeView(chooseDayView);
                    }
                });

        alert = builder.create();
        alert.show();

    }

    void checkWhichDialogAppear(int position) {

        // The positions match the category list order. 0 is food, 2 is a free-text activity with
        // its own class spinner, and 1, 3 and 4 share the class chooser, which branches again on
        // the same position.
        switch (position) {

            case 0:
                showFoodDialog();
                break;
            case 1:
                showChooseClassDialog(position);
                break;
            case 2:
                showActivityDialog();
                break;
            case 3:
                showChooseClassDialog(position);
                break;
            case 4:
                showChooseClassDialog(position);
                break;
        }
    }

    // Food Dialog
    void showFoodDialog() {

        // UPLOAD and CANCEL both close the dialog, so the shared foodDialog view has to be
        // detached on each path.
        builder = new AlertDialog.Builder(getContext());
        builder.setView(foodDialog);
        builder.setTitle("Select Menu").setCancelable(false)
                .setPositiveButton("UPLOAD", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        breakfastSt = breakfast_EdtTxt.getText().toString();
                        snackSt = snack_EdtTxt.getText().toString();
                        lunchSt = lunch_EdtTxt.getText().toString();
                        // The button closes the dialog on every path, so its view is detached here.
                        ((ViewGroup) foodDialog.getParent()).removeView(foodDialog);

                        // The first empty field stops the upload with a toast. The dialog has
                        // already closed by then, so the user must start again from the add
                        // button.
                        if (breakfastSt.isEmpty()) {

                            Toast.makeText(getActivity(), "please enter breakfast food", Toast.LENGTH_SHORT).show();
                        } else if (snackSt.isEmpty()) {

                            Toast.makeText(getActivity(), "please enter snack food", Toast.LENGTH_SHORT).show();
                        } else if (lunchSt.isEmpty()) {

                            Toast.makeText(getActivity(), "please enter lunch food", Toast.LENGTH_SHORT).show();
                        } else {

                            uploadFirebaseFood();
                        }

                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((ViewGroup) foodDialog.getParent()).removeView(foodDialog);
                    }
                });

        alert = builder.create();
        alert.show();

    }

    // upload menu to firebase
    void uploadFirebaseFood() {

        try {

            // Food is stored per day only, with no class or time, as one underscore-joined string
            // such as "eggs_fruit_rice"; a second upload for the same day replaces the first.
            mDatabase.child(getResources().getString(R.string.Food_Meue)).child(pickedDate).setValue(breakfastSt + "_" + snackSt + "_" + lunchSt);
            refreshLayout();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    // Learning Hours Dialog
    void showLearningDialog() {

        // Like the category dialog, this list closes only through removeView when a material is
        // picked, and that click performs the upload.
        builder = new AlertDialog.Builder(getContext());
        builder.setView(categoryLearningDialogView);
        builder.setCancelable(false);
        alert = builder.create();
        alert.show();
    }

    void uploadLearningFirebase() {

        try {

            // The path is Schedule, then date, then class, then the time key. The value is
            // "<material>_fushia_<date>_<class>", so a second entry for the same class, day and
            // times replaces the first.
            mDatabase.child(getResources().getString(R.string.Schedule)).child(pickedDate).child(choose_Spinner_class).child(timeFrom + "_" + timeTo).setValue(categoryLearningItem + "_fushia_" + pickedDate + "_" + choose_Spinner_class);
            refreshLayout();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    //Activity Dialog
    void showActivityDialog() {

        builder = new AlertDialog.Builder(getContext());
        builder.setView(activityDialog);
        builder.setTitle("Select activity").setCancelable(false)
                .setPositiveButton("UPLOAD", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        activity_st = activity_EdtText.getText().toString();
                        ((ViewGroup) activityDialog.getParent()).removeView(activityDialog);
                        if (activity_st.isEmpty()) {

                            Toast.makeText(getActivity(), "please enter an activity", Toast.LENGTH_SHORT).show();
                        } else {

                            uploadFirebaseActivity();
                        }

                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((ViewGroup) activityDialog.getParent()).removeView(activityDialog);
                    }
                });

        alert = builder.create();
        alert.show();

    }

    // upload activity to firebase
    void uploadFirebaseActivity() {

        try {

            // Same path shape as the learning upload but keyed by the activity spinner's class.
            // The value carries the typed text and the "green" tag.
            mDatabase.child(getResources().getString(R.string.Schedule)).child(pickedDate).child(activity_Spinner_class).child(timeFrom + "_" + timeTo).setValue(activity_st + "_green_" + pickedDate + "_" + activity_Spinner_class);
            refreshLayout();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    void uploadBreakFirebase() {

        try{

        // Stores the clicked category text with the "orange" tag, under the class from the
        // choose-class spinner.
        mDatabase.child(getResources().getString(R.string.Schedule)).child(pickedDate).child(choose_Spinner_class).child(timeFrom + "_" + timeTo).setValue(categoryItem + "_orange_" + pickedDate + "_" + choose_Spinner_class);
            refreshLayout();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    void uploadSleepingFirebase() {

        try{

            // Same as the break upload apart from the "purple" tag in the value.
            mDatabase.child(getResources().getString(R.string.Schedule)).child(pickedDate).child(choose_Spinner_class).child(timeFrom + "_" + timeTo).setValue(categoryItem + "_purple_" + pickedDate + "_" + choose_Spinner_class);
            refreshLayout();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    void showChooseClassDialog(final int pos) {

        builder = new AlertDialog.Builder(getContext());
        builder.setView(chooseClassDialog);
        builder.setTitle("Pick up Time From").setCancelable(false).setPositiveButton("NEXT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Position 1 opens one more list before anything is saved; 3 and 4 write straight
                // away using the spinner's current class.
                if (pos == 1) {

                    showLearningDialog();
                } else if (pos == 3) {

                    uploadBreakFirebase();
                }else if (pos == 4){
                    uploadSleepingFirebase();
                }
                ((ViewGroup) chooseClassDialog.getParent()).removeView(chooseClassDialog);
            }
        })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((ViewGroup) chooseClassDialog.getParent()).removeView(chooseClassDialog);
                    }
                });

        alert = builder.create();
        alert.show();

    }

    // Get classeFrom firebase

    void getClasses() {

        try {

            mDatabase.child(getResources().getString(R.string.Classes)).orderByKey().addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.getValue() != null && isAdded()) {

                        // The snapshot is read as a map of class name to value, and only its keys,
                        // the class names, are used.
                        classes_map = (HashMap<String, String>) dataSnapshot.getValue();

                        classesList = new ArrayList<String>(classes_map.keySet());
                        // Plain String order, so "KG10" sorts before "KG2".
                        Collections.sort(classesList, new Comparator<String>() {
                            @Override
                            public int compare(String lhs, String rhs) {
                                return lhs.compareTo(rhs);
                            }
                        });


                        // One adapter feeds both class spinners, so each spinner lists the same
                        // sorted class names.
                        classAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, classesList);
                        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        class_Spinner.setAdapter(classAdapter);
                        chooseClass_SpinnerDialog.setAdapter(classAdapter);

                        // The day's schedule is read per class, so it loads once the classes are known.
                        getScheduleData();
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

    // Get Schedule Data
    void getScheduleData() {

        try {

            // Fresh lists for each call. The listeners of earlier calls compare their captured
            // list against the field, so swapping the lists here is what makes their late results
            // fall through.
            allScheduleListValues = new ArrayList<>();
            allScheduleListKeys = new ArrayList<>();

            // Captures this call's list, so each callback can tell whether it still belongs to the
            // newest load.
            final ArrayList<String> listenedKeys = allScheduleListKeys;

            if (classesList != null && !classesList.isEmpty()) {

                for (String s : classesList) {

                    // One read per class for the selected day. Each one that has data adds its
                    // entries to the shared lists and rebuilds the adapter; a read of a call that a
                    // later call (another day, the classes loading) replaced adds nothing.
                    mDatabase.child(getResources().getString(R.string.Schedule)).child(searchDate).child(s).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // A class with no entries that day returns null and adds nothing, but
                            // still runs the visibility check below.
                            if (dataSnapshot.getValue() != null && isAdded() && listenedKeys == allScheduleListKeys) {

                                // classes_map now holds this class's entries, time key to value;
                                // classesList, built earlier, is what later loads loop over. Keys
                                // and values are copied from the same map, so their positions stay
                                // paired.
                                classes_map = (HashMap<String, String>) dataSnapshot.getValue();
                                classesListValues = new ArrayList<>(classes_map.values());
                                classesListKeys = new ArrayList<>(classes_map.keySet());

                                allScheduleListKeys.addAll(classesListKeys);
                                allScheduleListValues.addAll(classesListValues);
                                scheduleRV.setVisibility(View.VISIBLE);

                                adapter = new ScheduleAdapter(getContext(), getFragmentManager(), getActivity(), allScheduleListValues, allScheduleListKeys);
                                scheduleRV.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            }

                            // Runs for empty and stale results too, so the list stays hidden until
                            // at least one class of the current load has entries.
                            if (allScheduleListKeys.isEmpty()) {

                                scheduleRV.setVisibility(View.GONE);
                            } else {

                                scheduleRV.setVisibility(View.VISIBLE);

                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

//----------Materials List------------//

    void getMaterials() {

        try {

            // Lasting listener; each change to the Materials node rebuilds the learning list from
            // the map's keys.
            mDatabase.child(getResources().getString(R.string.Materials)).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.getValue() != null && isAdded()) {

                        // Only the keys are shown, in the map's own order, which the code does not
                        // sort.
                        materials_map = (HashMap<String, String>) dataSnapshot.getValue();
                        materialsList = new ArrayList<>(materials_map.keySet());
                        learning_adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, materialsList);
                        categoryLearningListView.setAdapter(learning_adapter);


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

    void refreshLayout() {

        // The new instance runs onCreateView again, so the screen returns to today's date and
        // reloads classes, materials and schedule.
        ScheduleFragment schedule = new ScheduleFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, schedule).commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        switch (parent.getId()) {

            // A material click ends the learning chain; the date, times and class were already
            // stored in fields by the earlier dialogs.
            case R.id.scheduleCategoryLearningHours_ListView:

                // Get the item
                categoryLearningItem = String.valueOf(categoryLearningListView.getItemAtPosition(position));
                // Detaches the list's view and hides the dialog before uploading, so this view can
                // be shown again on the next add.
                removeView(categoryLearningDialogView);
                uploadLearningFirebase();
                break;

            case R.id.scheduleCategory_ListView:

               categoryItem = String.valueOf(categoryListView.getItemAtPosition(position));
               removeView(categoryDialogView);

                // Only position 0 (food) gets false, which skips the time dialogs; positions 1 to
                // 4 all take the same call, and any higher position opens nothing.
                if (position == 0){

                    showCalendarDialog(position, false);

                }else if (position == 1){

                    showCalendarDialog(position, true);

                }else if (position == 2){

                    showCalendarDialog(position, true);

                }else if (position == 3){

                    showCalendarDialog(position, true);

                }else if (position == 4){

                    showCalendarDialog(position, true);
                }

                break;

                default:
                    break;

        }

    }

    /**
     * Meant for the list dialogs, which have no buttons. It relies on alert being the dialog that
     * holds v, since it hides that field and not the dialog found from v.
     */
    void removeView(View v) {
        ((ViewGroup) v.getParent()).removeView(v);
        alert.hide();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Spinner spinner = (Spinner) parent;

        // The two spinners share this listener and one adapter, so the id decides which class
        // field is set.
        if (spinner.getId() == R.id.class_SpinnerDialog) {

            activity_Spinner_class = String.valueOf(class_Spinner.getItemAtPosition(position));

        } else if (spinner.getId() == R.id.chooseClass_SpinnerDialog) {

            choose_Spinner_class = String.valueOf(chooseClass_SpinnerDialog.getItemAtPosition(position));
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

 // Calendar On Date Selected Listener
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

        // Takes the text between the first "{" and the next "}" in the date's string form. The
        // read finds entries only when that text matches the year-month-day key form used for
        // writes.
        searchDate = String.valueOf(date).split("\\{")[1].split("\\}")[0];
        getScheduleData();
    }


    // Connectivity

    public void connectivity() {

        // Wi-Fi is checked first, so without Wi-Fi only the Wi-Fi message shows, even when another
        // connection works.
        if (!internetConnectivity.wifiConnected()) {

            showDialog("WiFi connection error");
        } else if (!internetConnectivity.isConnected()) {

            showDialog("internet connection error");
        }

    }

    void showDialog(String msg) {

        // Uses a local builder and dialog, so the alert field used by the schedule chain is left
        // untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.myDialog));
        builder.setTitle(msg).setMessage("").setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_wifi_off)).setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();

        closeThread(alert);
    }

    void closeThread(final AlertDialog dialog) {

        // A plain background thread waits, so the dialog stays up for two seconds without blocking
        // the main thread.
        Thread timerThread = new Thread() {

            public void run() {

                try {

                    // Two thousand milliseconds; the finally block below runs after it whether the
                    // sleep ends or is interrupted.
                    sleep(2000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                } finally {

                    // In finally, so the dialog closes even if the sleep is interrupted; the home
                    // screen opens only while this fragment is still added.
                    dialog.dismiss();
                    if (isAdded()) {
                        close();
                    }
                }
            }
        };
        timerThread.start();
    }


    private void close() {

        // Sends the user to the home screen. NEW_TASK is needed because the home screen lives
        // outside this app's task.
        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setIntent);
    }

}
