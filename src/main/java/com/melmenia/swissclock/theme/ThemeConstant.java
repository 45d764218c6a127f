/*
 * Static tables of the options offered in the settings screens: six watch themes, five screen
 * timeouts and two animation states. Each group of ids sits in its own block: 511 to 516, 601 to
 * 612, 701, and 801 to 802. The lists are public static final references, but their contents can
 * still be changed. Each list is built by double-brace initialization, which makes an anonymous
 * ArrayList subclass. List order is display order, and callers index the lists by row position, so
 * reordering them changes which option a row selects.
 */
package com.melmenia.swissclock.theme;

import com.melmenia.swissclock.R;
import com.melmenia.swissclock.config.animation.AnimationStatus;

import java.util.ArrayList;

public class ThemeConstant {
    /**
     * Theme ids are consecutive from 511 and become each CustomTheme's themeId.
     */
    public static final int THEME_SECOND_BLUE = 511;
    public static final int THEME_SECOND_RED = 512;
    public static final int THEME_SECOND_GREEN = 513;
    public static final int THEME_SECOND_TANGERINE = 514;
    public static final int THEME_SECOND_YELLOW = 515;
    public static final int THEME_SECOND_PINK = 516;

    /**
     * Argument order is name, id, theme colour, background, hour hand, hour shadow, minute hand,
     * minute shadow, second hand, second shadow, complication slot, date colour, reveal colour,
     * chrono drawable and chrono colour.
     */
    private static final CustomTheme theme11 = new CustomTheme("I'm blue", THEME_SECOND_BLUE, R.color.second_theme_blue, R.drawable.watch_bg, R.drawable.watch_hour_hand, R.drawable.watch_hour_shadow, R.drawable.watch_minute_hand, R.drawable.watch_minute_shadow, R.drawable.watch_second_ball, R.drawable.watch_second_ball_shadow, R.drawable.complication_slot, R.color.theme_black_date, R.color.revel_black, R.drawable.chrono_blue, R.color.chrono_second_blue);
    /**
     * This is the only theme built from the *_white drawables and the white date and reveal
     * colours; the other five share the plain set and differ in their second-hand drawable, chrono
     * drawable and colours.
     */
    private static final CustomTheme theme12 = new CustomTheme("Swiss Red", THEME_SECOND_RED, R.color.second_theme_red, R.drawable.watch_bg_white, R.drawable.watch_hour_hand_white, R.drawable.watch_hour_shadow_white, R.drawable.watch_minute_hand_white, R.drawable.watch_minute_hand_shadow_white, R.drawable.second_red, R.drawable.watch_second_ball_shadow_white, R.drawable.complication_slot_white, R.color.theme_white_date, R.color.revel_white, R.drawable.chrono_red_updated, R.color.chrono_second_red);
    private static final CustomTheme theme13 = new CustomTheme("Pine Green", THEME_SECOND_GREEN, R.color.second_theme_green, R.drawable.watch_bg, R.drawable.watch_hour_hand, R.drawable.watch_hour_shadow, R.drawable.watch_minute_hand, R.drawable.watch_minute_shadow, R.drawable.second_green, R.drawable.watch_second_ball_shadow, R.drawable.complication_slot, R.color.theme_black_date, R.color.revel_black, R.drawable.chrono_green, R.color.chrono_second_green);
    private static final CustomTheme theme14 = new CustomTheme("Tangerine", THEME_SECOND_TANGERINE, R.color.second_theme_tangerine, R.drawable.watch_bg, R.drawable.watch_hour_hand, R.drawable.watch_hour_shadow, R.drawable.watch_minute_hand, R.drawable.watch_minute_shadow, R.drawable.second_tangerine, R.drawable.watch_second_ball_shadow, R.drawable.complication_slot, R.color.theme_black_date, R.color.revel_black, R.drawable.chrono_tangerine, R.color.chrono_second_tangerine);
    private static final CustomTheme theme15 = new CustomTheme("Submarine Yellow", THEME_SECOND_YELLOW, R.color.second_theme_yellow, R.drawable.watch_bg, R.drawable.watch_hour_hand, R.drawable.watch_hour_shadow, R.drawable.watch_minute_hand, R.drawable.watch_minute_shadow, R.drawable.second_yellow, R.drawable.watch_second_ball_shadow, R.drawable.complication_slot, R.color.theme_black_date, R.color.revel_black, R.drawable.chroono_yellow, R.color.chrono_second_yellow);
    private static final CustomTheme theme16 = new CustomTheme("Kitty Pink", THEME_SECOND_PINK, R.color.second_theme_pink, R.drawable.watch_bg, R.drawable.watch_hour_hand, R.drawable.watch_hour_shadow, R.drawable.watch_minute_hand, R.drawable.watch_minute_shadow, R.drawable.second_pink, R.drawable.watch_second_ball_shadow, R.drawable.complication_slot, R.color.theme_black_date, R.color.revel_black, R.drawable.chrono_pink, R.color.chrono_second_pink);

    public static final ArrayList<CustomTheme> themeList = new ArrayList<CustomTheme>() {{
        add(theme11);
        add(theme12);
        add(theme13);
        add(theme14);
        add(theme15);
        add(theme16);
    }};

    /**
     * Ids are not consecutive: each equals 600 plus the seconds divided by 5, so 5 s gives 601, 30
     * s gives 606 and 60 s gives 612.
     */
    public static final int SCREEN_TIME_05 = 601;
    public static final int SCREEN_TIME_10 = 602;
    public static final int SCREEN_TIME_15 = 603;
    public static final int SCREEN_TIME_30 = 606;
    public static final int SCREEN_TIME_60 = 612;

    /**
     * Each entry carries a name, an id and the timeout in seconds, and the number in the name
     * matches the seconds value.
     */
    private static final CustomTime time1 = new CustomTime("5 Second", SCREEN_TIME_05, 5);
    private static final CustomTime time2 = new CustomTime("10 Second", SCREEN_TIME_10, 10);
    private static final CustomTime time3 = new CustomTime("15 Second", SCREEN_TIME_15, 15);
    private static final CustomTime time6 = new CustomTime("30 Second", SCREEN_TIME_30, 30);
    private static final CustomTime time12 = new CustomTime("60 Second", SCREEN_TIME_60, 60);

    /**
     * ScreenTimeFragment maps list row p to timeList.get(p - 1), so index 0 ("5 Second") appears
     * in row 1, under the header.
     */
    public static final ArrayList<CustomTime> timeList = new ArrayList<CustomTime>() {{
        add(time1);
        add(time2);
        add(time3);
        add(time6);
        add(time12);
    }};

    public static final int DATE_SETTING = 701;

    /**
     * The two animation ids are consecutive from 801.
     */
    public static final int ANIMATION_ON = 801;
    public static final int ANIMATION_OFF = 802;

    /**
     * "On" is paired with the string "1" and "Off" with "0" as AnimationStatus's third argument.
     */
    private static final AnimationStatus animationStatus1 = new AnimationStatus("On", ANIMATION_ON, "1");
    private static final AnimationStatus animationStatus2 = new AnimationStatus("Off", ANIMATION_OFF, "0");

    /**
     * The order is "On" first, then "Off".
     */
    public static final ArrayList<AnimationStatus> animationSettingList = new ArrayList<AnimationStatus>() {{
        add(animationStatus1);
        add(animationStatus2);

    }};
}
