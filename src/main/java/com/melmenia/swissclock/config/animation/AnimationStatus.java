package com.melmenia.swissclock.config.animation;

/**
 * One animation choice: the title shown, its ThemeConstant.ANIMATION_* id, and the stored flag
 * ("1" on, "0" off).
 */
public class AnimationStatus {
    private String title;
    private int id;
    private String value;

    public AnimationStatus(String title, int id, String value) {
        this.title = title;
        this.id = id;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
