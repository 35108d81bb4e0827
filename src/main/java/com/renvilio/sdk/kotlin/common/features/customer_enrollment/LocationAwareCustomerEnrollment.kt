/*
 * Adapts a CustomerEnrollmentApi to CustomerEnrollmentApi2, supplying a freshly fetched location
 * on each enroll call.
 */
package com.renvilio.sdk.kotlin.common.features.customer_enrollment

import com.renvilio.sdk.kotlin.common.features.location.LocationData
import com.renvilio.sdk.kotlin.common.features.location.LocationFetcher

/**
 * Fetches the current location first and then enrolls the customer together with it.
 */
class LocationAwareCustomerEnrollment(
    private val customerEnrollmentApi: CustomerEnrollmentApi,
    private val locationProvider: LocationFetcher
) : CustomerEnrollmentApi2 {
    override suspend fun enroll(firstName: String, lastName: String, email: String): Any {
        // The cast throws ClassCastException when fetchLocation returns anything but LocationData,
        // so enrollment is then skipped.
        val locationWrapper: LocationData = locationProvider.fetchLocation() as LocationData
        return customerEnrollmentApi.enrollCustomerWithLocation(firstName, lastName, email, locationWrapper)
    }
}
