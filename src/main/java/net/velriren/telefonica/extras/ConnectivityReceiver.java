/*
 * Broadcast receiver that passes every broadcast it gets to the shared LiveConnectivityManager,
 * built from the received context.
 */
package net.velriren.telefonica.extras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		LiveConnectivityManager.singleton(context).notifyConnectionChange();
	}
}
