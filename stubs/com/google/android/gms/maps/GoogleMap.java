package com.google.android.gms.maps;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap: draws no map, only a line with the camera position and one
 * line per marker title, and keeps the markers added.
 */
public final class GoogleMap {
    private final LinearLayout view;
    private final TextView cameraLine;
    private final List<Marker> markers = new ArrayList<>();

    GoogleMap(LinearLayout view) {
        this.view = view;
        cameraLine = new TextView(view.getContext());
        view.addView(cameraLine);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        TextView line = new TextView(view.getContext());
        line.setText(marker.getTitle());
        view.addView(line);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraLine.setText(update.target.latitude + ", " + update.target.longitude + " (zoom " + update.zoom + ")");
    }

    /** Stand-in only, not in the real API: the markers added so far, in order. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
