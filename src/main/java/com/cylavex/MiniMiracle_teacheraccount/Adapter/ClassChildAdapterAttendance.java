/*
 * Shows one class's children with their attendance for a given date in a RecyclerView inside an
 * item view, and tags that view with itself so a later instance can detach it. Control runs
 * canEditable, then getClassChild, then getAttendance, then getChildData. A lasting listener on
 * the day's "c" entry decides when to load, the Classes node gives the child ids, and a lasting
 * listener on the day's attendance node gives one mark per id. One read per child then gives its
 * name and image. If the day has no attendance and the list is not a sheet, CreateClassAttendance
 * is started instead, and the "c" listener resumes the chain once data appears.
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
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.AttendanceChildAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Like ClassChildAdapter it fills a RecyclerView in the given item view, here childAttendance_RV,
 * and sets an AttendanceChildAdapter on it.
 */
public class ClassChildAdapterAttendance {
    /**
     * When true, getClassChild goes straight to getAttendance and never creates the day's
     * attendance.
     */
    boolean isSheet;
    private Map<String, String> map_e = new HashMap<>();
    /**
     * True once the day's attendance exists; it keeps canEditable from loading the ids more than
     * once, and its value is passed to the adapter.
     */
    boolean isDateHasData = false;
    private ArrayList<String> editListValues;
    /**
     * First value of the day's "c" map, passed to the adapter unchanged; it stays null until "c"
     * has been read.
     */
    private String canEditableSt;
    private ArrayList<String> attendChildListKeys;
    private ArrayList<String> attendChildListValues;
    /**
     * One attendance value per entry of allChildID, in the same order; rebuilt on each change of
     * the day's node.
     */
    private ArrayList<String> allAttendList;
    private Map<String, String> mapA_Data = new HashMap<>();
    private Activity activity;
    private RecyclerView childAttendance;
    private AttendanceChildAdapter adapter;
    private DatabaseReference mDatabase;
    private Map<String, String> mapChild = new HashMap<>();
    private ArrayList<String> childListValues;
    private ArrayList<String> childListKeys;
    private ArrayList<String> allChildID;
    private ArrayList<String> allChildListNamesValues;
    private ArrayList<String> allChildListImagesValues;
    private Map<String, String> mapPChild_Data = new HashMap<>();
    private ArrayList<String> profileChildListValues;
    private ArrayList<String> profileChildListKeys;
    private ProgressDialog pd;
    private Context context;
    private View itemView;
    private ArrayList<String> classesHave;
    private int pos;
    String date;
    /**
     * Kept so release can detach the two addValueEventListener registrations, which stay active
     * until removed.
     */
    private ValueEventListener editListener, attendListener;

    public ClassChildAdapterAttendance(View v, Context ctx, Activity act, ArrayList<String> classes, int position,String date,boolean isSheet) {
        this.context = ctx;
        this.activity = act;
        this.classesHave = classes;
        this.pos = position;
        this.itemView = v;
        this.isSheet=isSheet;
        // the list shown before in this view (another class or day) stops listening
        if (v.getTag() instanceof ClassChildAdapterAttendance) ((ClassChildAdapterAttendance) v.getTag()).release();
        // The tag lets the next instance built on this view find this one and release it.
        v.setTag(this);
        init();
        // date is set after init but before canEditable, which builds its listener path from it.
        this.date = date;
        canEditable();
    }

    void init() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        childAttendance = (RecyclerView) itemView.findViewById(R.id.childAttendance_RV);
        childAttendance.setLayoutManager(new LinearLayoutManager(activity));
        pd = new ProgressDialog(activity);
        pd.setTitle(context.getResources().getString(R.string.load));
        pd.setMessage(context.getResources().getString(R.string.wait));
        pd.setIndeterminate(true);
        pd.setCancelable(true);
        pd.show();
    }

    /**
     * This reads N_Attendance/<date>/<class>/c. When present, its first map value becomes
     * canEditableSt and isDateHasData is set. The child ids are loaded on the first read and
     * again once the day has been created; later changes of "c" only update canEditableSt.
     */
    void canEditable() {
        try {
            editListener = mDatabase.child(context.getResources().getString(R.string.N_Attendance))
                    .child(date)
                    .child(classesHave.get(pos))
                    .child("c")
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                map_e = (HashMap) dataSnapshot.getValue();
                                editListValues = new ArrayList<>(map_e.values());
                                // When "c" has more than one entry, which value comes first
                                // depends on the map's iteration order.
                                canEditableSt = editListValues.get(0);
                                if (!isDateHasData) {
                                    isDateHasData = true;
                                    getClassChild();
                                }
                            } else {
                                // Runs on every empty "c" event. For a new day: getClassChild
                                // creates it, "c" appears, isDateHasData becomes true, and
                                // getClassChild runs again, this time calling getAttendance.
                                getClassChild();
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

    void getClassChild() {
        try {
            // Reset before the read starts, so ids from an earlier load are dropped even if this
            // read finds nothing.
            allChildID = new ArrayList<>();
            mDatabase.child(context.getResources().getString(R.string.Classes))
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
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
                                // isDateHasData starts false and is set only by canEditable and
                                // getAttendance. The sheet only reads.
                                if (isDateHasData || isSheet) {
                                    getAttendance();
                                } else {
                                    // no attendance for this date yet: create it; the "c" listener
                                    // of canEditable then sees it and loads the day
                                    new CreateClassAttendance(context, activity, classesHave.get(pos), allChildID, date);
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
     * This builds allAttendList in allChildID order, one value per id. Example: ids [a, b, d] and
     * keys {a, d, x} give [value of a, "2", value of d]; b, with no entry that day, is not marked.
     */
    void getAttendance() {
        try {
            attendListener = mDatabase.child(context.getResources().getString(R.string.N_Attendance))
                    .child(date)
                    .child(classesHave.get(pos))
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                allAttendList = new ArrayList<>();
                                mapA_Data = (HashMap) dataSnapshot.getValue();
                                attendChildListValues = new ArrayList<>(mapA_Data.values());
                                attendChildListKeys = new ArrayList<>(mapA_Data.keySet());
                                for (String data : allChildID) {
                                    // Map keys are unique, so each id adds exactly one value,
                                    // either this placeholder or the match from the inner loop,
                                    // and indexes line up with allChildID.
                                    if (!mapA_Data.containsKey(data)) allAttendList.add("2");
                                    for (int i = 0; i < attendChildListKeys.size(); i++) {
                                        if (attendChildListKeys.get(i).equals(data)) {
                                            allAttendList.add(attendChildListValues.get(i));
                                        }
                                    }
                                }

                                isDateHasData = true;
                                // Every change of the day's node ends here, which reloads each
                                // child record and replaces the adapter.
                                getChildData();
                            } else {
                                // The node is empty or gone: allAttendList is not rebuilt, so the
                                // rows get the list from the last non-empty read, or null if there
                                // was none.
                                isDateHasData = false;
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
            // The lists get one placeholder per id before the loop, and each child's read fills
            // its own index. The save button shows again only if the new rows can be edited.
            initializeArrays();
            itemView.findViewById(R.id.saveAttendance_Btn).setVisibility(View.GONE);
            int i = -1;
            for (String data : allChildID) {
                // Pre-incrementing from -1 gives 0 for the first id, matching its position in
                // allChildID and allAttendList.
                final int index = ++i;

                // Child records are read from <class>/<childId> at the root, not from the parent
                // profiles; once per load, as each attendance change loads the day again.
                mDatabase.child(classesHave.get(pos)).child(data).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {

                            mapPChild_Data = (HashMap) dataSnapshot.getValue();
                            profileChildListValues = new ArrayList<>(mapPChild_Data.values());
                            profileChildListKeys = new ArrayList<>(mapPChild_Data.keySet());

                            for (int i = 0; i < profileChildListValues.size(); i++) {
                                // Only name and image are taken from the record; its other fields
                                // are ignored.
                                if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.name))) {
                                    allChildListNamesValues.set(index, profileChildListValues.get(i));
                                } else if (profileChildListKeys.get(i).equals(context.getResources().getString(R.string.child_image))) {
                                    allChildListImagesValues.set(index, profileChildListValues.get(i));
                                }
                            }
                            // Names and images keep id order, as allChildID and allAttendList do,
                            // whatever order the reads arrive in; a child without a photo keeps a
                            // null there.
                            adapter = new AttendanceChildAdapter(context, activity, itemView, classesHave.get(pos),
                                    allChildListNamesValues, allChildID,
                                    allChildListImagesValues, allAttendList, canEditableSt, isDateHasData,isSheet);
                            childAttendance.setAdapter(adapter);
                            pd.hide();

                        } else {
                            // When a record is missing, only that child's name and image stay
                            // null; the other children's reads still build the list.
                            Toast.makeText(context, "Their is no children in this class", Toast.LENGTH_SHORT).show();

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
     * Removes the lasting listeners of this list: when another list takes the view, and from the
     * screen's onDestroyView.
     */
    public void release() {
        // editListener is null only if canEditable never registered it, and then there is nothing
        // to detach.
        if (editListener == null) return;
        // The path is rebuilt from date, classesHave and pos, so these must still match the values
        // used when the listeners were added.
        DatabaseReference day = mDatabase.child(context.getResources().getString(R.string.N_Attendance)).child(date).child(classesHave.get(pos));
        day.child("c").removeEventListener(editListener);
        // attendListener is set only once getAttendance has run; before that only the "c" listener
        // exists.
        if (attendListener != null) day.removeEventListener(attendListener);
    }

    void initializeArrays() {
        // Sized to allChildID; called at the start of each getChildData so the set calls in its
        // callbacks stay in range.
        allChildListNamesValues = new ArrayList<>(Collections.nCopies(allChildID.size(), (String) null));
        allChildListImagesValues = new ArrayList<>(Collections.nCopies(allChildID.size(), (String) null));

    }
}
