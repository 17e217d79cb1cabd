/*
 * Turns a LatLng into an Android Address by asking a geocoding endpoint and reading its JSON
 * reply. performDownload takes the coordinates from the bundle, builds the request URL around them
 * and runs the download on the shared internet thread pool. It times each round trip for Answers
 * and, on a non-null result, attaches the requested coordinates before handing the feed to the
 * completion block. getEventTypeSuccess then calls getAddress, which relies on setLocation having
 * been called first. The private nested classes mirror the response JSON so that Gson can fill
 * them.
 */
package com.ralvirex.premiumapp3.feed;

import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.BuildConfig;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_REVERSE_GEOCODE_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_REVERSE_GEOCODE_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_REVERSE_GEOCODE_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.CustomLatLng;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

public class ReverseGeocode extends BaseClass
{
    /**
     * The request parameters and message types for this feed; callers put a parcelable LatLng in
     * the bundle under PARAM_LATLNG.
     */
    public static class MetaData extends BaseClass.MetaData
    {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.REVERSE_GEOCODE_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages TIMEOUT         = MessageTypes.InternalMessages.REVERSE_GEOCODE_TIMEOUT;
        public static final String PARAM_LATLNG       = "latlng";
    }

    /**
     * Address component type names as they appear in the "types" lists of the response's address
     * components.
     */
    private class GoogleComponentConstants
    {
        private static final String SUB_THOROUGHFARE = "street_number";
        private static final String THOROUGHFARE     = "route";
        private static final String SUBLOCALITY      = "sublocality";
        private static final String LOCALITY         = "locality";
        private static final String SUB_ADMIN_AREA   = "administrative_area_level_2";
        private static final String ADMIN_AREA       = "administrative_area_level_1";
        private static final String PREMISES         = "premise";
        private static final String POSTAL_CODE      = "postal_code";
        private static final String COUNTRY          = "country";
    }

    /**
     * Each prefix already ends in "=", so getReverseGeocodeUrl appends the value straight after
     * it.
     */
    private static final String GOOGLE_LATLNG_PARAM = "latlng=";
    private static final String GOOGLE_LANG_PARAM   = "language=";
    private static final String GOOGLE_KEY_PARAM    = "key=";

    /**
     * The attribute name under which the round-trip time in seconds is logged to Answers.
     */
    public static final String REVERSE_GEO_CODE = "Reverse GEO Code";

    /**
     * The coordinates that were requested. performDownload sets them after the download, and
     * getAddress copies them onto the returned Address.
     */
    private LatLng location;

    // The GSON annotations.
    @SerializedName("results")
    private List<ReverseGeocodeResult>                     mResults;

    @SerializedName("status")
    private String                                         mStatus;

    /**
     * Must be called before getAddress or getEventTypeSuccess, because both read this field.
     */
    public void setLocation(LatLng location)
    {
        this.location = location;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return MetaData.TIMEOUT;
    }

    /**
     * Builds the Address from the first result, so it carries null when the result list is empty.
     */
    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_REVERSE_GEOCODE_SUCCESS(getAddress());
    }

    @Override
    public Object getEventTypeError()
    {
        return new EVENT_REVERSE_GEOCODE_ERROR();
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return new EVENT_REVERSE_GEOCODE_TIMEOUT();
    }

    /**
     * Reads the LatLng from the bundle, builds the URL from it and starts the task. The returned
     * task can be cancelled, and cancellation is reported to completeBlock as an error.
     */
    public static AsyncTask performDownload(Bundle bundle, final CompleteInterface completeBlock)
    {
        // Kept locally so that the downloaded result can be given the requested location.
        final LatLng location = bundle.getParcelable(MetaData.PARAM_LATLNG);

        Tasks.DownloadJSON<ReverseGeocode> downloadTask = new Tasks.DownloadJSON<ReverseGeocode>()
        {
            // Per-task timestamps, so that tasks running at the same time do not mix up their
            // timings.
            private long startTime;
            private long endTime;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                // Taken in onPreExecute, so the measured time covers the background download and
                // the parsing.
                startTime = System.currentTimeMillis();
            }

            @Override
            protected void onPostExecute(ReverseGeocode result, int httpReturnCode)
            {
                endTime = System.currentTimeMillis();

                // Milliseconds turned into seconds, for example a 1530 ms difference gives 1.53.
                double timeSeconds = (endTime - startTime) / 1000.0;
                CustomEvent customEvent = new CustomEvent(PERFORMANCE_MONITORING);
                customEvent.putCustomAttribute(REVERSE_GEO_CODE, timeSeconds);
                Answers.getInstance().logCustom(customEvent);

                // Only nullness is checked here, so a reply whose status is not OK but which
                // parsed still reaches complete().
                if (result != null)
                {
                    // Set before complete() so that anything the block does with getAddress
                    // already has the coordinates.
                    result.setLocation(location);
                    completeBlock.complete(result);
                }
                else
                {
                    completeBlock.error(result);
                }
            }

            // Cancellation goes through the same error path as a failed download.
            @Override
            protected void onCancelled(ReverseGeocode result)
            {
                super.onCancelled(result);
                completeBlock.error(result);
            }
        };

        // Runs on the shared download pool rather than AsyncTask's default serial executor, so it
        // does not queue behind other feeds started with execute().
        downloadTask.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(getReverseGeocodeUrl(location),
                ReverseGeocode.class, getDefaults(bundle)));

        return downloadTask;
    }

    /**
     * Builds the request URL: a fixed path ending in the agent ID from the build config, followed
     * by a query string written by hand.
     */
    private static String getReverseGeocodeUrl(LatLng location) {
        Uri.Builder uri = new Uri.Builder();
        uri.scheme("https");
        uri.encodedAuthority("geo-api.example");
        uri.appendPath("");
        uri.appendPath("TaxiProApi.svc");
        uri.appendPath("Geocode");
        uri.appendPath("NEOPremiumAppV3_1890_1");
        uri.appendPath(BuildConfig.AGENT_ID);

        // The query is built by hand. Latitude and longitude are written in plain decimals, never
        // in exponent form, e.g. "language=en&latlng=51.5,-0.12".
        String query = GOOGLE_LANG_PARAM + Locale.getDefault().getLanguage();
        query += "&" + GOOGLE_LATLNG_PARAM + new CustomLatLng(location);

        // The API key is added only when the settings supply one, and the request is still sent
        // without it.
        String googleKey = Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey();
        if (googleKey != null) {
            query += "&" + GOOGLE_KEY_PARAM + googleKey;
        }

        // The query is joined on after "?" and is not encoded by Uri.Builder. This works because
        // it holds only a language code, decimal numbers and the key.
        return uri.build().toString() + "?" + query;
    }

    /**
     * Collates the default arguments for HTTP requests.
     * @param bundle    a bundle in order to store temporary values.
     */
    public static Bundle getDefaults(Bundle bundle)
    {
        // The shared defaults are added first and the auth token after them, the same order the
        // other feeds use.
        BaseClass.getDefaults(bundle);
        BaseClass.getToken(bundle);
        return bundle;
    }

    /**
     * Gets the address object representation of the reverse-geocoded data.
     * @return the first result as an {@link Address}, or null if there are no results.
     */
    public Address getAddress()
    {
        // Only the first result is used. Its coordinates are then replaced by the requested ones,
        // so a lookup for 51.5,-0.12 returns those numbers even if the geometry says
        // 51.5001,-0.1198.
        if (mResults.size() > 0)
        {
            Address address = mResults.get(0).getAddress();
            address.setLatitude(location.latitude);
            address.setLongitude(location.longitude);
            return address;
        }
        else
        {
            return null;
        }
    }

    /**
     * One entry of the results array: the formatted address, its components, its geometry, its
     * place ID and its types.
     */
    private class ReverseGeocodeResult
    {
        @SerializedName("formatted_address")
        private String                                         mAddress;

        @SerializedName("address_components")
        private List<ReverseGeocodeAddressComponent>           mAddressComponents;

        @SerializedName("geometry")
        private ReverseGeocodeGeometry                         mGeometry;

        @SerializedName("place_id")
        private String                                         mPlaceId;

        @SerializedName("types")
        private List<String>                                   mTypes;

        /**
         * Creates an Android Address object from the Google Reverse Geo-code data.
         * @return the {@link Address} representation of the feed.
         */
        Address getAddress()
        {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, mAddress);
            Utility.formatSingleLineAddress(address);
            // These geometry coordinates are overwritten by the outer getAddress.
            address.setLatitude(mGeometry.mLocation.mLatitude);
            address.setLongitude(mGeometry.mLocation.mLongitude);
            return address;
        }
    }

    private class ReverseGeocodeAddressComponent
    {
        @SerializedName("long_name")
        private String                                         mLongName;

        @SerializedName("short_name")
        private String                                         mShortName;

        @SerializedName("types")
        private List<String>                                   mTypes;
    }

    /**
     * The result's geometry: its point, a location-type string and a viewport box.
     */
    private class ReverseGeocodeGeometry
    {
        @SerializedName("location")
        private ReverseGeocodeLatLng                           mLocation;

        @SerializedName("location_type")
        private String                                         mLocationType;

        @SerializedName("viewport")
        private ReverseGeocodeViewport                         mViewport;
    }

    /**
     * A latitude and longitude pair from the JSON "lat" and "lng" keys, used both for the point
     * and for the viewport corners.
     */
    private class ReverseGeocodeLatLng
    {
        @SerializedName("lat")
        private double                                         mLatitude;

        @SerializedName("lng")
        private double                                         mLongitude;
    }

    private class ReverseGeocodeViewport
    {
        @SerializedName("northeast")
        private ReverseGeocodeLatLng                           mNortheast;

        @SerializedName("southwest")
        private ReverseGeocodeLatLng                           mSouthwest;
    }
}
