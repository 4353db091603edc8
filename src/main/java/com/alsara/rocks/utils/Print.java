/*
 * Two static overloads that accept a message string, one also taking a tag.
 */
package com.alsara.rocks.utils;

public class Print {

    public static void message(String message){
    }

    public static void message(String TAG, String message){
    }


}
