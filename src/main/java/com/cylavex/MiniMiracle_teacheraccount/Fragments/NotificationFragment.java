/*
 * Shows the logged-in user's notifications from Firebase Realtime Database in a RecyclerView, with
 * a spinner while loading and an image when there are none. onCreateView reads the name and role
 * from shared preferences, checks connectivity and puts a lasting listener on the role's node of
 * message ids. Each change of that node resets the shared detail lists and starts one single read
 * per id under the matching Message node. Each detail that arrives appends its fields to the lists
 * and sets a new adapter over them, so rows appear one at a time. The id listener is kept in
 * idsListener and idsRef so onDestroyView can remove it, and callbacks from a replaced listener
 * are ignored.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.InternetConnectivity;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.NotificationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationFragment extends Fragment {

    /**
     * Replaced by a new adapter on every detail that arrives, never updated in place.
     */
    NotificationAdapter adapter;

    /**
     * map_Data holds the last id snapshot and mapN_Data the last detail snapshot; each is replaced
     * by the snapshot's map before it is read, so the initial empty maps are never used for data.
     */
    Map<String,String> map_Data = new HashMap<String, String>();
    Map<String,String> mapN_Data = new HashMap<String, String>();

    /**
     * The values of the id map, which are the message ids used as child keys for the detail reads;
     * the map's own keys are not used.
     */
    ArrayList<String> notificationListValues;
    /**
     * Scratch lists for one detail snapshot; listKeys.get(i) and listValues.get(i) belong together
     * because a HashMap's keySet and values views iterate in the same order while the map is
     * unchanged.
     */
    ArrayList<String> listValues;
    ArrayList<String> listKeys;
    /**
     * Lists the adapter reads by position; they stay in step only when every detail record holds
     * each read key exactly once. allMsgSentTo, allMsgApproval and allMsgId are filled only on the
     * admin path.
     */
    ArrayList<String> allMsgTitle, allMsgDesc, allMsgTeacherName, allMsgTeacherImg, allMsgSentTo, allMsgApproval, allMsgId;

    RecyclerView notificationRV;
    ProgressBar progressSpinner;
    ImageView nothing_ImageView;

    /**
     * Both default to an empty string when unset; teacherAuth picks the admin or teacher path and
     * teacherName is a path segment on the teacher path.
     */
    String teacherName, teacherAuth;

    int msgNumber;

    SharedPreferences sharedPreferences;

    DatabaseReference mDatabase;

    InternetConnectivity internetConnectivity;

    // The lasting id listener of the view shown now and the node it is on; onDestroyView removes
    // it, and onCreateView adds a new one on the way back from the details.
    ValueEventListener idsListener;
    DatabaseReference idsRef;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.notification_fragment,container,false);

        mDatabase = FirebaseDatabase.getInstance().getReference();

        sharedPreferences = getContext().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount",Context.MODE_PRIVATE);
        teacherName = sharedPreferences.getString(getResources().getString(R.string.teacherName),"");
        teacherAuth = sharedPreferences.getString(getResources().getString(R.string.teacherAuth),"");
        // msgNumber defaults to 0 when unset, and is written back under savedmsgNumber each time
        // the view is built, before any message loads.
        msgNumber = sharedPreferences.getInt(getResources().getString(R.string.msgNumber),0);
        sharedPreferences.edit().putInt(getResources().getString(R.string.savedmsgNumber), msgNumber).apply();

        nothing_ImageView = v.findViewById(R.id.nothing_ImageView);
        internetConnectivity = new InternetConnectivity(getContext());
        // The check does not stop loading: the reads below start even while the error dialog is
        // up.
        connectivity();

        progressSpinner = v.findViewById(R.id.notification_progressBar);
        notificationRV = v.findViewById(R.id.notificationRcyclerView);
        notificationRV.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Only the exact, case-sensitive value admin takes the admin path; any other value,
        // including the empty default, loads the messages for teacherName.
        if (teacherAuth.equals("admin")) {
            getMessageAdminIDs();
        } else {
            getMessageIDs();
        }

        return v;
    }

    void getMessageAdminIDs() {

        try {

            // Stays visible until a detail arrives (notEmpty) or the id node is found empty
            // (empty).
            progressSpinner.setVisibility(View.VISIBLE);

            idsRef = mDatabase.child(getResources().getString(R.string.MessageId)).child("Admin");
            // addValueEventListener returns the listener it is given, so idsListener is this
            // object; it fires with the current data and again on every change under the node.
            idsListener = idsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A callback from a listener that a newer view has replaced is dropped, so it
                    // cannot reset the new view's lists.
                    if (idsListener != this) return;

                    // isAdded guards the getResources and getContext calls below, which need an
                    // attached fragment; a null value (no ids) or a detached fragment both go to
                    // empty().
                    if (dataSnapshot.getValue() != null && isAdded()) {

                        // The snapshot is read as a map whose values are the ids, e.g. {k1:
                        // 7_Trip, k2: 9_Fees} gives the ids 7_Trip and 9_Fees in HashMap order.
                        map_Data = (HashMap) dataSnapshot.getValue();
                        notificationListValues = new ArrayList<>(map_Data.values());

                        if (!notificationListValues.isEmpty()) {

                            getNotificationsAdminDetails();
                        } else {
                            Toast.makeText(getContext(), "There is no notification",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        empty();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        } catch (Exception ex) {

            // Only exceptions thrown while adding the listener land here; the callbacks run later,
            // outside this try.
            Toast.makeText(getActivity(), "error11", Toast.LENGTH_SHORT).show();

            ex.printStackTrace();
        }
    }

    void getNotificationsAdminDetails() {

        try {

            // Each refresh starts from empty lists, so a changed id node replaces the shown rows
            // instead of adding to them.
            initialArrays();

            // Each id's details are read once; its id and title join the lists with them, so all
            // lists grow together in the order detail snapshots arrive.
            for (final String s : notificationListValues) {

                // The title is the second underscore-separated part of the id, so 7_Trip_x gives
                // Trip. An id with no underscore throws ArrayIndexOutOfBoundsException, which the
                // catch below turns into the error22 toast, and later ids in the loop are not
                // requested.
                final String title = s.split("_")[1];


                // One single read per id, so n ids give n independent callbacks that may arrive in
                // any order.
                mDatabase.child(getResources().getString(R.string.Message)).child("Admin")
                        .child(s).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.getValue() != null && isAdded()) {

                            // Id and title are added together before the fields, so these two
                            // lists always line up by position.
                            allMsgId.add(s);
                            allMsgTitle.add(title);

                            mapN_Data = (HashMap) dataSnapshot.getValue();
                            listValues = new ArrayList<>(mapN_Data.values());
                            listKeys = new ArrayList<>(mapN_Data.keySet());

                            // Keys are matched against string resources; any other key in the
                            // record is ignored.
                            for (int i = 0; i < listKeys.size(); i++) {

                                if (listKeys.get(i).equals(getResources().getString(R.string.messageDescription))) {

                                    allMsgDesc.add(listValues.get(i));
                                }
                                else if (listKeys.get(i).equals(getResources().getString(R.string.parentName))) {

                                    // The parent and teacher name keys both feed
                                    // allMsgTeacherName, as the two image keys feed
                                    // allMsgTeacherImg, so a record holding both kinds adds two
                                    // entries to each list.
                                    allMsgTeacherName.add(listValues.get(i));
                                }
                                else if (listKeys.get(i).equals(getResources().getString(R.string.parentImg))) {

                                    allMsgTeacherImg.add(listValues.get(i));
                                }
                                else if (listKeys.get(i).equals(getResources().getString(R.string.teacherName))) {

                                    allMsgTeacherName.add(listValues.get(i));
                                }
                                else if (listKeys.get(i).equals(getResources().getString(R.string.teacherImage))) {

                                    allMsgTeacherImg.add(listValues.get(i));
                                }
                                else if (listKeys.get(i).equals(getResources().getString(R.string.to))) {

                                    allMsgSentTo.add(listValues.get(i));
                                }
                                else if (listKeys.get(i).equals(getResources().getString(R.string.adminApproval))) {

                                    allMsgApproval.add(listValues.get(i));
                                }
                            }

                            notEmpty();

                            // The whole lists go to a new adapter on each arrival, so three ids
                            // redraw the list three times, with one, two and three rows.
                            adapter = new NotificationAdapter(getContext(), getActivity(), allMsgId, allMsgTitle, allMsgDesc, allMsgTeacherImg, allMsgTeacherName, allMsgApproval, allMsgSentTo);

                            notificationRV.setAdapter(adapter);
                        }
                        else {
                            // A missing detail record hides the list even if earlier details were
                            // already shown.
                            empty();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }

        } catch (Exception ex) {

            Toast.makeText(getActivity(), "error22", Toast.LENGTH_SHORT).show();

            ex.printStackTrace();
        }
    }

    /**
     * empty and notEmpty are the two end states of a load: each hides the spinner, then shows
     * either the image or the list.
     */
    void empty() {

        progressSpinner.setVisibility(View.GONE);

        notificationRV.setVisibility(View.GONE);
        nothing_ImageView.setVisibility(View.VISIBLE);
    }

    void notEmpty() {

        progressSpinner.setVisibility(View.GONE);

        notificationRV.setVisibility(View.VISIBLE);
        nothing_ImageView.setVisibility(View.GONE);
    }

    void getMessageIDs() {

        try {

            progressSpinner.setVisibility(View.VISIBLE);

            // Teacher ids sit under a child named after teacherName, so each teacher reads only
            // their own node.
            idsRef = mDatabase.child(getResources().getString(R.string.MessageId)).child("Teacher").child(teacherName);
            idsListener = idsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (idsListener != this) return;

                    if (dataSnapshot.getValue() != null && isAdded()) {

                        map_Data = (HashMap) dataSnapshot.getValue();
                        notificationListValues = new ArrayList<>(map_Data.values());

                        if (!notificationListValues.isEmpty()) {

                            getNotificationsDetails();
                        } else {
                            Toast.makeText(getContext(), "There is no notification",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        empty();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        } catch (Exception ex) {

            Toast.makeText(getActivity(), "error11", Toast.LENGTH_SHORT).show();

            ex.printStackTrace();
        }
    }

    void getNotificationsDetails() {

        try {

            initialArrays();

            for (String s : notificationListValues) {

                // Same title rule as the admin path, with the same catch ending the loop on an id
                // with no underscore.
                final String title = s.split("_")[1];


                // Details are read from the teacher's own node under Message, mirroring the id
                // path.
                mDatabase.child(getResources().getString(R.string.Message)).child("Teacher")
                        .child(teacherName).child(s).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.getValue() != null && isAdded()) {

                            allMsgTitle.add(title);

                            mapN_Data = (HashMap) dataSnapshot.getValue();
                            listValues = new ArrayList<>(mapN_Data.values());
                            listKeys = new ArrayList<>(mapN_Data.keySet());

                            // Only description, parent name and parent image are taken here; the
                            // teacher path fills no id, recipient or approval lists.
                            for (int i = 0; i < listKeys.size(); i++) {

                                if (listKeys.get(i).equals(getResources().getString(R.string.messageDescription))) {

                                    allMsgDesc.add(listValues.get(i));
                                }
                                else if (listKeys.get(i).equals(getResources().getString(R.string.parentName))) {

                                    allMsgTeacherName.add(listValues.get(i));
                                }
                                else if (listKeys.get(i).equals(getResources().getString(R.string.parentImg))) {

                                    allMsgTeacherImg.add(listValues.get(i));
                                }
                            }

                            notEmpty();

                            // This adapter constructor takes no id list, unlike the admin one.
                            adapter = new NotificationAdapter(getContext(), getActivity(), allMsgTitle, allMsgDesc, allMsgTeacherImg, allMsgTeacherName);

                            notificationRV.setAdapter(adapter);
                        }
                        else {
                            empty();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }

        } catch (Exception ex) {

            Toast.makeText(getActivity(), "error22", Toast.LENGTH_SHORT).show();

            ex.printStackTrace();
        }
    }

    /**
     * Called once per id update, before any detail read of that update starts.
     */
    void initialArrays() {

        allMsgTitle = new ArrayList<>();
        allMsgDesc = new ArrayList<>();
        allMsgTeacherName = new ArrayList<>();
        allMsgTeacherImg = new ArrayList<>();
        allMsgSentTo = new ArrayList<>();
        allMsgApproval = new ArrayList<>();
        allMsgId = new ArrayList<>();
    }

    /**
     * With no active network, the Wi-Fi error is shown; with a network but no connection, the
     * internet error is shown; both lead to closeThread().
     */
    public void connectivity() {

        if (internetConnectivity.wifiConnected()) {

            if (!internetConnectivity.isConnected()) {

                showDialog("internet connection error");
            }

        } else {

            showDialog("WiFi connection error");
        }
    }

    void showDialog(String msg) {

        // The themed context gives the dialog the myDialog style.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.myDialog));
        // Not cancelable, so only the timer in closeThread() closes the dialog.
        builder.setTitle(msg)
                .setMessage("")
                .setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_wifi_off))
                .setCancelable(false);

        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();

        // The timer starts right after show, so the dialog stays up for about two seconds.
        closeThread(alert);
    }

    // Closes the error dialog two seconds after it appears, and leaves the app for the home screen
    // if this screen is still shown
    void closeThread(final android.support.v7.app.AlertDialog alert) {

        // A separate thread keeps the two-second wait off the main thread.
        Thread timerThread = new Thread(){
            public void run(){
                try{
                    sleep(2000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }finally{
                    // In finally, so the dialog is dismissed and the app left even if the sleep is
                    // interrupted.
                    alert.dismiss();
                    // A fragment that is no longer attached to an activity throws
                    // IllegalStateException from startActivity, so close runs only while it is
                    // added.
                    if (isAdded()) close();
                }
            }
        };
        timerThread.start();
    }

    private void close() {

        // ACTION_MAIN with CATEGORY_HOME opens the home screen, sending this app to the background
        // without finishing it; FLAG_ACTIVITY_NEW_TASK lets it start in its own task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops id changes from reaching views that no longer exist; the next onCreateView adds
        // its own listener.
        idsRef.removeEventListener(idsListener);
    }
}
