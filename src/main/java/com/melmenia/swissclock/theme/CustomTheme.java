/*
 * Mutable data holder for one watch theme: a display name, an int theme id and Android resource
 * ids for its colours and drawables. The drawables cover the background, the hour, minute and
 * second hands with their shadows, the complication slot and the chrono second hand; the colours
 * cover the theme, the date, the reveal and the chrono second. The no-argument constructor leaves
 * every id at 0 and the name null. The three-argument constructor sets only name, id and theme
 * colour. The full constructor sets all fifteen fields. The getters and setters store and return
 * values without any checks.
 */
package com.melmenia.swissclock.theme;

public class CustomTheme {
    private String themeName;
    private int themeId;
    /**
     * Colour resource id; in ThemeConstant these are the R.color.second_theme_* values.
     */
    private int themeColorId;

    /**
     * This field and the six after it hold drawable resource ids for the background, hands,
     * shadows and the complication slot.
     */
    private int bgId;
    private int hourId;
    private int hourShadowId;
    private int minuteId;
    private int minuteShadowId;
    private int secondId;
    private int secondShadowId;
    private int complecationId;
    /**
     * Colour resource id for the date; ThemeConstant uses theme_black_date or theme_white_date.
     */
    private int dateColorId;
    /**
     * Colour resource id; ThemeConstant uses revel_black or revel_white.
     */
    private int circularRevelColorId;
    /**
     * Drawable resource id, paired with the colour resource id in chronoSecondColorId.
     */
    private int chronoSecondId;
    private int chronoSecondColorId;

    /**
     * Every int field starts at 0, a value Android never assigns to a resource, and themeName
     * starts as null.
     */
    public CustomTheme() {
    }

    /**
     * The twelve drawable and colour fields stay 0 here, so this form is only usable where those
     * ids are never read.
     */
    public CustomTheme(String themeName, int themeId, int themeColorId) {
        this.themeName = themeName;
        this.themeId = themeId;
        this.themeColorId = themeColorId;
    }

    /**
     * Arguments are taken in field declaration order; since all but the first are ints, swapping
     * two of them still compiles and silently shows the wrong image or colour.
     */
    public CustomTheme(String themeName, int themeId, int themeColorId, int bgId, int hourId, int hourShadowId, int minuteId, int minuteShadowId, int secondId, int secondShadowId, int complecationId, int dateColorId, int circularRevelColorId, int chronoSecondId, int chronoSecondColorId) {
        this.themeName = themeName;
        this.themeId = themeId;
        this.themeColorId = themeColorId;
        this.bgId = bgId;
        this.hourId = hourId;
        this.hourShadowId = hourShadowId;
        this.minuteId = minuteId;
        this.minuteShadowId = minuteShadowId;
        this.secondId = secondId;
        this.secondShadowId = secondShadowId;
        this.complecationId = complecationId;
        this.dateColorId = dateColorId;
        this.circularRevelColorId = circularRevelColorId;
        this.chronoSecondId = chronoSecondId;
        this.chronoSecondColorId = chronoSecondColorId;
    }

    public int getChronoSecondColorId() {
        return chronoSecondColorId;
    }

    public void setChronoSecondColorId(int chronoSecondColorId) {
        this.chronoSecondColorId = chronoSecondColorId;
    }

    public int getChronoSecondId() {
        return chronoSecondId;
    }

    public void setChronoSecondId(int chronoSecondId) {
        this.chronoSecondId = chronoSecondId;
    }


    /**
     * Display name; ThemeConstant supplies names such as "Swiss Red".
     */
    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * In ThemeConstant this is one of the values 511 to 516.
     */
    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getThemeColorId() {
        return themeColorId;
    }

    public void setThemeColorId(int themeColorId) {
        this.themeColorId = themeColorId;
    }

    public int getBgId() {
        return bgId;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    public int getHourId() {
        return hourId;
    }

    public void setHourId(int hourId) {
        this.hourId = hourId;
    }

    public int getHourShadowId() {
        return hourShadowId;
    }

    public void setHourShadowId(int hourShadowId) {
        this.hourShadowId = hourShadowId;
    }

    public int getMinuteId() {
        return minuteId;
    }

    public void setMinuteId(int minuteId) {
        this.minuteId = minuteId;
    }

    public int getMinuteShadowId() {
        return minuteShadowId;
    }

    public void setMinuteShadowId(int minuteShadowId) {
        this.minuteShadowId = minuteShadowId;
    }

    public int getSecondId() {
        return secondId;
    }

    public void setSecondId(int secondId) {
        this.secondId = secondId;
    }

    public int getSecondShadowId() {
        return secondShadowId;
    }

    public void setSecondShadowId(int secondShadowId) {
        this.secondShadowId = secondShadowId;
    }

    public int getComplecationId() {
        return complecationId;
    }

    public void setComplecationId(int complecationId) {
        this.complecationId = complecationId;
    }

    public int getDateColorId() {
        return dateColorId;
    }

    public void setDateColorId(int dateColorId) {
        this.dateColorId = dateColorId;
    }

    /**
     * Returns the colour passed as circularRevelColorId, which is revel_black for five of the six
     * themes in ThemeConstant and revel_white for "Swiss Red".
     */
    public int getCircularRevelColorId() {
        return circularRevelColorId;
    }

    public void setCircularRevelColorId(int circularRevelColorId) {
        this.circularRevelColorId = circularRevelColorId;
    }
}
