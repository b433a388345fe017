package net.velriren.telefonica.extras;

import android.content.Context;

import java.util.Vector;

/**
 * Unico por proceso: ConnectivityReceiver le avisa de cada cambio de red y el reparte el estado
 * actual entre sus observadores.
 */
public class LiveConnectivityManager {

	private static LiveConnectivityManager instance = null;
	private Context context;
	private Vector<ConnectivityObserver> observadores = new Vector<ConnectivityObserver>();

	public static synchronized LiveConnectivityManager singleton(Context context) {
		if (instance == null) {
			instance = new LiveConnectivityManager();
		}
		// Siempre el contexto de quien avisa: es el de la aplicacion que corre
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void addObserver(ConnectivityObserver observer) {
		observadores.addElement(observer);
	}

	public void notifyConnectionChange() {
		boolean conectado = new Connections().isNetworkAvailable(context);
		for (int i = 0; i < observadores.size(); i++) {
			observadores.elementAt(i).manageNotification(conectado);
		}
	}
}
