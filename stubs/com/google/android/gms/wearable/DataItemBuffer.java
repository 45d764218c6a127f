// Stand-in for com.google.android.gms.wearable.DataItemBuffer (Google Play services, Wearable data
// layer): the data items a DataApi query found.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataItemBuffer implements Result, Releasable, Iterable<DataItem> {

    private final Status mStatus;
    private List<DataItem> mItems;

    DataItemBuffer(Status status, List<DataItem> items) {
        mStatus = status;
        mItems = new ArrayList<>(items);
    }

    public int getCount() {
        return mItems.size();
    }

    public DataItem get(int position) {
        return mItems.get(position);
    }

    @Override
    public Iterator<DataItem> iterator() {
        return mItems.iterator();
    }

    /**
     * Empties the list; items taken earlier stay usable, unlike Play services, where they are
     * invalid once released.
     */
    @Override
    public void release() {
        mItems = Collections.emptyList();
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
