// Stand-in for X5's GeolocationPermissionsCallback (X5 is not served): hands invoke() on to Android's GeolocationPermissions.Callback.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
