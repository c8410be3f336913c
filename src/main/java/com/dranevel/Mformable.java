/*
 * Two callbacks the intro calls in order: loadApp, then startApp.
 */
package com.dranevel;

import javax.microedition.midlet.MIDletStateChangeException;

public interface Mformable {

    public void startApp() throws MIDletStateChangeException;
    public void loadApp();
}
