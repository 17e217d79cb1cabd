// Part of the booking server stand-in (see BookingServer): the answers of the TaxiProApi.svc
// endpoints, computed from each request and stubs/data/booking-server.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import standin.BookingServer.Reply;
import standin.BookingServer.Request;

/**
 * One method per endpoint. The state is the data file as loaded plus what requests changed since:
 * booking statuses, ratings, loyalty balances and the place ids handed out. Every method is
 * synchronized, so answers see each other's changes in order.
 */
final class Answers {

    /** Mean earth radius used by the maps utilities the app checks routes with. */
    private static final double EARTH_RADIUS_M = 6371009;
    private static final double ROUTE_SAMPLE_M = 100;
    private static final double DRIVING_SPEED_M_PER_S = 10;
    private static final double TRAFFIC_FACTOR = 1.25;
    private static final int DEFAULT_SEARCH_RADIUS_M = 8000;
    private static final int MAX_IMAGE_SIDE = 4096;
    private static final int DRIVER_IMAGE_SIDE = 64;
    private static final String[] ROAD_KINDS = {"Street", "Road", "Avenue"};
    private static final Set<String> ACTIVE_STATUSES = new HashSet<>(Arrays.asList(
            "Confirmed", "BookedActive", "BookedNotActive", "Dispatched", "VehicleArrived"));
    private static final String LOYALTY_CURRENCY = "GBP";
    private static final String PAYMENT_HOST = "https://api.service.example";

    private final JsonObject data;
    private final Map<Integer, JsonObject> bookings = new HashMap<>();
    private final Map<String, Place> places = new HashMap<>();
    private final Map<String, Double> balances = new HashMap<>();
    private final Map<Integer, Integer> ratings = new HashMap<>();
    private int threeDSecureCount;

    private Answers(JsonObject data) {
        this.data = data;
        for (JsonElement booking : data.getAsJsonArray("bookings")) {
            bookings.put(booking.getAsJsonObject().get("BookingId").getAsInt(), booking.getAsJsonObject());
        }
    }

    static Answers load(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            return new Answers(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    synchronized Integer ratingFor(int bookingId) {
        return ratings.get(bookingId);
    }

    // ------------------------------------------------------------------ places, routes, addresses

    /** Three roads named after the search term, at different distances and bearings inside the radius. */
    synchronized Reply autocomplete(Request request) {
        String term = request.query.containsKey("input") ? request.query.get("input").trim() : "";
        JsonArray predictions = new JsonArray();
        if (term.isEmpty()) {
            return Reply.json(obj("status", "ZERO_RESULTS", "predictions", predictions));
        }
        double[] centre = point(request.query.get("location"));
        Double radius = request.query.containsKey("radius") ? number(request.query.get("radius")) : DEFAULT_SEARCH_RADIUS_M;
        if (centre == null || radius == null || radius <= 0) {
            // Malformed parameters get HTTP 400 with a plain message here, as they do in route and
            // geocode. Google's web services, whose query names and answer format these endpoints
            // follow, instead answer HTTP 200 with the status INVALID_REQUEST in the JSON body.
            return Reply.error(400, "location must be LAT,LNG and radius a positive number of metres");
        }
        int firstBearing = Math.floorMod(term.toLowerCase(Locale.ROOT).hashCode(), 120);
        for (int i = 0; i < ROAD_KINDS.length; i++) {
            double[] at = offset(centre, radius * (0.15 + 0.25 * i), firstBearing + 120 * i);
            Place place = remember(new Place(term + " " + ROAD_KINDS[i], nearestTown(at), at));
            predictions.add(obj("description", place.formatted(), "place_id", place.id(),
                    "structured_formatting", obj("main_text", place.main, "secondary_text", place.secondary),
                    "types", array(new JsonPrimitive("route"))));
        }
        return Reply.json(obj("status", "OK", "predictions", predictions));
    }

    /** The place behind an id handed out by Autocomplete or Geocode. */
    synchronized Reply addressDetail(Request request) {
        // Only ids that this stub handed out from Autocomplete or Geocode since the data file was
        // loaded are found. Any other place id, including a real Google one, gives NOT_FOUND,
        // whereas Google's Place Details resolves any valid id.
        Place place = places.get(request.query.get("placeid"));
        if (place == null) {
            return Reply.json(obj("status", "NOT_FOUND"));
        }
        return Reply.json(obj("status", "OK", "result", obj("formatted_address", place.formatted(),
                "name", place.main, "place_id", place.id(), "geometry", obj("location", latLng(place.at)))));
    }

    /** An L-shaped route: along the origin's meridian to the destination's latitude, then along it. */
    synchronized Reply route(Request request) {
        double[] origin = point(request.query.get("origin"));
        double[] destination = point(request.query.get("destination"));
        if (origin == null || destination == null) {
            return Reply.error(400, "origin and destination must be LAT,LNG");
        }
        if (Arrays.equals(e5(origin), e5(destination))) {
            return Reply.json(obj("status", "ZERO_RESULTS", "routes", new JsonArray()));
        }
        double[] corner = {destination[0], origin[1]};
        List<double[]> path = new ArrayList<>();
        path.add(origin);
        sampleTo(path, corner);
        sampleTo(path, destination);

        double metres = 0;
        for (int i = 1; i < path.size(); i++) {
            metres += distance(path.get(i - 1), path.get(i));
        }
        // The corner lies on the box spanned by origin and destination, so that box bounds the route.
        double[] southWest = {Math.min(origin[0], destination[0]), Math.min(origin[1], destination[1])};
        double[] northEast = {Math.max(origin[0], destination[0]), Math.max(origin[1], destination[1])};
        // Every leg is timed at a flat 10 m/s over the whole path, so 2,500 m gives 250 s, shown
        // as "4 mins" (250 / 60 rounds to 4). A real route service times each road by its own
        // speeds.
        long seconds = Math.round(metres / DRIVING_SPEED_M_PER_S);
        JsonObject leg = obj(
                "distance", obj("text", distanceText(metres), "value", Math.round(metres)),
                "duration", duration(seconds),
                "start_location", latLng(origin), "end_location", latLng(destination),
                "start_address", addressAt(origin).formatted(), "end_address", addressAt(destination).formatted());
        // Here duration_in_traffic is added whenever travel_mode or departure_time is present, as
        // 1.25 times the plain duration. Google's Directions service returns it only for driving
        // requests that give a departure_time, and computes it from traffic data.
        if (request.query.containsKey("travel_mode") || request.query.containsKey("departure_time")) {
            leg.add("duration_in_traffic", duration(Math.round(seconds * TRAFFIC_FACTOR)));
        }
        JsonObject route = obj("bounds", obj("northeast", latLng(northEast), "southwest", latLng(southWest)),
                "legs", array(leg), "overview_polyline", obj("points", encodePolyline(path)),
                "summary", streetAt(corner));
        return Reply.json(obj("status", "OK", "routes", array(route)));
    }

    /** A street address derived from the point's digits, in the nearest town of the data file. */
    synchronized Reply geocode(Request request) {
        double[] at = point(request.query.get("latlng"));
        if (at == null) {
            return Reply.error(400, "latlng must be LAT,LNG");
        }
        Place place = remember(addressAt(at));
        // There is always exactly one result, typed street_address, with location_type ROOFTOP and
        // the asked point as its location. Google's reverse geocoder usually returns several
        // results and sets location_type from how precise each match is.
        return Reply.json(obj("status", "OK", "results", array(obj("formatted_address", place.formatted(),
                "place_id", place.id(), "types", array(new JsonPrimitive("street_address")),
                "geometry", obj("location", latLng(at), "location_type", "ROOFTOP")))));
    }

    private Place remember(Place place) {
        places.put(place.id(), place);
        return place;
    }

    private Place addressAt(double[] at) {
        long digits = Math.abs(Math.round(at[0] * 1e5) + Math.round(at[1] * 1e5));
        return new Place((1 + digits % 999) + " " + streetAt(at), nearestTown(at), at);
    }

    /** The data file's street for the ~100 m cell the point lies in. */
    private String streetAt(double[] at) {
        JsonArray streets = data.getAsJsonArray("streets");
        long cell = (long) Math.floor(at[0] * 1000) * 31 + (long) Math.floor(at[1] * 1000);
        return streets.get((int) Math.floorMod(cell, (long) streets.size())).getAsString();
    }

    private String nearestTown(double[] at) {
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : data.getAsJsonArray("towns")) {
            JsonObject town = element.getAsJsonObject();
            double metres = distance(at, centre(town.getAsJsonObject("Centre")));
            if (metres < best) {
                best = metres;
                nearest = town.get("Name").getAsString();
            }
        }
        return nearest;
    }

    // ------------------------------------------------------------------ images

    /** A width x height (else size x size) PNG filled with the colour in hex (RRGGBB or AARRGGBB). */
    Reply preferenceImage(Request request) throws IOException {
        String colour = request.param(7);
        try {
            int size = Integer.parseInt(request.param(3));
            int width = Integer.parseInt(request.param(4));
            int height = Integer.parseInt(request.param(5));
            if (width <= 0 || height <= 0) {
                width = size;
                height = size;
            }
            if (width <= 0 || height <= 0 || width > MAX_IMAGE_SIDE || height > MAX_IMAGE_SIDE
                    || colour == null || !colour.matches("[0-9a-fA-F]{1,8}")) {
                return Reply.error(400, "Bad image size or colour");
            }
            // Integer.toHexString drops leading zeros: up to six digits carry no alpha, so opaque.
            int argb = (int) Long.parseLong(colour, 16) | (colour.length() <= 6 ? 0xff000000 : 0);
            return Reply.png(filledPng(width, height, argb));
        } catch (NumberFormatException e) {
            return Reply.error(400, "Bad image size: " + e.getMessage());
        }
    }

    /** The driver's picture: a colour derived from the driver's name. */
    synchronized Reply driverImage(Request request) throws IOException {
        JsonObject booking = bookings.get(integer(request.param(2)));
        String driver = booking == null ? null : string(booking.getAsJsonObject("VehicleDetails"), "DriverName");
        if (driver == null || driver.trim().isEmpty()) {
            return Reply.error(404, "No driver for booking " + request.param(2));
        }
        return Reply.png(filledPng(DRIVER_IMAGE_SIDE, DRIVER_IMAGE_SIDE, 0xff000000 | driver.hashCode()));
    }

    private static byte[] filledPng(int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int[] row = new int[width];
        Arrays.fill(row, argb);
        for (int y = 0; y < height; y++) {
            image.setRGB(0, y, width, 1, row, 0, width);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // ------------------------------------------------------------------ account and payment

    synchronized Reply registerDevice(Request request) {
        return deviceAnswer("RegisterDeviceForNotifications", request);
    }

    synchronized Reply unregisterDevice(Request request) {
        return deviceAnswer("UnRegisterDeviceForNotifications", request);
    }

    private static Reply deviceAnswer(String endpoint, Request request) {
        List<String> missing = new ArrayList<>();
        for (String key : new String[] {"deviceToken", "token"}) {
            String value = string(request.body, key);
            if (value == null || value.trim().isEmpty()) {
                missing.add(key);
            }
        }
        JsonObject info = missing.isEmpty() ? obj("Status", "SUCCESS", "Message", "")
                : obj("Status", "FAILURE", "Message", "Missing " + String.join(" and ", missing));
        return Reply.json(obj(endpoint + "Result", obj("Info", info)));
    }

    /** Declined unless a test allowed top-ups; then a new balance, or a 3-D Secure step when required. */
    synchronized Reply topUp(Request request) {
        String endpoint = "TopUpLoyaltyWithCreditCardTransaction";
        Double amount = number(request.body.get("amount"));
        if (amount == null || amount <= 0) {
            return failure(endpoint, "Invalid amount");
        }
        if (!BookingServer.topUpsAllowed) {
            return failure(endpoint, "Payment declined");
        }
        String email = payerEmail(request.body);
        if (BookingServer.threeDSecureRequired) {
            int n = ++threeDSecureCount;
            return success(endpoint, obj("Email", email, "SagePayThreeDAuthResult", obj(
                    "AcsUrl", PAYMENT_HOST + "/acs/" + n,
                    "PaReq", String.format(Locale.ROOT, "PaReq-%d-%.2f-%s", n, amount, email),
                    "ThreeDSecurePostPge", PAYMENT_HOST + "/3ds/" + n)));
        }
        String key = email.toLowerCase(Locale.ROOT);
        double balance = Math.round((startingBalance(key) + amount) * 100) / 100.0;
        balances.put(key, balance);
        return success(endpoint, obj("Balance", obj("Currency", LOYALTY_CURRENCY, "Value", balance), "Email", email));
    }

    /** The friend's e-mail when one is given, else the e-mail of the user the token belongs to. */
    private String payerEmail(JsonObject body) {
        String friend = string(body, "friendsEmail");
        if (friend != null && !friend.trim().isEmpty()) {
            return friend.trim();
        }
        JsonObject user = user("Token", string(body, "token"));
        return user == null ? "unknown" : user.get("Email").getAsString();
    }

    private double startingBalance(String emailKey) {
        if (balances.containsKey(emailKey)) {
            return balances.get(emailKey);
        }
        JsonObject user = user("Email", emailKey);
        return user == null ? 0 : user.get("Balance").getAsDouble();
    }

    /** The data file's user whose field equals the value (e-mails compared ignoring case), or null. */
    private JsonObject user(String field, String value) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            String own = string(user, field);
            if (value != null && ("Email".equals(field) ? value.equalsIgnoreCase(own) : value.equals(own))) {
                return user;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ bookings

    synchronized Reply coverage(Request request) {
        return success("GetCabXOperatorCoverage", data.getAsJsonArray("coverage").deepCopy());
    }

    synchronized Reply cancelBooking(Request request) {
        String endpoint = "CancelBooking";
        Integer id = integer(request.body.get("bookingId"));
        JsonObject booking = bookings.get(id);
        if (booking == null) {
            return failure(endpoint, "Unknown booking " + request.body.get("bookingId"));
        }
        String status = booking.get("Status").getAsString();
        if (!ACTIVE_STATUSES.contains(status)) {
            return failure(endpoint, "Booking " + id + " is " + status + " and can no longer be cancelled");
        }
        booking.addProperty("Status", "Cancelled");
        booking.addProperty("StatusLabel", "Cancelled");
        return success(endpoint, obj("BookingId", id, "Status", "Cancelled"));
    }

    synchronized Reply carDetails(Request request) {
        String endpoint = "GetCarDetails";
        JsonObject booking = bookings.get(integer(request.body.get("bookingId")));
        JsonObject vehicle = booking == null ? null : booking.getAsJsonObject("VehicleDetails");
        if (vehicle == null) {
            return failure(endpoint, "No vehicle for booking " + request.body.get("bookingId"));
        }
        return success(endpoint, obj("DriverName", string(vehicle, "DriverName"),
                "DriverTelephoneNumber", string(vehicle, "DriverTelephoneNumber"),
                "CarRegistration", string(vehicle, "Registration"),
                "CarMake", string(vehicle, "Make"), "CarModel", string(vehicle, "Model")));
    }

    synchronized Reply rateJourney(Request request) {
        String endpoint = "RateJourney";
        Integer id = integer(request.body.get("bookingId"));
        Integer rating = integer(request.body.get("rating"));
        if (!bookings.containsKey(id)) {
            return failure(endpoint, "Unknown booking " + request.body.get("bookingId"));
        }
        if (rating == null || rating < 1 || rating > 5) {
            return failure(endpoint, "The rating must be a whole number from 1 to 5");
        }
        ratings.put(id, rating);
        return success(endpoint, obj("BookingId", id, "Rating", rating));
    }

    synchronized Reply getBooking(Request request) {
        JsonObject booking = bookings.get(integer(request.body.get("bookingId")));
        if (booking == null) {
            return failure("GetBooking", "Unknown booking " + request.body.get("bookingId"));
        }
        return success("GetBooking", booking.deepCopy());
    }

    // ------------------------------------------------------------------ JSON helpers

    private static Reply success(String endpoint, JsonElement content) {
        return Reply.json(obj(endpoint + "Result", obj("Info", obj("Status", "SUCCESS"), "Content", content)));
    }

    private static Reply failure(String endpoint, String message) {
        return Reply.json(obj(endpoint + "Result", obj("Info", obj("Status", "FAILURE", "Message", message))));
    }

    /** Builds an object from key, value pairs; values are strings, numbers or JSON elements. */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                object.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else {
                object.addProperty(key, (String) value);
            }
        }
        return object;
    }

    private static JsonArray array(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    private static JsonObject latLng(double[] at) {
        return obj("lat", at[0], "lng", at[1]);
    }

    private static JsonObject duration(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        return obj("text", minutes + (minutes == 1 ? " min" : " mins"), "value", seconds);
    }

    private static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000);
    }

    /** A field's value when it is a JSON string, else null. */
    private static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                ? value.getAsString() : null;
    }

    /** A finite number given as a JSON number, a numeric JSON string or query text; else null. */
    private static Double number(Object value) {
        String text = value instanceof JsonPrimitive ? ((JsonPrimitive) value).getAsString()
                : value instanceof String ? (String) value : null;
        if (text == null) {
            return null;
        }
        try {
            double number = Double.parseDouble(text.trim());
            return Double.isInfinite(number) || Double.isNaN(number) ? null : number;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A whole number (6000 and 6000.0 alike), else null. */
    private static Integer integer(Object value) {
        Double number = number(value);
        return number != null && number == Math.rint(number) && Math.abs(number) <= Integer.MAX_VALUE
                ? number.intValue() : null;
    }

    // ------------------------------------------------------------------ geometry

    /** "LAT,LNG" as {lat, lng}, or null when missing, malformed or out of range. */
    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        Double lat = parts.length == 2 ? number(parts[0]) : null;
        Double lng = parts.length == 2 ? number(parts[1]) : null;
        if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return null;
        }
        return new double[] {lat, lng};
    }

    private static double[] centre(JsonObject centre) {
        return new double[] {centre.get("latitude").getAsDouble(), centre.get("longitude").getAsDouble()};
    }

    /** The point rounded to the encoded polyline's precision. */
    private static long[] e5(double[] at) {
        return new long[] {Math.round(at[0] * 1e5), Math.round(at[1] * 1e5)};
    }

    /** Haversine distance in metres. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The point that lies the given metres away from the start along the bearing (degrees from north). */
    private static double[] offset(double[] start, double metres, double bearingDegrees) {
        double angle = metres / EARTH_RADIUS_M;
        double bearing = Math.toRadians(bearingDegrees);
        double lat1 = Math.toRadians(start[0]);
        double lng1 = Math.toRadians(start[1]);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angle) + Math.cos(lat1) * Math.sin(angle) * Math.cos(bearing));
        double lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(angle) * Math.cos(lat1),
                Math.cos(angle) - Math.sin(lat1) * Math.sin(lat2));
        return new double[] {Math.toDegrees(lat2), Math.toDegrees(lng2)};
    }

    /** Appends points from the path's last point to the target, no more than ROUTE_SAMPLE_M apart. */
    private static void sampleTo(List<double[]> path, double[] target) {
        double[] from = path.get(path.size() - 1);
        int steps = (int) Math.ceil(distance(from, target) / ROUTE_SAMPLE_M);
        for (int i = 1; i <= steps; i++) {
            double f = (double) i / steps;
            path.add(new double[] {from[0] + (target[0] - from[0]) * f, from[1] + (target[1] - from[1]) * f});
        }
    }

    /** Google's encoded polyline: 1e5 deltas, zig-zag signed, in 5-bit chunks offset by 63. */
    private static String encodePolyline(List<double[]> path) {
        StringBuilder encoded = new StringBuilder();
        long[] previous = {0, 0};
        for (double[] point : path) {
            long[] current = e5(point);
            for (int axis = 0; axis < 2; axis++) {
                long delta = current[axis] - previous[axis];
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                encoded.append((char) (value + 63));
            }
            previous = current;
        }
        return encoded.toString();
    }

    /** A named point: the main line, the secondary line (its town) and where it is. */
    private static final class Place {
        final String main;
        final String secondary;
        final double[] at;

        Place(String main, String secondary, double[] at) {
            this.main = main;
            this.secondary = secondary;
            this.at = at;
        }

        String formatted() {
            return main + ", " + secondary;
        }

        /** Stable for the same name and point, and safe to put unencoded into a query string. */
        String id() {
            return String.format("place-%08x", (main + "@" + Arrays.toString(e5(at))).hashCode());
        }
    }
}
