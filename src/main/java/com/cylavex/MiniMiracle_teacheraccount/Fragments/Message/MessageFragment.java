/*
 * Lets a teacher compose a message, check it in a review dialog and write it to Firebase Realtime
 * Database under paths chosen by the sender's role and recipient. onCreateView reads the teacher's
 * type, name and image from shared preferences, wires three spinners, a response checkbox and a
 * review button, and starts a live listener that fills the recipient spinner from the Classes
 * node. Spinner and checkbox callbacks only store choices in fields (toAdmin, toAll, sendTo,
 * classSendTo, pName, subject, isRequire_response), and choosing a class starts a second listener
 * that fills the parent spinner. The review button runs ShowDialog, which checks the text and
 * opens the dialog. Its Send button runs uploadToFirebase, which reads those fields, writes the
 * message nodes, then swaps in another fragment.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.Message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own listener for the response checkbox and all three spinners; the handlers below
 * tell the sources apart by view id.
 */
public class MessageFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,AdapterView.OnItemSelectedListener{

    Button reviewBtn;
    AlertDialog.Builder builder;
    TextView reviewTxtView;
    AlertDialog alert;
    /**
     * Inflated once and handed to the shared builder, so every review dialog shows this same view
     * and each dialog close has to detach it before the next show.
     */
    View dialogView;
    EditText subjectEdtTxt,objectEdtTxt;
    LinearLayout linearLayout,subject_LinearLayout;
    /**
     * True while the subject spinner is on "Other"; tells ShowDialog to read and check the typed
     * subject instead of using the spinner item.
     */
    boolean require_subject=false;
    Spinner subject_Spinner,to_spinner,parents_Spinner;
    DatabaseReference mDatabase;
    ArrayList<String> classesList;
    Map<String, String> classes_map = new HashMap<String, String>();
    Map<String, String> map_Data = new HashMap<String, String>();
    ArrayAdapter<String> toAdapter;
    ArrayAdapter<String> parentAdapter;
    /**
     * These are filled by the spinner callbacks and ShowDialog and read by uploadToFirebase, so
     * they hold whatever was chosen or typed last.
     */
    String subject,object,sendTo,classSendTo,teacherType,pName,teacherName,teacherImage;
    ArrayList<String> parentNamesListValue;
    /**
     * The node and listener of the class chosen most recently, kept so getParentNames can detach
     * them when another class is picked.
     */
    DatabaseReference parentsRef;
    ValueEventListener parentsListener;
    boolean isRequire_response=false;
    CheckBox response_CheckBox;
    /**
     * toAdmin starts true, so until the recipient spinner reports a choice uploadToFirebase takes
     * its to-admin branch; when both are false, pName picks the path.
     */
    boolean toAdmin=true,toAll=false;

    SharedPreferences sharedPreferences;
    public MessageFragment(){}
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.send_msg_fragment,container,false);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // The file name and the string-resource keys must match wherever the teacher's details are
        // saved; a missing entry reads as an empty string, and an empty teacherType takes the
        // non-admin branches.
        sharedPreferences=getContext().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount",Context.MODE_PRIVATE);

        teacherType=sharedPreferences.getString(getResources().getString(R.string.teacherAuth),"");
        teacherName=sharedPreferences.getString(getResources().getString(R.string.teacherName),"");
        teacherImage=sharedPreferences.getString(getResources().getString(R.string.teacherImage),"");
        dialogView = inflater.inflate(R.layout.custom_dialog, null);

        reviewBtn=v.findViewById(R.id.reviewMsgBtn);
        objectEdtTxt=v.findViewById(R.id.ObjectEditTxt);
        subject_LinearLayout=v.findViewById(R.id.subject_LinearLayout);
        subjectEdtTxt=v.findViewById(R.id.subject_EdtText);
        linearLayout=v.findViewById(R.id.msgLinearLayout);
        reviewTxtView =dialogView.findViewById(R.id.reviewTxtView);
        subject_Spinner=v.findViewById(R.id.subject_Spinner);
        to_spinner=v.findViewById(R.id.to_Spinner);
        parents_Spinner=v.findViewById(R.id.parent_Spinner);
        response_CheckBox=v.findViewById(R.id.response_CheckBox);
        response_CheckBox.setOnCheckedChangeListener(this);
        builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);
        // Registration returns at once; the recipient spinner stays empty until the first Classes
        // snapshot arrives.
        getClasses();
        subject_Spinner.setOnItemSelectedListener(this);
        to_spinner.setOnItemSelectedListener(this);
        parents_Spinner.setOnItemSelectedListener(this);
        reviewBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ShowDialog();
                // Runs after ShowDialog whichever branch it took, so the keyboard is hidden for
                // the snackbar and for the dialog alike.
                softKeyBoard();
            }
        });

        // Touching the empty form area hides the keyboard; returning true consumes the touch, so
        // no other touch handling on the layout sees it.
        v.findViewById(R.id.msgLinearLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                softKeyBoard();
                return true;
            }
        });
        return  v;
    }

    /**
     * Either shows a snackbar or opens the review dialog; the typed-subject path reaches the
     * dialog by calling itself once with require_subject cleared.
     */
    void ShowDialog(){

        object=objectEdtTxt.getText().toString();

        // Content under 8 characters, empty included, stops here; for example the 7-character "see
        // you" is rejected.
        if(object.isEmpty()||object.length()<8){
            Snackbar snackbar=Snackbar.make(linearLayout,"please enter a proper message content",Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        else if(require_subject){

            subject=subjectEdtTxt.getText().toString();

            if (subject.length()<3){
                Snackbar snackbar=Snackbar.make(linearLayout,"please enter a message subject",Snackbar.LENGTH_LONG);
                snackbar.show();
                require_subject=true;
            }
            else if (subject.matches("(?s).*[.#$\\[\\]/].*")){
                // The subject becomes part of the message id, a database key.
                Snackbar snackbar=Snackbar.make(linearLayout,"a message subject cannot hold . / # $ [ ]",Snackbar.LENGTH_LONG);
                snackbar.show();
            }
            else{
                // A subject of 3 or more characters opens the review dialog through the final
                // branch, using the subject just read; the flag is set again, so the next press
                // reads the field again.
                require_subject=false;
                ShowDialog();
                require_subject=true;
            }

        } else {
            // The body shows the message text for review, and the title shows subject, taken from
            // the subject spinner or from the typed field.
            reviewTxtView.setText(object);

            // The builder is shared, so each call replaces the title, flag and both button
            // handlers set by the previous call; as it is not cancelable, the dialog closes only
            // through Send or Cancel.
            builder.setTitle(subject).setCancelable(false)
                    .setPositiveButton(("Send"), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // uploadToFirebase catches its own exceptions, so the view is detached
                            // even when the upload fails partway; this catch covers the detach
                            // itself.
                            try{
                                uploadToFirebase();
                                //detach the dialog view so the builder can reuse it
                                ((ViewGroup)dialogView.getParent()).removeView(dialogView);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    } )

                    .setNegativeButton(("Cancel"), new DialogInterface.OnClickListener()
                    {

                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            softKeyBoard();
                            Snackbar snackbar=Snackbar.make(linearLayout,"message canceled",Snackbar.LENGTH_LONG);
                            snackbar.show();
                            //detach the dialog view so the builder can reuse it
                            ((ViewGroup)dialogView.getParent()).removeView(dialogView);
                        }
                    });

            // A new AlertDialog is created for every review, each closed by one of its two
            // buttons.
            alert = builder.create();

            alert.show();
        }

    }

    /**
     * Builds one message id and writes it to several nodes; the branch is chosen by teacherType
     * first, then toAdmin, toAll and pName in that order, so a leftover pName is ignored while
     * either flag is set.
     */
    void uploadToFirebase(){

        try{

            // Timestamp, underscore, subject: at 14:05:09 with subject "Meeting" the id ends in
            // "140509_Meeting". The timestamp stops at seconds, so two messages with the same
            // subject in the same second share an id and write the same nodes.
            String id =getDateTime()+"_"+subject;

            // Any type other than the exact string "admin" takes the teacher branches. Every
            // recipient spinner choice sets sendTo to "Admin", so every teacher message is written
            // under that node; the to and adminApproval fields record the intended recipient and
            // the approval state.
            if (!teacherType.equals("admin")){
                if (toAdmin){
                    // Each field is a separate setValue on the same id; the id is also stored
                    // under MessageId and logged in the teacher's message history with sendTo as
                    // value.
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.teacherName)).setValue(teacherName);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.teacherImage)).setValue(teacherImage);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.messageDescription)).setValue(object);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.requiredResponse)).setValue(isRequire_response);
                    // Stored as the string "false", not a boolean, just as the other teacher
                    // branches store the string "true".
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.adminApproval)).setValue("false");
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.to)).setValue("Admin");
                    // Teacher branches key the MessageId entry by the id itself, so it holds the
                    // id as both key and value.
                    mDatabase.child(getResources().getString(R.string.MessageId)).child(sendTo).child(id).setValue(id);
                    mDatabase.child(getResources().getString(R.string.messageHistory)).child("teacher").child(teacherName).child(id).setValue(sendTo);

                }
                else if (toAll){
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.teacherName)).setValue(teacherName);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.to)).setValue("All Classes");
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.teacherImage)).setValue(teacherImage);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.messageDescription)).setValue(object);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.requiredResponse)).setValue(isRequire_response);
                    // Messages meant for all classes or for parents are stored as approved; only
                    // the admin-bound one starts unapproved.
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.adminApproval)).setValue("true");
                    mDatabase.child(getResources().getString(R.string.MessageId)).child(sendTo).child(id).setValue(id);
                    mDatabase.child(getResources().getString(R.string.messageHistory)).child("teacher").child(teacherName).child(id).setValue(sendTo);

                }
                else if (pName.equals("All")){
                    // Removes the first entry of the sorted parent list; that list also backs the
                    // parent spinner's adapter, so the spinner's data loses the entry until the
                    // next parent snapshot builds a new list.
                    parentNamesListValue.remove(0);
                    // Shows the chosen class name as a short toast before the writes.
                    Toast.makeText(getContext(), classSendTo, Toast.LENGTH_SHORT).show();
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.teacherName)).setValue(teacherName);
                    // For a whole class the to field holds the class name; the next branch stores
                    // the single parent's name there instead.
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.to)).setValue(classSendTo);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.teacherImage)).setValue(teacherImage);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.messageDescription)).setValue(object);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.requiredResponse)).setValue(isRequire_response);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.adminApproval)).setValue("true");
                    mDatabase.child(getResources().getString(R.string.MessageId)).child(sendTo).child(id).setValue(id);
                    mDatabase.child(getResources().getString(R.string.messageHistory)).child("teacher").child(teacherName).child(id).setValue(sendTo);


                }
                else{

                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.teacherName)).setValue(teacherName);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.teacherImage)).setValue(teacherImage);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.messageDescription)).setValue(object);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.to)).setValue(pName);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.requiredResponse)).setValue(isRequire_response);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.adminApproval)).setValue("true");
                    mDatabase.child(getResources().getString(R.string.MessageId)).child(sendTo).child(id).setValue(id);
                    mDatabase.child(getResources().getString(R.string.messageHistory)).child("teacher").child(teacherName).child(id).setValue(sendTo);

                }
            }else {

                // The admin branches write no to field and key MessageId entries with push(),
                // which adds a new generated child per message rather than reusing the id.
                if (toAdmin){
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.teacherName)).setValue(teacherName);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.teacherImage)).setValue(teacherImage);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.messageDescription)).setValue(object);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.requiredResponse)).setValue(isRequire_response);
                    mDatabase.child(getResources().getString(R.string.Message)).child(sendTo).child(id).child(getResources().getString(R.string.adminApproval)).setValue("false");
                    mDatabase.child(getResources().getString(R.string.MessageId)).child(sendTo).push().setValue(id);
                    mDatabase.child(getResources().getString(R.string.messageHistory)).child("teacher").child(teacherName).child(id).setValue(sendTo);

                }
                else if (toAll){
                    // Written where AdminReSendMsg puts an approved message to all classes.
                    mDatabase.child(getResources().getString(R.string.Message)).child("All").child(id).child(getResources().getString(R.string.teacherName)).setValue(teacherName);
                    mDatabase.child(getResources().getString(R.string.Message)).child("All").child(id).child(getResources().getString(R.string.teacherImage)).setValue(teacherImage);
                    mDatabase.child(getResources().getString(R.string.Message)).child("All").child(id).child(getResources().getString(R.string.messageDescription)).setValue(object);
                    mDatabase.child(getResources().getString(R.string.Message)).child("All").child(id).child(getResources().getString(R.string.requiredResponse)).setValue(isRequire_response);
                    mDatabase.child(getResources().getString(R.string.MessageId)).child("All").push().setValue(id);
                    mDatabase.child(getResources().getString(R.string.messageHistory)).child("teacher").child(teacherName).child(id).setValue("All");

                }

                else if (pName.equals("All")){

                    // Drops the "All" entry, wherever it sorts. The loop then writes one copy of
                    // the message per remaining name, all under the same id.
                    parentNamesListValue.remove("All");

                    // Each parent gets its own copy under the parent node with its own MessageId
                    // entry; with N names that is 5N writes, plus the one history entry after the
                    // loop.
                    for (String s: parentNamesListValue){
                        mDatabase.child(getResources().getString(R.string.Message)).child("parent").child(s).child(id).child(getResources().getString(R.string.teacherName)).setValue(teacherName);
                        mDatabase.child(getResources().getString(R.string.Message)).child("parent").child(s).child(id).child(getResources().getString(R.string.teacherImage)).setValue(teacherImage);
                        mDatabase.child(getResources().getString(R.string.Message)).child("parent").child(s).child(id).child(getResources().getString(R.string.messageDescription)).setValue(object);
                        mDatabase.child(getResources().getString(R.string.Message)).child("parent").child(s).child(id).child(getResources().getString(R.string.requiredResponse)).setValue(isRequire_response);
                        mDatabase.child(getResources().getString(R.string.MessageId)).child("parent").child(s).push().setValue(id);

                    }

                    mDatabase.child(getResources().getString(R.string.messageHistory)).child("teacher").child(teacherName).child(id).setValue("All");
                }else {

                    // One named parent gets the same four fields and MessageId entry as each
                    // parent in the loop above; the history value is that name.
                    mDatabase.child(getResources().getString(R.string.Message)).child("parent").child(pName).child(id).child(getResources().getString(R.string.teacherName)).setValue(teacherName);
                    mDatabase.child(getResources().getString(R.string.Message)).child("parent").child(pName).child(id).child(getResources().getString(R.string.teacherImage)).setValue(teacherImage);
                    mDatabase.child(getResources().getString(R.string.Message)).child("parent").child(pName).child(id).child(getResources().getString(R.string.messageDescription)).setValue(object);
                    mDatabase.child(getResources().getString(R.string.Message)).child("parent").child(pName).child(id).child(getResources().getString(R.string.requiredResponse)).setValue(isRequire_response);
                    mDatabase.child(getResources().getString(R.string.MessageId)).child("parent").child(pName).push().setValue(id);
                    mDatabase.child(getResources().getString(R.string.messageHistory)).child("teacher").child(teacherName).child(id).setValue(pName);

                }

            }

            // Shown as soon as the writes are issued; no completion listener is attached, so it
            // does not tell whether the database accepted them.
            Snackbar snackbar=Snackbar.make(linearLayout,"message sent",Snackbar.LENGTH_LONG);
            snackbar.show();

            // Replaces the content_overlay container with a new MasgFragment and records the
            // transaction on the back stack as "Message", so Back returns to this form.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, new MasgFragment()).addToBackStack("Message").commit();


        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Builds local time as yyyyMMddHHmmss by zero-padding each field to two digits. Calendar
     * months count from 0, hence the +1, and HOUR_OF_DAY runs 0 to 23, so 9:05:07 in the evening
     * gives "210507" as the time part.
     */
    private String getDateTime(){
        Calendar c = Calendar.getInstance();
        String year =String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH)+1);
        String day=String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String min = String.valueOf(c.get(Calendar.MINUTE));
        String sec = String.valueOf(c.get(Calendar.SECOND));
        // The fixed width lets ids sort by time as plain strings: unpadded, the hours "9" and "10"
        // would compare with "9" after "10" because '9' is greater than '1'.
        if (month.length()==1){
            month="0"+month;
        }
        if (day.length()==1){
            day="0"+day;
        }
        if (hour.length()==1){
            hour="0"+hour;
        }
        if (min.length()==1){
            min="0"+min;
        }
        if (sec.length()==1){
            sec="0"+sec;
        }
        return  year+month+day+hour+min+sec;
    }
    /**
     * Fills the recipient spinner through a listener that stays registered, so every change under
     * Classes rebuilds the list and sets a new adapter.
     */
    void getClasses() {

        try{
            mDatabase.child(getResources().getString(R.string.Classes)).orderByKey().addValueEventListener(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // isAdded skips snapshots that arrive after the fragment has left its
                    // activity, when getContext returns null.
                    if (dataSnapshot.getValue() != null && isAdded()) {
                        // Only the keys of the Classes map are used, and the values are ignored.
                        // The HashMap keeps none of the orderByKey order, hence the sort below.
                        classes_map = (HashMap<String, String>) dataSnapshot.getValue();
                        classesList = new ArrayList<String>(classes_map.keySet());

                        // Teachers get an extra "Admin" choice; admins see only the class keys.
                        if (!teacherType.equals("admin"))
                            classesList.add("Admin");
                        // Plain String.compareTo is case-sensitive by character code: "Admin"
                        // sorts before "Class1" because 'A' is 65 and 'C' 67, and names starting
                        // in lowercase come after every uppercase one.
                        Collections.sort(classesList, new Comparator<String>() {
                            @Override
                            public int compare(String lhs, String rhs) {
                                return lhs.compareTo(rhs);
                            }
                        });

                        toAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, classesList);
                        toAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        to_spinner.setAdapter(toAdapter);

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }



    }
    /**
     * Fills the parent spinner with the parents of one class; onItemSelected calls it each time a
     * class is chosen, passing the spinner label as shown.
     */
    void getParentNames(String class_Num){
        try{
            // Every class selection adds a listener that stays registered and removes the one of
            // the class chosen before, so only the chosen class refills the parent spinner.
            if (parentsListener != null) parentsRef.removeEventListener(parentsListener);
            parentsRef = mDatabase.child(getResources().getString(R.string.parentNames)).child(class_Num);
            parentsListener = parentsRef.addValueEventListener(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null && isAdded()) {
                        map_Data = (HashMap<String, String>) dataSnapshot.getValue();
                        // Parent names are the map's values, not its keys. Nothing here adds an
                        // "All" entry, so the "All" choice that uploadToFirebase handles has to be
                        // one of the stored values.
                        parentNamesListValue = new ArrayList<String>(map_Data.values());


                        // Same case-sensitive order as the classes; the teacher path of
                        // uploadToFirebase removes index 0 of this sorted list.
                        Collections.sort(parentNamesListValue, new Comparator<String>() {
                            @Override
                            public int compare(String lhs, String rhs) {
                                return lhs.compareTo(rhs);
                            }
                        });

                        parentAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, parentNamesListValue);
                        parentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // The list set here is the same object uploadToFirebase later reads and
                        // trims.
                        parents_Spinner.setAdapter(parentAdapter);

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Hides the soft keyboard from whichever view has focus; with nothing focused it does nothing.
     */
    void softKeyBoard(){

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getActivity().getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }

    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Only the response checkbox is registered; its state is copied into isRequire_response,
        // which every upload branch writes as the requiredResponse field.
        switch (compoundButton.getId()){

            case R.id.response_CheckBox:
                if(b) {
                    isRequire_response=true;
                }else {
                    isRequire_response=false;
                }

                break;
        }

    }

    /**
     * One handler for all three spinners, told apart by view id; each selection only updates
     * fields, and nothing is written until Send.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Spinner spinner = (Spinner) parent;
        if(spinner.getId() == R.id.to_Spinner){

            // The Admin choice hides the parent spinner; pName keeps its last value but goes
            // unread, since toAdmin is checked first in uploadToFirebase.
            if (String.valueOf(to_spinner.getItemAtPosition(position)).equals("Admin")){
                toAdmin=true;
                toAll=false;
                sendTo="Admin";
                parents_Spinner.setVisibility(View.GONE);

            }
            else if (String.valueOf(to_spinner.getItemAtPosition(position)).equals("All")){
                toAdmin=false;
                toAll=true;
                sendTo="Admin";
                parents_Spinner.setVisibility(View.GONE);

            }
            else {
                toAdmin=false;
                toAll=false;
                sendTo="Admin";
                classSendTo=String.valueOf(to_spinner.getItemAtPosition(position));
                getParentNames(String.valueOf(to_spinner.getItemAtPosition(position)));
                parents_Spinner.setVisibility(View.VISIBLE);
            }
        }
        else if (spinner.getId()==R.id.subject_Spinner){

            // A preset subject is used as is and the typed field is hidden; "Other" shows the
            // field and makes ShowDialog read and check it.
            if(!spinner.getSelectedItem().toString().equals("Other")){
                subject=String.valueOf(subject_Spinner.getItemAtPosition(position));
                subject_LinearLayout.setVisibility(View.GONE);
                require_subject=false;
            }
            else {
                subject_LinearLayout.setVisibility(View.VISIBLE);
                require_subject=true;
            }
        }
        else if (spinner.getId()==R.id.parent_Spinner){
            // Keeps the chosen parent name, or "All", for uploadToFirebase.
            pName=String.valueOf(parents_Spinner.getItemAtPosition(position));
        }
    }

    /**
     * Nothing is cleared when a spinner loses its selection, so the last chosen values stay in
     * effect.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    
}
