package com.cylavex.MiniMiracle_teacheraccount.Fragments.Gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.GalleryIAdapter;

import java.util.ArrayList;

/**
 * Vertical list of the folder's images, opened from the grid at the tapped position.
 */
public class Gallery_Image_RV extends Fragment {

    RecyclerView gallery_RV;
    GalleryIAdapter adapter;
    ArrayList<String> galleryListValues;
    ArrayList<String> galleryListKeys;

    int pos;

    public Gallery_Image_RV(int pos, ArrayList<String> values, ArrayList<String> keys){

        this.pos = pos;
        this.galleryListValues = values;
        this.galleryListKeys = keys;
        // Kept in the arguments too, so a re-created list shows the same images.
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        args.putStringArrayList("values", values);
        args.putStringArrayList("keys", keys);
        setArguments(args);
    }

    public Gallery_Image_RV(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos = getArguments().getInt("pos");
        galleryListValues = getArguments().getStringArrayList("values");
        galleryListKeys = getArguments().getStringArrayList("keys");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery_images_view, container, false);

        gallery_RV = (RecyclerView) v.findViewById(R.id.galleryImg_RV);
        gallery_RV.setLayoutManager(new LinearLayoutManager(getActivity()));

        FragmentManager manager = getFragmentManager();
        adapter = new GalleryIAdapter(getContext(), manager, getActivity(), galleryListValues, galleryListKeys);

        gallery_RV.setAdapter(adapter);

        // Scrolls to the image tapped in the grid; the lists are handed unchanged to
        // GalleryIAdapter.
        gallery_RV.smoothScrollToPosition(pos);

        return v;
    }


}
