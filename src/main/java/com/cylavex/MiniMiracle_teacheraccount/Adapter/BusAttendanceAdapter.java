package com.cylavex.MiniMiracle_teacheraccount.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.NOTINUSE.BusChildAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads today's bus attendance for the children in childInBus and shows it in childrenInBus_RV.
 * The chain runs canEditable, then splitIDs, then getBusChildData, which ends in getAttendance or
 * in creating the attendance, which the c listener then sees.
 */
public class BusAttendanceAdapter {

    private Context context;
    private Activity activity;
    private View itemView;
    private String busNumber, childInBus;
    String date;
    private DatabaseReference mDatabase;
    ArrayList<String> allChildId;
    private RecyclerView childrenBus_recyclerView;
    private BusChildAdapter adapter;
    private Map<String, String> mapChild = new HashMap<>(); // to retireve the child data from firearbase, for a particula bus
    private Map<String, String> mapPChild_Data = new HashMap<>();
    private Map<String, String> mapA_Data = new HashMap<>();// to retrieve the attendance data of the bus for this date
    private Map<String, String> map_e = new HashMap<>();// to check if admin approved it or not

    private ArrayList<String> childListKeys;// storing the keys  (child,class,name...)
    private ArrayList<String> childListValues;// storing the values (childId,name,profileImage)...
    private ArrayList<String> profileChildListKeys;
    private ArrayList<String> profileChildListValues;
    private ArrayList<String> attendChildListKeys;
    private ArrayList<String> attendChildListValues;
    private ArrayList<String> editListValues;
    private ArrayList<String> allAttendList;
    ArrayList<String> allChildrenNames,allChildrenIDs,allChildrenClass,allChildrenImages; // store all children's data
    private ProgressDialog pd;
    boolean isDateHasData = false;
    private String canEditableSt;


    /**
     * ch holds child ids joined by "_". init must come first because it creates mDatabase and pd.
     * date must be set before canEditable, which uses it in the path.
     */
    public BusAttendanceAdapter(View v, Context c, Activity a, String bs, String ch) {
        context = c;
        activity = a;
        busNumber = bs;
        childInBus = ch;

        itemView = v;
        init();

        date = getDateTime(); // get today date

        canEditable();

    }

    /**
     * Same key format as for N_Attendance: a zero-based month with no padding.
     */
    private String getDateTime() {
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH));
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        return year + "_" + month + "_" + day;
    }

    void init() {
        mDatabase = FirebaseDatabase.getInstance().getReference();

        childrenBus_recyclerView = (RecyclerView) itemView.findViewById(R.id.childrenInBus_RV);
        childrenBus_recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        childrenBus_recyclerView.setNestedScrollingEnabled(true);
        pd = new ProgressDialog(activity);
        pd.setTitle(context.getResources().getString(R.string.load));
        pd.setMessage(context.getResources().getString(R.string.wait));
        pd.setIndeterminate(true);
        pd.setCancelable(true);
        pd.show();
    }


    /**
     * Reads B_Attendance/date/bus/c. Any value there marks the date as having data. The chain runs
     * on the first read and again once the day has been created; later changes of c only update
     * canEditableSt.
     */
    void canEditable() {

        try {
            mDatabase.child(context.getResources().getString(R.string.B_Attendance)).child(date).child(busNumber).child("c").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        map_e = (HashMap<String, String>) dataSnapshot.getValue();
                        editListValues = new ArrayList<String>(map_e.values());
                        // The first value in a HashMap has no fixed order, so with several entries
                        // under c the chosen flag is not predictable.
                        canEditableSt = editListValues.get(0);
                        if (!isDateHasData) {
                            isDateHasData = true;
                            splitIDs();
                        }
                    } else {
                        // no c yet: the chain runs and creates the day
                        splitIDs();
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

    void splitIDs() {

        // "12_34" gives [12, 34]. An empty segment stays as "", and trailing separators are
        // dropped by split.
        String[] id = childInBus.split("_");
        allChildId = new ArrayList<String>();
        for (int i = 0; i < id.length; i++)
            allChildId.add(id[i]);

        getBusChildData();
    }

    void getBusChildData() {

        try {
                initializeArrays();

            // The loop only attaches listeners. The names, images and classes arrive later, each
            // at its child's index, and the adapter, if already built, shows them then.
            for (String data : allChildId) {
                final int index = allChildrenIDs.size();
                allChildrenIDs.add(data);
                    mDatabase.child(context.getResources().getString(R.string.BusChildren)).child(busNumber).child(data).addValueEventListener(new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            if (dataSnapshot.getValue() != null) {

                                mapChild = (HashMap<String, String>) dataSnapshot.getValue();
                                childListValues = new ArrayList<String>(mapChild.values());
                                childListKeys = new ArrayList<String>(mapChild.keySet());

                                // Each field goes to this child's index in allChildId order; a
                                // child without one of the fields keeps its placeholder there.
                                for (int i = 0; i < childListKeys.size(); i++) {

                                    if (childListKeys.get(i).equals(context.getResources().getString(R.string.name)))
                                        allChildrenNames.set(index, childListValues.get(i)); // storing the child Names
                                    else if (childListKeys.get(i).equals(context.getResources().getString(R.string.child_image)))
                                        allChildrenImages.set(index, childListValues.get(i)); // storing the child Images
                                    else if (childListKeys.get(i).equals(context.getResources().getString(R.string.Child_Class))) {
                                        allChildrenClass.set(index, childListValues.get(i));  // storing the child class
                                    }
                                }
                                if (adapter != null) adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
                    // first time for this date: create the attendance; the c listener of
                    // canEditable then sees it and loads the day
                    if (isDateHasData)
                        getAttendance();
                    else{
                        // The constructor is called only for its side effects.
                        new CreateClassBusAttendance(context,activity,busNumber,allChildId);
                    }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // initilizing arrayList
    void initializeArrays() {

        // The fields are replaced, one placeholder per id, not cleared. Any listener still
        // attached sets its child's index in whichever list a field holds when it fires.
        allChildrenClass = new ArrayList<String>(Collections.nCopies(allChildId.size(), (String) null));
        allChildrenImages = new ArrayList<String>(Collections.nCopies(allChildId.size(), (String) null));
        allChildrenNames = new ArrayList<String>(Collections.nCopies(allChildId.size(), (String) null));
        allChildrenIDs = new ArrayList<String>();
    }

    /**
     * Reads every key under this bus for the date, including c. Each child id gets its attendance
     * value, in allChildId order, or "2" (not marked) when it has no entry. For example, ids [12,
     * 34, 56] with {12:1, 34:0, c:...} give [1, 0, 2].
     */
    void getAttendance(){
        try {

            mDatabase.child(context.getResources().getString(R.string.B_Attendance)).child(date).child(busNumber).addValueEventListener(new ValueEventListener() {

                public void onDataChange(DataSnapshot dataSnapshot) {

                    if(dataSnapshot.getValue()!=null) {

                        allAttendList = new ArrayList<>();
                        mapA_Data = (HashMap<String, String>) dataSnapshot.getValue();
                        attendChildListValues = new ArrayList<String>(mapA_Data.values());
                        attendChildListKeys = new ArrayList<String>(mapA_Data.keySet());

                        for(String data:allChildId) {
                            if (!mapA_Data.containsKey(data)) allAttendList.add("2");
                            for (int i = 0; i < attendChildListKeys.size(); i++) {
                                if (attendChildListKeys.get(i).equals(data))
                                    allAttendList.add(attendChildListValues.get(i));
                            }
                        }
                        isDateHasData = true;

                        adapter = new BusChildAdapter(itemView,context, activity, allChildId, allChildrenNames, allChildrenImages, allChildrenClass, allAttendList,canEditableSt,isDateHasData,busNumber);
                        childrenBus_recyclerView.setAdapter(adapter);

                        pd.hide();
                    }
                    else {
                        // Here allAttendList keeps its earlier value, which is null on a first
                        // load, and pd stays shown.
                        isDateHasData = false;
                        adapter = new BusChildAdapter(itemView,context, activity, allChildId, allChildrenNames, allChildrenImages, allChildrenClass, allAttendList,canEditableSt,isDateHasData,busNumber);
                        childrenBus_recyclerView.setAdapter(adapter);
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
}
