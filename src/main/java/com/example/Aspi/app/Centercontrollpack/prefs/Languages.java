/*
 * Holds the language choices offered to the user, keyed by locale code with each name written in
 * its own language, along with a fixed accent color.
 */
package com.example.Aspi.app.Centercontrollpack.prefs;

import android.graphics.Color;

import java.util.LinkedHashMap;

public class Languages {
    /**
     * A LinkedHashMap keeps insertion order, so iteration yields the entries in the order listed
     * here, starting with the Auto entry. The double-brace initializer creates an anonymous
     * subclass whose instance block fills the map.
     */
    public static LinkedHashMap<String, String> languageNames = new LinkedHashMap<String, String>() {
        {
            put("", "Auto");
            put("ar", "العربية");
            put("bg", "Български");
            put("cs", "Čeština");
            put("da", "Dansk");
            put("de", "Deutsch");
            put("el", "Ελληνικά");
            put("en", "English");
            put("es", "Español (España)");
            put("fr", "Français");
            put("hi", "हिन्दी");
            put("hr", "Hrvatski");
            put("hu", "Magyar");
            put("id", "Bahasa Indonesia");
            put("it", "Italiano");
            put("iw", "עברית");
            put("ja", "日本語");
            put("ko", "한국어");
            put("ms", "Bahasa Melayu");
            put("nl", "Nederlands");
            put("pl", "Polski");
            put("pt", "Português");
            put("pt-rBr", "Português (Brasil)");
            put("ro", "Română");
            put("ru", "P\u0443\u0441\u0441\u043a\u0438\u0439");
            put("sk", "Slovenský");
            put("sl", "Slovenski");
            put("sr", "Српски");
            put("th", "ไทย");
            put("tr", "Türkçe");
            put("uk", "Українська");
            put("vi", "Tiếng Việt");
            put("zh", "中文 (简体)");
            put("zh-rTW", "中文 (繁體)");
        }
    };

    /**
     * Interface fields are implicitly public static final, so accentColor is parsed once, when
     * Theme is first used.
     */
    public interface Theme {
        int accentColor = Color.parseColor("#D64526");
    }
}
