// Stand-in for com.google.android.gms.wearable.PutDataMapRequest (Google Play services, Wearable
// data layer): builds a PutDataRequest from a path and a DataMap.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataMapRequest {

    private final Uri mUri;
    private final DataMap mDataMap = new DataMap();

    private PutDataMapRequest(Uri uri) {
        mUri = uri;
    }

    /** The path must start with a single "/", for instance "/watch_face_config/Digital". */
    public static PutDataMapRequest create(String path) {
        if (path == null || !path.startsWith("/") || path.startsWith("//")) {
            throw new IllegalArgumentException(
                    "An absolute path starting with a single \"/\" is required: " + path);
        }
        return new PutDataMapRequest(new Uri.Builder().scheme("wear").path(path).build());
    }

    public DataMap getDataMap() {
        return mDataMap;
    }

    public Uri getUri() {
        return mUri;
    }

    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(mUri, mDataMap.toByteArray());
    }
}
