/*
 * Shows a teacher's profile from a Firebase Realtime Database record keyed by the user ID saved in
 * shared preferences, and copies chosen fields of that record back into the preferences.
 * onCreateView checks connectivity, wires the edit buttons and the picture, then registers a value
 * listener on the record that stays until onDestroyView. Changing the picture flows selectImage,
 * gallery intent, onActivityResult, uploadImg to Firebase Storage, then uploadURL, which writes
 * the download URL into the record. Edit buttons open ShowDialog and then showConfirmDialog around
 * dialog views inflated once and detached by each button handler so they can be attached again.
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
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.cylavex.MiniMiracle_teacheraccount.InternetConnectivity;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.ProfileClassAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * State is shared across callbacks: each edit button overwrites title and the label strings before
 * ShowDialog runs, builder and alert are reused by the picture and edit dialogs, and the parallel
 * key and value lists are rebuilt on every database update.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
    TextView teacherName_TxtView, teacherEmailTxtView, teacherPhoneNumberTxtView, teacherAddressTxtView, teacherIdTxtView;
    ImageButton editEmailBtn, editAddressBtn, editPhoneNumberBtn;
    RelativeLayout relativeLayout;
    SharedPreferences sharedPreferences;
    AlertDialog alert,alertR;
    AlertDialog.Builder builder,builderR;
    ScrollView scrollview;
    ProgressBar progressSpinner;
    View dialogView,confirmDialogView,changeImgRequestDialogView;
    TextView dialogOldTxtViewID;
    TextView dialogOldTxtViewContent;
    TextView dialogNewTxtViewID;
    EditText newEdtTxtContent;
    TextView reviewTxtView;
    String title,oldTxtViewI,oldTxtViewC,newTxtViewI,user_ID,classesHave;
    CircleImageView profileImg;
    /**
     * Request code given to startActivityForResult in selectImage; onActivityResult acts only on
     * results returned with this code.
     */
    private static final int IMAGE_PICKER_SELECT = 999;
    //firebase
    DatabaseReference mDatabase, teacherRef;
    ValueEventListener teacherListener;
    StorageReference storageRef ;
    FirebaseStorage storage = FirebaseStorage.getInstance();

    /**
     * Replaced by the snapshot map on each data change; its keys and values are copied into
     * profileListKeys and profileListValues, which are read together by index.
     */
    Map<String,String> mapT_Data = new HashMap<>();
    ArrayList<String> profileListKeys,profileListValues;
    InternetConnectivity internetConnectivity;

    RecyclerView profileClassRV;
    ProfileClassAdapter adapter;
    ArrayList<String> classArray;

    ProgressBar spinner;

    Uri selectedImage;
    Bitmap bitmap;

    ProgressDialog pd;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profile_fragment, container, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // The storage folder is two string resources joined by a slash; uploadImg adds the user ID
        // as the file name beneath it.
        storageRef = storage.getReferenceFromUrl(getResources().getString(R.string.storage_Ref)+"/"+getResources().getString(R.string.teacherProfile));
        // These three views are inflated once and reused by every dialog built later; a view can
        // have only one parent, so each dialog button handler removes its view before another
        // builder calls setView with it again.
        dialogView = inflater.inflate(R.layout.edit_profile_custom_dialog, null);
        confirmDialogView = inflater.inflate(R.layout.custom_dialog, null);
        changeImgRequestDialogView = inflater.inflate(R.layout.custom_dialog_close,null);
        scrollview = (ScrollView)v.findViewById(R.id.profileScroll);
        progressSpinner = (ProgressBar)v.findViewById(R.id.profile_progressBar);
        spinner = (ProgressBar)v.findViewById(R.id.profileImage_progressBar);
        profileImg=(CircleImageView)v.findViewById(R.id.teacher_profile_image);
        profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });



        // Supplies the user ID read below and receives the profile fields copied in
        // getTeacherData.
        sharedPreferences =getContext().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        internetConnectivity = new InternetConnectivity(getContext());
        // On a connectivity error this shows the auto-closing dialog and later sends the app to
        // the home screen; the wait runs on another thread, so the rest of this method still
        // completes.
        connectivity();


        editEmailBtn = (ImageButton)v.findViewById(R.id.editEmailBtn);
        editPhoneNumberBtn = (ImageButton)v.findViewById(R.id.editTeacherPhoneBtn);
        editAddressBtn = (ImageButton)v.findViewById(R.id.editAddressBtn);
        teacherIdTxtView = (TextView)v.findViewById(R.id.teacherIDTxtView);
        teacherEmailTxtView = (TextView)v.findViewById(R.id.teacherEmailTxtViewid);
        teacherPhoneNumberTxtView = (TextView)v.findViewById(R.id.teacherPhoneTxtView);
        teacherAddressTxtView = (TextView)v.findViewById(R.id.teacherAddressTxtView);
        teacherName_TxtView = (TextView)v.findViewById(R.id.teacherNameTxtViewid);

        relativeLayout = (RelativeLayout)v.findViewById(R.id.profileRelativeLayout);

        dialogOldTxtViewID = (TextView)dialogView.findViewById(R.id.oldTxtViewID);
        dialogOldTxtViewContent = (TextView)dialogView.findViewById(R.id.oldTxtViewContent);
        dialogNewTxtViewID = (TextView)dialogView.findViewById(R.id.newTxtViewID);
        newEdtTxtContent = (EditText)dialogView.findViewById(R.id.newEdtTxtContent);
        reviewTxtView = (TextView)confirmDialogView.findViewById(R.id.reviewTxtView);


        profileClassRV = (RecyclerView)v.findViewById(R.id.recyclerClass_Profile);
        profileClassRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off so the list moves with the enclosing ScrollView instead of
        // scrolling by itself.
        profileClassRV.setNestedScrollingEnabled(false);


        // Created once and reused by every showConfirmDialog call, each of which sets a new title
        // and new button listeners before creating a fresh dialog.
        builderR = new AlertDialog.Builder(getContext());
        builderR.setView(confirmDialogView);

        editAddressBtn.setOnClickListener(this);
        editPhoneNumberBtn.setOnClickListener(this);
        editEmailBtn.setOnClickListener(this);

        // Falls back to an empty string when no ID was saved; the same value names the database
        // child read in getTeacherData and the storage file written in uploadImg.
        user_ID= sharedPreferences.getString(getResources().getString(R.string.userId),"");
        teacherIdTxtView.setText(user_ID);

        // Needs user_ID and every view looked up above, so it must stay after them.
        getTeacherData();

        return v;
    }

    /**
     * Asks before opening the gallery; both buttons detach the shared request view so the next
     * call can attach it to a new dialog, and only YES starts the picker, whose result arrives in
     * onActivityResult.
     */
    private void selectImage() {

        builder = new AlertDialog.Builder(getContext());
        builder.setView(changeImgRequestDialogView);
        builder.setTitle("Do you want to change profile picture?")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Calling the fragment's own startActivityForResult routes the result to
                        // this fragment's onActivityResult.
                        startActivityForResult(i, IMAGE_PICKER_SELECT);
                        ((ViewGroup)changeImgRequestDialogView.getParent()).removeView(changeImgRequestDialogView);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        softKeyBoard();
                        ((ViewGroup)changeImgRequestDialogView.getParent()).removeView(changeImgRequestDialogView);
                    }
                });

        alert = builder.create();
        alert.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Only a successful pick with this request code and non-null data leads to an upload; a
        // cancelled pick, or an IOException while decoding, ends with no upload and nothing shown
        // on screen.
        if ((requestCode == IMAGE_PICKER_SELECT) && (resultCode == Activity.RESULT_OK)) {
            if (result != null) {
                selectedImage = result.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);

                    // large pictures are scaled down before upload
                    if (bitmap.getWidth() > 600 && bitmap.getHeight() > 800) {
                        // Scaling happens only when both sides exceed the limits, and always to
                        // exactly 612 by 816 without keeping the aspect ratio: 1200 by 900 becomes
                        // 612 by 816, while 700 by 700 or 2000 by 500 is uploaded at its own size.
                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 612, 816, false);
                        uploadImg(resizedBitmap);
                    } else {

                        uploadImg(bitmap);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each edit button fills the shared label strings and sets the input type of the shared
        // edit field, then opens the same dialog; any other view ID passes through the switch with
        // no effect.
        switch (view.getId()){
            case R.id.editEmailBtn:


                title ="Edit E-mail";
                oldTxtViewI="Old E-mail:  ";
                oldTxtViewC=teacherEmailTxtView.getText().toString();
                newTxtViewI="New E-mail:  ";
                newEdtTxtContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                ShowDialog(title,oldTxtViewI,oldTxtViewC,newTxtViewI);



                break;
            case R.id.editTeacherPhoneBtn:


                title ="Edit phone number";
                oldTxtViewI="Old phone number:  ";
                oldTxtViewC=teacherPhoneNumberTxtView.getText().toString();
                newTxtViewI="New phone number:  ";
                // A number-only input class, while the email and address cases use text classes.
                newEdtTxtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                ShowDialog(title,oldTxtViewI,oldTxtViewC,newTxtViewI);



                break;
            case R.id.editAddressBtn:



                title ="Edit address";
                oldTxtViewI="Old address:  ";
                oldTxtViewC=teacherAddressTxtView.getText().toString();
                newTxtViewI="New address:  ";
                newEdtTxtContent.setInputType(InputType.TYPE_CLASS_TEXT);
                ShowDialog(title,oldTxtViewI,oldTxtViewC,newTxtViewI);

                break;
        }
    }

    /**
     * Builds a new dialog on each call around the single shared dialogView after writing the
     * labels and old value into it; the edit field keeps the input type onClick last set.
     */
    void ShowDialog(String title,String oldLabel,String oldValue,String newLabel){
        builder = new AlertDialog.Builder(getContext());

        builder.setView(dialogView);
        dialogOldTxtViewID.setText(oldLabel);
        dialogOldTxtViewContent.setText(oldValue);
        dialogNewTxtViewID.setText(newLabel);
        builder.setTitle(title)
                .setCancelable(false)
                .setPositiveButton("Review", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {
                            try {
                                // The length check alone already excludes empty text. A value
                                // under eight characters, such as a five-digit number, shows the
                                // error Snackbar and stays in the field; an accepted value goes to
                                // the confirm dialog and the field is cleared.
                                if (!newEdtTxtContent.getText().toString().isEmpty()&&newEdtTxtContent.length()>=8) {
                                    showConfirmDialog(newEdtTxtContent.getText().toString());
                                newEdtTxtContent.setText("");
                                }
                                else {

                                    Snackbar snackbar = Snackbar.make(relativeLayout, "something wrong with the new value", Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }

                                // Runs on both branches, after the confirm dialog has been shown
                                // for an accepted value.
                                softKeyBoard();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            finally {
                                // Detached even if an earlier step throws, so the next edit dialog
                                // can attach the view again.
                                ((ViewGroup)dialogView.getParent()).removeView(dialogView);
                            }

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Snackbar snackbar = Snackbar.make(relativeLayout, "Edit canceled", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        softKeyBoard();
                        ((ViewGroup)dialogView.getParent()).removeView(dialogView);
                        // Clearing here means the next edit starts with an empty field even after
                        // a cancel.
                        newEdtTxtContent.setText("");
                    }
                });

        // getButton returns the buttons only once show() has created them, so colors are set after
        // show.
        alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.lightBlue));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.lightBlue));

    }

    /**
     * Puts the accepted value into the shared confirm view; Confirm shows the requested notice and
     * Cancel the canceled notice, and both hide the keyboard and detach confirmDialogView for the
     * next call.
     */
    void showConfirmDialog(String review) {
        reviewTxtView.setText(review);
        builderR.setTitle("Data Confirmation")
                .setCancelable(false)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {
                        Snackbar snackbar = Snackbar.make(relativeLayout, "Edit is Requested", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        softKeyBoard();
                        ((ViewGroup)confirmDialogView.getParent()).removeView(confirmDialogView);

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Snackbar snackbar = Snackbar.make(relativeLayout, "Edit canceled", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        softKeyBoard();
                        ((ViewGroup)confirmDialogView.getParent()).removeView(confirmDialogView);
                    }
                });

        alertR = builderR.create();
        alertR.show();
        // Same order as in ShowDialog: the buttons are colored only after the dialog is shown.
        alertR.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.lightBlue));
        alertR.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.lightBlue));
    }

    /**
     * Hides the content behind a spinner, then listens on the teacher record.
     * addValueEventListener stays registered until the view is destroyed, so the screen and the
     * preferences refresh on every change to the record, including the image URL written by
     * uploadURL.
     */
    void getTeacherData(){
        try {
                // The scroll view is shown again once the record arrives, with or without a
                // classes entry.
                scrollview.setVisibility(View.GONE);
                progressSpinner.setVisibility(View.VISIBLE);
                teacherRef = mDatabase.child(getResources().getString(R.string.teacherProfile))
                        .child(user_ID);
                teacherListener = teacherRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // A missing record leaves the scroll view hidden and the spinner
                                // running, because the lines that reveal the content sit inside
                                // this check.
                                if (dataSnapshot.getValue()!=null){
                                // The record is read as a map of string to string; keySet and
                                // values of one unmodified HashMap iterate in the same order, so
                                // index i in both lists refers to the same entry.
                                mapT_Data = (HashMap<String, String>) dataSnapshot.getValue();

                                profileListValues = new ArrayList<>((mapT_Data.values()));
                                profileListKeys = new ArrayList<String>(mapT_Data.keySet());


                                // Each key is compared with resource strings; keys matching none
                                // are ignored, and each later update writes the matched
                                // preferences again, replacing older values.
                                for (int i = 0; i < profileListValues.size(); i++) {

                                    if (profileListKeys.get(i).equals(getResources().getString(R.string.name))){

                                        teacherName_TxtView.setText(String.valueOf(profileListValues.get(i)));
                                        sharedPreferences.edit()
                                                .putString(getResources().getString(R.string.teacherName),profileListValues.get(i))
                                                .apply();
                                    }
                                    else if (profileListKeys.get(i).equals(getResources().getString(R.string.classes))){
                                        classesHave = String.valueOf(profileListValues.get(i));

                                        sharedPreferences.edit()
                                                .putString(getResources().getString(R.string.teacherClasses),profileListValues.get(i))
                                                .apply();
                                        // Besides parsing, splitClasses builds a new class list
                                        // adapter and reveals the content.
                                        splitClasses(classesHave);

                                    }

                                    else if (profileListKeys.get(i).equals(getResources().getString(R.string.auth))){

                                        sharedPreferences.edit()
                                                .putString(getResources().getString(R.string.teacherAuth),profileListValues.get(i))
                                                .apply();

                                    }
                                    else if (profileListKeys.get(i).equals(getResources().getString(R.string.busNumber))){


                                        // Unlike the other branches, the preference key here is
                                        // the same resource string as the record key.
                                        sharedPreferences.edit()
                                                .putString(getResources().getString(R.string.busNumber),profileListValues.get(i))
                                                .apply();

                                    }
                                    else if (profileListKeys.get(i).equals(getResources().getString(R.string.image))){
                                        // The small image spinner is hidden only on a successful
                                        // load; on error the close icon replaces the picture.
                                        spinner.setVisibility(View.VISIBLE);

                                        // Picasso loads asynchronously, so the loop carries on
                                        // while the picture downloads and the callback runs later
                                        // on.
                                        Picasso.with(getActivity()).load(String.valueOf(profileListValues.get(i))).into(profileImg, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                spinner.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onError() {
                                                profileImg.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.icn_close));
                                            }
                                        });


                                        sharedPreferences.edit()
                                                .putString(getResources().getString(R.string.teacherImage),profileListValues.get(i))
                                                .apply();
                                    }

                                }
                                scrollview.setVisibility(View.VISIBLE);
                                progressSpinner.setVisibility(View.GONE);

                            }
                            }

                            // A cancelled read is ignored, leaving whatever the screen last
                            // showed, or the loading spinner if nothing arrived yet.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops updates from reaching views of a destroyed layout; the null check covers registration
     * failing inside the try block of getTeacherData.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (teacherListener != null)
            teacherRef.removeEventListener(teacherListener);
    }

    /**
     * Splits on underscores: "A_B_C" gives rows A, B and C, and trailing separators add no rows,
     * so "A_B_" gives two. A new adapter replaces the previous one on every update.
     */
    void splitClasses(String classe){

        String[] class_arr = classe.split("_");
        classArray =new ArrayList<String>();
        for (int i = 0; i <class_arr.length ; i++) {
            classArray.add(class_arr[i]);

        }
        adapter = new ProfileClassAdapter(getContext(), getActivity(), getFragmentManager(), classArray);
        profileClassRV.setAdapter(adapter);
        // Reveals the content as soon as the classes are listed, ahead of the same step at the end
        // of onDataChange.
        scrollview.setVisibility(View.VISIBLE);
        progressSpinner.setVisibility(View.GONE);


    }

    /**
     * Uploads the bitmap as JPEG to a storage file named by the user ID, so a new picture replaces
     * the previous one at that path. The progress dialog stays up until the failure handler
     * dismisses it or uploadURL hides it.
     */
    private void uploadImg(Bitmap bitmap) {
        pd = new ProgressDialog(getActivity());
        pd.setTitle(getResources().getString(R.string.load));
        pd.setMessage(getResources().getString(R.string.wait));
        pd.setIndeterminate(true);
        pd.setCancelable(true);
        pd.show();
        try {
        StorageReference myfileRef = storageRef.child(user_ID);


        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the top JPEG quality, so the least compression is applied.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] data = baos.toByteArray();


        UploadTask uploadTask = myfileRef.putBytes(data);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle unsuccessful uploads
                pd.dismiss();
                // On failure only the error Snackbar appears; the database record keeps its old
                // image value.
                Snackbar snackbar = Snackbar.make(relativeLayout, getResources().getString(R.string.error), Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                // The download URL of the finished upload is what gets stored in the record.
                uploadURL(downloadUrl);
            }
        });
        }
        catch (Exception e){

            e.printStackTrace();
        }


    }
    /**
     * Stores the URL as a string under the record's image child; setValue returns without waiting
     * for the write, so the progress dialog is hidden right away.
     */
    private void uploadURL(Uri image_Uri){
        String imgUri = String.valueOf(image_Uri);
        try {
            mDatabase.child(getResources().getString(R.string.teacherProfile)).child(user_ID).child("image").setValue(imgUri);
            pd.hide();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Hides the soft keyboard for whichever view holds focus in the activity; with no focused view
     * it does nothing.
     */
    void softKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getActivity().getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }

    }

    /**
     * When wifiConnected() is false (no active network at all), the WiFi error is shown no matter
     * what isConnected() would report. isConnected() is only checked while a network, WiFi or
     * mobile data, is up.
     */
    public void connectivity(){

        if(internetConnectivity.wifiConnected()) {

            if (!internetConnectivity.isConnected()) {
                // Both branches use the same auto-closing dialog and differ only in its title.
                showDialog("internet connection error");//error with connection
            }

        }
        else {
            showDialog("WiFi connection error");
        }
    }
    /**
     * No buttons and not cancelable. closeThread always follows, so every connectivity error ends
     * with the dialog closed and, while this screen is still shown, the app going to the home
     * screen.
     */
    void showDialog(String msg) {
        // The themed context applies the myDialog style; this local alert shadows the field, so an
        // edit dialog held there is untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.myDialog));
        builder.setTitle(msg);
        builder.setMessage("");
        builder.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_wifi_off));
        builder.setCancelable(false);

        AlertDialog alert = builder.create();
        alert.show();
        closeThread(alert);
    }
    // leaves the app for the home screen after a short delay
    void closeThread(final AlertDialog alert) {
        // Runs off the main thread so the two-second wait does not block the user interface.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    // The finally block closes the dialog and makes close run even if the sleep is
                    // interrupted; close runs only while this screen is still shown.
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                } finally {
                    alert.dismiss();
                    // startActivity throws on a fragment that is no longer attached, so the check
                    // keeps a late timer from failing.
                    if (isAdded())
                        close();
                }
            }
        };
        timerThread.start();
    }
    private void close() {
        // Opens the home screen as a new task, which moves this app to the background rather than
        // finishing it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
