/*
 * Callback for objects told whether the connection is up or down.
 */
package net.velriren.telefonica.extras;

public interface ConnectivityObserver {
	public void manageNotification(boolean connectionStatus);
}
