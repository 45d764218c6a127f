// Stand-in for com.google.android.gms.wearable.DataItem (Google Play services, Wearable data
// layer): an item of the data layer, named by its uri, holding its DataMap as bytes.
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    Uri getUri();

    byte[] getData();
}
