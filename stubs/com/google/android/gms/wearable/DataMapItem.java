// Stand-in for com.google.android.gms.wearable.DataMapItem (Google Play services, Wearable data
// layer): reads a data item's bytes as a DataMap.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataMapItem {

    private final Uri mUri;
    private final DataMap mDataMap;

    private DataMapItem(DataItem source) {
        mUri = source.getUri();
        mDataMap = DataMap.fromByteArray(source.getData());
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem);
    }

    public Uri getUri() {
        return mUri;
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
