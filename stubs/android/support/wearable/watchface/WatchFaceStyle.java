// Stand-in for android.support.wearable.watchface.WatchFaceStyle (Wear support library): the style
// a watch face reports to the system; here only whether it accepts tap events.
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {

    private final boolean mAcceptsTapEvents;

    private WatchFaceStyle(boolean acceptsTapEvents) {
        mAcceptsTapEvents = acceptsTapEvents;
    }

    public boolean getAcceptsTapEvents() {
        return mAcceptsTapEvents;
    }

    public static class Builder {

        private boolean mAcceptsTapEvents;

        public Builder(Service service) {
        }

        public Builder setAcceptsTapEvents(boolean acceptsTapEvents) {
            mAcceptsTapEvents = acceptsTapEvents;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(mAcceptsTapEvents);
        }
    }
}
