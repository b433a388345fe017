package net.velriren.telefonica.favoritos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sks.demo.custom_list.list.SKSCustomListAdapter;
import com.sks.demo.custom_list.list.SKSCustomListView;

import java.io.File;
import java.util.List;
import java.util.Vector;

import net.velriren.proto1telefonica.Main;
import net.velriren.proto1telefonica.R;
import net.velriren.telefonica.busqueda.ClassicSingleton;
import net.velriren.telefonica.busqueda.Contactos;
import net.velriren.telefonica.detail_comercial.DetailComercial;

/**
 * 
 * Clase encargada de Mostrar en el ListView y en el orden especificado por las
 * instrucciones
 */
public class Favoritos extends Activity implements View.OnClickListener{

	private LinearLayout lay;
	private boolean banderin;
	private ImageView favoritos;
	private ImageView historial;
	private DB db;
	private String[] categorias;
	private Vector<Contactos> vcontactos;
	private String tab;
	
    private SectionComposer adapter;
    
	private SKSCustomListView lsComposer;

	private ClassicSingleton singleton = ClassicSingleton.getInstance();
    /**
     * En este metodo se obtienen de la base de datos sqlite los contactos y
     * las categorias de la pestania indicada en el extra "tab".
     * La lista se llena luego en onStart mediante SetUpFunctionality
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// The data is loaded here, but the list is filled in onStart, which runs after this.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.historial_favoritos);
	
	favoritos = (ImageView) findViewById(R.id.favoritos);
	historial = (ImageView) findViewById(R.id.historial);
	favoritos.setOnClickListener(this);
	historial.setOnClickListener(this);
	
	singleton.setReferencia(true);
	
	lsComposer = (SKSCustomListView) findViewById(R.id.list_services);
	
	tab = getIntent().getStringExtra("tab");
	//Tambien en caso de que no exista el extra, enviar de default el valor de "1"
	tab = (tab !=null && !tab.equals(""))?tab:"1";
	
	//direccionando a la pestania que de la que se llamo en un inicio
	if(tab.equals("1")){
		banderin = true;
		vista = 1;
		Resources res = getApplicationContext().getResources();
		int resID = res.getIdentifier("btn_historial_off","drawable", getApplicationContext().getPackageName());
		historial.setImageResource(resID);
	    resID = res.getIdentifier("btn_favoritos_on","drawable", getApplicationContext().getPackageName());
	    favoritos.setImageResource(resID);
	}else{
		Resources res = getApplicationContext().getResources();
		int resID = res.getIdentifier("btn_historial_on","drawable", getApplicationContext().getPackageName());
		historial.setImageResource(resID);
	    resID = res.getIdentifier("btn_favoritos_off","drawable", getApplicationContext().getPackageName());
	    favoritos.setImageResource(resID);
	}	
	String[] categ = { "categoria" };
	String[] column = { "id_busqueda", "nombre", "direccion", "categoria",
			"espagado", "ciudad", "ciudad_des", "esfavorito", "latitud",
			"longitud", "web", "descripcion", "id", "short_url" };
	
	db = new DB(getApplicationContext(), "DBTelefonica", null, 1);
	
	// The filter uses the "tab" extra exactly as received, so "1" lists favorites and any other
	// value is matched literally against esfavorito.
	vcontactos = db.selectSQLite("MisBusquedas", column, "esfavorito = " + DatabaseUtils.sqlEscapeString(tab));
	categorias = db.selectCategoria("MisBusquedas", categ, "esfavorito = " + DatabaseUtils.sqlEscapeString(tab));
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	SetUpFunctionality();
    }
    
    
    @Override
    public void onClick(View v) {
    	if(v.equals(favoritos)){
    		// The delete dialog reads this to choose the esfavorito value for its id lookup. onCreate
    		// sets it for the tab it opens on.
    		banderin = true;
    		Resources res = getApplicationContext().getResources();
    		int resID = res.getIdentifier("btn_historial_off","drawable", getApplicationContext().getPackageName());
    		historial.setImageResource(resID);
    	    resID = res.getIdentifier("btn_favoritos_on","drawable", getApplicationContext().getPackageName());
    	    favoritos.setImageResource(resID);
    	    String[] categ = { "categoria" };
    		String[] column = { "id_busqueda", "nombre", "direccion", "categoria",
    				"espagado", "ciudad", "ciudad_des", "esfavorito", "latitud",
    				"longitud", "web", "descripcion", "id", "short_url" };
    		
    		
    		vcontactos = db.selectSQLite("MisBusquedas", column, "esfavorito = '1'");
    		categorias = db.selectCategoria("MisBusquedas", categ, "esfavorito = '1'");
    		
    		SetUpFunctionality();
    		
    		// Remembered so onResume knows to reload favorites. onCreate sets it when it opens on
    		// favorites.
    		vista = 1;
    	}
    	if(v.equals(historial)){
    		banderin = false;
    		Resources res = getApplicationContext().getResources();
    		int resID = res.getIdentifier("btn_historial_on","drawable", getApplicationContext().getPackageName());
    		historial.setImageResource(resID);
    	    resID = res.getIdentifier("btn_favoritos_off","drawable", getApplicationContext().getPackageName());
    	    favoritos.setImageResource(resID);
    	    
    	    String[] categ = { "categoria" };
    		String[] column = { "id_busqueda", "nombre", "direccion", "categoria",
    				"espagado", "ciudad", "ciudad_des", "esfavorito", "latitud",
    				"longitud", "web", "descripcion", "id", "short_url" };
    		
    		
    		vcontactos = db.selectSQLite("MisBusquedas", column, "esfavorito = '0'");
    		categorias = db.selectCategoria("MisBusquedas", categ, "esfavorito = '0'");
    		
    		SetUpFunctionality();
    		
    		vista = 2;
    	}
    	if(v.equals(lsComposer)){
    		
    	}
    	
    }
    
    /**
     * Método encargado de colocar el header a las categoriasmediante el uso del metodo setAdapter
     */

	public void SetUpFunctionality() {
		
		// mandatory step for the pinned headers
		lsComposer
				.setPinnedHeaderView(LayoutInflater.from(Favoritos.this)
						.inflate(R.layout.item_composer_header, lsComposer, false));

		// the adapter class which will populate the list view
		lsComposer.setAdapter(adapter = new SectionComposer());

		// listen for onitemclicks
		lsComposer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}

		});

	}
	private int vista = 0;
	
	/**
	 * Al volver atras se cierra la base de datos y se termina la actividad
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity. The database is closed here because
		// every instance opens its own.
		super.onBackPressed();
		if ( db != null){
			db.close();
			Log.e("CERRANDO", "BASE DE DATOS");
		}
		finish();
			
	}
	
	private boolean band_refresh = false;
	
	/**
	 * Al recuperar el estado se recargan los favoritos (si esa es la vista
	 * activa) y se vuelve a llenar la lista, salvo en la primera llamada
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first call because onStart has just filled the list. On later returns
		// only the favorites view (vista 1) is queried again; the other views are rebuilt from the
		// rows already loaded.
		if(band_refresh){
			String[] categ = { "categoria" };
		    String[] column = { "id_busqueda", "nombre", "direccion", "categoria",
					"espagado", "ciudad", "ciudad_des", "esfavorito", "latitud",
					"longitud", "web", "descripcion", "id", "short_url" };
		    if(vista == 1){
		    	vcontactos = db.selectSQLite("MisBusquedas", column, "esfavorito = '1'");
	    		categorias = db.selectCategoria("MisBusquedas", categ, "esfavorito = '1'");
		    }
			
			SetUpFunctionality();
		}
		
		band_refresh = true;
	}
	/**
	 * Esta clase es un adaptador encargado de Manejar el orden de las categorias
	 * y sus listas
	 *
	 */
	public class SectionComposer extends
			SKSCustomListAdapter {

	    /**
	     * The adapter copies vcontactos and categorias into its own data when it is created, so
	     * after every reload SetUpFunctionality has to build a new SectionComposer for the list to
	     * change.
	     */
	    Data data = new Data(vcontactos, categorias);
	    List<Pair<String, Vector<Contactos>>> all = data.getAllData();
	    Vector<Integer> cas = new Vector<Integer>();

		@Override
		public int getCount() {
			// Total rows is the sum of all section sizes. Headers are not counted as rows.
			int res = 0;
			for (int i = 0; i < all.size(); i++) {
			    res += all.get(i).second.size();
			}
			return res;
		}

		@Override
		public Contactos getItem(int position) {
		    // Positions run through all sections in order. With section sizes 2 and 3, position 3
		    // is item 1 of section 1. Returns null past the end.
		    int c = 0;

		    for (int i = 0; i < all.size(); i++) {
			if (position >= c && position < c + all.get(i).second.size()) {
			    	return all.get(i).second.get(position - c);
			}
			c += all.get(i).second.size();
		    }
		    return null;
		}

		@Override
		public long getItemId(int position) {
		    return position;
		}

		@Override
		protected void onNextPageRequested(int page) {

		}

		@Override
		protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		    if (displaySectionHeader) {
			view.findViewById(R.id.list_section_header).setVisibility(
				View.VISIBLE);
			TextView lSectionTitle = (TextView) view
				.findViewById(R.id.list_section_header);
			lSectionTitle.setTypeface(Main.tf);
			lSectionTitle.setText(""
				+ getSections()[getSectionForPosition(position)]);
		    } else {
			// The title is set even when hidden so a recycled view does not keep another section's
			// text.
			TextView lSectionTitle = (TextView) view
				.findViewById(R.id.list_section_header);
			lSectionTitle.setText(""
				+ getSections()[getSectionForPosition(position)]);
			lSectionTitle.setTypeface(Main.tf);
			view.findViewById(R.id.list_section_header).setVisibility(
				View.GONE);
		    }

		}

		@Override
		public View getAmazingView(int position, View convertView,
			ViewGroup parent) {
		    View res = convertView;
		    Log.i("NOTIFICACION ", "BANDERA ARIIBA");
		    if (res == null)
			res = getLayoutInflater().inflate(R.layout.item_composer, null);

		     // The field is overwritten for every row. The listeners below attach to this row's
		     // layout at this moment.
		     lay = (LinearLayout)res.findViewById(R.id.lay_favoritos);
		    TextView lName = (TextView) res
			    .findViewById(R.id.list_section_title1);
		    TextView lDireccion = (TextView) res
			    .findViewById(R.id.list_section_title2);

			lName.setTypeface(Main.tf);
			lDireccion.setTypeface(Main.tf2);
		    Contactos contacto = getItem(position);
		    
		    // Only "1" gets the highlighted background; any other value gets the plain one.
		    if(contacto.getEspagado().equals("1")) {
		    	
		    	lay.setBackgroundColor(Color.parseColor("#fdf7c5"));
		    	
				}else{
					
					lay.setBackgroundColor(Color.parseColor("#f7f6f1"));
				
				}
		    lName.setText(contacto.getNombre());
		    lDireccion.setText(contacto.getDireccion());
		    
		    // Final copies so the listeners can use these values after this call returns.
		    final DB dd = db;
		    final Contactos cc = contacto;
		    final String esfavorito = contacto.getEsfavorito();
		    final SKSCustomListView view = lsComposer;
		    lay.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
		    	new AlertDialog.Builder(Favoritos.this)
	        .setTitle("Eliminar")
	        .setMessage("¿Desea eliminar este registro? " + cc.getNombre())
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                //ACCIONES AL ACEPTAR EL DIALOG
	            	String[] pivoteColumn = { "id" };
				    // Throws NumberFormatException if the stored id is not numeric.
				    int id_busqueda = Integer.parseInt(cc.getId());
				    String ciudad = cc.getCiudad();
				    String ref;
				    if(banderin){
				    	ref = "1";
				    }else{
				    	ref = "0";
				    }
				    // The row id and image count are read before anything is deleted, because
				    // Telefonos and Imagenes are keyed by misbusquedas = rowid and the count sets
				    // how many files to remove.
				    int rowid = dd.SelectIdBusqueda("MisBusquedas",
							pivoteColumn, "id_busqueda =" + id_busqueda
									+ " AND ciudad=" + DatabaseUtils.sqlEscapeString(ciudad) + " AND esfavorito="+ref);
				    String[] columna_misbusquedas = {"misbusquedas"};
				    int cant_imagenes = dd.SelectCountRows("Imagenes", columna_misbusquedas, "id_busqueda =" + id_busqueda
									+ " AND ciudad=" + DatabaseUtils.sqlEscapeString(ciudad) + " AND misbusquedas=" + rowid);
				    dd.deleteSQLite("Telefonos",
							"id_busqueda =" + id_busqueda + " AND ciudad=" + DatabaseUtils.sqlEscapeString(ciudad)
									+ " AND misbusquedas=" + rowid);
					dd.deleteSQLite("Imagenes",
									"id_busqueda =" + id_busqueda + " AND ciudad=" + DatabaseUtils.sqlEscapeString(ciudad)
											+ " AND misbusquedas=" + rowid);
					dd.deleteSQLite("MisBusquedas",
									"id_busqueda=" + cc.getId() + " AND ciudad="
											+ DatabaseUtils.sqlEscapeString(cc.getCiudad())+" AND esfavorito="+esfavorito);
					//CONDICIONANDO PARA EL CASO DE QUE LA CIUDAD SE EN ESTA BUSQUEDA SEA UN DUPLICADO
					if(db.SelectCountRows("MisBusquedas",
							pivoteColumn, "id_busqueda=" + id_busqueda + " AND ciudad=" + DatabaseUtils.sqlEscapeString(ciudad)) == 0){
						// For id_busqueda = 42 and cant_imagenes = 2 this deletes "42_<ciudad>_1.png"
						// and "42_<ciudad>_2.png".
						for (int i = 1; i <= cant_imagenes; i++){
							//Obtenemos el nombre del archivo dependiendo del id del comercio
							String nombre_archivo = id_busqueda+"_"+ciudad+"_"+i+".png";
							//obtenemos la ruta a nuestro storage
							File dir = getFilesDir();
							File file = new File(dir, nombre_archivo);
							//eliminamos el achivo almacenado previamente
							file.delete();
							}
					}
					if ( dd != null){
						dd.close();
					}
					
					// Restarts the activity on the tab of the deleted row. The new instance opens
					// its own DB, which is why this one is closed first.
					Intent refresh = new Intent(Favoritos.this, Favoritos.class);
					refresh.putExtra("tab", esfavorito);
					startActivity(refresh);
					finish();
					singleton.setContactos(cc);
	            }})
	         .setNegativeButton(android.R.string.no, null).show();
		    					// The long press is consumed, so the row's click listener does not
		    					// also run on release.
		    					return true;
				}
			});
		    
		    lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext() , DetailComercial.class);
						
					singleton.setContactos(cc);
					intent.putExtra("company", cc.getNombre());
					intent.putExtra("id_ciudad", cc.getCiudad());
					intent.putExtra("banderin", 1);
					startActivity(intent);
				}
			});

		    return res;
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
		    TextView lSectionHeader = (TextView) header;
		    lSectionHeader.setTypeface(Main.tf);
		    lSectionHeader.setText(""
			    + getSections()[getSectionForPosition(position)]);
		}

		@Override
		public int getPositionForSection(int section) {

		    // The section is clamped into range. With sizes 2 and 3, section 1 or any larger value
		    // gives 2. With no sections the loop does not run and the result is 0.
		    if (section < 0)
			section = 0;
		    if (section >= all.size())
			section = all.size() - 1;
		    int c = 0;
		    for (int i = 0; i < all.size(); i++) {
			if (section == i) {
			    return c;
			}
			c += all.get(i).second.size();
		    }
		    return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
		    // Same walk as getItem. Returns -1 when the position is beyond the total count.
		    int c = 0;
		    for (int i = 0; i < all.size(); i++) {
			if (position >= c && position < c + all.get(i).second.size()) {
			    return i;
			}
			c += all.get(i).second.size();
		    }
		    return -1;
		}

		@Override
		public Object[] getSections() {
		    String[] res = new String[all.size()];
		    for (int i = 0; i < all.size(); i++) {
			res[i] = all.get(i).first;
		    }
		    return res;
		}

	}

}
