/*
 * Runs the app's server requests through DownloadQueue and decides what happens with each outcome.
 * Each request method fills a Bundle with its parameters and queues a Download whose start calls
 * the feed's performDownload, paired with the CompleteInterface for that request. Most requests
 * share mRaiseFeedEvents, which makes the feed build its own event; startup and cancellation add
 * steps of their own. The constructor registers the BusinessLogic on the bus and publishes the
 * instance, so getInstance returns null until it has run.
 */
package com.ralvirex.premiumapp3.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.BaseClass;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.CancelBooking;
import com.ralvirex.premiumapp3.feed.CompleteInterface;
import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;
import com.ralvirex.premiumapp3.feed.GetBooking;
import com.ralvirex.premiumapp3.feed.GetCarDetails;
import com.ralvirex.premiumapp3.feed.RateJourney;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.utils.DownloadQueue;

/**
 * Does the work that screens ask for through ServiceAPI: runs the feeds through the download
 * queue and raises their events. Created once by the application.
 */
public class ProcessingService {

    /**
     * Set by the constructor rather than created on first use; a later construction replaces it.
     */
    private static ProcessingService sInstance;

    private final Context mContext;
    private final BusinessLogic mBusinessLogic = new BusinessLogic();

    /**
     * Raises a feed's own success, error or time-out event.
     */
    private final CompleteInterface mRaiseFeedEvents = new CompleteInterface() {
        // Casts without a check, so a success must carry a feed object.
        @Override
        public void complete(Object result) {
            ((BaseClass) result).getEventTypeSuccess();
        }

        @Override
        public void error(Object result) {
            // A null or non-feed result is skipped and raises nothing. GetCarDetails avoids this
            // by always supplying a feed, even an empty one.
            if (result instanceof BaseClass) {
                ((BaseClass) result).getEventTypeError();
            }
        }

        @Override
        public void timeout(Object result) {
            if (result instanceof BaseClass) {
                ((BaseClass) result).getEventTypeTimeout();
            }
        }

        @Override
        public void cancelled(MessageTypes.InternalMessages message) {
            // A cancelled request only logs its message, and no event is raised.
            Debug.info("cancelled: " + message);
        }
    };

    public ProcessingService(Context context) {
        mContext = context;
        ApplicationInstance.mBus.register(mBusinessLogic);
        sInstance = this;
    }

    public static ProcessingService getInstance() {
        return sInstance;
    }

    public BusinessLogic getBusinessLogic() {
        return mBusinessLogic;
    }

    /**
     * Downloads and keeps the operator coverage, then leaves BOOTSTRAP whatever the outcome.
     */
    void applicationStartup() {
        DownloadQueue.getInstance().add(new DownloadQueue.Download() {
            @Override
            public AsyncTask start(CompleteInterface completeInterface) {
                // The coverage request starts from an empty bundle, and GetCabXOperatorCoverage
                // adds its defaults to it.
                return GetCabXOperatorCoverage.performDownload(new Bundle(), completeInterface);
            }
        }, new CompleteInterface() {
            @Override
            public void complete(Object result) {
                // Only a success stores the coverage. The cast holds because this Download runs
                // GetCabXOperatorCoverage.
                Prefs.getInstance(mContext).saveCabXOperatorCoverage((GetCabXOperatorCoverage) result);
                startupProcessed();
            }

            @Override
            public void error(Object result) {
                // Error, time-out and cancellation also call startupProcessed, so the UI reaches
                // READY even when no coverage was fetched.
                startupProcessed();
            }

            @Override
            public void timeout(Object result) {
                startupProcessed();
            }

            @Override
            public void cancelled(MessageTypes.InternalMessages message) {
                startupProcessed();
            }
        });
    }

    /**
     * Asks the server to cancel the booking; once it is cancelled, a copy held in UserProfile is
     * marked cancelled before the feed's event is raised.
     */
    void cancelBooking(final int bookingId) {
        final Bundle bundle = new Bundle();
        // The bundle is built once and captured by start, so the id is in place whenever the queue
        // starts the request.
        bundle.putInt(CancelBooking.MetaData.BOOKING_ID, bookingId);
        DownloadQueue.getInstance().add(new DownloadQueue.Download() {
            @Override
            public AsyncTask start(CompleteInterface completeInterface) {
                return CancelBooking.performDownload(bundle, completeInterface);
            }
        }, new CompleteInterface() {
            @Override
            public void complete(Object result) {
                // Since the held object itself is returned, setBookingCancelled changes the copy
                // that other code reads; a booking that is not held is skipped.
                final BookingContent booking = UserProfile.getInstance().findBookingById(bookingId);
                if (booking != null) {
                    booking.setBookingCancelled();
                }
                mRaiseFeedEvents.complete(result);
            }

            @Override
            public void error(Object result) {
                // The other outcomes go straight to the shared handlers, so only a success gets
                // the extra step.
                mRaiseFeedEvents.error(result);
            }

            @Override
            public void timeout(Object result) {
                mRaiseFeedEvents.timeout(result);
            }

            @Override
            public void cancelled(MessageTypes.InternalMessages message) {
                mRaiseFeedEvents.cancelled(message);
            }
        });
    }

    /**
     * Fetches the driver and car of the booking; the feed raises its own event.
     */
    void getCarDetails(int bookingId) {
        final Bundle bundle = new Bundle();
        bundle.putInt(GetCarDetails.MetaData.BOOKING_ID, bookingId);
        // Success, error and time-out each raise the matching GetCarDetails event through
        // mRaiseFeedEvents.
        DownloadQueue.getInstance().add(new DownloadQueue.Download() {
            @Override
            public AsyncTask start(CompleteInterface completeInterface) {
                return GetCarDetails.performDownload(bundle, completeInterface);
            }
        }, mRaiseFeedEvents);
    }

    /**
     * Fetches the booking again; its success raises EVENT_GET_IN_PROGRESS_BOOKING.
     */
    void getBooking(int bookingId) {
        final Bundle bundle = new Bundle();
        bundle.putInt(GetBooking.MetaData.BOOKING_ID, bookingId);
        // BusinessLogic calls this for dispatch, arrival and on-board events and queues a fresh
        // fetch each time.
        DownloadQueue.getInstance().add(new DownloadQueue.Download() {
            @Override
            public AsyncTask start(CompleteInterface completeInterface) {
                return GetBooking.performDownload(bundle, completeInterface);
            }
        }, mRaiseFeedEvents);
    }

    /**
     * Sends the user's rating of the journey.
     */
    void rateJourney(int bookingId, int rating) {
        final Bundle bundle = new Bundle();
        bundle.putInt(RateJourney.MetaData.BOOKING_ID, bookingId);
        bundle.putInt(RateJourney.MetaData.RATING, rating);
        // The rating feed's success builds no event, so a successful rating raises nothing.
        DownloadQueue.getInstance().add(new DownloadQueue.Download() {
            @Override
            public AsyncTask start(CompleteInterface completeInterface) {
                return RateJourney.performDownload(bundle, completeInterface);
            }
        }, mRaiseFeedEvents);
    }

    private void startupProcessed() {
        // Reached once for each startup outcome, after any coverage has been saved.
        mBusinessLogic.setUIState(BusinessLogic.UI_STATE.READY);
    }
}
