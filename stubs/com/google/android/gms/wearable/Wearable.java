// Stand-in for com.google.android.gms.wearable.Wearable (Google Play services): the Wearable API
// to build a GoogleApiClient with, and its data layer.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {

    public static final Api<?> API = new Api<Object>("Wearable.API");

    public static final DataApi DataApi = new DataApi();

    private Wearable() {
    }
}
