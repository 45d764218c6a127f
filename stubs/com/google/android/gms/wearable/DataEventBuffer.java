// Stand-in for com.google.android.gms.wearable.DataEventBuffer (Google Play services, Wearable data
// layer): the data events handed to DataApi.DataListener.onDataChanged.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Empties the list; events taken earlier stay usable, unlike Play services, where they are invalid
 * once released.
 */
public class DataEventBuffer implements Result, Releasable, Iterable<DataEvent> {

    private final Status mStatus;
    private List<DataEvent> mEvents;

    DataEventBuffer(Status status, List<DataEvent> events) {
        mStatus = status;
        mEvents = new ArrayList<>(events);
    }

    public int getCount() {
        return mEvents.size();
    }

    public DataEvent get(int position) {
        return mEvents.get(position);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }

    @Override
    public void release() {
        mEvents = Collections.emptyList();
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
