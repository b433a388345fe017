/*
 * Tests the saved-businesses screen: favorites grouped by category under section headers with a
 * fixed top header, a tab for plain history, opening a row's detail from the database alone,
 * reloading when returning from the detail, paging in Data, and long-press deletion of a row with
 * its phones, image rows and PNG files. Before each test datos seeds the app database through
 * guardar with four businesses in city 7, three favorites in two categories and one history row,
 * and the counts below follow from that seed.
 */
package net.velriren.telefonica.favoritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sks.demo.custom_list.list.SKSCustomListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import net.velriren.aloapp.listview.horizontal.adapter.HorizontalListView;
import net.velriren.proto1telefonica.Main;
import net.velriren.proto1telefonica.Prueba;
import net.velriren.proto1telefonica.R;
import net.velriren.telefonica.busqueda.Contactos;
import net.velriren.telefonica.busqueda.Emergencia;
import net.velriren.telefonica.detail_comercial.DetailComercial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FavoritosTest extends Prueba {

	private static final String[] ID = { "id_busqueda" };
	/**
	 * Opened before each test on the app's database name, so rows written here are the ones
	 * Favoritos reads.
	 */
	private DB db;

	/** Guarda un comercio como lo hace DetailComercial: la fila, sus telefonos y sus imagenes. */
	void guardar(String id, String nombre, String categoria, String pagado, String favorito, int imagenes) throws Exception {
		Contactos c = new Contactos();
		c.setId(id);
		c.setNombre(nombre);
		c.setDireccion("Calle " + id);
		c.setDescripcion("Descripcion " + id);
		c.setCategoria(categoria);
		c.setCiudad("7");
		c.setCiudaddes("Guayaquil");
		// Con latitud y sin longitud: el detalle no da distancia
		c.setLatitud("-2.190012");
		c.setEspagado(pagado);
		c.setEsfavorito(favorito);
		c.setTelefono(new String[] { "2" + id });
		c.setCodarea(new String[] { "4" });
		c.setCodpais(new String[] { "593" });
		db.insertSQLite("MisBusquedas", db.ParsingSqlite(c));
		// The local row id is read back by business id and city so the phone and image rows point
		// at this business.
		c.setRowid(db.SelectIdBusqueda("MisBusquedas", new String[] { "id" }, "id_busqueda=" + id + " AND ciudad='7'"));
		// Only index 0 of the one-element phone, area code and country arrays is stored.
		db.insertSQLite("Telefonos", db.ParsingTelefono(c, 0));
		for (int k = 1; k <= imagenes; k++) {
			db.insertSQLite("Imagenes", db.ParsingImagenes(c, id + "_7_" + k));
			// Each file is named like its image row, id_7_k.png, and holds an 8x8 PNG in the app
			// files dir, where the detail's gallery reads its images.
			try (FileOutputStream fos = RuntimeEnvironment.getApplication().openFileOutput(id + "_7_" + k + ".png", 0)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, fos);
			}
		}
	}

	@Before
	public void datos() throws Exception {
		db = new DB(RuntimeEnvironment.getApplication(), "DBTelefonica", null, 1);
		// Favorites 101 (paid, two images) and 104 under RESTAURANTES, 118 under BARES, and 117 as
		// history only.
		guardar("101", "Restaurante El Manglar", "RESTAURANTES", "1", "1", 2);
		guardar("118", "Bar La Bodeguita", "BARES", "0", "1", 0);
		guardar("104", "Chifa Gran Muralla", "RESTAURANTES", "0", "1", 0);
		guardar("117", "Ferretería El Tornillo", "FERRETERÍAS", "0", "0", 0);
	}

	Favoritos abrirDesdeMain() throws Exception {
		Main main = abrirMain();
		main.findViewById(R.id.mis_busquedas).performClick();
		Favoritos f = abrir(Favoritos.class, shadowOf(main).getNextStartedActivity());
		ShadowLooper.idleMainLooper();
		return f;
	}

	static View fila(Favoritos f, int i) {
		ListView lv = (ListView) f.findViewById(R.id.list_services);
		return lv.getAdapter().getView(i, null, lv);
	}


	@Test
	public void favoritosAgrupadosPorCategoriaConCabeceraFija() throws Exception {
		Favoritos f = abrirDesdeMain();
		SKSCustomListView lv = (SKSCustomListView) f.findViewById(R.id.list_services);
		// BARES comes before RESTAURANTES even though a RESTAURANTES row was saved first.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("BARES", texto(fila(f, 0), R.id.list_section_header));
		assertEquals("RESTAURANTES", texto(fila(f, 1), R.id.list_section_header));
		assertEquals(View.VISIBLE, fila(f, 1).findViewById(R.id.list_section_header).getVisibility());
		// Only the first row of a category shows its header; the second RESTAURANTES row hides it.
		assertEquals(View.GONE, fila(f, 2).findViewById(R.id.list_section_header).getVisibility());
		// The list's private header field is read by reflection; it holds the fixed header text,
		// which names the top row's category.
		TextView fija = ReflectionHelpers.getField(lv, "header");
		assertEquals("BARES", fija.getText().toString());
		// Row 1 is the paid 101 and row 2 the free 104, and their backgrounds must differ.
		int pagado = ((ColorDrawable) fila(f, 1).findViewById(R.id.lay_favoritos).getBackground()).getColor();
		int gratis = ((ColorDrawable) fila(f, 2).findViewById(R.id.lay_favoritos).getBackground()).getColor();
		assertTrue(pagado != gratis);
	}

	@Test
	public void lasPestaniasCambianEntreHistorialYFavoritos() throws Exception {
		Favoritos f = abrirDesdeMain();
		ListView lv = (ListView) f.findViewById(R.id.list_services);
		f.findViewById(R.id.historial).performClick();
		// The historial tab lists only the non-favorite row, 117; the favoritos tab brings back
		// the three.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Ferretería El Tornillo", texto(fila(f, 0), R.id.list_section_title1));
		f.findViewById(R.id.favoritos).performClick();
		assertEquals(3, lv.getAdapter().getCount());
	}

	@Test
	public void tocarUnaFilaAbreElDetalleDesdeLaBase() throws Exception {
		Favoritos f = abrirDesdeMain();
		fila(f, 1).findViewById(R.id.lay_favoritos).performClick();
		Intent intent = shadowOf(f).getNextStartedActivity();
		// A row opened from Favoritos sends banderin 1, and the detail builds from stored data:
		// description, address and one phone row, plus the two saved images.
		assertEquals(1, intent.getIntExtra("banderin", 0));
		DetailComercial dc = abrir(DetailComercial.class, intent);
		final ListView datos = (ListView) dc.findViewById(R.id.lista_data_comercial);
		esperar(() -> datos.getAdapter() != null);
		assertEquals(3, datos.getAdapter().getCount());
		assertEquals("Calle 101", texto(datos.getAdapter().getView(1, null, datos), R.id.label_descripcion));
		HorizontalListView galeria = (HorizontalListView) dc.findViewById(R.id.listview);
		assertEquals(2, galeria.getAdapter().getCount());
	}

	@Test
	public void alVolverDelDetalleLosFavoritosSeReleen() throws Exception {
		Main main = abrirMain();
		main.findViewById(R.id.mis_busquedas).performClick();
		ActivityController<Favoritos> c = Robolectric.buildActivity(Favoritos.class, shadowOf(main).getNextStartedActivity()).setup();
		fila(c.get(), 0).findViewById(R.id.lay_favoritos).performClick();
		// Favoritos is paused and stopped while the detail is open; the star tap there unmarks row
		// 0's business, and on restart the list is read again with two favorites.
		c.pause().stop();
		DetailComercial dc = abrir(DetailComercial.class, shadowOf(c.get()).getNextStartedActivity());
		dc.findViewById(R.id.favoritos).performClick();
		c.restart().start().resume();
		assertEquals(2, ((ListView) c.get().findViewById(R.id.list_services)).getAdapter().getCount());
	}

	@Test
	public void lasEmergenciasSeGuardanYSeLeen() {
		Emergencia e = new Emergencia();
		e.setInstitucion("Cruz Roja");
		e.setTelefono("131");
		e.setId_ciudad(7);
		db.insertSQLite("Emergencias", db.ParsingEmergencias(e));
		// selectEmergencias returns the rows that match the where clause as Emergencia objects.
		Vector<Emergencia> v = db.selectEmergencias("Emergencias", null, "id_ciudad = 7");
		assertEquals("Cruz Roja=131", v.elementAt(0).getInstitucion() + "=" + v.elementAt(0).getTelefono());
	}

	@Test
	public void lasPaginasSiguenDeCincoEnCinco() {
		Vector<Contactos> v = new Vector<Contactos>();
		for (int i = 0; i < 7; i++) {
			Contactos c = new Contactos();
			c.setNombre("" + i);
			c.setCategoria("BARES");
			v.add(c);
		}
		// Data serves five rows per page: three rows give a single page of three, while seven give
		// five on page 1 and two on page 2, starting at the sixth row "5", with false as the
		// pair's first value for that page.
		Data data = new Data(new Vector<Contactos>(v.subList(0, 3)), new String[] { "BARES" });
		assertEquals(3, data.getRows(1).second.size());
		data = new Data(v, new String[] { "BARES" });
		assertEquals(5, data.getRows(1).second.size());
		Pair<Boolean, List<Contactos>> segunda = data.getRows(2);
		assertFalse(segunda.first);
		assertEquals("5", segunda.second.get(0).getNombre());
		assertEquals(2, segunda.second.size());
	}

	@Test
	public void mantenerPresionadoPreguntaYEliminaConTelefonosEImagenes() throws Exception {
		Favoritos f = abrirDesdeMain();
		// Mantener presionado pregunta y no abre tambien el detalle
		View fila = ((ListView) f.findViewById(R.id.list_services)).getChildAt(1).findViewById(R.id.lay_favoritos);
		long t = SystemClock.uptimeMillis();
		// DOWN and UP are one second of looper time apart, long enough to count as a long press,
		// and the UP must not also count as a click.
		fila.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		fila.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(f).getNextStartedActivity());
		AlertDialog pregunta = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Eliminar", shadowOf(pregunta).getTitle().toString());
		// The negative answer leaves the row in place.
		pregunta.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, db.SelectCountRows("MisBusquedas", ID, "id_busqueda = 101"));

		// performLongClick reaches the same dialog directly; the positive answer deletes 101 with
		// its phone rows, image rows and PNG files.
		fila(f, 1).findViewById(R.id.lay_favoritos).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, db.SelectCountRows("MisBusquedas", ID, "id_busqueda = 101"));
		assertEquals(0, db.SelectCountRows("Telefonos", ID, "id_busqueda = 101"));
		assertEquals(0, db.SelectCountRows("Imagenes", ID, "id_busqueda = 101"));
		assertFalse(new File(f.getFilesDir(), "101_7_1.png").exists());
		// After the delete the screen starts itself again with tab "1", and the new list shows the
		// two favorites left.
		Intent otra = shadowOf(f).getNextStartedActivity();
		assertEquals("1", otra.getStringExtra("tab"));
		Favoritos nueva = abrir(Favoritos.class, otra);
		assertEquals(2, ((ListView) nueva.findViewById(R.id.list_services)).getAdapter().getCount());
	}
}
