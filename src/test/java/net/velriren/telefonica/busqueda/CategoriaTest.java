/*
 * Covers the category buttons on Main: a tap requests the subcategories of that category and
 * starts CategoriaActivity, whose rows in turn start Busqueda filtered by one subcategory id. It
 * also checks two failure paths: a failed category request shows the alert and starts nothing, and
 * a Main whose city list never loaded requests the cities again on the next category tap instead
 * of opening the category.
 */
package net.velriren.telefonica.busqueda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import net.velriren.proto1telefonica.Main;
import net.velriren.proto1telefonica.Prueba;
import net.velriren.proto1telefonica.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoriaTest extends Prueba {

	@Test
	public void unaCategoriaListaSusSubcategoriasYBuscaPorUna() throws Exception {
		final Main main = abrirMain();
		main.findViewById(R.id.restaurantes).performClick();
		final Intent[] abierta = new Intent[1];
		// The category activity starts only after a network reply, so the next started intent is
		// polled inside esperar; the one-element array lets the lambda hand that intent back.
		esperar(() -> (abierta[0] = shadowOf(main).getNextStartedActivity()) != null);
		// The restaurantes button is sent as category index 1.
		assertEquals(1, abierta[0].getIntExtra("indice_categoria", -1));
		CategoriaActivity ca = abrir(CategoriaActivity.class, abierta[0]);
		assertEquals("Categoría: Restaurantes", ((TextView) ca.findViewById(R.id.label_serach)).getText().toString());
		assertEquals("Ciudad: Guayaquil", ((TextView) ca.findViewById(R.id.label_city)).getText().toString());
		ListView lv = (ListView) ca.findViewById(R.id.list_busquedas);
		assertEquals(4, lv.getAdapter().getCount());
		TextView fila = (TextView) lv.getAdapter().getView(3, null, lv).findViewById(R.id.label_des_categoria);
		assertEquals("Cevicherías", fila.getText().toString());

		// Position 3 is the fourth subcategory; its name arrives upper-cased without the accent,
		// together with its subcategory id and the city id.
		lv.performItemClick(lv.getChildAt(3), 3, 3);
		Intent busqueda = shadowOf(ca).getNextStartedActivity();
		assertEquals(Busqueda.class.getName(), busqueda.getComponent().getClassName());
		assertEquals("CEVICHERIAS", busqueda.getStringExtra("busqueda"));
		assertEquals("23", busqueda.getStringExtra("idcategoria"));
		assertEquals("7", busqueda.getStringExtra("id_ciudad"));

		// Busqueda pide solo esa subcategoria (Ct)
		final Busqueda b = abrir(Busqueda.class, busqueda);
		final ListView res = (ListView) b.findViewById(R.id.list_busquedas);
		esperar(() -> res.getAdapter() != null);
		// Busqueda filters by that subcategory id, which narrows the result to two rows.
		assertEquals(2, res.getAdapter().getCount());
	}

	@Test
	public void unPedidoFallidoMuestraLaAlerta() throws Exception {
		final Main main = abrirMain();
		sinConexion(() -> {
			// The tap is made inside sinConexion so the proxy properties are still set when the
			// category request opens its socket.
			main.findViewById(R.id.doctores).performClick();
			esperar(() -> ClassicSingleton.getInstance().builder != null);
			return null;
		});
		assertTrue(ClassicSingleton.getInstance().builder.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sinCiudadesTodaviaLasPideOtraVez() throws Exception {
		// El primer pedido de ciudades falla: la lista no llega
		final Main[] main = new Main[1];
		sinConexion(() -> {
			main[0] = Robolectric.buildActivity(Main.class).setup().get();
			// The sleep keeps the proxy settings in place while Main's city request runs, so that
			// request fails before sinConexion clears them.
			Thread.sleep(1000);
			return null;
		});
		final Spinner ciudades = (Spinner) main[0].findViewById(R.id.city_cmb);
		assertNull(ciudades.getAdapter());
		// Without cities a category tap fetches them again: the spinner fills with a selection and
		// no activity is started.
		main[0].findViewById(R.id.spa_belleza).performClick();
		esperar(() -> ciudades.getAdapter() != null);
		assertNotNull(ciudades.getSelectedItem());
		assertNull(shadowOf(main[0]).getNextStartedActivity());
	}
}
