package net.velriren.proto1telefonica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import java.util.List;

import net.velriren.telefonica.busqueda.Busqueda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends Prueba {

	private Context app = RuntimeEnvironment.getApplication();
	private LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	private ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

	@Test
	public void laPosicionDelTelefonoEligeSuCiudad() throws Exception {
		Location cuenca = new Location(LocationManager.NETWORK_PROVIDER);
		cuenca.setLatitude(-2.89);
		cuenca.setLongitude(-79.0);
		cuenca.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, cuenca);
		// Espera a que la respuesta de geocodificacion elija Cuenca (la segunda de la lista)
		abrirMain("Cuenca");
	}

	@Test
	public void avisaSinDatosYSinGps() {
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		List<Dialog> dialogos = ShadowDialog.getShownDialogs();
		assertEquals(2, dialogos.size());
		assertEquals("Esta aplicación requiere el uso de datos.", mensaje(dialogos.get(0)));
		AlertDialog gps = (AlertDialog) dialogos.get(1);
		assertTrue(mensaje(gps).contains("GPS"));
		gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void losCambiosDeRedLleganAMain() throws Exception {
		Main main = abrirMain();
		NetworkInfo red = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// Sin red la busqueda vuelve a verificar y avisa en lugar de buscar
		assertNull(buscarEnMain(main, "pizza"));
		assertEquals("Esta aplicación requiere el uso de datos.", mensaje(ShadowDialog.getLatestDialog()));

		shadowOf(cm).setActiveNetworkInfo(red);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(Busqueda.class.getName(), buscarEnMain(main, "pizza").getComponent().getClassName());
	}

	private static String mensaje(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}
}
