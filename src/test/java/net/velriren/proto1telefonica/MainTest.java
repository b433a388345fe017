/*
 * Robolectric tests of Main and its helpers against shadowed location and connectivity services.
 * They cover choosing the city from the phone's position, GPS reading and unregistering, and
 * server answers without cities. They also cover the warnings shown with no data or GPS, and
 * network-change broadcasts reaching Main. Each test sets the shadows before building Main or GPS,
 * since avisaSinDatosYSinGps shows Main raising its warnings during setup.
 */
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
import android.os.Message;
import android.provider.Settings;
import android.widget.TextView;

import java.util.List;

import net.velriren.gps.GPS;
import net.velriren.telefonica.busqueda.Busqueda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends Prueba {

	private Context app = RuntimeEnvironment.getApplication();
	/**
	 * Taken from the test application, so shadowing it changes what Main and GPS read.
	 */
	private LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	private ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

	@Test
	public void laPosicionDelTelefonoEligeSuCiudad() throws Exception {
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, lugar(LocationManager.NETWORK_PROVIDER, -2.89, -79.0));
		// Espera a que la respuesta de geocodificacion elija Cuenca (la segunda de la lista)
		abrirMain("Cuenca");
	}

	static Location lugar(String proveedor, double lat, double lon) {
		Location l = new Location(proveedor);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Gives each fix the current time.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void elGpsGuardaGradosYDejaDeEscuchar() {
		String red = LocationManager.NETWORK_PROVIDER, gps = LocationManager.GPS_PROVIDER;
		shadowOf(lm).setProviderEnabled(red, true);
		shadowOf(lm).setLastKnownLocation(red, lugar(red, -2.89, -79.0));
		GPS objGPS = new GPS(app);
		// The first reading comes from the network provider, which is the only one enabled.
		objGPS.getLocation();
		// Sin red, la misma instancia lee el GPS en lugar de quedarse con la posicion anterior
		shadowOf(lm).setProviderEnabled(red, false);
		shadowOf(lm).setProviderEnabled(gps, true);
		shadowOf(lm).setLastKnownLocation(gps, lugar(gps, -0.18, -78.47));
		objGPS.getLocation();
		// Latitude is kept as degree text, so the fix -0.18 reads back as "-0.18".
		assertEquals("-0.18", objGPS.getLatitud());
		// La posicion que llega queda en grados y ya no se escucha
		shadowOf(lm).simulateLocation(lugar(gps, -2.17, -79.9));
		// Delivers the queued location callback on the main looper before the check.
		ShadowLooper.idleMainLooper();
		assertEquals("-2.17", objGPS.getLatitud());
		// An empty listener list shows GPS unregistered right after its first update.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// getUbicacion, por el GPS y por la red
		objGPS.getUbicacion(app);
		shadowOf(lm).simulateLocation(lugar(gps, -1.05, -80.45));
		ShadowLooper.idleMainLooper();
		// Both coordinates must come from the latest simulated GPS fix.
		assertEquals("-1.05,-80.45", objGPS.getLatitud() + "," + objGPS.getLongitud());
		// With the network provider back on, the next request must take the network fix instead.
		shadowOf(lm).setProviderEnabled(red, true);
		objGPS.getUbicacion(app);
		shadowOf(lm).simulateLocation(lugar(red, -0.95, -80.73));
		ShadowLooper.idleMainLooper();
		assertEquals("-0.95,-80.73", objGPS.getLatitud() + "," + objGPS.getLongitud());
	}

	@Test
	public void unaRespuestaSinCiudadesNoCierraMain() {
		// setup runs create, start and resume, as the system would.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// One JSON answer without cities and one HTML error page are fed through the same handler
		// path.
		for (String respuesta : new String[] { "{\"error\":\"sin servicio\"}", "<html>ciudades: error 500</html>" }) {
			JsonData jd = new JsonData(main.handler, main);
			jd.setResultado(respuesta);
			// jd is replaced by reflection because the handler reads Main's own field, not a
			// parameter.
			ReflectionHelpers.setField(main, "jd", jd);
			main.handler.handleMessage(new Message());
		}
		// A count of zero shows that neither answer filled the spinner, and reaching this line
		// shows Main kept running.
		assertEquals(0, ((android.widget.Spinner) main.findViewById(R.id.city_cmb)).getAdapter().getCount());
		DataCiudad dc = new DataCiudad();
		// One nested ciudad object gives one city, while a non-JSON answer gives an empty array
		// instead of an exception.
		assertEquals(1, dc.getCiudades("{\"ciudades\":[{\"ciudad\":{\"id\":\"7\",\"ciudad\":\"Guayaquil\"}}]}").length);
		assertEquals(0, dc.getCiudades("<html>error</html>").length);
	}

	@Test
	public void avisaSinDatosYSinGps() {
		// A null network info means no active network, so Main should warn that it needs data.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		List<Dialog> dialogos = ShadowDialog.getShownDialogs();
		// The data warning comes first and the GPS prompt second.
		assertEquals(2, dialogos.size());
		assertEquals("Esta aplicación requiere el uso de datos.", mensaje(dialogos.get(0)));
		AlertDialog gps = (AlertDialog) dialogos.get(1);
		assertTrue(mensaje(gps).contains("GPS"));
		// The positive button must start the location settings screen, read here as the next
		// started activity.
		gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void losCambiosDeRedLleganAMain() throws Exception {
		Main main = abrirMain();
		// Kept so the same network can be restored later in the test.
		NetworkInfo red = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Idling the looper afterwards delivers the broadcast, so Main sees the change before the
		// search runs.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// Sin red la busqueda vuelve a verificar y avisa en lugar de buscar
		assertNull(buscarEnMain(main, "pizza"));
		assertEquals("Esta aplicación requiere el uso de datos.", mensaje(ShadowDialog.getLatestDialog()));

		shadowOf(cm).setActiveNetworkInfo(red);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// Once the network is back, the search goes ahead and starts Busqueda.
		assertEquals(Busqueda.class.getName(), buscarEnMain(main, "pizza").getComponent().getClassName());
	}

	/**
	 * Reads the text of a shown dialog from the platform's message view.
	 */
	private static String mensaje(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}
}
