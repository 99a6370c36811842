/*
 * Builds the home screen: an image pager that scrolls on its own and loops, plus a one-time copy
 * of the teacher's profile from Firebase into shared preferences. onCreateView checks
 * connectivity, then reads the stored user id and the FirstTime flag, which counts as true when it
 * is absent. Only on first launch does getTeacherData attach a listener to teacherProfile/<user
 * id>. When that data arrives it stores the profile fields, sets FirstTime to false and starts
 * Main2Activity. onDestroyView detaches the listener.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.Adapter.UltraPagerAdapter;
import com.cylavex.MiniMiracle_teacheraccount.InternetConnectivity;
import com.cylavex.MiniMiracle_teacheraccount.Main2Activity;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

/**
 * ScreenShotable is the side-menu library's interface, implemented here by takeScreenShot and
 * getBitmap.
 */
public class HomeFragment extends Fragment implements ScreenShotable {

    public static final String CLOSE = "Close";
    public static final String HOME = "Home";
    public static final String INFO = "Info";
    public static final String PROFILE = "Profile";
    public static final String EVENT = "Event";
    public static final String EVENT_DETAILS = "Event_Details";
    public static final String GALLERY_SCHEDULE = "GALLERY_SCHEDULE";
    public static final String ATTENDANCE_SHEET = "Attendance_sheet";
    public static final String NOTIFICATION = "Notification";
    public static final String SCHEDULE = "Schedule";
    public static final String REPORT = "Report";
    public static final String STUDIES = "Studies";
    public static final String GALLERY = "Gallery";
    public static final String GALLERY_GRID = "Gallery_Grid";
    public static final String GALLERY_RV = "Gallery_RV";
    public static final String GALLERY_IMAGE_UPLOAD = "GALLERY_IMAGE_UPLOAD";
    public static final String NOTIFICATION_DETAILS = "Notification_Details";
    public static final String FOOD = "Food";
    public static final String MESSAGE = "Message";
    public static final String BUS = "Bus";
    public static final String ATTENDANCE = "Attendance";
    /**
     * A copy of the FirstTime flag taken once in onCreateView; it is not updated after the profile
     * is stored.
     */
    boolean isFirstTimeLaunch;

    ScrollView scrollView;
    DatabaseReference mDatabase, profileRef;
    ValueEventListener profileListener;
    /**
     * Replaced by the profile snapshot's map each time the listener handles data.
     */
    Map<String, String> mapT_Data = new HashMap<>();
    ArrayList<String> profileListValues;
    ArrayList<String> profileListKeys;
    InternetConnectivity internetConnectivity;
    UltraViewPager ultraViewPager;

    String user_ID;
    SharedPreferences sharedPreferences;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_fragment, container, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        sharedPreferences =  getContext().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        ultraViewPager = v.findViewById(R.id.ultra_ViewPager);
        scrollView =v.findViewById(R.id.scrollView);
        internetConnectivity = new InternetConnectivity(getContext());
        connectivity();
        // The key under which the user id is stored comes from a string resource.
        user_ID = sharedPreferences.getString(getResources().getString(R.string.userId), "");
        isFirstTimeLaunch = sharedPreferences.getBoolean("FirstTime", true);
        // When FirstTime is already false, no database read is made.
        if(isFirstTimeLaunch) {
            getTeacherData();
        }
        // The pager is set up whether or not the profile is loaded.
        initViewPager();
        return v;
    }

    void initViewPager(){
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        PagerAdapter adapter =  new UltraPagerAdapter(getContext(), true);

        ultraViewPager.setAdapter(adapter);
        ultraViewPager.initIndicator();
        // The dot radius is 4 dp converted to pixels, for example 8 px on a screen with density
        // 2.0.
        ultraViewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(ContextCompat.getColor(getContext(),R.color.lightBlue))
                .setNormalColor(ContextCompat.getColor(getContext(),R.color.light_gray))
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4,getResources().getDisplayMetrics()));

        ultraViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM);

        // build() comes after orientation, colors, radius and gravity are set, so the indicator is
        // built with all of them.
        ultraViewPager.getIndicator().build();
        //設置循環滚动
        ultraViewPager.setInfiniteLoop(true);
        // Moves to the next page every 2000 ms.
        ultraViewPager.setAutoScroll(2000);
    }

    /** get teacher profile data from firebase **/
    void getTeacherData() {
        try {

            // The listener stays attached until the view is destroyed, but acts only while FirstTime
            // is still true, so a later change to the profile does not start Main2Activity again.
            profileRef = mDatabase.child(getResources().getString(R.string.teacherProfile)).
                    child(user_ID);
            profileListener = profileRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    /*Now we check if the any of those data exists and it isn't null*/
                    if(dataSnapshot.getValue() != null && isAdded() && sharedPreferences.getBoolean("FirstTime", true)) {
                        /* here all data exists and not null so we can store the database values
                         *in their respective preferences*/

                        mapT_Data = (HashMap) dataSnapshot.getValue();


                        // Both lists come from the same map that has not changed since, so
                        // position i of each list belongs to the same entry.
                        profileListValues = new ArrayList<>(mapT_Data.values());
                        profileListKeys = new ArrayList<>(mapT_Data.keySet());

                        // Only the name, classes, auth, bus number and image keys are stored; any
                        // other key is skipped.
                        for (int i = 0; i < profileListValues.size() ; i++) {

                            if (profileListKeys.get(i).equals(getResources().getString(R.string.name)))
                                sharedPreferences.edit().putString(getResources().getString(R.string.teacherName), profileListValues.get(i)).apply();

                            else if (profileListKeys.get(i).equals(getResources().getString(R.string.classes))) {
                                sharedPreferences.edit().putString(getResources().getString(R.string.teacherClasses), profileListValues.get(i)).apply();
                                // Storing the classes also resets class_position to 0, the first
                                // position.
                                sharedPreferences.edit().putInt(getResources().getString(R.string.class_position),0).apply();
                            }

                            else if(profileListKeys.get(i).equals(getResources().getString(R.string.auth)))

                                sharedPreferences.edit().putString(getResources().getString(R.string.teacherAuth), profileListValues.get(i)).apply();
                            else if (profileListKeys.get(i).equals(getResources().getString(R.string.busNumber)))

                                sharedPreferences.edit().putString(getResources().getString(R.string.busNumber), profileListValues.get(i)).apply();

                            else if (profileListKeys.get(i).equals(getResources().getString(R.string.image)))
                                sharedPreferences.edit().putString(getResources().getString(R.string.teacherImage), profileListValues.get(i)).apply();

                        }
                        // FirstTime is set to false only after every field has been stored. apply
                        // writes in the background, but later reads in this process see the new
                        // value.
                        sharedPreferences.edit().putBoolean("FirstTime", false).apply();
                        // Opens Main2Activity from this fragment's context once the profile is in
                        // preferences.
                        getContext().startActivity(new Intent(getContext(), Main2Activity.class));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Not needed
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops later profile changes from calling into this fragment after
        // its view is gone.
        if (profileListener != null)
            profileRef.removeEventListener(profileListener);
    }

    @Override
    public void takeScreenShot() {
        Thread thread = new Thread() {
            @Override
            public void run() {
            }
        };

        thread.start();
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }


    public void connectivity() {

        // Same rule as in FoodFragment: no active network (WiFi or mobile data), or one without
        // internet, shows a blocking dialog and then leaves the app. The messages here are
        // literal text.
        if(internetConnectivity.wifiConnected()) {


            if(!internetConnectivity.isConnected()) {

                showDialog("internet connection error");

                           }
        }else {
            showDialog("WiFi connection error");
        }
    }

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
    /** to close app after connection_error dialog has showen **/
    void closeThread(final AlertDialog alert){

        // The finally block closes the dialog and runs close() even if the two-second sleep is
        // interrupted; close() only while this screen is still shown.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    alert.dismiss();
                    if (isAdded())
                        close();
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
}
