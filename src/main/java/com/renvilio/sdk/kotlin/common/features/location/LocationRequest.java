/*
 * Declares an abstract class whose body is empty, with no members.
 */
package com.renvilio.sdk.kotlin.common.features.location;

public abstract class LocationRequest {

}
