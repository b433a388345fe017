/*
 * Shows person search results for one city and rotates an advertising banner above them. onCreate
 * puts the "busqueda" and "ciudad" extras into the header labels and registers this activity in
 * ClassicSingleton. It then starts a loadMoreListView sized by indice and posts the banner
 * Runnable on the handler. setLvo stores a ListViewOutput and calls Display, which rebuilds the
 * list adapter from it. A click on lay requests a larger page, and onDestroy stops the banner and
 * unregisters the activity from the singleton.
 */
package net.velriren.telefonica.busqueda;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import net.velriren.proto1telefonica.R;
import net.velriren.telefonica.contactos.PopUpContacts;

public class BusquedaPersonas extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	//ATRIBUTOS
	private TextView titulo, city;
	private BusquedaAdapter ba;
	private ListView lv;
	private ListViewOutput lvo;
	private LinearLayout lay;
	/**
	 * Page counter multiplied by 10 to give the row count passed to loadMoreListView: the first
	 * load asks for 10, and each click on lay increments it first, so the next click asks for 20.
	 */
	private int indice = 1;

	//SINGLETON
	private ClassicSingleton singleton = ClassicSingleton.getInstance();

	//ARREGLOS
	private String[] publicidad = { "stanley1", "stanley2", "stanley3" };
	private ImageView img;
	/**
	 * Index of the next banner name in publicidad; Siguiente wraps it back to 0 once it reaches
	 * publicidad.length.
	 */
	private int i = 0;

	//HANDLER
	private Handler handler = new Handler();
	/**
	 * Each run re-posts this same Runnable, so once posted it repeats every 5000 ms until
	 * removeCallbacks is called.
	 */
	Runnable task = new Runnable() {
		@Override
		public void run() {
			// CAMBIA LA PUBLICIDAD DEL BANNER CADA 5 SEGUNDOS
			Siguiente();
			handler.postDelayed(this, 5000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busqueda_personas);
		// Lets other code reach this screen through the singleton; onDestroy clears the reference
		// again.
		singleton.setBusqueda_personas(this);

		/*se extrae variables desde el intent */
		lay = (LinearLayout) findViewById(R.id.botono);
		titulo = (TextView) findViewById(R.id.label_serach);
		city = (TextView) findViewById(R.id.label_city);
		Intent in = getIntent();
		String ciudad = in.getStringExtra("ciudad");

		//BANNER
		img = (ImageView) findViewById(R.id.banner);

		//ASIGNANDO	FUENTES
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/MYRIADPRO-REGULAR.OTF");
		titulo.setTypeface(tf);

		// PARAMETROS TITULO
		titulo.setText(Html.fromHtml("<big><b>Resultado de: </b>" + in.getStringExtra("busqueda") + "</big>"));

		//CIUDAD
		city.setTypeface(tf);
		city.setText(Html.fromHtml("<big><b>Ciudad:</b>" + ciudad + "</big>"));

		//LAYOUT  
		lay.setOnClickListener(this);

		/* LISTVIEW PRINCIPAL */
		lv = (ListView) findViewById(R.id.list_busquedas);
		ListViewInput lvi = new ListViewInput();
		lvi.setTitulo("Banco Bolivariano");
		lvi.setDistancia("Este es el banco mas banco más banco que hay en el Ecuador");

		/*CARGA MAS*/
        loadMoreListView load = new loadMoreListView(2, (indice * 10));
        load.execute(lvi);

		/*BANNER */
		handler.removeCallbacks(task);
		handler.post(task);

	}

	// La rotacion del banner termina con la pantalla, y el singleton deja de nombrarla
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(task);
		// The comparison keeps a newer instance that has already replaced this one in the
		// singleton from being cleared.
		if(singleton.getBusqueda_personas()==this)
			singleton.setBusqueda_personas(null);
		super.onDestroy();
	}

	/**
	 * Builds 13 placeholder rows with fixed name and number text and installs them with the same
	 * click listener that Display uses.
	 */
	public void Fill(String filtro) {

		// INICIANDO Y LLENANDO ARREGLOS TITULO, DATOS Y DISTANCIAS
		String[] agr1 = new String[13];
		String[] agr2 = new String[13];
		int[] d = new int[13];

		Random rand = new Random();
		for (int i = 0; i < agr1.length; i++) {
			agr1[i] = "Persona Ejemplo";
			agr2[i] = "(0990000000)";
			d[i] = rand.nextInt(600);

		}

		// ADAPTER PERSONALIZADO
		ba = new BusquedaAdapter(this, agr1, agr2, false, "lista_busqueda_personal");
		lv.setAdapter(ba);
		lv.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Toast.makeText(getApplicationContext(), "Elemento " + view, Toast.LENGTH_SHORT).show();

		/* NUEVO OBJETO POP CONTACTOS */
		PopUpContacts popc = new PopUpContacts(this, "0990000001", "Contacto Ejemplo", view);
		popc.getPopUp();

	}

	/*MUDANDO DE IMAGEN EN BANNER*/
	public void Siguiente() {

		int resId;
		Resources rc = getApplicationContext().getResources();
		// Trace with 3 names: for i = 0, 1 and 2 it shows that name and moves i to 1, 2 and 3; at
		// i = 3 the else branch resets i to 0, shows the first name again and leaves i at 1.
		if (i < publicidad.length) {
			// Looks the drawable up by name at runtime; if no resource has that name, the id
			// returned is 0.
			resId = rc.getIdentifier(publicidad[i], "drawable", getApplicationContext().getPackageName());
			i++;
			img.setImageResource(resId);
		}
		else {
			i = 0;
			resId = rc.getIdentifier(publicidad[i], "drawable", getApplicationContext().getPackageName());
			img.setImageResource(resId);
			i++;

		}

	}

	/*SINGLETON*/
	public void setLvo(ListViewOutput lvo) {
		// Stored before Display runs, so getLvo returns the same data the list is showing.
		this.lvo = lvo;
		Display(lvo);
	}

	public ListViewOutput getLvo() {
		return lvo;
	}

	public void Display(ListViewOutput lvo) {

		// ADAPTER PERSONALIZADO
		ba = new BusquedaAdapter(this, lvo.getTitulo(), lvo.getDatos(), lvo.getDistancia(), "lista_busqueda_personal");
		lv.setAdapter(ba);
		lv.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v.equals(lay)) {

			/* LISTVIEW PRINCIPAL */
			lv = (ListView) findViewById(R.id.list_busquedas);
			ListViewInput lvi = new ListViewInput();
			lvi.setTitulo("Banco Bolivariano");
			lvi.setDistancia("Este es el banco mas banco más banco que hay en el Ecuador");

			/*CARGA MAS*/
	        loadMoreListView load = new loadMoreListView(2, (++indice * 10));
	        load.execute(lvi);

		}

	}
}
