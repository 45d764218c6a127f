// Stand-in for com.google.android.gms.wearable.PutDataRequest (Google Play services, Wearable data
// layer): a data item to be written, its uri and its bytes.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {

    private final Uri mUri;
    private final byte[] mData;

    PutDataRequest(Uri uri, byte[] data) {
        mUri = uri;
        mData = data;
    }

    public Uri getUri() {
        return mUri;
    }

    public byte[] getData() {
        return mData;
    }
}
