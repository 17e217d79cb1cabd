/*
 * Wraps the support FragmentManager of one activity, which each method fetches afresh, and adds
 * the shared flag that decides whether the back key pops the back stack. Screens come and go
 * through back-stack transactions that BaseFragment builds, named by the screen's simple class
 * name. The tag lookups and the pops below therefore work on those names.
 */
package com.ralvirex.premiumapp3.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment;
import com.ralvirex.premiumapp3.ui.fragments.TrackingMapViewFragment;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;

/**
 * Shows and removes the screens of the activity that created it.
 */
public class PresentationController {

    public enum ScreenSets {
        BOOKING_CONFIRMATION
    }

    private final FragmentActivity mActivity;
    /**
     * Starts false, so the activity pops on the back key. BaseFragment.onBackKeyPressed resets it
     * to false just before the activity reads it, so only a screen that overrides that method can
     * keep it true.
     */
    private boolean mManualPopBackStack;

    public PresentationController(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * The activity whose screens this shows.
     */
    public FragmentActivity getActivity() {
        return mActivity;
    }

    private FragmentManager getFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    public void showFragment(BaseFragment fragment) {
        // The commit is scheduled rather than run at once, so a lookup made right after it may not
        // yet see the new screen.
        fragment.getFragmentTransaction(getFragmentManager()).commit();
    }

    public void popBackstack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Pops the back stack down to and including the entry named tag.
     */
    public void remotePopBackstack(String tag) {
        // Example: with entries A, B, C, popping to "B" removes C and B and leaves A.
        getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public boolean isInFragmentBackStack(String tag) {
        final FragmentManager fragmentManager = getFragmentManager();
        // This is a linear scan from the bottom entry. The tag must be non-null, and entries added
        // without a name never match.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    public Fragment findFragmentById(String tag) {
        // The lookup is by tag, not by view id. It returns null when no attached fragment has that
        // tag.
        return getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The shown screen pops the back stack itself; the back key leaves it alone.
     */
    public void setManualPopBackStack() {
        mManualPopBackStack = true;
    }

    public void setAutoPopBackStack() {
        mManualPopBackStack = false;
    }

    public boolean isManualPopBackStack() {
        return mManualPopBackStack;
    }

    public void setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status status) {
        // MapViewActivity handles EVENT_PROGRESS_VIEW and shows its progress view only for
        // PROGRESS_WAITING_SHOW; any other status hides it.
        new EVENT_PROGRESS_VIEW(status);
    }

    /**
     * Dials the booking's driver, else its vendor, else the taxi service.
     */
    public void callBooking(Context context, BookingContent booking) {
        String telephoneNumber = null;
        // A null booking skips straight to the service number.
        if (booking != null) {
            telephoneNumber = booking.getDriverTelephoneNumber();
            if (Utility.StringIsNullOrEmpty(telephoneNumber)) {
                telephoneNumber = booking.getVendorPhone();
            }
        }
        // Example: driver number empty and vendor number empty gives the taxi service number from
        // the translated settings.
        if (Utility.StringIsNullOrEmpty(telephoneNumber)) {
            telephoneNumber = Settings.getInstance().getTranslatedSettings().getTaxiServiceTelephoneNumber();
        }
        Utility.makeCall(context, telephoneNumber);
    }

    public void popAndShowTrackingScreenBasedOnBookingRecord(BookingContent booking) {
        // The pop is queued before the tracking screen is shown.
        popBackstack();
        TrackingMapViewFragment.show(this, booking);
    }

    public void showBookingCancellationFailure(Context context, int bookingId) {
        // The booking id is formatted into the message. The OK button has no listener, so it only
        // dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.booking_cancellation_failure, bookingId))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
