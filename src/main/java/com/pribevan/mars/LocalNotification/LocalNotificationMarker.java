/*
 * Declares an empty marker interface with no methods or constants.
 */
package com.pribevan.mars.LocalNotification;

public interface LocalNotificationMarker {}
