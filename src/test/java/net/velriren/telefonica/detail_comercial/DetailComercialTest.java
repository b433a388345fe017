/*
 * Tests the business detail screen reached from search rows and banners: the text rows built from
 * the server reply, the copy written to the local database as history, the photo gallery saved as
 * PNG files with its popup viewer, the favorite star, sharing, and the row taps that open web, map
 * and call. abrirDetalle chains BusquedaTest.buscar, a row tap and esperarFilas, so each test
 * starts with the detail list at a known row count. db opens the same database the app writes,
 * which lets tests seed history rows and count what the app stored.
 */
package net.velriren.telefonica.detail_comercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;

import net.velriren.aloapp.listview.horizontal.adapter.HorizontalListView;
import net.velriren.proto1telefonica.Prueba;
import net.velriren.proto1telefonica.R;
import net.velriren.telefonica.busqueda.Busqueda;
import net.velriren.telefonica.busqueda.BusquedaTest;
import net.velriren.telefonica.busqueda.ClassicSingleton;
import net.velriren.telefonica.busqueda.Contactos;
import net.velriren.telefonica.busqueda.DataBusqueda;
import net.velriren.telefonica.busqueda.DescargaScrollGalery;
import net.velriren.telefonica.extras.BannerPublicidad;
import net.velriren.telefonica.extras.WebViewdemoActivity;
import net.velriren.telefonica.favoritos.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailComercialTest extends Prueba {

	private static final String[] ID = { "id_busqueda" };

	/** Busca "Restaurante", toca la fila y abre el detalle con sus filas ya llenas. */
	public static DetailComercial abrirDetalle(int fila, int filas) throws Exception {
		Busqueda b = BusquedaTest.buscar("Restaurante");
		ListView lv = (ListView) b.findViewById(R.id.list_busquedas);
		lv.performItemClick(lv.getChildAt(fila), fila, fila);
		// fila picks the search result; filas is the detail row count to wait for, five for result
		// 0 and three for result 1 in these tests.
		return esperarFilas(abrir(DetailComercial.class, shadowOf(b).getNextStartedActivity()), filas);
	}

	static DetailComercial esperarFilas(DetailComercial dc, int filas) throws Exception {
		final ListView lv = (ListView) dc.findViewById(R.id.lista_data_comercial);
		// Waiting for the exact count rather than only a non-null adapter covers an adapter that
		// appears before all its rows; the extra idle runs anything posted after that.
		esperar(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == filas);
		ShadowLooper.idleMainLooper();
		return dc;
	}

	static View fila(DetailComercial dc, int i) {
		ListView lv = (ListView) dc.findViewById(R.id.lista_data_comercial);
		return lv.getAdapter().getView(i, null, lv);
	}


	static void tocarFila(DetailComercial dc, int i) {
		ListView lv = (ListView) dc.findViewById(R.id.lista_data_comercial);
		lv.setSelection(i);
		ShadowLooper.idleMainLooper();
		// setSelection scrolls the row into view and the idle lays it out; getChildAt counts only
		// visible children, so the position is shifted by the first visible one, e.g. row 3 with
		// first visible 1 is child 2.
		lv.performItemClick(lv.getChildAt(i - lv.getFirstVisiblePosition()), i, i);
	}

	static DB db() {
		// Same name and version as the app's own database, so counts see exactly what the app
		// wrote.
		return new DB(RuntimeEnvironment.getApplication(), "DBTelefonica", null, 1);
	}

	@Test
	public void muestraLosDatosDelServidorYLosGuardaComoHistorial() throws Exception {
		DetailComercial dc = abrirDetalle(0, 5);
		// Result 0 gives five rows: description, address, web and two phone rows.
		String[] titulos = { "Descripción", "Dirección", "Web", "Teléfono", "Teléfono" };
		for (int i = 0; i < titulos.length; i++) {
			assertEquals(titulos[i], texto(fila(dc, i), R.id.label_titulo));
		}
		assertEquals("Mariscos frescos frente al río.", texto(fila(dc, 0), R.id.label_descripcion));
		// The address row adds a second line "A <n> km" with the distance; (?s) lets .* cross the
		// line break and [0-9.]+ accepts any distance.
		assertTrue(texto(fila(dc, 1), R.id.label_descripcion).matches("(?s)Av. Malecón.*\nA [0-9.]+ km"));
		assertEquals("87654321", texto(fila(dc, 4), R.id.label_descripcion));

		DB db = db();
		// Opening the detail stores the business as history (esfavorito '0') under its city id,
		// with its two phones and at least three image rows.
		assertEquals(1, db.SelectCountRows("MisBusquedas", ID, "esfavorito = '0' AND id_busqueda = 101 AND ciudad = '7'"));
		assertEquals(2, db.SelectCountRows("Telefonos", ID, "id_busqueda = 101"));
		assertTrue(db.SelectCountRows("Imagenes", ID, "id_busqueda = 101") >= 3);
	}

	@Test
	public void conMasDeDiezEnElHistorialReemplazaElMasViejo() throws Exception {
		DB db = db();
		// Eleven old history rows, ids 900 to 910, are in place before the new one arrives.
		for (int i = 0; i < 11; i++) {
			Contactos c = new Contactos();
			c.setId("" + (900 + i));
			c.setNombre("Viejo " + i);
			c.setCiudad("7");
			// El segundo mas viejo es pagado, con su imagen guardada
			c.setEspagado(i == 1 ? "1" : "0");
			c.setEsfavorito("0");
			db.insertSQLite("MisBusquedas", db.ParsingSqlite(c));
		}
		Contactos pagado = new Contactos();
		pagado.setId("901");
		pagado.setCiudad("7");
		// setRowid links the image row to the local row of 901, as the app does when saving
		// images.
		pagado.setRowid(db.SelectIdBusqueda("MisBusquedas", new String[] { "id" }, "id_busqueda = 901"));
		db.insertSQLite("Imagenes", db.ParsingImagenes(pagado, "901_7_1"));
		File imagen = new File(RuntimeEnvironment.getApplication().getFilesDir(), "901_7_1.png");
		// An empty file under the name the image row points to is enough for the existence check
		// at the end.
		imagen.createNewFile();
		// Opening result 1 (id 102) adds one history row and removes the oldest, 900, so the
		// non-favorite count stays 11; the paid 901 is not the one removed, so its image row and
		// file remain.
		abrirDetalle(1, 3);
		assertEquals(11, db.SelectCountRows("MisBusquedas", ID, "esfavorito = '0'"));
		assertEquals(0, db.SelectCountRows("MisBusquedas", ID, "id_busqueda = 900"));
		assertEquals(1, db.SelectCountRows("MisBusquedas", ID, "id_busqueda = 102"));
		assertEquals(1, db.SelectCountRows("Imagenes", ID, "id_busqueda = 901"));
		assertTrue(imagen.exists());
	}

	@Test
	public void laGaleriaDescargaGuardaYAbreLasImagenes() throws Exception {
		DetailComercial dc = abrirDetalle(0, 5);
		final HorizontalListView galeria = (HorizontalListView) dc.findViewById(R.id.listview);
		// The gallery adapter appears only once the images are in; the idle then finishes layout
		// before visibility and count are read.
		esperar(() -> galeria.getAdapter() != null);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, galeria.getVisibility());
		assertEquals(3, galeria.getAdapter().getCount());
		for (int i = 1; i <= 3; i++) {
			// Each image is saved in the files dir as business id, city id and index, here
			// 101_7_1.png to 101_7_3.png, and must be non-empty.
			assertTrue(new File(dc.getFilesDir(), "101_7_" + i + ".png").length() > 0);
		}

		galeria.performItemClick(galeria.getChildAt(0), 0, 0);
		PopupWindow popup = ventana();
		assertTrue(popup.isShowing());
		View vista = popup.getContentView();
		ViewFlipper flipper = (ViewFlipper) vista.findViewById(R.id.flipper);
		assertEquals(3, flipper.getChildCount());
		// The forward and back buttons step the flipper one image each way.
		vista.findViewById(R.id.fwd_btn).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		vista.findViewById(R.id.back_btn).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		// Deslizar hacia la izquierda muestra la siguiente
		long t = SystemClock.uptimeMillis();
		// The touch moves left from x 300 to x 100 on the same row within 40 ms, and the flipper
		// must take that as a request for the next image.
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 220, 100, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(1, flipper.getDisplayedChild());
		vista.findViewById(R.id.close_btn).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void unaDescargaHechaDesdeLosDatosLlegaAlDetalle() throws Exception {
		DetailComercial dc = abrirDetalle(1, 3);
		final HorizontalListView galeria = (HorizontalListView) dc.findViewById(R.id.listview);
		// A download started outside the detail, with an empty JSON array and city "7", still
		// reaches the open detail screen: one URL gives one gallery item.
		new DescargaScrollGalery(new DataBusqueda("[]", "7")).execute("http://agenda-app.example/imagenes/foto1.png");
		esperar(() -> galeria.getAdapter() != null);
		assertEquals(1, galeria.getAdapter().getCount());
	}

	@Test
	public void laEstrellaGuardaYQuitaElFavorito() throws Exception {
		DetailComercial dc = abrirDetalle(1, 3);
		ImageView estrella = (ImageView) dc.findViewById(R.id.favoritos);
		DB db = db();
		// The first tap marks 102 as favorite, shows a toast mentioning "favorito" and switches
		// the star to its on drawable; the second tap reverts both the drawable and the row.
		estrella.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("favorito"));
		assertEquals(R.drawable.boton_favoritos_on0, shadowOf(estrella.getDrawable()).getCreatedFromResId());
		assertEquals(1, db.SelectCountRows("MisBusquedas", ID, "esfavorito = '1' AND id_busqueda = 102"));
		estrella.performClick();
		assertEquals(R.drawable.boton_favoritos_off0, shadowOf(estrella.getDrawable()).getCreatedFromResId());
		assertEquals(0, db.SelectCountRows("MisBusquedas", ID, "esfavorito = '1' AND id_busqueda = 102"));
	}

	@Test
	public void compartirAbreElSelectorConElTexto() throws Exception {
		DetailComercial dc = abrirDetalle(0, 5);
		dc.findViewById(R.id.share_button).performClick();
		Intent selector = shadowOf(dc).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text joins the category, the business name, a hashtag of the city name and
		// the business link.
		assertEquals("RESTAURANTES DE MARISCOS: Restaurante El Manglar #Guayaquil http://agenda-app.example/c/101",
				envio.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void lasFilasAbrenWebDireccionYTelefono() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is switched on in the shadow LocationManager before the detail opens,
		// and the address tap below runs with it on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		DetailComercial dc = abrirDetalle(0, 5);

		// Row 2 is the web row; its URL goes to WebViewdemoActivity as the "url" extra, and that
		// activity loads it into its WebView.
		tocarFila(dc, 2);
		Intent web = shadowOf(dc).getNextStartedActivity();
		assertEquals("http://elmanglar.example", web.getStringExtra("url"));
		WebViewdemoActivity wv = abrir(WebViewdemoActivity.class, web);
		assertEquals("http://elmanglar.example", shadowOf((android.webkit.WebView) wv.findViewById(R.id.webView)).getLastLoadedUrl());

		tocarFila(dc, 1);
		Intent dir = shadowOf(dc).getNextStartedActivity();
		assertEquals(DireccionComercial.class.getName(), dir.getComponent().getClassName());
		DireccionComercial mapa = abrir(DireccionComercial.class, dir);
		// DireccionComercial starts a geo intent whose query repeats the same coordinates.
		assertEquals(Uri.parse("geo:-2.190012,-79.880211?q=-2.190012,-79.880211"), shadowOf(mapa).getNextStartedActivity().getData());

		// Row 3 is the first phone row; it opens a popup whose call button dials that number.
		tocarFila(dc, 3);
		PopupWindow popup = ventana();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.call_button).performClick();
		assertEquals(Uri.parse("tel:2301122"), shadowOf(dc).getNextStartedActivity().getData());
	}

	@Test
	public void desdeUnBannerMuestraAlAnunciante() throws Exception {
		Busqueda b = BusquedaTest.buscar("Restaurante");
		final ImageView banner = (ImageView) b.findViewById(R.id.banner);
		esperar(() -> banner.getDrawable() != null);
		banner.performClick();
		// El servidor no da la direccion del anunciante: Descripción, Web y dos Teléfono
		DetailComercial dc = esperarFilas(abrir(DetailComercial.class, shadowOf(b).getNextStartedActivity()), 4);
		// A banner detail shows the advertiser's name in the address view, and the business still
		// lands in history under id 101 with its name.
		assertEquals("Restaurante El Manglar", ((TextView) dc.findViewById(R.id.address)).getText().toString());
		assertEquals("Mariscos frescos frente al río.", texto(fila(dc, 0), R.id.label_descripcion));
		assertEquals("87654321", texto(fila(dc, 3), R.id.label_descripcion));
		assertEquals(1, db().SelectCountRows("MisBusquedas", ID, "id_busqueda = 101 AND nombre = 'Restaurante El Manglar'"));
		dc.findViewById(R.id.share_button).performClick();
		Intent envio = shadowOf(dc).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("RESTAURANTES DE MARISCOS: Restaurante El Manglar #Guayaquil http://agenda-app.example/c/101",
				envio.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void losAnunciosMuestranSuArte() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// A plain activity hosts the ImageView so the view is attached and laid out before the
		// banner sets images on it.
		Activity pantalla = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView img = new ImageView(pantalla);
		pantalla.setContentView(img);
		ShadowLooper.idleMainLooper();
		BannerPublicidad banner = new BannerPublicidad(ctx, img);
		int[] banners = { R.drawable.banco_bolivariano, R.drawable.vistazo, R.drawable.banco_pichincha, R.drawable.samsung_logotipo, R.drawable.banco_bolivariano };
		final Throwable[] error = new Throwable[1];
		// BannerPublicidad is a Runnable; each run on its own joined thread is one rotation step,
		// so the order is four drawables and then back to the first, and any exception is caught
		// by the handler and fails the next assertion.
		for (int id : banners) {
			// Cada tic corre en el hilo del Timer, que un error terminaria
			Thread tic = new Thread(banner);
			tic.setUncaughtExceptionHandler((hilo, e) -> error[0] = e);
			tic.start();
			tic.join();
			ShadowLooper.idleMainLooper();
			assertEquals(null, error[0]);
			assertEquals(id, shadowOf(img.getDrawable()).getCreatedFromResId());
		}
		// The gallery gets an empty bitmap array, yet getView still returns five fixed drawables
		// for positions 0 to 4.
		PublicidadGaleria galeria = new PublicidadGaleria(new Bitmap[0]);
		int[] vistas = { R.drawable.publicidad1, R.drawable.publicidad2, R.drawable.publicidad3, R.drawable.publicidad4, R.drawable.publicidad5 };
		for (int i = 0; i < vistas.length; i++) {
			ImageView imagen = (ImageView) galeria.getView(i, null, new FrameLayout(ctx)).findViewById(R.id.imagen);
			assertEquals(vistas[i], shadowOf(imagen.getDrawable()).getCreatedFromResId());
		}
		// After these calls the singleton's vb holds five entries and none of them is null.
		assertEquals(5, ClassicSingleton.getInstance().vb.size());
		assertFalse(ClassicSingleton.getInstance().vb.contains(null));
	}
}
