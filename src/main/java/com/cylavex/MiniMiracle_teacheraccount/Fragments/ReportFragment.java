/*
 * Shows a teacher's classes as a horizontal list for a selected day. On creation it reads two
 * values from shared preferences: the class names, joined by underscores, and the selected date as
 * year_month_day with a zero-based month. It shows the date as day-month-year and gives the split
 * class names and the root view to ReportClassAdapter. The calendar button opens a date dialog.
 * Its OK saves the picked date under the same key and replaces this fragment with a new instance,
 * which rebuilds everything from that date. A connectivity check on creation may show a timed
 * error dialog that sends the user to the home screen.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.cylavex.MiniMiracle_teacheraccount.InternetConnectivity;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.ReportClassAdapter;

import java.util.ArrayList;

public class ReportFragment extends Fragment  {

    View v;

    DatabaseReference mDatabase;
    SharedPreferences sharedPreferences;
    String teacherClasses,date,calYear, calMonth, calDay;
    RecyclerView classRecyclerV;
    ArrayList<String> classArray;
    ReportClassAdapter adapter;
    TextView dayDateTxtView;
    AlertDialog.Builder builder;
    DatePicker datePicker;
    View dialogView;
    AlertDialog alert;
    InternetConnectivity internetConnectivity;
    ImageButton calendarImgBtn;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.report_fragment,container,false);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        sharedPreferences = getContext().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount",Context.MODE_PRIVATE);
        // Both values are read with an empty default when they are missing.
        teacherClasses = sharedPreferences.getString(getResources().getString(R.string.teacherClasses),"");
        // The stored value must have the year_month_day form that showCalendarDialog writes,
        // because it is split into three parts below.
        date = sharedPreferences.getString(getResources().getString(R.string.dateApp),"");

        // dialog view
        dialogView = inflater.inflate(R.layout.custom_dialog_calendar,null);

        calendarImgBtn = (ImageButton)v.findViewById(R.id.reportCalendarBtn);
        dayDateTxtView = (TextView) v.findViewById(R.id.dayDateTextView);
        datePicker = (DatePicker)dialogView.findViewById(R.id.date_Picker);

        classRecyclerV = (RecyclerView) v.findViewById(R.id.reportClass_RV);
        // A horizontal layout places the class items side by side.
        classRecyclerV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // stored date is year_month_day with a zero-based month
        String[] splitDate = date.split("_");
        calYear = splitDate[0];
        // Only the displayed month is shifted, so a stored month of 0 is shown as 1.
        int month = Integer.valueOf(splitDate[1]) + 1;
        calMonth = String.valueOf(month);
        calDay = splitDate[2];

        // Shown as day-month-year without zero padding.
        dayDateTxtView.setText(calDay + "-" + calMonth + "-" + calYear );

        builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);


        calendarImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    showCalendarDialog();



            }
        });

        internetConnectivity = new InternetConnectivity(getContext());
        connectivity();


        splitClasses(teacherClasses);

        return v;
    }

    void splitClasses(String classes){
        // For example, "A_B" gives the entries A and B, while an empty string gives one empty
        // entry.
        String[] class_arr = classes.split("_");
        classArray = new ArrayList<>();

        for (int i=0;i<class_arr.length;i++){
            classArray.add(class_arr[i]);
        }
        // The adapter is built only after the list has been filled.
        goAdapter();
    }

    void showCalendarDialog(){

        builder.setTitle("Pick up a day")
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                            int day = datePicker.getDayOfMonth();
                            // DatePicker months count from zero. The raw value is stored so the
                            // saved format matches what onCreateView reads, and mons is used only
                            // for display.
                            int month = datePicker.getMonth();
                            int year = datePicker.getYear();
                            int mons = month + 1;

                            dayDateTxtView.setText(String.valueOf(day) + "-" + String.valueOf(mons) +"-"+ String.valueOf(year));

                            String dayC = String.valueOf(year) + "_" +String.valueOf(month)+ "_" +String.valueOf(day);

                            // apply() writes to disk in the background but changes the in-memory
                            // preferences at once, so the new fragment created below reads the new
                            // date.
                            sharedPreferences.edit().putString(getResources().getString(R.string.dateApp),dayC).apply();
                            ((ViewGroup)dialogView.getParent()).removeView(dialogView);

                            // reload the fragment with the newly picked date
                            ReportFragment rf = new ReportFragment();
                            // Replacing the fragment in the content_overlay container with a new
                            // instance runs onCreateView again, which reads the saved date and
                            // rebuilds the list.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.content_overlay,rf).commit();



                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((ViewGroup)dialogView.getParent()).removeView(dialogView);
                    }
                });
        alert = builder.create();
        alert.show();
    }

    void goAdapter(){
        // The fragment's root view and fragment manager go to the adapter along with the class
        // names.
        adapter = new ReportClassAdapter(getContext(),getActivity(),getFragmentManager(),classArray,v);
        classRecyclerV.setAdapter(adapter);
    }



    // connectivity methods
    public void connectivity(){

        // wifiConnected is true for any active network, so the WiFi error means no network at all;
        // with a network but no internet the internet error is shown. Either dialog closes two
        // seconds later, and the app is left if this screen is still shown.
        if(internetConnectivity.wifiConnected()){
            if(!internetConnectivity.isConnected()){
                showDialog("internet connection error");
            }
        }else{
            showDialog("WiFi connection error");
        }
    }
    /**
     * The dialog cannot be cancelled and has no buttons; closeThread closes it.
     */
    void showDialog(String msg) {

        // ContextThemeWrapper applies the myDialog style to this dialog only.
        AlertDialog.Builder builder = new AlertDialog.Builder(

                new ContextThemeWrapper(getContext(),R.style.myDialog));

        builder.setTitle(msg)
                .setMessage("")
                .setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_wifi_off))
                .setCancelable(false);

        AlertDialog alert = builder.create();
        alert.show();
        // The timer starts as soon as the dialog is shown.
        closeThread(alert);

    }

    // closes the dialog after two seconds and goes to the home screen if this screen is still shown
    void closeThread(final AlertDialog dialog){
        // The two-second wait runs on its own thread so the UI thread is not blocked.
        Thread timerThread = new Thread(){
            public void run(){
                try{
                    sleep(2000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }finally{
                    // Runs in finally, so this happens even if the sleep is interrupted.
                    dialog.dismiss();
                    if (isAdded()) close();
                }
            }
        };

        timerThread.start();
    }

    private void close() {

        // ACTION_MAIN with CATEGORY_HOME opens the home screen. The app's activities are not
        // finished and are only moved to the background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

}
