/*
 * Shows the live tracking screen for one booking: driver and car details, action buttons, and a
 * nested map fragment that follows a chosen tracking mode. show() puts the booking in the
 * arguments, and onCreate copies them into mParameters. onViewCreated then reads the booking id,
 * vendor id, status and authorization reference, before onActivityCreated uses the id to request
 * car details. The map child fragment is created on the first pre-draw, once the container is
 * measured, and the updateUI overloads call into it from then on. Bus events deliver car details,
 * cancellation results and booking state changes; state messages for this booking that arrive
 * while paused are held and replayed in onResume.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.BuildConfig;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_TIMEOUT;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MAP_MOVE;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.AppEventType;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimatorBuilder;
import com.ralvirex.premiumapp3.utils.AnimatorListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

@InjectLayout(R.layout.tracking_screen)
public class TrackingMapViewFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Bundle key under which mIsActivityCreated is saved and read back.
     */
    public static final String ACTIVITY_CREATED = "ActivityCreated";
    private static final String FRAGMENT_TAG = "TrackingMapViewFragment";
    /**
     * Argument key for the child map fragment; its value is the main container's bottom edge in
     * pixels at the first pre-draw.
     */
    public static final String MAP_PADDING_TOP = "MAP_PADDING_TOP";

    /**
     * FIELDS
     */
    @BindString(R.string.tracking_screen_title)
    String SCREEN_TITLE;
    @BindString(R.string.tracking_screen_share_subject)
    String mShareSubject;
    @BindString(R.string.tracking_screen_share_text)
    String mShareText;
    @BindColor(R.color.main_screen_icon_my_location)
    int MAP_TRACKING_COLOUR;
    @BindColor(R.color.main_screen_icon_pan_mode)
    int MAP_PAN_COLOUR;

    /**
     * Taken from the booking arguments in onViewCreated and handed to the cancellation screen;
     * status changes from bus events update the buttons but never this field.
     */
    BookingStatus mBookingStatus;
    /**
     * True once the entry animation and the first car-details request have run for this instance.
     */
    boolean mIsActivityCreated;
    /**
     * Stays -1 until onViewCreated reads the booking. It filters incoming bus events, keys the
     * car-details requests and builds the driver image URI.
     */
    private int mBookingId = -1;
    /**
     * Encoded as the last segment of the share link.
     */
    private long mAuthorizationReference;
    private long mFleetId = -1;
    /**
     * Set in onPause and cleared in onResume; while true, handleUserEventMessage stores messages
     * instead of touching views.
     */
    private boolean mIsPaused = false;
    /**
     * Only one message is held, so a later deferred message replaces an earlier one.
     */
    EVENT_UI_USER_EVENT_MESSAGE mUserEventMessage = null;
    /**
     * Replaced by getArguments() in onCreate; onViewCreated and the call button expect the booking
     * record in it.
     */
    private Bundle mParameters = new Bundle();
    //View Binders
    @BindView(R.id.topframe) View mTopFrame;
    @BindView(R.id.mainContainer) View mMainContainer;
    @BindView(R.id.bottomFrame) View mBottomFrame;
    @BindView(R.id.txtChangeDestinationWarning) TextView mTxtChangeDestinationWarning;
    @BindView(R.id.bttCancelBooking) CustomButton mBttCancelBooking;
    @BindView(R.id.bttRate) CustomButton mBttRateJourney;
    @BindView(R.id.bttMyLocation) CustomButton mBttMyLocation;
    @BindView(R.id.bttDirections) CustomButton mBttDirections;
    @BindView(R.id.bttTaxiLocation) CustomButton mBttTaxiLocation;
    @BindView(R.id.imgDriverPicture) ImageView mDriverImage;
    @BindView(R.id.txtDriverIconUnknown) CustomTextView mTxtDriverUnknown;
    /**
     * Driver and car values are cached here, so refreshDetails(null) redraws the last received
     * values; the initial empty strings leave the views untouched.
     */
    private String driverName = "";          //Driver Information
    private String driverTelephoneNumber = "";
    private String carRegistration = "";            //Car Details
    private String carMake = "";
    private String carModel = "";
    @BindView(R.id.txtDriverName) TextView mTxtDriverName;              // View Holders
    @BindView(R.id.txtDriverRating) CustomTextView mTxtDriverRating;
    @BindView(R.id.txtCarReg) TextView mTxtCarReg;
    @BindView(R.id.txtCarMake) TextView mTxtCarMake;
    @BindView(R.id.txtCarModel) TextView mTxtCarModel;
    /**
     * Null until found after recreation or created in the first pre-draw callback.
     */
    private TrackingMapViewChildFragment mTrackingMapViewChildFragment;
    @BindView(R.id.location_map) View locationMap;
    /**
     * Set only when the options menu is built, and that menu is requested only when journey
     * sharing is enabled.
     */
    private ShareActionProvider mShareActionProvider;

    /* Lifecycle */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Debug.info();
        setBusRegisterBackgroundEvents(true);
        super.onCreate(savedInstanceState);
        mParameters = getArguments();
        // Without journey sharing, no options menu is requested, so onCreateOptionsMenu and
        // setShareIntent never run.
        boolean shouldHandleMenu = Settings.getInstance().getTranslatedSettings().isShareJourneyEnabled();
        setHasOptionsMenu(shouldHandleMenu);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The event object is created and not kept; any effect comes from its constructor.
        new EVENT_SET_ACTION_BAR_TITLE(this.SCREEN_TITLE);
        // The flag survives recreation through onSaveInstanceState. A restored fragment therefore
        // skips the entry animation, the progress screen and the car-details request and shows
        // both frames at once.
        if (savedInstanceState != null) {
            mIsActivityCreated = savedInstanceState.getBoolean(ACTIVITY_CREATED);
        }
        // onViewCreated runs before this method, so mBookingId already holds the real id when the
        // request below is sent.
        if (!mIsActivityCreated) {
            mIsActivityCreated = true;
            this.animateIn();
            // The progress screen is dismissed in animateInMap once details or an error arrive, or
            // in onBackKeyPressed.
            mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
            // The reply reaches handleGetCarDetails, an error reaches handleGetCarDetailsError,
            // and a timeout makes handleGetCarDetailsTimeout send the request again.
            ServiceAPI.sendGetCarDetails(mBookingId);
        } else {
            this.mTopFrame.setVisibility(View.VISIBLE);
            this.mBottomFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The arguments must hold a BookingContent under TRACKING_RECORD, which show() always
        // supplies. A booking id of -1 is rejected a few lines below.
        final BookingContent bookingContent = mParameters.getParcelable(BookingContent.MetaData.TRACKING_RECORD);
        mBookingId = bookingContent.getBookingId();
        mFleetId = bookingContent.getVendorId();
        mBookingStatus = bookingContent.getBookingStatus();
        mAuthorizationReference = bookingContent.getAuthorizationReferenceAsNumber();
        // Recomputes the map padding on every layout pass until onDestroyView removes the
        // listener.
        mMainContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);

        Settings settings = Settings.getInstance();
        // Only picks which glyph the taxi button shows.
        boolean shouldShowTaxiIcon = settings.isCentreMarkerIconTaxi();
        if (shouldShowTaxiIcon) {
            mBttTaxiLocation.setText(R.string.icon_local_taxi);
        } else {
            mBttTaxiLocation.setText(R.string.icon_directions_car);
        }
        if (mBookingId == -1) {
            throw new IllegalArgumentException("No Booking ID Present When trying to Start Tracking Fragment!");
        }
        // The warning stays at its layout default for bookings that are not national.
        if (bookingContent.isNational()) {
            mTxtChangeDestinationWarning.setVisibility(View.VISIBLE);
        }
        // Non-null only when the child manager has restored the map fragment. The pre-draw
        // callback then reuses its mode, and the check near the end of this method updates the UI
        // at once.
        mTrackingMapViewChildFragment = (TrackingMapViewChildFragment) this.getChildFragmentManager().findFragmentById(R.id.location_map);
        // Waiting for the first pre-draw makes mMainContainer.getBottom() a measured value. The
        // listener removes itself, so this runs once, and returning true lets the draw go ahead.
        mMainContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mMainContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                TrackingMapViewChildFragment.TrackingMode trackingMode = TrackingMapViewChildFragment.TrackingMode.Location;
                if (mTrackingMapViewChildFragment == null) {
                    Bundle childFragmentParams = new Bundle(mParameters);
                    // For example, a container ending 420 px from the top of its parent gives the
                    // map a top padding of 420.
                    childFragmentParams.putInt(MAP_PADDING_TOP, mMainContainer.getBottom());
                    boolean shouldGetGoogleRoute;
                    // Confirmed, Dispatched, BookedActive, BookedNotActive, PassengerOnBoard and
                    // VehicleArrived all ask the map for a route; any other status passes false.
                    switch (bookingContent.getBookingStatus()) {
                        case Confirmed:
                        case Dispatched:
                        case BookedActive:
                        case BookedNotActive:
                            shouldGetGoogleRoute = true;
                            break;
                        case PassengerOnBoard:
                            shouldGetGoogleRoute = true;
                            break;
                        case VehicleArrived:
                            shouldGetGoogleRoute = true;
                            break;

                        default:
                            shouldGetGoogleRoute = false;
                            break;
                    }
                    childFragmentParams.putBoolean("EXTRA_SHOULD_GET_GOOGLE_ROUTE", shouldGetGoogleRoute);
                    // The starting mode is Taxi only when the passenger is on board and no
                    // destination coordinates exist; every other case starts in Directions.
                    if (bookingContent.getBookingStatus() == BookingStatus.PassengerOnBoard && bookingContent.getToAddressLatLng() == null) {
                        trackingMode = TrackingMapViewChildFragment.TrackingMode.Taxi;
                    } else {
                        trackingMode = TrackingMapViewChildFragment.TrackingMode.Directions;
                    }
                    childFragmentParams.putSerializable("TRACKING_MODE", trackingMode);
                    mTrackingMapViewChildFragment = new TrackingMapViewChildFragment();
                    mTrackingMapViewChildFragment.setArguments(childFragmentParams);
                    // commit() schedules the add, but the field is already assigned, so the
                    // updateUI call below can reach the child straight away.
                    TrackingMapViewFragment.this.getChildFragmentManager().beginTransaction().add(R.id.location_map, mTrackingMapViewChildFragment).commit();

                } else {
                    // A restored child keeps the mode it had before recreation.
                    trackingMode = mTrackingMapViewChildFragment.getTrackingMode();
                }
                TrackingMapViewFragment.this.updateUI(bookingContent.getBookingStatus(), bookingContent.getToAddressLatLng(), trackingMode);
                return true;
            }
        });
        if (mTrackingMapViewChildFragment != null) {
            // After recreation the UI is set here and again when the pre-draw callback runs.
            updateUI(bookingContent.getBookingStatus(), bookingContent.getToAddressLatLng(), mTrackingMapViewChildFragment.getTrackingMode());
        }

        loadDriverImageData(mMainContainer);
        // With a null event the cached fields are redrawn; on a first creation they are all empty,
        // so nothing changes until the car details arrive.
        refreshDetails(null);
    }

    @OnClick({R.id.bttCall, R.id.bttTaxiLocation, R.id.bttMyLocation, R.id.bttDirections, R.id.bttCancelBooking, R.id.bttRate})
    public void onLocationItemClicked(View view) {

        Debug.info();
        Debug.dumpResourceId(view.getId());
        // The three map buttons only recolour and switch the child's mode; the others start the
        // call, cancellation or rating flow.
        switch (view.getId()) {
            case R.id.bttDirections:
                updateUI(TrackingMapViewChildFragment.TrackingMode.Directions);
                break;
            case R.id.bttTaxiLocation:
                updateUI(TrackingMapViewChildFragment.TrackingMode.Taxi);
                break;
            case R.id.bttMyLocation:
                updateUI(TrackingMapViewChildFragment.TrackingMode.Location);
                break;
            case R.id.bttCall:
                // The booking is read again from the arguments rather than from the copied fields.
                BookingContent bookingItem = mParameters.getParcelable(BookingContent.MetaData.TRACKING_RECORD);
                mPresentationController.callBooking(getContext(), bookingItem);
                break;
            case R.id.bttCancelBooking:
                // Passes the status from the arguments, not any later status applied from bus
                // events.
                RequestCancellationFragment.show(mPresentationController, mBookingId, mBookingStatus);
                break;
            case R.id.bttRate:
                BookingCompletedFragment.show(mPresentationController, mBookingId, false);
                break;
        }
    }

    /**
     * Example: PassengerOnBoard in Location mode with no destination switches to Taxi. Directions
     * and my-location are then hidden, the rate button shows unless rate-on-complete is set, and
     * only the taxi button gets the tracking colour.
     */
    public void updateUI(BookingStatus bookingStatus, LatLng toAddressLatLng, TrackingMapViewChildFragment.TrackingMode trackingMode) {

        // Resetting to defaults first keeps buttons from an earlier status from staying visible.
        this.mBttCancelBooking.setVisibility(View.GONE);
        this.mBttRateJourney.setVisibility(View.GONE);
        this.mBttMyLocation.setVisibility(View.VISIBLE);
        this.mBttDirections.setVisibility(View.VISIBLE);
        // Cancel shows for Confirmed, Dispatched and VehicleArrived; other statuses apart from
        // PassengerOnBoard keep the defaults, with cancel and rate hidden.
        switch (bookingStatus) {
            case Confirmed:
            case Dispatched:
            case VehicleArrived:
                mBttCancelBooking.setVisibility(View.VISIBLE);
                break;
            case PassengerOnBoard:

                // Once the passenger is on board the my-location button is hidden, so Location or
                // Directions mode becomes Directions with a destination and Taxi without one; Taxi
                // mode is kept.
                if (trackingMode == TrackingMapViewChildFragment.TrackingMode.Location || trackingMode == TrackingMapViewChildFragment.TrackingMode.Directions) {
                    if (toAddressLatLng == null) {
                        trackingMode = TrackingMapViewChildFragment.TrackingMode.Taxi;
                    } else {
                        trackingMode = TrackingMapViewChildFragment.TrackingMode.Directions;
                    }
                }
                // The rate button shows during the journey only when the rate-on-complete setting
                // is off.
                if (!Settings.getInstance().getTranslatedSettings().isRateOnComplete()) {
                    mBttRateJourney.setVisibility(View.VISIBLE);
                }
                if (toAddressLatLng == null) {
                    this.mBttDirections.setVisibility(View.GONE);
                }
                this.mBttMyLocation.setVisibility(View.GONE);
                break;
        }
        // Exactly one button gets the tracking colour when the mode is one of these three;
        // otherwise all three use the pan colour.
        mBttDirections.setTextColor(trackingMode == TrackingMapViewChildFragment.TrackingMode.Directions ? MAP_TRACKING_COLOUR : MAP_PAN_COLOUR);
        mBttTaxiLocation.setTextColor(trackingMode == TrackingMapViewChildFragment.TrackingMode.Taxi ? MAP_TRACKING_COLOUR : MAP_PAN_COLOUR);
        mBttMyLocation.setTextColor(trackingMode == TrackingMapViewChildFragment.TrackingMode.Location ? MAP_TRACKING_COLOUR : MAP_PAN_COLOUR);

        // The child receives the mode after any PassengerOnBoard adjustment above.
        mTrackingMapViewChildFragment.setDestinationLatLngAndStatus(toAddressLatLng, bookingStatus, trackingMode);

    }

    /**
     * Updates the UI keeping the child fragment's current tracking mode.
     */
    private void updateUI(BookingStatus bookingStatus, LatLng toAddressLatLng) {
        // The PassengerOnBoard rule in the three-argument method can still change the mode; for
        // example, with the null destination passed from handleUserEventMessage, Location becomes
        // Taxi.
        updateUI(bookingStatus, toAddressLatLng, mTrackingMapViewChildFragment.getTrackingMode());
    }

    /**
     * Used by the map buttons: recolours them and sets the child's mode without touching
     * visibility or status.
     */
    private void updateUI(TrackingMapViewChildFragment.TrackingMode trackingMode) {
        mBttDirections.setTextColor(trackingMode == TrackingMapViewChildFragment.TrackingMode.Directions ? MAP_TRACKING_COLOUR : MAP_PAN_COLOUR);
        mBttTaxiLocation.setTextColor(trackingMode == TrackingMapViewChildFragment.TrackingMode.Taxi ? MAP_TRACKING_COLOUR : MAP_PAN_COLOUR);
        mBttMyLocation.setTextColor(trackingMode == TrackingMapViewChildFragment.TrackingMode.Location ? MAP_TRACKING_COLOUR : MAP_PAN_COLOUR);
        mTrackingMapViewChildFragment.setTrackingMode(trackingMode);
    }

    /* ShareIntent Menu */


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tracking_share, menu);
        MenuItem shareItem = menu.findItem(R.id.mnuShare);
        // The provider is null when the share item has no ShareActionProvider, and setShareIntent
        // then does nothing.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        setShareIntent();
    }


    private void setShareIntent() {
        if (mShareActionProvider != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, mShareSubject);
            // The share text is followed by one space and the link from getShareLink.
            shareIntent.putExtra(Intent.EXTRA_TEXT, mShareText + " " + getShareLink());
            shareIntent.setType("text/html");
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    private String getShareLink() {
        // A fleet id of -1 means the booking gave none, so the app's own fleet id is used in the
        // link.
        long fleetId = mFleetId == -1 ? Long.valueOf(BuildConfig.FLEET_ID) : mFleetId;
        // The link is a fixed prefix, the fleet id, a slash and the authorization reference, with
        // both numbers converted by Utility.toBaseX using BASE_X_DIGITS.
        return "http://share.tracking.example/"
                + Utility.toBaseX(fleetId, Utility.BASE_X_DIGITS) + '/'
                + Utility.toBaseX(mAuthorizationReference, Utility.BASE_X_DIGITS);
    }

    /* Lifecycle Processing */
    @Override
    public void onStart() {

        Debug.info();
        super.onStart();
    }

    @Override
    public void onResume() {
        Debug.info();
        // Cleared before the replay so handleUserEventMessage acts on the views instead of
        // deferring the message again.
        mIsPaused = false;

        // The held message is replayed once and then dropped; a replay may close the screen
        // through onBackKeyPressed.
        if (mUserEventMessage != null) {
            handleUserEventMessage(mUserEventMessage);
            mUserEventMessage = null;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Debug.info();
        // Set before super.onPause, so state messages arriving from here on are deferred.
        mIsPaused = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        Debug.info();

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Debug.info();
        // Removes the layout listener added in onViewCreated; a new view registers it again.
        mMainContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        Debug.info();
        // Lets a restored instance skip the first-time work in onActivityCreated.
        outState.putBoolean(ACTIVITY_CREATED, mIsActivityCreated);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Debug.info();
        super.onDestroy();
    }

//Handling the Driver Data

    private void loadDriverImageData(View view) {
        if (view == null)
        {
            return;
        }
        CropCircleTransformation croppedCircle = new CropCircleTransformation();
        // The image URI comes from the booking id as a decimal string; for example, id 1234 passes
        // "1234" to Utility.
        String uri = Utility.getCDNUriForDriver(Integer.toString(mBookingId));

        // Dropping the cached entry and loading with NO_CACHE makes a changed driver photo for the
        // same booking replace the old one.
        Picasso.with(view.getContext()).invalidate(uri);

        Picasso.with(view.getContext()).load(uri)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .transform(croppedCircle).into(mDriverImage, new Callback() {
            @Override
            public void onSuccess() {
                // The callback may run later, so the visibility change is skipped if either view
                // field is null.
                if (null != mTxtDriverUnknown && null != mDriverImage) {
                    mTxtDriverUnknown.setVisibility(View.INVISIBLE);
                    mDriverImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                if (null != mTxtDriverUnknown && null != mDriverImage) {
                    // On failure the unknown-driver placeholder shows and the image is hidden.
                    mTxtDriverUnknown.setVisibility(View.VISIBLE);
                    mDriverImage.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onGlobalLayout() {

        if (mTopFrame != null) {
            int bottomFrameMaxAllowableHeight = getResources().getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_height);
            int outerMapMargin = getResources().getDimensionPixelSize(R.dimen.tracking_screen_map_padding);
            // Example: a marker height of 80 px and a margin of 16 px give a top value of 16 + 40
            // = 56. A container at x 0 with height 300 gives a bottom value of 316, so the event
            // gets (56, 316, 56, 16).
            int topPadding = outerMapMargin + (int) (bottomFrameMaxAllowableHeight * 0.5f);
            int bottomPadding = outerMapMargin + (int) mMainContainer.getX() + mMainContainer.getHeight();
            // Created and not kept; any effect comes from its constructor.
            new EVENT_UI_UPDATE_MAP_PADDING(topPadding, bottomPadding, topPadding, outerMapMargin);

        }
    }

    /**
     * =========================== Static and Animation Methods ========================================
     */

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // Replaces whatever fills fragment_container and records the change on the back stack
        // under this tag.
        return fragmentManager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        Debug.info();
        // The stack is popped only while resumed; the null return means no removal transaction is
        // built here.
        if (isResumed()) {
            fragmentManager.popBackStack();
        }
        // yes we do need to animate away but it is not handled via the backstack, but rather by the Animation on dismiss.
        return null;
    }

    public static void show(PresentationController presentationController, BookingContent bookingContent) {
        if (bookingContent == null) {
            throw new IllegalArgumentException("PROBLEM TRYING to start TrackingFragment Without a valid Booking Record");
        }

        // A fragment already present under this tag means nothing is shown, so repeated calls
        // never stack a second tracking screen.
        if (presentationController.findFragmentById(FRAGMENT_TAG) == null) {

            TrackingMapViewFragment fragment = new TrackingMapViewFragment();
            // The booking is stored under TRACKING_RECORD, the key onViewCreated and the call
            // button read back.
            Bundle args = bookingContent.getBookingIdAsBundle(BookingContent.MetaData.TRACKING_RECORD);
            fragment.setArguments(args);
            presentationController.showFragment(fragment);
        }
    }

    //check if Tracking Fragment is showing in the backstack
    public static boolean isOnBackStack(PresentationController presentationController) {
        return presentationController.isInFragmentBackStack(FRAGMENT_TAG);
    }


    //Setup the screen with new Driver Details
    private void refreshDetails(EVENT_GET_CAR_DETAILS_RESPONSE event) {
        // A non-null event overwrites all five cached fields, even with empty or null values.
        if (null != event) {


            driverName = event.getDriverName();


            carRegistration = event.getCarRegistration();
            carMake = event.getCarMake();
            carModel = event.getCarModel();


            driverTelephoneNumber = event.getDriverTelephoneNumber();
        }

        //Driver Name
        if (null != mTxtDriverName) {
            // Each view is only ever shown here, never hidden, so a later empty value leaves the
            // earlier text on screen.
            if (null != driverName && driverName.length() > 0) {
                mTxtDriverName.setText(driverName);
                mTxtDriverName.setVisibility(View.VISIBLE);

                // <start of ratings>
                if (null != mTxtDriverRating && Settings.getInstance().getTranslatedSettings().isShowJourneyPreferences()) {
                    // The star count is the user's preferred driver rating from Prefs; for
                    // example, 3 gives three star glyphs, and 0 gives an empty but visible view.
                    int rating = Prefs.getInstance(ApplicationInstance.getContext()).getPreferredDriverRating();
                    StringBuilder builder = new StringBuilder();
                    String star = getString(R.string.iconStarFull);
                    for (int x = 0; x < rating; x++) {
                        builder.append(star);
                    }
                    mTxtDriverRating.setText(builder.toString());
                    mTxtDriverRating.setVisibility(View.VISIBLE);
                }
                //<end of ratings>
            }

        }

        //Car Reg
        if (null != mTxtCarReg) {
            if (null != carRegistration && carRegistration.length() > 0) {
                mTxtCarReg.setText(carRegistration);
                mTxtCarReg.setVisibility(View.VISIBLE);
            }

        }
        //Car Make
        if (null != mTxtCarMake) {
            if (null != carMake && carMake.length() > 0) {
                mTxtCarMake.setText(carMake);
                mTxtCarMake.setVisibility(View.VISIBLE);
            }
        }
        //Car Model
        if (null != mTxtCarModel) {
            if (null != carModel && carModel.length() > 0) {
                mTxtCarModel.setText(carModel);
                mTxtCarModel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * ANIMATION METHODS
     */
    private void animateIn() {
        Debug.info();
        // Slides both frames in, with the top frame as the builder's target view.
        new AnimatorBuilder()
                .with(mTopFrame)
                .animateIn(ANIMATION_DURATION_MS, mTopFrame, mBottomFrame)
                .perform();
    }

    private void animateAway() {
        Debug.info();
        // Both pop flags are set before the animations start; the fade's end callback pops this
        // fragment by tag only if the manual flag is still set then.
        mPresentationController.setAutoPopBackStack();
        mPresentationController.setManualPopBackStack();
        new AnimatorBuilder()
                .with(mTopFrame)
                .animateAway(ANIMATION_DURATION_MS, mTopFrame, mBottomFrame)
                .perform();
        // The root view fades out in parallel with the frames sliding away.
        new AnimatorBuilder()
                .with(mRootView)
                .fadeOut(ANIMATION_DURATION_MS, mRootView)
                .setTopAnimatorListener(new AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Debug.info();
                        if (mPresentationController.isManualPopBackStack()) {
                            mPresentationController.remotePopBackstack(getFragmentTag());
                        }
                    }
                })
                .perform();
    }

    @Override
    public void onBackKeyPressed() {
        Debug.info();
        super.onBackKeyPressed();
        // The progress screen is dismissed even when the fragment is not visible.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        // The exit animation, and so the pop, runs only while visible; otherwise nothing here goes
        // beyond super.onBackKeyPressed().
        if (isVisible()) {
            Debug.info("I'm visible");
            animateAway();
        } else {
            Debug.info("I'm not visible");
        }
    }

    /**
     *
     * BUS EVENT HANDLING
     */

    @Subscribe
    public void handleGetCarDetails(EVENT_GET_CAR_DETAILS_RESPONSE event) {
        Debug.info();
        // Redraws the details, then fades the map in; the error handler fades the map in without
        // new details.
        refreshDetails(event);
        animateInMap();
    }

    @Subscribe
    public void handleGetCarDetailsError(EVENT_GET_CAR_DETAILS_ERROR event) {
        Debug.info();
        animateInMap();
    }

    private void animateInMap() {
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        // The fade runs only when the map is fully transparent, so later responses don't restart
        // it. Alpha is forced to 0, faded over 1000 ms and set to 1 at the end.
        if (locationMap != null && locationMap.getAlpha() <= 0) {
            locationMap.setAlpha(0);
            new AnimatorBuilder().with(locationMap).fadeIn(1000, locationMap).setTopAnimatorListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    locationMap.setAlpha(1);
                }
            }).perform();
        }
    }

    @Subscribe
    public void handleGetCarDetailsTimeout(EVENT_GET_CAR_DETAILS_TIMEOUT event) {
        Debug.info();
        // Each timeout event sends one more request; no limit is kept here.
        ServiceAPI.sendGetCarDetails(mBookingId);
    }

    @Subscribe
    public void handleBookingCancellation(EVENT_BOOKING_CANCELLATION_RESPONSE event) {
        Debug.info();
        // Success only dismisses the progress screen; the screen itself closes when a
        // BookingCancelled event for this booking reaches handleUserEventMessage.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleBookingCancellationFailure(EVENT_BOOKING_CANCELLATION_FAILURE event) {
        Debug.info();
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        mPresentationController.showBookingCancellationFailure(getContext(), event.getBookingId());
    }

    @Subscribe
    public void handleUserEventMessage(EVENT_UI_USER_EVENT_MESSAGE event) {

        // A message can hold several events, handled in order. Events for other bookings and types
        // not listed below are ignored.
        for (AppEvent theEvent : event.getEvents()) {
            AppEventType eventType = theEvent.getEventType();
            if (theEvent.getBookingId() == mBookingId) {

                switch (eventType) {
                    case BookingDispatched:
                    case VehicleArrived:
                        // While paused the whole message is stored, so its other events are also
                        // processed again on replay.
                        if (mIsPaused) {
                            mUserEventMessage = event;
                        } else {
                            // A dispatch or arrival can bring a new car or driver, so details are
                            // requested again and the photo is cleared and reloaded.
                            ServiceAPI.sendGetCarDetails(mBookingId);      // We need to fetch the car details again.
                            mTxtDriverUnknown.setVisibility(View.VISIBLE); // ... and reset the default image.
                            mDriverImage.setVisibility(View.INVISIBLE);
                            mDriverImage.setImageBitmap(null);              // We need to reset the image again if it has changed.
                            loadDriverImageData(mMainContainer);

                            // Status follows the event type: BookingDispatched maps to Dispatched
                            // and VehicleArrived to VehicleArrived, both with a null destination.
                            BookingStatus status =  BookingStatus.VehicleArrived;

                            if (eventType == AppEventType.BookingDispatched)
                            {
                                status = BookingStatus.Dispatched;
                            }

                            updateUI(status, null);
                        }
                        break;
                    case PassengerOnBoard:
                        if (mIsPaused) {
                            mUserEventMessage = event;
                        } else if (Settings.getInstance().getTranslatedSettings().isTrackPOBEnabled()) {
                            BookingContent booking = UserProfile.getInstance().findBookingById(mBookingId);
                            updateUI(BookingStatus.PassengerOnBoard, (booking != null) ? booking.getToAddressLatLng() : null);
                        } else {
                            onBackKeyPressed();
                        }
                        break;
                    // Each of these events closes the screen through the back-key path, or waits
                    // for onResume if paused.
                    case NoFare:
                    case Stopped:
                    case BookingCompleted:
                    case BookingCancelled:
                        if (mIsPaused) {
                            mUserEventMessage = event;
                        } else {
                            onBackKeyPressed();
                        }
                        break;
                }
            }
        }
    }

    @Subscribe
    public void handleTrackingMapMove(EVENT_TRACKING_MAP_MOVE event) {
        // A user map move sets all three buttons to the pan colour without changing the child's
        // mode.
        mBttDirections.setTextColor(MAP_PAN_COLOUR);
        mBttMyLocation.setTextColor(MAP_PAN_COLOUR);
        mBttTaxiLocation.setTextColor(MAP_PAN_COLOUR);
    }

    // Override these
    @Override
    public Object getBusContext() {
        return this;
    }

}
