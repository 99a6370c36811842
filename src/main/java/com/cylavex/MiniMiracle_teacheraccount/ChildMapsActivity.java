/*
 * Shows one child on a map. onCreate inflates the layout and asks the map fragment for its map.
 * Once the map is ready, onMapReady reads the launching intent's extras and places a single marker
 * there.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map of one child's location, from the extras lat, long, name and address.
 */
public class ChildMapsActivity extends FragmentActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, after the map has loaded, so the extras are read there rather
        // than here.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Bundle b = getIntent().getExtras();
        // Bundle.getDouble gives 0.0 for a missing key, so absent coordinates put the marker at
        // latitude 0, longitude 0.
        LatLng position = new LatLng(b.getDouble("lat"), b.getDouble("long"));
        googleMap.addMarker(new MarkerOptions().position(position).title(b.getString("name")).snippet(b.getString("address")));
        // Zoom 15 is closer than the 13 that MapsActivity uses for a whole bus.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
    }
}
