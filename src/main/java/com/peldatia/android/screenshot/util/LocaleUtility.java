/*
 * Answers questions about the system locale, which is read from the application context's
 * configuration or falls back to Korean when there is no context. The language checks compare the
 * system language code, ignoring case, with the language code of a java.util.Locale constant or a
 * literal.
 */
package com.peldatia.android.screenshot.util;

import android.content.Context;

import com.peldatia.android.screenshot.ScreenshotApplication;

import java.util.Locale;

public class LocaleUtility {

    public static Locale getSystemLocale() {
        Context context = ScreenshotApplication.getContext();
        if (context == null)  // Context가 null인 경우
            return Locale.KOREA;

        return ScreenshotApplication.getContext().getResources().getConfiguration().locale;
    }

    public static String getSystemLocaleString() {
        Locale locale = getSystemLocale();
        return getSystemLocaleString(locale);
    }

    public static String getSystemLocaleString(Locale locale) {
        if (locale == null) return null;

        String localeString = locale.toString();
        // Underscores become hyphens, so a locale string of "en_US" becomes "en-US".
        localeString = ScreenShotStringUtils.removeLineFeed(localeString);
        localeString = localeString.replace("_", "-");
        return localeString;
    }

    public static String getSystemCountry() {
        Locale locale = getSystemLocale();
        return (locale == null || locale.getCountry() == null) ? null : locale.getCountry().toUpperCase();
    }

    public static Locale getLocale() {
        // Returns the Korean locale only when the system language is Korean; every other language
        // gets English.
        Locale setLocale = Locale.ENGLISH;
        if (LocaleUtility.isKoreanLanagage()) {
            setLocale = Locale.KOREA;
        }
        return setLocale;
    }

    public static String getSystemLanagage() {
        Locale locale = getSystemLocale();
        return (locale == null || locale.getLanguage() == null) ? null : locale.getLanguage().toLowerCase();
    }

    public static boolean isEnglishLanagage() {
        boolean retVal = false;
        String systemLanguage = getSystemLanagage();
        if (Locale.US.getLanguage().equalsIgnoreCase(systemLanguage)) {
            retVal = true;
        }

        return retVal;
    }

    public static boolean isKoreanLanagage() {
        boolean retVal = false;
        String systemLanguage = getSystemLanagage();
        if (Locale.KOREA.getLanguage().equalsIgnoreCase(systemLanguage)) {
            retVal = true;
        }

        return retVal;
    }

    public static boolean isJapaneseLanagage() {
        boolean retVal = false;
        String systemLanguage = getSystemLanagage();
        if (Locale.JAPAN.getLanguage().equalsIgnoreCase(systemLanguage)) {
            retVal = true;
        }

        return retVal;
    }

    public static boolean isChineseLanagage() {
        boolean retVal = false;
        String systemLanguage = getSystemLanagage();
        String systemCountry = getSystemCountry();
        // The language must be Chinese and the country must not be TW, the country of
        // Locale.TRADITIONAL_CHINESE. So zh_CN and zh_HK count as Chinese here, and zh_TW does
        // not.
        if (Locale.CHINA.getLanguage().equalsIgnoreCase(systemLanguage) && !systemCountry.equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
            retVal = true;
        }

        return retVal;
    }

    public static boolean isTraditionalChineseLanagage() {
        boolean retVal = false;
        String systemCountry = getSystemCountry();
        // Only the country is checked, so any locale whose country is TW returns true, whatever
        // its language.
        if (systemCountry.equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
            retVal = true;
        }

        return retVal;
    }

    public static boolean isChineseAllLanguage() {
        return isChineseLanagage() || isTraditionalChineseLanagage();
    }

    public static boolean isThaiLanagage() {
        boolean retVal = false;
        String systemLanguage = getSystemLanagage();
        // Compared with the literal language code "th" rather than a Locale constant.
        if ("th".equalsIgnoreCase(systemLanguage)) {  // 태국어는 아직 Locale이 없음.
            retVal = true;
        }

        return retVal;
    }
}
