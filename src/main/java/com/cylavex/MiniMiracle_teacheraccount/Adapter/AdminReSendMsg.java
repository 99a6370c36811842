/*
 * Forwards a message waiting under Message/Admin/msgId to its recipients, then removes the waiting
 * copy. The constructor first reads that copy's requiredResponse into response, and only then
 * picks a route by sentTo. "All Classes" writes one copy under Message/All. A key found under
 * Classes fans out to every parent listed for that class. Any other value is taken as a single
 * parent name. Each route writes the same four fields plus a pushed msgId index entry, then calls
 * deleteFromFirebase.
 */
package com.cylavex.MiniMiracle_teacheraccount.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdminReSendMsg {

    DatabaseReference mDatabase;
    Context context;
    Activity activity;
    Map<String, String> classes_map = new HashMap<>(); // to retireve the class data from firearbase
    ArrayList<String> classesList;// to save the classes on class exist on firebase
    Map<String, String> map_Data = new HashMap<>(); // to store the the parent names contains  in the class particular
    ArrayList<String> parentNamesListValue;// storing the parent Names that have childs
    /**
     * Copied from the constructor arguments and written unchanged to every recipient; sentTo both
     * picks the route and, on the single-parent route, is the parent key itself.
     */
    String msgId,name,image,desc,sentTo;
    /**
     * Created and shown only in getClasses, so it stays null on the All Classes route, which is
     * why sendAllClassesMsg never touches it.
     */
    ProgressDialog pd;
    ArrayList<String> allClasses;
    /**
     * Filled by the constructor's read before any send method runs, and kept here because the
     * first deleteFromFirebase removes the node it came from.
     */
    Object response;

    public AdminReSendMsg(Context c, Activity a,String id,String nm,String img,String des,String se) {
        context = c;
        activity = a;
        msgId = id;
        name = nm;
        image = img;
        desc = des;
        sentTo = se;

        mDatabase = FirebaseDatabase.getInstance().getReference();

        // The waiting copy holds the teacher's requiredResponse, which is forwarded as it is.
        mDatabase.child(context.getResources().getString(R.string.Message)).child("Admin").child(msgId).child(context.getResources().getString(R.string.requiredResponse)).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                response = dataSnapshot.getValue();
                // Routing waits inside this callback so that response is already set when any copy
                // is written.
                if (sentTo.equals("All Classes"))
                    sendAllClassesMsg(); // send msg to all classes
                else
                    getClasses(); // all parents or certain parent
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }


    /**
     * Classes is read once, so a later change there sends nothing again.
     */
    void getClasses() {
        pd = new ProgressDialog(activity);
        pd.setTitle(context.getResources().getString(R.string.load));
        pd.setMessage(context.getResources().getString(R.string.wait));
        pd.setIndeterminate(true);
        pd.setCancelable(true);
        pd.show();

        try {
            allClasses = new ArrayList<String>();
            mDatabase.child(context.getResources().getString(R.string.Classes)).orderByKey()
                    .addListenerForSingleValueEvent(new ValueEventListener() {

                        public void onDataChange(DataSnapshot dataSnapshot) {

                            if (dataSnapshot.getValue() != null) {

                                // The cast expects the children of Classes to be strings; only the
                                // keys are used afterwards.
                                classes_map = (HashMap<String, String>) dataSnapshot.getValue();
                                classesList = new ArrayList<String>(classes_map.keySet());

                                    // hasChild decides between class and parent. For example, with
                                    // Classes {c1, c2} and sentTo c2, the loop reaches c2, calls
                                    // getParentNames and stops; sentTo p7 is not a key, so it goes
                                    // to sendToParentFirebase.
                                    if (dataSnapshot.hasChild(sentTo)) {
                                        for (String cl : classesList) {
                                            // Keys equal to "All" are skipped, so they never reach
                                            // getParentNames even when they match sentTo.
                                            if (!cl.equals("All")) {
                                                if(cl.equals(sentTo)) {
                                                    getParentNames(cl);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        sendToParentFirebase();
                                    }
                                }
                            }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read only hides the dialog; nothing is sent and the
                            // waiting copy stays in place.
                            pd.hide();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            pd.hide();
        }
    }

    void getParentNames(String classNumber) {
        try {
            mDatabase.child(context.getResources().getString(R.string.parentNames)).child(classNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if(dataSnapshot.getValue()!=null) {

                        map_Data = (HashMap<String, String>) dataSnapshot.getValue();
                        // Parent names are the map's values, not its keys; for example {k1: p1,
                        // k2: All} sends only to p1.
                        parentNamesListValue = new ArrayList<String>(map_Data.values());

                        for(String name:parentNamesListValue) {
                            if (!name.equals("All")) {
                                // Called once per parent, so the dialog hide, the toast and the
                                // delete repeat for each one; the fields come from memory, so
                                // later parents still get the full message after the first delete.
                                uploadToFirebase(name);
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    pd.hide();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            pd.hide();
        }
    }

    /**
     * Writes the four message fields under Message/parent/pName/msgId. adminApproval is stored as
     * the string "false", not as a boolean.
     */
    void uploadToFirebase(String pName) {

        mDatabase.child(context.getResources().getString(R.string.Message)).child("parent").child(pName).child(msgId).child(context.getResources().getString(R.string.teacherName)).setValue(name);
        mDatabase.child(context.getResources().getString(R.string.Message)).child("parent").child(pName).child(msgId).child(context.getResources().getString(R.string.teacherImage)).setValue(image);
        mDatabase.child(context.getResources().getString(R.string.Message)).child("parent").child(pName).child(msgId).child(context.getResources().getString(R.string.messageDescription)).setValue(desc);
        mDatabase.child(context.getResources().getString(R.string.Message)).child("parent").child(pName).child(msgId).child(context.getResources().getString(R.string.requiredResponse)).setValue(response);
        // push() adds a new generated key on each call, so sending the same msgId to a parent
        // again adds a second index entry instead of replacing one.
        mDatabase.child(context.getResources().getString(R.string.MessageId)).child("parent").child(pName).push().setValue(msgId);

        // Written just before deleteFromFirebase removes the whole Admin/msgId node, which
        // contains this field.
        mDatabase.child(context.getResources().getString(R.string.Message)).child("Admin").child(msgId).child(context.getResources().getString(R.string.adminApproval)).setValue("false");

        pd.hide();
        Toast.makeText(context, "message sent", Toast.LENGTH_SHORT).show();

        deleteFromFirebase();

    }


    /**
     * Runs straight from the constructor's listener without getClasses. It writes under
     * Message/All and MessageId/All and shows no dialog.
     */
    void sendAllClassesMsg() {

        mDatabase.child(context.getResources().getString(R.string.Message)).child("All").child(msgId).child(context.getResources().getString(R.string.teacherName)).setValue(name);
        mDatabase.child(context.getResources().getString(R.string.Message)).child("All").child(msgId).child(context.getResources().getString(R.string.teacherImage)).setValue(image);
        mDatabase.child(context.getResources().getString(R.string.Message)).child("All").child(msgId).child(context.getResources().getString(R.string.messageDescription)).setValue(desc);
        mDatabase.child(context.getResources().getString(R.string.Message)).child("All").child(msgId).child(context.getResources().getString(R.string.requiredResponse)).setValue(response);
        mDatabase.child(context.getResources().getString(R.string.MessageId)).child("All").push().setValue(msgId);

        mDatabase.child(context.getResources().getString(R.string.Message)).child("Admin").child(msgId).child(context.getResources().getString(R.string.adminApproval)).setValue("false");

        Toast.makeText(context, "message sent", Toast.LENGTH_SHORT).show();

        deleteFromFirebase();

    }


    /**
     * Reached when sentTo is not a key under Classes, so sentTo is used directly as the parent
     * key.
     */
    void sendToParentFirebase() {

        mDatabase.child(context.getResources().getString(R.string.Message)).child("parent").child(sentTo).child(msgId).child(context.getResources().getString(R.string.teacherName)).setValue(name);
        mDatabase.child(context.getResources().getString(R.string.Message)).child("parent").child(sentTo).child(msgId).child(context.getResources().getString(R.string.teacherImage)).setValue(image);
        mDatabase.child(context.getResources().getString(R.string.Message)).child("parent").child(sentTo).child(msgId).child(context.getResources().getString(R.string.messageDescription)).setValue(desc);
        mDatabase.child(context.getResources().getString(R.string.Message)).child("parent").child(sentTo).child(msgId).child(context.getResources().getString(R.string.requiredResponse)).setValue(response);
        mDatabase.child(context.getResources().getString(R.string.MessageId)).child("parent").child(sentTo).push().setValue(msgId);

        mDatabase.child(context.getResources().getString(R.string.Message)).child("Admin").child(msgId).child(context.getResources().getString(R.string.adminApproval)).setValue("false");

        pd.hide();
        Toast.makeText(context, "message sent", Toast.LENGTH_SHORT).show();

        deleteFromFirebase();

    }

    /**
     * Removes the waiting message and its Admin index entry, both keyed by msgId; on the fan-out
     * route later calls find nothing left to remove.
     */
    void deleteFromFirebase() {
        mDatabase.child(context.getResources().getString(R.string.Message)).child("Admin").child(msgId).removeValue();
        mDatabase.child(context.getResources().getString(R.string.MessageId)).child("Admin").child(msgId).removeValue();
    }
}
