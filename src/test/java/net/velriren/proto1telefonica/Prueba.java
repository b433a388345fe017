package net.velriren.proto1telefonica;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.Socket;
import java.util.concurrent.Callable;

import net.velriren.telefonica.busqueda.ClassicSingleton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base de las pruebas: espera al servidor sustituto de stubs/ y abre Main como el lanzador.
 */
public abstract class Prueba {

	@BeforeClass
	public static void esperarServidor() throws Exception {
		long fin = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > fin) throw e;
				Thread.sleep(200);
			}
		}
	}

	// El singleton vive lo que el proceso; cada prueba empieza con uno nuevo
	@Before
	public void singletonNuevo() {
		ClassicSingleton.setInstance(null);
	}

	/** Atiende la cola principal hasta que se cumple la condicion (hilos y AsyncTask reales). */
	public static void esperar(Callable<Boolean> condicion) throws Exception {
		long fin = System.currentTimeMillis() + 20000;
		while (!condicion.call()) {
			assertTrue("se agoto la espera", System.currentTimeMillis() < fin);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Main desde el intent del lanzador, con las ciudades y la de su posicion (Guayaquil sin GPS). */
	public static Main abrirMain() throws Exception {
		return abrirMain("Guayaquil");
	}

	public static Main abrirMain(String ciudad) throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("net.velriren.proto1telefonica", Main.class.getName());
		ActivityController<Main> c = Robolectric.buildActivity(Main.class, intent).setup();
		final Spinner ciudades = (Spinner) c.get().findViewById(R.id.city_cmb);
		esperar(() -> ciudades.getAdapter() != null && ciudad.equals(ciudades.getSelectedItem()));
		return c.get();
	}

	/** Escribe el texto en la barra de Main y pulsa Enter; devuelve la actividad que se abrio. */
	public static Intent buscarEnMain(Main main, String texto) {
		EditText barra = (EditText) main.findViewById(R.id.search_bar);
		barra.setText(texto);
		barra.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return shadowOf(main).getNextStartedActivity();
	}

	/** Abre la actividad del intent como la abriria el sistema. */
	public static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** El texto del TextView id dentro de la vista (una fila de lista). */
	public static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	/** La ultima ventana emergente que mostro la app. */
	public static PopupWindow ventana() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Corre un pedido sin conexion: todo socket sale por un proxy que no existe. */
	public static void sinConexion(Callable<Void> pasos) throws Exception {
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", "9");
		try {
			pasos.call();
		} finally {
			System.clearProperty("socksProxyHost");
			System.clearProperty("socksProxyPort");
		}
	}
}
