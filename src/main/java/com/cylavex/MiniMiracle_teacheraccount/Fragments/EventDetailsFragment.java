/*
 * Shows one event record from the Firebase Realtime Database and the children listed as accepted
 * or rejected for it. onCreateView finds the views, checks connectivity, splits the event ID and
 * calls getEventDetails, which keeps a listener on the event node and fills the text fields on
 * every change. After the last key of a snapshot, the underscore-joined child IDs are split.
 * getAllChildrenData and getAllChildrenReData then attach one listener per child and rebuild an
 * EventChildAdapter from parallel name, image and flag lists. Every listener is tracked so
 * onDestroyView can remove them all.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cylavex.MiniMiracle_teacheraccount.InternetConnectivity;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.EventChildAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventDetailsFragment extends Fragment {

    /**
     * Replaced by each event snapshot; listKeys and listValues are copied from the same unchanged
     * map, so index i in both lists refers to the same entry.
     */
    Map<String, String> eventDetails_map = new HashMap<String, String>();
    ArrayList<String> listKeys, listValues;

    /**
     * Holds the latest accepted child reply; all accepted child listeners overwrite this one map
     * and its two lists.
     */
    Map<String, String> child_map = new HashMap<>();
    ArrayList<String> childListValues, childListKeys;

    /**
     * Same role as child_map, but for rejected child replies.
     */
    Map<String, String> childRe_map = new HashMap<>();
    ArrayList<String> childReListValues, childReListKeys;

    /**
     * acceptedChildren and rejectedChildren hold child IDs joined with underscores, as read from
     * the event record; they are only assigned when a snapshot contains the key.
     */
    String event_id, user_ID, acceptedChildren, rejectedChildren, eventIdParts[], whoClass;
    RecyclerView whoAttend;
    /**
     * Name and image lists are parallel by row: allChildNames.get(r) and allChildImages.get(r)
     * describe the same accepted child, and likewise for the Rej lists.
     */
    ArrayList<String> allChildIDs, allChildImages, allChildNames, allChildRejIDs, allChildRejImages, allChildRejNames;
    /**
     * One flag per row, true for accepted rows and false for rejected rows, handed to the adapter
     * with the lists.
     */
    ArrayList<Boolean> acceptedBool, rejectedBool;

    EventChildAdapter adapter;
    LinearLayout eventDetails_LinearLayout;
    ProgressBar progressSpinner, spinner;
    RoundedImageView eventImage;
    TextView name, desc, where, when, start, end, cost;

    InternetConnectivity internetConnectivity;
    DatabaseReference mDatabase;
    SharedPreferences sharedPreferences;
    DatabaseReference eventRef;
    ValueEventListener eventListener;
    // Each lasting child listener with the reference it was added on.
    Map<ValueEventListener, DatabaseReference> childListeners = new HashMap<>();

    /**
     * The event ID must have at least three underscore-separated parts, because onCreateView reads
     * the third one.
     */
    public EventDetailsFragment(String eventID){
        this.event_id = eventID;
        // Kept in the arguments too, so a re-created screen shows the same event.
        Bundle args = new Bundle();
        args.putString("eventID", eventID);
        setArguments(args);
    }

    /**
     * Used when the framework re-creates the fragment; onCreate then relies on the arguments saved
     * by the other constructor.
     */
    public EventDetailsFragment(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding "eventID"; a fragment built with the empty constructor and no
        // arguments fails here.
        event_id = getArguments().getString("eventID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.event_details, container, false);

        this.mDatabase = FirebaseDatabase.getInstance().getReference();
        whoAttend = (RecyclerView) v.findViewById(R.id.whoAttended_RV);
        eventDetails_LinearLayout = (LinearLayout) v.findViewById(R.id.eventDetails_LinearLayout);
        progressSpinner = (ProgressBar) v.findViewById(R.id.eventDetails_progressBar);
        eventImage = (RoundedImageView) v.findViewById(R.id.eventDetials_ImageView);
        this.name = (TextView) v.findViewById(R.id.eventDetialsName_TextView);
        this.desc = (TextView) v.findViewById(R.id.eventDetialsDesc_TextView);
        this.where = (TextView) v.findViewById(R.id.whereTxtView_EventD);
        this.when = (TextView) v.findViewById(R.id.whenDateTxtView_EventD);
        this.start = (TextView) v.findViewById(R.id.startTimeTxtView_EventD);
        this.end = (TextView) v.findViewById(R.id.endTimeTxtView_EventD);
        this.cost = (TextView) v.findViewById(R.id.costTxtView_EventD);
        spinner = (ProgressBar) v.findViewById(R.id.eventDetailImg_progressBar);

        // An empty string is stored in user_ID when no ID has been saved under that key.
        this.sharedPreferences = getActivity().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        user_ID = sharedPreferences.getString(getResources().getString(R.string.userId), "");

        this.internetConnectivity = new InternetConnectivity(getContext());
        // The check only shows a dialog; the event still loads below whatever the result.
        connectivity();

        whoAttend.setLayoutManager(new LinearLayoutManager(getActivity()));

        // For example "a_b_c" splits into three parts and whoClass becomes "c"; fewer than three
        // parts throws ArrayIndexOutOfBoundsException.
        eventIdParts = event_id.split("_");
        whoClass = eventIdParts[2];

        getEventDetails();

        return v;
    }

    void getEventDetails(){
        try{
            // The content stays hidden and the spinner shown until the last key of a snapshot has
            // been handled.
            progressSpinner.setVisibility(View.VISIBLE);
            eventDetails_LinearLayout.setVisibility(View.GONE);

            // addValueEventListener fires on the first load and again on every later change to
            // this event node, so the whole block below runs once per change until onDestroyView
            // removes it.
            eventRef = mDatabase.child(getResources().getString(R.string.Events)).child(event_id);
            eventListener = eventRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A null value means the event node does not exist, so nothing is shown and
                    // the spinner keeps turning.
                    if(dataSnapshot.getValue() != null){
                        // getResources throws IllegalStateException once the fragment is detached,
                        // so callbacks arriving after that are ignored.
                        if(isAdded()) {
                            // The cast assumes the node is a flat map whose values are all
                            // strings.
                            eventDetails_map = (HashMap<String, String>) dataSnapshot.getValue();
                            listValues = new ArrayList<>(eventDetails_map.values());
                            listKeys = new ArrayList<>(eventDetails_map.keySet());
                            try {
                                // Keys come in HashMap order, so each key is compared against
                                // every known field name; unknown keys are skipped.
                                for (int i = 0; i < listValues.size(); i++) {
                                    if (listKeys.get(i).equals(getResources().getString(R.string.Ev_name))) {
                                        name.setText(listValues.get(i));
                                    } else if (listKeys.get(i).equals(getResources().getString(R.string.Ev_des))) {
                                        desc.setText(listValues.get(i));
                                    } else if (listKeys.get(i).equals(getResources().getString(R.string.Ev_where))) {
                                        where.setText(listValues.get(i));
                                    } else if (listKeys.get(i).equals(getResources().getString(R.string.Ev_when))) {
                                        when.setText(listValues.get(i));
                                    } else if (listKeys.get(i).equals(getResources().getString(R.string.Ev_timeF))) {
                                        start.setText(listValues.get(i));
                                    } else if (listKeys.get(i).equals(getResources().getString(R.string.Ev_timeT))) {
                                        end.setText(listValues.get(i));
                                    } else if (listKeys.get(i).equals(getResources().getString(R.string.Accepted_child))) {
                                        acceptedChildren = listValues.get(i);
                                    } else if (listKeys.get(i).equals(getResources().getString(R.string.Rejected_child))) {
                                        rejectedChildren = listValues.get(i);
                                    } else if (listKeys.get(i).equals(getResources().getString(R.string.Ev_cost))) {
                                        cost.setText(listValues.get(i));
                                    } else if (listKeys.get(i).equals(getResources().getString(R.string.Ev_img))) {

                                        // The small image spinner is hidden only on success; on
                                        // failure a close icon is shown instead.
                                        spinner.setVisibility(View.VISIBLE);

                                        // Picasso loads the URL asynchronously and notifies the
                                        // callback on the main thread.
                                        Picasso.with(getActivity())
                                                .load(listValues.get(i))
                                                .into(eventImage, new Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        spinner.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        // getContext needs the fragment to still be attached
                                                        // when the load fails.
                                                        eventImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icn_close));
                                                    }
                                                });
                                    }

                                    // Runs once per snapshot, after the final key, so
                                    // acceptedChildren and rejectedChildren are both set before
                                    // the child lists are built.
                                    if (i == listValues.size() - 1) {
                                        eventDetails_LinearLayout.setVisibility(View.VISIBLE);
                                        progressSpinner.setVisibility(View.GONE);
                                        // Rejected children are loaded only through this path, so
                                        // an event with rejections but no acceptances shows no
                                        // list.
                                        if (acceptedChildren != null) {
                                            splitAcceptedChildren();
                                        }
                                    }
                                }
                            } catch (IllegalStateException e) { }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }catch (Exception e){
            // A failure while setting up the listener is only printed; the spinner stays visible.
            e.printStackTrace();
        }
    }

    /**
     * For example "c1_c2" gives allChildIDs [c1, c2]; the rejected string decides which loader
     * runs next.
     */
    void splitAcceptedChildren(){
        String childList[] = acceptedChildren.split("_");
        allChildIDs = new ArrayList<>();
        for(int i = 0; i < childList.length; i++){
            allChildIDs.add(childList[i]);
        }
        if(rejectedChildren != null){
            splitRejectedChildren();
        }else{
            getAllChildrenData(false);
        }
    }

    /**
     * Splits the rejected IDs the same way, then asks getAllChildrenData to include rejected rows.
     */
    void splitRejectedChildren(){
        String childList[] = rejectedChildren.split("_");
        allChildRejIDs = new ArrayList<>();
        for(int i = 0; i < childList.length; i++){
            allChildRejIDs.add(childList[i]);
        }
        getAllChildrenData(true);
    }

    /**
     * foundRej picks the adapter constructor and whether the rejected loader runs after the
     * accepted listeners are attached.
     */
    void getAllChildrenData(final boolean foundRej){
        try{
            // The children of the previous load stop answering before the lists start again.
            removeChildListeners();
            allChildImages = new ArrayList<>();
            allChildNames = new ArrayList<>();
            acceptedBool = new ArrayList<>();

            // This attaches one listener per child. Replies arrive in any order, so each child
            // takes the next row on its first reply with a name, and its later replies fill that
            // same row again; a missing image leaves its row's image empty.
            for(String data : allChildIDs){
                // A one-element array lets the anonymous listener change the row index it closes
                // over.
                final int[] row = {-1};
                // Each child record is read from the allChilds node under its ID.
                final DatabaseReference childRef = mDatabase.child(getResources().getString(R.string.allChilds)).child(data);
                // The listener returned by addValueEventListener is the key and its reference the
                // value, so removeChildListeners can detach each one.
                childListeners.put(childRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue() != null && isAdded()){
                            child_map = (HashMap<String, String>) dataSnapshot.getValue();
                            childListValues = new ArrayList<String>(child_map.values());
                            childListKeys = new ArrayList<String>(child_map.keySet());

                            // A reply without the name key gets no row; the guard in the loop
                            // below then skips it until a later reply includes a name.
                            if(row[0] < 0 && child_map.containsKey(getResources().getString(R.string.name))){
                                // For example, with rows 0 and 1 taken, the next named child gets
                                // row 2 and each parallel list grows to three entries.
                                row[0] = allChildNames.size();
                                allChildNames.add(null);
                                allChildImages.add(null);
                                // There is one true flag per accepted child row.
                                acceptedBool.add(true);
                            }
                            // Matching keys overwrite the child's own row, so repeated replies
                            // update it in place rather than adding rows.
                            for(int i = 0; i < childListKeys.size() && row[0] >= 0; i++){
                                if(childListKeys.get(i).equals(getResources().getString(R.string.name))){
                                    allChildNames.set(row[0], childListValues.get(i));
                                }else if(childListKeys.get(i).equals(getResources().getString(R.string.child_image))){
                                    allChildImages.set(row[0], childListValues.get(i));
                                }
                            }

                            // The adapter is rebuilt after each child arrives, so the list grows
                            // as the data comes in.
                            if(!foundRej){
                                // The item count is the number of rows.
                                int size = allChildImages.size();
                                // The adapter gets the row count directly, which here equals the
                                // number of named accepted children.
                                adapter = new EventChildAdapter(getActivity(), getActivity(), allChildImages, allChildNames, size,  acceptedBool);
                                whoAttend.setAdapter(adapter);
                            }else{
                                // For example, 3 accepted rows and 2 rejected rows give an item
                                // count of 5. The rejected lists exist by then because
                                // getAllChildrenReData creates them before any callback runs.
                                int size = allChildImages.size() + allChildRejImages.size();
                                adapter = new EventChildAdapter(getActivity(), getActivity(), allChildImages, allChildNames, allChildRejImages, allChildRejNames, size, acceptedBool, rejectedBool);
                                whoAttend.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }), childRef);
            }
            // Runs after all accepted listeners are attached; the rejected lists it creates start
            // empty.
            if(foundRej){
                getAllChildrenReData();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void getAllChildrenReData(){
        try{
            // These lists are replaced on each call, so rows from an earlier event snapshot are
            // dropped.
            allChildRejImages = new ArrayList<>();
            allChildRejNames = new ArrayList<>();
            rejectedBool = new ArrayList<>();

            for(String data : allChildRejIDs){
                // As for accepted children, each rejected child keeps the row of its first reply.
                final int[] row = {-1};
                final DatabaseReference childRef = mDatabase.child(getResources().getString(R.string.allChilds)).child(data);
                childListeners.put(childRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Null data means the child ID has no record, so it takes no row.
                        if(dataSnapshot.getValue() != null) {
                            if(isAdded()) {
                                childRe_map = (HashMap<String, String>) dataSnapshot.getValue();
                                childReListValues = new ArrayList<String>(childRe_map.values());
                                childReListKeys = new ArrayList<String>(childRe_map.keySet());

                                // The rejected row is claimed under the same rule: only once, and
                                // only when a name is present.
                                if (row[0] < 0 && childRe_map.containsKey(getResources().getString(R.string.name))) {
                                    row[0] = allChildRejNames.size();
                                    allChildRejNames.add(null);
                                    allChildRejImages.add(null);
                                    // There is one false flag per rejected child row, which marks
                                    // the entry as rejected for the adapter.
                                    rejectedBool.add(false);
                                }
                                for (int i = 0; i < childReListKeys.size() && row[0] >= 0; i++) {
                                    if (childReListKeys.get(i).equals(getResources().getString(R.string.name))) {
                                        allChildRejNames.set(row[0], childReListValues.get(i));
                                    } else if (childReListKeys.get(i).equals(getResources().getString(R.string.child_image))) {
                                        allChildRejImages.set(row[0], childReListValues.get(i));
                                    }

                                    // The adapter is rebuilt after the last key of a reply that
                                    // has a row, showing both accepted and rejected rows.
                                    if (i == childReListKeys.size() - 1) {
                                        // The total count mixes both list sizes, whichever
                                        // listeners have answered so far.
                                        int size = allChildImages.size() + allChildRejImages.size();
                                        adapter = new EventChildAdapter(getActivity(), getActivity(), allChildImages, allChildNames, allChildRejImages, allChildRejNames, size, acceptedBool, rejectedBool);
                                        whoAttend.setAdapter(adapter);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }), childRef);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each listener is removed from the reference it was added on, and the map is emptied so a
     * later call does not remove them again.
     */
    void removeChildListeners(){
        for(Map.Entry<ValueEventListener, DatabaseReference> entry : childListeners.entrySet()){
            entry.getValue().removeEventListener(entry.getKey());
        }
        childListeners.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // eventRef and eventListener are set in getEventDetails, which onCreateView always calls
        // before this can run.
        eventRef.removeEventListener(eventListener);
        removeChildListeners();
    }

    //Checks for internet and WiFi connectivity
    public void connectivity(){
        // A false wifiConnected() gives the WiFi message; a true wifiConnected() with a false
        // isConnected() gives the internet message.
        if(internetConnectivity.wifiConnected()){
            if(!internetConnectivity.isConnected()){
                showDialog("internet connection error");
            }
        }else {
            showDialog("WiFi connection error");
        }
    }

    //create a dialog box to show that no internet or Wifi connection 
    void showDialog(String msg){
        // Not cancelable, so the user cannot dismiss the dialog; only the timer thread closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.myDialog));
        builder.setTitle(msg)
                .setMessage("")
                .setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_wifi_off))
                .setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
        // Starts the timer that closes the dialog and leaves the screen.
        closeThread(alert);
    }

    void closeThread(final AlertDialog alert){
        // The thread sleeps 2000 ms, then closes the dialog and, while this screen is still
        // shown, opens the home screen. The finally block makes this happen even when the sleep
        // is interrupted.
        Thread timerThread = new Thread(){
            public void run(){
                try{
                    sleep(2000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }finally{
                    alert.dismiss();
                    // Skips the home screen intent when the fragment is no longer attached, since
                    // startActivity needs an attached fragment.
                    if (isAdded()) {
                        close();
                    }
                }
            }
        };
        timerThread.start();
    }

    //Sends the user to the home screen
    private void close(){
        // ACTION_MAIN with CATEGORY_HOME opens the device home screen; FLAG_ACTIVITY_NEW_TASK
        // starts it in its own task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
