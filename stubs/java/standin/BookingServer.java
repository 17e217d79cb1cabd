// Stand-in, on this machine, for the booking server behind the app's https://.../TaxiProApi.svc/...
// URLs: each answer is computed from the request and stubs/data/booking-server.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The app's hard-coded hosts are reached through the JVM's own proxy settings: {@link #startOnce()}
 * sets {@code https.proxyHost}/{@code https.proxyPort} to a loopback port that accepts
 * {@code CONNECT host:443} tunnels, answers TLS inside each tunnel with the stand-in certificate
 * (stubs/standin-server.p12, which the client trusts through stubs/standin-trust.p12) and then
 * HTTP/1.1 requests.
 *
 * <p>Routing: the path segment after {@code TaxiProApi.svc} names the endpoint, later segments are
 * its path parameters. The answers themselves live in {@link Answers}.
 */
public final class BookingServer {

    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static final String SERVICE_SEGMENT = "TaxiProApi.svc";

    /** Endpoint handlers by "METHOD name". */
    private static final Map<String, Handler> ENDPOINTS = new HashMap<>();

    static {
        ENDPOINTS.put("GET Autocomplete", Answers::autocomplete);
        ENDPOINTS.put("GET AddressDetail", Answers::addressDetail);
        ENDPOINTS.put("GET Route", Answers::route);
        ENDPOINTS.put("GET Geocode", Answers::geocode);
        ENDPOINTS.put("GET GetImageForPreferenceName", Answers::preferenceImage);
        ENDPOINTS.put("GET GetDriverImageForBooking", Answers::driverImage);
        ENDPOINTS.put("POST RegisterDeviceForNotifications", Answers::registerDevice);
        ENDPOINTS.put("POST UnRegisterDeviceForNotifications", Answers::unregisterDevice);
        ENDPOINTS.put("POST TopUpLoyaltyWithCreditCardTransaction", Answers::topUp);
        ENDPOINTS.put("POST GetCabXOperatorCoverage", Answers::coverage);
        ENDPOINTS.put("POST CancelBooking", Answers::cancelBooking);
        ENDPOINTS.put("POST GetCarDetails", Answers::carDetails);
        ENDPOINTS.put("POST RateJourney", Answers::rateJourney);
        ENDPOINTS.put("POST GetBooking", Answers::getBooking);
    }

    // Test controls; the defaults are the real server's policy. Read by Answers.
    static volatile boolean topUpsAllowed;
    static volatile boolean threeDSecureRequired;
    private static volatile long delayMillis;

    private static final Map<String, AtomicInteger> REQUEST_COUNTS = new ConcurrentHashMap<>();
    private static volatile Answers answers;
    private static int port = -1;

    private BookingServer() {
    }

    /**
     * Starts the stand-in the first time it is called in this JVM and points the JVM's https proxy
     * settings at it.
     *
     * @return the proxy port (the same one on every call).
     */
    public static synchronized int startOnce() {
        if (port < 0) {
            currentAnswers();
            try {
                port = startProxy(serverTls(new File(baseDir(), "standin-server.p12")));
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("booking server stand-in did not start", e);
            }
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(port));
        }
        return port;
    }

    /** Lets top-ups through (by default every top-up is declined: it is billing). */
    public static void allowTopUps(boolean allow) {
        topUpsAllowed = allow;
    }

    /** When set, an allowed top-up answers with a 3-D Secure block instead of a new balance. */
    public static void requireThreeDSecure(boolean require) {
        threeDSecureRequired = require;
    }

    /** Makes every answer wait this long first, so a client time-out can be provoked. */
    public static void setDelayMillis(long millis) {
        delayMillis = millis;
    }

    /** How many requests reached the endpoint of that name (e.g. "Route") since the last reset. */
    public static int requestCount(String endpoint) {
        AtomicInteger count = REQUEST_COUNTS.get(endpoint);
        return count == null ? 0 : count.get();
    }

    /** The rating last accepted for the booking, or null when it has not been rated. */
    public static Integer ratingFor(int bookingId) {
        return currentAnswers().ratingFor(bookingId);
    }

    /**
     * Reloads the data file (forgetting cancellations, ratings, balances and issued place ids),
     * clears the request counts and restores the default controls.
     */
    public static synchronized void reset() {
        answers = loadAnswers();
        REQUEST_COUNTS.clear();
        topUpsAllowed = false;
        threeDSecureRequired = false;
        delayMillis = 0;
    }

    /** Runs the stand-in on its own: {@code java standin.BookingServer}, then use the printed port. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("booking server stand-in: https proxy on 127.0.0.1:" + startOnce());
        Thread.currentThread().join();
    }

    private static synchronized Answers currentAnswers() {
        if (answers == null) {
            answers = loadAnswers();
        }
        return answers;
    }

    private static Answers loadAnswers() {
        try {
            return Answers.load(dataFile());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataFile().getAbsolutePath(), e);
        }
    }

    /** The stubs folder: {@code -Dstandin.dir=...}, else stubs/ under the working directory. */
    private static File baseDir() {
        return new File(System.getProperty("standin.dir", "stubs"));
    }

    private static File dataFile() {
        return new File(baseDir(), "data/booking-server.json");
    }

    // ------------------------------------------------------------------ requests and answers

    /** Answers one HTTP request: finds the endpoint, counts it, waits the delay, computes the reply. */
    private static Reply answer(String method, String target, byte[] body) throws IOException {
        int queryStart = target.indexOf('?');
        String rawPath = queryStart < 0 ? target : target.substring(0, queryStart);
        List<String> segments = new ArrayList<>();
        for (String segment : rawPath.split("/")) {
            if (!segment.isEmpty()) {
                // In a path '+' is a plus sign, not an encoded space.
                segments.add(URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8"));
            }
        }
        int service = segments.indexOf(SERVICE_SEGMENT);
        if (service < 0 || service + 1 >= segments.size()) {
            return Reply.error(404, "No " + SERVICE_SEGMENT + " endpoint in " + rawPath);
        }
        String name = segments.get(service + 1);
        REQUEST_COUNTS.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
        waitDelay();

        Handler handler = ENDPOINTS.get(method + " " + name);
        if (handler == null) {
            return Reply.error(404, "No endpoint " + method + " " + name);
        }
        JsonObject json;
        try {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return Reply.error(400, "The body must be a JSON object");
        }
        Map<String, String> query = parseQuery(queryStart < 0 ? null : target.substring(queryStart + 1));
        Request request = new Request(segments.subList(service + 2, segments.size()), query, json);
        return handler.answer(currentAnswers(), request);
    }

    private static void waitDelay() {
        long delay = delayMillis;
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    /** One request as the endpoints see it: path parameters, decoded query and JSON body. */
    static final class Request {
        final List<String> params;
        final Map<String, String> query;
        final JsonObject body;

        Request(List<String> params, Map<String, String> query, JsonObject body) {
            this.params = params;
            this.query = query;
            this.body = body;
        }

        /** The path parameter at that index (0 is the first after the endpoint name), or null. */
        String param(int index) {
            return index < params.size() ? params.get(index) : null;
        }
    }

    /** An HTTP answer: status, content type and body. */
    static final class Reply {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
        private static final String JSON = "application/json; charset=utf-8";

        private final int status;
        private final String contentType;
        private final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(JsonElement json) {
            return new Reply(200, JSON, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply png(byte[] png) {
            return new Reply(200, "image/png", png);
        }

        static Reply error(int status, String message) {
            JsonObject json = new JsonObject();
            json.addProperty("Message", message);
            return new Reply(status, JSON, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        void write(OutputStream out, boolean keepAlive) throws IOException {
            String head = "HTTP/1.1 " + status + " " + reason() + "\r\nContent-Type: " + contentType
                    + "\r\nContent-Length: " + body.length + (keepAlive ? "" : "\r\nConnection: close") + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        }

        private String reason() {
            switch (status) {
                case 200: return "OK";
                case 400: return "Bad Request";
                case 404: return "Not Found";
                case 411: return "Length Required";
                default: return "Internal Server Error";
            }
        }
    }

    /** Computes one endpoint's answer. */
    interface Handler {
        Reply answer(Answers answers, Request request) throws IOException;
    }

    // ------------------------------------------------------------------ proxy, TLS and HTTP/1.1

    private static SSLContext serverTls(File keystore) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, KEYSTORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        return tls;
    }

    /**
     * Opens the proxy port and serves every tunnel on its own daemon thread.
     *
     * @return the proxy port.
     */
    private static int startProxy(SSLContext tls) throws IOException {
        final ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "booking-standin");
            thread.setDaemon(true);
            return thread;
        });
        final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        threads.execute(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    threads.execute(() -> serveTunnel(client, tls));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        return proxy.getLocalPort();
    }

    /**
     * Accepts one CONNECT, then terminates TLS inside the tunnel and answers HTTP/1.1 requests on it
     * until the client closes. (The JDK's HttpServer is not used: it rejects the app's request
     * targets that start with "//".)
     */
    private static void serveTunnel(Socket client, SSLContext tls) {
        try (Socket socket = client) {
            // Unbuffered, so nothing of the TLS handshake after the CONNECT head is consumed here.
            List<String> connect = readHead(socket.getInputStream());
            OutputStream plain = socket.getOutputStream();
            if (connect.isEmpty() || !connect.get(0).startsWith("CONNECT ")) {
                plain.write("HTTP/1.1 405 Only CONNECT\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            plain.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            plain.flush();
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
            secure.setUseClientMode(false);
            InputStream in = new BufferedInputStream(secure.getInputStream());
            OutputStream out = new BufferedOutputStream(secure.getOutputStream());
            for (List<String> head; !(head = readHead(in)).isEmpty(); ) {
                if (!serveRequest(head, in, out)) {
                    return;
                }
            }
        } catch (IOException clientGone) {
            // The client closed the tunnel or gave up waiting (e.g. during a delay).
        }
    }

    /**
     * Reads the body that follows the head, answers, and tells whether the connection stays open.
     */
    private static boolean serveRequest(List<String> head, InputStream in, OutputStream out) throws IOException {
        String[] requestLine = head.get(0).split(" ");
        Map<String, String> headers = new HashMap<>();
        for (String line : head.subList(1, head.size())) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        boolean keepAlive = requestLine.length == 3 && "HTTP/1.1".equals(requestLine[2])
                && !"close".equalsIgnoreCase(headers.get("connection"));
        String length = headers.getOrDefault("content-length", "0");
        if (requestLine.length != 3 || !length.matches("\\d{1,9}")) {
            Reply.error(400, "Malformed request line or Content-Length").write(out, false);
            return false;
        }
        if (headers.containsKey("transfer-encoding")) {
            Reply.error(411, "Send the body with a Content-Length").write(out, false);
            return false;
        }
        byte[] body = new byte[Integer.parseInt(length)];
        for (int read = 0, n; read < body.length; read += n) {
            if ((n = in.read(body, read, body.length - read)) < 0) {
                throw new IOException("body cut short");
            }
        }
        Reply reply;
        try {
            reply = answer(requestLine[0], requestLine[1], body);
        } catch (RuntimeException e) {
            reply = Reply.error(500, "Stand-in failure: " + e);
        }
        reply.write(out, keepAlive);
        return keepAlive;
    }

    /** The lines of a request head up to the blank line; empty when the stream ends first. */
    private static List<String> readHead(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b, size = 0; (b = in.read()) != -1; size++) {
            if (size > 16 * 1024) {
                throw new IOException("request head too large");
            }
            if (b != '\n') {
                line.write(b);
                continue;
            }
            String text = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).replaceAll("\r$", "");
            line.reset();
            if (!text.isEmpty()) {
                lines.add(text);
            } else if (!lines.isEmpty()) {
                return lines;
            }
        }
        return new ArrayList<>();
    }
}
