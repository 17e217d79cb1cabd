/*
 * Tests BookingContent as Gson parses it from lenient single-quoted JSON. It covers surviving a
 * parcel inside the booking's own Bundle, shortening references and falling back to the booking
 * id, and choosing the price and payment label. It also covers how status and pickup date decide
 * active and upcoming, and how the gratuity text and the 3-D Secure check come out.
 */
package com.ralvirex.premiumapp3.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.ralvirex.premiumapp3.AppTestBase;
import com.google.gson.Gson;

import java.util.Locale;

import org.junit.Test;

public class BookingContentTest extends AppTestBase {

    /**
     * A booking with every field set, so the parcel round trip has each field to lose.
     */
    private static final String FULL = "{'BookingId':1001,'JobNumber':5001,'BookingReference':'V12-A3-4567',"
            + "'AuthorizationReference':'1-2-345','CabExchangeVendorId':'71890','BookingDate':'2026-12-12 09:00:00.000',"
            + "'PickUpDate':'2026-12-12 10:30:00.000','LocalPickupDate':'2026-12-12 10:30:00.000','PaymentType':2,"
            + "'FromAddress':{'AddressLine1':'120 Rua Sinimbu','AddressLine2':'Caxias do Sul','Postcode':'95020-000','Latitude':-29.1662,'Longitude':-51.1788},"
            + "'ToAddress':{'AddressLine1':'845 Avenida Julio de Castilhos','Latitude':-29.1601,'Longitude':-51.1702},"
            + "'VehicleSpecification':'Saloon','VehicleDetails':{'DriverName':'Carlos Mendes','DriverTelephoneNumber':'+55 54 99000 1001',"
            + "'Registration':'IXR-4A21','Make':'Chevrolet','Model':'Onix'},'VendorName':'Taxi Centro','VendorPhone':'+55 54 3000 0001',"
            + "'Price':30.0,'PricingMethod':'Fixed','IsAvailable':true,'IsChanged':true,'PaymentMethod':{'PaymentType':'PAYPAL','Description':'p'},"
            + "'PickUpASAP':true,'Status':'Dispatched','StatusLabel':'Dispatched','Currency':'BRL','ConfirmedPrice':32.5,"
            + "'PickupMessage':'Gate 2','PickupMessageLabel':'Where','ThreeDAuthResult':{'AcsUrl':'https://acs.example','PaReq':'r','MD':'m'},"
            + "'utcBookingDate':'2026-12-12 12:00:00.000','utcPickUpDate':'2026-12-12 13:30:00.000',"
            + "'HasLoyalty':true,'HasPromo':true,'Gratuity':{'Type':1,'Value':12.5}}";

    private static BookingContent booking(String json) {
        return new Gson().fromJson(json, BookingContent.class);
    }

    /**
     * Goes through the Bundle the booking builds for itself, written to and read back from a real
     * Parcel, so the copy is a new object made by the parcel creator.
     */
    private static BookingContent parcelled(BookingContent original) {
        final Parcel parcel = Parcel.obtain();
        parcel.writeBundle(original.getBookingIdAsBundle(BookingContent.MetaData.BOOKING_RECORD));
        // The position must be rewound before reading, or readBundle would start past the written
        // data.
        parcel.setDataPosition(0);
        final BookingContent copy = parcel.readBundle(BookingContent.class.getClassLoader())
                .getParcelable(BookingContent.MetaData.BOOKING_RECORD);
        parcel.recycle();
        return copy;
    }

    @Test
    public void bookingSurvivesTheParcelOfItsBundle() {
        final BookingContent original = booking(FULL);
        final BookingContent copy = parcelled(original);

        assertNotSame(original, copy);
        // Equality and hash must both match after the round trip, so every field they use has to
        // be written and read back.
        assertEquals(original, copy);
        assertEquals(original.hashCode(), copy.hashCode());
        assertEquals("1-2-345", copy.getAuthorizationReference());
        assertTrue(copy.getHasPromo());
        assertEquals("+55 54 99000 1001", copy.getDriverTelephoneNumber());
        assertEquals(-29.1601, copy.getToAddressLatLng().latitude, 0);
        assertTrue(copy.hasLoyalty());

        // A booking whose JSON has no HasLoyalty has none, before and after a parcel.
        final BookingContent noLoyalty = booking("{'BookingId':79}");
        // A missing loyalty flag must read as false both before and after parcelling.
        assertFalse(noLoyalty.hasLoyalty());
        assertFalse(parcelled(noLoyalty).hasLoyalty());
    }

    @Test
    public void referencesAndTheirFallbacks() {
        final BookingContent matched = booking(FULL);
        // With three hyphen-separated parts the short form is the last one: V12-A3-4567 gives 4567
        // and 1-2-345 gives 345, each also as a number.
        assertEquals("4567", matched.getBookingReferenceShort());
        assertEquals(4567, matched.getBookingReferenceAsNumber());
        assertEquals("345", matched.getAuthorizationReferenceShort());
        assertEquals(345, matched.getAuthorizationReferenceAsNumber());

        final BookingContent other = booking("{'BookingId':77,'BookingReference':'V12-A3-45x','AuthorizationReference':'1-2'}");
        // When the last part is not numeric (45x), or there are only two parts (1-2), the short
        // form is the whole reference and the number falls back to the booking id, 77.
        assertEquals("V12-A3-45x", other.getBookingReferenceShort());
        assertEquals(77, other.getBookingReferenceAsNumber());
        assertEquals("1-2", other.getAuthorizationReferenceShort());
        assertEquals(77, other.getAuthorizationReferenceAsNumber());

        final BookingContent noAuthorisation = booking("{'BookingId':78,'BookingReference':'V1-A1-0'}");
        // A missing authorisation reference gives an empty short form and the booking id as its
        // number. V1-A1-0 gives 0 rather than the booking id, so a zero last part is kept.
        assertEquals("", noAuthorisation.getAuthorizationReferenceShort());
        assertEquals(78, noAuthorisation.getAuthorizationReferenceAsNumber());
        assertEquals(0, noAuthorisation.getBookingReferenceAsNumber());
    }

    @Test
    public void priceAndPaymentLabel() {
        // A set confirmed price wins, 32.5 over 30.0. A confirmed price of zero or below falls
        // back to the plain price.
        assertEquals(32.5f, booking(FULL).getPrice(), 0);
        assertEquals(12.5f, booking("{'ConfirmedPrice':0,'Price':12.5}").getPrice(), 0);
        assertEquals(12.5f, booking("{'ConfirmedPrice':-1,'Price':12.5}").getPrice(), 0);

        // A missing payment method, or a method without a type, reads as Cash; each known type
        // below has its own label.
        assertEquals("Cash", booking("{}").getPaymentType());
        assertEquals("Cash", booking("{'PaymentMethod':{}}").getPaymentType());
        final String[][] labels = {{"CASH", "Cash"}, {"CREDIT_CARD", "Credit card"}, {"PAYPAL", "PayPal"},
                {"PURSE_ACCOUNT", "Purse account"}, {"PERSONAL_ACCOUNT", "Personal account"}};
        for (String[] label : labels) {
            assertEquals(label[1], booking("{'PaymentMethod':{'PaymentType':'" + label[0] + "'}}").getPaymentType());
        }
    }

    @Test
    public void activeAndUpcomingAcrossTheStatuses() {
        // An empty booking is not active.
        assertFalse(booking("{}").isActive());
        for (BookingStatus status : BookingStatus.values()) {
            final boolean finished = status == BookingStatus.Completed || status == BookingStatus.Cancelled
                    || status == BookingStatus.NoFare;
            final String json = "{'Status':'" + status + "','PickUpDate':'";
            // Active is every status except Completed, Cancelled, NoFare and Unknown, with no
            // pickup date given.
            assertEquals(status.toString(), !finished && status != BookingStatus.Unknown, booking(json + "'}").isActive());
            // A far-future pickup makes every unfinished status upcoming. A past pickup leaves
            // only Confirmed and Dispatched upcoming.
            assertEquals(status.toString(), !finished, booking(json + "2999-01-01 10:00:00'}").isUpcoming());
            assertEquals(status.toString(), status == BookingStatus.Confirmed || status == BookingStatus.Dispatched,
                    booking(json + "2000-01-01 10:00:00'}").isUpcoming());
            // A pickup date that does not parse is never upcoming, for every status.
            assertFalse(booking(json + "soon'}").isUpcoming());
        }
    }

    @Test
    public void gratuityTextAndThreeDSecure() {
        final Locale locale = Locale.getDefault();
        // The UK locale fixes the currency format, and the finally block restores the default so
        // later tests keep theirs.
        Locale.setDefault(Locale.UK);
        try {
            // Type 0 is a fixed amount in the booking currency, BRL shown as R$5.00. Type 1 is a
            // percentage, with 12.5 shown as 12%. Type 7 shows a zero amount.
            assertEquals("R$5.00", booking("{'Currency':'BRL','Gratuity':{'Type':0,'Value':5}}").getGratuityString());
            assertEquals("12%", booking(FULL).getGratuityString());
            assertEquals("R$0.00", booking("{'Currency':'BRL','Gratuity':{'Type':7,'Value':5}}").getGratuityString());
        } finally {
            Locale.setDefault(locale);
        }

        assertTrue(booking(FULL).is3dSecureAuthorised());
        // A booking with no reference counts as authorised. Both PendingAuthorisation and
        // PENDINGAUTHORIZATION mark it as not authorised.
        assertTrue(booking("{}").is3dSecureAuthorised());
        assertFalse(booking("{'BookingReference':'PendingAuthorisation'}").is3dSecureAuthorised());
        assertFalse(booking("{'BookingReference':'PENDINGAUTHORIZATION'}").is3dSecureAuthorised());
    }
}
