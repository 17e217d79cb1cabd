package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_READY;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The small map of a confirmed booking. It marks the pickup and the destination, frames them, and
 * keeps the map's snapshot in mBitmap, from which BookingConfirmationFragment draws its tiles.
 */
public class MiniMapFragment extends MapViewBaseFragment implements OnMapReadyCallback {

    private static final int BOUNDS_PADDING_PX = 40;

    /**
     * The latest snapshot; EVENT_UI_MINI_MAP_READY tells when it is there.
     */
    public static Bitmap mBitmap;

    private BookingContent mBookingContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the booking under BEST_OFFER_RESULT, because onMapReady reads
        // it.
        mBookingContent = getArguments().getParcelable(GetAppBestOfferConfirm.MetaData.BEST_OFFER_RESULT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Markers, camera and snapshot are set up in onMapReady once the map is ready.
        getMapAsync(this);
        return view;
    }

    /**
     * An "as directed" booking has no destination, so only its pickup is marked and framed.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // Null points are skipped. At least one point must be set, since building empty bounds
        // throws IllegalStateException.
        for (LatLng point : new LatLng[] {mBookingContent.getFromAddressLatLng(), mBookingContent.getToAddressLatLng()}) {
            if (point != null) {
                googleMap.addMarker(new MarkerOptions().position(point));
                bounds.include(point);
            }
        }
        // BOUNDS_PADDING_PX keeps every marker at least 40 px in from the map's edges.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), BOUNDS_PADDING_PX));

        // The snapshot is requested after the camera move. The event is raised only once the
        // bitmap has been stored.
        googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                mBitmap = snapshot;
                new EVENT_UI_MINI_MAP_READY();
            }
        });
    }

    /**
     * Stacks the time and the two address texts from the tile's top, ending at its left edge (or
     * at the window's, when a text is wider than the room left of the tile).
     */
    public void layoutTextViews(ImageView tile, TextView time, TextView pickup, TextView destination) {
        final int[] tileAt = new int[2];
        tile.getLocationInWindow(tileAt);
        int top = tileAt[1];
        for (TextView text : new TextView[] {time, pickup, destination}) {
            final int[] textAt = new int[2];
            text.getLocationInWindow(textAt);
            // Moves the text by the gap between where it is and where it should be. With the tile
            // at x 300, a text 200 wide gets its left edge at x 100. A text 350 wide gives max(0,
            // -50) = 0, the window's left edge.
            text.setX(text.getX() + Math.max(0, tileAt[0] - text.getWidth()) - textAt[0]);
            // Works the same way for y: the first text sits at the tile's top, and each next one
            // starts just below the previous.
            text.setY(text.getY() + top - textAt[1]);
            top += text.getHeight();
        }
    }

    @Override
    public Object getBusContext() {
        return this;
    }
}
