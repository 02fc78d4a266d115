/*
 * Lets the user pick a point on a Google map and returns it to the caller. onCreate sets the
 * starting pin from the shared tracked location, adds a map fragment and wires the confirm button.
 * onMapReady then places a draggable marker there. Each finished drag stores the marker's new
 * position, which is the value confirm sends back.
 */
package in.qlc.field.sense;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;

/**
 * Map picker for a form's Location field. The pin starts at the current fix (0,0 without one);
 * the user drags it and confirms. Confirm answers result code 1 with the pin's "lat" and "long"
 * as doubles; back answers RESULT_CANCELED.
 */
public class DragDropMapPinActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener {
    private static final int RESULT_PIN_PICKED = 1;
    /**
     * This stays at 0,0 when there is no fix, and it is what confirm returns if the pin is never
     * moved.
     */
    private LatLng mPinPosition = new LatLng(0, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_drop_map_pin);

        Location location = LocationTrackService.mCurrentLocation;
        if (location != null) {
            mPinPosition = new LatLng(location.getLatitude(), location.getLongitude());
        }

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The map fragment is added in code into the layout's container rather than declared in
        // the layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.drag_drop_map_container, mapFragment).commit();
        // onMapReady runs later, once the map is loaded; until then there is no marker to drag.
        mapFragment.getMapAsync(this);

        findViewById(R.id.drag_drop_map_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // The coordinates are sent as double extras, so the caller must read them with
                // getDoubleExtra.
                data.putExtra("lat", mPinPosition.latitude);
                data.putExtra("long", mPinPosition.longitude);
                setResult(RESULT_PIN_PICKED, data);
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(mPinPosition).draggable(true));
        // Zoom 16 shows the street around a real fix. Zoom 2 shows most of the world around 0,0.
        // The check reads the shared location again at this point rather than reusing the value
        // from onCreate.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPinPosition, LocationTrackService.mCurrentLocation != null ? 16 : 2));
        googleMap.setOnMarkerDragListener(this);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Only the end of a drag updates the result; the start and in-progress callbacks do
        // nothing.
        mPinPosition = marker.getPosition();
    }
}
