package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Firebase Analytics service, which is not part of this build. It sends nothing:
 * it keeps the events logged to it and the collection switch in memory. The switch is reached
 * through service.getSettings().setCollectionEnabled(enabled) or, when usesMeasurement is set,
 * measurement.setMeasurementEnabled(enabled).
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final Service service = new Service();
    public final Measurement measurement = new Measurement();
    public final boolean usesMeasurement;

    private final Settings settings = new Settings();
    private final List<Bundle> events = new ArrayList<Bundle>();
    private boolean collectionEnabled = true;

    private FirebaseAnalytics(boolean measurementPath) {
        usesMeasurement = measurementPath;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(false);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle event = new Bundle(params);
        event.putString("name", name);
        events.add(event);
    }

    public List<Bundle> getLoggedEvents() {
        return events;
    }

    public boolean isCollectionEnabled() {
        return collectionEnabled;
    }

    public final class Service {
        public Settings getSettings() {
            return settings;
        }
    }

    public final class Settings {
        public void setCollectionEnabled(boolean enabled) {
            collectionEnabled = enabled;
        }
    }

    public final class Measurement {
        public void setMeasurementEnabled(boolean enabled) {
            collectionEnabled = enabled;
        }
    }
}
