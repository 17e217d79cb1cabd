/*
 * show() packs the booking id and status into the arguments, because the framework may rebuild a
 * dialog fragment from its arguments alone. onCreateDialog reads them back to pick the question
 * and to cancel on yes. The no button only dismisses.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;

/**
 * Asks the user to confirm cancelling a booking. On yes the server is asked to cancel it, and the
 * answer arrives as EVENT_BOOKING_CANCELLATION_RESPONSE or EVENT_BOOKING_CANCELLATION_FAILURE.
 */
public class RequestCancellationFragment extends DialogFragment {

    /**
     * Every instance uses this one tag, so findFragmentByTag finds the latest shown.
     */
    private static final String FRAGMENT_TAG = "RequestCancellationFragment";
    private static final String BOOKING_ID = "bookingId";
    private static final String BOOKING_STATUS = "bookingStatus";

    /**
     * The status is the booking's current one; the question mentions a taxi that has already been
     * sent.
     */
    public static void show(PresentationController presentationController, int bookingId, BookingStatus status) {
        final RequestCancellationFragment fragment = new RequestCancellationFragment();
        final Bundle args = new Bundle();
        args.putInt(BOOKING_ID, bookingId);
        // The status is read back by cast. A null status reads back null and gets the ordinary
        // question.
        args.putSerializable(BOOKING_STATUS, status);
        fragment.setArguments(args);
        // This goes through the activity's manager directly, not showFragment. The dialog joins no
        // back stack entry and sits outside the fragment container.
        fragment.show(presentationController.getActivity().getSupportFragmentManager(), FRAGMENT_TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int bookingId = getArguments().getInt(BOOKING_ID);
        final BookingStatus status = (BookingStatus) getArguments().getSerializable(BOOKING_STATUS);
        // Example: Dispatched or VehicleArrived picks the taxi-dispatched message; any other
        // status, null included, picks the plain question.
        final boolean taxiSent = status == BookingStatus.Dispatched || status == BookingStatus.VehicleArrived;

        return new AlertDialog.Builder(getActivity())
                .setMessage(taxiSent ? R.string.request_cancellation_taxi_dispatched : R.string.request_cancellation_question)
                .setPositiveButton(R.string.request_cancellation_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing waits for the server here, and the dialog closes on the click
                        // either way.
                        ServiceAPI.sendCancelBooking(bookingId);
                    }
                })
                .setNegativeButton(R.string.request_cancellation_no, null)
                .create();
    }
}
