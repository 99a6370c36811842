/*
 * Shows and edits one day's meal menu stored in Firebase under the Food_Meue node, with one child
 * per date string. onCreateView sets today's date, inflates three dialog layouts once for reuse
 * and calls getFirebaseData. The listener attached there fills the breakfast, snack and lunch
 * views, and fills them again whenever that date's node changes. Tapping a meal loads its items
 * into the shared category list and opens it. onItemClick writes the chosen item, or free text for
 * "Other", to that meal's child, and the change comes back through the same listener. The calendar
 * dialog changes the date and attaches a new listener.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.InternetConnectivity;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment itself listens to the three meal text views and to the category list, and onClick
 * and onItemClick switch on the view id to tell them apart.
 */
public class FoodFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    ImageButton calendarImgBtn;
    TextView dayDateTxtView;
    String userDay;
    DatePicker datePicker;
    AlertDialog.Builder builder;
    View dialogView;
    /**
     * Strings taken from Calendar when the view is created; calMonth keeps Calendar's zero-based
     * month.
     */
    String calYear,calMonth, calDay;
    DatabaseReference mDatabase;
    /**
     * Replaced by the snapshot's map on every data change, so it only ever holds the last date
     * read.
     */
    Map<String, String> meals_map = new HashMap<>();
    ArrayList<String> TodayListValues;
    ArrayList<String> TodayListKeys;
    InternetConnectivity internetConnectivity;
    SharedPreferences sharedPreferences;
    LinearLayout todayLinearLayout;
    TextView breakfast_TxtView ,snack_TxtView,lunch_TxtView;
    ProgressBar progressSpinner;
    String[] breakfastItems,lunchItems,snackItems;
    ArrayAdapter<String> adapter;
    ListView categoryListView;
    View categoryDialogView, editDialogView;
    EditText scheduleEditText;
    String categoryItem;
    /**
     * Database child key for the next write, set by onClick before the category dialog opens:
     * "breakfast", "lunch" or "Snack".
     */
    String kindOfMenu;
    /**
     * Holds the most recently created calendar, category or "Other" dialog; removeView hides
     * whichever one is held at that moment.
     */
    AlertDialog alert;
    /**
     * Date key of the node that is read and written. It uses the zero-based month, unlike userDay,
     * which is the label shown to the user.
     */
    String firebaseDate;
    /**
     * foodRef and foodListener are kept as a pair so the listener can later be removed from the
     * same node it was added to.
     */
    DatabaseReference foodRef;
    ValueEventListener foodListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.food_menu_today, container, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        sharedPreferences = getContext().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        calendarImgBtn = v.findViewById(R.id.foodCalendarBtn);
        dayDateTxtView = v.findViewById(R.id.dayDateTextView);

        internetConnectivity = new InternetConnectivity(getContext());
        // Runs before the view is returned. A failed check shows the blocking dialog and leaves
        // for the home screen two seconds later, but the rest of this method still runs and loads
        // data.
        connectivity();
        Calendar calendar = Calendar.getInstance();
        calYear = String.valueOf(calendar.get(Calendar.YEAR));
        calMonth = String.valueOf(calendar.get(Calendar.MONTH));
        calDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        // Example: for the fourth month, day 9, Calendar.MONTH gives 3, so firebaseDate ends in
        // "-3-9" while userDay below ends in "-4-9".
        firebaseDate= calYear+"-"+calMonth+"-"+calDay;

        int mon = (calendar.get(Calendar.MONTH)+1);

        userDay = calYear + "-" + mon + "-" + calDay;
        dayDateTxtView.setText(userDay);

        //calendar dialog for choosing the day
        dialogView = inflater.inflate(R.layout.custom_dialog_calendar, null);
        // dialogView is reused on every opening, so the date picker keeps the last date chosen in
        // it.
        datePicker =dialogView.findViewById(R.id.date_Picker);

        //category list dialog
        categoryDialogView =inflater.inflate(R.layout.schedule_category_custom_dialog, null);
        categoryListView= categoryDialogView.findViewById(R.id.scheduleCategory_ListView);

        //free-text dialog for the "Other" choice
        editDialogView= inflater.inflate(R.layout.custom_dialog_edit_schedule, null);
        scheduleEditText= editDialogView.findViewById(R.id.schedule_EditText);

        todayLinearLayout =v.findViewById(R.id.today_LinearLayout);
        progressSpinner =v.findViewById(R.id.today_progressBar);
        breakfast_TxtView= v.findViewById(R.id.breakfast_TextView2);
        snack_TxtView= v.findViewById(R.id.snack_TextView2);
        lunch_TxtView= v.findViewById(R.id.lunch_TextView2);

        breakfast_TxtView.setOnClickListener(this);
        snack_TxtView.setOnClickListener(this);
        lunch_TxtView.setOnClickListener(this);
        // Only the category list is registered for item clicks, so onItemClick sees just that
        // list.
        categoryListView.setOnItemClickListener(this);

        calendarImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarDialog();
            }
        });

        // The first load uses today's firebaseDate set above.
        getFirebaseData();
        return v;
    }

    /** get today firebase data**/
    void getFirebaseData(){
        try{
            // addValueEventListener fires once with the current node and again on every later
            // change. Each call first removes the listener of the date shown before.
            if (foodListener != null) foodRef.removeEventListener(foodListener);
            // Reads the node Food_Meue/<firebaseDate>, the same path that onItemClick writes to.
            foodRef = mDatabase.child(getResources().getString(R.string.Food_Meue)).child(firebaseDate);
            foodListener = foodRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // a day without some meal shows none, not the meal of the day shown before
                    breakfast_TxtView.setText("");
                    snack_TxtView.setText("");
                    lunch_TxtView.setText("");
                    /*Now we check if the any of those data exists and it isn't null*/
                    if(dataSnapshot.getValue() != null && isAdded()) {
                        /* here all data exists and not null so we can attach the database values
                         *to their respective text views*/

                        meals_map =  (HashMap) dataSnapshot.getValue();

                        // Both lists come from the same map that has not changed since, so
                        // position i of each list belongs to the same entry.
                        TodayListValues = new ArrayList<>(meals_map.values());
                        TodayListKeys = new ArrayList<>(meals_map.keySet());

                        // A key is shown only if it equals one of the three meal names from the
                        // string resources; any other key is skipped.
                        for (int i = 0; i < TodayListKeys.size(); i++) {
                            if (TodayListKeys.get(i).equals(getResources().getString(R.string.breakfast))) {
                                breakfast_TxtView.setText(TodayListValues.get(i));
                            } else if (TodayListKeys.get(i).equals(getResources().getString(R.string.Snack))) {
                                snack_TxtView.setText(TodayListValues.get(i));
                            } else if (TodayListKeys.get(i).equals(getResources().getString(R.string.lunch))) {
                                lunch_TxtView.setText(TodayListValues.get(i));
                            }
                        }
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Not needed
                }
            });
        }catch (Exception e){
            // A failure while building the reference or adding the listener is only printed, and
            // the views keep what they showed before.
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops later database changes from calling into views that no
        // longer exist.
        if (foodListener != null) foodRef.removeEventListener(foodListener);
    }

    public void connectivity() {

        // No active network (WiFi or mobile data) gives the no_WiFi message. A network without
        // internet gives no_Internet.
        if(internetConnectivity.wifiConnected()) {


            if(!internetConnectivity.isConnected()) {

                showDialog(getResources().getString(R.string.no_Internet));
            }
        }else {
            showDialog(getResources().getString(R.string.no_WiFi));
        }
    }

    /**
     * The dialog has no buttons and cannot be cancelled; closeThread closes it two seconds later
     * and then sends the user to the home screen if this screen is still shown.
     */
    void showDialog(String msg){

        // The themed wrapper applies the myDialog style to this dialog only.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.myDialog));
        builder = builder.setTitle(msg)
                .setMessage("")
                .setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_wifi_off))
                .setCancelable(false);

        AlertDialog alert = builder.create();
        // show alert dialog
        alert.show();
        // The timer starts right after the dialog is shown, so the message stays up for about two
        // seconds.
        closeThread(alert);
    }

    /** show calendar dialog  **/
    void showCalendarDialog(){

        // Each dialog view here is inflated once and given to a new AlertDialog each time it
        // opens. Every close path detaches it from its parent first, because a view that still has
        // a parent cannot be added to the next dialog.
        builder =new AlertDialog.Builder(getContext());
        builder.setView(dialogView);
        builder.setTitle("Choose day")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // getMonth is zero-based: month builds the database key and mon
                                // builds the label, matching how onCreateView builds them.
                                int day = datePicker.getDayOfMonth();
                                int month =datePicker.getMonth();
                                int mon = (datePicker.getMonth()+1);
                                int year = datePicker.getYear();

                                userDay= year + "-" +mon+ "-" + day;
                                dayDateTxtView.setText(userDay);
                                firebaseDate =year+"-"+month+"-"+day;
                                // Removes the previous date's listener and attaches one for the
                                // newly chosen date.
                                getFirebaseData();

                                ((ViewGroup)dialogView.getParent()).removeView(dialogView);
                            }
                        }).setNegativeButton("Cancel  ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((ViewGroup)dialogView.getParent()).removeView(dialogView);
                    }
                });
        // Stored in the shared alert field, which replaces the reference to any earlier dialog.
        alert= builder.create();
        alert.show();
    }

    /** to close app after connection_error dialog has showen **/
    void closeThread(final AlertDialog dialog){

        // The sleep runs on a background thread so the screen stays responsive while the message
        // is shown.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    // The finally block closes the dialog even if the sleep is interrupted.
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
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
        // Starts the launcher's home screen in its own task, which puts the app in the background;
        // this activity is not finished.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each case loads that meal's item array into the shared list, records which child key to
        // write, then opens the list dialog under a lowercase title.
        switch (v.getId()){

            case R.id.breakfast_TextView2:
                breakfastItems= getResources().getStringArray(R.array.breakfast);
                // With simple_list_item_2 and text1, each string fills the first line of a
                // two-line row.
                adapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_list_item_2, android.R.id.text1,breakfastItems);
                categoryListView.setAdapter(adapter);
                kindOfMenu="breakfast";
                showCategoryDialog("breakfast");
                break;

            case R.id.lunch_TextView2:

                lunchItems= getResources().getStringArray(R.array.lunch);
                adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1,lunchItems);
                categoryListView.setAdapter(adapter);
                kindOfMenu="lunch";
                showCategoryDialog("lunch");

                break;

            case R.id.snack_TextView2:

                snackItems= getResources().getStringArray(R.array.snack);
                adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1,snackItems);
                categoryListView.setAdapter(adapter);
                // The key written for snacks is "Snack", while the dialog title is "snack".
                kindOfMenu="Snack";
                showCategoryDialog("snack");

                break;
        }
    }

    void showCategoryDialog( String categ){

        // The dialog has no buttons and cannot be cancelled, so only picking an item closes it,
        // through removeView in onItemClick.
        builder =new AlertDialog.Builder(getContext());
        builder.setView(categoryDialogView);
        builder.setTitle(categ)
                .setCancelable(false);

        alert= builder.create();
        alert.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {

        switch (parent.getId()){
            case R.id.scheduleCategory_ListView:
                // The item is the string taken from the array that was set for the meal tapped
                // last.
                categoryItem= String.valueOf(categoryListView.getItemAtPosition(position));

                // Detaches the list view and hides the category dialog before any other dialog
                // opens, so the list can be shown again on the next tap.
                removeView(categoryDialogView);

                // Only the exact item text "Other" asks for free text; every other item is written
                // as shown.
                if(categoryItem.equals("Other")){
                    // show alert dialog
                    builder =new AlertDialog.Builder(getContext());
                    builder.setView(editDialogView);
                    builder.setTitle("Other")
                            .setCancelable(false);

                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ((ViewGroup)editDialogView.getParent()).removeView(editDialogView);

                            // The edit text is cleared after writing because its view is reused
                            // and would otherwise show the old text the next time.
                            try{
                                mDatabase.child(getResources().getString(R.string.Food_Meue)).
                                        child(firebaseDate).child(kindOfMenu).
                                        setValue(scheduleEditText.getText().toString());
                                scheduleEditText.setText("");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }) ;
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((ViewGroup)editDialogView.getParent()).removeView(editDialogView);
                        }
                    });
                    alert= builder.create();
                    alert.show();
                }else {
                    // Overwrites that meal's earlier value for the chosen date; the attached
                    // listener then shows the new value.
                    mDatabase.child(getResources().getString(R.string.Food_Meue)).
                            child(firebaseDate).child(kindOfMenu).
                            setValue(categoryItem);
                }

                break;
        }
    }
    /**
     * The caller must pass a view that currently has a parent, and alert must be the dialog that
     * shows it.
     */
    void removeView(View v){

        ((ViewGroup)v.getParent()).removeView(v);
        alert.hide();
    }
}
