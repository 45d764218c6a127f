// Stand-in for android.support.wearable.complications.ComplicationData (Wear support library): the
// data a complication provider sends to the watch face.
package android.support.wearable.complications;

import android.app.PendingIntent;

public class ComplicationData {

    public static final int TYPE_NOT_CONFIGURED = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_LONG_TEXT = 4;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;
    public static final int TYPE_LARGE_IMAGE = 8;
    public static final int TYPE_NO_PERMISSION = 9;
    public static final int TYPE_NO_DATA = 10;

    private final int mType;
    private final ComplicationText mShortText;
    private final PendingIntent mTapAction;

    private ComplicationData(Builder builder) {
        mType = builder.mType;
        mShortText = builder.mShortText;
        mTapAction = builder.mTapAction;
    }

    public int getType() {
        return mType;
    }

    public ComplicationText getShortText() {
        return mShortText;
    }

    public PendingIntent getTapAction() {
        return mTapAction;
    }

    /**
     * Data is active unless it has a time window; this stand-in's data has none, so it is always
     * active.
     */
    public boolean isActive(long currentTimeMillis) {
        return true;
    }

    @Override
    public String toString() {
        return "ComplicationData{mType=" + mType
                + ", shortText=" + (mShortText == null ? null : mShortText.getText(null, 0L))
                + ", tapAction=" + mTapAction + "}";
    }

    public static final class Builder {

        private final int mType;
        private ComplicationText mShortText;
        private PendingIntent mTapAction;

        public Builder(int type) {
            mType = type;
        }

        public Builder setShortText(ComplicationText shortText) {
            mShortText = shortText;
            return this;
        }

        public Builder setTapAction(PendingIntent pendingIntent) {
            mTapAction = pendingIntent;
            return this;
        }

        /**
         * build() checks nothing here, unlike the library, whose build() throws
         * IllegalStateException when a field the type requires is unset, such as the short text of
         * TYPE_SHORT_TEXT.
         */
        public ComplicationData build() {
            return new ComplicationData(this);
        }
    }
}
