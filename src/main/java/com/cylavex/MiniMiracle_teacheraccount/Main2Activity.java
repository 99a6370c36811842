package com.cylavex.MiniMiracle_teacheraccount;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.AttendanceFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.AttendanceSheetFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.BusFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.EventFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.FoodFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.Gallery.GalleryFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.HomeFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.InfoFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.Message.MasgFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.NewSchedule.NewScheduleFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.NotificationFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.ProfileFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.ReportFragment;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.ScheduleGallery.GalleryScheduleFragment;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yalantis.com.sidemenu.interfaces.Resourceble;
import yalantis.com.sidemenu.interfaces.ScreenShotable;
import yalantis.com.sidemenu.model.SlideMenuItem;
import yalantis.com.sidemenu.util.ViewAnimator;

/**
 * Hosts the side-menu drawer and swaps screens in content_overlay. It watches the back stack to
 * offer an exit dialog, a remote logout flag to sign the user out, and the message count for the
 * toolbar badge.
 */
public class Main2Activity extends AppCompatActivity implements ViewAnimator.ViewAnimatorListener {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ViewAnimator viewAnimator;
    private LinearLayout linearLayout;
    private HomeFragment homeFragment;
    private  List<SlideMenuItem> list = new ArrayList<>();
    DatabaseReference mDatabase, logOutRef, msgRef;
    ValueEventListener logOutListener, msgListener;
    Map<String,String> map_Data = new HashMap<>();
    ArrayList<String> logListKeys;
    ArrayList<String> logListValues;
    FragmentManager fragmentManager;
    int backStackIndex;
    AlertDialog.Builder builder;
    AlertDialog alert;
    View dialogView;
    SharedPreferences sharedPreferences;
    String classesHave,teacherAuth,teacherName,busNumber,date,user_id;
    ArrayList<String> classArray;
    int classPos,lastBackStackIndex=0,backPressCount=0;
    public static LinearLayout contentLayout;
    Map<String,String> mapAdmin_Data = new HashMap<>();
    Map<String,String> mapTea_Data = new HashMap<>();
    ArrayList<String> adminNotificationListValues;
    ArrayList<String> notificationListValues;
    private int saved_msg_number;

    private int hot_number = 10;
    private TextView ui_hot = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        mDatabase= FirebaseDatabase.getInstance().getReference();
        homeFragment=new HomeFragment();
        // This first fragment is not added to the back stack. The stack therefore starts empty,
        // and the first menu switch brings the entry count to one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, homeFragment).commit();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the content under the open drawer from being dimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        linearLayout =(LinearLayout)findViewById(R.id.left_drawer);
        // Tapping empty space in the drawer panel closes it.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.lightBlue2));
        }
        //Hide the status bar
        int uiOption = View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOption);
        dialogView=getLayoutInflater().inflate(R.layout.custom_dialog_close,null);
        builder= new AlertDialog.Builder(this);
        builder.setView(dialogView);
        contentLayout=(LinearLayout)findViewById(R.id.content_frame);
        fragmentManager = getSupportFragmentManager();
        sharedPreferences=getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        classesHave=sharedPreferences.getString(getResources().getString(R.string.teacherClasses),"");
        teacherAuth=sharedPreferences.getString(getResources().getString(R.string.teacherAuth),"");
        teacherName=sharedPreferences.getString(getResources().getString(R.string.teacherName),"");
        classPos=sharedPreferences.getInt(getResources().getString(R.string.class_position),0);
        user_id=sharedPreferences.getString(getResources().getString(R.string.userId),"");
        busNumber=sharedPreferences.getString(getResources().getString(R.string.busNumber),"");
        saved_msg_number=sharedPreferences.getInt(getResources().getString(R.string.savedmsgNumber),0);
        // This has to run after drawerLayout is assigned and before onPostCreate, because
        // setActionBar creates drawerToggle, which syncState and onConfigurationChanged use
        // without a null check.
        splitClasses(classesHave);
        backStack();
        date=getDateTime();
        // Today's date in the format above is stored each time this activity is created.
        sharedPreferences.edit().putString(getResources().getString(R.string.dateApp),date).apply();
        createMenuList();
        // ViewAnimator is built from the list, so createMenuList must fill it first. The Home
        // fragment passed here is the one added at the start of onCreate.
        viewAnimator = new ViewAnimator<>(this, list, homeFragment, drawerLayout, this);
        getIsLogOut();
    }
    void getIsLogOut(){
        try {
            // The listener stays attached for the life of the activity (onDestroy removes it), so a
            // logout flag set remotely while the app is open takes effect at once.
            logOutRef = mDatabase.child(getResources().getString(R.string.teacherLogOut)).child(user_id);
            logOutListener = logOutRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue()!=null){
                        map_Data = (HashMap<String, String>) dataSnapshot.getValue();
                        logListValues = new ArrayList<String>(map_Data.values());
                        logListKeys = new ArrayList<String>(map_Data.keySet());
                        // Only the first entry in the map's iteration order is checked. Logout
                        // happens only when that entry's key equals the logOut string and its
                        // value is the string "true".
                        if (logListKeys.get(0).equals(getResources().getString(R.string.logOut)) && logListValues.get(0).equals("true") ){
                            // All stored preferences are wiped before the login screen opens, so
                            // the next launch starts with empty class, name and id values.
                            sharedPreferences.edit().clear().apply();
                            startActivity(new Intent(Main2Activity.this,MainActivity.class));
                            close();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        catch (IllegalStateException e){
            e.printStackTrace();
        }
    }
   private  String getDateTime() {
        Calendar c = Calendar.getInstance();
        String year=String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based and nothing is zero-padded, so day 5 of March becomes year
        // + "_2_5", not "_03_05". Any code that parses or compares this string must use the same
        // format.
        String month=String.valueOf(c.get(Calendar.MONTH));
        String day=String.valueOf(c.get(Calendar.DATE));
        return year+"_"+month+"_"+day;
    }
    void splitClasses(String classe){
        String class_arr[] = classe.split("_"); //split string
        classArray=new ArrayList<>();
        for (int i=0;i<class_arr.length;i++){
            classArray.add(class_arr[i]);
        }
        // A class_position past the split result (the classes changed) falls back to the first
        // class. An empty stored class string splits into one empty element, so index 0 gives an
        // empty title.
        setActionBar(classArray.get(classPos < classArray.size() ? classPos : 0));
    }
    private void createMenuList() {
        if (teacherAuth.equals("busTeacher")){
            SlideMenuItem menuItem0 = new SlideMenuItem("Close", R.drawable.icn_close);
            list.add(menuItem0);
            SlideMenuItem menuItem1 = new SlideMenuItem("Home", R.mipmap.ic_homet);
            list.add(menuItem1);
            SlideMenuItem menuItem2 = new SlideMenuItem("Profile", R.mipmap.ic_profile);
            list.add(menuItem2);
            SlideMenuItem menuItem8 = new SlideMenuItem("Bus", R.mipmap.ic_bus);
            list.add(menuItem8);
            SlideMenuItem menuItem10 = new SlideMenuItem("Info", R.mipmap.ic_info);
            list.add(menuItem10);

            // A bus teacher gets a shortened menu and goes straight to the bus screen without
            // opening the drawer.
            SwitchLayout(11);
        }
        else {
            SlideMenuItem menuItem0 = new SlideMenuItem("Close", R.drawable.icn_close);
            list.add(menuItem0);
            SlideMenuItem menuItem1 = new SlideMenuItem("Home", R.mipmap.ic_homet);
            list.add(menuItem1);
            SlideMenuItem menuItem2 = new SlideMenuItem("Profile", R.mipmap.ic_profile);
            list.add(menuItem2);
            SlideMenuItem menuItem3 = new SlideMenuItem("Gallery", R.mipmap.ic_gallery);
            list.add(menuItem3);
            SlideMenuItem menuItemFood = new SlideMenuItem("Food", R.mipmap.ic_food);
            list.add(menuItemFood);
            SlideMenuItem menuItem4 = new SlideMenuItem("Attendance", R.drawable.ic_attendance_sheet);
            list.add(menuItem4);
            SlideMenuItem menuItem5 = new SlideMenuItem("Report", R.mipmap.ic_report);
            list.add(menuItem5);
            SlideMenuItem menuItem6 = new SlideMenuItem("Studies", R.mipmap.ic_schedule);
            list.add(menuItem6);
            SlideMenuItem menuItemSchedule = new SlideMenuItem("Schedule", R.mipmap.ic_schedule);
            list.add(menuItemSchedule);
            SlideMenuItem menuItem7 = new SlideMenuItem("Event", R.mipmap.ic_event);
            list.add(menuItem7);
            // A busNumber of exactly "0" hides the Bus item. The empty default from preferences is
            // not "0", so in that case the item is shown.
            if (!busNumber.equals("0")){
                SlideMenuItem menuItem8 = new SlideMenuItem("Bus", R.mipmap.ic_bus);
                list.add(menuItem8);
            }
            SlideMenuItem menuItem9 = new SlideMenuItem("Message", R.mipmap.ic_msg);
            list.add(menuItem9);
            SlideMenuItem menuItem10 = new SlideMenuItem("Info", R.mipmap.ic_info);
            list.add(menuItem10);
        }
    }
    private void setActionBar(String classNo) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(classNo);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white_text));
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                linearLayout.removeAllViews();
                linearLayout.invalidate();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Menu items are built once, when the drawer is more than 60% open and the
                // container is empty. onDrawerClosed clears the container so the next slide
                // rebuilds it.
                if (slideOffset > 0.6 && linearLayout.getChildCount() == 0)
                    viewAnimator.showMenuContent();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logOutListener != null)
            logOutRef.removeEventListener(logOutListener);
        if (msgListener != null)
            msgRef.removeEventListener(msgListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        View menu_hotlist = menu.findItem(R.id.notification).getActionView();
        ui_hot = (TextView) menu_hotlist.findViewById(R.id.hotlist_hot);
        // A menu created again replaces the badge's listener instead of adding another.
        if (msgListener != null)
            msgRef.removeEventListener(msgListener);
        if (teacherAuth.equals("admin")){
            getMessageAdminIDs();
        }
        else{
            getMessageIDs();
        }

        menu_hotlist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the badge hides it but does not update any stored message count.
                ui_hot.setVisibility(View.INVISIBLE);
                SwitchLayout(10);
            }
        });
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home/up button before the menu items are checked.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
           case R.id.attendance_:
               SwitchLayout(4);
                // Attendance falls through to the superclass result, while notification reports
                // the click as handled.
                break;
            case R.id.notification:
                SwitchLayout(10);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
   void getMessageAdminIDs(){
       try {
           // This listener is registered from onCreateOptionsMenu after ui_hot is set. The
           // branches below rely on that when they touch ui_hot directly.
           msgRef = mDatabase.child(getResources().getString(R.string.MessageId)).child("Admin");
           msgListener = msgRef.addValueEventListener(new ValueEventListener() {
               @Override
               public void onDataChange(DataSnapshot dataSnapshot) {
                   if (dataSnapshot.getValue() !=null){
                       mapAdmin_Data = (HashMap<String, String>) dataSnapshot.getValue();
                       adminNotificationListValues = new ArrayList<String>(mapAdmin_Data.values());
                       int msgSize=adminNotificationListValues.size();
                       // The badge shows how many more messages there are than the saved count.
                       // Example: 12 messages with 9 saved gives a badge of 3. The total is stored
                       // under msgNumber; savedmsgNumber, which opening the list resets, is read afresh.
                       saved_msg_number=sharedPreferences.getInt(getResources().getString(R.string.savedmsgNumber),0);
                       if (msgSize > saved_msg_number){
                           sharedPreferences.edit().putInt(getResources().getString(R.string.msgNumber),msgSize).apply();
                           updateHotCount(msgSize-saved_msg_number);
                       }
                       else {
                           ui_hot.setVisibility(View.INVISIBLE);
                       }
                   }
                   else {
                       ui_hot.setVisibility(View.INVISIBLE);
                   }
               }

               @Override
               public void onCancelled(DatabaseError databaseError) {

               }
           });
       }
       catch (Exception e){
           e.printStackTrace();
       }
   }
    void getMessageIDs(){
        try {
            msgRef = mDatabase.child(getResources().getString(R.string.MessageId)).child("Teacher").child(teacherName);
            msgListener = msgRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() !=null){
                        mapTea_Data = (HashMap<String, String>) dataSnapshot.getValue();
                        notificationListValues = new ArrayList<String>(mapTea_Data.values());

                        int msgSize=notificationListValues.size();
                        saved_msg_number=sharedPreferences.getInt(getResources().getString(R.string.savedmsgNumber),0);
                        if (msgSize > saved_msg_number){
                            sharedPreferences.edit().putInt(getResources().getString(R.string.msgNumber),msgSize).apply();
                            updateHotCount(msgSize-saved_msg_number);
                        }
                        else {
                            ui_hot.setVisibility(View.INVISIBLE);
                        }
                    }
                    else {
                        ui_hot.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private ScreenShotable replaceFragment(ScreenShotable screenShotable, int topPosition, boolean second) {
        View view = findViewById(R.id.content_overlay);
        // A circular reveal runs from the left edge at the tapped item's height. Its radius is the
        // larger of width and height, so the circle covers the whole view.
        SupportAnimator animator = ViewAnimationUtils.createCircularReveal(view, 0, topPosition, 0, view.getWidth() > view.getHeight() ? view.getWidth() : view.getHeight());
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);
        animator.start();
        HomeFragment contentFragment = new HomeFragment();
        // This HomeFragment goes into content_frame and is returned to the side menu as its new
        // screen. The screen the user actually sees is placed in content_overlay by SwitchLayout.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contentFragment).commit();
         return contentFragment;
    }
    @Override
    public ScreenShotable onSwitch(Resourceble slideMenuItem, ScreenShotable screenShotable, int position) {
        // These names must match the titles given in createMenuList exactly. Any other name falls
        // through to default and only runs the reveal.
        switch (slideMenuItem.getName()) {
            case "Close":
                // Close keeps the current screen and adds nothing to the back stack.
                return screenShotable;
            case "Home":
                SwitchLayout(1);
                return replaceFragment(screenShotable, position,true);
            case "Profile":
                SwitchLayout(2);
                return replaceFragment(screenShotable, position,false);
            case "Gallery":
                SwitchLayout(3);
                return replaceFragment(screenShotable, position,false);
            case "Attendance":
                SwitchLayout(12);
                return replaceFragment(screenShotable, position,false);
            case "Report":
                SwitchLayout(5);
                return replaceFragment(screenShotable, position,false);
            case "Food":
                SwitchLayout(21);
                return replaceFragment(screenShotable, position,false);
            case "Studies":
                SwitchLayout(20);
                return replaceFragment(screenShotable, position,false);
            case "Schedule":
                SwitchLayout(6);
                return replaceFragment(screenShotable, position,false);
            case "Event":
                SwitchLayout(7);
                return replaceFragment(screenShotable, position,false);
            case "Bus":
                SwitchLayout(11);
                return replaceFragment(screenShotable, position,false);
            case "Message":
                SwitchLayout(8);
                return replaceFragment(screenShotable, position,false);
            case "Info":
                SwitchLayout(9);
                return replaceFragment(screenShotable, position,false);
            default:
                return replaceFragment(screenShotable, position,true);
        }
    }
    /**
     * Maps a screen code to a fragment in content_overlay and records each switch as a back stack
     * entry. An unknown code switches nothing but still hides content_frame.
     */
    public void SwitchLayout(int no) {
        if (no==1){
            HomeFragment contentFragment=new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, contentFragment).addToBackStack("Home").commit();
        }
        else if (no==2){
            ProfileFragment fragment=new ProfileFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, fragment).addToBackStack("Profile").commit();
        }
        else if (no==3){
            GalleryFragment galleryFragment=new GalleryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, galleryFragment).addToBackStack("Gallery").commit();
        }
        else if (no==4){
            AttendanceFragment attendanceFragment=new AttendanceFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, attendanceFragment).addToBackStack("Attendance").commit();
        }
        else if (no==5){
            ReportFragment reportFragment=new ReportFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, reportFragment).addToBackStack("Report").commit();
        }
        else if (no==6){
            NewScheduleFragment scheduleFragment=new NewScheduleFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, scheduleFragment).addToBackStack("Schedule").commit();
        }
        else if (no==7){
            EventFragment eventFragment=new EventFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, eventFragment).addToBackStack("Event").commit();
        }
        else if (no==8){
            MasgFragment masgFragment=new MasgFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, masgFragment).addToBackStack("Message").commit();
        }
        else if (no==9){
            InfoFragment infoFragment=new InfoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, infoFragment).addToBackStack("Info").commit();
        }
        else if (no==10){
            NotificationFragment notificationFragment=new NotificationFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, notificationFragment).addToBackStack("Notification").commit();
        }
        else if (no==11){
            BusFragment busFragment=new BusFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, busFragment).addToBackStack("Bus").commit();
        }
        else if (no==12){
            AttendanceSheetFragment attendanceFragment =new AttendanceSheetFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, attendanceFragment).addToBackStack("Attendance_sheet").commit();
        }
        else if (no==20){
            GalleryScheduleFragment scheduleFragment=new GalleryScheduleFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, scheduleFragment).addToBackStack("GALLERY_SCHEDULE").commit();
        }
        else if (no==21){
            FoodFragment foodFragment=new FoodFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, foodFragment).addToBackStack("Food").commit();
        }
        // content_frame is hidden after every switch so that only the overlay container is
        // visible.
        contentLayout.setVisibility(View.GONE);
    }
    void backStack(){
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The count minus one gives the index of the top entry. It becomes -1 once every
                // entry has been popped, and then the exit dialog is shown.
                backStackIndex=fragmentManager.getBackStackEntryCount()-1;
                if (backStackIndex==-1){
                    ShowDialog();
                }
                else if (backStackIndex>=lastBackStackIndex){
                    lastBackStackIndex=backStackIndex;
                    backPressCount=0;
                }
                else if (backStackIndex < lastBackStackIndex){
                    lastBackStackIndex--;
                    backPressCount++;
                    if (backPressCount==4){

                        ShowDialog();
                    }
                }
            }
        });
    }
    private void close(){
        // The home screen is brought forward before finishing, so closing looks like leaving the
        // app rather than going back to an earlier activity.
        Intent intent= new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // finishAndRemoveTask needs API 21. It also removes the task from recents, while older
        // versions only finish this activity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            finishAndRemoveTask();
        else finish();
    }
    @Override
    public void disableHomeButton() {
        getSupportActionBar().setHomeButtonEnabled(false);

    }

    @Override
    public void enableHomeButton() {
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerLayout.closeDrawers();
    }

    @Override
    public void addViewToContainer(View view) {
        linearLayout.addView(view);
    }
    void ShowDialog(){
        builder.setTitle("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                        close();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                        // Cancel pushes Home so the back stack is not empty again, and the next
                        // back press doesn't immediately reopen this dialog.
                        SwitchLayout(1);
                    }
                });
        alert= builder.create();
        alert.show();
    }
    public void updateHotCount(final int new_hot_number) {
        hot_number = new_hot_number;
        // If the menu has not been inflated yet, only the number is kept and nothing is drawn.
        if (ui_hot == null) return;
        // Posting to the UI thread lets this be called from any thread. A count of zero hides the
        // badge instead of showing "0".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (new_hot_number == 0)
                    ui_hot.setVisibility(View.INVISIBLE);
                else {
                    ui_hot.setVisibility(View.VISIBLE);
                    ui_hot.setText(Integer.toString(new_hot_number));
                }
            }
        });
    }
}
