/*
 * Text helpers for Myanmar script. They tell text with no Myanmar characters apart from other
 * text, detect Zawgyi-encoded text with one large regular expression, and turn Zawgyi into Unicode
 * by applying an ordered table of regex rewrites, while the opposite direction is left to
 * FontUtil. zawgyi2unicode feeds the table through regexReplace pair by pair, so each rule sees
 * the output of every rule before it and the order of the table is part of its meaning. All state
 * is static and is built once, when the class loads.
 */
package com.nhn.ypyae.util;

import com.kyawhtut.FontUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FontHelper {

    /**
     * A single match anywhere in the input marks the text as Zawgyi, since isZawgyiFont uses find
     * and does not test the whole string.
     */
    private static Pattern zawgyiPattern = Pattern.compile("\u1039[\u1000-\u1021]\u103a|[\u105a\u1060-\u1097]|[\u1033\u1034]|\u1031\u108f|\u1031[\u103b-\u103e]|[\u102b-\u1030\u1032]\u1031| \u1031| \u103b|^\u1031|^\u103b|\u1038\u103b|\u1038\u1031|[\u102d\u102e\u1032]\u103b|\u1039[^\u1000-\u1021]|\u1039$|\u1004\u1039[\u1001-\u102a\u103f\u104e]|\u1039[^u1000-\u102a\u103f\u104e]|\u103c\u103b|\u103d\u103b|\u103e\u103b|\u103d\u103c|\u103e\u103c|\u103e\u103d|\u103b\u103c|[\u102f\u1030\u102b\u102c][\u102d\u102e\u1032]|[\u102b\u102c][\u102f\u102c]|[\u1040-\u1049][\u102b-\u103e\u102b-\u1030\u1032\u1036\u1037\u1038\u103a]|^[\u1040\u1047][^\u1040-\u1049]|[\u1000-\u102a\u103f\u104e]\u1039[\u101a\u101b\u101d\u101f\u1022-\u103f]|\u103a\u103e|\u1036\u102b]|\u102d[\u102e\u1032]|\u102e[\u102d\u1032]|\u1032[\u102d\u102e]|\u102f\u1030|\u1030\u102f|\u102b\u102c|\u102c\u102b|[\u1090-\u1099][\u102b-\u1030\u1032\u1037\u103a-\u103e]|[\u1000-\u10f4][\u1090-\u1099][\u1000-\u104f]|^[\u1090-\u1099][\u1000-\u102a\u103f\u104e\u104a\u104b]|[\u1000-\u104f][\u1090-\u1099]$|[\u105e-\u1060\u1062-\u1064\u1067-\u106d\u1071-\u1074\u1082-\u108d\u108f\u109a-\u109d][\u102b-\u103e]|[\u1000-\u102a]\u103a[\u102d\u102e\u1032]|[\u102b-\u1030\u1032\u1036-\u1038\u103a]\u1031|[\u1087-\u108d][\u106e-\u1070\u1072-\u1074]|^[\u105e-\u1060\u1062-\u1064\u1067-\u106d\u1071-\u1074\u1082-\u108d\u108f\u109a-\u109d]|[ \u104a\u104b][\u105e-\u1060\u1062-\u1064\u1067-\u106d\u1071-\u1074\u1082-\u108d\u108f\u109a-\u109d]|[\u1036\u103a][\u102d-\u1030\u1032]|[\u1025\u100a]\u1039|[\u108e-\u108f][\u1050-\u108d]|\u102d-\u1030\u1032\u1036-\u1037]\u1039]|[\u1000-\u102a\u103f\u104e]\u1037\u1039|[\u1000-\u102a\u103f\u104e]\u102c\u1039[\u1000-\u102a\u103f\u104e]|[\u102b-\u1030\u1032][\u103b-\u103e]|\u1032[\u103b-\u103e]|\u101b\u103c|[\u1000-\u102a\u103f\u104e]\u1039[\u1000-\u102a\u103f\u104e]\u1039[\u1000-\u102a\u103f\u104e]|[\u1000-\u102a\u103f\u104e]\u1039[\u1000-\u102a\u103f\u104e][\u102b\u1032\u103d]|[\u1000\u1005\u100f\u1010\u1012\u1014\u1015\u1019\u101a]\u1039\u1021|[\u1000\u1010]\u1039\u1019|\u1004\u1039\u1000|\u1015\u1039[\u101a\u101e]|\u1000\u1039\u1001\u1036|\u1039\u1011\u1032|\u1037\u1032|\u1036\u103b|\u102f\u102f");
    /**
     * Read as pairs: entry 2i is a regular expression and entry 2i+1 its replacement, which may
     * refer to groups as $1 to $9. Pairs are applied one after another, so moving or inserting a
     * pair changes what later pairs match.
     */
    private static String[] zawgyiToUnicodePatterns = new String[]{"\u200b","","([\u103d\u1087])", "\u103e", "\u103c", "\u103d", "([\u103b\u107e\u107f\u1080\u1081\u1082\u1083\u1084])", "\u103c", "([\u103a\u107d])", "\u103b", "\u1039", "\u103a","([\u1066\u1067])", "\u1039\u1006", "\u106a", "\u1009", "\u106b", "\u100a", "\u106c", "\u1039\u100b",  "\u106d", "\u1039\u100c", "\u106e", "\u100d\u1039\u100d", "\u106f", "\u100d\u1039\u100e", "\u1070", "\u1039\u100f", "([\u1071\u1072])", "\u1039\u1010", "\u1060", "\u1039\u1000", "\u1061", "\u1039\u1001", "\u1062", "\u1039\u1002", "\u1063", "\u1039\u1003", "\u1065", "\u1039\u1005", "\u1068", "\u1039\u1007", "\u1069", "\u1039\u1008", "([\u1073\u1074])", "\u1039\u1011", "\u1075", "\u1039\u1012", "\u1076", "\u1039\u1013", "\u1077", "\u1039\u1014", "\u1078", "\u1039\u1015", "\u1079", "\u1039\u1016", "\u107a", "\u1039\u1017", "\u107c", "\u1039\u1019", "\u1085", "\u1039\u101c", "\u1033", "\u102f", "\u1034", "\u1030", "\u103f", "\u1030", "\u1086", "\u103f", "\u1036\u1088", "\u1088\u1036", "\u1088", "\u103e\u102f", "\u1089", "\u103e\u1030", "\u108a", "\u103d\u103e", "([\u1000-\u1021])\u1064", "\u1004\u103a\u1039$1", "([\u1000-\u1021])\u108b", "\u1004\u103a\u1039$1\u102d", "([\u1000-\u1021])\u108c", "\u1004\u103a\u1039$1\u102e", "([\u1000-\u1021])\u108d", "\u1004\u103a\u1039$1\u1036", "\u108e", "\u102d\u1036", "\u108f", "\u1014", "\u1090", "\u101b", "\u1091", "\u100f\u1039\u100d", "\u1019\u102c([\u107b\u1093])", "\u1019\u1039\u1018\u102c", "([\u107b\u1093])", "\u1039\u1018", "([\u1094\u1095])", "\u1037", "\u1096", "\u1039\u1010\u103d", "\u1097", "\u100b\u1039\u100b", "\u103c([\u1000-\u1021])([\u1000-\u1021])?", "$1\u103c$2", "([\u1000-\u1021])\u103c\u103a", "\u103c$1\u103a", "\u1031([\u1000-\u1021])(\u103e)?(\u103b)?", "$1$2$3\u1031", "([\u1000-\u1021])\u1031([\u103b\u103c\u103d\u103e]+)", "$1$2\u1031",  "\u1032\u103d", "\u103d\u1032", "\u103d\u103b", "\u103b\u103d", "\u1037\u103a", "\u103a\u1037", "\u102f([\u102d\u102e\u1036\u1037])\u102f", "\u102f$1", "\u102f\u102f", "\u102f", "([\u102f\u1030])([\u102d\u102e])", "$2$1", "(\u103e)([\u103b\u1037])", "$2$1", "\u1025([\u103a\u102c])", "\u1009$1", "\u1025\u102e", "\u1026", "\u1005\u103b", "\u1008", "\u1036([\u102f\u1030])", "$1\u1036", "\u1031\u1037\u103e", "\u103e\u1031\u1037", "\u1031\u103e\u102c", "\u103e\u1031\u102c", "\u105a", "\u102b\u103a", "\u1031\u103b\u103e", "\u103b\u103e\u1031", "([\u102D\u102E])([\u103D\u103E])","$2$1", "\u102C\u1039([\u1000-\u1021])", "\u1039$1\u102C", "\u103C\u1004\u103A\u1039([\u1000-\u1021])", "\u1004\u103A\u1039$1\u103C", "\u1039\u103C\u103A\u1039([\u1000-\u1021])", "\u103A\u1039$1\u103C", "\u103C\u1039([\u1000-\u1021])", "\u1039$1\u103C", "\u1036\u1039([\u1000-\u1021])", "\u1039$1\u1036", "\u1092", "\u100B\u1039\u100C", "\u104E", "\u104E\u1004\u103A\u1038", "\u1040([\u102B\u102C\u1036])", "\u101D$1", "\u1025\u1039", "\u1009\u1039", "([\u1000-\u1021])\u103C\u1031\u103D", "$1\u103C\u103D\u1031", "([\u1000-\u1021])\u103D\u1031\u103B", "$1\u103B\u103D\u1031", "([\u1000-\u1021])\u1031(\u1039[\u1000-\u1021])", "$1$2\u1031"};

    /**
     * Used by changeToZawgyi for the Unicode-to-Zawgyi direction.
     */
    private static FontUtil fontUtil = new FontUtil();

    /**
     * Returns false as soon as one character falls in U+1000 to U+109F and true otherwise, so
     * digits, punctuation, other scripts and the empty string all count as English; a null input
     * throws.
     */
    public static boolean isEnglish(String strInput) {

        for(int i = 0; i < strInput.length() ; ++i)
        {
            char chString = strInput.charAt(i);

            if(chString >= '\u1000' && chString <= '\u109F')
                return false;
        }
        return true;
    }

    /**
     * Replaces every match of find in data, but first rewrites the replacement for each match: a
     * $n whose group n took part in the match stays, for appendReplacement to expand, and one
     * whose group did not is removed. A null data is returned as given, and find is compiled on
     * every call.
     */
    public static CharSequence regexReplace(CharSequence data, CharSequence find, CharSequence replacement) {
        if(data != null && data != ""){
            StringBuffer buf = new StringBuffer();
            Pattern regex = Pattern.compile(find.toString());
            Matcher matcher = regex.matcher(data);

            char charval;
            StringBuffer tmp;
            while(matcher.find()) {
                tmp = new StringBuffer();
                // Set after a '$' so that the next character is read as a group number. A '$'
                // followed by anything other than 1 to 9 is dropped together with that character,
                // and a trailing '$' is dropped alone.
                boolean group = false;

                // keep a $n reference only when group n matched, otherwise drop it
                for(int i = 0; i < replacement.length(); ++i) {
                    charval = replacement.charAt(i);
                    // For the replacement "$1$2X", where group 1 matched and group 2 did not, tmp
                    // becomes "$1X", and appendReplacement then writes group 1's text followed by
                    // X.
                    if(group) {
                        switch(charval) {
                            case '1':
                                tmp.append(matcher.group(1)==null?"": "$1");
                                break;
                            case '2':
                                tmp.append(matcher.group(2)==null?"": "$2");
                                break;
                            case '3':
                                tmp.append(matcher.group(3)==null?"": "$3");
                                break;
                            case '4':
                                tmp.append(matcher.group(4)==null?"": "$4");
                                break;
                            case '5':
                                tmp.append(matcher.group(5)==null?"": "$5");
                                break;
                            case '6':
                                tmp.append(matcher.group(6)==null?"": "$6");
                                break;
                            case '7':
                                tmp.append(matcher.group(7)==null?"": "$7");
                                break;
                            case '8':
                                tmp.append(matcher.group(8)==null?"": "$8");
                                break;
                            case '9':
                                tmp.append(matcher.group(9)==null?"": "$9");
                                break;
                        }
                        group = false;
                    }else if(charval == '$') {
                        group = true;
                    }else {
                        tmp.append(charval);
                    }
                }
                // appendReplacement copies the text between the previous match and this one, then
                // the expanded replacement, where a backslash in tmp would also be read as an
                // escape.
                matcher.appendReplacement(buf, tmp.toString());
            }
            // Copies the text after the last match, so with no match at all buf ends up holding
            // the whole input.
            matcher.appendTail(buf);

            return buf.toString();
        }
        return  data;
    }

    /**
     * Input with any Myanmar character goes through FontUtil.unicode2zawgyi, and anything else
     * comes back unchanged, so English strings are never rewritten.
     */
    public static String changeToZawgyi(String strInput){
        boolean isEngString = isEnglish(strInput);
        if(!isEngString) {
           return fontUtil.unicode2zawgyi(strInput).toString();
        }else {
            return strInput;
        }
    }

    /**
     * True when any part of input matches zawgyiPattern; nothing but the compiled pattern is read.
     */
    public static boolean isZawgyiFont(CharSequence input) {
        Matcher matcher = FontHelper.zawgyiPattern.matcher(input);
        return matcher.find();
    }

    public static CharSequence zawgyi2unicode(CharSequence input) {
        CharSequence tmp = input;
        // Integer division, so an unpaired last entry would be skipped rather than read past the
        // end of the array.
        int pairCount = zawgyiToUnicodePatterns.length / 2;

        for(int i = 0; i < pairCount; ++i) {
            // regexReplace returns a String after the first pass, so later passes work on Strings,
            // and a null input stays null through every pass.
            tmp = regexReplace(tmp, zawgyiToUnicodePatterns[2 * i], zawgyiToUnicodePatterns[2 * i + 1]);
        }
        return tmp;
    }
}
