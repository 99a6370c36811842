/*
 * Runs a teacher's event screen: it lists the events already created and walks the user through
 * adding a new one. The FAB opens a chain of dialogs built on views inflated once and reused:
 * event details with a picture, then the day, the start time, the end time and a review. The
 * dialog fields hold each step's values until the next step, so the steps must run in that order.
 * On confirm, the picked bitmap is uploaded to Storage first. Only after that succeeds are the
 * event's fields written under one key in the Events node and the key recorded in EventsCreated.
 * Two persistent database listeners feed the class spinner and the event list.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.cylavex.MiniMiracle_teacheraccount.InternetConnectivity;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.EventAdapter;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class EventFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Tapping it clears the picture flag and opens the first dialog, so every new event needs a
     * fresh picture pick.
     */
    FloatingActionButton addEventfab;


    //--PickImage
    private static final int IMAGE_PICKER_SELECT = 999;
    /**
     * Set true only after a picked image has loaded as a bitmap, and cleared by the FAB; the NEXT
     * button of the details dialog checks it before any text field.
     */
    boolean folderImgSelected = false;
    /**
     * Picked image, scaled to 612x816 when large; uploadImg compresses this bitmap, not the URI,
     * to JPEG.
     */
    Bitmap bitmap;
    /**
     * URI of the picked image, loaded again by Picasso into the review dialog's image view.
     */
    Uri selectedImage;


    //-- Alert DialogS
    ImageView addEvent_ImageView;
    /**
     * These fields belong to a dialog view inflated once, so their text survives between attempts
     * until the user changes it.
     */
    EditText addEventName_EdtTxt, addEventDesc_EdtTxt, addEventWhere_EdtTxt, addEventPrice_EdtTxt;
    /**
     * Filled from the keys of the Classes node by getClasses; each selection is copied into
     * addEventClass_ by onItemSelected.
     */
    Spinner class_spinner;
    LinearLayout addEventDialog_LinearLayout, addEventDialog_LinearLayout2;

    /**
     * Created once in onCreateView, each bound to one view; title and buttons are set again before
     * each create(). builderD_T serves the date, start-time and end-time steps, which switch
     * between the two pickers.
     */
    AlertDialog.Builder addEventBuilder, builderR, builderD_T;
    AlertDialog addEventAlert, alertR, alertD_T;
    /**
     * Inflated with no parent and reused by every dialog. Each button handler detaches its view
     * from the closing dialog, because a view can have only one parent and the next create()
     * attaches it again.
     */
    View addEventDialogView, confirmDialogView, dateTimeDialogView;


    //--Spinner
    Map<String, String> classes_map = new HashMap<>();
    /**
     * Keys of the Classes node in sorted order, used as the spinner items; the map's values are
     * not read.
     */
    ArrayList<String> classesList;
    ArrayAdapter<String> classAdapter;

    //-- Values entered in the dialogs

    String addEventName_;
    /**
     * Values copied from the details dialog when every check passes, read later by the review
     * dialog and by uploadURL.
     */
    String addEventDesc_;
    String addEventWhere_;
    String addEventPrice_;
    String addEventClass_;
    /**
     * Built as day/month/year without zero padding; day 5 of the third month gives "5/3/" followed
     * by the year.
     */
    String addEventDate_;
    /**
     * Stored as hour:minute without padding, so 9:05 becomes "9:5" and 14:30 stays "14:30".
     */
    String addEventFrom_;
    String addEventTo_;

    //--Firebase
    FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Folder of event images, taken from a string resource; each upload goes to a child named by
     * getDateTime.
     */
    StorageReference storageRef;
    DatabaseReference mDatabase;
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreateView; it is the first part of every event key this fragment writes.
     */
    String user_ID;

    ProgressDialog pd;
    /**
     * The query, reference and listeners are kept in fields so onDestroyView can detach exactly
     * the listeners it added.
     */
    Query classesQuery;
    ValueEventListener classesListener;
    DatabaseReference eventsCreatedRef;
    ValueEventListener eventsCreatedListener;

    /**
     * Holds the fields of the event whose single read arrived most recently.
     */
    Map<String, String> event_map = new HashMap<>();
    /**
     * Keys of EventsCreated map to the same strings as values; the values are the Events keys read
     * in getEventsData.
     */
    Map<String, String> eventsCreated_map = new HashMap<>();
    /**
     * Keys and values of event_map, taken from the same map so equal indexes belong together.
     */
    ArrayList<String> ListKeys, ListValues;
    /**
     * Row lists kept index-aligned with eventsCreatedListValues: row i holds the data of event key
     * i, or null until its read arrives.
     */
    ArrayList<String> allEventsNameValues, allEventsImgValues;
    ArrayList<String> allEventsWhereValues;
    ArrayList<String> allEventsWhenValues;
    ArrayList<String> eventsCreatedListValues;

    /**
     * Shows the events; hidden in favor of nothing_ImageView when EventsCreated has no data.
     */
    RecyclerView eventRV;
    EventAdapter adapter;
    ImageView nothing_ImageView;


    /**
     * Views of the review dialog, filled by showConfirmDialog from the stored step values.
     */
    TextView eventName, eventDesc, eventWhere, eventWhen, eventFrom, eventTo, eventPrice, eventCanAttend;
    ImageView eventImg;

    /**
     * Visible from the start of getEventsCreated until the first event row or an empty result
     * arrives.
     */
    ProgressBar progressSpinner;
    Snackbar snackbar;
    RelativeLayout relativeLayout;
    DatePicker datePicker;
    TimePicker timePicker;


    /**
     * Inflates the screen and the three reused dialog views, and finds every widget. It then
     * checks connectivity, builds the dialog builders and starts both loaders. mDatabase must be
     * set before getClasses and getEventsCreated run, because both read from it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.event_fragment, container, false);


        //--initiate Firebase references
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Resolves the Storage folder from a full location held in a string resource.
        storageRef = storage.getReferenceFromUrl(getResources().getString(R.string.storage_Ref_Ev_Images));


        nothing_ImageView = (ImageView) v.findViewById(R.id.nothing_ImageView);
        progressSpinner = (ProgressBar) v.findViewById(R.id.event_progressBar);
        relativeLayout = (RelativeLayout) v.findViewById(R.id.eventRelativeLayout);


        //--initiate UI
        addEventDialogView = inflater.inflate(R.layout.custom_dialog_add_event, null);
        dateTimeDialogView = inflater.inflate(R.layout.custom_dialog_add_event2, null);
        confirmDialogView = inflater.inflate(R.layout.custom_dialog_add_event_confirmation, null);
        eventRV = (RecyclerView) v.findViewById(R.id.eventRv);
        addEventfab = (FloatingActionButton) v.findViewById(R.id.addEventfab);

        //--Add_Event_Alert_Dialog_Edit_Texts
        addEvent_ImageView = (ImageView) addEventDialogView.findViewById(R.id.addEvent_ImageView);
        addEventName_EdtTxt = (EditText) addEventDialogView.findViewById(R.id.addEventName_EditText);
        addEventDesc_EdtTxt = (EditText) addEventDialogView.findViewById(R.id.addEventDesc_EditText);
        addEventWhere_EdtTxt = (EditText) addEventDialogView.findViewById(R.id.addEventWhere_EditText);
        addEventPrice_EdtTxt = (EditText) addEventDialogView.findViewById(R.id.addEventPrice_EditText);
        class_spinner = (Spinner) addEventDialogView.findViewById(R.id.class_spinner);
        addEventDialog_LinearLayout = (LinearLayout) addEventDialogView.findViewById(R.id.addEventDialog_LinearLayout);
        addEventDialog_LinearLayout2 = (LinearLayout) addEventDialogView.findViewById(R.id.addEventDialog_LinearLayout2);

        //--Dialog date and time
        datePicker = (DatePicker) dateTimeDialogView.findViewById(R.id.addEventDatePicker);
        timePicker = (TimePicker) dateTimeDialogView.findViewById(R.id.addEventTimePicker);

        //--Confirmation Dialog
        eventImg = (ImageView) confirmDialogView.findViewById(R.id.addEvent_ImageViewRE);
        eventName = (TextView) confirmDialogView.findViewById(R.id.addEventName_TextViewRE);
        eventDesc = (TextView) confirmDialogView.findViewById(R.id.addEventDesc_TextViewRE);
        eventWhere = (TextView) confirmDialogView.findViewById(R.id.addEventWhere_TextViewRE);
        eventWhen = (TextView) confirmDialogView.findViewById(R.id.addEventWhen_TextViewRE);
        eventFrom = (TextView) confirmDialogView.findViewById(R.id.addEventFrom_TextViewRE);
        eventTo = (TextView) confirmDialogView.findViewById(R.id.addEventTo_TextViewRE);
        eventPrice = (TextView) confirmDialogView.findViewById(R.id.addEventPrice_TextViewRE);
        eventCanAttend = (TextView) confirmDialogView.findViewById(R.id.addEventWhoCanAttent_TextViewRE);

        //--Shared preferences
        sharedPreferences = getContext().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        user_ID = sharedPreferences.getString(getResources().getString(R.string.userId), "");


        // This fragment handles clicks for the FAB, the dialog image and the two dialog layouts;
        // onClick tells them apart by view id.
        addEventfab.setOnClickListener(this);

        addEvent_ImageView.setOnClickListener(this);
        addEventDialog_LinearLayout.setOnClickListener(this);
        addEventDialog_LinearLayout2.setOnClickListener(this);
        class_spinner.setOnItemSelectedListener(this);

        //-- InternetConnectivity

        internetConnectivity = new InternetConnectivity(getContext());
        connectivity();

        //--- Alert Dialogs Builders
        addEventBuilder = new AlertDialog.Builder(getContext());
        addEventBuilder.setView(addEventDialogView);
        builderD_T = new AlertDialog.Builder(getContext());
        builderD_T.setView(dateTimeDialogView);
        builderR = new AlertDialog.Builder(getContext());
        builderR.setView(confirmDialogView);


        eventRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both loaders attach persistent listeners, so the spinner and the list keep updating
        // until onDestroyView removes them.
        getClasses();
        getEventsCreated();


        return v;
    }

    /**
     * Detaches the two listeners added in onCreateView. Otherwise their callbacks would keep
     * arriving after this view is gone, and a replaced fragment's listeners would pile up beside
     * the new one's.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        classesQuery.removeEventListener(classesListener);
        eventsCreatedRef.removeEventListener(eventsCreatedListener);
    }

    //--------------------------------------------DATA ENTERING-----------------------------------------------//
    //---------------------------------------------------------------------------------------------------------//

    void showAddEventDialog() // Show alert dialog to enter event data
    {
        // The dialog is rebuilt on each call from the shared builder. A builder button closes the
        // dialog when tapped, so a failed check ends this pass: the snackbar names the problem and
        // the user starts again from the FAB.
        addEventBuilder.setTitle("Add Event")
                .setCancelable(false)
                .setPositiveButton("NEXT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Checks run in this order and only the first failure is reported:
                        // picture, name (not empty, none of . # $ [ ] /), price, location, then a
                        // description of at least 8 characters. Price is any non-empty text and is
                        // not parsed. Text already typed stays in the reused fields for the next
                        // attempt.
                        if (folderImgSelected) {
                            if (addEventName_EdtTxt.getText().toString().isEmpty()) {
                                snackbar = Snackbar.make(relativeLayout, "Please enter event name", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            } else if (addEventName_EdtTxt.getText().toString().matches("(?s).*[.#$\\[\\]/].*")) {
                                // The name becomes part of the event's database key, and keys
                                // can't hold these characters.
                                snackbar = Snackbar.make(relativeLayout, "Please enter event name without . # $ [ ] /", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            } else if (addEventPrice_EdtTxt.getText().toString().isEmpty()) {
                                snackbar = Snackbar.make(relativeLayout, "Please enter event price", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            } else if (addEventWhere_EdtTxt.getText().toString().isEmpty()) {
                                snackbar = Snackbar.make(relativeLayout, "Please enter event location", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            } else if (addEventDesc_EdtTxt.length() < 8) {
                                snackbar = Snackbar.make(relativeLayout, "Please enter a proper description", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            } else {
                                // The text is copied into fields here, because later steps and the
                                // upload read these copies, not the edit texts.
                                addEventName_ = addEventName_EdtTxt.getText().toString();
                                addEventDesc_ = addEventDesc_EdtTxt.getText().toString();
                                addEventPrice_ = addEventPrice_EdtTxt.getText().toString();
                                addEventWhere_ = addEventWhere_EdtTxt.getText().toString();
                                nextDialog();
                            }
                        } else {
                            // Without a picture, the preview returns to the default image before
                            // the message is shown.
                            addEvent_ImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.defaultuser));
                            snackbar = Snackbar.make(relativeLayout, "Please choose event picture", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                        // Hides the keyboard, then detaches the reused view from the closing
                        // dialog. Without this, the next create() would fail because the view
                        // would still have a parent.
                        softKeyBoard();
                        ((ViewGroup) addEventDialogView.getParent()).removeView(addEventDialogView);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Cancel drops the event but keeps typed text in the reused fields; only
                        // the preview image is reset.
                        Snackbar snackbar = Snackbar.make(relativeLayout, "Event canceled", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        softKeyBoard();
                        ((ViewGroup) addEventDialogView.getParent()).removeView(addEventDialogView);
                        addEvent_ImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.defaultuser));
                    }
                });

        // A new AlertDialog is made on every call; the reference is kept only in this field.
        addEventAlert = addEventBuilder.create();
        addEventAlert.show();
    }

    /**
     * First of three steps on the shared date/time view: the date picker is shown and the time
     * picker hidden, and the later steps reverse this.
     */
    void nextDialog() {
        datePicker.setVisibility(View.VISIBLE);
        timePicker.setVisibility(View.GONE);
        builderD_T.setTitle("Pick up a Day")
                .setCancelable(false)
                .setPositiveButton("NEXT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        int day = datePicker.getDayOfMonth();
                        // DatePicker months start at zero, so one is added; the third month reads
                        // as 2 and is stored as 3.
                        int month = datePicker.getMonth() + 1;
                        int year = datePicker.getYear();

                        addEventDate_ = String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year);
                        ((ViewGroup) dateTimeDialogView.getParent()).removeView(dateTimeDialogView);
                        // The view is detached before showTimeDialog reuses the same builder and
                        // view for the next dialog.
                        showTimeDialog();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Snackbar snackbar = Snackbar.make(relativeLayout, "Event canceled", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        softKeyBoard();
                        ((ViewGroup) dateTimeDialogView.getParent()).removeView(dateTimeDialogView);
                    }
                });

        alertD_T = builderD_T.create();
        alertD_T.show();

    }

    /**
     * Overwrites the title and both buttons on builderD_T, so the date step's NEXT handler no
     * longer applies.
     */
    void showTimeDialog() {
        timePicker.setVisibility(View.VISIBLE);
        datePicker.setVisibility(View.GONE);

        builderD_T.setTitle("Time From")
                .setCancelable(false)
                .setPositiveButton("NEXT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((ViewGroup) dateTimeDialogView.getParent()).removeView(dateTimeDialogView);
                        // getCurrentHour gives 0 to 23, so a 2:05 PM pick is stored as "14:5".
                        int hour = timePicker.getCurrentHour();
                        int min = timePicker.getCurrentMinute();
                        addEventFrom_ = String.valueOf(hour) + ":" + String.valueOf(min);
                        showTimeDialog2();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Snackbar snackbar = Snackbar.make(relativeLayout, "Event canceled", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        softKeyBoard();
                        ((ViewGroup) dateTimeDialogView.getParent()).removeView(dateTimeDialogView);
                    }
                });

        alertD_T = builderD_T.create();
        alertD_T.show();

    }

    /**
     * Same builder and view as the start-time step, now with a REVIEW button that leads to the
     * review dialog.
     */
    void showTimeDialog2() {
        timePicker.setVisibility(View.VISIBLE);
        datePicker.setVisibility(View.GONE);

        builderD_T.setTitle("Time To")
                .setCancelable(false)
                .setPositiveButton("REVIEW", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((ViewGroup) dateTimeDialogView.getParent()).removeView(dateTimeDialogView);
                        int hour = timePicker.getCurrentHour();
                        int min = timePicker.getCurrentMinute();
                        addEventTo_ = String.valueOf(hour) + ":" + String.valueOf(min);
                        // Both times are stored once this step closes, so the review dialog can
                        // show every value.
                        showConfirmDialog();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Snackbar snackbar = Snackbar.make(relativeLayout, "Event canceled", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        softKeyBoard();
                        ((ViewGroup) dateTimeDialogView.getParent()).removeView(dateTimeDialogView);
                    }
                });

        alertD_T = builderD_T.create();
        alertD_T.show();

    }

    /**
     * Fills the review dialog from the values stored by the earlier steps, then offers CONFIRM,
     * which starts the upload, or CANCEL, which drops the event.
     */
    void showConfirmDialog() {

        // The image comes from the picked URI; a placeholder shows while it loads and an error
        // drawable if it fails.
        Picasso.with(getActivity()).load(selectedImage)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.icn_close)
                .into(eventImg);

        eventName.setText(addEventName_);
        eventDesc.setText(addEventDesc_);
        eventWhere.setText(addEventWhere_);
        eventWhen.setText(addEventDate_);
        eventFrom.setText(addEventFrom_);
        eventTo.setText(addEventTo_);
        eventPrice.setText(addEventPrice_);
        // addEventClass_ holds the spinner's last selected item; it is also part of the event key
        // built in uploadURL.
        eventCanAttend.setText("   " + addEventClass_);

        builderR.setTitle("")
                .setCancelable(false)
                .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ((ViewGroup) confirmDialogView.getParent()).removeView(confirmDialogView);
                        // The view is detached before the upload, so a later event can show the
                        // review dialog again.
                        uploadImg();

                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Snackbar snackbar = Snackbar.make(relativeLayout, "Event canceled", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        softKeyBoard();
                        ((ViewGroup) confirmDialogView.getParent()).removeView(confirmDialogView);
                    }
                });

        alertR = builderR.create();
        alertR.show();

    }

    //--------------------------------------------DATA UPLOADING & DOWNLOADING-----------------------------//
    //-----------------------------------------------------------------------------------------------------//

    private void uploadImg() // starts uploading the image
    {

        // A non-cancellable progress dialog blocks the screen; it is hidden by the failure
        // listener or at the end of uploadURL.
        pd = new ProgressDialog(getActivity());
        pd.setTitle(getResources().getString(R.string.load));
        pd.setMessage(getResources().getString(R.string.wait));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();

        // The file name is the current time down to the second, from getDateTime, so it changes
        // once per second.
        String imgKey = getDateTime();
        try {
            StorageReference myfileRef = storageRef.child(imgKey);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole bitmap is compressed to JPEG at quality 100 in memory before the upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();


            // putBytes runs asynchronously; this method returns while the upload goes on, and one
            // of the two listeners finishes the flow.
            UploadTask uploadTask = myfileRef.putBytes(data);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // On failure nothing is written to the database; the user sees the error
                    // string and can start over.
                    pd.hide();
                    snackbar = Snackbar.make(relativeLayout, getResources().getString(R.string.error), Snackbar.LENGTH_LONG);
                    snackbar.show();

                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL is taken from the finished upload, so the database gets an
                    // image link only after the bytes are stored.
                    Uri downloadUrl = taskSnapshot.getDownloadUrl();
                    uploadURL(downloadUrl);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event field is written as a child of one key, user id + "_" + name + "_" + class. User
     * "u1", name "Picnic" and class "KG1" give "u1_Picnic_KG1". The same name and class from the
     * same user write to the same key. Each setValue is its own write, issued without waiting for
     * the others.
     */
    private void uploadURL(Uri image_Uri) // stores the event data and image URL in the database
    {
        // String.valueOf gives the URI's string form, or "null" when there is no URI.
        String imgUri = String.valueOf(image_Uri);
        try {


            //---------------------------EVENT CREATED-------------------------------------//
            mDatabase.child(getResources().getString(R.string.EventsCreated))
                    .child(user_ID + "_" + addEventName_ + "_" + addEventClass_)
                    .setValue(user_ID + "_" + addEventName_ + "_" + addEventClass_);

            //----------------------------UPLOAD EVENT DATA--------------------------------//
            mDatabase.child(getResources().getString(R.string.Events))
                    .child(user_ID + "_" + addEventName_ + "_" + addEventClass_)
                    .child(getResources().getString(R.string.Ev_name))
                    .setValue(addEventName_);

            mDatabase.child(getResources().getString(R.string.Events))
                    .child(user_ID + "_" + addEventName_ + "_" + addEventClass_)
                    .child(getResources().getString(R.string.Ev_img))
                    .setValue(imgUri);

            mDatabase.child(getResources().getString(R.string.Events))
                    .child(user_ID + "_" + addEventName_ + "_" + addEventClass_)
                    .child(getResources().getString(R.string.Ev_des))
                    .setValue(addEventDesc_);

            mDatabase.child(getResources().getString(R.string.Events))
                    .child(user_ID + "_" + addEventName_ + "_" + addEventClass_)
                    .child(getResources().getString(R.string.Ev_class))
                    .setValue(addEventClass_);

            mDatabase.child(getResources().getString(R.string.Events))
                    .child(user_ID + "_" + addEventName_ + "_" + addEventClass_)
                    .child(getResources().getString(R.string.Ev_where))
                    .setValue(addEventWhere_);

            mDatabase.child(getResources().getString(R.string.Events))
                    .child(user_ID + "_" + addEventName_ + "_" + addEventClass_)
                    .child(getResources().getString(R.string.Ev_when))
                    .setValue(addEventDate_);

            mDatabase.child(getResources().getString(R.string.Events))
                    .child(user_ID + "_" + addEventName_ + "_" + addEventClass_)
                    .child(getResources().getString(R.string.Ev_timeF))
                    .setValue(addEventFrom_);

            mDatabase.child(getResources().getString(R.string.Events))
                    .child(user_ID + "_" + addEventName_ + "_" + addEventClass_)
                    .child(getResources().getString(R.string.Ev_timeT))
                    .setValue(addEventTo_);

            mDatabase.child(getResources().getString(R.string.Events))
                    .child(user_ID + "_" + addEventName_ + "_" + addEventClass_)
                    .child(getResources().getString(R.string.Ev_cost))
                    .setValue(addEventPrice_);

            // Both children start as empty strings, with no one accepted or rejected yet.
            mDatabase.child(getResources().getString(R.string.Events))
                    .child(user_ID + "_" + addEventName_ + "_" + addEventClass_)
                    .child(getResources().getString(R.string.Accepted_child))
                    .setValue("");
            mDatabase.child(getResources().getString(R.string.Events))
                    .child(user_ID + "_" + addEventName_ + "_" + addEventClass_)
                    .child(getResources().getString(R.string.Rejected_child))
                    .setValue("");


            // Runs once the writes are issued, without waiting for them to finish. The screen is
            // replaced with a new instance of this fragment on the back stack; its onCreateView
            // attaches fresh listeners.
            pd.hide();
            snackbar = Snackbar.make(relativeLayout, "Event added successfully", Snackbar.LENGTH_LONG);
            snackbar.show();
            EventFragment eventFragment = new EventFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, eventFragment).addToBackStack("Event").commit();

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    private String getDateTime() {
        // Builds a yyyyMMddHHmmss timestamp used as the image key
        Calendar c = Calendar.getInstance();
        // Each part is taken from the device's current local time.
        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar months start at zero, so one is added before padding.
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DATE));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String min = String.valueOf(c.get(Calendar.MINUTE));
        String sec = String.valueOf(c.get(Calendar.SECOND));

        // Each one-digit part gets a leading zero so every key has the same length: month 3, day 7
        // at 9:05:02 give "0307090502" after the year.
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        if (min.length() == 1) {
            min = "0" + min;
        }
        if (sec.length() == 1) {
            sec = "0" + sec;
        }

        return year + month + day + hour + min + sec;
    }

    /**
     * Listens to the Classes node for as long as the view lives. On each change, the sorted keys
     * become the spinner's items through a newly built adapter.
     */
    void getClasses() // retrieves classes data
    {
        try {
            classesQuery = mDatabase.child(getResources().getString(R.string.Classes)).orderByKey();
            classesListener = classesQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // isAdded() guards getContext() below, since callbacks can arrive after the
                    // fragment has left its activity.
                    if (dataSnapshot.getValue() != null && isAdded()) {
                        classes_map = (HashMap<String, String>) dataSnapshot.getValue();
                        classesList = new ArrayList<>(classes_map.keySet());
                        // Plain String order, which is case-sensitive and compares character by
                        // character: "KG10" sorts before "KG2" and "Z" before "a".
                        Collections.sort(classesList, new Comparator<String>() {
                            @Override
                            public int compare(String lhs, String rhs) {
                                return lhs.compareTo(rhs);
                            }
                        });
                        classAdapter = new ArrayAdapter<String>(getContext(),
                                android.R.layout.simple_spinner_item, classesList);

                        // Specify the layout to use when the list of choices appears
                        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        // Apply the adapter to the spinner
                        class_spinner.setAdapter(classAdapter);

                    }
                }

                // Read errors are ignored, so the spinner keeps its previous items.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Listens to EventsCreated for as long as the view lives. Each change with data restarts the
     * event reads; no data hides the list and shows the empty image.
     */
    void getEventsCreated() // retrieves the list of created events
    {
        try {
            progressSpinner.setVisibility(View.VISIBLE);
            eventsCreatedRef = mDatabase.child(getResources().getString(R.string.EventsCreated));
            eventsCreatedListener = eventsCreatedRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null && isAdded()) {
                        eventsCreated_map = (HashMap<String, String>) dataSnapshot.getValue();

                        // The values are event keys. Their order follows the HashMap and is not
                        // sorted, and the rows of the list follow that order.
                        eventsCreatedListValues = new ArrayList<>(eventsCreated_map.values());

                        getEventsData();
                    } else {
                        eventRV.setVisibility(View.GONE);
                        progressSpinner.setVisibility(View.GONE);
                        nothing_ImageView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Starts one single read per key under Events. Each result fills its row and builds a new
     * adapter, so the list shows events as they arrive and keeps null in rows not yet read.
     */
    void getEventsData() //  retrieves events data from events node
    {
        try {
            // The lists start again, one empty row per event, when the EventsCreated node changes,
            // and each event is then read once into its row; the adapter is rebuilt on every
            // callback.
            initializeArrayList();
            // With no keys, no read starts and the lists stay empty.
            if (!eventsCreatedListValues.isEmpty()) {
                // One single read per created event, so a later change to an event does not
                // append it again.
                for (String eventCreatedName : eventsCreatedListValues) {
                    mDatabase.child(getResources().getString(R.string.Events))
                            .child(eventCreatedName).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Callbacks can arrive after the fragment is detached. isAdded()
                            // guards the getResources() and getContext() calls below.
                            // Each event fills the row of its key in the current list of keys
                            // (the rows the adapter pairs with those keys), whatever the order
                            // of arrival or the fields it lacks.
                            int position = eventsCreatedListValues.indexOf(eventCreatedName);
                            if (dataSnapshot.getValue() != null && isAdded() && position >= 0) {
                                event_map = (HashMap<String, String>) dataSnapshot.getValue();

                                ListValues = new ArrayList<>(event_map.values());
                                ListKeys = new ArrayList<>(event_map.keySet());

                                // Keys and values come from the same map, so index i of ListKeys
                                // matches index i of ListValues.
                                for (int i = 0; i < ListKeys.size(); i++) {
                                    // Only name, image, place and date are kept for the list; any
                                    // other field of the event is skipped.
                                    if (ListKeys.get(i).equals(getResources().getString(R.string.Ev_name))) {
                                        allEventsNameValues.set(position, ListValues.get(i));
                                    } else if (ListKeys.get(i).equals(getResources().getString(R.string.Ev_img))) {
                                        allEventsImgValues.set(position, ListValues.get(i));
                                    } else if (ListKeys.get(i).equals(getResources().getString(R.string.Ev_where))) {
                                        allEventsWhereValues.set(position, ListValues.get(i));
                                    } else if (ListKeys.get(i).equals(getResources().getString(R.string.Ev_when))) {
                                        allEventsWhenValues.set(position, ListValues.get(i));
                                    }
                                }

                                // The list replaces the spinner as soon as the first event
                                // arrives; rows still null remain in it.
                                eventRV.setVisibility(View.VISIBLE);
                                progressSpinner.setVisibility(View.GONE);
                                nothing_ImageView.setVisibility(View.GONE);


                                // Built with the four row lists and the key list, all
                                // index-aligned, so row i and key i belong to the same event.
                                adapter = new EventAdapter(getContext(), getFragmentManager(), getActivity(), allEventsNameValues, allEventsImgValues, allEventsWhereValues, allEventsWhenValues, eventsCreatedListValues);
                                eventRV.setAdapter(adapter);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Must run after eventsCreatedListValues is set: with 3 keys, each list gets 3 null rows that
     * the reads replace by position.
     */
    void initializeArrayList() {
        // One empty row per created event, filled in as its data arrives.
        allEventsNameValues = new ArrayList<>(Collections.nCopies(eventsCreatedListValues.size(), (String) null));
        allEventsImgValues = new ArrayList<>(Collections.nCopies(eventsCreatedListValues.size(), (String) null));
        allEventsWhereValues = new ArrayList<>(Collections.nCopies(eventsCreatedListValues.size(), (String) null));
        allEventsWhenValues = new ArrayList<>(Collections.nCopies(eventsCreatedListValues.size(), (String) null));

    }


    //-------------------------------------------------LISTENERS----------------------------------------------//
    //--------------------------------------------------------------------------------------------------------//

    @Override
    public void onClick(View view) {
        // One handler serves four views; other ids fall through to the empty default.
        switch (view.getId()) {
            case R.id.addEvent_ImageView:
                selectImage();
                break;
            case R.id.addEventfab:
                folderImgSelected = false;
                showAddEventDialog();
                break;
            case R.id.addEventDialog_LinearLayout:
                // Tapping the dialog background hides the keyboard.
                softKeyBoard();
                break;
            case R.id.addEventDialog_LinearLayout2:
                softKeyBoard();
                break;
            default:

                break;
        }
    }

    /**
     * Opens the gallery's picker for external images; the choice comes back through
     * onActivityResult with this request code.
     */
    private void selectImage() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, IMAGE_PICKER_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Results with another request code, a cancelled pick or no data are ignored, and the
        // picture flag keeps its value.
        if (requestCode == IMAGE_PICKER_SELECT && resultCode == Activity.RESULT_OK && null != result) {
            selectedImage = result.getData();

            try {
                // Loads the full image; an IOException leaves the flag false, so the details
                // dialog still asks for a picture.
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                // Scales only when both width exceeds 600 and height exceeds 800, always to
                // 612x816 whatever the aspect ratio: 1200x900 becomes 612x816, while 1200x700 is
                // kept.
                if (bitmap.getWidth() > 600 && bitmap.getHeight() > 800) {
                    bitmap = Bitmap.createScaledBitmap(
                            bitmap, 612, 816, false);
                }

                // The preview is loaded from the URI by Picasso, apart from the bitmap that will
                // be uploaded.
                Picasso.with(getActivity()).load(selectedImage)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.icn_close)
                        .into(addEvent_ImageView);
                // Set only after getBitmap succeeded, so the NEXT check implies a bitmap is ready
                // for uploadImg.
                folderImgSelected = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Hides the keyboard of whichever view in the activity has focus; when nothing has focus, it
     * does nothing.
     */
    void softKeyBoard() // hides soft key board
    {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getActivity().getCurrentFocus();
        if (focused != null) imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

    /**
     * Shared item listener; only the class spinner's choice is recorded, as the text of the
     * selected item.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.class_spinner) {
            addEventClass_ = spinner.getSelectedItem().toString();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Assigned in onCreateView just before connectivity() uses it.
     */
    InternetConnectivity internetConnectivity;

    /**
     * Called once from onCreateView; at most one error dialog is shown.
     */
    public void connectivity() // checks for WIFI / Data connection availability.
    {
        // wifiConnected() is true for any active network, mobile data too, so only no network at
        // all is reported as a Wi-Fi error. A network without internet gets its own message.
        if (internetConnectivity.wifiConnected()) {
            if (!(internetConnectivity.isConnected())) {
                showDialog("internet connection error");

            }
        } else {
            showDialog("WiFi connection error");
        }
    }

    /**
     * Themed with the app's dialog style and a Wi-Fi-off icon; the message is the title, and the
     * body is left empty.
     */
    void showDialog(String msg) // shows alert dialog
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.myDialog));
        builder.setTitle(msg)
                .setMessage("")
                .setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_wifi_off))
                .setCancelable(false);

        AlertDialog alert = builder.create();
        alert.show();
        // The error dialog has no buttons and cannot be cancelled. After about two seconds it
        // closes and, while this screen is still shown, the app leaves for the home screen.
        closeThread(alert);
    }

    /**
     * Sleeps on a separate thread so the UI thread is not blocked during the two seconds.
     */
    void closeThread(final AlertDialog alert) {
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    // The finally block runs even when the sleep is interrupted.
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    alert.dismiss();
                    // isAdded() skips the exit when the fragment has already left its activity.
                    if (isAdded()) {
                        close();
                    }
                }
            }
        };
        timerThread.start();
    }

    /**
     * Starts the launcher's home screen in a new task; the app stays in the background and is not
     * finished.
     */
    private void close() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
