/*
 * Exercises the search results screen end to end under Robolectric: each test opens Main with the
 * base class helpers, types a query into its bar, then opens Busqueda with the intent Main started
 * and pumps the main looper until the results adapter appears. The tests check the extras Busqueda
 * receives, the paged result list, the row click and the rotating banner that both lead to
 * DetailComercial, and the alert shown when sockets fail. ClassicSingleton carries state between
 * screens and is reset before each test, so assertions on it see only the current test.
 */
package net.velriren.telefonica.busqueda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import net.velriren.proto1telefonica.Main;
import net.velriren.proto1telefonica.Prueba;
import net.velriren.proto1telefonica.R;
import net.velriren.telefonica.detail_comercial.DetailComercial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusquedaTest extends Prueba {

	/** Busca en Main (Guayaquil) y abre los resultados con la lista ya llena. */
	public static Busqueda buscar(String texto) throws Exception {
		Main main = abrirMain();
		Intent intent = buscarEnMain(main, texto);
		final Busqueda b = abrir(Busqueda.class, intent);
		// The results come back from the network after setup returns, so the adapter is null at
		// first; esperar idles the main looper every 20 ms and fails after 20 seconds.
		esperar(() -> ((ListView) b.findViewById(R.id.list_busquedas)).getAdapter() != null);
		return b;
	}


	@Test
	public void buscaEnLaCiudadElegidaDeDiezEnDiez() throws Exception {
		Busqueda b = buscar("Restaurante");
		// The bar text reaches Busqueda upper-cased, and the city name and its id come from the
		// spinner Main had selected, which abrirMain waits to be Guayaquil.
		assertEquals("RESTAURANTE", b.getIntent().getStringExtra("busqueda"));
		assertEquals("Guayaquil", b.getIntent().getStringExtra("ciudad"));
		assertEquals("7", b.getIntent().getStringExtra("id_ciudad"));
		ListView lv = (ListView) b.findViewById(R.id.list_busquedas);
		// A first page holds ten rows, even though more matches exist.
		assertEquals(10, lv.getAdapter().getCount());
		// El primero es pagado y tiene coordenadas: distancia y color propio
		View pagado = lv.getAdapter().getView(0, null, lv);
		assertEquals("Restaurante El Manglar", texto(pagado, R.id.label_list_name));
		assertEquals("Av. Malecón 1204 y Tomás Martínez", texto(pagado, R.id.label_list_data));
		assertTrue(texto(pagado, R.id.label_list_dist).endsWith("km"));
		View gratis = lv.getAdapter().getView(1, null, lv);
		// A row without coordinates shows an empty distance, and its background color differs from
		// the paid row's.
		assertEquals("", texto(gratis, R.id.label_list_dist));
		assertNotSame(((ColorDrawable) pagado.getBackground()).getColor(), ((ColorDrawable) gratis.getBackground()).getColor());

		// botono loads the next page into the same adapter; only three more rows come back, so the
		// count reaches 13.
		b.findViewById(R.id.botono).performClick();
		assertEquals(13, lv.getAdapter().getCount());
	}

	@Test
	public void otraBusquedaSinTildesDaOtrosResultados() throws Exception {
		Busqueda b = buscar("Pizzería Nápoli");
		// Accents are dropped as well as case raised, so "Pizzería Nápoli" becomes "PIZZERIA
		// NAPOLI", while the row name keeps the server's own spelling.
		assertEquals("PIZZERIA NAPOLI", b.getIntent().getStringExtra("busqueda"));
		ListView lv = (ListView) b.findViewById(R.id.list_busquedas);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Pizzería Napoli", texto(lv.getAdapter().getView(0, null, lv), R.id.label_list_name));
	}

	@Test
	public void tocarUnResultadoAbreSuDetalle() throws Exception {
		Busqueda b = buscar("Restaurante");
		ListView lv = (ListView) b.findViewById(R.id.list_busquedas);
		// Position 1 is the second result, id 102; the click stores that contact in
		// ClassicSingleton and sets its banderin flag before starting DetailComercial.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent intent = shadowOf(b).getNextStartedActivity();
		assertEquals(DetailComercial.class.getName(), intent.getComponent().getClassName());
		assertEquals("Restaurante La Fragata", intent.getStringExtra("company"));
		assertEquals("7", intent.getStringExtra("id_ciudad"));
		assertEquals("102", ClassicSingleton.getInstance().getContactos().getId());
		assertTrue(ClassicSingleton.getInstance().getBanderin());
	}

	@Test
	public void elBannerRotaYAbreAlAnunciante() throws Exception {
		Busqueda b = buscar("Restaurante");
		final ImageView banner = (ImageView) b.findViewById(R.id.banner);
		esperar(() -> banner.getDrawable() != null);
		// The first bitmap is kept by reference; after the main looper advances five seconds the
		// banner must show a different bitmap object, so a rotation step fires within that span.
		Object primero = ((BitmapDrawable) banner.getDrawable()).getBitmap();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNotSame(primero, ((BitmapDrawable) banner.getDrawable()).getBitmap());

		banner.performClick();
		Intent intent = shadowOf(b).getNextStartedActivity();
		assertEquals(DetailComercial.class.getName(), intent.getComponent().getClassName());
		assertEquals("103", intent.getStringExtra("id_banner"));
		assertEquals("1", intent.getStringExtra("tipo_banner"));
		assertEquals("Restaurante Parrillada Don Pepe", intent.getStringExtra("company"));
		// A banner click passes id_banner and tipo_banner extras instead of a stored contact, so
		// getContactos stays null.
		assertNull(ClassicSingleton.getInstance().getContactos());
	}

	@Test
	public void sinTextoNoBusca() throws Exception {
		Main main = abrirMain();
		main.findViewById(R.id.icono_busqueda).performClick();
		// An empty bar with a tap on the search icon only shows a toast and starts nothing.
		assertEquals("Debe de ingresar algo", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sinConexionMuestraLaAlerta() throws Exception {
		final Intent intent = buscarEnMain(abrirMain(), "pizza");
		// sinConexion routes every socket through a SOCKS proxy on local port 9, so the request
		// made as Busqueda opens fails; esperar then waits until the app puts its alert builder
		// into ClassicSingleton.
		sinConexion(() -> {
			abrir(Busqueda.class, intent);
			esperar(() -> ClassicSingleton.getInstance().builder != null);
			return null;
		});
		// The error alert is showing while the progress Dialog kept in the same singleton has
		// already been closed.
		assertTrue(ClassicSingleton.getInstance().builder.isShowing());
		assertSame(false, ClassicSingleton.getInstance().Dialog.isShowing());
	}
}
