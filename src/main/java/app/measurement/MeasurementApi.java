/*
 * Declares the measurement operations callers can use: logging events, reading and setting user
 * and conditional user properties, default event parameters, screen name and class, timing ad unit
 * exposure, and getting app and instance identifiers.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementApi {
    int getMaxUserProperties(String s);

    String getGmpAppId();

    long getCurrentTimestamp();

    void beginAdUnitExposure(String adUnitId);

    List getConditionalUserProperties(String origin, String key);

    Map getUserProperties(String origin, String key, boolean includeInternal);

    void setDefaultEventParameters(Bundle bundle);

    String getCurrentScreenClass();

    void setConditionalUserProperty(String origin, String name, Bundle value);

    String getCurrentScreenName();

    void logEvent(String origin, String name, Bundle value);

    String getAppInstanceId();

    void endAdUnitExposure(String adUnitId);
}
