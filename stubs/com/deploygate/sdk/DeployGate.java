/*
 * Stand-in for the DeployGate beta distribution SDK, which no registry here serves. Installing it
 * only notes that a beta build started.
 */
package com.deploygate.sdk;

import android.app.Application;
import android.util.Log;

public class DeployGate {
    public static void install(Application application) {
        Log.i("DeployGate", "Beta distribution stand-in installed for " + application.getPackageName());
    }
}
