/*
 * Starts Main through the Prueba helper and checks that the main screen is built. Its views must
 * exist, the city spinner must hold eight cities with Guayaquil selected, and the options menu
 * must have its settings title. The test then draws the window into a bitmap, writes it as a PNG
 * and checks that the file is not empty.
 */
package net.velriren.proto1telefonica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.fakes.RoboMenu;

/**
 * Arranque de la app como la lanza el telefono; deja una imagen de la pantalla en
 * target/pantalla_main.png (es el comando de inicio del README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueTest extends Prueba {

	@Test
	public void abrePantallaPrincipalConCiudadesDelServidor() throws Exception {
		Main main = abrirMain();
		int[] vistas = { R.id.lay_main, R.id.search_bar, R.id.icono_busqueda, R.id.mis_busquedas, R.id.label_1,
				R.id.anuncie, R.id.emergencias, R.id.comidas_domicilio, R.id.restaurantes, R.id.pasteleria,
				R.id.hospitales, R.id.doctores, R.id.bares_disco, R.id.spa_belleza, R.id.ferreterias, R.id.eventos };
		// findViewById returns null for a view missing from the layout, so each assertion catches
		// a layout without that id.
		for (int id : vistas) {
			assertNotNull(main.findViewById(id));
		}
		final Spinner ciudades = (Spinner) main.findViewById(R.id.city_cmb);
		assertEquals(8, ciudades.getAdapter().getCount());
		// Sin posicion, el punto de respaldo del codigo cae en Guayaquil (abrirMain lo espera)
		assertEquals("Guayaquil", ciudades.getSelectedItem());

		RoboMenu menu = new RoboMenu(main);
		// RoboMenu lets the menu be inflated without a real action bar.
		main.onCreateOptionsMenu(menu);
		assertEquals("Configuración", menu.findItem(R.id.action_settings).getTitle().toString());

		View raiz = main.getWindow().getDecorView();
		// Runs pending main-thread work so layout completes and the decor view has a real size
		// before drawing.
		ShadowLooper.idleMainLooper();
		// The bitmap matches the window size, and native graphics mode renders real pixels into
		// it.
		Bitmap bmp = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(bmp));
		File png = new File("target/pantalla_main.png");
		// try-with-resources closes the stream even if compress throws.
		try (FileOutputStream fos = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		assertTrue(png.length() > 0);
	}
}
