package com.alsara.rocks.utils;

/**
 * Kept for LiveActivity, which only creates one.
 */
public class AlertDialogManager {
}
