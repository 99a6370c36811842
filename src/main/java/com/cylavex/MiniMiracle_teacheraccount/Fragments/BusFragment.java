/*
 * Shows one school bus's driver, teacher, route times and children, read from a Firebase Realtime
 * Database, with behavior split by the account role stored in shared preferences. An "admin"
 * account gets a bus picker fed by a live bus-number list and can write edited fields back. Any
 * other account sees read-only fields, watches its own tracker node and opens MapsActivity when
 * tracking turns on. Loading a bus runs getBusData, then splitChildrenInBus, then getChildrenData,
 * which reads each child's record into index-aligned lists for a RecyclerView adapter. These steps
 * and their asynchronous listeners share fields such as busNumber, childsArray and the child
 * lists, so the order of calls matters.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.InternetConnectivity;
import com.cylavex.MiniMiracle_teacheraccount.MapsActivity;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.BusChildsAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BusFragment extends Fragment {
    View v;
    FloatingActionButton busList, startTracking, saveData;
    TextView busTeacher_TxtView;
    BusChildsAdapter adapter;
    ArrayAdapter<String> busAdapter;
    EditText busDriver_TxtView, busNumber_TxtView, busStartTimeM_TxtView, busStartTimeN_TxtView, busMoveTM_TxtView ,busMoveTN_TxtView, busEndTimeM_TxtView, busEndTimeN_TxtView, busMoveFM_TxtView, busMoveFN_TxtView;
    InternetConnectivity internetConnectivity;
    CircleImageView driver_ImageView;
    SharedPreferences sharedPreferences;
    LinearLayout startM_linearLayout, arriveM_linearLayout, startN_linearLayout, arriveN_linearLayout, bus_LinearLayout;
    ProgressBar spinner;
    /**
     * user_ID keys this account's tracker node. busNumber starts as the value in preferences and
     * is replaced by each successful getBusData. childInBus holds the loaded bus's
     * underscore-joined child IDs.
     */
    String user_ID, teacherType, childInBus, isTracking, busNumber, canEditable;
    DatabaseReference mDatabase;
    /**
     * Each of these maps is replaced by the raw value of the latest snapshot its listener
     * received; none is merged with earlier data.
     */
    Map<String, String> mapTracker_Data = new HashMap<>();
    Map<String, String> mapB_Data = new HashMap<>();
    Map<String, String> mapC_Data = new HashMap<>();
    Map<String, Double> mapLoc_Data = new HashMap<>();
    Map<String, String> mapBList_Data = new HashMap<>();
    Map<String, String> map = new HashMap<>();
    ProgressDialog pd;
    /**
     * Each key/value list is rebuilt from a map's keySet() and values() on every snapshot, so a
     * key and its value share an index.
     */
    ArrayList<String> listValues, childListValues, trackerListValues, childsArray, childListKeys, busListV, busListK, busDataKeys, busDataValues, childLocKeys, trackerListKeys;
    /**
     * The five allChildren lists are indexed alike: index i describes childsArray.get(i). An entry
     * stays null when that child's record lacks the field or has not arrived yet.
     */
    ArrayList<Double> childLocValues, allChildrenLat, allChildrenLong;
    ArrayList<String> allChildrenImages, allChildrenNames, allChildrenAddress;
    RecyclerView childrenBus_recyclerView;
    /**
     * Set from the tracker node's "morning" value; it stays false until the first tracker snapshot
     * arrives.
     */
    boolean isMorning;
    /**
     * Kept as fields so onDestroyView can remove these live listeners; the other reads are
     * one-shot and need no removal.
     */
    ValueEventListener busListListener, trackerListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        v = inflater.inflate(R.layout.bus_fragment, container, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        busList = (FloatingActionButton) v.findViewById(R.id.busList_FAB);
        startTracking = (FloatingActionButton) v.findViewById(R.id.startTracking_FAB);
        saveData = (FloatingActionButton) v.findViewById(R.id.saveData_FAB);
        startM_linearLayout = (LinearLayout) v.findViewById(R.id.startM_linearLayout);
        arriveM_linearLayout = (LinearLayout) v.findViewById(R.id.arriveM_linearLayout);
        startN_linearLayout = (LinearLayout) v.findViewById(R.id.startN_linearLayout);
        arriveN_linearLayout = (LinearLayout) v.findViewById(R.id.arriveN_linearLayout);
        spinner = (ProgressBar) v.findViewById(R.id.bus_progressBar);
        busDriver_TxtView = (EditText) v.findViewById(R.id.driverName_TextView);
        busNumber_TxtView = (EditText) v.findViewById(R.id.driverBusNumber_TextView);
        busTeacher_TxtView = (TextView) v.findViewById(R.id.busTeacher_TextView);
        driver_ImageView = (CircleImageView) v.findViewById(R.id.driver_ImageView);
        bus_LinearLayout = (LinearLayout) v.findViewById(R.id.bus_linearLayout);

        busStartTimeM_TxtView = (EditText) v.findViewById(R.id.driverTakeOffM_TextView);
        busMoveFM_TxtView = (EditText) v.findViewById(R.id.fromLocationM_TextView);
        busEndTimeM_TxtView = (EditText) v.findViewById(R.id.driverArriveM_TextView);
        busMoveTM_TxtView = (EditText) v.findViewById(R.id.toLocationM_TextView);
        busStartTimeN_TxtView = (EditText) v.findViewById(R.id.driverTakeOffN_TextView);
        busMoveFN_TxtView = (EditText) v.findViewById(R.id.fromLocationN_TextView);
        busEndTimeN_TxtView = (EditText) v.findViewById(R.id.driverArriveN_TextView);
        busMoveTN_TxtView = (EditText) v.findViewById(R.id.toLocationN_TextView);

        // Keys that are not yet stored come back as "", so a first run gets empty user ID, role
        // and bus number.
        sharedPreferences = getActivity().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        user_ID = sharedPreferences.getString(getResources().getString(R.string.userId),"");
        teacherType = sharedPreferences.getString(getResources().getString(R.string.teacherAuth),"");
        busNumber = sharedPreferences.getString(getResources().getString(R.string.busNumber),"");
        internetConnectivity = new InternetConnectivity(getContext());

        // The check does not stop the loading below; on failure the dialog's timer later sends the
        // user to the home screen.
        connectivity();

        childrenBus_recyclerView = (RecyclerView) v.findViewById(R.id.childrenInBus_RV);
        // The layout manager must be in place before getChildrenData hands the list an adapter.
        childrenBus_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Only the exact role string "admin" unlocks editing; any other value, including an empty
        // one, takes the read-only path.
        if (teacherType.equals("admin")) {
            adminAccount();
        } else {
            teacherAccount();
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the bus list and tracker listeners end with the view; a new view adds its own
        if (busListListener != null) mDatabase.child(getResources().getString(R.string.BusNumberList)).removeEventListener(busListListener);
        if (trackerListener != null) mDatabase.child(getResources().getString(R.string.BusTracker)).child(user_ID).child("data").removeEventListener(trackerListener);
    }

    /**
     * Fields stay editable here because init is not called. The save and bus-list buttons are
     * shown, and tracking is hidden. The first bus in the list is loaded once getBusesList gets
     * its first snapshot.
     */
    void adminAccount() {
        busList.setVisibility(View.VISIBLE);
        saveData.setVisibility(View.VISIBLE);
        startTracking.setVisibility(View.GONE);

        // A tap on the background only hides the keyboard, so typed text stays unsaved until the
        // save button is used.
        bus_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                softKey();
            }
        });

        saveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes go under busNumber, the bus most recently loaded by getBusData, not the
                // number typed in the bus-number field.
                saveDataToFirebase();
                softKey();
            }
        });

        busList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBusListDialog();
            }
        });

        getBusesList();
    }

    /**
     * init runs first so the fields are read-only before any data fills them. The bus comes from
     * the number saved in preferences, and the tracker listener decides which time rows show.
     */
    void teacherAccount() {
        init();

        saveData.setVisibility(View.GONE);
        busList.setVisibility(View.GONE);
        startTracking.setVisibility(View.VISIBLE);

        startTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values of isMorning lead to the same write, which sets isTracking to
                // "true"; the tracker listener from getStartTracking then sees it and opens
                // MapsActivity.
                if(isMorning == false) {
                    updateFirebase();
                } else {
                    updateFirebase();
                }

            }
        });

        // Both reads start right away and finish in any order; the bus fields and the
        // morning/afternoon rows are set independently.
        getBusData(true, busNumber);
        getStartTracking();
    }

    /**
     * Removing the key listener stops keyboard input while the text still shows. The admin path
     * skips this, so its fields stay editable.
     */
    void init() {
        busDriver_TxtView.setKeyListener(null);
        busNumber_TxtView.setKeyListener(null);
        busTeacher_TxtView.setKeyListener(null);

        busStartTimeM_TxtView.setKeyListener(null);
        busMoveTM_TxtView.setKeyListener(null);
        busEndTimeM_TxtView.setKeyListener(null);
        busMoveFM_TxtView.setKeyListener(null);

        busStartTimeN_TxtView.setKeyListener(null);
        busMoveTN_TxtView.setKeyListener(null);
        busEndTimeN_TxtView.setKeyListener(null);
        busMoveFN_TxtView.setKeyListener(null);
    }

    /**
     * Live read of today's attendance node for busNumber. canEditable takes the first value in the
     * map's iteration order, so with more than one entry the choice follows that order. The
     * pd.hide call reaches whichever dialog getBusData or getChildrenData created last.
     */
    void getCanEditable() {
        try {
            // The date key comes from getDateTime, so this reads the same node cannotBeEditable
            // writes on the same day.
            final String date = getDateTime();
            mDatabase.child(getContext().getResources().getString(R.string.B_Attendance)).child(date).child(busNumber).child("c").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null && isAdded()) {
                        map = (HashMap<String, String>) dataSnapshot.getValue();
                        listValues = new ArrayList<String>(map.values());
                        canEditable = listValues.get(0);

                        pd.hide();
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Live read of the bus-number list. Every change rebuilds the picker adapter and reloads the
     * first value in map iteration order. That reload replaces any bus the admin picked earlier.
     */
    void getBusesList() {
        try {
            busListListener = mDatabase.child(getContext().getResources().getString(R.string.BusNumberList)).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null && isAdded()) {
                        mapBList_Data = (HashMap<String, String>) dataSnapshot.getValue();
                        busListV = new ArrayList<String>(mapBList_Data.values());
                        busListK = new ArrayList<String>(mapBList_Data.keySet());
                        // The picker dialog turns a tapped position into busListV.get(which), so
                        // the adapter and busListV must come from the same snapshot, as they do
                        // here.
                        busAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, busListV);

                        getBusData(false, busListV.get(0));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, then makes one read of the bus record at BusData/busN. It fills the
     * text fields from matching keys, stores the children and the bus number in preferences, and
     * continues with splitChildrenInBus.
     */
    void getBusData(final boolean teacher, final String busN) {
        try {
            // pd is replaced on every call, so later hide() calls reach only the newest dialog.
            pd = new ProgressDialog(getActivity());
            pd.setTitle(getResources().getString(R.string.load));
            pd.setMessage(getResources().getString(R.string.wait));
            pd.setIndeterminate(true);
            pd.setCancelable(true);

            pd.show();

            // One read per call, so picking buses or saving fields does not pile up listeners that
            // reload the children again.
            mDatabase.child(getContext().getResources().getString(R.string.BusData)).child(busN).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // isAdded() stops a read that arrives after detach, when getResources() would
                    // throw.
                    if (dataSnapshot.getValue() != null && isAdded()) {
                        // The bus shown is the one whose children are loaded and whose fields are
                        // saved.
                        busNumber = busN;
                        mapB_Data = (HashMap<String, String>) dataSnapshot.getValue();
                        // values() and keySet() of the same map iterate in the same order, so
                        // index i in busDataValues belongs to key i in busDataKeys. The loop below
                        // relies on that pairing.
                        busDataValues = new ArrayList<String>(mapB_Data.values());
                        busDataKeys = new ArrayList<String>(mapB_Data.keySet());
                        // a bus without the children key has no children
                        childInBus = "";

                        // Keys are matched against string resources, and unknown keys are ignored.
                        // A field whose key is missing keeps the text left by the previously
                        // loaded bus.
                        for (int i = 0; i < busDataKeys.size(); i++) {
                            if(busDataKeys.get(i).equals(getResources().getString(R.string.busDriver))) {
                                busDriver_TxtView.setText(busDataValues.get(i));
                            }
                            else if(busDataKeys.get(i).equals(getResources().getString(R.string.busTeacher))) {
                                busTeacher_TxtView.setText(busDataValues.get(i));
                            }
                            else if(busDataKeys.get(i).equals(getResources().getString(R.string.busNumber))) {
                                busNumber_TxtView.setText(busDataValues.get(i));
                            }
                            else if(busDataKeys.get(i).equals(getResources().getString(R.string.busStartTimeM))) {
                                busStartTimeM_TxtView.setText(busDataValues.get(i));

                            }
                            else if(busDataKeys.get(i).equals(getResources().getString(R.string.busStartTimeN))) {
                                busStartTimeN_TxtView.setText(busDataValues.get(i));

                            }
                            else if(busDataKeys.get(i).equals(getResources().getString(R.string.busMoveFromM))) {
                                busMoveFM_TxtView.setText(busDataValues.get(i));
                            }
                            else if(busDataKeys.get(i).equals(getResources().getString(R.string.busMoveFromN))) {
                                busMoveFN_TxtView.setText(busDataValues.get(i));
                            }
                            else if(busDataKeys.get(i).equals(getResources().getString(R.string.busEndTimeM))) {
                                busEndTimeM_TxtView.setText(busDataValues.get(i));
                            }
                            else if(busDataKeys.get(i).equals(getResources().getString(R.string.busEndTimeN))) {
                                busEndTimeN_TxtView.setText(busDataValues.get(i));

                            }
                            else if(busDataKeys.get(i).equals(getResources().getString(R.string.busMoveToM))) {
                                busMoveTM_TxtView.setText(busDataValues.get(i));
                            }
                            else if(busDataKeys.get(i).equals(getResources().getString(R.string.busMoveToN))) {
                                busMoveTN_TxtView.setText(busDataValues.get(i));
                            }
                            else if(busDataKeys.get(i).equals(getResources().getString(R.string.busChildrenIDs))) {
                                childInBus = busDataValues.get(i);
                            }
                            else if(busDataKeys.get(i).equals(getResources().getString(R.string.busDriver_image))) {
                                // The spinner stays visible until Picasso reports success or
                                // failure for the driver image.
                                spinner.setVisibility(View.VISIBLE);
                                Picasso.with(getActivity()).load(String.valueOf(busDataValues.get(i))).into(driver_ImageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        spinner.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                        // A failed load shows the close icon in place of the
                                        // photo, so an old driver's picture does not remain.
                                        driver_ImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icn_close));
                                        spinner.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }

                        // Also saved to preferences, with the bus they belong to, for the tracking
                        // map.
                        sharedPreferences.edit().putString(getResources().getString(R.string.busChildrenIDs), childInBus).putString(getResources().getString(R.string.busNumber), busN).apply();
                        // This dialog is hidden before splitChildrenInBus, because getChildrenData
                        // opens its own dialog and takes over pd.
                        pd.hide();

                        splitChildrenInBus(childInBus);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (IllegalStateException e) {
            pd.hide();
            e.printStackTrace();
        }
    }

    /**
     * Turns childInBus into childsArray and then starts the per-child reads; childsArray must be
     * final before getChildrenData sizes its lists from it.
     */
    void splitChildrenInBus(String data) {
        // Children IDs are stored as one underscore-joined string: "a_b_c" gives three IDs. An
        // empty string gives none.
        String [] child = data.split("_");
        childsArray = new ArrayList<String>();

        for(int i = 0; i < child.length; i++) {
            // Empty pieces are skipped, so "a__b" gives two IDs, a and b. split also drops
            // trailing empty strings, so "a_b_" gives a and b.
            if (!child[i].isEmpty()) childsArray.add(child[i]);
        }

        getChildrenData();
    }

    /**
     * Resets the lists and registers listeners for each ID in childsArray, which must be set first
     * by splitChildrenInBus.
     */
    void getChildrenData() {
        // A fresh dialog covers the per-child reads; it is hidden when the list is empty or when
        // the last child's snapshot arrives.
        pd = new ProgressDialog(getActivity());
        pd.setTitle(getResources().getString(R.string.load));
        pd.setMessage(getResources().getString(R.string.wait));
        pd.setIndeterminate(true);
        pd.setCancelable(true);

        pd.show();

        // The lists must hold childsArray.size() placeholders before any listener runs, because
        // set(finalI, ...) on a shorter list throws IndexOutOfBoundsException.
        initializeArrays();
        // a bus without children shows none and waits for no read
        if (childsArray.isEmpty()) {
            childrenBus_recyclerView.setAdapter(null);
            pd.hide();
        }
        int i = 0;
        try {
            for (i = 0; i < childsArray.size(); i++) {
                // Each child ID gets one read of its whole record, which fills its own index in
                // all five lists, so a child missing a field keeps the others in place.
                // Copied into a final local so the anonymous listener knows its index and can
                // tell whether it belongs to the last child.
                final int finalI = i;
                // The path uses busNumber, which getBusData has just set to this bus, so the
                // children read belong to the bus on screen.
                mDatabase.child(getResources().getString(R.string.BusChildren)).child(busNumber).child(childsArray.get(i)).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null && isAdded()) {
                            mapC_Data = (HashMap<String, String>) dataSnapshot.getValue();
                            childListValues = new ArrayList<>(mapC_Data.values());
                            // As with the bus record, keySet() and values() of one map share
                            // iteration order, so index k pairs each key with its value.
                            childListKeys = new ArrayList<>(mapC_Data.keySet());

                            for (int k = 0; k < childListKeys.size(); k++) {
                                // "name" and "Loc" are literal keys, while the image and address
                                // keys come from string resources.
                                if(childListKeys.get(k).equals("name")) {
                                    allChildrenNames.set(finalI, childListValues.get(k));
                                }
                                else if(childListKeys.get(k).equals(getResources().getString(R.string.child_image))) {
                                    allChildrenImages.set(finalI, childListValues.get(k));
                                }
                                else if(childListKeys.get(k).equals(getResources().getString(R.string.address))) {
                                    allChildrenAddress.set(finalI, childListValues.get(k));
                                }
                                else if(childListKeys.get(k).equals("Loc")) {
                                    // Whole-number coordinates arrive as Long, the others as Double.
                                    Map<String, Number> loc = (Map<String, Number>) ((Map<String, Object>) dataSnapshot.getValue()).get("Loc");
                                    // doubleValue() accepts both Long and Double, so a coordinate
                                    // such as 12 arrives as Long and still becomes 12.0.
                                    allChildrenLat.set(finalI, loc.get("lat").doubleValue());
                                    allChildrenLong.set(finalI, loc.get("long").doubleValue());
                                }
                            }
                            // The adapter is built only when the snapshot for the last ID in
                            // childsArray arrives. It is handed the shared lists as the other
                            // listeners have filled them by that point.
                            if(finalI == childsArray.size() -1) {
                                adapter = new BusChildsAdapter(getContext(), getActivity(), allChildrenNames, allChildrenImages, allChildrenAddress, allChildrenLat, allChildrenLong);
                                childrenBus_recyclerView.setAdapter(adapter);
                                pd.hide();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live read of this account's tracker data. Every snapshot whose isTracking value is "true"
     * starts MapsActivity again, even when only "morning" changed. The "morning" value picks which
     * time rows are visible.
     */
    void getStartTracking() {
        try {
            trackerListener = mDatabase.child(getContext().getResources().getString(R.string.BusTracker)).child(user_ID).child("data").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null && isAdded()) {
                        mapTracker_Data = (HashMap<String, String>) dataSnapshot.getValue();
                        trackerListValues = new ArrayList<String>(mapTracker_Data.values());
                        trackerListKeys = new ArrayList<String>(mapTracker_Data.keySet());


                        for (int i = 0; i < trackerListKeys.size(); i++) {
                            if(trackerListKeys.get(i).equals(getResources().getString(R.string.isTracking))) {
                                isTracking = trackerListValues.get(i);

                                // Values are stored as strings, so only the exact text "true"
                                // starts the map; "TRUE" or a boolean does not.
                                if(isTracking.equals("true")) {
                                    startActivity(new Intent(getContext(), MapsActivity.class));
                                }
                            }
                            else if(trackerListKeys.get(i).equals("morning")) {
                                // Any value other than "true" counts as afternoon and shows the N
                                // rows.
                                if(trackerListValues.get(i).equals("true")) {
                                    isMorning = true;
                                    hideData(isMorning);
                                } else {
                                    isMorning = false;
                                    hideData(isMorning);
                                }
                            }
                        }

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
     * Exactly two of the four time rows are visible after each call: start and arrive for the
     * morning when isM is true, and for the other period otherwise.
     */
    void hideData(boolean isM) {
        if(isM) {
            startM_linearLayout.setVisibility(View.VISIBLE);
            arriveM_linearLayout.setVisibility(View.VISIBLE);
            startN_linearLayout.setVisibility(View.GONE);
            arriveN_linearLayout.setVisibility(View.GONE);
        } else {
            startN_linearLayout.setVisibility(View.VISIBLE);
            arriveN_linearLayout.setVisibility(View.VISIBLE);
            startM_linearLayout.setVisibility(View.GONE);
            arriveM_linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On YES it writes canEditable "false" for today's attendance, sets isTracking to "true" and
     * opens the map. Each write runs asynchronously, so the activity starts without waiting for
     * either write to finish.
     */
    void uploadConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want to upload this bus attendance")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        cannotBeEditable();
                        updateFirebase();
                        startActivity(new Intent(getContext(), MapsActivity.class));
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
     * Tapping an item loads that bus and dismisses the dialog, as AlertDialog does for adapter
     * items. OK runs the same writes and map launch as the upload confirmation, for whichever bus
     * is loaded at that moment.
     */
    void showBusListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Bus List")
                .setCancelable(false)
                .setAdapter(busAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Once loaded, the picked bus is busNumber, which saves and attendance
                        // writes use.
                        getBusData(false, busListV.get(which));
                    }
                })
                .setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_directions_bus))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        cannotBeEditable();
                        updateFirebase();
                        startActivity(new Intent(getContext(), MapsActivity.class));
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes "false" to B_Attendance/date/busNumber/c/canEditable, the node getCanEditable reads.
     * The date key changes each day, so each day starts with a new node.
     */
    void cannotBeEditable() {
        String date =  getDateTime();
        try {
            mDatabase.child(getResources().getString(R.string.B_Attendance)).child(date).child(busNumber).child("c").child(getResources().getString(R.string.canEditable)).setValue("false");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the device's default time zone. Fields are not zero-padded, and Calendar.MONTH counts
     * from 0, so day 7 of the third month of year Y gives "Y_2_7".
     */
    private String getDateTime() {
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH));
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

        return year + "_" + month + "_" + day;
    }

    /**
     * The write lands on the node getStartTracking watches, so a successful update reaches that
     * listener, which then opens MapsActivity.
     */
    void updateFirebase() {
        try {
            mDatabase.child(getResources().getString(R.string.BusTracker)).child(user_ID).child("data").child(getResources().getString(R.string.isTracking)).setValue("true");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes go under the bus last loaded by getBusData. Each field is a separate setValue, so
     * the fields are written one at a time, not as a single update.
     */
    void saveDataToFirebase() {
        try {
            // busNumber is only the path. Editing the number field changes the value stored inside
            // the record, but the record stays under its old key.
            mDatabase.child(getResources().getString(R.string.BusData)).child(busNumber).child(getResources().getString(R.string.busDriver)).setValue(String.valueOf(busDriver_TxtView.getText()));
            mDatabase.child(getResources().getString(R.string.BusData)).child(busNumber).child(getResources().getString(R.string.busNumber)).setValue(String.valueOf(busNumber_TxtView.getText()));
            mDatabase.child(getResources().getString(R.string.BusData)).child(busNumber).child(getResources().getString(R.string.busTeacher)).setValue(String.valueOf(busTeacher_TxtView.getText()));

            mDatabase.child(getResources().getString(R.string.BusData)).child(busNumber).child(getResources().getString(R.string.busStartTimeM)).setValue(String.valueOf(busStartTimeM_TxtView.getText()));
            mDatabase.child(getResources().getString(R.string.BusData)).child(busNumber).child(getResources().getString(R.string.busStartTimeN)).setValue(String.valueOf(busStartTimeN_TxtView.getText()));

            mDatabase.child(getResources().getString(R.string.BusData)).child(busNumber).child(getResources().getString(R.string.busMoveFromM)).setValue(String.valueOf(busMoveFM_TxtView.getText()));
            mDatabase.child(getResources().getString(R.string.BusData)).child(busNumber).child(getResources().getString(R.string.busMoveFromN)).setValue(String.valueOf(busMoveFN_TxtView.getText()));

            mDatabase.child(getResources().getString(R.string.BusData)).child(busNumber).child(getResources().getString(R.string.busEndTimeM)).setValue(String.valueOf(busEndTimeM_TxtView.getText()));
            mDatabase.child(getResources().getString(R.string.BusData)).child(busNumber).child(getResources().getString(R.string.busEndTimeN)).setValue(String.valueOf(busEndTimeN_TxtView.getText()));

            mDatabase.child(getResources().getString(R.string.BusData)).child(busNumber).child(getResources().getString(R.string.busMoveToM)).setValue(String.valueOf(busMoveTM_TxtView.getText()));
            mDatabase.child(getResources().getString(R.string.BusData)).child(busNumber).child(getResources().getString(R.string.busMoveToN)).setValue(String.valueOf(busMoveTN_TxtView.getText()));
        } catch (Exception e) {
            // Only exceptions thrown while building the writes reach this toast; failures reported
            // later by the database do not.
            Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT ).show();
            e.printStackTrace();
        }
    }

    /**
     * Must run before the child listeners, which fill these lists at their child's index: one
     * placeholder per ID in childsArray.
     */
    void initializeArrays() {
        // nCopies returns an immutable list, so it is copied into an ArrayList to allow set().
        // Three IDs give [null, null, null] in each list.
        allChildrenImages = new ArrayList<>(Collections.nCopies(childsArray.size(), (String) null));
        allChildrenAddress = new ArrayList<>(Collections.nCopies(childsArray.size(), (String) null));
        allChildrenNames = new ArrayList<>(Collections.nCopies(childsArray.size(), (String) null));
        allChildrenLat = new ArrayList<>(Collections.nCopies(childsArray.size(), (Double) null));
        allChildrenLong = new ArrayList<>(Collections.nCopies(childsArray.size(), (Double) null));
    }

    /**
     * A network (WiFi or mobile data) must be active, and must also have internet access. Each
     * case shows its own message.
     */
    public void connectivity() {
        if (internetConnectivity.wifiConnected()) {
            // isConnected is checked only when wifiConnected is true, so each failure case shows
            // exactly one of the two messages.
            if (!internetConnectivity.isConnected()) {
                showDialog("internet connection error");
            }
        } else {
            showDialog("WiFi connection error");
        }
    }

    void showDialog(String msg) {

        //set icon
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.myDialog));
        builder.setTitle(msg).setMessage("")
                .setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_wifi_off))
                .setCancelable(false);

        AlertDialog alert = builder.create();
        alert.show();

        // Starts the timer right after the dialog appears. The dialog cannot be cancelled; the
        // timer closes it.
        closeThread(alert);
    }

    /**
     * After 2000 ms, or if interrupted, closes the dialog and, if this screen is still shown, moves
     * to the home screen from a background thread.
     */
    void closeThread(final AlertDialog alert) {
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    // The sleep runs on its own thread, so the UI thread stays free while the
                    // dialog shows.
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    alert.dismiss();
                    // isAdded() prevents startActivity on a fragment that is already detached,
                    // which would throw.
                    if (isAdded()) close();
                }
            }
        };
        timerThread.start();
    }

    /**
     * The home intent moves the user to the launcher; it does not finish the activity, which stays
     * in the background.
     */
    private void close() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    void softKey() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getActivity().getCurrentFocus();
        // Without a focused view there is no window token, and the keyboard is left as it is.
        if (focused != null) imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
}
