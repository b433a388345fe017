/*
 * Shows one city's search results, reading the query, city and optional subcategory from the
 * launching Intent. onCreate shows the singleton's progress dialog and runs JsonData on its own
 * thread. JsonData answers through handler, which parses with DataBusqueda, lists the first ten
 * rows and starts DescargaImagen for the banners. The images come back through setBitmap, which
 * starts a Runnable that changes the banner every 5 seconds until onDestroy. Tapping a row or the
 * banner stores the choice in the singleton and opens DetailComercial, and tapping the more button
 * adds ten rows.
 */
package net.velriren.telefonica.busqueda;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

import net.velriren.proto1telefonica.JsonData;
import net.velriren.proto1telefonica.R;
import net.velriren.telefonica.detail_comercial.DetailComercial;
import net.velriren.telefonica.extras.Distancia;

/**
 * Resultados de la busqueda general (o de una subcategoria) en una ciudad, de diez en diez, con
 * los banners de la ciudad rotando cada 5 segundos.
 */
public class Busqueda extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	//ATRIBUTOS
	private TextView titulo, city;
	private BusquedaAdapter ba;
	private ListView lv;
	private ListViewOutput lvo;
	private LinearLayout lay;
	private ImageView img;
	private JsonData jd;
	private String ciudad, id_ciudad;
	/**
	 * Counts pages of ten rows: 1 shows up to 10 rows, and 2 shows up to 20.
	 */
	private int indice = 1;

	//SINGLETON
	private ClassicSingleton singleton = ClassicSingleton.getInstance();

	//RESULTADOS Y BANNERS
	private Vector<Contactos> contactos = new Vector<Contactos>();
	private Vector<Publicidad> publicidad = new Vector<Publicidad>();
	/**
	 * Banner images in the same order as publicidad, so index k of both arrays describes one
	 * advertiser.
	 */
	private Bitmap[] bitmap;
	/**
	 * Index of the next banner to show; Siguiente wraps it back to 0 after the last image.
	 */
	private int i = 0;

	/**
	 * Recibe la respuesta de JsonData. Si la conexion fallo, JsonData.mostrarMensaje ya cerro el
	 * dialogo y levanto singleton.flag, sin resultado.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Either failure signal stops here, and the flag is cleared so the next response is
			// not mistaken for a failure.
			if (singleton.flag || jd.getResultado() == null) {
				singleton.flag = false;
				singleton.dismissDialogo();
				singleton.showAlertDialogo(Busqueda.this);
				return;
			}
			DataBusqueda db = new DataBusqueda(jd.getResultado(), id_ciudad);
			contactos = db.getContactos();
			publicidad = db.getPublicidad();
			singleton.dismissDialogo();
			// Mostrar caps the row count at the results received, so 4 results give 4 rows even
			// though indice * 10 is 10.
			setLvo(Mostrar(indice * 10));

			// BANNERS: una imagen por anunciante
			if (!publicidad.isEmpty()) {
				// URLs keep the publicidad order, which is what lets Siguiente tag each image with
				// the matching Publicidad.
				String[] url = new String[publicidad.size()];
				for (int k = 0; k < url.length; k++) {
					url[k] = publicidad.elementAt(k).getDireccion1();
				}
				new DescargaImagen(Busqueda.this).execute(url);
			}
		}
	};

	//HANDLER DEL BANNER
	private Handler banner = new Handler();
	/**
	 * Each run reposts itself, so the rotation continues until setBitmap or onDestroy removes the
	 * callback.
	 */
	Runnable task = new Runnable() {
		@Override
		public void run() {
			// CAMBIA LA PUBLICIDAD DEL BANNER CADA 5 SEGUNDOS
			Siguiente();
			banner.postDelayed(this, 5000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busqueda_comercial);
		singleton.setBusqueda(this);

		lay = (LinearLayout) findViewById(R.id.botono);
		titulo = (TextView) findViewById(R.id.label_serach);
		city = (TextView) findViewById(R.id.label_city);
		img = (ImageView) findViewById(R.id.banner);
		lv = (ListView) findViewById(R.id.list_busquedas);

		Intent in = getIntent();
		String busqueda = in.getStringExtra("busqueda");
		ciudad = in.getStringExtra("ciudad");
		id_ciudad = in.getStringExtra("id_ciudad");
		// Solo CategoriaActivity manda la subcategoria; sin ella JsonData manda "0000"
		String idcategoria = in.hasExtra("idcategoria") ? in.getStringExtra("idcategoria") : "0000";

		//ASIGNANDO FUENTES
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/MYRIADPRO-REGULAR.OTF");
		titulo.setTypeface(tf);
		city.setTypeface(tf);
		titulo.setText(Html.fromHtml("<big><b>Resultado de: </b>" + busqueda + "</big>"));
		city.setText(Html.fromHtml("<big><b>Ciudad:</b>" + ciudad + "</big>"));

		lay.setOnClickListener(this);
		img.setOnClickListener(this);
		lv.setOnItemClickListener(this);

		singleton.showDialogo(this);
		jd = new JsonData(handler, "http://api.example/xJsonApp.php", busqueda, id_ciudad, this, idcategoria);
		Thread t = new Thread(jd);
		t.start();
	}

	@Override
	protected void onDestroy() {
		// Removing the callback stops the 5-second chain, so it no longer touches this Activity's
		// views once it is destroyed.
		banner.removeCallbacks(task);
		super.onDestroy();
	}

	/**
	 * Las primeras cantidad filas de los resultados, con la distancia en metros desde la
	 * posicion del singleton cuando el resultado tiene coordenadas.
	 */
	public ListViewOutput Mostrar(int cantidad) {
		// For example, cantidad 20 with 13 contacts gives 13 rows.
		int n = Math.min(cantidad, contactos.size());
		String[] agr1 = new String[n];
		String[] agr2 = new String[n];
		int[] d = new int[n];
		Distancia dist = new Distancia();
		for (int k = 0; k < n; k++) {
			Contactos con = contactos.elementAt(k);
			agr1[k] = con.getNombre();
			agr2[k] = con.getDireccion();
			// -1 means no distance, and BusquedaAdapter shows an empty label for it.
			d[k] = -1;
			if (!con.getLatitud().equals("") && singleton.getLatitud() != null && singleton.getLongitud() != null) {
				// getDistance returns km, and multiplying by 1000 then casting truncates to whole
				// metres, so 1.2345 km becomes 1234 m.
				d[k] = (int) (1000 * dist.getDistance(Double.parseDouble(singleton.getLatitud()),
						Double.parseDouble(singleton.getLongitud()), Double.parseDouble(con.getLatitud()),
						Double.parseDouble(con.getLongitud())));
			}
		}
		ListViewOutput lo = new ListViewOutput();
		lo.setTitulo(agr1);
		lo.setDatos(agr2);
		lo.setDistancia(d);
		return lo;
	}

	/*SINGLETON*/
	public void setLvo(ListViewOutput lvo) {
		this.lvo = lvo;
		Display(lvo);
	}

	public ListViewOutput getLvo() {
		return lvo;
	}

	public void Display(ListViewOutput lvo) {
		// One flag per listed row; a row counts as paid only when espagado is exactly "1", so null
		// or any other text means unpaid.
		boolean[] pagados = new boolean[lvo.getTitulo().length];
		for (int k = 0; k < pagados.length && k < contactos.size(); k++) {
			pagados[k] = "1".equals(contactos.elementAt(k).getEspagado());
		}
		// A new adapter is built each time, so showing more rows rebuilds the whole list.
		ba = new BusquedaAdapter(this, lvo.getTitulo(), lvo.getDatos(), lvo.getDistancia(), pagados, "lista_busqueda_comercial");
		lv.setAdapter(ba);
	}

	/*DescargaImagen entrega los banners descargados*/
	public void setBitmap(Bitmap[] bitmap) {
		this.bitmap = bitmap;
		// A new set of images restarts the rotation at the first banner.
		i = 0;
		// Removing before posting keeps a single rotation running even if images arrive twice.
		banner.removeCallbacks(task);
		banner.post(task);
	}

	/*MUDANDO DE IMAGEN EN BANNER*/
	public void Siguiente() {
		// With 3 banners, i takes the values 0, 1, 2, 0, and so on.
		if (i >= bitmap.length) {
			i = 0;
		}
		img.setImageBitmap(bitmap[i]);
		// The tag carries the Publicidad being shown, and onClick reads it to open that
		// advertiser's detail.
		img.setTag(publicidad.elementAt(i));
		i++;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes contactos directly, because Mostrar lists rows in contactos order
		// starting at 0.
		singleton.setContactos(contactos.elementAt(position));
		singleton.setBanderin(true);
		Intent intent = new Intent(getApplicationContext(), DetailComercial.class);
		intent.putExtra("company", contactos.elementAt(position).getNombre());
		intent.putExtra("ciudad", ciudad);
		intent.putExtra("id_ciudad", id_ciudad);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// MAS RESULTADOS
		if (v.equals(lay)) {
			// Pre-increment raises indice to 2 before the product, so the first tap shows up to 20
			// rows.
			setLvo(Mostrar(++indice * 10));
		}
		// BANNER: detalle del anunciante que se muestra
		if (v.equals(img) && img.getTag() != null) {
			// The tag stays null until the first banner is shown, so earlier taps on the banner do
			// nothing.
			Publicidad pub = (Publicidad) img.getTag();
			singleton.setContactos(null);
			singleton.setBanderin(true);
			Intent intent = new Intent(getApplicationContext(), DetailComercial.class);
			intent.putExtra("id_banner", pub.getId_banner());
			intent.putExtra("tipo_banner", pub.getTipo_banner());
			intent.putExtra("company", pub.getNombre_anuncio());
			intent.putExtra("ciudad", ciudad);
			intent.putExtra("id_ciudad", id_ciudad);
			startActivity(intent);
		}
	}
}
