/*
 * Stand-in for the Myanmar font helper library (not served here): it hands detection and
 * Unicode-to-Zawgyi conversion on to Google's myanmar-tools.
 */
package com.kyawhtut;

import com.google.myanmartools.TransliterateU2Z;
import com.google.myanmartools.ZawgyiDetector;

public class FontUtil {
    private static final ZawgyiDetector detector = new ZawgyiDetector();
    private static final TransliterateU2Z unicodeToZawgyi = new TransliterateU2Z("Unicode to Zawgyi");

    public boolean isZawgyi(String text) {
        return detector.getZawgyiProbability(text) > 0.95;
    }

    public String unicode2zawgyi(String text) {
        return unicodeToZawgyi.convert(text);
    }
}
