package com.xh.common.util;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese names through the platform's transliteration.
 */
public class PinyinUtils {
    private static Transliterator transliterator;

    /** The first letter of each syllable, e.g. 张三 gives zs; other characters stay as they are. */
    public static synchronized String getFirstSpell(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
        }
        StringBuilder letters = new StringBuilder();
        for (String syllable : transliterator.transliterate(text).trim().split("\\s+")) {
            if (!syllable.isEmpty()) {
                letters.append(syllable.charAt(0));
            }
        }
        return letters.toString();
    }
}
