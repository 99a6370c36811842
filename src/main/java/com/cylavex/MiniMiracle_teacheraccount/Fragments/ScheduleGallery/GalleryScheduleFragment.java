/*
 * Shows the study folders as a vertical list. onCreateView reuses the gallery layout, hides its
 * add button and starts getGalleryFolders. That method subscribes to the folder node and, on each
 * change, rebuilds the adapter from the node's keys and cover URLs. When the node is empty it
 * shows a placeholder image instead.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.ScheduleGallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.GalleryScheduleFAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the Studies folders, keyed "<yyyyMMddHHmmss>_<name>" with the cover URL as value, in the
 * gallery folder layout without its create button.
 */
public class GalleryScheduleFragment extends Fragment {

    DatabaseReference mDatabase;
    RecyclerView galleryFRecyclerV;
    ProgressBar progressSpinner;
    ImageView nothing_ImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery_fragment, container, false);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        progressSpinner = (ProgressBar) v.findViewById(R.id.galleryF_progressBar);
        nothing_ImageView = (ImageView) v.findViewById(R.id.nothing_ImageView);
        galleryFRecyclerV = (RecyclerView) v.findViewById(R.id.galleryRecyclerFolderView);
        // The add button is hidden, so this list can only be browsed.
        v.findViewById(R.id.addGalleryFolderfab).setVisibility(View.GONE);

        galleryFRecyclerV.setLayoutManager(new LinearLayoutManager(getActivity()));

        getGalleryFolders();

        return v;
    }

    void getGalleryFolders() {
        // The spinner stays visible until the first reply arrives.
        progressSpinner.setVisibility(View.VISIBLE);

        // addValueEventListener keeps listening, so every later change to the node runs
        // onDataChange again and replaces the adapter.
        mDatabase.child(getResources().getString(R.string.GalleryScheduleFolder)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A reply can arrive after the fragment has left its activity. Returning early
                // then avoids using a null context and views that are gone.
                if (!isAdded()) {
                    return;
                }
                // A missing or emptied node reads as null, which switches the screen to the
                // placeholder.
                if (dataSnapshot.getValue() != null) {
                    Map<String, String> folders = (HashMap<String, String>) dataSnapshot.getValue();
                    ArrayList<String> values = new ArrayList<String>(folders.values());
                    // Both lists come from the same map, so keys.get(i) and values.get(i) belong
                    // to one folder. Neither list is sorted, so folders appear in the map's order,
                    // not by the timestamps in their keys.
                    ArrayList<String> keys = new ArrayList<String>(folders.keySet());

                    galleryFRecyclerV.setAdapter(new GalleryScheduleFAdapter(getContext(), getActivity(), keys, values));
                    galleryFRecyclerV.setVisibility(View.VISIBLE);
                    nothing_ImageView.setVisibility(View.GONE);
                } else {
                    galleryFRecyclerV.setVisibility(View.GONE);
                    nothing_ImageView.setVisibility(View.VISIBLE);
                }
                // The spinner is hidden on both branches, so it disappears after the first reply
                // either way.
                progressSpinner.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
