/*
 * Runs the teacher login screen over an animated gradient background, checking entered credentials
 * against a database node named by the teacherLogIn string resource, whose children map each user
 * id to a "password_flag" string. onCreateView subscribes to that node through getTeacherIDs, and
 * each snapshot is copied into two index-aligned lists of keys and values. onClick does nothing
 * useful until dataRetrieved is set by the first non-null snapshot. A match whose flag is "false"
 * opens Main2Activity, saves the id, password and logged-in flag in shared preferences, and writes
 * the flag back as "true". The listener is removed in onDestroyView.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.florent37.materialtextfield.MaterialTextField;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.GradientBackgroundPainter;
import com.cylavex.MiniMiracle_teacheraccount.Main2Activity;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends Fragment implements View.OnClickListener{
    MaterialTextField userField, passField;
    RelativeLayout relativeLayout;
    private GradientBackgroundPainter gradientBackgroundPainter;
    EditText userId_EdtText, userPassword_EdtText;
    ImageButton logBtn;
    /**
     * onDataChange sets dataRetrieved to true, and onClick only checks credentials once it is
     * true; onClick sets loggedIn on each attempt.
     */
    boolean loggedIn=false, dataRetrieved=false;

    DatabaseReference mDatabase, logInRef;
    ValueEventListener logInListener;
    Map<String, String> mapLogIn = new HashMap<>();
    /**
     * Both lists are copied from the same map with no change in between, so index i of each refers
     * to the same entry.
     */
    ArrayList<String> userListPassword, userListKeys;
    Snackbar snackbar;
    String userId, userPass;
    SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.login_fragment, container, false);

        mDatabase = FirebaseDatabase.getInstance().getReference();

        relativeLayout = (RelativeLayout)v.findViewById(R.id.activity_main);
        userField = (MaterialTextField) v.findViewById(R.id.userArea);
        passField = (MaterialTextField) v.findViewById(R.id.passArea);
        userId_EdtText = (EditText)v.findViewById(R.id.userID_EdtText);
        userPassword_EdtText = (EditText)v.findViewById(R.id.userPassword_EdtText);
        logBtn=(ImageButton)v.findViewById(R.id.logBtn);

        final int colors[] = new int[]{R.drawable.gradient_1, R.drawable.gradient_2, R.drawable.gradient_3};

        // Successful logins write the user id, password and logged-in flag into this private
        // preferences file.
        sharedPreferences = getContext().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);



        // Any touch on the background hides the keyboard; returning true consumes the event.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                softKeyBoard();
                return true;
            }
        });

        // The subscription is asynchronous, so the button can be tapped before data arrives, which
        // is why onClick checks dataRetrieved.
        getTeacherIDs();
        gradientBackgroundPainter = new GradientBackgroundPainter(relativeLayout, colors);
        gradientBackgroundPainter.start();

        logBtn.setOnClickListener(this);
        return v;
    }

    void getTeacherIDs() {
        try {
            logInRef = mDatabase.child(getResources().getString(R.string.teacherLogIn));
            // addValueEventListener delivers the current value and then every later change, so the
            // lists refresh after each write to the node, including the "_true" flag written by
            // onClick.
            logInListener = logInRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A null value means the node is empty or missing; isAdded keeps a late
                    // callback from touching a detached fragment.
                    if (dataSnapshot.getValue()!=null && isAdded()) {
                        // The cast assumes every child of the node is a user id mapped to a string
                        // value.
                        mapLogIn = (HashMap<String, String>) dataSnapshot.getValue();
                        userListPassword = new ArrayList(mapLogIn.values());
                        userListKeys = new ArrayList(mapLogIn.keySet());

                        dataRetrieved = true;

                    } else {
                        try {
                            snackbar = Snackbar.make(relativeLayout, "There is no internet connection1", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    snackbar = Snackbar.make(relativeLayout, "There is no internet connection2", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            });
        }catch (Exception e){
            snackbar = Snackbar.make(relativeLayout, "There is no internet connection3", Snackbar.LENGTH_SHORT);
            snackbar.show();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // logInListener stays null when getTeacherIDs threw before registering, so removal is
        // skipped.
        if (logInListener != null)
            logInRef.removeEventListener(logInListener);
    }

    void softKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // getCurrentFocus returns null when no view has focus, which is why a
                // NullPointerException is caught.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }catch (NullPointerException e){e.printStackTrace();}
    }

    @Override
    public void onClick(View v) {
        if (dataRetrieved){
            softKeyBoard();
            userId = userId_EdtText.getText().toString(); userPass = userPassword_EdtText.getText().toString();
            if (userListKeys!=null){
                if (userId.isEmpty()) {
                    snackbar = Snackbar.make(relativeLayout, getResources().getString(R.string.user_error), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    playAnim(userField);
                    loggedIn=false;
                }else if (userPass.isEmpty()) {
                    snackbar = Snackbar.make(relativeLayout, getResources().getString(R.string.user_error), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    playAnim(passField);
                    loggedIn=false;
                }else {
                    // Example: key "t01" holds "abc_false"; entering t01 and abc splits into
                    // ["abc","false"], so the login succeeds and the node becomes "abc_true".
                    // Entering t01 again later finds "true" and shows the already-logged-in
                    // message.
                    for (int i = 0; i < userListKeys.size(); i++) {
                        if (userListKeys.get(i).equals(userId)) {
                            // The stored value is split on underscores: element 0 is compared with
                            // the password and element 1 is the logged-in flag.
                            String[] pass = userListPassword.get(i).split("_");
                            if (pass[0].equals(userPass) && pass[1].equals("false")){
                                startActivity(new Intent(getActivity(), Main2Activity.class));
                                loggedIn=true;
                                sharedPreferences.edit().putString(getResources().getString(R.string.userId), userId).apply();
                                sharedPreferences.edit().putString(getResources().getString(R.string.passId), userPass).apply();
                                sharedPreferences.edit().putBoolean(getResources().getString(R.string.LoggedIn), true).apply();
                                mDatabase.child(getResources().getString(R.string.teacherLogIn)).child(userId).setValue(pass[0] + "_true");
                            }else {
                                if (pass[1].equals("true")){
                                    Snackbar snackbar = Snackbar.make(relativeLayout, "This user id is already logged in", Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                }else snackBar();
                                loggedIn = false;
                                playAnim(passField);
                            }
                        }
                    }
                    // No key equals the id: the generic error is shown and the user field shakes,
                    // separately from the per-entry checks above.
                    if (!userListKeys.contains(userId)) {
                        snackBar();
                        loggedIn=false;
                        playAnim(userField);
                    }
                }
            }else {
                snackbar  = Snackbar.make(relativeLayout, "There is no internet connection ", Snackbar.LENGTH_SHORT); snackbar.show();
            }
        }else {
            snackbar  = Snackbar.make(relativeLayout, "wait for retrieving data", Snackbar.LENGTH_SHORT); snackbar.show();
        }
    }

    void snackBar(){
        snackbar = Snackbar.make(relativeLayout, getResources().getString(R.string.user_error), Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * A 700 ms Tada shake marks which field was rejected.
     */
    void playAnim(MaterialTextField field){
        YoYo.with(Techniques.Tada).duration(700).playOn(field);
    }
}
