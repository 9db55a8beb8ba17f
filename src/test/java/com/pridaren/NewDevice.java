package com.pridaren;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

/**
 * Each test runs on a new device. Robolectric gives each test new app data, except what the app
 * keeps at a fixed path (LocalizationUtil: /data/data/com.pridaren/bean/), which on this host is a
 * folder of the machine itself; it is removed before each test. Set as surefire's listener.
 */
public class NewDevice extends RunListener {
    @Override
    public void testStarted(Description description) {
        // Runs before every test, so none finds the files an earlier test kept there.
        delete(new File("/data/data/com.pridaren"));
    }

    private static void delete(File file) {
        // Null when the path is missing or is a plain file; that ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because File.delete fails on a directory that still has entries.
        file.delete();
    }
}
