package com.cylavex.MiniMiracle_teacheraccount.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.ProfileChildAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClassChildAdapter {
    Activity activity;
    RecyclerView childRV;
    ProfileChildAdapter adapter;
    DatabaseReference mDatabase;
    Map<String, String> mapChild = new HashMap<>();
    ArrayList<String> childListValues;
    ArrayList<String> childListKeys;
    ArrayList<String> allChildID;
    ArrayList<String> allChildListParentNamesValues;
    ArrayList<String> allChildListNamesValues;
    ArrayList<String> allChildListIDValues;
    ArrayList<String> allChildListImagesValues;
    ArrayList<String> allChildListBDValues;
    ArrayList<String> allChildListClassValues;
    ArrayList<String> allChildListGenderValues;
    ArrayList<String> allChildListMedicalConValues;
    ArrayList<String> allChildListSpecialCommeValues;
    Map<String, String> mapPChild_Data = new HashMap<>();
    ArrayList<String> profileChildListValues;
    ArrayList<String> profileChildListKeys;
    ProgressDialog pd;
    Context context;
    View itemView;
    ArrayList<String> classesHave;
    int pos;

    /**
     * The constructor shows the progress dialog and starts the load. The data arrives later, in
     * listener callbacks.
     */
    public ClassChildAdapter(View v, Context ctx, Activity act, ArrayList<String> clasess, int position) {
        this.context = ctx;
        this.activity = act;
        this.classesHave = clasess;
        this.pos = position;
        this.itemView = v;
        init();
        getClassChild();
    }

    void init() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        childRV = (RecyclerView) itemView.findViewById(R.id.classChildren_RV);
        childRV.setLayoutManager(new LinearLayoutManager(activity));
        pd = new ProgressDialog(activity);
        pd.setTitle(context.getResources().getString(R.string.load));
        pd.setMessage(context.getResources().getString(R.string.wait));
        pd.setIndeterminate(true);
        pd.setCancelable(true);
        pd.show();
    }

    /**
     * This listener is on the whole Classes node, so it runs again on every change there. Each run
     * collects the ids of the class at classesHave[pos] and reloads their profiles.
     */
    void getClassChild() {
        try {
            mDatabase.child(context.getResources().getString(R.string.Classes))
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                // A new list on every callback, so a later change under Classes
                                // does not list the children twice. getChildData then loads each id.
                                allChildID = new ArrayList<>();
                                mapChild = (HashMap) dataSnapshot.getValue();
                                childListValues = new ArrayList<>(mapChild.values());
                                childListKeys = new ArrayList<>(mapChild.keySet());
                                for (int i = 0; i < childListKeys.size(); i++) {
                                    // classesHave.get(pos) runs inside the callback, after the
                                    // constructor's try has returned, so the surrounding catch
                                    // never sees an out-of-range pos.
                                    if (childListKeys.get(i).equals(classesHave.get(pos))) {
                                        // the class entry holds its child ids joined by '_'
                                        String[] child_arr = childListValues.get(i).split("_");
                                        // Example: a value "p1-a_p2-b" gives the ids "p1-a" and
                                        // "p2-b". An empty value gives one empty id.
                                        for (int k = 0; k < child_arr.length; k++) {
                                            allChildID.add(child_arr[k]);
                                        }
                                    }
                                }
                                getChildData();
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
     * One listener is attached per child id, at parentProfile/<id before '-'>/child/<id>; for
     * example "p1-a" reads parentProfile/p1/child/p1-a. The lists are reset once before the loop,
     * so callbacks for different children append to the same lists.
     */
    void getChildData() {
        try {

            inizialiteArrays();
            int i = 1;
            for (String data : allChildID) {
                i++;
                // the part of the child id before '-' is the parent's profile key
                String[] split = data.split("-");
                mDatabase.child(context.getResources().getString(R.string.parentProfile))
                        .child(split[0])
                        .child(context.getResources().getString(R.string.child))
                        .child(data).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            // The cast assumes every value under the child node is a String.
                            mapPChild_Data = (HashMap) dataSnapshot.getValue();
                            profileChildListValues = new ArrayList<>(mapPChild_Data.values());
                            profileChildListKeys = new ArrayList<>(mapPChild_Data.keySet());

                            // Each field list gets one entry per child that has that key. A child
                            // missing a key leaves that list shorter, and index i then no longer
                            // refers to the same child in every list.
                            for (int i = 0; i < profileChildListValues.size(); i++) {
                                if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.name))) {
                                    allChildListNamesValues.add(profileChildListValues.get(i));
                                }

                                if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.parent_Name))) {
                                    allChildListParentNamesValues.add(profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.child_id))) {
                                    allChildListIDValues.add(profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.child_image))) {
                                    allChildListImagesValues.add(profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.child_class))) {
                                    allChildListClassValues.add(profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.Birthday))) {
                                    allChildListBDValues.add(profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.gender))) {
                                    allChildListGenderValues.add(profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.medical_cond))) {
                                    allChildListMedicalConValues.add(profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.special_comment))) {
                                    allChildListSpecialCommeValues.add(profileChildListValues.get(i));
                                }

                            }

                            // The adapter is rebuilt after every child arrives, so the list grows
                            // one child at a time, in callback order rather than allChildID order.
                            adapter = new ProfileChildAdapter(context, activity, allChildListParentNamesValues,
                                    allChildListNamesValues, allChildListIDValues,
                                    allChildListImagesValues, allChildListBDValues, allChildListGenderValues,
                                    allChildListMedicalConValues, allChildListSpecialCommeValues);
                            childRV.setAdapter(adapter);
                            // The dialog is hidden after the first child that has data. If no
                            // child node exists, only the toast shows and the dialog stays until
                            // cancelled.
                            pd.hide();
                        } else {

                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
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


    void inizialiteArrays() {
        allChildListParentNamesValues = new ArrayList<>();
        allChildListNamesValues = new ArrayList<>();
        allChildListImagesValues = new ArrayList<>();
        allChildListGenderValues = new ArrayList<>();
        allChildListBDValues = new ArrayList<>();
        allChildListIDValues = new ArrayList<>();
        allChildListMedicalConValues = new ArrayList<>();
        allChildListSpecialCommeValues = new ArrayList<>();
        allChildListClassValues = new ArrayList<>();

    }
}
