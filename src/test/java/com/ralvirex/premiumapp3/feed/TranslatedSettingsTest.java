/*
 * Checks how TranslatedSettings turns raw JSON settings, parsed with Gson, into typed values: the
 * app's own settings read through the Settings singleton, card type and optional field bit masks,
 * provider, security check and validation fallbacks, the city list, the ETA source, URL and marker
 * icon defaults, and the driver onboarding switch. Each case parses a small JSON literal, so a
 * missing key shows the default and an unknown value shows the fallback.
 */
package com.ralvirex.premiumapp3.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvirex.premiumapp3.AppTestBase;
import com.ralvirex.premiumapp3.feed.TranslatedSettings.EtaSource;
import com.ralvirex.premiumapp3.feed.TranslatedSettings.ValidationMethod;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility.CreditCardProvider;
import com.ralvirex.premiumapp3.utils.Utility.CreditCardSecurityType;
import com.google.gson.Gson;

import org.junit.Test;

public class TranslatedSettingsTest extends AppTestBase {

    /**
     * Keys absent from the literal leave their fields unset, which the getters turn into defaults.
     */
    private static TranslatedSettings settings(String json) {
        return new Gson().fromJson(json, TranslatedSettings.class);
    }

    /**
     * Reads the settings the app loads itself; the expected numbers are the ones these settings
     * produce, not derived here.
     */
    @Test
    public void shippedSettingsGiveTheirDerivedValues() {
        final Settings settings = Settings.getInstance();
        final TranslatedSettings translated = settings.getTranslatedSettings();
        assertEquals(-29.1678, settings.getDefaultLocation().latitude, 0);
        assertTrue(settings.isCentreMarkerIconTaxi());
        assertEquals("100000009", settings.getJudoId());
        assertTrue(settings.isJudoSandbox() && settings.isJudoAVSEnabled());
        assertEquals(-15108398, settings.getEmphasisBGColour());
        assertEquals(0x23, translated.getCustomCreditCardTypesEnum());
        assertEquals(0x05, translated.getCustomCreditCardOptionalFieldsEnum());
        assertEquals(CreditCardProvider.JudoPay, translated.getCreditCardProvider());
        assertEquals(CreditCardSecurityType.CV2, translated.getCreditCardSecurityCheck());
        assertEquals(ValidationMethod.SMS, translated.getValidationMethod());
        assertEquals("Porto Alegre", translated.getCities().get(1).getName());
        assertEquals(4, translated.getAgentCoverage().getRegion().toLatLngList().size());
    }

    /**
     * The mixed-case list with repeats is expected to fill all eight low bits, and an empty list
     * gives 0. The six optional field entries give the five low bits, and one name written in two
     * cases sets a single bit, 0x02.
     */
    @Test
    public void cardTypeAndOptionalFieldMasks() {
        assertEquals(0xff, settings("{'CustomCreditCardTypes':['visa','MasterCard','american express','Jcb','Diners Club',"
                + "'maestro','McDebit','DELTA','Discover','AmericanExpress','VISA']}").getCustomCreditCardTypesEnum());
        assertEquals(0, settings("{'CustomCreditCardTypes':[]}").getCustomCreditCardTypesEnum());
        assertEquals(0x1f, settings("{'CustomCreditCardOptionalFields':['name','Address','POSTCODE','country','IdNumber','foo']}")
                .getCustomCreditCardOptionalFieldsEnum());
        assertEquals(0x02, settings("{'CustomCreditCardOptionalFields':['address','ADDRESS']}").getCustomCreditCardOptionalFieldsEnum());
    }

    /**
     * Provider matching is case-sensitive: 'braintree' falls back to JudoPay as a missing key
     * does. The security check and validation ignore case, as 'cv2' gives CV2 and 'none' gives
     * None; an unknown value gives None for the check and SMS for validation.
     */
    @Test
    public void providerSecurityCheckAndValidationFallbacks() {
        assertEquals(CreditCardProvider.JudoPay, settings("{}").getCreditCardProvider());
        assertEquals(CreditCardProvider.JudoPay, settings("{'CreditCardProvider':'braintree'}").getCreditCardProvider());
        assertEquals(CreditCardProvider.Braintree, settings("{'CreditCardProvider':'Braintree'}").getCreditCardProvider());
        assertEquals(CreditCardProvider.None, settings("{'CreditCardProvider':'None'}").getCreditCardProvider());

        assertEquals(CreditCardSecurityType.None, settings("{}").getCreditCardSecurityCheck());
        assertEquals(CreditCardSecurityType.CV2, settings("{'CreditCardSecurityCheck':'cv2'}").getCreditCardSecurityCheck());
        assertEquals(CreditCardSecurityType.PASSWORD, settings("{'CreditCardSecurityCheck':'Password'}").getCreditCardSecurityCheck());
        assertEquals(CreditCardSecurityType.None, settings("{'CreditCardSecurityCheck':'PIN'}").getCreditCardSecurityCheck());

        assertEquals(ValidationMethod.SMS, settings("{}").getValidationMethod());
        assertEquals(ValidationMethod.Email, settings("{'TelephoneNumberValidationType':'EMAIL'}").getValidationMethod());
        assertEquals(ValidationMethod.None, settings("{'TelephoneNumberValidationType':'none'}").getValidationMethod());
        assertEquals(ValidationMethod.SMS, settings("{'TelephoneNumberValidationType':'post'}").getValidationMethod());
    }

    /**
     * A given city list keeps its order and repeats. The ETA source is GHOST for 1 and for any
     * other number tried, such as 5. An empty pre-auth URL gives the default, and a partial icon
     * keeps its own code.
     */
    @Test
    public void citiesEtaSourceAndDefaults() {
        assertTrue(settings("{}").getCities().isEmpty());
        assertEquals("[B, A, B]", settings("{'NationalAppCitiesList':['B','A','B']}").getCities().toString());

        assertEquals(EtaSource.GOOGLE, settings("{}").getAndroidEtaSource());
        assertEquals(EtaSource.GOOGLE, settings("{'AndroidETASource':0}").getAndroidEtaSource());
        assertEquals(EtaSource.GHOST, settings("{'AndroidETASource':1}").getAndroidEtaSource());
        assertEquals(EtaSource.GHOST, settings("{'AndroidETASource':5}").getAndroidEtaSource());

        final TranslatedSettings defaults = settings("{'SagePaypreAuthMessageUrl':''}");
        assertEquals("https://book.cabservice.example/31890/Terms", defaults.getSagePreAuthMessageURL());
        assertEquals("https://terms.example", settings("{'SagePaypreAuthMessageUrl':'https://terms.example'}").getSagePreAuthMessageURL());
        assertEquals("#0xf1ba", defaults.getCentreMarkerIcon().code);
        assertEquals("fontawesome-webfont.ttf", defaults.getCentreMarkerIcon().font);
        assertEquals("#0xf100", settings("{'CentreMarkerIcon':{'Code':'#0xf100'}}").getCentreMarkerIcon().code);
    }

    /**
     * Enabled only when the flag is true and the URL is present and non-empty; either one alone
     * gives false.
     */
    @Test
    public void driverOnboardingNeedsFlagAndUrl() {
        assertTrue(settings("{'DriverOnboardingEnabled':true,'DriverOnboardingURL':'https://drive.example'}").isDriverOnBoardingEnabled());
        assertFalse(settings("{'DriverOnboardingEnabled':true,'DriverOnboardingURL':''}").isDriverOnBoardingEnabled());
        assertFalse(settings("{'DriverOnboardingEnabled':true}").isDriverOnBoardingEnabled());
        assertFalse(settings("{'DriverOnboardingURL':'https://drive.example'}").isDriverOnBoardingEnabled());
    }
}
