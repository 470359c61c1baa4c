/*
 * The app's start under Robolectric, the host here: launches MainActivity and prints the plugins
 * its bridge registered. Run by the pom's "start" execution, not as a test.
 */
package com.obdanex.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Host.start();
        System.out.println("MainActivity started with plugins " + activity.getBridge().plugins.keySet());
    }
}
