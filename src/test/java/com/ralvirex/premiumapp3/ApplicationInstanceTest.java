/*
 * Checks what application start leaves behind. These are the two notification channels and their
 * names, and, once bootstrap ends, the stored operator coverage and the payment library set up
 * with the sandbox token, secret and address checks.
 */
package com.ralvirex.premiumapp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import com.ralvirex.premiumapp3.services.BusinessLogic;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.judopay.Judo;

import org.junit.Test;

public class ApplicationInstanceTest extends AppTestBase {

    @Test
    public void startCreatesChannelsProcessesStartupAndSetsUpJudoPay() throws Exception {
        final NotificationManager notifications = context().getSystemService(NotificationManager.class);
        // The channels are read before any waiting, so they must already exist when the
        // application has started.
        assertEquals("Booking events", notifications.getNotificationChannel("EVENT_SERVICE_CHANNEL_ID").getName());
        assertEquals("Offers and news", notifications.getNotificationChannel("MARKETING_SERVICE_CHANNEL_ID").getName());

        final BusinessLogic businessLogic = ProcessingService.getInstance().getBusinessLogic();
        // Coverage and payment setup are checked only after bootstrap ends, because they come from
        // startup processing.
        idleUntil(() -> businessLogic.getUIState() != BusinessLogic.UI_STATE.BOOTSTRAP);

        assertNotNull(Prefs.getInstance(context()).loadCabXOperatorCoverage());
        assertEquals("sandbox-token", Judo.getApiToken());
        assertEquals("sandbox-secret", Judo.getApiSecret());
        assertEquals(1, Judo.getEnvironment());
        assertTrue(Judo.isAvsEnabled());
    }
}
