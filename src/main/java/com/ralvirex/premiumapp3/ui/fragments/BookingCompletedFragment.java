package com.ralvirex.premiumapp3.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;

/**
 * Rates a finished journey: the rating given is sent to the server and the screen closes.
 */
@InjectLayout(R.layout.booking_completed)
public class BookingCompletedFragment extends BaseFragment {
    /**
     * Argument keys. Both are set only by show(), which is the only supported way to create this
     * screen.
     */
    private static final String BOOKING_ID = "bookingId";
    private static final String JOURNEY_COMPLETED = "journeyCompleted";

    @BindView(R.id.txtJourneyCompleted) TextView mTxtJourneyCompleted;
    @BindView(R.id.ratingBar) RatingBar mRatingBar;

    /**
     * journeyCompleted tells that the booking has completed; it is false when the user rates the
     * journey from the tracking screen. The screen says the journey is complete only when true.
     */
    public static void show(PresentationController presentationController, int bookingId, boolean journeyCompleted) {
        BookingCompletedFragment fragment = new BookingCompletedFragment();
        Bundle args = new Bundle();
        args.putInt(BOOKING_ID, bookingId);
        args.putBoolean(JOURNEY_COMPLETED, journeyCompleted);
        fragment.setArguments(args);
        presentationController.showFragment(fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is non-null only when the screen was made through show().
        mTxtJourneyCompleted.setVisibility(getArguments().getBoolean(JOURNEY_COMPLETED) ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.bttSendRating)
    public void onSendRatingClicked() {
        // The cast drops half stars: a rating of 3.5 is sent as 3.
        ServiceAPI.sendRateJourney(getArguments().getInt(BOOKING_ID), (int) mRatingBar.getRating());
        // The screen closes right after sending; it does not wait for the server's answer.
        mPresentationController.popBackstack();
    }

    @Override
    public Object getBusContext() {
        return this;
    }
}
