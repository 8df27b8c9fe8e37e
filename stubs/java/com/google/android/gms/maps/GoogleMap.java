/*
 * Stand-in for Google Maps (a renderer, not rebuilt here). It draws nothing and has no
 * my-location button. With my-location enabled, the location source is activated and the last
 * fix it passes back is the map's location.
 */
package com.google.android.gms.maps;

import android.location.Location;

public final class GoogleMap {
    private final UiSettings mUiSettings = new UiSettings();
    private boolean mMyLocationEnabled;
    private LocationSource mLocationSource;
    private Location mMyLocation;

    private final LocationSource.OnLocationChangedListener mLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            mMyLocation = location;
        }
    };

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (mMyLocationEnabled == enabled) {
            return;
        }
        mMyLocationEnabled = enabled;
        if (mLocationSource != null) {
            if (enabled) {
                mLocationSource.activate(mLocationListener);
            } else {
                mLocationSource.deactivate();
            }
        }
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    public void setLocationSource(LocationSource source) {
        if (mLocationSource != null && mMyLocationEnabled) {
            mLocationSource.deactivate();
        }
        mLocationSource = source;
        if (source != null && mMyLocationEnabled) {
            source.activate(mLocationListener);
        }
    }

    public Location getMyLocation() {
        return mMyLocation;
    }

    public void animateCamera(CameraUpdate update) {
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }
}
