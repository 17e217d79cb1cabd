/*
 * Looks up a place's coordinates by its place id through a web service and writes them into the
 * PlacesAddress passed in the request Bundle. performDownload reads that address, builds the
 * lookup URL from its place id and starts a JSON download on the internet thread pool, and Gson
 * fills the nested result model from the reply. On completion, the location from the result's
 * geometry is written into the address, which is then attached to the result and handed to the
 * caller through CompleteInterface. Missing geometry and cancellation are both reported as errors.
 */
package com.ralvirex.premiumapp3.feed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GOOGLE_PLACE_LOOKUP_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_GOOGLE_PLACE_LOOKUP_RESULT;
import com.ralvirex.premiumapp3.events.EVENT_GOOGLE_PLACE_LOOKUP_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.PlacesAddress;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GooglePlaceLookup extends BaseClass {

    /**
     * Query parameter prefixes used to assemble the lookup URL.
     */
    private static final String GOOGLE_PLACE_ID_PARAM = "placeid=";
    private static final String GOOGLE_KEY_PARAM = "key=";

    public static class MetaData extends BaseClass.MetaData {
        /**
         * Bundle key under which performDownload expects a PlacesAddress.
         */
        public static final String PARAM_PLACE_ADDRESS = "place_id";
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GOOGLE_PLACE_LOOKUP_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.GOOGLE_PLACE_LOOKUP_TIMEOUT;
    }

    /**
     * Parsed place details; onPostExecute needs its geometry in order to report success.
     */
    @SerializedName("result")
    private GooglePlaceLookupResult mResult;

    @SerializedName("status")
    private String mStatus;

    /**
     * Gson skips this field because it is transient; it is set only in onPostExecute after a
     * successful lookup, so getAddress returns null before then.
     */
    private transient PlacesAddress mPlacesAddress;

    private class GooglePlaceLookupAddressComponent {
        @SerializedName("long_name")
        private String mLongName;
        @SerializedName("short_name")
        private String mShortName;
        @SerializedName("types")
        private List<String> mTypes;
    }

    /**
     * Holds the place point and viewport; onPostExecute reads the point's coordinates directly.
     */
    private class GooglePlaceLookupGeometry {
        @SerializedName("location")
        private GooglePlaceLookupLocation mLocation;
        @SerializedName("viewport")
        private GooglePlaceLookupViewPort mViewPort;

        private LatLng getLocation() {
            return new LatLng(mLocation.mLatitude, mLocation.mLongitude);
        }
    }

    private class GooglePlaceLookupLocation {
        @SerializedName("lat")
        private double mLatitude;
        @SerializedName("lng")
        private double mLongitude;
    }

    private class GooglePlaceLookupViewPort {
        @SerializedName("northeast")
        private GooglePlaceLookupLocation mNortheast;
        @SerializedName("southwest")
        private GooglePlaceLookupLocation mSouthwest;
    }

    /**
     * Mirror of the reply's result object; onPostExecute reads only its geometry.
     */
    private class GooglePlaceLookupResult {
        @SerializedName("address_components")
        private List<GooglePlaceLookupAddressComponent> mAddressComponents;
        @SerializedName("formatted_address")
        private String mFormattedAddress;
        @SerializedName("geometry")
        private GooglePlaceLookupGeometry mGeometry;
        @SerializedName("icon")
        private String mIconUrl;
        @SerializedName("id")
        private String mId;
        @SerializedName("url")
        private String mMapUrl;
        @SerializedName("name")
        private String mPlaceName;
        @SerializedName("reference")
        private String mReferenceId;
        @SerializedName("scope")
        private String mScope;
        @SerializedName("types")
        private List<String> mTypes;
        @SerializedName("utc_offset")
        private double mUTCOffset;

    }

    public GooglePlaceLookup() {

    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    /**
     * Supplies the timeout message for this request type.
     */
    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    public Object getEventTypeSuccess() {
        return new EVENT_GOOGLE_PLACE_LOOKUP_RESULT(this);
    }

    public Object getEventTypeError() {
        return new EVENT_GOOGLE_PLACE_LOOKUP_ERROR();
    }

    public Object getEventTypeTimeout() {
        return new EVENT_GOOGLE_PLACE_LOOKUP_TIMEOUT();
    }

    /**
     * Reads the PlacesAddress, whose place id is needed before the task starts, and then launches
     * the download with the bundle after getDefaults has run on it. The task is returned so the
     * caller can cancel it.
     */
    public static AsyncTask performDownload(final Bundle bundle, final CompleteInterface completeInterface) {
        final PlacesAddress placesAddress = bundle.getParcelable(MetaData.PARAM_PLACE_ADDRESS);

        Tasks.DownloadJSON<GooglePlaceLookup> downloadJSON = new Tasks.DownloadJSON<GooglePlaceLookup>() {
            @Override
            protected void onPostExecute(GooglePlaceLookup result, int httpErrorCode) {
                // A null result, a missing result object and missing geometry all count as
                // failure; error receives the result as is, which may be null.
                if (result == null || result.mResult == null || result.mResult.mGeometry == null) {
                    completeInterface.error(result);
                }
                else {
                    // The coordinates are written into the PlacesAddress taken from the bundle,
                    // which is then attached so getAddress can return it.
                    placesAddress.setLongitude(result.mResult.mGeometry.mLocation.mLongitude);
                    placesAddress.setLatitude(result.mResult.mGeometry.mLocation.mLatitude);
                    result.mPlacesAddress = placesAddress;
                    completeInterface.complete(result);
                }
            }

            @Override
            protected void onCancelled(GooglePlaceLookup result) {
                super.onCancelled(result);
                // Cancellation is delivered as an error, carrying whatever result the task holds.
                completeInterface.error(result);
            }
        };
        downloadJSON.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(getGooglePlacesLookupURL(placesAddress.getPlacesId()), GooglePlaceLookup.class, getDefaults(bundle)));
        return downloadJSON;
    }

    /**
     * Builds the fixed AddressDetail path, then appends placeid= with the id as given; key= is
     * appended whenever settings return a non-null key, even an empty one.
     */
    private static String getGooglePlacesLookupURL(String placeID) {

        String baseUrl = new Uri.Builder().scheme("https").encodedAuthority("api.routing.example").appendPath("").appendPath("TaxiProApi.svc")
                .appendPath("AddressDetail").appendPath("YOUR_APP_ID").appendPath("YOUR_CLIENT_ID").build().toString();

        StringBuilder sb = new StringBuilder(baseUrl);

        sb.append("?").append(GOOGLE_PLACE_ID_PARAM).append(placeID);

        String key = Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey();
        if(key != null)
            sb.append("&").append(GOOGLE_KEY_PARAM).append(key);

        return sb.toString();
    }

    /**
     * Runs the bundle through BaseClass.getDefaults and BaseClass.getToken and returns the same
     * bundle object it was given.
     */
    public static Bundle getDefaults(Bundle b) {
        BaseClass.getDefaults(b);
        BaseClass.getToken(b);
        return b;
    }

    public PlacesAddress getAddress() {
        return mPlacesAddress;
    }

}
