/*
 * Covers three screens outside the business search. BusquedaPersonas is built straight from an
 * intent with a query, a city name and a numeric city id; it pages its results ten at a time,
 * rotates a banner of local drawables and offers call, add-contact and close actions in a popup
 * per row. Anuncie is opened from Main, and EmergenciaActitvity lists emergency numbers that
 * follow its city spinner. lista flattens such a list into text so whole lists can be compared as
 * strings.
 */
package net.velriren.telefonica.busqueda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import net.velriren.proto1telefonica.Anuncie;
import net.velriren.proto1telefonica.Main;
import net.velriren.proto1telefonica.Prueba;
import net.velriren.proto1telefonica.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PersonasYEmergenciasTest extends Prueba {

	@Test
	public void busquedaDePersonasListaCargaMasRotaElBannerYAbreElContacto() throws Exception {
		// The city id goes in as an int extra named idciudad, unlike the string id_ciudad that
		// Busqueda receives.
		Intent intent = new Intent().putExtra("busqueda", "Ramirez").putExtra("ciudad", "Quito").putExtra("idciudad", 1);
		ActivityController<BusquedaPersonas> c = Robolectric.buildActivity(BusquedaPersonas.class, intent).setup();
		BusquedaPersonas bp = c.get();
		assertEquals("Resultado de: Ramirez", ((TextView) bp.findViewById(R.id.label_serach)).getText().toString());
		// This city label has no space after the colon, unlike CategoriaActivity's.
		assertEquals("Ciudad:Quito", ((TextView) bp.findViewById(R.id.label_city)).getText().toString());
		final ListView lv = (ListView) bp.findViewById(R.id.list_busquedas);
		esperar(() -> lv.getAdapter() != null);
		assertEquals(10, lv.getAdapter().getCount());
		// Each botono press appends ten rows, so the count goes 10, 20, 30; waiting for the exact
		// count makes sure one page has landed before the next press.
		for (int n : new int[] { 20, 30 }) {
			bp.findViewById(R.id.botono).performClick();
			esperar(() -> lv.getAdapter().getCount() == n);
		}

		ImageView banner = (ImageView) bp.findViewById(R.id.banner);
		// The banner cycles through three drawables and wraps around: every five-second advance of
		// the looper moves it one step, so the fourth check sees stanley1 again.
		int[] orden = { R.drawable.stanley1, R.drawable.stanley2, R.drawable.stanley3, R.drawable.stanley1 };
		for (int id : orden) {
			assertEquals(id, shadowOf(banner.getDrawable()).getCreatedFromResId());
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		}

		// A row tap opens a popup; ventana idles the looper before reading the latest popup so it
		// is already shown.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		PopupWindow popup = ventana();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.call_button).performClick();
		Intent llamada = shadowOf(bp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, llamada.getAction());
		// Both the call from row 0 and the contact added from row 1 carry the same number,
		// 0990000001.
		assertEquals(Uri.parse("tel:0990000001"), llamada.getData());

		lv.performItemClick(lv.getChildAt(1), 1, 1);
		// The add button builds a contacts insert intent with the row's name and phone as extras.
		ventana().getContentView().findViewById(R.id.add_button).performClick();
		Intent nuevo = shadowOf(bp).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, nuevo.getAction());
		assertEquals("Contacto Ejemplo", nuevo.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("0990000001", nuevo.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		popup = ventana();
		popup.getContentView().findViewById(R.id.close_button).performClick();
		assertFalse(popup.isShowing());

		// Cerrada la pantalla, el banner deja de rotar
		c.pause().stop().destroy();
		// The drawable is captured after destroy; five more seconds must leave the very same
		// object, so the rotation timer stops with the activity.
		Object ultimo = banner.getDrawable();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertSame(ultimo, banner.getDrawable());
	}

	@Test
	public void anuncieseDesdeMain() throws Exception {
		Main main = abrirMain();
		main.findViewById(R.id.anuncie).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Anuncie.class.getName(), intent.getComponent().getClassName());
		// Anuncie's layout root is the first child of the content frame, and its first child is
		// the title TextView.
		ViewGroup raiz = (ViewGroup) ((ViewGroup) abrir(Anuncie.class, intent).findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Anúnciese", ((TextView) raiz.getChildAt(0)).getText().toString());
	}

	/**
	 * Each row is inflated fresh without a recycled view; rows lacking desc1 are skipped, and the
	 * rest add "desc1=desc2;", so two lists compare equal only when every pair and its order
	 * match.
	 */
	static String lista(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View fila = lv.getAdapter().getView(i, null, lv);
			if (fila.findViewById(R.id.desc1) != null) {
				sb.append(((TextView) fila.findViewById(R.id.desc1)).getText()).append('=')
						.append(((TextView) fila.findViewById(R.id.desc2)).getText()).append(';');
			}
		}
		return sb.toString();
	}

	@Test
	public void emergenciasPorCiudad() throws Exception {
		Main main = abrirMain();
		main.findViewById(R.id.emergencias).performClick();
		EmergenciaActitvity ea = abrir(EmergenciaActitvity.class, shadowOf(main).getNextStartedActivity());
		ListView lv = (ListView) ea.findViewById(R.id.lista_emergencia);
		String guayaquil = lista(lv);
		// Guayaquil's list opens with these two entries in this order.
		assertTrue(guayaquil.startsWith("ECU 911=911;Policía Nacional de Guayaquil=101;"));

		Spinner cmb = (Spinner) ea.findViewById(R.id.city_cmb);
		// Spinner position 7 holds the city whose list names Santo Domingo; idling the looper
		// delivers the selection callback that reloads the list.
		cmb.setSelection(7);
		ShadowLooper.idleMainLooper();
		String santo = lista(lv);
		assertTrue(santo.contains("Cuerpo de Bomberos de Santo Domingo=102;"));
		assertFalse(santo.contains("Guayaquil"));
		assertNotEquals(guayaquil, santo);
		// Filas impares con tinte
		View impar = lv.getAdapter().getView(2, null, lv);
		// The row is built without a recycled view, so its background comes straight from the
		// adapter's choice for position 2.
		assertEquals(0xFFFFF7C6, ((ColorDrawable) impar.getBackground()).getColor());
	}
}
