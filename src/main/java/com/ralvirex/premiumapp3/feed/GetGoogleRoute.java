/*
 * Fetches a driving route between two points from a routing web service, parses the JSON reply
 * into the nested model classes, and answers later requests from an in-memory cache where it can.
 * performDownload reads the origin, the destination and the traffic and ETA flags from a Bundle.
 * It then runs a download task whose background step first asks checkCache for a stored route that
 * already covers the trip, and fetches the URL from MetaData.getGoogleRouteURL only on a miss. A
 * cache hit is cut down by cropRoute to the requested stretch, and its duration is scaled by
 * length. A successful download is stamped with the request values and added to the shared cache,
 * and results reach the caller through CompleteInterface as complete, timeout, error or cancelled.
 */
package com.ralvirex.premiumapp3.feed;

import android.annotation.SuppressLint;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.CustomLatLng;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetGoogleRoute extends BaseClass {

    /**
     * Gson model of a route's bounding box; getBounds turns the two corners into a LatLngBounds,
     * passing the south-west corner first as that constructor expects.
     */
    public class Bounds {
        @SerializedName("northeast")
        GoogleLatLng northeast;
        @SerializedName("southwest")
        GoogleLatLng southwest;

        public LatLng getNorthEastLatLng() {
            return new LatLng(northeast.lat, northeast.lng);
        }
        public LatLng getSouthWestLatLng() {
            return new LatLng(southwest.lat, southwest.lng);
        }
    }

    public class GoogleLatLng {
        @SerializedName("lat")
        double lat;
        @SerializedName("lng")
        double lng;
    }

    /**
     * One leg of a route; getDurationInSeconds reads only the first leg, preferring
     * duration_in_traffic over duration.
     */
    public class Legs {
        @SerializedName("distance")
        Value distance;
        @SerializedName("duration")
        Value duration;
        @SerializedName("duration_in_traffic")
        Value duration_in_traffic;
        @SerializedName("end_address")
        String end_address;
        @SerializedName("end_location")
        GoogleLatLng end_location;
        @SerializedName("start_address")
        String start_address;
        @SerializedName("start_location")
        GoogleLatLng start_location;
        @SerializedName("steps")
        List<Steps> steps;
    }

    /**
     * Holds an encoded polyline string, which getRoute decodes with PolyUtil.decode.
     */
    public class Polyline {
        @SerializedName("points")
        String points;
    }

    /**
     * One candidate route from the reply; this class reads only the first element of payload, for
     * its polyline, its bounds and its first leg.
     */
    public class Routes {
        @SerializedName("bounds")
        Bounds bounds;
        @SerializedName("legs")
        List<Legs> legs;
        @SerializedName("overview_polyline")
        Polyline overview_polyline;
        @SerializedName("summary")
        String summary;

        /**
         * Requires overview_polyline to be present in the reply, since the field is dereferenced
         * directly.
         */
        public String getOverviewPolyline() {
            return overview_polyline.points;
        }

        public Bounds getBounds() { return bounds; }
    }

    public class Steps {
        @SerializedName("distance")
        Value distance;
        @SerializedName("duration")
        Value duration;
        @SerializedName("end_location")
        GoogleLatLng end_location;
        @SerializedName("polyline")
        Polyline polyline;
        @SerializedName("start_location")
        GoogleLatLng start_location;
        @SerializedName("travel_mode")
        String travel_mode;
    }

    public enum TravelMode {
        @SerializedName("DRIVING")
        DRIVING
    }

    /**
     * Text and number pair; the number is what getDurationInSeconds returns for a leg's duration.
     */
    public class Value {
        String text;
        long value;
    }

    /**
     * Per-waypoint geocoding details parsed into the waypoints field.
     */
    public class Waypoint {
        @SerializedName("geocoder_status")
        String geocoder_status;
        @SerializedName("place_id")
        String place_id;
        @SerializedName("types")
        List<String> types;
    }

    /**
     * Holds the Bundle keys that performDownload reads, the acknowledgement and cancellation
     * messages, and the builder for route request URLs.
     */
    public static class MetaData extends BaseClass.MetaData {
        public static final String ORIGIN = "origin";
        public static final String DESTINATION = "destination";
        public static final String TRAFFIC = "traffic";
        public static final String ETA = "eta";
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_GOOGLE_ROUTE_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_GOOGLE_ROUTE_CANCELLED;

        /**
         * Builds the request URL: the fixed path, then the URL-encoded text of origin and
         * destination from CustomLatLng, then the driving and departure_time=now parameters when
         * traffic is wanted, and last the API key from settings. Example: traffic false and no key
         * gives only ?origin=...&destination=....
         */
        public static String getGoogleRouteURL(LatLng origin, LatLng destination, boolean addTrafficParams) {

            String baseUrl = new Uri.Builder().scheme("https").encodedAuthority("api.routing.example").appendPath("").appendPath("TaxiProApi.svc")
                    .appendPath("Route").appendPath("YOUR_APP_ID").appendPath("YOUR_CLIENT_ID").build().toString();

            StringBuilder sb = new StringBuilder(baseUrl);

            CustomLatLng latLngOrigin = new CustomLatLng(origin);
            CustomLatLng latLngDestination = new CustomLatLng(destination);

            sb.append("?origin=").append(URLEncoder.encode(latLngOrigin.toString()));
            sb.append("&destination=").append(URLEncoder.encode(latLngDestination.toString()));
            if (addTrafficParams) {
                sb.append("&travel_mode=driving");
                sb.append("&departure_time=now");
            }

            //logged without the API key
            String logUrl = sb.toString();

            // A null or empty key is left off entirely, so no bare key= parameter is sent.
            String key = Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey();
            if(key != null && key.length() > 0) {
                sb.append("&key=").append(key);
            }

            // The logged copy is URL-encoded as a whole, so it reads differently from the URL that
            // is returned.
            Debug.info("url = " + URLEncoder.encode(logUrl));
            return sb.toString();
        }
    }

    /**
     * Parsed routes array; it stays null on cropped instances, which carry their points in
     * overviewRoute instead.
     */
    @SerializedName("routes")
    public List<Routes> payload;
    /**
     * Reply status; isSuccess requires exactly "OK", and the cropping constructor sets that value
     * itself.
     */
    @SerializedName("status")
    public String status;
    @SerializedName("geocoded_waypoints")
    List<Waypoint> waypoints;

    /**
     * Request endpoints, set after a download or by the cropping constructor; checkCache matches
     * new requests against these values rather than against the reply.
     */
    public LatLng origin;
    public LatLng destination;

    /**
     * Decoded or cropped route points, filled lazily by getRoute; durationSeconds and bounds are
     * likewise derived once from payload and then kept.
     */
    private List<LatLng> overviewRoute;
    private Long durationSeconds;
    /**
     * traffic records whether the route was fetched with traffic parameters, and eta echoes the
     * request's ETA flag.
     */
    private boolean traffic;
    private boolean eta;
    private LatLngBounds bounds;

    /**
     * Serialises the whole background step of every route task, so cache reads, network fetches
     * and cache inserts never interleave, and only one route download runs at a time.
     */
    private static final Object lock = new Object();
    /**
     * Insertion-ordered set backed by a LinkedHashMap that drops its eldest entry once the size
     * exceeds 50, so at most 50 routes are kept and the oldest added is evicted first; all access
     * happens while holding lock.
     */
    private static final Set<GetGoogleRoute> routeCache = Collections.newSetFromMap(new LinkedHashMap<GetGoogleRoute,Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<GetGoogleRoute,Boolean> eldest) {
            return size() > 50;
        }
    });

    /**
     * Builds a successful result from cropped points; payload stays null, so isSuccess depends on
     * the route list passed here and on the status set below.
     */
    private GetGoogleRoute(LatLng origin, LatLng destination, List<LatLng> route, LatLngBounds bounds, Long durationSeconds, boolean traffic, boolean eta){
        this.origin = origin;
        this.destination = destination;
        this.overviewRoute = route;
        this.durationSeconds = durationSeconds;
        this.traffic = traffic;
        this.eta = eta;
        this.bounds = bounds;
        this.status = "OK";
    }

    /**
     * Empty instance handed to the timeout and error callbacks; its status stays null.
     */
    private GetGoogleRoute(){

    }

    /**
     * Supplies the cancellation message passed to the cancelled callback.
     */
    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    @SuppressLint("StaticFieldLeak")
    public static AsyncTask performDownload(final Bundle b, final CompleteInterface completeInterface) {
        final LatLng origin = b.getParcelable(MetaData.ORIGIN);
        final LatLng destination = b.getParcelable(MetaData.DESTINATION);
        final boolean traffic = b.getBoolean(MetaData.TRAFFIC);
        final boolean eta = b.getBoolean(MetaData.ETA);

        Tasks.DownloadJSON<GetGoogleRoute> downloadJSON = new Tasks.DownloadJSON<GetGoogleRoute>() {
            @Override
            protected GetGoogleRoute doInBackground(ResultType... resultTypes) {
                synchronized (lock) {
                    // A hit skips the network entirely; checkCache also returns null when cropping
                    // throws, which falls through to a real download.
                    GetGoogleRoute result = checkCache(origin, destination, traffic, eta);
                    if (result != null) {
                        // Reports HTTP 200 for a cache hit, so onPostExecute sees the same code as
                        // for a fresh successful fetch.
                        mHttpErrorCode = 200;
                    } else {
                        result = super.doInBackground(resultTypes);
                        if (result != null && result.isSuccess()) {
                            // The requested values are stored on the result, so later checkCache
                            // calls compare against what was asked for rather than against the
                            // coordinates in the reply.
                            result.setOrigin(origin);
                            result.setDestination(destination);
                            result.setTraffic(traffic);
                            result.setETA(eta);
                            // Only successful replies enter the cache, and each add can evict the
                            // oldest entry.
                            routeCache.add(result);
                        }
                    }
                    return result;
                }
            }

            @Override
            protected void onPostExecute(GetGoogleRoute result, int httpErrorCode) {
                Debug.info("http response = " + httpErrorCode);
                // Anything but a successful result becomes a timeout when the download reports
                // Tasks.HTTP_TIMEOUT and an error otherwise, each carrying a new empty instance
                // rather than the failed result.
                if (result != null && result.isSuccess()) {
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null or bad payload returned!!!");
                    if (httpErrorCode == Tasks.HTTP_TIMEOUT) {
                        completeInterface.timeout(new GetGoogleRoute());
                    } else {
                        completeInterface.error(new GetGoogleRoute());
                    }
                }
            }

            @Override
            protected void onCancelled(GetGoogleRoute result) {
                Debug.info();
                super.onCancelled(result);

                // Cancellation passes the fixed cancellation message, not a result object.
                completeInterface.cancelled(getCancelled());
            }
        };
        // The URL is built on the calling thread before the task starts; only the traffic flag
        // shapes it, and eta does not.
        downloadJSON.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.getGoogleRouteURL(origin, destination, traffic),
                GetGoogleRoute.class, b));

        return downloadJSON;
    }

    /**
     * Walks the cache in insertion order and returns the first usable entry, cropped to the
     * request. An entry qualifies when its origin lies within 30 m of the requested origin and the
     * requested destination lies within 30 m of its path, or else when its destination lies within
     * 30 m of the requested destination and the requested origin lies on its path. Example: a
     * cached trip from A to C passes B; a request from A to B passes the first test and is cropped
     * from the destination end.
     */
    private static GetGoogleRoute checkCache(LatLng params_origin, LatLng params_destination, boolean params_traffic, boolean params_eta) {

        for (GetGoogleRoute result : routeCache){
            // A traffic request accepts only entries fetched with traffic, while a request without
            // traffic accepts any entry; traffic true against a cached false fails both sides of
            // the test.
            if (result.hasTraffic() == params_traffic || !params_traffic) {
                //allow the difference of 30 meters and check if it's in the route in the cache...
                float[] originDistance = new float[1];
                float[] destinationDistance = new float[1];
                LatLng cacheDestination = result.getDestination();
                LatLng cacheOrigin = result.getOrigin();
                List<LatLng> cacheRoute = result.getRoute();

                Location.distanceBetween(params_origin.latitude, params_origin.longitude, cacheOrigin.latitude, cacheOrigin.longitude, originDistance);
                Location.distanceBetween(params_destination.latitude, params_destination.longitude, cacheDestination.latitude, cacheDestination.longitude, destinationDistance);
                boolean near_cache_origin = originDistance[0] < 30;
                boolean near_cache_destination = destinationDistance[0] < 30;

                if (near_cache_origin) {
                    // Checks geodesic segments with a 30 m tolerance.
                    boolean on_route_to = PolyUtil.isLocationOnPath(params_destination, cacheRoute, true, 30.0);
                    if(on_route_to) {
                        return cropRoute(params_origin, params_destination, result, true, params_eta);
                    }
                }
                //only do crop destination if crop from origin fails
                if (near_cache_destination) {
                    boolean on_route_from = PolyUtil.isLocationOnPath(params_origin, cacheRoute, true, 30.0);
                    if(on_route_from) {
                        return cropRoute(params_origin, params_destination, result, false, params_eta);
                    }
                }
            }
        }
        return null;
    }

    private boolean hasTraffic() {
        return traffic;
    }

    public boolean isETA() {
        return eta;
    }

    /**
     * Copies the cached points and trims the part outside the request. With toDestination the list
     * is reversed, so the trim starts from the cached destination end and removes what lies beyond
     * the requested destination; otherwise it removes what lies before the requested origin.
     * Returns a new instance with a scaled duration and fresh bounds, the cached route itself when
     * its list is empty, or null if anything throws.
     */
    private static GetGoogleRoute cropRoute(LatLng origin, LatLng destination, GetGoogleRoute route, boolean toDestination, boolean isEstimate){
        try {
            //building new route from the input route between two waypoints
            int pointIndex = -1;
            float minDistance = -1;
            List<LatLng> newRoute = new ArrayList<>(route.getRoute());
            LatLng point = null;
            //if going to destination, calculate from destination
            if (toDestination) {
                Collections.reverse(newRoute);
                point = destination;
            } else
                point = origin;
            //go through the list of points and search first one which is closest to input point
            //then after that closest distance increases again
            //break as further points won't be significant
            LatLng minWayPoint = null;
            // Scans from the head of the possibly reversed list for the nearest point, and stops
            // early once a point under 30 m has been found and the current point is over 1000 m
            // away. Example: distances of 800, 400, 20, 600 and 1200 m pick the third point and
            // stop at the fifth.
            for (LatLng p : newRoute) {
                //getting distance in meters
                float[] dist = new float[3];
                Location.distanceBetween(p.latitude, p.longitude, point.latitude, point.longitude, dist);
                // Testing minWayPoint == null makes the first point the starting minimum, so the
                // initial -1 never wins.
                if(dist[0] < minDistance || minWayPoint == null) { minDistance = dist[0]; minWayPoint = p; }
                //consider points under 30m as pretty much there and points above 1000 continue beyond the point
                if(minDistance < 30 && dist[0] > 1000)
                    break;
            }
            //if not found, return the route unchanged; if it's too close to the end, clear it
            if(minWayPoint != null) {
                pointIndex = newRoute.indexOf(minWayPoint);
                // A match in the last two positions leaves too little to trim to, so the list is
                // emptied; with 10 points, indices 8 and 9 clear it, while index 0 keeps every
                // point.
                if (pointIndex >= newRoute.size() - 2) {
                    newRoute.clear();
                } else if (pointIndex > 0) {
                    LatLng pointM = newRoute.get(pointIndex - 1);
                    LatLng pointP = newRoute.get(pointIndex + 1);
                    float[] distSelectedM = new float[3];
                    float[] distSelectedP = new float[3];
                    float[] distInputM = new float[3];
                    float[] distInputP = new float[3];
                    Location.distanceBetween(point.latitude, point.longitude, pointM.latitude, pointM.longitude, distInputM);
                    Location.distanceBetween(point.latitude, point.longitude, pointP.latitude, pointP.longitude, distInputP);
                    Location.distanceBetween(minWayPoint.latitude, minWayPoint.longitude, pointM.latitude, pointM.longitude, distSelectedM);
                    Location.distanceBetween(minWayPoint.latitude, minWayPoint.longitude, pointP.latitude, pointP.longitude, distSelectedP);
                    //drop the points before the closest one, keeping the -1 neighbour
                    //unless the input point lies on the +1 side of the closest point
                    if (distInputM[0] < distSelectedM[0]) {
                        newRoute.subList(0, pointIndex - 1).clear();
                    } else if (distInputP[0] < distSelectedP[0]) {
                        newRoute.subList(0, pointIndex).clear();
                    } else {
                        newRoute.subList(0, pointIndex - 1).clear();
                    }
                }
                double croppedLength = pathDistance(newRoute);
                double fullLength = pathDistance(route.getRoute());

                // Scales the cached duration by the ratio of cropped to full path length; for
                // example, 900 s over 10,000 m cropped to 4,000 m gives 360 s, and an emptied list
                // gives 0.
                long newDuration = (long) (route.getDurationInSeconds() * (croppedLength / fullLength));

                // The bounds cover the kept points plus both requested endpoints, so the builder
                // has points to work with even when the list was cleared.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : newRoute) {
                    builder.include(latLng);
                }
                builder.include(origin);
                builder.include(destination);

                // Reversed back, so the returned points run in the original order, from origin
                // towards destination.
                if (toDestination)
                    Collections.reverse(newRoute);
                return new GetGoogleRoute(origin, destination, newRoute, builder.build(), newDuration, route.hasTraffic(), isEstimate);
            } else {
                // Reached only when the cached list was empty, since a scan over any non-empty
                // list sets minWayPoint on its first point.
                return route;
            }
        }
        catch(Exception e){
            // Any exception yields null, which checkCache returns and the caller treats as a miss,
            // downloading instead.
            return null;
        }
    }

    /**
     * Sums Location.distanceBetween in metres over consecutive pairs of points; a list with fewer
     * than two points gives 0.
     */
    private static double pathDistance(List<LatLng> route) {
        double result = 0;
        for(int i=0;i+1 < route.size();i++){
            LatLng start = route.get(i);
            LatLng end = route.get(i+1);
            float[] distance = new float[1];
            Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, distance);
            result+=distance[0];
        }
        return result;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    /**
     * Events for the caller's success, error and timeout paths; only the success event carries
     * this result.
     */
    public Object getEventTypeSuccess() {
        return new EVENT_GET_GOOGLE_ROUTE_RESPONSE(this);
    }

    public Object getEventTypeError() {
        return new EVENT_GET_GOOGLE_ROUTE_ERROR();
    }

    public Object getEventTypeTimeout() {
        return new EVENT_GET_GOOGLE_ROUTE_TIMEOUT();
    }

    /**
     * Lazily decodes the first route's overview polyline and keeps the list; cropped instances
     * already hold their points, and downloaded ones need a non-empty payload.
     */
    public List<LatLng> getRoute(){
        if(overviewRoute == null) {
            overviewRoute = PolyUtil.decode(payload.get(0).getOverviewPolyline());
        }
        return overviewRoute;
    }

    public LatLng getDestination() {
        return destination;
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    /**
     * Computed once and then kept: -1 when there is no payload, 0 when the first route or its
     * first leg is missing, and otherwise the first leg's traffic duration value if present, else
     * its plain duration value.
     */
    public long getDurationInSeconds(){
        if(durationSeconds == null) {
            Legs leg = null;
            if (payload != null && payload.size() > 0) {
                final Routes route = payload.get(0);
                if (route != null && route.legs != null)
                    leg = route.legs.get(0);
                if (leg == null)
                    durationSeconds = 0L;
                else
                    durationSeconds = (leg.duration_in_traffic == null ? leg.duration.value : leg.duration_in_traffic.value);
            } else {
                durationSeconds = -1L;
            }
        }
        return durationSeconds;
    }

    /**
     * Lazily converts the first route's bounds; the result stays null when the reply has none,
     * while cropped instances receive their bounds from the constructor.
     */
    public LatLngBounds getBounds() {
        if(bounds == null) {
            if (payload != null && payload.size() > 0) {
                final Routes route = payload.get(0);
                Bounds bounds = null;
                if (route != null && route.bounds != null)
                    bounds = route.bounds;
                if (bounds != null) {
                    this.bounds = new LatLngBounds(bounds.getSouthWestLatLng(), bounds.getNorthEastLatLng());
                }
            }
        }
        return bounds;
    }

    /**
     * Succeeds when a downloaded payload or a cropped point list is present and the status is
     * exactly "OK".
     */
    public boolean isSuccess(){
        return (payload != null || overviewRoute != null) && status.contentEquals("OK");
    }

    public void setOrigin(LatLng origin) {
        this.origin = origin;
    }

    public void setTraffic(boolean traffic) {
        this.traffic = traffic;
    }

    public void setETA(boolean eta) {
        this.eta = eta;
    }

    public LatLng getOrigin() {
        return origin;
    }
}
