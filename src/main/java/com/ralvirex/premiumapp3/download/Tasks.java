package com.ralvirex.premiumapp3.download;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.ResultType;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The download tasks that the feeds run.
 */
public class Tasks {

    /**
     * HTTP code the feeds read as a time-out.
     */
    public static final int HTTP_TIMEOUT = 408;

    /**
     * Requests a {@link ResultType}'s URL and parses the JSON answer into its result class. URLs
     * that carry a query are read with GET; the others are POSTs whose JSON body holds the plain
     * values of the request parameters. The HTTP code is kept in mHttpErrorCode and handed to
     * {@link #onPostExecute(Object, int)} with the result.
     */
    public static class DownloadJSON<T> extends AsyncTask<ResultType, Void, T> {

        /**
         * Used for the connect time-out and for each read, in milliseconds.
         */
        static int sTimeoutMillis = 15 * 1000;

        /**
         * Gson is thread-safe, so one instance serves every running task.
         */
        private static final Gson sGson = new Gson();

        /**
         * Stays 0 when the request fails for a reason other than a time-out before any response
         * code is read.
         */
        protected int mHttpErrorCode;

        @Override
        @SuppressWarnings("unchecked")
        protected T doInBackground(ResultType... resultTypes) {
            // Only the first ResultType is used; any others passed to execute are ignored.
            final ResultType request = resultTypes[0];
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.url).openConnection();
                connection.setConnectTimeout(sTimeoutMillis);
                connection.setReadTimeout(sTimeoutMillis);
                connection.setRequestProperty("Accept", "application/json");
                // A '?' anywhere in the URL selects GET, and then the bundle's parameters are not
                // sent at all.
                if (request.url.indexOf('?') < 0) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    final OutputStream out = connection.getOutputStream();
                    // The body must be written before getResponseCode sends the request; the
                    // connection takes no output after that.
                    out.write(sGson.toJson(getPlainValues(request.params)).getBytes("UTF-8"));
                    out.close();
                }
                mHttpErrorCode = connection.getResponseCode();
                // Non-2xx answers are not parsed; the feed gets null together with the code.
                if (mHttpErrorCode < 200 || mHttpErrorCode >= 300) {
                    return null;
                }
                return (T) sGson.fromJson(readBody(connection.getInputStream()), request.resultClass);
            } catch (SocketTimeoutException e) {
                mHttpErrorCode = HTTP_TIMEOUT;
            } catch (IOException | JsonParseException e) {
                // Other failures are logged and give null, with whatever code was already read.
                Debug.error(request.url + ": " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(T result) {
            // Final, so subclasses override the two-argument form, which also runs on the main
            // thread.
            onPostExecute(result, mHttpErrorCode);
        }

        /**
         * Receives the parsed result, or null when there is none, with the HTTP code.
         */
        protected void onPostExecute(T result, int httpErrorCode) {
        }

        /**
         * The strings, numbers and booleans of the request parameters.
         */
        private static Map<String, Object> getPlainValues(Bundle params) {
            final Map<String, Object> values = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, Object> entry : Utility.bundletoMap(params).entrySet()) {
                    final Object value = entry.getValue();
                    // Values of any other type are left out of the body.
                    if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                        values.put(entry.getKey(), value);
                    }
                }
            }
            return values;
        }

        private static String readBody(InputStream in) throws IOException {
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server states.
            return body.toString("UTF-8");
        }
    }
}
