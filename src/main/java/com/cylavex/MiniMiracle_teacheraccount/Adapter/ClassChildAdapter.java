/*
 * Loads the children of one class into a RecyclerView inside a given item view. The constructor
 * sets up the list and a progress dialog. One read of the Classes node then finds the entry keyed
 * by classesHave[pos] and splits it into child ids, and getChildData starts one read per id from
 * the parent profiles. Shared ArrayLists, pre-sized with nulls by initializeArrays, hold one slot
 * per child id, so each asynchronous reply writes only its own index. After every reply a fresh
 * ProfileChildAdapter is built from those lists and set on the RecyclerView, and the dialog is
 * hidden.
 */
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Not a RecyclerView adapter itself: it fills classChildren_RV of the view it is given and sets a
 * new ProfileChildAdapter on it each time a child profile arrives.
 */
public class ClassChildAdapter {
    Activity activity;
    RecyclerView childRV;
    ProfileChildAdapter adapter;
    DatabaseReference mDatabase;
    /**
     * mapChild, childListValues and childListKeys are replaced on each Classes read; keys and
     * values are copied from the same unchanged map, so index i of both lists refers to the same
     * entry.
     */
    Map<String, String> mapChild = new HashMap<>();
    ArrayList<String> childListValues;
    ArrayList<String> childListKeys;
    /**
     * Child ids of the selected class, in the order they appear in the class entry; every
     * allChildList* list is sized to it and shares its indexes.
     */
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
    /**
     * classesHave and pos together name the class to show; pos must be a valid index into
     * classesHave when the Classes read returns.
     */
    ArrayList<String> classesHave;
    int pos;

    public ClassChildAdapter(View v, Context ctx, Activity act, ArrayList<String> classes, int position) {
        this.context = ctx;
        this.activity = act;
        this.classesHave = classes;
        this.pos = position;
        this.itemView = v;
        // init must come first because it sets mDatabase, which getClassChild uses.
        init();
        getClassChild();
    }

    void init() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        childRV = (RecyclerView) itemView.findViewById(R.id.classChildren_RV);
        childRV.setLayoutManager(new LinearLayoutManager(activity));
        // A dialog is created for each instance and shown at once; only getChildData hides it,
        // after a child profile arrives.
        pd = new ProgressDialog(activity);
        pd.setTitle(context.getResources().getString(R.string.load));
        pd.setMessage(context.getResources().getString(R.string.wait));
        pd.setIndeterminate(true);
        // Cancelable, so the user can dismiss the dialog while the reads are still pending.
        pd.setCancelable(true);
        pd.show();
    }

    /**
     * One read of the whole Classes node per expand: it collects the ids of the class at
     * classesHave[pos] and loads their profiles.
     */
    void getClassChild() {
        try {
            mDatabase.child(context.getResources().getString(R.string.Classes))
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                // A new list for this read; getChildData then loads each id.
                                allChildID = new ArrayList<>();
                                // Every class entry is fetched, but only the one whose key matches
                                // classesHave[pos] is used.
                                mapChild = (HashMap) dataSnapshot.getValue();
                                childListValues = new ArrayList<>(mapChild.values());
                                childListKeys = new ArrayList<>(mapChild.keySet());
                                for (int i = 0; i < childListKeys.size(); i++) {
                                    if (childListKeys.get(i).equals(classesHave.get(pos))) {
                                        // the class entry holds its child ids joined by '_'
                                        String[] child_arr = childListValues.get(i).split("_");
                                        for (int k = 0; k < child_arr.length; k++) {
                                            allChildID.add(child_arr[k]);
                                        }
                                    }
                                }
                                // Runs even when no key matched; allChildID is then empty and
                                // getChildData starts no reads.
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
     * One read per child id, at parentProfile/<id before '-'>/child/<id>; for example "p1-a" reads
     * parentProfile/p1/child/p1-a. The lists are made one placeholder per id before the loop, and
     * each read fills its child's index.
     */
    void getChildData() {
        try {

            // Must run before the loop: set(index, …) in the callbacks needs each list to already
            // hold allChildID.size() slots, or it throws.
            initializeArrays();
            int i = -1;
            for (String data : allChildID) {
                i++;
                // A final copy of the loop counter for the callback, since the loop has finished
                // by the time replies arrive.
                final int index = i;
                // the part of the child id before '-' is the parent's profile key
                String[] split = data.split("-");
                mDatabase.child(context.getResources().getString(R.string.parentProfile))
                        .child(split[0])
                        .child(context.getResources().getString(R.string.child))
                        .child(data).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            mapPChild_Data = (HashMap) dataSnapshot.getValue();
                            profileChildListValues = new ArrayList<>(mapPChild_Data.values());
                            profileChildListKeys = new ArrayList<>(mapPChild_Data.keySet());

                            // Each field goes to this child's index, so a child missing a key
                            // keeps its placeholder there and the other children stay in place.
                            for (int i = 0; i < profileChildListValues.size(); i++) {
                                // The name check is its own if, outside the chain below; the chain
                                // matches each remaining key to at most one field list.
                                if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.name))) {
                                    allChildListNamesValues.set(index, profileChildListValues.get(i));
                                }

                                if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.parent_Name))) {
                                    allChildListParentNamesValues.set(index, profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.child_id))) {
                                    allChildListIDValues.set(index, profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.child_image))) {
                                    allChildListImagesValues.set(index, profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.child_class))) {
                                    allChildListClassValues.set(index, profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.Birthday))) {
                                    allChildListBDValues.set(index, profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.gender))) {
                                    allChildListGenderValues.set(index, profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.medical_cond))) {
                                    allChildListMedicalConValues.set(index, profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.special_comment))) {
                                    allChildListSpecialCommeValues.set(index, profileChildListValues.get(i));
                                }

                            }

                            // The adapter is rebuilt after every child arrives; rows keep
                            // allChildID order, and a child not yet read shows empty.
                            adapter = new ProfileChildAdapter(context, activity, allChildListParentNamesValues,
                                    allChildListNamesValues, allChildListIDValues,
                                    allChildListImagesValues, allChildListBDValues, allChildListGenderValues,
                                    allChildListMedicalConValues, allChildListSpecialCommeValues);
                            childRV.setAdapter(adapter);
                            // Called on every reply; the first reply already takes the dialog off
                            // the screen.
                            pd.hide();
                        } else {

                            // A child with no record at its path keeps null in every slot at its
                            // index.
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


    /**
     * One null per child id in each list, so replies can fill their own index in any order;
     * calling this again drops values already received.
     */
    void initializeArrays() {
        allChildListParentNamesValues = new ArrayList<>(Collections.nCopies(allChildID.size(), (String) null));
        allChildListNamesValues = new ArrayList<>(Collections.nCopies(allChildID.size(), (String) null));
        allChildListImagesValues = new ArrayList<>(Collections.nCopies(allChildID.size(), (String) null));
        allChildListGenderValues = new ArrayList<>(Collections.nCopies(allChildID.size(), (String) null));
        allChildListBDValues = new ArrayList<>(Collections.nCopies(allChildID.size(), (String) null));
        allChildListIDValues = new ArrayList<>(Collections.nCopies(allChildID.size(), (String) null));
        allChildListMedicalConValues = new ArrayList<>(Collections.nCopies(allChildID.size(), (String) null));
        allChildListSpecialCommeValues = new ArrayList<>(Collections.nCopies(allChildID.size(), (String) null));
        allChildListClassValues = new ArrayList<>(Collections.nCopies(allChildID.size(), (String) null));

    }
}
