/*
 * Reuses the attendance screen for any chosen day. The constructor switches the layout and sheet
 * mode, and onCreateView adds a date label and a calendar button. A confirmed pick in the date
 * dialog stores the new year, month and day, updates the label, and rebuilds both lists through
 * goAdapter.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.R;

/**
 * The attendance of a day picked from the calendar dialog, read-only; it starts at today.
 */
public class AttendanceSheetFragment extends AttendanceFragment {

    TextView dayDateTxtView;

    public AttendanceSheetFragment() {
        // These are set in the constructor because super.onCreateView inflates layout and passes
        // isSheet on, so both must be in place before it runs.
        layout = R.layout.attendance_sheet_fragment;
        isSheet = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        dayDateTxtView = (TextView) v.findViewById(R.id.attendanceDate_TextView);
        showDate();
        ImageButton calendarImgBtn = (ImageButton) v.findViewById(R.id.attendanceCalendarBtn);
        calendarImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarDialog();
            }
        });
        return v;
    }

    void showDate() {
        // The stored month counts from 0, so January 9 shows as 9-1-<year>.
        dayDateTxtView.setText(day + "-" + (month + 1) + "-" + year);
    }

    void showCalendarDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog_calendar, null);
        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_Picker);
        // The picker opens on the day currently shown, which is not always today.
        datePicker.updateDate(year, month, day);
        new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setTitle("Pick up a day")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        year = datePicker.getYear();
                        month = datePicker.getMonth();
                        day = datePicker.getDayOfMonth();
                        showDate();
                        // Cancel leaves the fields untouched. Only OK rebuilds the lists for the
                        // picked date.
                        goAdapter();
                    }
                })
                .setNegativeButton("CANCEL", null)
                .show();
    }
}
