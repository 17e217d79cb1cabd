package com.ralvirex.premiumapp3.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.BaseClass;
import com.ralvirex.premiumapp3.feed.CompleteInterface;
import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;
import com.ralvirex.premiumapp3.utils.DownloadQueue;

/**
 * Does the work that screens ask for through ServiceAPI: runs the feeds through the download
 * queue and raises their events. Created once by the application.
 */
public class ProcessingService {

    private static ProcessingService sInstance;

    private final Context mContext;
    private final BusinessLogic mBusinessLogic = new BusinessLogic();

    /**
     * Raises a feed's own success, error or time-out event.
     */
    private final CompleteInterface mRaiseFeedEvents = new CompleteInterface() {
        @Override
        public void complete(Object result) {
            ((BaseClass) result).getEventTypeSuccess();
        }

        @Override
        public void error(Object result) {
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
                return GetCabXOperatorCoverage.performDownload(new Bundle(), completeInterface);
            }
        }, new CompleteInterface() {
            @Override
            public void complete(Object result) {
                Prefs.getInstance(mContext).saveCabXOperatorCoverage((GetCabXOperatorCoverage) result);
                startupProcessed();
            }

            @Override
            public void error(Object result) {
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

    void getCarDetails(int bookingId) {
    }

    private void startupProcessed() {
        mBusinessLogic.setUIState(BusinessLogic.UI_STATE.READY);
    }
}
