/*
 * Holds one ride booking, filled by Gson from the JSON keys named in the field annotations and
 * passed between Android components as a Parcelable. The parcel constructor and writeToParcel must
 * handle the fields in exactly the same order, and equals and hashCode cover the same set of
 * fields so that equal bookings hash alike. The other methods derive values from the raw fields:
 * short numeric references cut from the reference strings, pickup dates parsed with a fixed
 * pattern, an effective price, a localised payment label and status checks such as isActive and
 * isUpcoming. A few setters change the status and keep its label in step, or replace single fields
 * in place.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.BuildConfig;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.datatype.GratuityCommunications;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookingContent implements Parcelable {
    // Implement the Parcelable interface
    @Override
    public int describeContents() {
        // Zero tells Android the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Both spellings are checked by is3dSecureAuthorised, which treats a booking reference equal
     * to either one, ignoring case, as still awaiting authorisation.
     */
    public static final String PENDING_AUTHORISATION = "pendingauthorisation";
    public static final String PENDING_AUTHORIZATION = "pendingauthorization";

    /**
     * String keys for Bundle and Intent entries that carry a booking, its id or its addresses.
     */
    public static class MetaData extends BaseClass.MetaData {
        public static final String BOOKING_RECORD  = "BOOKING_RECORD";
        public static final String BOOKING_ID      = "BookingId";
        public static final String TRACKING_RECORD = "TRACKING_RECORD";

        public static final String ORIGIN_ADDRESS = "originAddress";
        public static final String DESTINATION_ADDRESS = "destinationAddress";

    }

    /**
     * Despite the method name, the whole booking is stored under recordTag, not just the id; the
     * receiver rebuilds it through CREATOR.
     */
    public Bundle getBookingIdAsBundle(final String recordTag) {
        final Bundle bookingIdBundle = new Bundle();
        bookingIdBundle.putParcelable(recordTag, this);
        return bookingIdBundle;
    }

    /**
     * Floats are compared with Float.compare, so NaN equals NaN while 0.0 and -0.0 differ; object
     * fields go through ObjectsCompat.equals, so two nulls count as equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;
        BookingContent that = (BookingContent) o;
        return !((bookingId != that.bookingId) || (Float.compare(that.confirmedPrice, confirmedPrice) != 0) || (isAvailable != that.isAvailable) || (isChanged != that.isChanged) || (jobNumber != that.jobNumber)
            || (paymentType != that.paymentType) || (pickUpASAP != that.pickUpASAP) || (Float.compare(that.price, price) != 0) || !ObjectsCompat.equals(bookingDate, that.bookingDate)
            || !ObjectsCompat.equals(bookingReference, that.bookingReference) || !ObjectsCompat.equals(authorizationReference, that.authorizationReference)
            || !ObjectsCompat.equals(cabExchangeVendorId, that.cabExchangeVendorId) || !ObjectsCompat.equals(currency, that.currency) || !ObjectsCompat.equals(fromAddress, that.fromAddress)
            || !ObjectsCompat.equals(toAddress, that.toAddress) || !ObjectsCompat.equals(vehicleDetails, that.vehicleDetails)
            || !ObjectsCompat.equals(paymentMethod, that.paymentMethod) || !ObjectsCompat.equals(pickUpDate, that.pickUpDate)
            || !ObjectsCompat.equals(localPickupDate, that.localPickupDate) || !ObjectsCompat.equals(pickupMessage, that.pickupMessage)
            || !ObjectsCompat.equals(pickupMessageLabel, that.pickupMessageLabel) || (pricingMethod != that.pricingMethod)
            || (status != that.status) || !ObjectsCompat.equals(statusLabel, that.statusLabel) || !ObjectsCompat.equals(vehicleSpecification, that.vehicleSpecification)
            || !ObjectsCompat.equals(vendorName, that.vendorName) || !ObjectsCompat.equals(vendorPhone, that.vendorPhone) || !ObjectsCompat.equals(utcBookingDate, that.utcBookingDate)
            || !ObjectsCompat.equals(utcPickUpDate, that.utcPickUpDate) || !ObjectsCompat.equals(threeDSecureResult, that.threeDSecureResult)
            || !ObjectsCompat.equals(hasLoyalty, that.hasLoyalty) || !ObjectsCompat.equals(hasPromo, that.hasPromo)
            || !ObjectsCompat.equals(gratuity, that.gratuity));
    }

    @Override
    public int hashCode()
    {
        // Hashes the same fields that equals compares, which keeps equal bookings in the same hash
        // bucket.
        return ObjectsCompat.hash(bookingDate, bookingId, bookingReference, authorizationReference, cabExchangeVendorId, confirmedPrice, currency, fromAddress, toAddress, vehicleDetails,
        isAvailable, isChanged, jobNumber, paymentMethod, paymentType, pickUpASAP, pickUpDate, localPickupDate, pickupMessage, pickupMessageLabel, price, pricingMethod, status, statusLabel,
        vehicleSpecification, vendorName, vendorPhone, utcBookingDate, utcPickUpDate, threeDSecureResult, hasLoyalty, hasPromo, gratuity);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving, adding or removing a
     * read here without the matching write shifts every later field and corrupts the object.
     */
    protected BookingContent(final Parcel in) {
        bookingDate = in.readString();
        bookingId = in.readInt();
        bookingReference = in.readString();
        authorizationReference = in.readString();
        cabExchangeVendorId = in.readString();
        confirmedPrice = in.readFloat();
        currency = in.readString();
        // readValue returns null when writeValue stored null, so missing addresses survive the
        // round trip.
        fromAddress = (BookingAddress) in.readValue(BookingAddress.class.getClassLoader());
        toAddress = (BookingAddress) in.readValue(BookingAddress.class.getClassLoader());
        vehicleDetails = in.readParcelable(VehicleDetails.class.getClassLoader());
        // Booleans travel as single bytes, with any nonzero byte read back as true.
        isAvailable = in.readByte() != 0;
        isChanged = in.readByte() != 0;
        jobNumber = in.readInt();
        paymentMethod = in.readParcelable(PaymentMethod.class.getClassLoader());
        paymentType = in.readInt();
        pickUpASAP = in.readByte() != 0;
        pickUpDate = in.readString();
        localPickupDate = in.readString();
        pickupMessage = in.readString();
        pickupMessageLabel = in.readString();
        price = in.readFloat();
        pricingMethod = (PricingMethod) in.readValue(PricingMethod.class.getClassLoader());
        status = (BookingStatus) in.readValue(BookingStatus.class.getClassLoader());
        statusLabel = in.readString();
        vehicleSpecification = in.readString();
        vendorName = in.readString();
        vendorPhone = in.readString();
        utcBookingDate = in.readString();
        utcPickUpDate = in.readString();
        threeDSecureResult = in.readParcelable(ThreeDSecureResult.class.getClassLoader());
        // writeToParcel stores 1 only for Boolean.TRUE, so a null hasLoyalty comes back as false
        // rather than null.
        hasLoyalty = in.readInt() == 1;
        // Unlike hasLoyalty, hasPromo goes through writeValue, so null, false and true stay
        // distinct.
        hasPromo = (Boolean) in.readValue(Boolean.class.getClassLoader());

        gratuity = in.readParcelable(GratuityCommunications.class.getClassLoader());
    }

    /**
     * Write order is the contract with the parcel constructor; every field change must be made in
     * both places at the same position.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(bookingDate);
        dest.writeInt(bookingId);
        dest.writeString(bookingReference);
        dest.writeString(authorizationReference);
        dest.writeString(cabExchangeVendorId);
        dest.writeFloat(confirmedPrice);
        dest.writeString(currency);
        dest.writeValue(fromAddress);
        dest.writeValue(toAddress);
        dest.writeParcelable(vehicleDetails, 0);
        dest.writeByte((byte) (isAvailable ? 1 : 0));
        dest.writeByte((byte) (isChanged ? 1 : 0));
        dest.writeInt(jobNumber);
        dest.writeParcelable(paymentMethod, 0);
        dest.writeInt(paymentType);
        dest.writeByte((byte) (pickUpASAP ? 1 : 0));
        dest.writeString(pickUpDate);
        dest.writeString(localPickupDate);
        dest.writeString(pickupMessage);
        dest.writeString(pickupMessageLabel);
        dest.writeFloat(price);
        dest.writeValue(pricingMethod);
        dest.writeValue(status);
        dest.writeString(statusLabel);
        dest.writeString(vehicleSpecification);
        dest.writeString(vendorName);
        dest.writeString(vendorPhone);
        dest.writeString(utcBookingDate);
        dest.writeString(utcPickUpDate);
        dest.writeParcelable(threeDSecureResult, flags);
        dest.writeInt(Boolean.TRUE.equals(hasLoyalty) ? 1 : 0);
        dest.writeValue(hasPromo);

        dest.writeParcelable(gratuity, 0);
    }

    /**
     * Android calls this creator to rebuild bookings from a parcel, for example when
     * getBookingIdAsBundle output is read back.
     */
    public static final Parcelable.Creator<BookingContent> CREATOR = new Parcelable.Creator<BookingContent>() {
        @Override
        public BookingContent createFromParcel(final Parcel in) {
            return new BookingContent(in);
        }

        @Override
        public BookingContent[] newArray(final int size) {
            return new BookingContent[size];
        }
    };

    @SerializedName("BookingId") int bookingId;

    @SerializedName("JobNumber") int jobNumber;

    @SerializedName("BookingReference") String bookingReference;

    @SerializedName("CabExchangeVendorId") String cabExchangeVendorId;

    @SerializedName("BookingDate") String bookingDate;
    @SerializedName("PickUpDate") String pickUpDate;
    @SerializedName("LocalPickupDate") String localPickupDate;

    /**
     * These two keys start in lower case, unlike the rest, and must match the payload exactly.
     */
    @SerializedName("utcBookingDate") String utcBookingDate;
    @SerializedName("utcPickUpDate") String utcPickUpDate;

    @SerializedName("PaymentType") int paymentType;

    @SerializedName("FromAddress") public BookingAddress fromAddress;
    @SerializedName("ToAddress") BookingAddress toAddress;

    @SerializedName("VehicleSpecification") String vehicleSpecification;
    @SerializedName("VehicleDetails") VehicleDetails vehicleDetails;

    @SerializedName("VendorName") String vendorName;
    @SerializedName("VendorPhone") String vendorPhone;

    @SerializedName("Price") float price;
    @SerializedName("PricingMethod") PricingMethod pricingMethod;

    @SerializedName("IsAvailable") boolean isAvailable;
    @SerializedName("IsChanged") boolean isChanged;

    @SerializedName("PaymentMethod") PaymentMethod paymentMethod;

    @SerializedName("PickUpASAP") boolean pickUpASAP;
    @SerializedName("Status") BookingStatus status;
    @SerializedName("StatusLabel") String statusLabel;

    @SerializedName("Currency") String currency;
    @SerializedName("ConfirmedPrice") float confirmedPrice;

    @SerializedName("AuthorizationReference") String authorizationReference;

    @SerializedName("PickupMessage") String pickupMessage;
    @SerializedName("PickupMessageLabel") String pickupMessageLabel;

    /**
     * The JSON key ThreeDAuthResult differs from the field name, so renaming the field needs no
     * change here, but the key must stay as it is.
     */
    @SerializedName("ThreeDAuthResult") ThreeDSecureResult threeDSecureResult;

    @SerializedName("HasLoyalty") Boolean hasLoyalty;
    @SerializedName("HasPromo") Boolean hasPromo;

    @SerializedName("Gratuity") GratuityCommunications gratuity;



    public int getBookingId() {
        return bookingId;
    }

    /**
     * Keeps only the last numeric group of references shaped like V<digits>-A<digits>-<digits>;
     * for example "V12-A3-456789" gives "456789". Any other shape returns the reference unchanged.
     */
    public String getBookingReferenceShort()
    {
        final Pattern pattern      = Pattern.compile("^V[0-9]+-A[0-9]+-([0-9]+)$");
        final Matcher bookingMatch = pattern.matcher(bookingReference);

        return bookingMatch.find() ? bookingMatch.group(1) : bookingReference;
    }

    /**
     * Uses the short form only when the pattern actually matched, detected by the short form
     * differing from the full reference; for example "V12-A3-456789" gives 456789, while "ABC123"
     * falls back to bookingId. Integer.valueOf throws if the digits exceed the int range.
     */
    public long getBookingReferenceAsNumber() {
        final String bookingRef = getBookingReferenceShort();
        if ((bookingRef.length() > 0) && !bookingReference.equals(bookingRef)) {
            return Integer.valueOf(bookingRef);
        }
        else {
            return bookingId;
        }
    }


    /**
     * A null reference yields an empty short form, so the length check short-circuits before
     * equals is called and bookingId is returned; "10-20-3040" gives 3040.
     */
    public long getAuthorizationReferenceAsNumber() {
        final String authRef = getAuthorizationReferenceShort();
        if ((authRef.length() > 0) && !authorizationReference.equals(authRef)) {
            return Integer.valueOf(authRef);
        }
        else {
            return bookingId;
        }
    }

    public String getAuthorizationReference() {
        return authorizationReference;
    }

    /**
     * Accepts three dash-separated digit groups and returns the last, for example "10-20-3040"
     * gives "3040". A non-matching reference is returned whole, and null gives "".
     */
    public String getAuthorizationReferenceShort()
    {
        String shortRef = "";
        if (authorizationReference != null)
        {
            final Pattern pattern     = Pattern.compile("^[0-9]+-[0-9]+-([0-9]+)$");
            final Matcher referenceMatch = pattern.matcher(authorizationReference);

            shortRef = referenceMatch.find() ? referenceMatch.group(1) : authorizationReference;
        }

        return shortRef;
    }



    public String getBookingDate() {
        return bookingDate;
    }

    public String getPickupDate() {
        return this.pickUpDate;
    }

    /**
     * Parses pickUpDate as yyyy-MM-dd HH:mm:ss in the device's default time zone; if parsing fails
     * for any reason, including a null date, the calendar keeps the current time.
     */
    public Calendar getPickupDateValue() {
        Calendar date = Calendar.getInstance();
        try {
            final SimpleDateFormat     formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date.setTime(formatter.parse(this.pickUpDate));
        } catch (Exception ignored) {}
        return date;
    }

    /**
     * Same parsing and fallback to now as getPickupDateValue, applied to localPickupDate.
     */
    public Calendar getLocalPickupDateValue() {
        Calendar date = Calendar.getInstance();
        try {
            final SimpleDateFormat     formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date.setTime(formatter.parse(this.localPickupDate));
        } catch (Exception ignored) {}
        return date;
    }

    public String getLocalPickupDate() {
        return this.localPickupDate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getVendorName() {
        return vendorName;
    }

    /**
     * Integer.parseInt throws NumberFormatException when cabExchangeVendorId is null or not
     * numeric.
     */
    public int getVendorId()
    {
        return Integer.parseInt(cabExchangeVendorId);
    }

    public long getBookingDateAsNumber()
    {
        return Utility.getDateAsNumber(bookingDate);
    }

    public long getPickupDateAsNumber()
    {
        return Utility.getDateAsNumber(pickUpDate);
    }

    public BookingAddress getFromAddress() {
        return fromAddress;
    }

    public BookingAddress getToAddress() {
        return toAddress;
    }

    public PaymentMethod getPaymentMethod() {
        return this.paymentMethod;
    }

    /**
     * Starts from the cash label, which is also the result when paymentMethod is null or its type
     * matches none of the cases below.
     */
    public String getPaymentType() {
        String ret = ApplicationInstance.getContext().getString(R.string.booking_details_cash);
        if (this.paymentMethod != null) {
            switch (this.paymentMethod.getPaymentType()) {
                case CREDIT_CARD:
                    ret = ApplicationInstance.getContext().getString(R.string.booking_details_credit_card);
                    break;
                case PAYPAL:
                    ret = ApplicationInstance.getContext().getString(R.string.booking_details_paypal);
                    break;
                case PURSE_ACCOUNT:
                    ret = ApplicationInstance.getContext().getString(R.string.booking_details_purse_account);
                    break;
                case PERSONAL_ACCOUNT:
                    ret = ApplicationInstance.getContext().getString(R.string.booking_details_personal_account);
                    break;
            }
        }
        return ret;
    }

    /**
     * A missing status reads as Unknown, so callers such as isActive never switch on null.
     */
    public BookingStatus getBookingStatus() {
        return (status == null) ? BookingStatus.Unknown : status;
    }

    /**
     * Each status setter also sets statusLabel to the enum's toString, so the label no longer
     * holds the server's text.
     */
    public void setBookingCancelled() {
        status = BookingStatus.Cancelled;
        statusLabel = status.toString();
    }

    public void setBookingDispatched() {
        status = BookingStatus.Dispatched;
        statusLabel = status.toString();
    }

    public void setBookingCompleted() {
        status = BookingStatus.Completed;
        statusLabel = status.toString();
    }

    public void setBookingPassengerOnBoard() {
        status = BookingStatus.PassengerOnBoard;
        statusLabel = status.toString();
    }

    public void setBookingVehicleArrived() {
        status = BookingStatus.VehicleArrived;
        statusLabel = status.toString();
    }

    /**
     * Both address getters return null when the address itself is missing instead of throwing.
     */
    public LatLng getFromAddressLatLng() {
        return (getFromAddress() != null) ? getFromAddress().getLatLong() : null;
    }

    public LatLng getToAddressLatLng() {
        LatLng ret = null;
        final BookingAddress address = getToAddress();
        if (address != null)
            ret = address.getLatLong();
        return ret;
    }

    /**
     * A booking counts as as-directed when there is no destination or its first line is empty.
     */
    public boolean isAsDirected() {
        return ((toAddress == null) || (toAddress.getAddressFirstLine().length() == 0));

    }

    public String getVehicleSpecification() {
        return this.vehicleSpecification;
    }

    public boolean hasVehicleDetails() {
        return vehicleDetails != null;
    }

    public VehicleDetails getVehicleDetails() {
        return this.vehicleDetails;
    }

    public String getDriverTelephoneNumber() {
        return (this.vehicleDetails == null) ? null : this.vehicleDetails.getDriverTelephoneNumber();
    }

    /**
     * A positive confirmed price wins; otherwise the quoted price is used, so confirmedPrice 0 and
     * price 12.5 give 12.5.
     */
    public Float getPrice() {
        return (this.confirmedPrice > 0) ? this.confirmedPrice : this.price;
    }

    public String getFormattedPrice() {
        return Utility.getFormattedPrice(currency, this.getPrice());
    }

    public PricingMethod getPricingMethod() {
        return this.pricingMethod;
    }

    public String getFormattedPricingMethod() {
        return PricingMethod.getPricingMethodAsString(this.pricingMethod);
    }

    /**
     * Returns false only for Unknown (including a null status), Cancelled, NoFare and Completed;
     * every other status, present or added later, counts as active.
     */
    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    public boolean isActive() {
        final BookingStatus status = getBookingStatus();

        switch (status) {
            case Unknown:
            case Cancelled:
            case NoFare:
            case Completed:
                return false;
        }
        return true;
    }


    public String getPickupMessage() {
        return pickupMessage;
    }

    public void setPickupMessage(String pickupMessage) {
        this.pickupMessage = pickupMessage;
    }

    public ThreeDSecureResult getThreeDSecureResult() {
        return threeDSecureResult;
    }

    public void setThreeDSecureResult(ThreeDSecureResult threeDSecureResult) {
        this.threeDSecureResult = threeDSecureResult;
    }

    public String getVendorPhone() {
        return vendorPhone;
    }

    public void setVendorPhone(String vendorPhone) {
        this.vendorPhone = vendorPhone;
    }

    /**
     * Compares the build's fleet id with the booking's vendor id as integers; a booking from any
     * other vendor is national. Both parseInt calls throw on non-numeric input.
     */
    public boolean isNational()
    {
        final int cabExchangeVendor = Integer.parseInt(BuildConfig.FLEET_ID);
        return (cabExchangeVendor != Integer.parseInt(cabExchangeVendorId));
    }

    public boolean isAsap() {
        return pickUpASAP;
    }

    public boolean hasLoyalty() {
        return Boolean.TRUE.equals(hasLoyalty);
    }

    public Boolean getHasPromo() {
        return hasPromo;
    }

    /**
     * Parses pickUpDate with the same pattern as getPickupDateValue, but an unparsable date
     * returns false here instead of falling back to now.
     */
    public boolean isUpcoming() {
        boolean ret = false;
        Date pickupDate;
        try {
            final SimpleDateFormat     formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            pickupDate = formatter.parse(pickUpDate);
        }
        catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        // A future pickup time, or a Confirmed or Dispatched status even with a past time, marks
        // the booking upcoming; the raw status field is tested, so null matches none of these.
        if (pickupDate.compareTo(new Date()) > 0 || status == BookingStatus.Confirmed ||
            status == BookingStatus.Dispatched) {
            ret = true;
        }
        //exclude completed/cancelled jobs
        if (status == BookingStatus.Completed ||
            status == BookingStatus.Cancelled || status == BookingStatus.NoFare) {
            ret = false;
        }
        return ret;
    }

    public GratuityCommunications getGratuity() {
        return this.gratuity;
    }

    /**
     * Requires gratuity to be non-null, since getType is called on it directly.
     */
    public String getGratuityString() {
        String tip;

        // type 0 is a fixed amount, type 1 a percentage
        switch (gratuity.getType()) {
            case 0:
                tip = Utility.getFormattedPrice(currency, (float)gratuity.getValue());
                break;
            case 1:
                // The percentage value is cast to byte before printing, so 15 prints as "15%".
                tip = Byte.toString((byte) gratuity.getValue())+"%";
                break;
            default:
                // Any other type prints a zero amount in the booking's currency.
                tip = Utility.getFormattedPrice(currency, 0.f);
                break;
        }

        return tip;
    }

    /**
     * A null booking reference never equals either marker, so it counts as authorised.
     */
    public boolean is3dSecureAuthorised() {
        return !PENDING_AUTHORIZATION.equalsIgnoreCase(bookingReference)
               && !PENDING_AUTHORISATION.equalsIgnoreCase(bookingReference);
    }
}
