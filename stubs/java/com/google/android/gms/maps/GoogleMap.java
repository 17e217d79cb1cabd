// Stand-in for the Google Maps class GoogleMap (the real one is a map renderer on a host service,
// not available here); records what the app draws and where it points the camera.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that records markers, shapes, padding, UI switches and the camera. Camera updates apply
 * at once; sizes come from the owning fragment's view, or 320x320 px while it has none.
 */
public class GoogleMap {

    /** Light map-like colour used for the fragment's view and for snapshots. */
    static final int MAP_COLOR = 0xFFE8E6E1;
    private static final int MARKER_COLOR = 0xFF333333;
    private static final int DEFAULT_SIZE_PX = 320;
    private static final float MAX_ZOOM = 21f;
    private static final double MAX_MERCATOR_LAT = 85.0511287798;

    private final Fragment owner;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private OnCameraMoveStartedListener cameraMoveStartedListener;

    /** Made by {@link SupportMapFragment}; {@code owner}'s view gives the map's size. */
    GoogleMap(Fragment owner) {
        this.owner = owner;
    }

    /** Applies the update at once; the listener hears REASON_DEVELOPER_ANIMATION. */
    public void moveCamera(CameraUpdate update) {
        apply(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Applies the update at once (no animation); the listener hears REASON_API_ANIMATION. */
    public void animateCamera(CameraUpdate update) {
        // The real map reports REASON_DEVELOPER_ANIMATION for the app's animateCamera calls too;
        // this stub reports REASON_API_ANIMATION.
        apply(update, OnCameraMoveStartedListener.REASON_API_ANIMATION);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and shape. */
    public void clear() {
        markers.clear();
        circles.clear();
        polygons.clear();
        polylines.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    /** Hands back, on the main looper, a plain picture of the map with a dot per marker. */
    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(drawSnapshot());
            }
        });
    }

    /** Recorded markers, in the order added. */
    public List<Marker> getMarkers() {
        // This getter, the three after it, getPadding and performUserGesture are not in the real
        // GoogleMap API.
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /** Recorded circles, in the order added. */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<Circle>(circles));
    }

    /** Recorded polygons, in the order added. */
    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(new ArrayList<Polygon>(polygons));
    }

    /** Recorded lines, in the order added. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }

    /** Padding as left, top, right, bottom. */
    public int[] getPadding() {
        return padding.clone();
    }

    /** Stands for the person dragging the map: moves the camera to the target, keeping the zoom. */
    public void performUserGesture(LatLng newTarget) {
        apply(CameraUpdateFactory.newLatLng(newTarget), OnCameraMoveStartedListener.REASON_GESTURE);
    }

    private void apply(CameraUpdate update, int reason) {
        if (update.bounds != null) {
            float zoom = fitZoom(update.bounds, update.padding);
            camera = new CameraPosition(update.bounds.getCenter(), zoom);
        } else {
            float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
            camera = new CameraPosition(update.target, zoom);
        }
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    /** Largest Web-Mercator zoom that fits the bounds in the padded view, capped at 21. */
    private float fitZoom(LatLngBounds bounds, int boundsPadding) {
        // The real map throws IllegalStateException for a bounds move made before its view has a
        // size; this stub fits to 320x320 px instead.
        int[] size = viewSize();
        double width = Math.max(1, size[0] - padding[0] - padding[2] - 2 * boundsPadding);
        double height = Math.max(1, size[1] - padding[1] - padding[3] - 2 * boundsPadding);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double ySpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double zoomLng = log2(width * 360.0 / (256.0 * lngSpan));
        double zoomLat = log2(height * 2.0 * Math.PI / (256.0 * ySpan));
        return (float) Math.min(MAX_ZOOM, Math.min(zoomLng, zoomLat));
    }

    /** The owner's view size, or 320x320 px while it has none. */
    private int[] viewSize() {
        View view = owner != null ? owner.getView() : null;
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return new int[] {DEFAULT_SIZE_PX, DEFAULT_SIZE_PX};
        }
        return new int[] {view.getWidth(), view.getHeight()};
    }

    private Bitmap drawSnapshot() {
        int[] size = viewSize();
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(MAP_COLOR);
        double world = 256.0 * Math.pow(2.0, camera.zoom);
        double centreX = padding[0] + (size[0] - padding[0] - padding[2]) / 2.0;
        double centreY = padding[1] + (size[1] - padding[1] - padding[3]) / 2.0;
        for (Marker marker : markers) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            double dx = (p.longitude - camera.target.longitude) / 360.0 * world;
            if (Math.abs(dx) > world / 2) {
                dx -= Math.signum(dx) * world;
            }
            double dy = (mercatorY(camera.target.latitude) - mercatorY(p.latitude))
                    / (2.0 * Math.PI) * world;
            drawDot(bitmap, (int) Math.round(centreX + dx), (int) Math.round(centreY + dy));
        }
        return bitmap;
    }

    private static void drawDot(Bitmap bitmap, int cx, int cy) {
        for (int y = cy - 4; y <= cy + 4; y++) {
            for (int x = cx - 4; x <= cx + 4; x++) {
                boolean inside = (x - cx) * (x - cx) + (y - cy) * (y - cy) <= 16;
                if (inside && x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                    bitmap.setPixel(x, y, MARKER_COLOR);
                }
            }
        }
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-MAX_MERCATOR_LAT, Math.min(MAX_MERCATOR_LAT, latitude));
        double lat = Math.toRadians(clamped);
        return Math.log(Math.tan(Math.PI / 4.0 + lat / 2.0));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }

    /** Told when the camera starts to move, and why. */
    public interface OnCameraMoveStartedListener {

        /** The person moved the map with a gesture. */
        int REASON_GESTURE = 1;
        /** The app's animateCamera call, or a default map action. */
        int REASON_API_ANIMATION = 2;
        /** The app's moveCamera call. */
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    /** Receives a snapshot of the map. */
    public interface SnapshotReadyCallback {

        void onSnapshotReady(Bitmap snapshot);
    }
}
