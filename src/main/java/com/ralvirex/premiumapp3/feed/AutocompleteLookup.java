package com.ralvirex.premiumapp3.feed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.BuildConfig;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_PLACE_AVAILABLE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.CustomLatLng;
import com.ralvirex.premiumapp3.utils.PlacesAddress;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * AutocompleteLookup downloads the result of an autocomplete search into a class.
 */
public class AutocompleteLookup extends BaseClass {

    private static final String GOOGLE_KEY_PARAM = "key=";
    private static final String GOOGLE_LANG_PARAM = "language=";
    private static final String GOOGLE_LOCATION_PARAM = "location=";
    private static final String GOOGLE_RADIUS_PARAM = "radius=";
    private static final String GOOGLE_INPUT_PARAM = "input=";
    /**
     * Search radius passed to the autocomplete service, in metres, around the supplied location.
     */
    private static final int GOOGLE_SEARCH_RADIUS = 8000;

    @SerializedName("predictions")
    private List<AutocompletePrediction> mPredictions;

    @SerializedName("status")
    private String mStatus;

    /**
     * Set only after a successful download, so the success event reports which term these
     * predictions answer.
     */
    private String mSearchTerm = "";

    /**
     * Perform a download of the autocomplete data.
     *
     * @param args
     *         parameters for said download.
     * @param completeInterface
     *         an interface to return the downloaded class.
     * @return the running task.
     */
    public static AsyncTask performDownload(final Bundle args,
                                            final CompleteInterface completeInterface) {
        // Captured before the task runs so the result can be tagged with the term it was requested
        // for, even if a newer search starts.
        final String searchTerm = args.getString(MetaData.PARAM_SEARCH_TERM);
        final Tasks.DownloadJSON<AutocompleteLookup> asyncTask = new Tasks.DownloadJSON<AutocompleteLookup>() {
            @Override
            protected void onPostExecute(AutocompleteLookup lookup, final int statusCode) {
                // A null result or missing predictions list is dropped silently; the caller's
                // complete interface is never called in that case.
                if ((lookup != null) && (lookup.mPredictions != null)) {
                    lookup.mSearchTerm = searchTerm;
                    completeInterface.complete(lookup);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onCancelled(AutocompleteLookup result) {
                super.onCancelled(result);
            }
        };

        // The bundle must carry a LatLng under PARAM_LATLNG; a missing one fails when the URL
        // reads its latitude.
        final String url = getAutocompleteURL(searchTerm, args.getParcelable(MetaData.PARAM_LATLNG));
        asyncTask.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
            new ResultType(url, AutocompleteLookup.class, getDefaults(args)));

        return asyncTask;
    }

    /**
     * Turns the downloaded data into a list of places address objects.
     *
     * @return a list of places address objects.
     */
    private List<PlacesAddress> getAddressList() {
        final List<PlacesAddress> list = new ArrayList<>();
        // Every prediction must carry structured_formatting, since both address lines are read
        // from it without a null check.
        for (AutocompletePrediction item : mPredictions) {
            // The place ID is kept so a later lookup can resolve the full address of the chosen
            // prediction.
            final PlacesAddress addr = new PlacesAddress(Locale.getDefault(), item.mPlacesId);
            addr.setAddressLine(0, item.mStructuredFormat.mMainText);
            addr.setAddressLine(1, item.mStructuredFormat.mSecondaryText);
            list.add(addr);
        }
        return list;
    }

    /**
     * Adds the default parameters and the user token to the bundle.
     *
     * @param bundle
     *         the download parameters.
     * @return the updated bundle.
     */
    public static Bundle getDefaults(Bundle bundle) {
        BaseClass.getDefaults(bundle);
        BaseClass.getToken(bundle);
        return bundle;
    }

    /**
     * Generates the autocomplete URL from the supplied location and a search term, defaulting to the device current
     * locale.
     *
     * @param searchTerm
     *         the search term.
     * @param location
     *         location to use as center of search radius.
     * @return a URL encoded search request.
     */
    private static String getAutocompleteURL(final String searchTerm, final LatLng location) {
        final StringBuilder params = new StringBuilder(new Uri.Builder().scheme(BuildConfig.HTTP_SCHEME)
                .encodedAuthority(BuildConfig.TARGET_HOST).appendPath(BuildConfig.TARGET_PATH1)
                .appendPath(BuildConfig.TARGET_PATH2).appendPath("Autocomplete")
                .appendPath(BuildConfig.CLIENT_API_APPLICATION_ID).appendPath(BuildConfig.AGENT_ID)
                .build().toString());

        // Language
        params.append('?').append(GOOGLE_LANG_PARAM).append(Locale.getDefault().getLanguage());

        // Search term
        params.append('&').append(GOOGLE_INPUT_PARAM).append(Uri.encode(searchTerm));

        // Circle latitude and longitude.
        params.append('&').append(GOOGLE_LOCATION_PARAM);
        // Sent as "lat,lng", e.g. a point at 51.5, -0.12 gives location=51.5,-0.12.
        params.append(new CustomLatLng(location));

        // Circle radius.
        params.append('&').append(GOOGLE_RADIUS_PARAM).append(GOOGLE_SEARCH_RADIUS);

        // API Key
        final String apiKey = Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey();
        // Without a configured key the parameter is omitted entirely rather than sent empty.
        if (apiKey != null) {
            params.append('&').append(GOOGLE_KEY_PARAM).append(apiKey);
        }

        return params.toString();
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        // Address list is built on each call, from the predictions checked non-null in
        // onPostExecute.
        return new EVENT_ADDRESS_PLACE_AVAILABLE(getAddressList(), mSearchTerm, false);
    }

    /**
     * Bundle keys and acknowledgement type used by callers of performDownload.
     */
    public static class MetaData extends BaseClass.MetaData {
        public static final String PARAM_SEARCH_TERM = "search_term";
        public static final String PARAM_LATLNG = "latlng";
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.AUTOCOMPLETE_ACKNOWLEDGEMENT;
    }

    /**
     * Represents a particular matched substring within the struct Autocomplete_Structured_Format and Autocomplete_Prediction struct
     * types.
     */
    private class AutocompleteMatchedSubstring {
        @SerializedName("length")
        private int mLength;

        @SerializedName("offset")
        private int mOffset;
    }

    /**
     * Autocomplete_Structured_Format.
     */
    private class AutocompleteStructuredFormat {
        @SerializedName("main_text")
        private String mMainText;

        @SerializedName("main_text_matched_substrings")
        private List<AutocompleteMatchedSubstring> mMatchedSubstrings;

        @SerializedName("secondary_text")
        private String mSecondaryText;
    }

    /**
     * Autocomplete_Prediction.
     */
    private class AutocompletePrediction {

        @SerializedName("description")
        private String mAddress;

        @SerializedName("id")
        private String mId;

        @SerializedName("matched_substrings")
        private List<AutocompleteMatchedSubstring> mMatchedSubstrings;

        @SerializedName("place_id")
        private String mPlacesId;

        @SerializedName("reference")
        private String mReference;

        @SerializedName("structured_formatting")
        private AutocompleteStructuredFormat mStructuredFormat;

        @SerializedName("terms")
        private List<AutocompleteMatchedSubstring> mTerms;

        @SerializedName("types")
        private List<String> mAddressTypes;
    }
}
