package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' Marker: holds what its MarkerOptions gave. */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;

    /** Stand-in only: GoogleMap.addMarker makes markers through this. */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
