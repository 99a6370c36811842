/*
 * Builds today's attendance screen. onCreateView reads the teacher's class names from preferences
 * and takes today's date from the calendar. goAdapter then passes both, with the date as one key,
 * to a horizontal list of class cards and to the children list of the first class. The layout,
 * isSheet and date fields are shared with AttendanceSheetFragment, which changes them and calls
 * goAdapter again for another day.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.Adapter.ClassChildAdapterAttendance;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.AttendanceClassAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Today's attendance: the teacher's classes as cards above the children of the chosen class.
 */
public class AttendanceFragment extends Fragment {

    View v;
    /**
     * These are only defaults. AttendanceSheetFragment's constructor overwrites layout and isSheet
     * before onCreateView reads them.
     */
    int layout = R.layout.attendance_fragment;
    boolean isSheet = false;
    int year, month, day;
    RecyclerView classRecyclerV;
    ArrayList<String> classArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(layout, container, false);
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        String teacherClasses = sharedPreferences.getString(getResources().getString(R.string.teacherClasses), "");
        // Class names are stored joined by "_", so "KG1_KG2" becomes [KG1, KG2]. An empty setting
        // gives a single empty name.
        classArray = new ArrayList<>(Arrays.asList(teacherClasses.split("_")));

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so the month kept here and put in the key is one less than
        // the calendar month.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        classRecyclerV = (RecyclerView) v.findViewById(R.id.attendanceClass_RV);
        classRecyclerV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        goAdapter();
        return v;
    }

    /**
     * The class cards, and the first class's children; a tap on a card loads its own.
     */
    void goAdapter() {
        // For example, the 9th of January gives <year>_0_9, the same form AppTest.today builds.
        String date = year + "_" + month + "_" + day;
        classRecyclerV.setAdapter(new AttendanceClassAdapter(v, getContext(), getActivity(), getFragmentManager(), classArray, date, isSheet));
        // Index 0 selects the first class. The instance isn't kept here; onDestroyView reaches the
        // one shown through v's tag.
        new ClassChildAdapterAttendance(v, getContext(), getActivity(), classArray, 0, date, isSheet);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the children list shown last stops listening with the screen
        ((ClassChildAdapterAttendance) v.getTag()).release();
    }
}
