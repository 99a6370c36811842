/*
 * Shows the images of one gallery folder in a grid and keeps the grid in step with that folder's
 * Realtime Database node. onCreate reads the folder id from the arguments, and onCreateView
 * registers a value listener through getGalleryImages. Each change rebuilds two parallel lists,
 * keys and URLs, whose shared indexes link a grid position to its database entry. A tap opens
 * Gallery_Image_RV at that position, and for an "admin" login a long press asks to delete that
 * entry. The floating button asks for confirmation and opens the system image picker;
 * onActivityResult then shrinks large pictures before handing them to UploadImageFragment.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.Gallery;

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
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GalleryGridFragment extends Fragment implements View.OnClickListener {

    GridView gridView;
    /**
     * Holds the folder's last snapshot as database key to image URL; each change replaces it
     * wholesale rather than merging into it.
     */
    Map<String, String> mapGallery_Data = new HashMap<>();

    /**
     * URLs in the same order as galleryListKeys, so index i in both lists describes the same
     * image.
     */
    ArrayList<String> galleryListValues;
    FloatingActionButton addGalleryImageFab;
    /**
     * Request code that onActivityResult matches to recognise the picker's answer.
     */
    private static final int IMAGE_PICKER_SELECT = 999;
    Bitmap bitmap;
    String folderID;
    String folderIdPre;
    ArrayList<String> galleryListKeys;
    EditText imgDesc_EditText;

    View dialogView, chooseImageConfirmationDialogView;
    ImageView addedImageView;
    android.support.v7.app.AlertDialog.Builder builder;
    android.support.v7.app.AlertDialog alert;

    DatabaseReference mDatabase;
    StorageReference storageRef;
    FirebaseStorage storage = FirebaseStorage.getInstance();
    Uri selectedImage;
    ProgressDialog pd;
    String auth;


    SharedPreferences sharedPreferences;
    DatabaseReference imagesRef;
    ValueEventListener imagesListener;



    /**
     * f_ID names the folder; it is used as a path segment in both the storage location and the
     * database. It is also kept in the arguments, so a re-created grid opens the same folder.
     */
    public GalleryGridFragment(String f_ID) {
        folderIdPre = f_ID;
        Bundle args = new Bundle();
        args.putString("folderID", f_ID);
        setArguments(args);
    }

    public GalleryGridFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the arguments carry "folderID", as the one-argument constructor sets them,
        // so a re-created fragment reads the same folder here.
        folderIdPre = getArguments().getString("folderID");
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery_grid_images, container, false);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        sharedPreferences = getActivity().getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        // The role is read from shared preferences; a missing entry yields "", which the check
        // below treats as non-admin.
        auth = sharedPreferences.getString(getContext().getResources().getString(R.string.teacherAuth), "");

        storageRef = storage.getReferenceFromUrl(getResources().getString(R.string.storage_Ref_GImages) + "/" + folderIdPre);

        // Both dialog views are inflated once here and reused by every dialog this fragment shows
        // later.
        chooseImageConfirmationDialogView = inflater.inflate(R.layout.custom_dialog_close, null);
        dialogView = inflater.inflate(R.layout.custom_dialog_add_image, null);

        addGalleryImageFab = (FloatingActionButton) v.findViewById(R.id.addGalleryImagefab);
        addedImageView = (ImageView) dialogView.findViewById(R.id.ImageCropperDialog);
        imgDesc_EditText = (EditText) dialogView.findViewById(R.id.imgDesc_EditText);

        getGalleryImages();

        gridView = (GridView) v.findViewById(R.id.grid);

        /*GridView clicker */
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes both lists, so the detail view opens on the tapped image; the
                // lists are passed as they stand at tap time.
                Gallery_Image_RV gallery_image_rv = new Gallery_Image_RV(position, galleryListKeys, galleryListValues);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_overlay, gallery_image_rv)
                        .addToBackStack("Gallery_RV").commit();

            }
        });


        // Only the exact role string "admin" gets the delete gesture; other users can still view
        // and add images.
        if (auth.equals("admin")) {

            /*long Grid click*/
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                    delete(position);
                    // Returning true consumes the long press, so the ordinary item click does not
                    // also fire.
                    return true;
                }
            });
        }


        addGalleryImageFab.setOnClickListener(this);


        return v;
    }


    /*  Dialog delete Function */
    void delete(final int pos) {
        // Only the DELETE button touches the database, and setCancelable(false) leaves the two
        // buttons as the only way to close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Do you want to delete this").
                setCancelable(false).
                setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Removes GalleryImages/folder/key-at-pos, after which the value
                            // listener fires and redraws the grid without that image;
                            // galleryListKeys is read when the button is pressed, not when the
                            // dialog opened.
                            mDatabase.child(getContext().getResources().getString(R.string.GalleryImages)).child(folderIdPre).child(galleryListKeys.get(pos)).removeValue();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /*Clickers Function*/
    @Override
    public void onClick(View view) {

        // Only the add-image button is registered with this listener.
        switch (view.getId()) {
            case R.id.addGalleryImagefab:

                showDialog();

                break;
        }
    }

    /**
     * Reuses the single chooseImageConfirmationDialogView; a view can have only one parent, so
     * each button detaches it from the dialog's layout, and the next call can attach it again.
     */
    void showDialog() {

        builder = new AlertDialog.Builder(getContext());
        builder.setView(chooseImageConfirmationDialogView);
        builder.setTitle("Do you want to add an Image?").
                setCancelable(false).
                setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // ACTION_PICK on the external images collection lets the user choose one
                        // picture, whose content URI comes back in onActivityResult.
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(i, IMAGE_PICKER_SELECT);

                        ((ViewGroup) chooseImageConfirmationDialogView.getParent()).removeView(chooseImageConfirmationDialogView);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((ViewGroup) chooseImageConfirmationDialogView.getParent()).removeView(chooseImageConfirmationDialogView);

                    }
                });
        alert = builder.create();
        alert.show();
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);


        // Acts only on this fragment's request code, a confirmed pick and a non-null intent, so
        // cancelling the picker does nothing.
        if (requestCode == IMAGE_PICKER_SELECT && resultCode == Activity.RESULT_OK && result != null) {
            selectedImage = result.getData();

            try {

                // Decodes the whole picture at full size before any scaling.
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);

                // Scales down only when the width exceeds 612 and the height also exceeds 816; a
                // picture that is large in one dimension only passes through unchanged.
                if (bitmap.getWidth() > 612 & bitmap.getHeight() > 816) {

                    float resizedWidth = bitmap.getWidth();
                    float widthMinus = resizedWidth * (float) 0.1;
                    // Subtracts a tenth of the original width until the width reaches 612 or
                    // below; for example, a width of 1000 steps 900, 800, 700, 600 and stops at
                    // 600.
                    do {
                        resizedWidth -= widthMinus;

                    } while (resizedWidth > 612);

                    // Keeps the aspect ratio: a 1000 by 1400 picture at width 600 gets height 1400
                    // × 600 / 1000 = 840.
                    float resizedHeight = bitmap.getHeight() * resizedWidth / bitmap.getWidth();

                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) resizedWidth, (int) resizedHeight, false);

                    // The upload screen replaces the overlay and goes on the back stack, so Back
                    // returns to this grid.
                    UploadImageFragment uploadImageFragment = new UploadImageFragment(resizedBitmap, folderIdPre);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, uploadImageFragment)
                            .addToBackStack("GALLERY_IMAGE_UPLOAD").commit();

                } else {

                    UploadImageFragment uploadImageFragment = new UploadImageFragment(bitmap, folderIdPre);

                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, uploadImageFragment)
                            .addToBackStack("GALLERY_IMAGE_UPLOAD").commit();
                }


            } catch (IOException e) {
                e.printStackTrace();
            }

            selectedImage = result.getData();

        }


    }


    void getGalleryImages() {

        try {
            // addValueEventListener keeps firing on every change under the folder, so uploads and
            // deletes redraw the grid without a manual refresh, until onDestroyView removes it.
            imagesRef = mDatabase.child(getResources().getString(R.string.GalleryImages)).child(folderIdPre);
            // The returned listener is stored with imagesRef because each new view registers its
            // own through onCreateView, and each one must be removed individually.
            imagesListener = imagesRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A null value means the folder node is absent, for example after its last
                    // image was deleted; an empty adapter then clears the grid.
                    if (dataSnapshot.getValue() == null) {

                        // isAdded guards against a snapshot arriving while the fragment is not
                        // attached, when getActivity could return null.
                        if (isAdded()) {
                            gridView.setAdapter(new ImageAdapter(getActivity(), true));
                        }
                    } else {

                        mapGallery_Data = (HashMap) dataSnapshot.getValue();
                        // values() and keySet() of one unchanged HashMap iterate in matching
                        // order, so both lists line up index by index; that order is hash order,
                        // not upload order.
                        galleryListValues = new ArrayList<>(mapGallery_Data.values());
                        galleryListKeys = new ArrayList<>(mapGallery_Data.keySet());

                        if (galleryListKeys != null && isAdded()) {

                            gridView.setAdapter(new ImageAdapter(getActivity(), galleryListValues));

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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imagesRef.removeEventListener(imagesListener);
    }


    /**
     * Caches the two child views of a grid cell in the cell's tag, so recycled cells skip
     * findViewById.
     */
    static class ViewHolder {
        RoundedImageView imageView;
        ProgressBar spinner;
    }


    /**
     * Has two modes: a list of URLs, or isEmpty for an absent folder, in which case getCount is 0
     * and image_urls stays null.
     */
    private static class ImageAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        boolean isEmpty;
        Context context;

        private ArrayList<String> image_urls;

        ImageAdapter(Context c, ArrayList<String> img) {
            inflater = LayoutInflater.from(c);
            context = c;

            image_urls = img;
            isEmpty = false;
        }

        ImageAdapter(Context c, boolean isE) {
            inflater = LayoutInflater.from(c);
            context = c;
            isEmpty = isE;

        }

        @Override
        public int getCount() {
            return isEmpty ? 0 : image_urls.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; callers work from the position and the parallel lists
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.item_grid_image, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (RoundedImageView) view.findViewById(R.id.image);
                holder.spinner = (ProgressBar) view.findViewById(R.id.itemGrid_progressBar);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (!isEmpty) {
                // A recycled cell may keep the spinner state from its last image, so the spinner
                // is shown again before each load.
                holder.spinner.setVisibility(View.VISIBLE);


                // Picasso loads the URL asynchronously into the view; the callback hides the
                // spinner in both outcomes and shows the close icon on failure.
                Picasso.with(context)
                        .load(image_urls.get(position))
                        .into(holder.imageView, new Callback() {

                            @Override
                            public void onSuccess() {
                                holder.spinner.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_close));
                                holder.spinner.setVisibility(View.GONE);
                            }
                        });
            }
            return view;
        }
    }
}
