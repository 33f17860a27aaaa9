// Stand-in for Baidu location's LocationClient (the Baidu location SDK is not served): hands on to Android's LocationManager
// (updates of the GPS and network providers every scan span, and their last known fix at start), turning each fix into a
// BDLocation: locType 61 (GPS) or 161 (network). The address comes from android.location.Geocoder, looked up on the main
// thread, or from setTestAddress where a test has set one; the city code is the address extra "cityCode" where given
// (Baidu's city codes have no Android source), else null. No fix, or no permission, answers locType 62; no address where
// one is asked for answers 167.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
    private static Address testAddress;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void setTestAddress(Address address) {
        testAddress = address;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        Location last = null;
        try {
            List<String> all = manager.getAllProviders();
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!all.contains(provider) || (provider.equals(LocationManager.GPS_PROVIDER) && !option.isOpenGps())) continue;
                // Android is asked for updates every scan span, so a span of 0 gives updates as
                // often as it sends them, unlike Baidu's SDK, where a span under 1000 ms locates
                // once.
                manager.requestLocationUpdates(provider, option.getScanSpan(), 0, this, Looper.getMainLooper());
                started = true;
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
            }
        } catch (SecurityException e) {
            // no location permission: answered as no fix below
        }
        final Location fix = last;
        handler.post(() -> deliver(fix));
    }

    public void stop() {
        manager.removeUpdates(this);
        handler.removeCallbacksAndMessages(null);
        started = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        deliver(location);
    }

    private void deliver(Location fix) {
        BDLocation location = new BDLocation();
        if (fix == null) {
            location.locType = BDLocation.TypeCriteriaException;
        } else {
            // Android's WGS84 coordinates are passed on as they are, whereas Baidu's SDK converts
            // them to the coordinate type set.
            location.latitude = fix.getLatitude();
            location.longitude = fix.getLongitude();
            location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            if (option.isNeedAddress()) describe(location);
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private void describe(BDLocation location) {
        Address address = testAddress;
        try {
            if (address == null && Geocoder.isPresent()) {
                List<Address> found = new Geocoder(context).getFromLocation(location.latitude, location.longitude, 1);
                if (found != null && !found.isEmpty()) address = found.get(0);
            }
        } catch (IOException e) {
            // no geocoder service: no address
        }
        if (address == null || address.getMaxAddressLineIndex() < 0) {
            location.locType = BDLocation.TypeServerError;
            return;
        }
        location.addrStr = address.getAddressLine(0);
        location.city = address.getLocality();
        location.locationDescribe = address.getFeatureName();
        location.cityCode = address.getExtras() != null ? address.getExtras().getString("cityCode") : null;
    }
}
