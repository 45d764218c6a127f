/*
 * Mutable record that pairs a display name with an int id and a screen time in whole seconds, such
 * as ("10 Second", 602, 10) from ThemeConstant.
 */
package com.melmenia.swissclock.theme;

public class CustomTime {
    private String timeName;
    private int customTimeId;
    private int screenTime;

    public CustomTime(String timeName, int customTimeId, int screenTime) {
        this.timeName = timeName;
        this.customTimeId = customTimeId;
        this.screenTime = screenTime;
    }

    public String getTimeName() {
        return timeName;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }

    public int getCustomTimeId() {
        return customTimeId;
    }

    public void setCustomTimeId(int customTimeId) {
        this.customTimeId = customTimeId;
    }

    /**
     * ScreenTimeFragment writes this value to the "screen_time" preference as a string, for
     * example "30".
     */
    public int getScreenTime() {
        return screenTime;
    }

    public void setScreenTime(int screenTime) {
        this.screenTime = screenTime;
    }
}
