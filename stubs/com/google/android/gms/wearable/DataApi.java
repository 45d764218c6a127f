// Stand-in for com.google.android.gms.wearable.DataApi (Google Play services, Wearable data
// layer). The watch face service and the settings activity both run on the watch, so the data
// layer is one store inside the process: items are kept by path, and listeners are registered for
// the whole process. A put that creates or changes an item tells every registered listener on the
// main looper; a put of identical data tells nobody, as the real data layer does. Calls are done
// at once, whether or not the client has connected yet.
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataApi {

    private static final Map<String, StoredItem> sItems = new HashMap<>();
    private static final Set<DataListener> sListeners = new LinkedHashSet<>();

    DataApi() {
    }

    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        sListeners.add(listener);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        sListeners.remove(listener);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client,
            PutDataRequest request) {
        String path = request.getUri().getPath();
        StoredItem previous = sItems.get(path);
        StoredItem item = new StoredItem(request.getUri(), request.getData());
        if (previous != null && DataMap.fromByteArray(previous.getData())
                .equals(DataMap.fromByteArray(item.getData()))) {
            item = previous;
        } else {
            sItems.put(path, item);
            notifyChanged(item);
        }
        return new PendingResult<DataItemResult>(new StoredItemResult(item));
    }

    /** Finds the item whose path is the path of the given uri. */
    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
        List<DataItem> found = new ArrayList<>();
        StoredItem item = sItems.get(uri.getPath());
        if (item != null) {
            found.add(item);
        }
        return new PendingResult<>(new DataItemBuffer(Status.RESULT_SUCCESS, found));
    }

    private static void notifyChanged(final StoredItem item) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final DataListener listener : new ArrayList<>(sListeners)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!sListeners.contains(listener)) {
                        // Removed before the change reached it.
                        return;
                    }
                    DataEvent event = new ChangedEvent(item);
                    DataEventBuffer events = new DataEventBuffer(Status.RESULT_SUCCESS,
                            Collections.singletonList(event));
                    listener.onDataChanged(events);
                    events.release();
                }
            });
        }
    }

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public interface DataItemResult extends Result {
        DataItem getDataItem();
    }

    private static final class StoredItem implements DataItem {
        private final Uri mUri;
        private final byte[] mData;

        StoredItem(Uri uri, byte[] data) {
            mUri = uri;
            mData = data.clone();
        }

        @Override
        public Uri getUri() {
            return mUri;
        }

        @Override
        public byte[] getData() {
            return mData.clone();
        }
    }

    private static final class ChangedEvent implements DataEvent {
        private final DataItem mItem;

        ChangedEvent(DataItem item) {
            mItem = item;
        }

        @Override
        public int getType() {
            return TYPE_CHANGED;
        }

        @Override
        public DataItem getDataItem() {
            return mItem;
        }
    }

    private static final class StoredItemResult implements DataItemResult {
        private final DataItem mItem;

        StoredItemResult(DataItem item) {
            mItem = item;
        }

        @Override
        public DataItem getDataItem() {
            return mItem;
        }

        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }
    }
}
