/*
 * Callback interface through which a finished task hands back a single string result.
 */
package com.alsara.rocks.utils;

public interface AsyncResponse{
    void processFinish(String output);
}
