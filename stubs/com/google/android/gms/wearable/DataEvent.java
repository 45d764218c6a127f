// Stand-in for com.google.android.gms.wearable.DataEvent (Google Play services, Wearable data
// layer): a change to a data item, handed to DataApi.DataListener.
package com.google.android.gms.wearable;

public interface DataEvent {
    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    int getType();

    DataItem getDataItem();
}
