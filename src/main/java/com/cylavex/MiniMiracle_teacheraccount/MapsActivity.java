/*
 * Plots a bus's children on a map. Once the map is ready, it reads the bus number and the
 * "_"-joined child IDs from preferences. For each ID it requests that child's record under the bus
 * once, and adds a marker when the reply holds a location. Replies arrive independently, so
 * markers appear as they come and the camera ends on the last one to arrive.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

/**
 * Tracking map of the bus BusFragment last showed: one marker for each child of that bus, at the
 * child's stored location.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    DatabaseReference mDatabase;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        sharedPreferences = getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        String busNumber = sharedPreferences.getString(getResources().getString(R.string.busNumber), "");
        // For example, "a_b" yields the IDs a and b, and each is looked up on its own.
        String[] children = sharedPreferences.getString(getResources().getString(R.string.busChildrenIDs), "").split("_");
        for (String childId : children) {
            // A single-value listener reads the record only once, so a child's marker doesn't move
            // if the stored location changes later.
            mDatabase.child(getResources().getString(R.string.BusChildren)).child(busNumber).child(childId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        HashMap<String, Object> child = (HashMap<String, Object>) dataSnapshot.getValue();
                        // Coordinates are read as Number because the database returns whole
                        // numbers such as 25 as Long and other values as Double.
                        HashMap<String, Number> loc = (HashMap<String, Number>) child.get("Loc");
                        // A child without Loc gets no marker.
                        if (loc == null) return;
                        LatLng position = new LatLng(loc.get("lat").doubleValue(), loc.get("long").doubleValue());
                        googleMap.addMarker(new MarkerOptions().position(position).title(String.valueOf(child.get("name"))));
                        // Each reply recentres the map at zoom 13, a wider view than the
                        // single-child map's 15.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 13));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }
}
