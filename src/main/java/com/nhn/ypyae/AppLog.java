/*
 * Declares a static log method with an empty body, so each call made through it has no effect.
 */
package com.nhn.ypyae;

public class AppLog {
    public static void log(String tag, String msg){
    }
}
