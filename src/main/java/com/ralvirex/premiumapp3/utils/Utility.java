/*
 * Static helpers shared across the app, holding two pieces of lazily built state: a card-type code
 * map and a single Picasso instance over one OkHttp client and one 10 MiB disk cache. luhnCheck
 * turns a card number into one int of bit flags that combines a card type with a valid or invalid
 * mark, and getCustomCreditCardTypeCode maps that int back to a short type code. Server timestamps
 * are parsed with one fixed pattern and then formatted as friendly day labels, short or medium
 * dates, or times. The image loaders first adjust the requested size, colour and gravity from
 * named resources, then build a server URL from those values and fetch it through Glide into a
 * callback or an ImageView. The remaining methods cover map geometry, keyboard and intent helpers,
 * price formatting and setup of the Judo payment SDK from Settings.
 */
package com.ralvirex.premiumapp3.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.BuildConfig;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment;
import com.ralvirex.premiumapp3.ui.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.SphericalUtil;
import com.judopay.Judo;
import com.judopay.JudoOptions;
import com.judopay.RegisterCardActivity;
import com.judopay.shield.JudoShield;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.IteratorUtils;
import org.json.JSONObject;

@SuppressWarnings({"UnusedDeclaration"})
public class Utility {

    public static final String SHARE_HOST_URL = "http://share.service.example/";
    public static final String DATE_TIME_SEPARATOR = " @ ";
    public static final String ZONE_DEFAULT = "Default";
    public static final String ZONE_BRASIL = "BR";
    public static final String ZONE_UK = "GB";
    public static final String ZONE_COLOMBIA = "CO";
    // The card types are distinct powers of two, so luhnCheck can OR one type with the INVALID
    // (256) or VALID (512) mark into a single int. For example, a good Visa number gives 1 | 512 =
    // 513.
    public static final int CUSTOM_CREDIT_CARD_TYPE_UNKNOWN = 0;
    public static final int CUSTOM_CREDIT_CARD_TYPE_VISA = 1;
    public static final int CUSTOM_CREDIT_CARD_TYPE_MASTERCARD = 2;
    public static final int CUSTOM_CREDIT_CARD_TYPE_AMEX = 4;
    public static final int CUSTOM_CREDIT_CARD_TYPE_JCB = 8;
    public static final int CUSTOM_CREDIT_CARD_TYPE_DINERS = 16;
    public static final int CUSTOM_CREDIT_CARD_TYPE_MAESTRO = 32;
    public static final int CUSTOM_CREDIT_CARD_TYPE_MCDEBIT = 64;
    public static final int CUSTOM_CREDIT_CARD_TYPE_DELTA = 128;
    public static final int CUSTOM_CREDIT_CARD_INVALID_NUMBER = 256;
    public static final int CUSTOM_CREDIT_CARD_VALID_NUMBER = 512;
    public static final String CUSTOM_CREDIT_CARD_TYPE_VISA_VALUE = "VISA";
    public static final String CUSTOM_CREDIT_CARD_TYPE_MASTERCARD_VALUE = "MASTERCARD";
    public static final String CUSTOM_CREDIT_CARD_TYPE_AMEX_VALUE = "AMERICAN EXPRESS";
    public static final String CUSTOM_CREDIT_CARD_TYPE_JCB_VALUE = "JCB";
    public static final String CUSTOM_CREDIT_CARD_TYPE_DINERS_VALUE = "DINERS CLUB";
    public static final String CUSTOM_CREDIT_CARD_TYPE_MAESTRO_VALUE = "MAESTRO";
    public static final String CUSTOM_CREDIT_CARD_TYPE_MCDEBIT_VALUE = "MCDEBIT";
    public static final String CUSTOM_CREDIT_CARD_TYPE_DELTA_VALUE = "DELTA";
    // Bit values for card form fields, paired with the string names below. Because each is a
    // separate bit, a set of fields can be held in one int.
    public static final int CUSTOM_CREDIT_CARD_FIELDS_NAME = 1;
    public static final String CUSTOM_CREDIT_CARD_FIELDS_NAME_VALUE = "NAME";
    public static final int CUSTOM_CREDIT_CARD_FIELDS_ADDRESS = 2;
    public static final String CUSTOM_CREDIT_CARD_FIELDS_ADDRESS_VALUE = "ADDRESS";
    public static final int CUSTOM_CREDIT_CARD_FIELDS_POSTCODE = 4;
    public static final String CUSTOM_CREDIT_CARD_FIELDS_POSTCODE_VALUE = "POSTCODE";
    public static final int CUSTOM_CREDIT_CARD_FIELDS_COUNTRY = 8;
    public static final String CUSTOM_CREDIT_CARD_FIELDS_COUNTRY_VALUE = "COUNTRY";
    public static final int CUSTOM_CREDIT_CARD_FIELDS_ID_NUMBER = 16;
    public static final String CUSTOM_CREDIT_CARD_FIELDS_ID_NUMBER_VALUE = "IDNUMBER";
    // Miles in one metre, used by getDistanceInMiles.
    public static final float METRES_TO_MILES_MULTIPLE = 0.000621371f;
    public static final String ADDRESS_FORMAT_NEW_LINE = "%n";
    public static final String ADDRESS_FORMAT_CITY = "%C";
    public static final String ADDRESS_FORMAT_PERCENT = "\\%";
    public static final String ADDRESS_FORMAT_COUNTRY = "%R";
    public static final String ADDRESS_FORMAT_DISTRICT = "%D";
    public static final String ADDRESS_FORMAT_NAME = "%N";
    public static final String ADDRESS_FORMAT_ORGANISATION = "%O";
    public static final String ADDRESS_FORMAT_SORTING_CODE = "%X";
    public static final String ADDRESS_FORMAT_STATE = "%S";
    public static final String ADDRESS_FORMAT_SUB_THOROUGHFARE = "%t";
    public static final String ADDRESS_FORMAT_THOROUGHFARE = "%T";
    public static final String ADDRESS_FORMAT_ZIP = "%Z";
    public static final String ADDRESS_FORMAT_ADDRESS_LINES = "%A";
    private static final String SPACE = " ";
    // Pattern for server timestamps without a zone. parseServerDate and most of the date
    // formatters depend on it, so changing it changes what all of them accept.
    private static final String DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss.SSS";
    // The same pattern with a trailing RFC 822 zone offset such as +0000.
    private static final String DATE_FORMAT_STRING_WITH_TIMEZONE = "yyyy-MM-dd HH:mm:ss.SSSZ";
    private static final String CUSTOM_CREDIT_CARD_TYPE_VISA_CODE = "VISA";
    private static final String CUSTOM_CREDIT_CARD_TYPE_MASTERCARD_CODE = "MC";
    private static final String CUSTOM_CREDIT_CARD_TYPE_AMEX_CODE = "AMEX";
    private static final String CUSTOM_CREDIT_CARD_TYPE_JCB_CODE = "JCB";
    private static final String CUSTOM_CREDIT_CARD_TYPE_DINERS_CODE = "DC";
    private static final String CUSTOM_CREDIT_CARD_TYPE_MAESTRO_CODE = "MAESTRO";
    private static final String CUSTOM_CREDIT_CARD_TYPE_MCDEBIT_CODE = "MCDEBIT";
    private static final String CUSTOM_CREDIT_CARD_TYPE_DELTA_CODE = "DELTA";
    // The first alternative puts group 1 on a leading number, allowing a letter suffix and a
    // range, followed by a space and a comma-free, digit-free name: "12A-14 High Street" yields
    // "12A-14". The second puts group 2 on a trailing number after a space or '#' in a comma-free
    // string: "High Street 12" yields "12". A match fills exactly one of the two groups.
    private static final String HOUSE_NUMBER_REGEX = "^([0-9]+[a-zA-Z]?(?:-[0-9]+[a-zA-Z]?)?) [^,0-9]+$" +
            "|^[^,]+[ #]([0-9]+[a-zA-Z]*?[0-9]*(?:-[0-9]+[a-zA-Z]?[0-9]*)?)$";
    // 65 symbols: the digits, then the lowercase letters, then the uppercase letters, then "_.~".
    // It is meant as the characterSet argument of toBaseX, where a character's index is its digit
    // value.
    public static final String BASE_X_DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_.~";
    // Maps card-type bit values to short codes. getCustomCreditCardTypeCode fills it on its first
    // call.
    private static final SparseArray<String> CUSTOM_CARD_TYPE_NAME_MAP = new SparseArray<>();

    // ERROR_COLOR and PRIMARY_EMPHASIS_BG are the integer resource values that getResourceColor
    // swaps for real colours.
    private static final int ERROR_COLOR = 2;
    private static final int PRIMARY_EMPHASIS_BG = 1;
    // Connect, read and write timeouts for the OkHttp client behind Picasso. Glide loads set their
    // own 30-second timeouts in LoadImageFromWeb.
    private static int DEFAULT_CONNECT_TIMEOUT_MILLIS = 10 * 1000; // 10 s
    private static int DEFAULT_READ_TIMEOUT_MILLIS = 10 * 1000; // 10 s
    private static int DEFAULT_WRITE_TIMEOUT_MILLIS = 10 * 1000; // 10 s
    private static Map<String, String> ZONE_FORMATS = new HashMap<>();
    private static Picasso mPicasso;
    private static OkHttpClient mOkHttpClient;
    private static OkHttpDownloader mOkHttpDownloader;
    // Created when the class is initialised, so ApplicationInstance must already hold a context
    // the first time any Utility member is used. The cache lives in the app cache directory and is
    // limited to 10 MiB.
    private static Cache mResponseCache = new Cache(ApplicationInstance.getContext().getCacheDir(), 10 * 1024 * 1024);
    private static List<Target> listit = new ArrayList<>();
    // Image preference name that getResourceGravity forces to BOTTOMCENTRE.
    private static String PRIMARY_BG_IMAGE = "PrimaryBGImage";


    // Takes a luhnCheck result and clears the INVALID and VALID bits, because subtracting a masked
    // bit equals clearing it, and then looks up the pure type. For example, 513 loses nothing to
    // the 256 mask and then loses 512, leaving 1, which gives "VISA". Unknown values, or values
    // with more than one type bit set, give "".
    public static String getCustomCreditCardTypeCode(int cardType) {
        cardType -= (cardType & CUSTOM_CREDIT_CARD_INVALID_NUMBER);
        cardType -= (cardType & CUSTOM_CREDIT_CARD_VALID_NUMBER);
        if (CUSTOM_CARD_TYPE_NAME_MAP.size() == 0) {
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_VISA, CUSTOM_CREDIT_CARD_TYPE_VISA_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_MASTERCARD, CUSTOM_CREDIT_CARD_TYPE_MASTERCARD_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_AMEX, CUSTOM_CREDIT_CARD_TYPE_AMEX_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_JCB, CUSTOM_CREDIT_CARD_TYPE_JCB_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_DINERS, CUSTOM_CREDIT_CARD_TYPE_DINERS_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_MAESTRO, CUSTOM_CREDIT_CARD_TYPE_MAESTRO_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_MCDEBIT, CUSTOM_CREDIT_CARD_TYPE_MCDEBIT_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_DELTA, CUSTOM_CREDIT_CARD_TYPE_DELTA_CODE);
        }
        return CUSTOM_CARD_TYPE_NAME_MAP.get(cardType, "");
    }

    // Launches the Judo card registration screen with the Judo id from Settings and the user's
    // name and phone number from UserProfile. The result comes back to the fragment's
    // onActivityResult under request code 100, so that handler must check for 100.
    public static void judoAddCard(BaseFragment fragment) {
        String judoId = Settings.getInstance().getJudoId();
        String consumerRef = UserProfile.getInstance().getUserName();
        Intent intent = new Intent(fragment.getContext(), RegisterCardActivity.class);
        JudoOptions judoOptions = new JudoOptions.Builder()
                .setJudoId(judoId)
                .setConsumerRef(consumerRef)
                .setMobileNumber(UserProfile.getInstance().getTelephoneNumber()).build();
        intent.putExtra("JudoPay-options", judoOptions);

        fragment.startActivityForResult(intent, 100);
    }

    public static void clearOutstandingNotifications(Context context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    // Returns true when MapViewActivity reports that the app is not visible, so notifications
    // appear only while the app is in the background.
    public static boolean shouldShowNotication() {
        return !MapViewActivity.isAppVisible();
    }

    // Null-safe equality check: two nulls count as equal, one null is never equal to a non-null
    // string, and otherwise the contents are compared.
    public static boolean compareString(String s1, String s2) {
        boolean areEqual = false;
        if (s1 != null && s2 != null) {
            areEqual = s1.contentEquals(s2);
        } else {
            if (s2 == null && s1 == null) {
                areEqual = true;
            }
        }
        return areEqual;
    }

    // Every argument becomes one path segment, in this order: preference name, size, width,
    // height, gravity constant name and colour hex. Passing a null Integer throws on toString.
    private static String getCDNUri(ImagePreference preference, Integer size, Integer width, Integer height, Gravity gravity, String colour) {

        return new android.net.Uri.Builder()
                .scheme("https")
                .encodedAuthority("api.service.example")
                .appendPath("")
                .appendPath("TaxiProApi.svc")
                .appendPath("GetImageForPreferenceName")
                .appendPath("APP_ID_PLACEHOLDER")
                .appendPath("COMPANY_ID_PLACEHOLDER")
                .appendPath(preference.name)
                .appendPath(size.toString())
                .appendPath(width.toString())
                .appendPath(height.toString())
                .appendPath(gravity.name())
                .appendPath(colour)
                .build().toString();

    }

    // Same host and prefix as getCDNUri, ending in the given id. loadDriverImageData passes a
    // driver id here.
    public static String getCDNUriForDriver(String bookingId) {

        return new android.net.Uri.Builder()
                .scheme("https")
                .encodedAuthority("api.service.example")
                .appendPath("")
                .appendPath("TaxiProApi.svc")
                .appendPath("GetDriverImageForBooking")
                .appendPath("APP_ID_PLACEHOLDER")
                .appendPath("COMPANY_ID_PLACEHOLDER")
                .appendPath(bookingId)
                .build().toString();

    }

   // Shortcut that fixes the scheme, the host and the first two segments, so callers supply only
   // the final path segment.
   public static String getUri(String path){
        return getUri("https", "api.service.example", "", "TaxiProApi.svc",path);
    }

    // Each path argument is appended as one segment through appendPath, which encodes reserved
    // characters inside it.
    public static String getUri(String scheme, String authority, String path1, String path2, String path3){

        return new Uri.Builder()
                .scheme(scheme)
                .encodedAuthority(authority)
                .appendPath(path1)
                .appendPath(path2)
                .appendPath(path3)
                .build().toString();

    }

    // Walks every declared field of Manifest.permission and writes a uses-permission line for each
    // field name. The buffer is started again once it passes 1000 characters.
    public static void getDeclaredPermissions() {
        StringBuilder sb = new StringBuilder(" \n");
        final Field[] declaredFields = Manifest.permission.class.getDeclaredFields();
        for (Field field : declaredFields) {
            sb.append("<uses-permission android:name=\"android.permission." + field.getName() + "\"/>");
            sb.append("\n");
            if (sb.length() > 1000) {
                sb = new StringBuilder();
            }
        }
    }

    public static void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    // Focus is requested before showSoftInput because the input method attaches to the focused
    // view. SHOW_IMPLICIT asks for the keyboard without forcing it.
    public static void showKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            v.requestFocus();
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // Uses wall-clock time, which is why the non-monotonic-time lint check is suppressed. Pass the
    // returned value to stopWatchStop to get the elapsed milliseconds.
    @SuppressLint("TTNonMonotonicTime")
    public static long stopWatchStart() {
        return System.currentTimeMillis();
    }

    @SuppressLint("TTNonMonotonicTime")
    public static long stopWatchStop(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    // Removes the first character, which is the leading zero for numbers like "07700900000",
    // giving "7700900000". Null or empty numbers are returned unchanged. The SecurityException
    // comes from getTelephoneNumber.
    public static String getTelephoneNumberSupressLeadingZero() throws SecurityException {
        String telephoneNo = getTelephoneNumber();
        // Drop the first character
        if (telephoneNo != null && telephoneNo.length() > 0) {
            telephoneNo = telephoneNo.substring(1, telephoneNo.length());
        }
        return telephoneNo;
    }

    // Reads the SIM line number through TelephonyManager, which throws SecurityException without
    // phone-state permission and may return null or empty. The number is written to the debug log.
    public static String getTelephoneNumber() throws SecurityException {
        TelephonyManager mTelephonyMgr = (TelephonyManager) ApplicationInstance.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String telephoneNo = mTelephonyMgr.getLine1Number();
        Debug.info("returning telephone number: " + telephoneNo);
        return telephoneNo;
    }

    // Builds four digits, each 0 to 9 and drawn from SecureRandom, so leading zeros are kept, as
    // in "0427", and there are 10,000 possible codes.
    public static String getAutoGeneratedPINCode() {
        final int MAX_LENGTH = 4;
        final int MAX_NUMBER = 9;

        Random rand = new SecureRandom();
        String autoGeneratePinCode = "";
        for (int i = 0; i < MAX_LENGTH; i++) {
            autoGeneratePinCode += Integer.valueOf(rand.nextInt(MAX_NUMBER + 1)).toString();
        }
        return autoGeneratePinCode;
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    // Collects account names that match the email pattern, skipping duplicates, and stops once
    // noToReturn distinct addresses are gathered. The limit is checked only after an address is
    // added, so a limit of 0 still returns the first match.
    public static List<String> getEmailAccounts(int noToReturn) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(ApplicationInstance.getContext()).getAccounts();
        List<String> emailAddresses = new ArrayList<String>();
        int emailCount = 0;

        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;

                Debug.info("possible email: " + possibleEmail);
                if (!emailAddresses.contains(possibleEmail)) {
                    emailCount++;
                    emailAddresses.add(possibleEmail);
                }
                if (emailCount >= noToReturn) {
                    return emailAddresses;
                }
            }
        }
        return emailAddresses;
    }

    public static String getFormatAddressLineAsString(Address address) {
        return address != null ? address.getAddressLine(0) : null;
    }

    public static String getFormatAddressAsString(Address address) {
        return address != null ? address.getAddressLine(0) + ",\n" + address.getAddressLine(1) : null;
    }

    // The ImageView only supplies the context and the null check. The circle-cropped bitmap goes
    // to loadInterface, which must not be null, and the view itself is never set here. The target
    // reports SIZE_ORIGINAL, so Glide does not scale the image to a view size.
    public static void loadDriverImageData(ImageView imageView, Integer driverId, ImageLoadInterface loadInterface) {
        if (imageView == null) {
            return;
        }

        Context context = imageView.getContext();
        String uri = getCDNUriForDriver(driverId.toString());
        Target t = new Target<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                Debug.info();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Debug.info();
                loadInterface.onFailure();
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                Debug.info();
                loadInterface.onSuccess(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                Debug.info();
            }

            @Override
            public void getSize(SizeReadyCallback cb) {
                Debug.info();
                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }

            @Override
            public void setRequest(Request request) {
                Debug.info();
            }

            @Override
            public Request getRequest() {
                Debug.info();
                return null;
            }

            @Override
            public void onStart() {
                Debug.info();
            }

            @Override
            public void onStop() {
                Debug.info();
            }

            @Override
            public void onDestroy() {
                Debug.info();
            }
        };

        Glide.with(context).
                load(uri).
                asBitmap().
                transform(new CropCircleTransformation(imageView.getContext())).into(t);
    }

    // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217. The
    // symbol depends on the default locale, so "GBP" gives "£" under a UK locale.
    public static String getCurrencySymbol(String currencyCode) {
        return Currency.getInstance(currencyCode).getSymbol();
    }

    public static String getTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.UK);
        return sdf.format(new Date());
    }

    // Uses Locale.UK so the digits and separators match the server pattern whatever the device
    // locale is.
    public static String getFormattedDateFromDateObject(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STRING, Locale.UK);
        return sdf.format(date);
    }

    public static String getFormattedDateFromDateObjectWithTimezone(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STRING_WITH_TIMEZONE, Locale.UK);
        return sdf.format(date);
    }

    public static String getCurrentFormattedDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STRING_WITH_TIMEZONE, Locale.UK);
        return sdf.format(new Date());
    }

    // Returns null when the text does not parse. DateFormat.parse reads from the start of the
    // string, so trailing text after a valid timestamp is ignored.
    public static Date parseServerDate(String dateString) {

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STRING, Locale.UK);
        Date dateObject = null;
        try {
            dateObject = sdf.parse(dateString);
        } catch (ParseException e) {
        }
        return dateObject;
    }

    enum DateStatus {YESTERDAY, TODAY, TOMORROW, PAST, WITHIN_7_DAYS, BEYOND_7_DAYS}

    // Compares only DAY_OF_YEAR numbers. With today as day 100: day 101 gives TOMORROW, day 99
    // YESTERDAY, day 98 PAST, day 105 WITHIN_7_DAYS (105 − 100 = 5 < 7) and day 107 BEYOND_7_DAYS.
    // An unparseable date gives null.
    private static DateStatus getFriendlyDayReference(String date) {

        Date dateObject = parseServerDate(date);
        if (dateObject != null) {
            Calendar cal = Calendar.getInstance();
            int todayDay = cal.get(Calendar.DAY_OF_YEAR);
            // The three reference days are read before setTime replaces the calendar's time with
            // the parsed date.
            int tomorrowDay = cal.get(Calendar.DAY_OF_YEAR) + 1;
            int yesterdayDay = cal.get(Calendar.DAY_OF_YEAR) - 1;
            cal.setTime(dateObject);
            int day = cal.get(Calendar.DAY_OF_YEAR);
            if (day == todayDay) {
                return DateStatus.TODAY;
            } else if (day == tomorrowDay) {
                return DateStatus.TOMORROW;
            } else if (day == yesterdayDay) {
                return DateStatus.YESTERDAY;
            } else if (day < yesterdayDay) {
                return DateStatus.PAST;
            } else if (day - todayDay < 7) {
                return DateStatus.WITHIN_7_DAYS;
            }
            return DateStatus.BEYOND_7_DAYS;
        }
        return null;
    }

    public static String getResouceString(int id) {
        return ApplicationInstance.getContext().getString(id);
    }

    // Each branch starts with a space. Today, tomorrow and yesterday show a localised label plus
    // the short time, nearby days show the weekday and time, and other days show the short date
    // and time.
    public static String getFriendlyDate(String eta) {
        String friendlyDate = null;
        switch (getFriendlyDayReference(eta)) {
            case PAST:
            case BEYOND_7_DAYS:
                friendlyDate = " " + getShortFormattedDateTime(eta);
                break;
            case WITHIN_7_DAYS:
                friendlyDate = " " + getDayNameWithTime(eta);
                break;
            case TOMORROW:
                friendlyDate = " " + getResouceString(R.string.booking_tag_tomorrow) + " " + get24HourTimeFromDate(eta);
                break;
            case TODAY:
                friendlyDate = " " + getResouceString(R.string.booking_tag_today) + " " + get24HourTimeFromDate(eta);
                break;
            case YESTERDAY:
                friendlyDate = " " + getResouceString(R.string.booking_tag_yesterday) + " " + get24HourTimeFromDate(eta);
                break;
        }

        return friendlyDate;
    }

    // Returns milliseconds since the epoch, or −1 when the text does not parse, so callers can
    // sort on it.
    public static long getDateAsNumber(String date) {
        Date dateObject = parseServerDate(date);
        long result = -1;
        if (dateObject != null) {
            result = dateObject.getTime();
        }
        return result;
    }

    // Weekday name in the device locale, then " @ ", then the short time of the same timestamp.
    public static String getDayNameWithTime(String eta) {
        String dayText = "";
        Date dateObject = parseServerDate(eta);
        if (dateObject != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateObject);
            dayText = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        }
        return dayText + DATE_TIME_SEPARATOR + get24HourTimeFromDate(eta);
    }


    // Short date and short time in the default locale, joined by DATE_TIME_SEPARATOR. An
    // unparseable input gives null.
    public static String getShortFormattedDateTime(String date) {
        Date dateObject = parseServerDate(date);
        String dateTime = null;
        if (dateObject != null) {
            dateTime = DateFormat.getDateInstance(DateFormat.SHORT).format(dateObject) + DATE_TIME_SEPARATOR + DateFormat.getTimeInstance(DateFormat.SHORT).format(dateObject);
        }
        return dateTime;
    }

    public static String getMediumFormattedDate(String date) {
        Date dateObject = parseServerDate(date);
        String dateString = null;
        if (dateObject != null) {
            dateString = DateFormat.getDateInstance(DateFormat.MEDIUM).format(dateObject);
        }
        return dateString;
    }

    // The end date is read as four characters, month then two-digit year. Characters 2 and 3 get a
    // "20" prefix to form the year. A string shorter than four characters throws.
    public static String getYearFromJudoEndDate(String endDate) {
        return "20" + endDate.substring(2, 4);
    }

    // The month is the first two characters of the same four-character end date.
    public static String getMonthFromJudoEndDate(String endDate) {
        return endDate.substring(0, 2);
    }

    // Strips non-digits from the given digits and puts a mask in front: "12-34" becomes "**** ****
    // **** 1234". A cardType of 8 gets a single mask group instead.
    public static String getCreditCardLastFour(int cardType, String creditCardNumber) {
        StringBuilder ccDetails = new StringBuilder();
        creditCardNumber = creditCardNumber.replaceAll("[^0-9]", "");
        if (cardType == 8) {
            ccDetails.append("**** " + creditCardNumber);
        } else {
            ccDetails.append("**** **** **** " + creditCardNumber);
        }
        return ccDetails.toString();
    }

    public static String get24HourTimeFromDate(String eta) {
        return getShortFormattedDateOrTime(eta, true);
    }

    // A true shortTime gives the short time and false gives the short date, both in the default
    // locale. Unparseable input gives null.
    public static String getShortFormattedDateOrTime(String eta, boolean shortTime) {
        Date dateObject = parseServerDate(eta);
        String dateTime = null;
        if (dateObject != null) {
            if (!shortTime) {
                dateTime = DateFormat.getDateInstance(DateFormat.SHORT).format(dateObject);
            } else {
                dateTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(dateObject);
            }
        }
        return dateTime;
    }

    public static String getFormattedPrice(String currencyCode, float price) {
        return Utility.getFormattedPrice(currencyCode, price, false);
    }

    // Uses a currency formatter for the device locale with the given currency. For example,
    // ("GBP", 2.5f, true) under a UK locale gives "+£2.50". A plus sign is added only when price >
    // 0. When the code is empty or formatting throws, the raw float is printed instead, as in
    // "+2.5".
    public static String getFormattedPrice(String currencyCode, float price, boolean showPlus) {
        if (!Strings.isNullOrEmpty(currencyCode)) {
            try {
                // The locale and currency code are logged before formatting so that a later
                // exception report carries both values.
                Crashlytics.log(String.format("Locale: %s", Locale.getDefault()));
                Crashlytics.log(String.format("currencyCode: %s", currencyCode));

                NumberFormat formatter = NumberFormat.getCurrencyInstance();
                formatter.setCurrency(java.util.Currency.getInstance(currencyCode));
                return String.format("%s%s", (showPlus && price > 0) ? "+" : "", formatter.format(price));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        Crashlytics.log("currencyCode: isNullOrEmpty");
        return String.format("%s%s", (showPlus && price > 0) ? "+" : "", price);
    }

    // Puts 10, 15 or 20 into the tip_text resource format according to the stored gratuity
    // setting. The NONE setting and any other setting give "".
    public static String getGratuityText(Prefs sharedPrefs) {
        String gratuityText = "";
        switch (sharedPrefs.getGratuitySetting()) {
            case GRATUITY_SETTING_10:
                gratuityText = String.format(getResouceString(R.string.tip_text), 10);
                break;
            case GRATUITY_SETTING_15:
                gratuityText = String.format(getResouceString(R.string.tip_text), 15);
                break;
            case GRATUITY_SETTING_20:
                gratuityText = String.format(getResouceString(R.string.tip_text), 20);
                break;
            case GRATUITY_SETTING_NONE:
                break;
            default:
                break;
        }
        return gratuityText;
    }

    // Uses the default currency of the translated settings. This throws if those settings are not
    // loaded or the code is unknown.
    public static String getCurrencySymbol() {
        return java.util.Currency.getInstance(Settings.getInstance().getTranslatedSettings().getDefaultCurrency()).getSymbol();
    }

    // Copies every key and value of the bundle into a new HashMap. The values are shared with the
    // bundle, not copied.
    public static Map<String, Object> bundletoMap(Bundle extras) {
        Map<String, Object> map = new HashMap<String, Object>();

        Set<String> ks = extras.keySet();
        Iterator<String> iterator = ks.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, extras.get(key));
        }
        return map;
    }

    // Returns the group that matched: "12 High Street" and "High Street 12" both give "12". Any
    // comma makes both alternatives fail, so "12 High Street, Town" gives null. The pattern is
    // compiled again on every call.
    public static String getHouseNumber(String address) {
        final String regex = HOUSE_NUMBER_REGEX;

        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(address);

        if (matcher.find()) {
            return matcher.group(matcher.group(1) == null ? 2 : 1);
        }
        return null;
    }

    // The matcher is returned before any search has run, so callers must call find or matches
    // before reading groups.
    public static Matcher getHouseNumberMatches(String address) {
        final String regex = HOUSE_NUMBER_REGEX;

        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(address);

        return matcher;
    }

    // Stops at the first digit. Null or empty input gives false.
    public static final boolean containsDigit(String s) {
        boolean containsDigit = false;

        if (s != null && !s.isEmpty()) {
            for (char c : s.toCharArray()) {
                containsDigit = Character.isDigit(c);
                if (containsDigit) {
                    break;
                }
            }
        }
        return containsDigit;
    }

    // Holds the start index (inclusive) and end index (exclusive) of the house-number match. Both
    // stay 0 when nothing matches.
    public static class FirstAndLastResult {
        public int firstDigitIndex;
        public int lastDigitIndex;
    }

    // For "12 High Street", group 1 matches and the result is 0 and 2. For "High Street 12", group
    // 2 matches and the result is 12 and 14.
    public static final FirstAndLastResult findFirstAndLastDigit(String s) {
        FirstAndLastResult result = new FirstAndLastResult();
        Matcher matcher = getHouseNumberMatches(s);
        if (matcher.find()) {
            // start(1) is −1 when group 1 took no part in the match, which sends the check on to
            // group 2.
            if (matcher.start(1) >= 0) {
                result.firstDigitIndex = matcher.start(1);
                result.lastDigitIndex = matcher.end(1);
            } else {
                if (matcher.start(2) >= 0) {
                    result.firstDigitIndex = matcher.start(2);
                    result.lastDigitIndex = matcher.end(2);
                }
            }
        }
        return result;
    }

    // Index of the first digit, or −1 for null, empty or digit-free input. For "A1B23" the result
    // is 1.
    public static final int findFirstDigit(String s) {
        int first = -1;
        if (s != null && !s.isEmpty()) {
            for (int i = 0; i < s.length(); i++) {
                if (Character.isDigit(s.charAt(i))) {
                    first = i;
                    break;
                }
            }
        }
        return first;
    }

    // Scans the whole string and keeps the last digit seen. For "A1B23" the result is 4. It
    // returns −1 for null, empty or digit-free input.
    public static final int findLastDigit(String s) {
        int last = -1;
        if (s != null && !s.isEmpty()) {
            for (int i = 0; i < s.length(); i++) {
                if (Character.isDigit(s.charAt(i))) {
                    last = i;
                }
            }
        }
        return last;
    }

    public static final boolean containsSpaceAsFirstCharacter(CustomAutoCompleteTextView autoADDRESS) {
        return autoADDRESS.getText().toString().startsWith(SPACE);
    }

    public static final String addSpaceAsFirstCharacter(CustomAutoCompleteTextView autoADDRESS) {
        return SPACE + autoADDRESS.getText().toString();
    }

    // Puts the corners at r·√2 along bearings 225° and 45°, so each edge lies about r from the
    // centre and the box encloses the circle. With r = 1000 m, each corner is about 1414 m away.
    public static LatLngBounds convertCenterAndRadiusToBounds(LatLng center, double radius) {
        LatLng southwest = SphericalUtil.computeOffset(center, Math.sqrt(2.0) * radius, 225.0);
        LatLng northeast = SphericalUtil.computeOffset(center, Math.sqrt(2.0) * radius, 45.0);
        return new LatLngBounds(southwest, northeast);
    }

    // Measures from the centre to the north-east corner, which is half the diagonal. A box built
    // by convertCenterAndRadiusToBounds with 1000 m therefore gives back about 1414 m, not 1000 m.
    public static double getRadiusFromVisibleRegion(LatLngBounds visibleRegion) {
        return SphericalUtil.computeDistanceBetween(visibleRegion.getCenter(), visibleRegion.northeast);
    }

    // Lowercase hex MD5 of the text, always 32 characters, using the platform default charset for
    // the bytes. Returns null if MD5 is unavailable.
    public static String getMD5String(String text) {
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] hash = md.digest();
            for (int i = 0; i < hash.length; i++) {
                hexString.append(String.format("%02x", hash[i]));
            }

        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return hexString.toString();
    }

    // Parses as a long first so that 8-digit ARGB values with the top bit set fit. For example,
    // "FFFF0000" is 4294901760 as a long and −65536 (Color.RED) after the int cast.
    // Integer.parseInt would reject it.
    public static int getIntFromHexValue(String colour) {
        long longColor = Long.parseLong(colour, 16);
        return (int) longColor;
    }

    // Converts dp to pixels. For example, 100 at a density of 2 gives 200.0.
    public static float getDPToPixels(int dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ApplicationInstance.getContext().getResources().getDisplayMetrics());
    }

    // Does the same dp-to-pixel conversion as getDPToPixels.
    public static float getToPixels(int dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ApplicationInstance.getContext().getResources().getDisplayMetrics());
    }

    // Builds the Picasso singleton on the first call and returns the same instance afterwards, so
    // later context arguments are ignored. If cache initialisation fails, the error is printed and
    // setup carries on with the same cache object.
    public static Picasso getPicasso(Context context) {
        if (mPicasso == null) {
            mOkHttpClient = new OkHttpClient();
            try {
                mResponseCache.initialize();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOkHttpClient.setCache(mResponseCache);
            mOkHttpClient.setFollowRedirects(true);
            mOkHttpClient.setRetryOnConnectionFailure(true);
            mOkHttpClient.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            mOkHttpClient.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            mOkHttpClient.setWriteTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

            mOkHttpDownloader = new OkHttpDownloader(mOkHttpClient);
            mPicasso = new Picasso.Builder(context).
                    downloader(mOkHttpDownloader).build();

            // Indicators colour-mark each image by where it was loaded from; a debugging aid, so
            // only debug builds show them.
            mPicasso.setIndicatorsEnabled(BuildConfig.DEBUG);
        }
        return mPicasso;

    }

    // Empties the shared response cache and then deletes its files, which also closes the cache.
    // The Picasso client still points at this same Cache object afterwards.
    public static void clearPicassoCache() {
        try {
            mResponseCache.evictAll();
            mResponseCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean hasEntryInCache(String image) {
        List<String> previousCacheStore = new ArrayList<String>();
        Iterator<String> iterator;

        try {
            iterator = mResponseCache.urls();
            previousCacheStore = IteratorUtils.toList(iterator);
        } catch (IOException e) {
            e.printStackTrace();
        }


        return false;
    }

    // Reads only names containing "_Colour", as integer resources in the app package. A value of 2
    // becomes Color.RED. A value of 1 becomes the emphasis colour from Settings once translated
    // settings exist. Any other value is used as the colour itself. A missing resource keeps
    // currentValue.
    private static int getResourceColor(Context context, String colourName, int currentValue){
        int colour = currentValue;

        if(colourName.contains("_Colour")) {

            int id = context.getResources().getIdentifier(colourName, "integer", context.getApplicationContext().getPackageName());
            if (id != 0) {
                colour = context.getResources().getInteger(id);

                /*
                Colour codes resolved here:
                01 - Primary emphasis colour
                02 - Error colour
                 */

                switch (colour) {
                    case ERROR_COLOR:
                        colour = Color.RED;
                        break;
                    case PRIMARY_EMPHASIS_BG:
                        if (Settings.getInstance().getTranslatedSettings() != null) {
                            colour = Settings.getInstance().getEmphasisBGColour();
                        }
                        break;
                }
            }
        }

        return colour;

    }

    // Looks up a dimen resource named like "<preference>_X" or "<preference>_Y". A negative value
    // means use the full screen: the height for names containing "_Y", otherwise the width for
    // "_X". A missing resource or any exception keeps currentValue.
    private static int getResourceDimensions(Context context, String dimension, int currentValue){
        int result = currentValue;

        try {
            int id = context.getResources().getIdentifier(dimension, "dimen", context.getApplicationContext().getPackageName());
            if (id != 0) {
                int theDimension = context.getResources().getDimensionPixelOffset(id);
                if (theDimension < 0) { // negative means use the screen size
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    WindowManager windowManager = (WindowManager) (ApplicationInstance.getContext().getSystemService(Context.WINDOW_SERVICE));
                    Display display = windowManager.getDefaultDisplay();
                    display.getMetrics(displaymetrics);
                    if (dimension.contains("_Y")) {
                        theDimension = displaymetrics.heightPixels;
                    } else if (dimension.contains("_X")) {
                        theDimension = displaymetrics.widthPixels;
                    }
                }
                result = theDimension;
            }
        }
        catch(Exception e){
            // fail silently
        }
        return result;
    }

    // Only PRIMARY_BG_IMAGE is overridden, and it is forced to BOTTOMCENTRE. Every other name
    // keeps the gravity passed in.
    private static Gravity getResourceGravity(Context context, String imageName, Gravity gravity){

        Gravity grav = gravity;
        if (imageName.contentEquals(PRIMARY_BG_IMAGE)) {
            grav = Gravity.BOTTOMCENTRE;
        }
        return grav;
    }

    // Wraps the callback in a Glide target that reports the resource-adjusted size. The raw width
    // and height are passed on because the overload below applies the resource overrides again
    // itself.
    public static void LoadImageFromWeb(Context context, ImagePreference imagePreferenceName, int width, final int height, final int colour, final Gravity gravity, final ImageLoadInterface target) {


        final int resourceWidth = getResourceDimensions(context, imagePreferenceName + "_X", width);
        final int resourceHeight =  getResourceDimensions(context, imagePreferenceName + "_Y", height);

        Target t = new Target<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                Debug.info();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A failure whose message is "timeout", in any letter case, is reported as success
                // with a null bitmap. Callers must therefore handle onSuccess(null).
                if(e != null && "timeout".equalsIgnoreCase(e.getMessage())){
                    target.onSuccess(null);
                }
                else {
                    target.onFailure();
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Debug.info();
                target.onSuccess(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                Debug.info();
            }

            @Override
            public void getSize(SizeReadyCallback cb) {
                Debug.info();
                // Glide waits for this callback before decoding and scales the bitmap to these
                // dimensions.
                cb.onSizeReady(resourceWidth, resourceHeight);
            }

            @Override
            public void setRequest(Request request) {
                Debug.info();
            }

            @Override
            public Request getRequest() {
                Debug.info();
                return null;
            }

            @Override
            public void onStart() {
                Debug.info();
            }

            @Override
            public void onStop() {
                Debug.info();
            }

            @Override
            public void onDestroy() {
                Debug.info();
            }
        };

        LoadImageFromWeb(context, imagePreferenceName, width, height, colour, gravity, t, target);
    }

    // Does nothing when the preference is null, and then no callback fires. Otherwise it builds
    // the image URL from the resource-adjusted values, installs an OkHttp3 loader with 30-second
    // timeouts, and loads the bitmap into the given target.
    public static void LoadImageFromWeb(Context context, ImagePreference imagePreferenceName, int width, int height, int colour, final Gravity gravity, Target<Bitmap> target, final ImageLoadInterface responseTarget) {

        if (imagePreferenceName != null) {

            int returnWidth = getResourceDimensions(context, imagePreferenceName + "_X", width);
            int returnHeight = getResourceDimensions(context, imagePreferenceName + "_Y", height);
            int returnColour = getResourceColor(context, imagePreferenceName + "_Colour", colour);
            Gravity returnGravity = getResourceGravity(context, imagePreferenceName.name, gravity);
            // The size segment is 100 dp in pixels, for example 200 at density 2. The colour goes
            // in as unpadded hex, so Color.RED becomes "ffff0000".
            String uri = getCDNUri(imagePreferenceName, (int) getDPToPixels(100), returnWidth, returnHeight, returnGravity, Integer.toHexString(returnColour));

            Debug.info(" asking for width=" + width + " height=" + height + " colour=" + colour);
            Debug.info(" uri = " + uri);
            Debug.generateStackTrace();

            okhttp3.OkHttpClient.Builder okhttpClient = new okhttp3.OkHttpClient.Builder();
            okhttpClient.readTimeout(30, TimeUnit.SECONDS);
            okhttpClient.writeTimeout(30, TimeUnit.SECONDS);
            okhttpClient.connectTimeout(30, TimeUnit.SECONDS);

            // The loader is registered on the Glide singleton at every call. It therefore replaces
            // the GlideUrl loader for all later Glide loads in the app, not just this one.
            Glide.get(context).register(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(okhttpClient.build()));

            // The signature comes from the preference, so cached bitmaps for the same URL are
            // reused until that value changes.
            Glide.with(context).load(uri).asBitmap().signature(new StringSignature(String.valueOf(imagePreferenceName.signature))).into(target);
        }
    }

    // onSuccess can receive null through the timeout path of LoadImageFromWeb.
    public interface ImageLoadInterface{
        void onSuccess(Bitmap b);
        void onFailure();
    }

    // The argument order here is colour, width, height, which differs from the width, height,
    // colour order of the Target-based overloads. It passes false for isStandardImage.
    public static void LoadImageFromWeb(final Context context, final ImagePreference imagePreferenceName, int colour, int width, int height, final ImageView imageView, final Gravity gravity) {
        LoadImageFromWeb(context, imagePreferenceName, colour, width, height, imageView, gravity, false);
    }

    // A standard image goes into a circular drawable through a BitmapImageViewTarget. Any other
    // image is set as a plain bitmap through the callback. onFailure does nothing, so a failed
    // load leaves the current image in place.
    public static void LoadImageFromWeb(final Context context, final ImagePreference imagePreferenceName, final int colour, final int width, final int height, final ImageView imageView, final Gravity gravity, boolean isStandardImage) {

        final int resourceWidth = getResourceDimensions(context, imagePreferenceName + "_X", width);
        final int resourceHeight =  getResourceDimensions(context, imagePreferenceName + "_Y", height);

        final ImageLoadInterface target = new ImageLoadInterface() {
            @Override
            public void onSuccess(Bitmap b) {
                imageView.setImageBitmap(b);
            }

            @Override
            public void onFailure() {
            }
        };
        if (isStandardImage) {
            LoadImageFromWeb(context, imagePreferenceName, width, height, colour, gravity, new BitmapImageViewTarget(imageView) {
                @Override
                public void getSize(SizeReadyCallback cb) {
                    Debug.info();
                    // The default sizing runs first, and then the resource-adjusted size is
                    // reported as well.
                    super.getSize(cb);
                    cb.onSizeReady(resourceWidth, resourceHeight);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Debug.info();
                    super.onLoadFailed(e, errorDrawable);
                    target.onFailure();

                }

                // Replaces the default setImageBitmap with a circular RoundedBitmapDrawable.
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            }, target);
        } else {
            LoadImageFromWeb(context, imagePreferenceName, width, height, colour, gravity, target);
        }

    }

    // A network that is still connecting also counts as available, so a request made straight
    // after this can still fail.
    public static boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) ApplicationInstance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                (NetworkInfo.State.CONNECTED == activeNetwork.getState() || NetworkInfo.State.CONNECTING == activeNetwork.getState());
        return isConnected;
    }

    // Passes environment 1 when Settings marks sandbox and 0 otherwise. AVS is only switched on
    // here and never switched off.
    public static void judoPayInitialise() {

        String apiSecret = Settings.getInstance().getJudoSecret();
        String apiToken = Settings.getInstance().getJudoToken();
        int judoEnv = Settings.getInstance().isJudoSandbox() ? 1 : 0;

        Judo.setup(apiToken, apiSecret, judoEnv);

        if (Settings.getInstance().isJudoAVSEnabled()) {
            Judo.setAvsEnabled(true);
        }

    }

    // Runs the Judo setup on every call before JudoShield adds its device data to the new JSON
    // object.
    public static JSONObject getJudoPayDeviceDNA(Context context) {
        judoPayInitialise();

        JSONObject returnValue = new JSONObject();
        JudoShield jShield = new JudoShield();
        jShield.addRequestShieldData(context, returnValue);

        return returnValue;
    }

    // Round-trips the device data JSON through Gson into the app's own JudoShield type. HTML
    // escaping is disabled so the JSON text reaches fromJson unchanged. Any exception gives null.
    public static com.ralvirex.premiumapp3.feed.JudoShield getJudoShield(Context context) {

        com.ralvirex.premiumapp3.feed.JudoShield judoShield = null;
        try{
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.disableHtmlEscaping().create();
        String judoShieldString = getJudoPayDeviceDNA(context).toString();
        judoShield = gson.fromJson(judoShieldString, com.ralvirex.premiumapp3.feed.JudoShield.class);
        }
        catch (Exception ex){}
        return judoShield;
    }

    // The clones keep cal's date, seconds and milliseconds and change only the hour and minute.
    // Times strictly inside 08:00–10:00 or 16:00–18:00 use a factor of 1.5, and any other time
    // uses 1.3. For example, eta 10 gives 15 at 09:00 and 13 at noon, and eta 7 at noon gives 9.1,
    // which rounds to 9.
    public static int getEtaCorrection(int eta, Calendar cal) {
        Calendar morningStart = (Calendar) cal.clone();
        morningStart.set(Calendar.HOUR_OF_DAY, 8);
        morningStart.set(Calendar.MINUTE, 0);
        Calendar morningEnd = (Calendar) cal.clone();
        morningEnd.set(Calendar.HOUR_OF_DAY, 10);
        morningEnd.set(Calendar.MINUTE, 0);

        Calendar eveningStart = (Calendar) cal.clone();
        eveningStart.set(Calendar.HOUR_OF_DAY, 16);
        eveningStart.set(Calendar.MINUTE, 0);
        Calendar eveningEnd = (Calendar) cal.clone();
        eveningEnd.set(Calendar.HOUR_OF_DAY, 18);
        eveningEnd.set(Calendar.MINUTE, 0);

        float factor = (cal.before(morningEnd) && cal.after(morningStart)) || (cal.before(eveningEnd) && cal.after(eveningStart)) ? 1.5f : 1.3f;
        return Math.round(eta * factor);
    }

    public static void openWebPage(Context context, String urlString) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        context.startActivity(browserIntent);
    }

    // Uses a mailto URI so that only email apps answer, and shows the chooser with the email_us
    // title.
    public static void sendEmail(Context context, String emailAddress){
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));

        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.email_us)));
    }

    // ACTION_DIAL only opens the dialler with the number filled in. If a SecurityException occurs
    // anyway, it is handed to the permission check for the MakeCall module.
    public static void makeCall(Context context, String telephoneNumber){
        try{
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + telephoneNumber));
            context.startActivity(dialIntent);
        } catch (SecurityException ex){
            PermissionsHandler.checkModulePermission(PermissionsHandler.Modules.MakeCall);
        }
    }

    public static boolean StringIsNullOrEmpty(String objectToCheck){
        return objectToCheck == null || objectToCheck.equals("");
    }

    // Every character must be a digit, or Integer.valueOf throws. Empty input gives 0. For
    // example, "4111111111111111" passes Luhn and has 16 digits with a Visa prefix, which gives 1
    // | 512 = 513.
    public static int luhnCheck(String cardNoIn) {
        int[] ints = new int[cardNoIn.length()];
        for (int i = 0; i < cardNoIn.length(); i++) {
            ints[i] = Integer.valueOf(String.valueOf(cardNoIn.charAt(i)));
        }
        int sum = 0;
        int length = ints.length;
        // Goes from the rightmost digit and doubles every second one, subtracting 9 when the
        // result exceeds 9, so a 7 becomes 14 and then 5. A sum divisible by 10 passes.
        for (int i = 0; i < length; i++) {
            int temp = ints[length - i - 1];
            if (i % 2 == 1) temp *= 2;
            if (temp > 9) temp = temp - 9;
            sum += temp;
        }


        int resultType = sum % 10 != 0 ? CUSTOM_CREDIT_CARD_INVALID_NUMBER : 0;


        // Holds the character code of the first character, which is why it is compared with the
        // char '4'.
        int digit = 0;
        if (cardNoIn.length() > 0) {
            digit = cardNoIn.charAt(0);
            if (digit == '4') {
                // Visa
                resultType |= CUSTOM_CREDIT_CARD_TYPE_VISA;
                // VALID is added only when the Luhn test passed and the length is 13, 16 or 19.
                if (ints.length == 13 || ints.length == 16 || ints.length == 19) {
                    if ((resultType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0) {
                        resultType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                    }
                }
            } else if (cardNoIn.length() > 1 && cardNoIn.substring(0, 2).matches("^5[1-5]$")) {
                // Mastercard
                resultType |= CUSTOM_CREDIT_CARD_TYPE_MASTERCARD;
                if (ints.length == 16) {
                    if ((resultType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0) {
                        resultType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                    }
                }
            } else if (cardNoIn.length() > 3 && cardNoIn.substring(0,4).matches("^222[1-9]|27([0-1][0-9]|20)|2[3-6][0-9]{2}")) {
                // Mastercard
                resultType |= CUSTOM_CREDIT_CARD_TYPE_MASTERCARD;
                if (ints.length == 16) {
                    if ((resultType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0) {
                        resultType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                    }
                }
            } else if (cardNoIn.length() > 1 && cardNoIn.substring(0,2).matches("^3[47]$")) {
                // Amex
                resultType |= CUSTOM_CREDIT_CARD_TYPE_AMEX;
                if (ints.length == 15) {
                    if ((resultType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0) {
                        resultType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                    }
                }
            } else if (cardNoIn.matches("^6(?:5|011)[0-9]*") ) {
                resultType |= CUSTOM_CREDIT_CARD_TYPE_DINERS;
                if ((ints.length == 16) && ((resultType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0)) {
                    resultType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if (cardNoIn.matches("^(?:35|2131|1800)[0-9]*")) {
                resultType |= CUSTOM_CREDIT_CARD_TYPE_JCB;
                if ((ints.length == 16) && ((resultType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0)) {
                    resultType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if (cardNoIn.matches("^3(?:0[0-59]|[68])[0-9]*")) {
                resultType |= CUSTOM_CREDIT_CARD_TYPE_DINERS;
                if (ints.length == 14) {
                    if ((resultType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0) {
                        resultType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                    }
                }
            } else {
                // An unknown prefix is marked INVALID only from five digits on. Shorter input
                // keeps only the Luhn result.
                if (cardNoIn.length() >= 5) {
                    resultType |= CUSTOM_CREDIT_CARD_INVALID_NUMBER;
                }
            }

        }
        return resultType;
    }

    // Unlike parseServerDate, this uses the device's default locale. It logs the error and returns
    // null when parsing fails.
    public static Date getDateFromString(String validFrom, boolean includeTimezone) {
        String dateFormatString = (includeTimezone ? DATE_FORMAT_STRING_WITH_TIMEZONE : DATE_FORMAT_STRING);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString);
        Date d = null;
        try {
            d = sdf.parse(validFrom);
        } catch (ParseException e) {
            Debug.error(e.getMessage());
        }
        return d;
    }

    public static void formatSingleLineAddress(Address address) {
        if (address.getMaxAddressLineIndex() == 0) {
            String ss = address.getAddressLine(0);
            int i = ss.indexOf(',');
            if (i > -1) {
                address.setAddressLine(0, ss.substring(0, i).trim());
                address.setAddressLine(1, ss.substring(i + 1).trim());
            }
        }
    }

    // Repeatedly takes the remainder as the next digit from the right. For example, 100 with
    // BASE_X_DIGITS (65 symbols) is 1·65 + 35, giving "1z". Zero or negative numbers give "".
    public static String toBaseX(long decimalNum, String characterSet) {
        String returnString = "";
        long tempDec = decimalNum;
        while (tempDec > 0) {
            returnString = characterSet
                    .charAt((int) (tempDec % characterSet.length()))
                            + returnString;
            tempDec = tempDec / characterSet.length();
        }

        return returnString;
    }

    // Form encoding, so spaces become '+': "a b&c" becomes "a+b%26c". "UTF8" is accepted as an
    // alias for UTF-8.
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    // Two points count as equal when both coordinates differ by less than 1e-5 degrees, which is
    // about 1.1 m of latitude. A null second point is never equal.
    public static boolean isSame(LatLng point1, LatLng point2) {
        if (point2 == null) {
            return false;
        }
        final double THRESHOLD = 1.0E-5;
        final boolean latitudeSimilar = Math.abs(point1.latitude - point2.latitude) < THRESHOLD;
        final boolean longitudeSimilar = Math.abs(point1.longitude - point2.longitude) < THRESHOLD;
        return latitudeSimilar && longitudeSimilar;
    }

    public static boolean isSame(Location point1, Location point2) {
        if (point2 == null) {
            return false;
        }
        final double THRESHOLD = 1.0E-5;
        final boolean latitudeSimilar = Math.abs(point1.getLatitude() - point2.getLatitude()) < THRESHOLD;
        final boolean longitudeSimilar = Math.abs(point1.getLongitude() - point2.getLongitude()) < THRESHOLD;
        return latitudeSimilar && longitudeSimilar;
    }

    // True inside the open box of ±0.5 degrees around latitude 0, longitude 0.
    public static boolean isNullIsland(LatLng point) {
        return point.latitude > -0.5 && point.latitude < 0.5 && point.longitude > -0.5 && point.longitude < 0.5;
    }

    // Casts a ray with longitude as x and latitude as y, and flips the result for each edge above
    // the point whose span covers the point's longitude. Edges spanning more than 180° are shifted
    // by 360° into the point's hemisphere. Vertical edges never pass the half-open test, so dx is
    // never 0 in the division. For a square from 0 to 10 with the point (5, 5), only the top edge
    // flips, which gives true.
    public static boolean contains(List<LatLng> polygon, LatLng point) {
        if (point == null || polygon == null || polygon.size() == 0) {
            return false;
        }
        boolean intersect = false;
        double x = point.longitude;
        double y = point.latitude;

        LatLng p1 = polygon.get(polygon.size() - 1);
        for (LatLng p2 : polygon) {
            double ax = p1.longitude;
            double bx = p2.longitude;
            double dx = bx - ax;

            if (Math.abs(dx) > 180.0) {
                if (x > 0) {
                    while (ax < 0) ax += 360;
                    while (bx < 0) bx += 360;
                } else {
                    while (ax > 0) ax -= 360;
                    while (bx > 0) bx -= 360;
                }
                dx = bx - ax;
            }

            // The half-open bounds make a vertex shared by two edges count once.
            if (((ax <= x && x < bx) || (bx < x && x <= ax))) {
                if (y < p1.latitude + (p2.latitude - p1.latitude) / dx * (x - ax)) {
                    intersect = !intersect;
                }
            }
            p1 = p2;
        }
        return intersect;
    }

    // For example, 1609.34 m gives about 1.0 mile.
    public static float getDistanceInMiles(float distanceInMetres) {
        return distanceInMetres * METRES_TO_MILES_MULTIPLE;
    }

    public static boolean hasHouseNumber(String address) {
        boolean result = false;
        return result;
    }

    public static int maxValue(int a, int b) {
        return a > b ? a : b;
    }

    public static long maxValue(long a, long b) {
        return a > b ? a : b;
    }

    public static int minValue(int a, int b) {
        return a < b ? a : b;
    }

    public static long minValue(long a, long b) {
        return a < b ? a : b;
    }

    public enum CreditCardProvider {
        None,
        JudoPay,
        Braintree,
        Custom}

    public enum CreditCardSecurityType
    {
        None,
        CV2,
        PASSWORD
    }

    // The constant names are sent as a URL path segment by getCDNUri, so renaming a constant
    // changes the image request.
    public enum Gravity { CENTRE, BOTTOMCENTRE }

}
