/*
 * Loads the children of the selected class and shows them as horizontal cards. The constructor
 * sets up the RecyclerView, shows a progress dialog and starts a single read of the Classes node.
 * It then saves the selected class name to shared preferences under class_app. When that read
 * returns, the entry whose key equals classesHave[pos] has its value split on "_" into allChildID.
 * getChildData then reads className/childId for each id and places each child's name and image at
 * that id's index. The ReportChildAdapter is rebuilt on every child callback.
 */
package com.cylavex.MiniMiracle_teacheraccount.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.ReportChildAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ReportClassChildAdapter {

    /**
     * Replaced with a new instance on every child callback. Each instance is built from the same
     * shared name, id and image lists.
     */
    private ReportChildAdapter adapter;
    private RecyclerView classChildrenRecyclerV;
    private DatabaseReference mDatabase;
    private ProgressDialog pd;

    /**
     * allChildID keeps the order of the split class value. allChildListNamesValues and
     * allChildListImagesValues run parallel to it, index for index.
     */
    private ArrayList<String> allChildID, allChildListImagesValues, allChildListNamesValues,
            profileChildListValues, profileChildListKeys, childListValues, childListKeys;

    /**
     * Both maps are replaced by each snapshot, so they only hold the data from the most recent
     * callback.
     */
    private Map<String, String>
            mapChild = new HashMap<>(),
            mapPChild_Data = new HashMap<>();
    Context context;
    Activity activity;
    View view;
    ArrayList<String> classesHave;
    int pos;
    SharedPreferences sharedPreferences;

    public ReportClassChildAdapter(Context context, Activity activity, View view,
                                   ArrayList<String> classesHave, int pos) {
        this.context = context;
        this.activity = activity;
        this.view = view;
        this.classesHave = classesHave;
        this.pos = pos;

        this.sharedPreferences = context.getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);

        init();
        // This only starts the read, and its callbacks come later on the main thread. The
        // class_app write below therefore happens before any child data arrives.
        getClassChild();

        // pos must be a valid index into classesHave, otherwise this get throws
        // IndexOutOfBoundsException inside the constructor.
        sharedPreferences.edit().putString(context.getResources()
                .getString(R.string.class_app), classesHave.get(pos)).apply();
    }

    void init() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        classChildrenRecyclerV = (RecyclerView) view.findViewById(R.id.reportClassChildren_RV);
        classChildrenRecyclerV.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL,
                false));

        pd = new ProgressDialog(activity);
        pd.setTitle(context.getResources().getString(R.string.load));
        pd.setMessage(context.getResources().getString(R.string.wait));
        pd.setIndeterminate(true);
        // Being cancelable lets the user dismiss the dialog, for example when no child read ever
        // completes and it would otherwise stay up.
        pd.setCancelable(true);
        pd.show();
    }

    void getClassChild() {
        try {
            // Read once: a change under Classes shows when the class is opened again.
            mDatabase.child(context.getResources().getString(R.string.Classes))
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // When the Classes node is empty no child reads start, so the progress
                            // dialog stays until the user cancels it.
                            if (dataSnapshot.getValue() != null) {
                                allChildID = new ArrayList<>();
                                // Each class key maps to a single string value of child ids, so
                                // the snapshot is taken as a map of strings.
                                mapChild = (Map<String, String>) dataSnapshot.getValue();
                                childListValues = new ArrayList<>(mapChild.values());
                                childListKeys = new ArrayList<>(mapChild.keySet());
                                // Index i pairs a key with a value through the iteration order of
                                // the same map. Only the key equal to the selected class
                                // contributes ids.
                                for (int i = 0; i < childListKeys.size(); i++) {
                                    if (childListKeys.get(i).equals(classesHave.get(pos))) {
                                        // Class value holds the child ids joined by "_"
                                        String[] child_arr = childListValues.get(i).split("_");
                                        // For example, the value "k1_k2_k3" splits into three ids,
                                        // which are added in that order.
                                        for (int k = 0; k < child_arr.length; k++) {
                                            allChildID.add(child_arr[k]);
                                        }
                                    }
                                }
                                // This also runs when no key matched. In that case allChildID is
                                // empty and no child read starts.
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

    void getChildData() {
        try {
            // Must run before the loop, because the callbacks place values by index into lists of
            // allChildID's length.
            initializeArrays();
            // One read per child id, each reading <className>/<childId>. Callbacks arrive in any
            // order, so each name and image is placed at its child's index in allChildID.
            for (final String data : allChildID)
                mDatabase.child(classesHave.get(pos)).child(data)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Each child id that has no data shows its own toast, so three
                                // missing children give three toasts.
                                if (dataSnapshot.getValue() != null) {
                                    // Callbacks run one after another on the main thread, so each
                                    // one reads the map and lists it has just set.
                                    mapPChild_Data = (Map<String, String>) dataSnapshot.getValue();
                                    profileChildListValues = new ArrayList<>(mapPChild_Data.values());
                                    profileChildListKeys = new ArrayList<>(mapPChild_Data.keySet());

                                    for (int i = 0; i < profileChildListValues.size(); i++) {
                                        // Only the name and child_image keys are collected. A
                                        // child missing one of them keeps null at its index.
                                        if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.name)))
                                            allChildListNamesValues.set(allChildID.indexOf(data), profileChildListValues.get(i));
                                        else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.child_image)))
                                            allChildListImagesValues.set(allChildID.indexOf(data), profileChildListValues.get(i));
                                    }

                                    // The adapter is rebuilt on every child callback, so the cards
                                    // fill in one child at a time.
                                    adapter = new ReportChildAdapter(context, activity, view,
                                            classesHave.get(pos),
                                            allChildListNamesValues, allChildID, allChildListImagesValues);

                                    classChildrenRecyclerV.setAdapter(adapter);
                                    // Hidden on the first child that returns data. Later calls
                                    // find the dialog already hidden.
                                    pd.hide();
                                } else
                                    Toast.makeText(context, "Their is no children in this class",
                                            Toast.LENGTH_SHORT).show();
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
     * Because set is called with indexOf of an id taken from allChildID, indexes stay within these
     * lists. A duplicated id fills only its first slot.
     */
    void initializeArrays() {
        // One null placeholder per child id, so the lists stay as long as allChildID.
        allChildListNamesValues = new ArrayList<>(Collections.<String>nCopies(allChildID.size(), null));
        allChildListImagesValues = new ArrayList<>(Collections.<String>nCopies(allChildID.size(), null));
    }
}
