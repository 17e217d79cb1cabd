/*
 * Immutable payload of a booking's driver name, car registration, make and model, and the driver's
 * telephone number. The constructor stores the five strings unchecked, so any may be null, then
 * posts the object on ApplicationInstance.mBus; subscribers just read the getters.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * The driver and car of a booking. Creating the event posts it on the application bus.
 */
public class EVENT_GET_CAR_DETAILS_RESPONSE {
    private final String driverName;
    private final String carRegistration;
    private final String carMake;
    private final String carModel;
    private final String driverTelephoneNumber;

    public EVENT_GET_CAR_DETAILS_RESPONSE(String driverName, String carRegistration, String carMake, String carModel, String driverTelephoneNumber) {
        this.driverName = driverName;
        this.carRegistration = carRegistration;
        this.carMake = carMake;
        this.carModel = carModel;
        this.driverTelephoneNumber = driverTelephoneNumber;
        // Posting after the assignments means no subscriber sees an unset field.
        ApplicationInstance.mBus.post(this);
    }

    public String getDriverName() {
        return driverName;
    }

    public String getCarRegistration() {
        return carRegistration;
    }

    public String getCarMake() {
        return carMake;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getDriverTelephoneNumber() {
        return driverTelephoneNumber;
    }
}
