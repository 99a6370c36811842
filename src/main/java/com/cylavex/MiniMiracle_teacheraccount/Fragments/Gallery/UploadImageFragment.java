/*
 * Prepares one picked picture for the gallery and uploads it. The user may rotate it in quarter
 * turns and type a description. On upload it stamps a logo in the bottom-right corner and stores
 * the JPEG in Firebase Storage under a timestamp name. It then writes the download URL into the
 * Realtime Database under GalleryImages/folder/"timestamp_ description". Success returns to a new
 * grid of the same folder, which shows the image once its database listener fires.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.Gallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public class UploadImageFragment extends Fragment {



    Bitmap bitmap;
    Context context;
    /**
     * Accumulates every rotation and is always applied to the unrotated bitmap, so bitmap itself
     * never changes.
     */
    Matrix matrix = new Matrix();
    ProgressDialog pd;

    ImageView cropedImage;
    EditText descriptionTxt;
    DatabaseReference mDatabase;
    StorageReference storageRef;
    FirebaseStorage storage = FirebaseStorage.getInstance();
    String folderID;

    /**
     * b is the picture to show, already scaled by the grid; fID is the folder used in the storage
     * and database paths.
     */
    public UploadImageFragment (Bitmap b, String fID){

        this.bitmap = b;
        this.folderID = fID;
        // Kept in the arguments too, so a re-created screen uses the same folder.
        Bundle args = new Bundle();
        args.putString("folderID", fID);
        setArguments(args);
    }

    public UploadImageFragment(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folderID = getArguments().getString("folderID");
        if (bitmap == null) {
            // A re-created screen takes its picture back from the saved state.
            byte[] jpeg = savedInstanceState.getByteArray("picture");
            bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The picture is kept as JPEG bytes, as it is uploaded: a bitmap is too large for the
        // saved state.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        outState.putByteArray("picture", jpeg.toByteArray());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.upload_image_fragment, container, false);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // The storage folder is the configured gallery root plus "/" and the folder id; each
        // upload becomes a child named by its timestamp.
        storageRef = storage.getReferenceFromUrl(getResources().getString(R.string.storage_Ref_GImages) + "/" + folderID);

        context = getContext();
        cropedImage = (ImageView) v.findViewById(R.id.cropedImage);
        cropedImage.setImageBitmap(bitmap);

        descriptionTxt = (EditText) v.findViewById(R.id.description);

        v.findViewById(R.id.buttonRotateLeft).setOnClickListener(btnListener);
        v.findViewById(R.id.buttonRotateRight).setOnClickListener(btnListener);
        v.findViewById(R.id.uploadBtn).setOnClickListener(btnListener);
        v.findViewById(R.id.backBtn).setOnClickListener(btnListener);

        return v;

    }





    /*Clickers*/
    private void rotateImage(boolean clockWise) {

        if (clockWise) {
            matrix.postRotate(90);
        } else {
            matrix.postRotate(-90);
        }
        // Because the matrix is cumulative and the source is the original, two right turns give
        // 180 degrees, and a left turn followed by a right turn returns to 0.
        Bitmap bMapRotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

        // Only the ImageView receives the rotated copy; the upload button reads the picture back
        // from there, so the rotation reaches the upload.
        cropedImage.setImageBitmap(bMapRotate);
    }


    /*Back Button Clicker*/

    private void backToGrid(){
        // Pushes a fresh grid for the same folder onto the back stack rather than popping back to
        // the earlier one.
        GalleryGridFragment galleryGridFragment = new GalleryGridFragment(folderID);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, galleryGridFragment)
                .addToBackStack("Gallery_Grid").commit();
    }


    private final View.OnClickListener btnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.uploadBtn:

                    // Reads the bitmap shown in cropedImage, which holds any rotation; this relies
                    // on the drawable being a BitmapDrawable, as setImageBitmap provides.
                    uploadImage(((BitmapDrawable) cropedImage.getDrawable()).getBitmap());

                    break;

                case R.id.backBtn:
                    backToGrid();
                    break;
                case R.id.buttonRotateLeft:
                    rotateImage(false);
                    break;
                case R.id.buttonRotateRight:
                    rotateImage(true);
                    break;
            }
        }
    };


    void uploadImage(Bitmap bm) {

        // The description becomes part of a database key, and keys can't hold these characters.
        if (descriptionTxt.getText().toString().matches("(?s).*[.#$\\[\\]/].*")) {
            // The (?s) flag makes the pattern's dots match line breaks, so a forbidden character
            // on any line of the description is caught and the upload stops here.
            Toast.makeText(getContext(), "please enter a description without . # $ [ ] /", Toast.LENGTH_SHORT).show();
            return;
        }

        // This non-cancelable progress dialog blocks the screen until the storage upload fails or
        // the database write is issued.
        pd = new ProgressDialog(getActivity());
        pd.setTitle(getResources().getString(R.string.load));
        pd.setMessage(getResources().getString(R.string.wait));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();

        // The timestamp is taken once, so the storage name and the database key share it.
        final String imgKey = getDateTime();


        Bitmap logo;

        logo = BitmapFactory.decodeResource(getResources(), R.drawable.mini);

        // The logo is scaled to a fifth of each side of the image, so its shape follows the
        // picture; for 600 by 840 it becomes 120 by 168.
        Bitmap resizedLogo = Bitmap.createScaledBitmap(
                logo, bm.getWidth() / 5, bm.getHeight() / 5, false);

        Bitmap bmOverlay = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());

        // Draw the logo watermark in the bottom-right corner
        Canvas canvas = new Canvas();
        canvas.setBitmap(bmOverlay);
        canvas.drawBitmap(bm, new Matrix(), null);
        // Places the logo's top-left corner at the width minus the logo width and the height minus
        // the logo height; for 600 by 840 that is (480, 672).
        canvas.drawBitmap(resizedLogo, canvas.getWidth() - resizedLogo.getWidth(), canvas.getHeight() - resizedLogo.getHeight(), null);

        try {
            StorageReference myfileRef = storageRef.child(imgKey);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail at the cost of a larger file.
            bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();

            UploadTask uploadTask = myfileRef.putBytes(data);

            // On failure there is only a toast and the dialog is hidden; nothing is written to the
            // database.
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Toast.makeText(getContext(), "Failure", Toast.LENGTH_SHORT).show();
                    pd.hide();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL, not the storage path, is what the grid later loads with
                    // Picasso.
                    Uri downloadUrl = taskSnapshot.getDownloadUrl();
                    uploadImgUrl_Desc(downloadUrl, imgKey);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void uploadImgUrl_Desc(Uri uri, String key) {
        String imageUri = String.valueOf(uri);
        // The key is the timestamp, then "_ ", then the typed description; uploadImage refuses a
        // description holding a character that keys forbid.
        String desc = key+"_ "+descriptionTxt.getText().toString();

        try {
            // setValue stores the URL string as the entry's value, and the grid listener turns
            // this entry into one cell.
            mDatabase.child(getResources().getString(R.string.GalleryImages)).child(folderID).child(desc).setValue(imageUri);
            Toast.makeText(getContext(), "Image added", Toast.LENGTH_SHORT).show();
            // backToGrid runs as soon as setValue is issued, not after the write is confirmed.
            backToGrid();
            pd.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Timestamp function
    private String getDateTime() {


        // Builds yyyyMMddHHmmss-style text in local time, 14 digits for a four-digit year; each
        // field but the year is padded to two digits, for example month 3 becomes "03", so names
        // sort in time order.
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the +1.
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String min = String.valueOf(c.get(Calendar.MINUTE));
        String sec = String.valueOf(c.get(Calendar.SECOND));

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
}
