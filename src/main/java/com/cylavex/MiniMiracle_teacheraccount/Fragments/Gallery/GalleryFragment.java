/*
 * Lets a teacher browse gallery folders and create new ones, using the Firebase realtime database
 * and Firebase storage. onCreateView inflates the screen and one reusable create-folder dialog
 * view, then getGalleryFolders attaches a live listener that rebuilds the list from the folder
 * node, a map of folder key to image URL, or shows an empty-state image when the node has no
 * value. Creating a folder runs in a fixed order: the FAB clears folderImgSelected and opens the
 * dialog, tapping the dialog image opens a picker whose result onActivityResult decodes into
 * bitmap, and CREATE checks the name, then uploads the bitmap under a timestamp id and records the
 * folder. The fields bitmap, folderID and folderName carry state between these steps and their
 * asynchronous callbacks.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.Gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.GalleryFAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class GalleryFragment extends Fragment implements View.OnClickListener {

    DatabaseReference mDatabase;
    RecyclerView galleryFRecyclerV;
    ArrayList<String> galleryListValues,galleryListKeys;
    GalleryFAdapter adapter;
    /**
     * Replaced on each data change by the snapshot's map, whose values are taken to be strings.
     */
    Map<String, String> mapGallery_Data = new HashMap<>();

    EditText folderNameEdtTxt;
    String folderName;

    /**
     * Set once a picked image has been decoded and cleared each time the FAB opens the dialog.
     * CREATE does nothing but show a toast while it is false.
     */
    boolean folderImgSelected = false;
    CircleImageView folderImageView;
    StorageReference storageRef;
    FirebaseStorage storage = FirebaseStorage.getInstance();
    Uri selectedImage;
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int IMAGE_PICKER_SELECT = 999;
    Bitmap bitmap;
    ProgressDialog pd;
    String folderID;
    ProgressBar progressSpinner,spinner;
    ImageView nothing_ImageView;
    FloatingActionButton addGalleryFolderFab;

    AlertDialog.Builder builder;
    View dialogView;
    AlertDialog alert;
    DatabaseReference foldersRef;
    ValueEventListener foldersListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery_fragment,container,false);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Storage location for folder images, read from a string resource. Each upload goes to a
        // child of it named by folderID.
        storageRef = storage.getReferenceFromUrl(getResources().getString(R.string.storage_Ref_GFolder));
        progressSpinner = (ProgressBar) v.findViewById(R.id.galleryF_progressBar);
        nothing_ImageView = (ImageView) v.findViewById(R.id.nothing_ImageView);
        // Inflated with no parent so builder.setView can attach it to the dialog. Because the same
        // view is reused, each dialog button detaches it again before the next dialog is shown.
        dialogView = inflater.inflate(R.layout.custom_dialog_create_folder,null);


        addGalleryFolderFab = (FloatingActionButton) v.findViewById(R.id.addGalleryFolderfab);
        galleryFRecyclerV = (RecyclerView) v.findViewById(R.id.galleryRecyclerFolderView);
        folderImageView = (CircleImageView)dialogView.findViewById(R.id.selectGalleryFolder_ImageView);
        folderNameEdtTxt = (EditText)dialogView.findViewById(R.id.selectFolderName_EditText);
        spinner = (ProgressBar)dialogView.findViewById(R.id.createFolder_progressBar);


        // listeners
        addGalleryFolderFab.setOnClickListener(this);
        folderImageView.setOnClickListener(this);

         galleryFRecyclerV.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Built once with the dialog view. showDialog sets the title and buttons on this same
        // builder each time before creating a new dialog.
        builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);

        getGalleryFolders();


        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.selectGalleryFolder_ImageView:
                selectImage();
                break;
            case R.id.addGalleryFolderfab:
                // Reset so that an image picked for an earlier folder does not count for the new
                // one.
                folderImgSelected = false;

                showDialog();
                break;
        }
    }


    void getGalleryFolders(){

        try {
            progressSpinner.setVisibility(View.VISIBLE);

            // addValueEventListener stays registered until onDestroyView, so this reruns on every
            // change under the folder node and rebuilds the whole list each time.
            foldersRef = mDatabase.child(getResources().getString(R.string.GalleryFolder));
            // The returned listener is kept so onDestroyView can unregister it from the same
            // reference.
            foldersListener = foldersRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {


                                // isAdded() keeps a callback that arrives after the fragment has
                                // been detached from using getContext(), which is then null.
                                if (dataSnapshot.getValue() != null && isAdded()) {

                                    // The unchecked cast relies on every child value being a
                                    // string: the download URL written by createFolderFirebase.
                                    // Keys and values are copied from the same HashMap, whose
                                    // keySet and values iterate in the same order, so index i of
                                    // both lists describes one folder.
                                    mapGallery_Data = (HashMap<String, String>) dataSnapshot.getValue();
                                    galleryListValues = new ArrayList<String>(mapGallery_Data.values());
                                    galleryListKeys = new ArrayList<String>(mapGallery_Data.keySet());

                                    if (galleryListKeys == null) {
                                        progressSpinner.setVisibility(View.GONE);
                                    }
                                    else {
                                        // A new adapter is created on every change instead of
                                        // updating the old one.
                                        adapter = new GalleryFAdapter(getContext(), getActivity(), galleryListKeys, galleryListValues);
                                        galleryFRecyclerV.setAdapter(adapter);


                                        galleryFRecyclerV.setVisibility(View.VISIBLE);
                                        progressSpinner.setVisibility(View.GONE);
                                        nothing_ImageView.setVisibility(View.GONE);
                                    }
                                }else {
                                    // No value means the folder node is empty or absent, so the
                                    // list is hidden and the empty-state image is shown.
                                    galleryFRecyclerV.setVisibility(View.GONE);

                                    progressSpinner.setVisibility(View.GONE);
                                    nothing_ImageView.setVisibility(View.VISIBLE);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops later changes from reaching views that have been destroyed.
        foldersRef.removeEventListener(foldersListener);
    }


    void selectImage() {

        // ACTION_PICK on the external images URI opens an image picker. The chosen image's content
        // URI comes back through onActivityResult.
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, IMAGE_PICKER_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled pick or any other request code is ignored, and folderImgSelected keeps its
        // value.
        if (requestCode == IMAGE_PICKER_SELECT && resultCode == Activity.RESULT_OK
                && result != null) {

            selectedImage = result.getData();

            try {

                // This decoded bitmap is what uploadImage sends. Picasso below only loads a
                // preview from the same URI.
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);

                    // Only images wider than 600 and taller than 800 are resized, to exactly
                    // 612x816 regardless of aspect ratio. For example, 3000x2000 becomes 612x816,
                    // while 500x2000 stays as it is because its width is not over 600.
                    if(bitmap.getWidth() > 600 && bitmap.getHeight() > 800){
                        bitmap = Bitmap.createScaledBitmap(bitmap, 612, 816, false);
                    }

                spinner.setVisibility(View.VISIBLE);
                // The spinner covers the asynchronous preview load. If the load fails, a close
                // icon replaces the preview.
                Picasso.with(getActivity()).load(selectedImage).into(folderImageView,new Callback(){
                    @Override
                    public void onSuccess() {
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        folderImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icn_close));
                        spinner.setVisibility(View.GONE);
                    }
                });



                // Set right after starting the preview, so it does not wait for the preview's
                // outcome. An IOException from decoding skips this line, and the flag stays as it
                // was.
                folderImgSelected = true;

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    void showDialog(){

        // Because the dialog cannot be cancelled, it closes only through CREATE or DISCARD.
        builder.setTitle("Create Folder")
                .setCancelable(false)
                .setPositiveButton("CREATE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if(folderImgSelected){

                            // An empty name shows a toast and puts the default picture back in the
                            // preview.
                            if(folderNameEdtTxt.getText().toString().isEmpty()) {
                                Toast.makeText(getContext(), "please enter folder name", Toast.LENGTH_SHORT).show();
                                folderImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.defaultuser));
                            }
                            else if(folderNameEdtTxt.getText().toString().matches("(?s).*[.#$\\[\\]/].*")) {
                                // The name becomes part of a database key, and keys can't hold these.
                                Toast.makeText(getContext(), "please enter folder name without . # $ [ ] /", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                try {
                                    softKeyBoard();
                                    // folderName must be set before uploadImage, because
                                    // createFolderFirebase reads it later in the upload's success
                                    // callback.
                                    folderName =folderNameEdtTxt.getText().toString();
                                    uploadImage();

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }

                        }else{
                            Toast.makeText(getContext(), "please choose folder image", Toast.LENGTH_SHORT).show();

                        }
                        ((ViewGroup)dialogView.getParent()).removeView(dialogView);


                    }
                })
                .setNegativeButton("DISCARD", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        softKeyBoard();
                        Toast.makeText(getContext(), "folder discarded", Toast.LENGTH_SHORT).show();
                        ((ViewGroup)dialogView.getParent()).removeView(dialogView);
                        folderImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.defaultuser));
                    }
                });
        // Each call creates and shows a new dialog from the shared builder.
        alert = builder.create();
        alert.show();
    }

    void uploadImage() {
        // The progress dialog cannot be cancelled, so it stays up until the failure listener or
        // createFolderFirebase hides it.
        pd = new ProgressDialog(getActivity());
        pd.setTitle(getResources().getString(R.string.load));
        pd.setMessage(getResources().getString(R.string.wait));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();

        // This timestamp is both the storage file name and the first part of the folder's database
        // key.
        folderID = getDateTime();

        try {

            StorageReference myfileRef = storageRef.child(folderID);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes the possibly resized bitmap as JPEG at quality 100. bitmap has to have been
            // set by onActivityResult beforehand.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();

            UploadTask uploadTask = myfileRef.putBytes(data);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Toast.makeText(getContext(), "Failure", Toast.LENGTH_SHORT).show();
                    pd.hide();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    // The download URL of the uploaded file becomes the value stored for the
                    // folder.
                    Uri downloadUrl = taskSnapshot.getDownloadUrl();
                    createFolderFirebase(downloadUrl);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void createFolderFirebase(Uri imgUri){

        // String.valueOf turns a null Uri into the text "null" rather than throwing.
        String imageUri = String.valueOf(imgUri);

        try {

            // The key is the timestamp, an underscore, then the name, so a folder named Sports
            // gets the 14 digits followed by "_Sports". This write sets off the listener in
            // getGalleryFolders, which rebuilds the list.
            mDatabase.child(getResources().getString(R.string.GalleryFolder)).child(folderID+"_"+folderName).setValue(imageUri);
            Toast.makeText(getContext(), "FolderCreated", Toast.LENGTH_SHORT).show();
            // Hidden as soon as the write is issued, without waiting for it to complete.
            pd.hide();

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    // current time as yyyyMMddHHmmss
    private String getDateTime() {
        Calendar c = Calendar.getInstance();

        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so one is added.
        String month = String.valueOf(c.get(Calendar.MONTH)+1);
        String day = String.valueOf(c.get(Calendar.DATE));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String min = String.valueOf(c.get(Calendar.MINUTE));
        String sec = String.valueOf(c.get(Calendar.SECOND));

        // Each field is padded to two digits, so minute 5 becomes "05" and a four-digit year
        // always gives a 14-character result.
        if(month.length()==1){
            month = "0"+month;
        }
        if(day.length()==1){
            day = "0"+day;
        }
        if(hour.length()==1){
            hour = "0"+hour;
        }
        if(min.length()==1){
            min = "0"+min;
        }
        if(sec.length()==1){
            sec = "0"+sec;
        }
        return year+month+day+hour+min+sec;
    }

    /**
     * Hides the soft keyboard of the focused view, and does nothing when no view has focus.
     */
    void softKeyBoard(){
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getActivity().getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }



}
