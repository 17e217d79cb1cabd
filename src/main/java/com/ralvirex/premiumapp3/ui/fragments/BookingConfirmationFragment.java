/*
 * Shows the confirmation screen for one booking. The booking comes from the fragment arguments or
 * from an in-progress-booking event. updateView fills the labels and buttons and places a
 * MiniMapFragment child that carries the same booking. When the mini map reports it is ready,
 * renderBitmap builds a blurred background tile and a circular crop from the mini map's static
 * bitmap, then fades out the transition view. Button clicks and the back key open and close a
 * pickup-details overlay, switching the presentation controller between manual and auto back-stack
 * popping, and route to tracking, cancelling, calling or closing. Methods marked @Subscribe
 * receive Otto bus events, and getBusContext returns this fragment.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.BuildConfig;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_IN_PROGRESS_BOOKING;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_READY;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimatorBuilder;
import com.ralvirex.premiumapp3.utils.AnimatorListener;
import com.ralvirex.premiumapp3.utils.BlurBuilder;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.booking_confirmation)
public class BookingConfirmationFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The same tag names the back-stack entry and the fragment in getFragmentTransaction, so
     * isOnBackStack can find this screen by it.
     */
    private static final String FRAGMENT_TAG = "BookingConfirmationFragment";
    private static final String SCREEN_NAME = PresentationController.ScreenSets.BOOKING_CONFIRMATION.toString();
    /**
     * Duration in milliseconds of the overlay fade-in and fade-out.
     */
    private static final int ANIMATION_DURATION_MS = 300;

    /**
     * String fields are filled from resources by ButterKnife. REFERENCE prefixes the short booking
     * reference, and TRACK relabels the finish button when the booking has vehicle details.
     */
    @BindString(R.string.booking_confirmation_screen_title)
    public String SCREEN_TITLE;

    @BindString(R.string.booking_confirmation_screen_today)
    public String TIME_TEXT;

    @BindString(R.string.booking_confirmation_pickup_details)
    public String AIRPORT_PICKUP_BUTTON_DESCRIPTION;

    @BindString(R.string.booking_confirmation_screen_reference)
    public String REFERENCE;

    @BindString(R.string.booking_confirmation_screen_track_booking_text)
    public String TRACK;

    @BindString(R.string.booking_list_screen_next_booking)
    public String MINI_MAP_TITLE;

    @BindString(R.string.booking_list_screen_as_directed)
    public String AS_DIRECTED;

    @BindString(R.string.booking_confirmation_airport_pickup_finish_button_text)
    public String AIRPORT_PICKUP_FINISH_BUTTON_TEXT;

    /**
     * View fields bound by ButterKnife. updateView checks mMainContainer for null to tell whether
     * the views are bound yet.
     */
    @BindView(R.id.mainContainer)
    public RelativeLayout mMainContainer;

    @BindView(R.id.job_a_text)
    public CustomTextView mTxtJobAText;

    @BindView(R.id.job_b_text)
    public CustomTextView mTxtJobBText;

    @BindView(R.id.txtTimeToday)
    public CustomTextView mTxtTimeToday;

    @BindView(R.id.txtBookingReference)
    public CustomTextView mTxtBookingReference;

    @BindView(R.id.txtVendor)
    public CustomTextView mTxtVendor;

    @BindView(R.id.bttBookingConfirmedProblemCallUs)
    public CustomButton bttProblemCallUs;

    @BindView(R.id.bttClose)
    public CustomButton bttClose;

    /**
     * Faded out and then set GONE once the rendered map images are in place.
     */
    @BindView(R.id.location_transistioner)
    public View locationTransistioner;

    @BindView(R.id.location_map)
    public View mMiniMapLocation;

    /**
     * mMapTile2 receives the circular crop of the map, and mMapTile receives the blurred copy.
     */
    @BindView(R.id.mapTile2)
    public ImageView mMapTile2;

    @BindView(R.id.mapTile)
    public ImageView mMapTile;

    @BindView(R.id.miniMapDetailsTitle)
    public TextView mMiniMapTitle;

    @BindView(R.id.bttFinishBooking)
    public CustomButton bttFinishBooking;

    @BindView(R.id.bookingConfirmedButtonLayout)
    public View mBookingConfirmedButtonLayout;

    @BindView(R.id.txtChangeDestinationWarning)
    public CustomTextView txtChangeDestinationWarning;

    @BindView(R.id.bttBookingConfirmedCancelBooking)
    public CustomButton bttCancelBooking;

    @BindView(R.id.txtThankYou)
    public CustomTextView mTxtThankYou;

    @BindView(R.id.txtInstructions)
    public TextView txtInstructions;

    @BindView(R.id.bttPickupDetails)
    public CustomButton bttPickupDetails;

    @BindView(R.id.rlPickupDetailsOverlay)
    public View rlPickupDetailsOverlay;

    /**
     * Recreated on every updateView that has a booking. While it is null, handleMiniMapReady skips
     * rendering and onGlobalLayout skips label layout.
     */
    private MiniMapFragment mMiniMapChildFragment;
    /**
     * Set from the arguments in onCreate and replaced by in-progress-booking events. While it is
     * null, the main container is hidden and updateView does nothing.
     */
    private BookingContent mBookingContent = null;

    /**
     * One handler for six buttons, dispatched on the view id.
     */
    @OnClick({
            R.id.bttFinishBooking,
            R.id.bttClose,
            R.id.bttBookingConfirmedCancelBooking,
            R.id.bttBookingConfirmedProblemCallUs, 
            R.id.bttPickupDetails,
            R.id.bttPickupDetailsClose})
    public void onClickHandler(final View view) {
        Debug.dumpResourceId(view.getId());

        switch (view.getId()) {
            case R.id.bttPickupDetailsClose:
                hidePickupDetails();
                break;

            case R.id.bttPickupDetails:
                showPickupDetails();
                break;

            // With no booking or no vehicle details there is nothing to track, so the screen
            // simply closes. Otherwise the overlay is set GONE at once, on top of the fade, before
            // switching to tracking.
            case R.id.bttFinishBooking:
                if (mBookingContent == null || mBookingContent.getVehicleDetails() == null) {
                    mPresentationController.popBackstack();
                } else {
                    hidePickupDetails();
                    rlPickupDetailsOverlay.setVisibility(View.GONE);
                    mPresentationController.popAndShowTrackingScreenBasedOnBookingRecord(mBookingContent);
                }
                break;

            case R.id.bttBookingConfirmedProblemCallUs:
                mPresentationController.callBooking(getContext(), mBookingContent);
                break;

            // Cancelling needs the booking id and status, so the button does nothing until a
            // booking is known.
            case R.id.bttBookingConfirmedCancelBooking:
                if (mBookingContent != null) {
                    showConfirmCancelBookingDialog();
                }
                break;

            case R.id.bttClose:
                mPresentationController.popBackstack();
                break;

            default:
                break;
        }
    }

    /**
     * The overlay is set VISIBLE right after the fade starts so the fade can be seen. When the
     * fade ends, the controller switches to manual back-stack popping while the overlay is open.
     */
    private void showPickupDetails() {
        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(ANIMATION_DURATION_MS);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlPickupDetailsOverlay.setVisibility(View.VISIBLE);
                mPresentationController.setManualPopBackStack();
                // Detaches the finished animation from the overlay view.
                rlPickupDetailsOverlay.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rlPickupDetailsOverlay.startAnimation(fadeIn);
        rlPickupDetailsOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * The overlay stays visible during the fade and becomes GONE only at its end, together with
     * the return to auto back-stack popping. Callers that need it hidden at once set GONE
     * themselves.
     */
    private void hidePickupDetails() {
        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(ANIMATION_DURATION_MS);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlPickupDetailsOverlay.setVisibility(View.GONE);
                mPresentationController.setAutoPopBackStack();
                rlPickupDetailsOverlay.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rlPickupDetailsOverlay.startAnimation(fadeOut);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        Debug.info();
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment needs arguments, as show()
        // provides. The booking may still be null if the key is absent.
        mBookingContent = getArguments().getParcelable(GetAppBestOfferConfirm.MetaData.BEST_OFFER_RESULT);
    }

    /**
     * An event without a booking is ignored and any earlier booking is kept. A non-null one is
     * stored in the user profile before the screen is rebuilt from it.
     */
    @Subscribe
    public void handleGetCurrentInProgressBooking(final EVENT_GET_IN_PROGRESS_BOOKING event) {
        if (event.getBooking() != null) {
            mBookingContent = event.getBooking();

            //Once we have acquired the booking information, we can add it to the UserProfile
            UserProfile.getInstance().addBookingToUserProfile(mBookingContent);

            // Update the view
            updateView();
        }
    }

    /**
     * Fills the summary fields from the booking. With no booking, the whole main container is
     * hidden instead.
     */
    private void handleDisplayOfMapTile() {
        Debug.info();
        if (mBookingContent != null) {
            mMainContainer.setVisibility(View.VISIBLE);
            mTxtTimeToday.setText(Utility.getShortFormattedDateTime(mBookingContent.getLocalPickupDate()));
            mTxtJobAText.setText(mBookingContent.getFromAddress().getAddressFirstLine());
            if (mBookingContent.getToAddress() != null) {
                mTxtJobBText.setText(mBookingContent.getToAddress().getAddressFirstLine());
            } else { // Handle "As-Directed" booking (no destination)
                mTxtJobBText.setText(AS_DIRECTED);
            }
            // The resource string and the short reference are joined directly, so any separator
            // must be part of the string resource.
            mTxtBookingReference.setText(REFERENCE + mBookingContent.getBookingReferenceShort());

            // The vendor name is shown only when the vendor id differs from the app's fleet id. The
            // height is switched to wrap content so the field becomes visible at its natural size.
            if (mBookingContent.getVendorId() != Integer.valueOf(BuildConfig.FLEET_ID).intValue()) {
                mTxtVendor.setText(mBookingContent.getVendorName());
                ViewGroup.LayoutParams layoutParams = mTxtVendor.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mTxtVendor.setLayoutParams(layoutParams);
            }

            mMiniMapTitle.setText(MINI_MAP_TITLE);                                              // Set the booking confirmation minimap title

            mBookingConfirmedButtonLayout.setVisibility(View.VISIBLE);
        } else {
            mMainContainer.setVisibility(View.GONE);
        }
    }

    /**
     * First call to updateView, once the view exists. If the arguments already held a booking,
     * this builds the mini map and fills the labels.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        Debug.info();

        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);

        // Update the view
        updateView();
    }

    /**
     * Runs after a layout pass while registered by renderBitmap or handleMiniMapReady. It lets the
     * mini map position its labels against the measured tile and text views, then unregisters
     * itself so the work follows only the layout that triggered it.
     */
    @Override
    public void onGlobalLayout() {
        if(mMiniMapChildFragment != null) {
            mMiniMapChildFragment.layoutTextViews(mMapTile2, mTxtTimeToday, mTxtJobAText, mTxtJobBText);
        }
        View view = getView();
        if(view != null) {
            ViewTreeObserver obs = view.getViewTreeObserver();
            obs.removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Update the view
     */
    private void updateView() {
        // If we have a view but no/valid booking then
        // don't do any updating yet, there's nothing to update with
        if (mMainContainer != null && mBookingContent != null) {
            // Create an instance of MiniMapFragment and add it to the view
            mMiniMapChildFragment = new MiniMapFragment();
            // Bundle up some arguments for our fragment
            Bundle args = new Bundle();
            args.putParcelable(GetAppBestOfferConfirm.MetaData.BEST_OFFER_RESULT, mBookingContent);
            // Set the instance of the MiniMapFragment's arguments
            mMiniMapChildFragment.setArguments(args);

            // Attach it to our main fragment, in place of any mini map shown before
            getChildFragmentManager().beginTransaction().replace(R.id.location_map, mMiniMapChildFragment).commit();

            handleDisplayOfMapTile();

            // A non-empty pickup message shows the pickup details button, relabels the finish
            // button and fills the overlay's instructions. An empty or null message hides the
            // button.
            if(!Utility.StringIsNullOrEmpty(mBookingContent.getPickupMessage())) {
                bttPickupDetails.setVisibility(View.VISIBLE);
                bttFinishBooking.setText(AIRPORT_PICKUP_FINISH_BUTTON_TEXT);
                txtInstructions.setText(mBookingContent.getPickupMessage());
            } else {
                bttPickupDetails.setVisibility(View.GONE);
            }

            // With vehicle details, the screen either goes straight to tracking when the
            // translated settings say to skip confirmation, or relabels the finish button as
            // TRACK. TRACK overrides the pickup label set above. Without vehicle details, the
            // close button is hidden.
            if (mBookingContent.getVehicleDetails() != null) {
                if (Settings.getInstance().getTranslatedSettings().isSkipConfirmBooking()) {
                    hidePickupDetails();
                    rlPickupDetailsOverlay.setVisibility(View.GONE);
                    mPresentationController.popAndShowTrackingScreenBasedOnBookingRecord(mBookingContent);
                }
                else {
                    bttFinishBooking.setText(TRACK);
                }
            } else {
                // Hide the close button
                bttClose.setVisibility(View.GONE);
            }

            // Show the warning message to let the user know that the
            // destination cannot be changed for national bookings
            if (mBookingContent.isNational()) {
                txtChangeDestinationWarning.setVisibility(View.VISIBLE);
            }

            // ASAP bookings replace the thank-you text with a message that the user will be
            // notified.
            if(mBookingContent.isAsap()){
                mTxtThankYou.setText(R.string.booking_confirmation_screen_will_be_notified);
            }

        }
    }

    /**
     * Packs the booking under the same key that onCreate reads, then hands the fragment to the
     * controller to display.
     */
    public static void show(final PresentationController presentationController, final BookingContent bookingRecord) {
        final BaseFragment bookingConfirmationFragment = new BookingConfirmationFragment();

        final Bundle args = new Bundle();

        args.putParcelable(GetAppBestOfferConfirm.MetaData.BEST_OFFER_RESULT, bookingRecord);
        bookingConfirmationFragment.setArguments(args);

        presentationController.showFragment(bookingConfirmationFragment);
    }

    public static boolean isOnBackStack(final PresentationController presentationController) {
        return presentationController.isInFragmentBackStack(FRAGMENT_TAG);
    }

    /**
     * Replaces whatever is in the fragment container and records the transaction on the back stack
     * under FRAGMENT_TAG.
     */
    @Override
    public FragmentTransaction getFragmentTransaction(final FragmentManager fragmentManager) {
        return fragmentManager
                .beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    /**
     * Removal is done by popping the back stack directly here, and null is returned instead of a
     * transaction.
     */
    @Override
    public FragmentTransaction getFragmentRemovalTransaction(final FragmentManager fragmentManager) {
        Debug.info("popping the backstack...");

        // Make sure we pop
        mPresentationController.popBackstack();

        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Display 'Confirm Booking Cancellation' dialog to user.
     */
    private void showConfirmCancelBookingDialog() {
        RequestCancellationFragment.show(mPresentationController,
                mBookingContent.getBookingId(),
                mBookingContent.getBookingStatus());
    }

    /**
     * Builds two images from an immutable ARGB_8888 copy of the mini map's static bitmap. The
     * blurred copy goes into mMapTile, and a circular cut of the unblurred map, cropped from the
     * circle's left edge to the right border, goes into mMapTile2. Bitmap.copy returns null when
     * the conversion fails, which the check below covers.
     */
    private void renderBitmap() {
        Bitmap mapBitmap = MiniMapFragment.mBitmap.copy(Bitmap.Config.ARGB_8888, false );

        if( mapBitmap != null ) {

            int w = mapBitmap.getWidth();
            int h = mapBitmap.getHeight();

            Bitmap blurredBitmap = BlurBuilder.blur(ApplicationInstance.getContext(), mapBitmap);
            mMapTile.setImageBitmap(blurredBitmap);
            // 0x60ffffff is white at alpha 0x60, so SRC_ATOP lays a translucent white wash over
            // the blurred pixels.
            mMapTile.setColorFilter(0x60ffffff, PorterDuff.Mode.SRC_ATOP);


            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // The circle's centre and radius are proportional to the bitmap size. For a 600x400
            // map, the centre is (498, 128) and the radius is 600 * 0.14 = 84.
            float centreX = w * 0.83f;
            float centreY = h * 0.32f;
            float radius = w * 0.14f;


            Path path = new Path();
            path.addCircle(centreX, centreY, radius, Path.Direction.CCW);
            // Only pixels inside the circle are drawn, and the rest of result stays transparent.
            canvas.clipPath(path); // clip drawing to the circle
            canvas.drawBitmap(mapBitmap, 0, 0, null);

            // The copy is recycled after its last two uses, the blur and the draw into result, and
            // must not be touched after this point.
            if (!mapBitmap.isRecycled()) {
                mapBitmap.recycle();
            }

            // Left edge of the circle, used as the crop start. In the 600x400 example it is 498 -
            // 84 = 414, so croppedResult is 186 pixels wide and keeps the circle at its left.
            int circleLeft = (int)(centreX - radius);
            Bitmap croppedResult = Bitmap.createBitmap(result, circleLeft, 0, w - circleLeft, h);

            if (result != croppedResult) {
                result.isRecycled();
            }

            mMapTile2.setImageBitmap(croppedResult);

            // Waits until mMapTile is about to draw, so its drawing cache reflects the laid-out
            // size. It then swaps in a rounded version of that snapshot and removes itself first
            // so this happens once. Returning false cancels the current draw pass, and the next
            // pass draws the new drawable.
            mMapTile.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (mMapTile != null) {
                        mMapTile.getViewTreeObserver().removeOnPreDrawListener(this);
                        Debug.info();
                        mMapTile.buildDrawingCache();
                        Bitmap bmp = mMapTile.getDrawingCache();

                        //Add rounded border to images. The higher the corner ratio, the smoother the edges.
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bmp);
                        // The corner radius is the shorter side divided by 16 in integer
                        // arithmetic. For example, a 300x200 snapshot gets 200 / 16 = 12.
                        drawable.setCornerRadius(Math.min(bmp.getHeight(), bmp.getWidth()) / 16);
                        mMapTile.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        mMapTile.setImageDrawable(drawable);

                        mMapTile.setVisibility(View.VISIBLE);
                    }

                    return false;
                }
            });

            // Registers onGlobalLayout so the labels are placed against the new tiles. The live
            // mini map is then hidden, and the transition view fades out over 500 ms before being
            // set GONE.
            getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
            mMiniMapLocation.setVisibility(View.GONE);
            AnimatorBuilder builder = new AnimatorBuilder();
            builder.with(locationTransistioner)
                    .fadeOut(500, locationTransistioner)
                    .setTopAnimatorListener(new AnimatorListener() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            locationTransistioner.setVisibility(View.GONE);
                        }
                    })
                    .withAlpha()
                    .perform();
        }

    }

    /**
     * Renders only if this fragment has created a mini map child. It always registers
     * onGlobalLayout, and getView() must be non-null when this event arrives.
     */
    @Subscribe
    public void handleMiniMapReady(final EVENT_UI_MINI_MAP_READY event) {
        Debug.info();

        if (mMiniMapChildFragment != null) {
            renderBitmap();
        }
        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Subscribe
    public void handleBookingCancellation(final EVENT_BOOKING_CANCELLATION_RESPONSE event) {
        Debug.info();

        // Only reacts while resumed. The cancelled booking's screen is left; there is nothing
        // left to track.
        if(isResumed()) {
            // After popping, this fragment's own back handling also runs. That closes the pickup
            // overlay if it is open, or otherwise restores auto popping and defers to the base
            // class.
            mPresentationController.popBackstack();
            onBackKeyPressed();
        }
    }

    /**
     * Unlike the success event, a failure is reported whether or not the fragment is resumed.
     */
    @Subscribe
    public void handleBookingCancellationFailure(final EVENT_BOOKING_CANCELLATION_FAILURE event) {
        mPresentationController.showBookingCancellationFailure(getContext(), event.getBookingId());
    }

    /**
     * With the overlay visible, back closes only the overlay and keeps manual popping. Because
     * GONE is set at once, a second press takes the other branch and restores auto popping before
     * the base class handles it.
     */
    @Override
    public void onBackKeyPressed() {
        if(rlPickupDetailsOverlay.getVisibility() == View.VISIBLE) {
            hidePickupDetails();
            mPresentationController.setManualPopBackStack();
            rlPickupDetailsOverlay.setVisibility(View.GONE);
        } else {
            mPresentationController.setAutoPopBackStack();
            super.onBackKeyPressed();
        }
    }

    /**
     * Returns this fragment as the context object for the event bus.
     */
    @Override
    public Object getBusContext() {
        return this;
    }
}
