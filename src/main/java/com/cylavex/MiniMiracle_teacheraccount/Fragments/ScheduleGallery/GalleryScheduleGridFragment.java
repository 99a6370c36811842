package com.cylavex.MiniMiracle_teacheraccount.Fragments.ScheduleGallery;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.Gallery.GalleryGridFragment;

/**
 * Image grid of one Studies folder: the gallery grid, read from the GalleryImages node under the
 * folder key.
 */
public class GalleryScheduleGridFragment extends GalleryGridFragment {

    public GalleryScheduleGridFragment(String folderKey) {
        super(folderKey);
    }

    public GalleryScheduleGridFragment() {
    }
}
