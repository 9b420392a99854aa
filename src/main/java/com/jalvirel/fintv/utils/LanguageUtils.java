/*
 * Derives the app's "CN" or "HK" language flag from the default locale, and applies a matching
 * Chinese locale to a context's resources. The flag from getLanguageEnv can be passed straight to
 * setLanguage.
 */
package com.jalvirel.fintv.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {
    public static String getLanguageEnv(Context context) {
        String country;
        String language;
        Locale l = Locale.getDefault();
        language = l.getLanguage();
        country = l.getCountry().toLowerCase();
        // Only the country decides the flag: a country of "cn" in any case gives "CN", and every
        // other country, including an empty one, gives "HK".
        if ("cn".equals(country)) {
            language = "CN";
        } else {
            language = "HK";
        }
        LogUtils.i("info-->", "country=" + country + "  language=" + language);
        return language;
    }

    /**
     * 设置应用语言类型
     */
    public static void setLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Any value other than "CN" selects Locale.TAIWAN, and a null language throws.
        if (language.equals("CN")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            config.locale = Locale.TAIWAN;
        }
        resources.updateConfiguration(config, dm);
    }
}
