/*
 * Holds one menu row and implements Parcelable, so rows can be passed inside Intents and Bundles.
 */
package com.melmenia.swissclock.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the settings menu: title, icon resource id (-1 for none), the value shown under the
 * title, and whether the user may open it as premium.
 */
public class Settings implements Parcelable {
    private String title;
    private int imageId;
    private String value;
    private boolean premium;

    public Settings(String title, int imageId, String value, boolean premium) {
        this.title = title;
        this.imageId = imageId;
        this.value = value;
        this.premium = premium;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: title, imageId, value, then premium
     * as a byte. Changing the order on one side only would misread every later field.
     */
    protected Settings(Parcel in) {
        title = in.readString();
        imageId = in.readInt();
        value = in.readString();
        // Any non-zero byte reads as true, while writeToParcel writes only 1 or 0.
        premium = in.readByte() != 0;
    }

    /**
     * Parcel uses this to rebuild rows, and newArray supplies typed arrays for lists of rows.
     */
    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }

    public String getValue() {
        return value;
    }

    public boolean isPremium() {
        return premium;
    }

    @Override
    public int describeContents() {
        // 0 because a row holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(imageId);
        dest.writeString(value);
        dest.writeByte((byte) (premium ? 1 : 0));
    }
}
