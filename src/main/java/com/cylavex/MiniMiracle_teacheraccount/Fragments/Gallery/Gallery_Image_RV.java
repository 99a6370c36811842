/*
 * Shows a folder's images as a vertical list, scrolled to the one tapped in the grid. It stores
 * the position, keys and URLs in its arguments and reads them back in onCreate, so its fields come
 * from the arguments whether the fragment is new or re-created. GalleryIAdapter receives both
 * parallel lists.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.Gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.R;
import com.cylavex.MiniMiracle_teacheraccount.mRecycler.GalleryIAdapter;

import java.util.ArrayList;

public class Gallery_Image_RV extends Fragment {

    RecyclerView gallery_RV;
    GalleryIAdapter adapter;
    ArrayList<String> galleryListKeys;
    ArrayList<String> galleryListUrls;

    int pos;

    /**
     * keys and urls must be parallel, with index i in each naming the same image, and pos must be
     * a valid index into them.
     */
    public Gallery_Image_RV(int pos, ArrayList<String> keys, ArrayList<String> urls){

        this.pos = pos;
        this.galleryListKeys = keys;
        this.galleryListUrls = urls;
        // Kept in the arguments too, so a re-created list shows the same images.
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        args.putStringArrayList("keys", keys);
        args.putStringArrayList("urls", urls);
        setArguments(args);
    }

    public Gallery_Image_RV(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos = getArguments().getInt("pos");
        galleryListKeys = getArguments().getStringArrayList("keys");
        galleryListUrls = getArguments().getStringArrayList("urls");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery_images_view, container, false);

        gallery_RV = (RecyclerView) v.findViewById(R.id.galleryImg_RV);
        gallery_RV.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new GalleryIAdapter(getContext(), getFragmentManager(), getActivity(), galleryListKeys, galleryListUrls);

        gallery_RV.setAdapter(adapter);

        // Scrolls, with animation, to the tapped image once the adapter is set.
        gallery_RV.smoothScrollToPosition(pos);

        return v;
    }


}
