/*
 * Holds the app's configuration as parsed from a settings JSON document by Gson, with each field
 * bound to a JSON key through @SerializedName and defaulted by its initializer when the key is
 * absent. Most members simply read or assign one field. A few derive values: bit masks built from
 * card-type and optional-field string lists, enum choices decoded from strings or integers with
 * fallbacks, and city entries wrapped from raw names. Two getters fill in a default on first read
 * and write it back into the field, so what later calls return depends on earlier calls and on the
 * matching setters.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.BuildConfig;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Settings class to map between app settings json and strongly typed class.
 */
@SuppressWarnings("unused")
public class TranslatedSettings {
    /**
     * Published for callers that version-stamp stored settings; no method in this class reads
     * either constant.
     */
    public static final int SETTINGS_VERSION = 15;
    public static final String SETTING_VERSION_KEY = "SETTINGS_VERSION";
    /**
     * Both tokens are compared ignoring case in getCreditCardSecurityCheck, so 'cv2' and 'Cv2'
     * both select CV2.
     */
    private static final String CV2 = "CV2";
    private static final String PASSWORD = "PASSWORD";
    /**
     * Pattern with a single %s slot, filled with BuildConfig.AGENT_ID by getSagePreAuthMessageURL
     * whenever the parsed value is null or empty.
     */
    private static final String DEFAULT_SAGE_PAY_URL = "https://book.cabservice.example/%s/Terms";   /* Will be used if SagePreAuthMessageURL is empty */
    /**
     * Stays null unless the JSON supplies it; getCentreMarkerIcon swaps null for a built-in
     * default on first read and keeps that default.
     */
    @SerializedName("CentreMarkerIcon")
    private Icon CentreMarkerIcon = null;
    @SerializedName("AirportPickups")
    Map<String, String> AirportPickups;
    @SerializedName("LoyaltyEnabled")
    private boolean LoyaltyEnabled = false;
    @SerializedName("LoyaltyGiftingEnabled")
    private boolean LoyaltyGiftingEnabled = false;
    /**
     * Reads back as GBP when the key is missing, because the initializer runs in the no-arg
     * constructor (see below).
     */
    @SerializedName("DefaultCurrency")
    private String DefaultCurrency = "GBP";
    @SerializedName("AppTitle")
    String AppTitle;
    int testit = 0x0000007b;
    @SerializedName("AndroidPref")
    String AndroidPref;
    @SerializedName("GoogleRouteEtaRadius")
    private int GoogleRouteEtaRadius;
    @SerializedName("MaxDirectETABeforeAverage")
    private int MaxDirectETABeforeAverage;
    /**
     * Integer code decoded by getAndroidEtaSource. The JSON key differs in case from the field
     * name, and only the annotation's exact spelling is matched, so edit the string, not the
     * field, to follow a renamed key.
     */
    @SerializedName("AndroidETASource")
    private int AndroidEtaSource;
    @SerializedName("GratuityEnabled")
    private boolean GratuityEnabled;
    @SerializedName("UseGeocodeSDKAndroid")
    private boolean UseGeocodeSDKAndroid;
    @SerializedName("UseDirectionsAPI")
    private boolean UseDirectionsAPI;
    @SerializedName("NumberOfVehiclesOnMap")
    private int NumberOfVehiclesOnMap;
    @SerializedName("ShareJourneyEnabled")
    private boolean ShareJourneyEnabled;
    @SerializedName("SkipConfirmBooking")
    private boolean SkipConfirmBooking;
    @SerializedName("ShowBookingCountNotification")
    private boolean ShowBookingCountNotification;
    @SerializedName("RateOnComplete")
    private boolean RateOnComplete;
    /**
     * Field names start lower case here while the JSON keys are capitalised; the annotation string
     * is what binds, so renaming the field is harmless but changing the string breaks parsing.
     */
    @SerializedName("ShowCancellationReasons")
    private boolean showCancellationReasons;
    @SerializedName("ShowJourneyPreferences")
    private boolean showJourneyPreferences;
    /**
     * Starts as an empty string rather than null, so reading it before any key arrives never
     * yields null unless the JSON sets null.
     */
    @SerializedName("AndroidDirectionsAPIKey")
    private String AndroidDirectionsAPIKey = "";
    @SerializedName("PlacesServiceAPIKey")
    private String PlacesServiceAPIKey;
    @SerializedName("ShowBookingQuotes")
    private List<String> ShowBookingQuotes;
    /**
     * The only boolean here whose default is true: an absent key leaves tracking on, and only an
     * explicit false in the JSON turns it off.
     */
    @SerializedName("TrackPOBEnabled")
    private boolean TrackPOBEnabled = true;
    /**
     * Free-form text interpreted by getValidationMethod; a missing or unrecognised value means
     * SMS.
     */
    @SerializedName("TelephoneNumberValidationType")
    private String TelephoneNumberValidationType;
    /**
     * Wrapped into CityEntry objects on each getCities call; no getter returns these raw strings.
     */
    @SerializedName("NationalAppCitiesList")
    private List<String> NationalAppCitiesList;
    @SerializedName("AgentCoverage")
    private AgentCoverage AgentCoverage;
    @SerializedName("NonPurseAccountsEnabled")
    boolean NonPurseAccountsEnabled;
    @SerializedName("NationalApp")
    boolean NationalApp;
    /**
     * The key 'SagePaypreAuthMessageUrl' must match the JSON exactly, since Gson compares names
     * case-sensitively; getSagePreAuthMessageURL may also overwrite this field with a formatted
     * default.
     */
    @SerializedName("SagePaypreAuthMessageUrl")
    private String SagePreAuthMessageURL;
    @SerializedName("MetricDistanceUnits")
    private boolean metricDistanceUnits = false;
    @SerializedName("AllowAddressEdit")
    boolean AllowAddressEdit;
    @SerializedName("ReleaseBookingTitle")
    public String ReleaseBookingTitle;
    @SerializedName("PickupMinutesAfterFlightArrival")
    public String PickupMinutesAfterFlightArrival;
    /**
     * ********** THEME SETTINGS
     */
    @SerializedName("EmphasisBGColour")
    int emphasisBGColour;
    @SerializedName("NavigationBarBGColour")
    int navigationBarBGColour;
    @SerializedName("NavigationbarFGColour")
    int navigationbarFGColour;
    int textboxBGColour = 0xfff0f0f0;
    int textboxFGColour = 0xff555555;
    int textboxHintColour = 0x80000000;
    int standardBoxBG = 0xffffffff;
    int standardBoxBorder = 0x00aaaaaa;
    @SerializedName("PrimaryBGGradientStartColour")
    int primaryBGGradientStartColour;
    @SerializedName("PrimaryBGGradientEndColour")
    int primaryBGGradientEndColour;
    @SerializedName("SecondaryBGGradientStartColour")
    int secondaryBGGradientStartColour;
    @SerializedName("SecondaryBGGradientEndColour")
    int secondaryBGGradientEndColour;
    @SerializedName("BusinessAddress")
    String BusinessAddress;
    @SerializedName("AppTagLine")
    String AppTagLine;
    @SerializedName("Telephone")
    String Telephone;
    @SerializedName("Email")
    String Email;
    @SerializedName("Website")
    String Website;
    @SerializedName("Facebook")
    String Facebook;
    @SerializedName("Twitter")
    String Twitter;
    @SerializedName("PrivacyUrl")
    String privacyURL;
    @SerializedName("TermsAndConditionsUrl")
    String termsURL;
    /**
     * ********** IMAGES AND LOGOS
     */
    /**
     * Map centre images for different states
     */
    @SerializedName("MapCentreMarker")
    ImagePreference MapCentreMarker;
    @SerializedName("MapCentreMarkerError")
    ImagePreference MapCentreMarkerError;
    @SerializedName("MapCentreMarkerSpinner")
    ImagePreference MapCentreMarkerSpinner;
    @SerializedName("MapCentreCross")
    ImagePreference MapCentreCross;
    @SerializedName("LeftLogo")
    ImagePreference LeftLogo;
    @SerializedName("PrimaryBGImage")
    ImagePreference PrimaryBGImage;
    /*
     * Vehicle types
     */
    @SerializedName("VehicleSpecifications")
    List<VehicleSpecifications> vehicleSpecifications;
    /**
     * Five fixed slots per image kind, each with its own getter; there is no indexed lookup, so
     * another vehicle type needs a new field, annotation and getter.
     */
    @SerializedName("VehicleMarker_0")
    ImagePreference VehicleMarker_0;
    @SerializedName("VehicleMarker_1")
    ImagePreference VehicleMarker_1;
    @SerializedName("VehicleMarker_2")
    ImagePreference VehicleMarker_2;
    @SerializedName("VehicleMarker_3")
    ImagePreference VehicleMarker_3;
    @SerializedName("VehicleMarker_4")
    ImagePreference VehicleMarker_4;
    @SerializedName("VehicleIcon_0")
    ImagePreference VehicleIcon_0;
    @SerializedName("VehicleIcon_1")
    ImagePreference VehicleIcon_1;
    @SerializedName("VehicleIcon_2")
    ImagePreference VehicleIcon_2;
    @SerializedName("VehicleIcon_3")
    ImagePreference VehicleIcon_3;
    @SerializedName("VehicleIcon_4")
    ImagePreference VehicleIcon_4;
    /**
     * ********** JUDOPAY SETTINGS
     */
    @SerializedName("JudoPayEnabled")
    boolean JudoPayEnabled;
    @SerializedName("JudoSandbox")
    boolean JudoSandbox;
    @SerializedName("JudoAVSEnabled")
    boolean JudoAVSEnabled;
    @SerializedName("JudoSecret")
    String JudoSecret;
    @SerializedName("JudoToken")
    String JudoToken;
    @SerializedName("JudoId")
    String JudoId;
    /**
     * The map is kept as parsed, and getAreaCodes hands out this same object, so a caller that
     * changes it changes these settings.
     */
    @SerializedName("AreaCodes")
    Map<String, String> areaCodes;
    @SerializedName("DefaultCountry")
    String defaultCountry;
    @SerializedName("DefaultLocation")
    LatLng defaultLocation;
    /**
     * ********* CREDIT CARD SETTINGS
     */
    @SerializedName("ForceDestination")
    boolean forceDestination;
    @SerializedName("ForceDestinationForCreditCard")
    boolean forceDestinationForCreditCard;
    /**
     * Parsed by getCreditCardProvider, which needs the exact enum constant name.
     */
    @SerializedName("CreditCardProvider")
    String creditCardProvider;
    /**
     * Both this list and the optional-fields list below must be present before their *Enum methods
     * run, because the for-each over a null list throws NullPointerException.
     */
    @SerializedName("CustomCreditCardTypes")
    List<String> customCreditCardTypes;
    @SerializedName("CustomCreditCardOptionalFields")
    List<String> customCreditCardOptionalFields;
    @SerializedName("CreditCardCountries")
    Map<String, String> creditCardCountries;
    @SerializedName("CreditCardSecurityCheck")
    String creditCardSecurityCheck;
    @SerializedName("CustomUnsupportedCreditCardTypeMessage")
    String customerUnsupportedCreditCardTypeMessage;
    /**
     * isDriverOnBoardingEnabled needs both of these: the flag true and this URL non-empty.
     */
    @SerializedName("DriverOnboardingURL")
    private String driverOnboardingURL;
    @SerializedName("DriverOnboardingEnabled")
    private boolean driverOnboardingEnabled = false;

    /**
     * Gson uses a public no-arg constructor when one exists, so field initializers such as
     * DefaultCurrency and TrackPOBEnabled run first and survive for keys the JSON leaves out;
     * removing this constructor or adding required parameters would change that.
     */
    public TranslatedSettings() {
    }

    public LatLng getDefaultLocation() {
        return defaultLocation;
    }

    public ImagePreference getPrimaryBGImage() {
        return PrimaryBGImage;
    }

    public ImagePreference getVehicleMarker_0() {
        return VehicleMarker_0;
    }

    public ImagePreference getVehicleMarker_1() {
        return VehicleMarker_1;
    }

    public ImagePreference getVehicleMarker_2() {
        return VehicleMarker_2;
    }

    public ImagePreference getVehicleMarker_3() {
        return VehicleMarker_3;
    }

    public ImagePreference getVehicleMarker_4() {
        return VehicleMarker_4;
    }

    public ImagePreference getVehicleIcon_0() {
        return VehicleIcon_0;
    }

    public ImagePreference getVehicleIcon_1() {
        return VehicleIcon_1;
    }

    public ImagePreference getVehicleIcon_2() {
        return VehicleIcon_2;
    }

    public ImagePreference getVehicleIcon_3() {
        return VehicleIcon_3;
    }

    public ImagePreference getVehicleIcon_4() {
        return VehicleIcon_4;
    }

    public ImagePreference getLeftLogo() {
        return LeftLogo;
    }

    public ImagePreference getMapCentreMarker() {
        return MapCentreMarker;
    }

    /**
     * Backed by the MapCentreMarkerError field despite the shorter getter name.
     */
    public ImagePreference getCentreMarkerError() {
        return MapCentreMarkerError;
    }

    public ImagePreference getMapCentreCross() {
        return MapCentreCross;
    }

    public ImagePreference getMapCentreMarkerSpinner() {
        return MapCentreMarkerSpinner;
    }

    public List<VehicleSpecifications> getVehicleSpecifications() {
        return vehicleSpecifications;
    }

    public int getEmphasisBGColour() {
        return emphasisBGColour;
    }

    public int getNavigationBarBGColour() {
        return navigationBarBGColour;
    }

    public int getNavigationbarFGColour() {
        return navigationbarFGColour;
    }

    public int getTextboxFGColour() {
        return textboxFGColour;
    }

    public String getAppTitle() {
        return AppTitle;
    }

    public boolean isJudoAVSEnabled() {
        return JudoAVSEnabled;
    }

    public boolean isJudoPayEnabled() {
        return JudoPayEnabled;
    }

    public boolean isJudoSandbox() {
        return JudoSandbox;
    }

    public String getJudoSecret() {
        return JudoSecret;
    }

    public String getJudoToken() {
        return JudoToken;
    }

    public String getJudoId() {
        return JudoId;
    }

    /**
     * Returns the value bound from the 'Telephone' key.
     */
    public String getTaxiServiceTelephoneNumber() {
        return Telephone;
    }

    public String getEmail() {
        return Email;
    }

    public String getWebsite() {
        return Website;
    }

    public String getFacebook() {
        return Facebook;
    }

    public String getTwitter() {
        return Twitter;
    }

    public Map<String, String> getAreaCodes() {
        return areaCodes;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public String getBusinessAddress() {
        return BusinessAddress;
    }

    public List<String> getCustomCreditCardOptionalFields() {
        return customCreditCardOptionalFields;
    }

    /**
     * Converts the list of Strings into a bit flag value.
     */
    public int getCustomCreditCardOptionalFieldsEnum() {
        // Starting from 0 means an empty list yields 0; each recognised entry ORs in its flag.
        int match = 0;
        for (String stringValue : customCreditCardOptionalFields) {
            // The checks are separate ifs rather than else-if, and OR is idempotent, so an entry
            // repeated or differing only in case sets its bit once, and strings matching no
            // constant are ignored. Example: entries equal ignoring case to NAME_VALUE and
            // POSTCODE_VALUE give NAME | POSTCODE.
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_FIELDS_ADDRESS_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_FIELDS_ADDRESS;
            }
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_FIELDS_COUNTRY_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_FIELDS_COUNTRY;
            }
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_FIELDS_ID_NUMBER_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_FIELDS_ID_NUMBER;
            }
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_FIELDS_NAME_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_FIELDS_NAME;
            }
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_FIELDS_POSTCODE_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_FIELDS_POSTCODE;
            }

        }
        return match;
    }

    public List<String> getCustomCreditCardTypes() {
        return customCreditCardTypes;
    }

    public int getCustomCreditCardTypesEnum() {
        // Same scheme as the optional-field mask: 0 for an empty list, one OR per recognised
        // entry, unknown strings skipped.
        int match = 0;
        for (String stringValue : customCreditCardTypes) {
            // Example: a list holding strings equal ignoring case to VISA_VALUE and AMEX_VALUE
            // yields VISA | AMEX; listing VISA_VALUE twice changes nothing.
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_TYPE_VISA_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_TYPE_VISA;
            }
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_TYPE_MASTERCARD_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_TYPE_MASTERCARD;
            }
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_TYPE_AMEX_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_TYPE_AMEX;
            }
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_TYPE_JCB_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_TYPE_JCB;
            }
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_TYPE_DINERS_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_TYPE_DINERS;
            }
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_TYPE_MAESTRO_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_TYPE_MAESTRO;
            }
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_TYPE_MCDEBIT_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_TYPE_MCDEBIT;
            }
            if (stringValue.equalsIgnoreCase(Utility.CUSTOM_CREDIT_CARD_TYPE_DELTA_VALUE)) {
                match = match | Utility.CUSTOM_CREDIT_CARD_TYPE_DELTA;
            }
        }
        return match;
    }

    public Map<String, String> getCreditCardCountries() {
        return creditCardCountries;
    }

    public Utility.CreditCardProvider getCreditCardProvider() {

        // Preset so that any failure in the lookup below leaves JudoPay as the answer.
        Utility.CreditCardProvider returnValue = Utility.CreditCardProvider.JudoPay;
        try {
            // Enum.valueOf needs the exact constant name, case included; a null string throws
            // NullPointerException and an unknown or wrongly cased one throws
            // IllegalArgumentException, and the catch turns both into JudoPay.
            returnValue = Enum.valueOf(Utility.CreditCardProvider.class, creditCardProvider);
        } catch (Exception ex) {
            //swallow
        }
        return returnValue;
    }

    public String getCustomerUnsupportedCreditCardTypeMessage() {
        return customerUnsupportedCreditCardTypeMessage;
    }

    public Utility.CreditCardSecurityType getCreditCardSecurityCheck() {
        Utility.CreditCardSecurityType securityType = Utility.CreditCardSecurityType.None;
        // A missing setting short-circuits to None without any string comparison.
        if (creditCardSecurityCheck == null) {
            return securityType;
        }

        // Any other text, such as 'CVV', matches neither branch and stays None.
        if (creditCardSecurityCheck.equalsIgnoreCase(CV2)) {
            securityType = Utility.CreditCardSecurityType.CV2;
        } else if (creditCardSecurityCheck.equalsIgnoreCase(PASSWORD)) {
            securityType = Utility.CreditCardSecurityType.PASSWORD;
        }
        return securityType;
    }

    public boolean isForceDestination() {
        return forceDestination;
    }

    public void setForceDestination(boolean forceDestination) {
        this.forceDestination = forceDestination;
    }

    public boolean isForceDestinationForCreditCard() {
        return forceDestinationForCreditCard;
    }

    public void setForceDestinationForCreditCard(boolean forceDestinationForCreditCard) {
        this.forceDestinationForCreditCard = forceDestinationForCreditCard;
    }

    public String getPrivacyURL() {
        return privacyURL;
    }

    public void setPrivacyURL(String privacyURL) {
        this.privacyURL = privacyURL;
    }

    public String getTermsURL() {
        return termsURL;
    }

    public void setTermsURL(String termsURL) {
        this.termsURL = termsURL;
    }

    public boolean isAllowAddressEdit() {
        return AllowAddressEdit;
    }

    public void setAllowAddressEdit(boolean allowAddressEdit) {
        this.AllowAddressEdit = allowAddressEdit;
    }

    public Map<String, String> getAirportPickups() {
        return AirportPickups;
    }

    public void setAirportPickups(Map<String, String> airportPickups) {
        this.AirportPickups = airportPickups;
    }

    public String getReleaseBookingTitle() {
        return ReleaseBookingTitle;
    }

    public void setReleaseBookingTitle(String releaseBookingTitle) {
        this.ReleaseBookingTitle = releaseBookingTitle;
    }

    public String getPickupMinutesAfterFlightArrival() {
        return PickupMinutesAfterFlightArrival;
    }

    public void setPickupMinutesAfterFlightArrival(String pickupMinutesAfterFlightArrival) {
        this.PickupMinutesAfterFlightArrival = pickupMinutesAfterFlightArrival;
    }

    /**
     * Route to view relevant Terms for booking purposes. If parsing result
     * was empty or null use default route with company code.
     *
     * @return route for Terms
     */
    public String getSagePreAuthMessageURL() {
        // Null and empty are treated alike. The formatted default is written back into the field,
        // so later calls skip formatting and return the same string until the setter replaces it;
        // setting null or an empty string makes the next read rebuild the default.
        if (SagePreAuthMessageURL == null || SagePreAuthMessageURL.length() == 0) {
            SagePreAuthMessageURL = String.format(Locale.UK, DEFAULT_SAGE_PAY_URL, BuildConfig.AGENT_ID);
        }
        return SagePreAuthMessageURL;
    }

    public void setSagePreAuthMessageURL(String sagePreAuthMessageURL) {
        this.SagePreAuthMessageURL = sagePreAuthMessageURL;
    }

    public boolean isNationalApp() {
        return NationalApp;
    }

    public void setNationalApp(boolean nationalApp) {
        this.NationalApp = nationalApp;
    }

    public ValidationMethod getValidationMethod() {

        // SMS is the fallback for every value not matched below.
        ValidationMethod returnValue = ValidationMethod.SMS;

        // A null type keeps SMS; 'EMAIL' or 'Email' gives Email, 'None' gives None, and any other
        // word, 'sms' included, ends as SMS.
        if (TelephoneNumberValidationType != null) {
            if (TelephoneNumberValidationType.equalsIgnoreCase("email")) {
                returnValue = ValidationMethod.Email;
            } else if (TelephoneNumberValidationType.equalsIgnoreCase("none")) {
                returnValue = ValidationMethod.None;
            }
        }
        return returnValue;
    }

    public void setLoyaltyEnabled(boolean loyaltyEnabled) {
        LoyaltyEnabled = loyaltyEnabled;
    }

    public boolean isLoyaltyEnabled() {
        return LoyaltyEnabled;
    }

    public boolean isLoyaltyGiftingEnabled() {
        return LoyaltyGiftingEnabled;
    }

    public String getDefaultCurrency() {
        return DefaultCurrency;
    }

    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public List<CityEntry> getCities() {

        // A new list is built on every call, so callers may change it freely and get an empty
        // list, not null, when the key is missing or empty.
        List<CityEntry> translatedCities = new ArrayList<>();
        if (NationalAppCitiesList != null && NationalAppCitiesList.size() > 0) {
            for (String cityFromSettings : NationalAppCitiesList) {
                // One CityEntry per string, in list order; duplicates are kept.
                translatedCities.add(new CityEntry(cityFromSettings));
            }
        }
        return translatedCities;
    }

    public AgentCoverage getAgentCoverage() {
        return this.AgentCoverage;
    }

    public void setAgentCoverage(AgentCoverage agentCoverage) {
        this.AgentCoverage = agentCoverage;
    }

    public String getAndroidDirectionsAPIKey() {
        return this.AndroidDirectionsAPIKey;
    }

    public void setAndroidDirectionsAPIKey(String key) {
        this.AndroidDirectionsAPIKey = key;
    }

    public String getPlacesServiceAPIKey() {
        return this.PlacesServiceAPIKey;
    }

    public void setPlacesServiceAPIKey(String key) {
        this.PlacesServiceAPIKey = key;
    }

    public int getMaxDirectETABeforeAverage() {
        return this.MaxDirectETABeforeAverage;
    }

    public void setMaxDirectETABeforeAverage(int nEta) {
        this.MaxDirectETABeforeAverage = nEta;
    }

    public List<String> getShowBookingQuotes() {
        return this.ShowBookingQuotes;
    }

    public void setShowBookingQuotes(List<String> quotes) {
        this.ShowBookingQuotes = quotes;
    }

    public Icon getCentreMarkerIcon() {
        //If not set, create default.
        if (this.CentreMarkerIcon == null) {
            this.CentreMarkerIcon = new Icon();
            this.CentreMarkerIcon.code = "#0xf1ba";
            this.CentreMarkerIcon.font = "fontawesome-webfont.ttf";
        }

        return this.CentreMarkerIcon;
    }

    public void setCentreMarkerIcon(Icon icon) {
        this.CentreMarkerIcon = icon;
    }

    public int getGoogleRouteEtaRadius() {
        return GoogleRouteEtaRadius;
    }

    public void setGoogleRouteEtaRadius(int googleRouteEtaRadius) {
        this.GoogleRouteEtaRadius = googleRouteEtaRadius;
    }

    /**
     * Is skipping the confirmation screen enabled?
     *
     * @return  Is skipping the confirmation screen enabled?
     */

    public boolean isSkipConfirmBooking() {
        return SkipConfirmBooking;
    }


    public void setSkipConfirmBooking(boolean skipBooking) {
        this.SkipConfirmBooking = skipBooking;
    }

    /**
     * Get boolean flag from the settings to determine if notification of how many booking are waiting
     * should be displayed.
     * @return true if notification should be displayed.
     */
    public boolean isShowBookingCountNotificationEnabled() {
        return ShowBookingCountNotification;
    }

    public void setShowBookingCountNotification(boolean showBookingCountNotification) {
        this.ShowBookingCountNotification = showBookingCountNotification;
    }

    public boolean isShareJourneyEnabled() {
        return this.ShareJourneyEnabled;
    }

    public void setShareJourneyEnabled(boolean flag) {
        this.ShareJourneyEnabled = flag;
    }

    public boolean isTrackPOBEnabled() {
        return this.TrackPOBEnabled;
    }

    public void setTrackPOBEnabled(boolean flag) {
        this.TrackPOBEnabled = flag;
    }

    /**
     * Zero when the key is absent; the value is returned as parsed, with no range applied.
     */
    public int getNumberOfVehiclesOnMap() {
        return this.NumberOfVehiclesOnMap;
    }

    public void setNumberOfVehiclesOnMap(int n) {
        this.NumberOfVehiclesOnMap = n;
    }

    /**
     * Reads the UseDirectionsAPI key; there is no separate route setting behind this name.
     */
    public boolean shouldGetGoogleRoute() {
        return this.UseDirectionsAPI;
    }

    public EtaSource getAndroidEtaSource() {
        // Only 0 selects GOOGLE; every other value falls back to GHOST. An absent key leaves the
        // field at 0 and therefore selects GOOGLE.
        switch (AndroidEtaSource) {
            case 0:
                return EtaSource.GOOGLE;
            case 1:
                return EtaSource.GHOST;

            default:
                return EtaSource.GHOST;
        }
    }

    /**
     * Reads the UseGeocodeSDKAndroid key.
     */
    public boolean shouldUseGeocoder() {
        return this.UseGeocodeSDKAndroid;
    }

    public boolean isGratuityEnabled() {
        return GratuityEnabled;
    }

    public boolean isRateOnComplete() {
        return RateOnComplete;
    }

    public void setRateOnComplete(boolean flag) {
        this.RateOnComplete = flag;
    }

    public boolean isShowCancellationReasons() {
        return showCancellationReasons;
    }

    public void setShowCancellationReasons(boolean flag) {
        this.showCancellationReasons = flag;
    }

    public boolean isShowJourneyPreferences() { return showJourneyPreferences; }

    public void setShowJourneyPreferences(boolean showJourneyPreferences) {
        this.showJourneyPreferences = showJourneyPreferences;
    }

    public boolean isMetricDistanceUnits() {
        return metricDistanceUnits;
    }

    public void setMetricDistanceUnits(boolean metricDistanceUnits) {
        this.metricDistanceUnits = metricDistanceUnits;
    }

    public boolean isDriverOnBoardingEnabled(){
        // Example: the flag true with a null or empty URL gives false, and the flag false with a
        // URL also gives false.
        return driverOnboardingEnabled && !Strings.isNullOrEmpty(driverOnboardingURL);
    }

    public String getDriverOnBoardingURL(){
        // Returns the raw URL whatever the flag says, so it can be null even when other onboarding
        // settings are present.
        return driverOnboardingURL;
    }

    /**
     * Produced here only by getAndroidEtaSource from the integer setting.
     */
    public enum EtaSource {
        GOOGLE,
        GHOST
    }

    /**
     * Produced by getValidationMethod, which yields SMS unless the string setting says email or
     * none.
     */
    public enum ValidationMethod {
        None,
        SMS,
        Email
    }

    /**
     * Elements of the VehicleSpecifications array; 'id' binds to vehicleSpecificationId and
     * 'colour' to color, so keep the JSON keys, not the field names, when renaming. As a
     * non-static inner class, each instance belongs to an enclosing TranslatedSettings.
     */
    public class VehicleSpecifications {
        @SerializedName("position")
        int position;
        @SerializedName("id")
        int vehicleSpecificationId;
        @SerializedName("name")
        String name;
        @SerializedName("display")
        String display;
        @SerializedName("colour")
        String color;
        @SerializedName("passengerCount")
        int passengerCount;

        public String getName() {
            return name;
        }

        public int getPassengerCount() { return passengerCount; }

        public int getVehicleSpecificationId() { return vehicleSpecificationId; }

        public String getColor() { return color; }

        public int getPosition() { return position; }
    }

}
