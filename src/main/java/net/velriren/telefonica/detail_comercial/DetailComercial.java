/*
 * Shows the detail screen for one business listing and keeps a local SQLite history and favorites
 * list for it. onCreate takes the listing from the shared singleton or from intent extras. It then
 * either rebuilds the listing from the MisBusquedas, Telefonos and Imagenes tables or starts a
 * JsonData thread whose reply arrives in handlerUrl. Both paths run a loadMoreListView task, and
 * setLvo renders a result through Display into the ListView. Paid listings (espagado "1") also
 * fill a horizontal gallery, through recibirImagenes or LoadImage. The favorite button relies on
 * the cont counter that onCreate and handlerUrl prime with the current favorite state.
 */
package net.velriren.telefonica.detail_comercial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import net.velriren.aloapp.listview.horizontal.adapter.HorizontalListView;
import net.velriren.proto1telefonica.JsonData;
import net.velriren.proto1telefonica.Main;
import net.velriren.proto1telefonica.R;
import net.velriren.telefonica.busqueda.BusquedaAdapter;
import net.velriren.telefonica.busqueda.ClassicSingleton;
import net.velriren.telefonica.busqueda.Contactos;
import net.velriren.telefonica.busqueda.DataBusqueda;
import net.velriren.telefonica.busqueda.DescargaScrollGalery;
import net.velriren.telefonica.busqueda.ListViewInput;
import net.velriren.telefonica.busqueda.ListViewOutput;
import net.velriren.telefonica.busqueda.loadMoreListView;
import net.velriren.telefonica.contactos.PopUpContacts;
import net.velriren.telefonica.extras.Connections;
import net.velriren.telefonica.extras.Distancia;
import net.velriren.telefonica.extras.PopUpPublicidad;
import net.velriren.telefonica.extras.Share;
import net.velriren.telefonica.extras.WebViewdemoActivity;
import net.velriren.telefonica.favoritos.DB;

public class DetailComercial extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ImageView share_button;
	private TextView company;
	private TextView city;
	private ListView lv;
	private LinearLayout lay;
	private LinearLayout lay_;
	private ListViewOutput lvo;
	private ListViewInput lvi;
	private Share share;
	private String ciudaddes; 
	private DB db;
	private Vector<Bitmap> galeria;
	private Bitmap []bit;

	private ImageView img;
	private ImageView fav;
	private Contactos contactos;
	private HorizontalListView lvb;
	private String id_ciudad;
	private BusquedaAdapter ba;
	private HorizontalListView listview;	
	private Vector<String>t1;
	private Vector<String>t2;
	private ClassicSingleton singleton = ClassicSingleton.getInstance();
	private String[]publicidad={"stanley1","stanley2","stanley3"};
	private String direccion="";
	private String descripcion="";
	private int banderin=0;
	private Thread t;
	private JsonData jd;
	
	int i = 0;
	
	int cont=0;
	int cc = 0;
	
	private int cantidad=0;
	private boolean faq = true;
	private boolean bandera=false;
	private boolean band_lvb=false;
	
	/**
	 * Receives the reply to the JsonData request started in onCreate. It reads the result from jd,
	 * parses it into a Contactos and stores it as a history row with esfavorito '0'. It then sets
	 * the favorite icon and decides whether to show the image gallery.
	 */
	Handler handlerUrl = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String temp = jd.getResultado();
			// The worker's result has been read, so its thread is interrupted here.
			t.interrupt();
			DataBusqueda databusqueda = new DataBusqueda(contactos, temp);
			Contactos con = null;
			if (databusqueda != null) {

				con = databusqueda.getContactos2();

				// Barrita de progreso
				loadMoreListView load = new loadMoreListView(
						DetailComercial.this, con, 3);
				// Starts the same list-building task that onCreate runs on the local path, now
				// with the freshly parsed contact.
				load.execute(lvi);
				contactos = con;
				// Tags the parsed contact as a non-favorite history entry for this city, with the
				// city display name taken from the intent.
				contactos.setCiudad(id_ciudad);
				contactos.setEsfavorito("0");
				contactos.setCiudaddes(ciudaddes);
				
				String[]rowcount={" id_busqueda"};
				
				// Counts history rows. Up to 10 rows, a new entry is simply added; above that, the
				// else branch first evicts the oldest history row (smallest id).
				int cant=db.SelectCountRows("MisBusquedas", rowcount, "esfavorito = '0'");
				if(cant<=10){
					
					String[]column={"id_busqueda","nombre","direccion","categoria","espagado","ciudad","ciudad_des","esfavorito","latitud","longitud","web","descripcion","id","short_url"};
					Vector<Contactos>vcontactos=db.selectSQLite("MisBusquedas", column, "esfavorito = '0' AND ciudad ='"+id_ciudad+"' AND id_busqueda="+contactos.getId());
					Vector<Contactos>vreference=db.selectSQLite("MisBusquedas", column, "esfavorito = '1' AND ciudad ='"+id_ciudad+"' AND id_busqueda="+contactos.getId());
					
					// Only inserts when this listing and city is not yet in history. bandera then
					// tells recibirImagenes to also write the image files.
					if(vcontactos.isEmpty()){
						bandera=true;
						db.insertSQLite("MisBusquedas", db.ParsingSqlite(contactos));
						
						String []idbusquedas={"id"};
					    // Reads back the generated row id so that phone and image rows can point
					    // to their parent through the rowid.
					    int id_busqueda=db.SelectIdBusqueda("MisBusquedas", idbusquedas, "id_busqueda="+contactos.getId()+" AND ciudad='"+contactos.getCiudad()+"'");
					    contactos.setRowid(id_busqueda);
					    
					    if(contactos.getTelefono()!=null){
					    	for(int j=0;j<contactos.getTelefono().length;j++){
								db.insertSQLite("Telefonos", db.ParsingTelefono(contactos, j));
							}
					    }
					    
						if(contactos.getImagenes()!=null){
							for(int k=0;k<contactos.getImagenes().length;k++){
								 // Image rows are named id_city_n with n starting at 1, e.g.
								 // listing 45 in city 3 gives 45_3_1, 45_3_2; SaveImage and
								 // LoadImage add ".png" to these names.
								 db.insertSQLite("Imagenes", db.ParsingImagenes(contactos,contactos.getId()+"_"+contactos.getCiudad()+"_"+(k+1)));
							}
						}
					}
					
						
						// The icon shows on when a favorite row exists. Otherwise cont=1, so the
						// next tap raises it to 2 (even) and onClick takes the add-favorite
						// branch.
						if(!vreference.isEmpty()){
							Resources rc = (getApplicationContext()).getResources();
							int resId = rc.getIdentifier("boton_favoritos_on0","drawable",getApplicationContext().getPackageName());
							fav.setImageResource(resId);
						}else{
							Resources rc = (getApplicationContext()).getResources();
							int resId = rc.getIdentifier("boton_favoritos_off0","drawable",getApplicationContext().getPackageName());
							fav.setImageResource(resId);
							cont=1;
						}
						
					
				}else{
					String []column={"id_busqueda","nombre","direccion","categoria","espagado","ciudad","ciudad_des","esfavorito","latitud","longitud","web","descripcion","id","short_url"};
					Vector<Contactos>vcontactos=db.selectSQLite("MisBusquedas", column, "esfavorito = '0' AND ciudad ='"+id_ciudad+"' AND id_busqueda="+contactos.getId());
					String p1="0";
					
					// The oldest history row is the eviction pivot; p1 stays "0" when history is
					// empty.
					Vector<Contactos>vpivote1=db.selectSQLite("MisBusquedas", column, " id = (SELECT MIN(id) FROM MisBusquedas WHERE esfavorito = '0')");
					if(!vpivote1.isEmpty()){
						 p1=vpivote1.elementAt(0).getId();
					}
					
					String []columna_id_busqueda={"id_busqueda"};
					// Image files are deleted only if no other row shares the pivot's id_busqueda,
					// because rows of the same listing and city use the same file names.
					int cant_pivote=db.SelectCountRows("MisBusquedas", columna_id_busqueda, "id_busqueda="+p1);
					String []columna_path={"distinct(path)"};
					// Eviction only happens when the current listing is not already in history, so
					// revisiting a stored listing never removes another one.
					if(vcontactos.isEmpty()){
						if(cant_pivote==1){
							// The number of distinct image paths of the oldest row sets how many
							// numbered files (_1 to _n) are removed.
							int referencia=db.SelectCountRows("Imagenes", columna_path, "misbusquedas = (SELECT MIN(id) FROM MISBUSQUEDAS WHERE esfavorito ='0')");
							for(int cc=0;cc<referencia;cc++){
								String nombre_archivo = vpivote1.elementAt(0).getId()+"_"+vpivote1.elementAt(0).getCiudad()+"_"+(cc+1)+".png";
					    		File dir = getFilesDir();
					    		File file = new File(dir, nombre_archivo);
					    			file.delete();
							}
						}
						// Child rows go first, because each delete finds its parent through
						// MIN(id); deleting MisBusquedas first would make MIN(id) point at a
						// different row.
						db.deleteSQLite("Imagenes", "misbusquedas = (SELECT MIN(id) FROM MISBUSQUEDAS WHERE esfavorito ='0')");
						db.deleteSQLite("Telefonos", " misbusquedas = (SELECT MIN(id) FROM MisBusquedas WHERE esfavorito ='0')");
			    		db.deleteSQLite("MisBusquedas", "  id = (SELECT MIN(id) FROM MisBusquedas WHERE esfavorito = '0')");
			    		
			    		bandera=true;
				    	db.insertSQLite("MisBusquedas", db.ParsingSqlite(contactos));
				    	
				    	String []idbusquedas={"id"};
				    	
				    	int id_busqueda=db.SelectIdBusqueda("MisBusquedas", idbusquedas, "id_busqueda="+contactos.getId()+" AND ciudad='"+contactos.getCiudad()+"'");
					    contactos.setRowid(id_busqueda);
					    if(contactos.getTelefono()!=null){
					    	  for(int j=0;j<contactos.getTelefono().length;j++){
								db.insertSQLite("Telefonos", db.ParsingTelefono(contactos, j));
							}
					    }
					  
						if(contactos.getImagenes()!=null){
							for(int k=0;k<contactos.getImagenes().length;k++){
								 db.insertSQLite("Imagenes", db.ParsingImagenes(contactos,contactos.getId()+"_"+contactos.getCiudad()+"_"+(k+1)));
							}
						}
				    	
				    }
				    
					// Same icon rule as the small-history branch: off with cont=1 so the next tap
					// adds, on when a favorite copy exists.
					Vector<Contactos>vcontactosf=db.selectSQLite("MisBusquedas", column, "esfavorito = '1' AND ciudad ='"+id_ciudad+"' AND id_busqueda="+contactos.getId());
					if(vcontactosf.isEmpty()){
						Resources rc = (getApplicationContext()).getResources();
						int resId = rc.getIdentifier("boton_favoritos_off0","drawable",getApplicationContext().getPackageName());
						fav.setImageResource(resId);
						cont=1;
					}else{
						Resources rc = (getApplicationContext()).getResources();
						int resId = rc.getIdentifier("boton_favoritos_on0","drawable",getApplicationContext().getPackageName());
						fav.setImageResource(resId);
					}
						
				}

				// Paid listings download their gallery when image names exist; otherwise the
				// advertising layout is collapsed to 0x0. Only the non-paid branch dismisses the
				// singleton's dialog here.
				if (contactos.getEspagado().equals("1")) {
					listview.setVisibility(View.VISIBLE);
					// invocar a descarga Galery
					String []aux = contactos.getImagenes();
					
					if (contactos.getImagenes() != null) {
						new DescargaScrollGalery(DetailComercial.this)
								.execute(aux);
					} else {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								0, 0);
						lay_.setLayoutParams(lp);
					}
				} else {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							0, 0);
					lay_.setLayoutParams(lp);
					singleton.dismissDialogo();
				}
			}
		}
	};
	
	/**
	 * Registers this activity in the singleton before anything else, then wires the views and
	 * loads the listing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.detalle);
		
		singleton.setDc(this);
		
		fav=(ImageView) findViewById(R.id.favoritos);
		share_button=(ImageView) findViewById(R.id.share_button);
		
		fav.setOnClickListener(this);
		share_button.setOnClickListener(this);
		
		company=(TextView) findViewById(R.id.address);
		city=(TextView) findViewById(R.id.label_city);
		TextView labelc=(TextView) findViewById(R.id.label_c);
		
		lvb=(HorizontalListView) findViewById(R.id.listview);
		
		lvb.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				
				// band_lvb turns true only once a gallery adapter has been set, so taps on the
				// gallery before the images arrive are ignored.
				if(band_lvb){
					PopUpPublicidad pp=new PopUpPublicidad(DetailComercial.this,getApplicationContext(),position,galeria,view);
				 	pp.getPopUp();
				}
			}
			
		});
		
		Intent intent=getIntent();
		String nombre=intent.getStringExtra("company");		
		ciudaddes=intent.getStringExtra("ciudad");
		id_ciudad=intent.getStringExtra("id_ciudad"); 
		banderin=intent.getIntExtra("banderin", 0);
		
		labelc.setTypeface(Main.tf);
		city.setTypeface(Main.tf2);
		company.setTypeface(Main.tf);
		city.setText(ciudaddes);
		company.setText(nombre);
		lay=(LinearLayout) findViewById(R.id.lista);
		lay_=(LinearLayout) findViewById(R.id.lay_publicidad_);
		lay_.setOnClickListener(this);
		
		// Prefers the contact already held by the singleton. When there is none, a minimal one is
		// built from the banner extras: id_banner as id, tipo_banner as the paid flag.
		contactos=singleton.getContactos();
		if(contactos==null){
			String s =( intent.getStringExtra("id_banner")=="" && intent.getStringExtra("id_banner")==null)?contactos.getId():intent.getStringExtra("id_banner");
			contactos=new Contactos();
			contactos.setId(s); // rowid de los banners
			contactos.setNombre(nombre);
			contactos.setCiudad(id_ciudad);
			contactos.setEspagado(intent.getStringExtra("tipo_banner"));
		}	
		lv=(ListView) findViewById(R.id.lista_data_comercial);
		listview=(HorizontalListView) findViewById(R.id.listview);
		// The gallery stays hidden until a paid listing with images is found.
		listview.setVisibility(View.INVISIBLE);
		db=new DB(this.getApplicationContext(), "DBTelefonica", null, 1,singleton.getContactos());
		
		String []rowcount={"id_busqueda"};
		// cantidad records whether this listing and city was already stored. Display later loads
		// images from files only when it is above zero and the listing is paid.
		cantidad=db.SelectCountRows("MisBusquedas", rowcount, " ciudad ='"+id_ciudad+"' AND id_busqueda ="+contactos.getId());
		
		// When the singleton flag is false, the listing is rebuilt from the local database;
		// otherwise it is fetched over the network in the else branch.
		if(!singleton.getBanderin()){
		
		String []columna1={"id_busqueda","nombre","direccion","categoria","espagado","ciudad","ciudad_des","esfavorito","latitud","longitud","web","descripcion","id","short_url"};
		String []columna2={"numero","codarea","codpais"};
		String []columna3={"distinct(path)"};
		
		// Reads the stored rows for this listing and city, including phone columns and distinct
		// image paths. The first row also replaces the singleton's contact.
		Vector<Contactos>vcontact=db.SelectComplete(columna1, columna2, columna3, "ciudad ='"+id_ciudad+"' AND id_busqueda ="+contactos.getId());
			
		if(!vcontact.isEmpty() && vcontact!=null){
			singleton.setContactos(vcontact.elementAt(0));
		}
		
			
		city.setText(contactos.getCiudaddes());
		
		// Any row flagged '1' wins: the icon turns on, cont becomes 0 and the loop stops. For
		// example, rows [history, favorite] first set off/cont=1, then on/cont=0.
		for(int h=0;h<vcontact.size();h++){
			if(!vcontact.elementAt(h).getEsfavorito().equals("1")){
				Resources rc = (getApplicationContext()).getResources();
				int resId = rc.getIdentifier("boton_favoritos_off0","drawable",getApplicationContext().getPackageName());
				fav.setImageResource(resId);
				cont=1;
			}else{
				Resources rc = (getApplicationContext()).getResources();
				int resId = rc.getIdentifier("boton_favoritos_on0","drawable",getApplicationContext().getPackageName());
				fav.setImageResource(resId);
				cont=0;
				break;
			}
		}
		
		// The first paid row ends the loop and becomes the contact, keeping the gallery visible
		// only if it has images. Non-paid rows collapse the ad layout and are overwritten by later
		// rows, so with no paid row the last row is used.
		for(int h=0;h<vcontact.size();h++){
			if(!vcontact.elementAt(h).getEspagado().equals("1")){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
				lay_.setLayoutParams(lp);
				contactos=vcontact.elementAt(h);
				}else{
					if(vcontact.elementAt(h).getImagenes()!=null){
						// Add data on list horizontal
						listview.setVisibility(View.VISIBLE);
						contactos=vcontact.elementAt(h);
					}else{
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
						lay_.setLayoutParams(lp);
						contactos=vcontact.elementAt(h);
					}
					break;
				}
			}
		loadMoreListView load=new loadMoreListView(DetailComercial.this, contactos, 3);
 		load.execute(lvi);
		
		}else{
			// Network path: JsonData gets the handler, request type 2, the city id and the listing
			// id, and runs on thread t, which handlerUrl interrupts.
			jd = new JsonData(handlerUrl, 2, id_ciudad, contactos.getId(), this);
			jd.setUrl_request("http://agenda-app.example/xJsonApp.php");
			t = new Thread(jd);
			t.start();
		}
	}
	
	public ListViewOutput getLvo() {
		return lvo;
	}

	/**
	 * Storing a result also renders it at once, so callers need only this setter.
	 */
	public void setLvo(ListViewOutput lvo) {
		this.lvo = lvo;		
		Display(lvo);
	}
	
		/**
		 * Computes the distance only when the singleton holds the user's coordinates and the
		 * contact has both of its own. For example, 3.14159 becomes round(314.159)=314, divided by
		 * 100, which is 3.14. Otherwise the distance stays 0.0.
		 */
		public void Display(ListViewOutput lvo) {
		double dd=0.0;
		String pivote1=contactos.getLatitud();
		String pivote2=contactos.getLongitud();
		if(pivote1==null || pivote2==null){
			pivote1="";
			pivote2="";
		}
		if(singleton.getLatitud()!=null && singleton.getLongitud()!=null){
		if(!pivote1.equals("") && !pivote2.equals("")){
			
			Distancia is=new Distancia();
			double res_dist=is.getDistance(Double.parseDouble(singleton.getLatitud()), Double.parseDouble(singleton.getLongitud()),Double.parseDouble(contactos.getLatitud()), Double.parseDouble(contactos.getLongitud()));
			 res_dist=Math.round (100*res_dist);
			 res_dist/=100;
			 dd=res_dist;
		}else{
			// With a known user position but incomplete listing coordinates, both are set to "",
			// which onItemClick then treats as having no map location.
			contactos.setLatitud("");
			contactos.setLongitud("");
 		} 
		}
		// This local flag hides the field of the same name. It is true only for espagado "1", and
		// a null paid flag leaves it false.
		boolean banderin=false;
		if(contactos.getEspagado()!=null){
			if(contactos.getEspagado().equals("1")){
				banderin=true;
			}else{
				banderin=false;
			}
		}
		 ba = new BusquedaAdapter(DetailComercial.this,lvo.getTitulo(), lvo.getDatos(),dd,3,"lista_datos_comercial",banderin);
		lv.setAdapter(ba);
		
		lv.setOnItemClickListener(this);
		
		// Stored images are loaded from files only for a listing that was already in the database
		// when the screen opened.
		if(cantidad>0 && contactos.getEspagado().equals("1")){
			 LoadImage();
		}
	}
	
	/**
	 * Scans the title/data pairs of a list result. Phone and mobile entries are collected as
	 * dialable numbers in t1/t2, and the address and description are kept in fields.
	 */
	public void Fix(ListViewOutput lvo) {
		
		t1=new Vector<String>();
		t2=new Vector<String>();
		
		String []au1=lvo.getTitulo();
		String []au2=lvo.getDatos();
		for(int j=0;j<au1.length;j++){
			String pivote=au1[j];
			
			if(pivote.equals("Teléfono") || pivote.equals("Celular")){
				// The area code sits between the first '-' and the first ')', and the rest follows
				// ')'. For example, "(0-4)2345678" gives sub "4" and becomes "+59342345678".
				// Without a ')' the substring call throws.
				String sub=au2[j].substring(au2[j].indexOf('-')+1, au2[j].indexOf(')'));
				String call_num=au2[j].substring(au2[j].indexOf(')')+1);
				call_num="+593"+sub+call_num;
				t1.addElement(au1[j]);
				t2.addElement(call_num);
			}
			if(pivote.equals("Dirección:")){
				direccion=au2[j];
			}
			if(pivote.equals("Descripción:")){
				descripcion=au2[j];
			}
			
		}
			// t1 and t2 stay index-aligned (label, number) and are published to the singleton for
			// other screens.
			singleton.setT1(t1);
			singleton.setT2(t2);
		}

	@Override
	public void onClick(View v) {
		// Sharing is only attempted when Connections reports a network.
		if(share_button.equals(v)){
			Connections conn = new Connections();
			if (conn.isNetworkAvailable(getApplicationContext())){
				ShareAll(getApplicationContext(),"GYE");
			} 	
		}		
		if(fav.equals(v)){
			// Parity of cont picks the action: odd removes the favorite, even adds one. onCreate
			// and handlerUrl set cont so the first tap matches the current icon.
			cont++;
			
			String []rowcount={"id_busqueda"};
			// cant counts existing favorites, and a new favorite is only added while that count is
			// at most 10.
			int cant=db.SelectCountRows("MisBusquedas", rowcount, " esfavorito = '1'");
			if((cont%2)!=0){
								
				String []column={"id_busqueda","nombre","direccion","categoria","espagado","ciudad","ciudad_des","esfavorito","latitud","longitud","web","descripcion","id","short_url"};
				Vector<Contactos>vcontactos=db.selectSQLite("MisBusquedas", column, "esfavorito = '1' AND ciudad ='"+id_ciudad+"' AND id_busqueda="+contactos.getId());
				// If no favorite row exists, the tap changes only cont and leaves the database and
				// icon untouched.
				if(!vcontactos.isEmpty()){
					String []columna_misbusquedas={"misbusquedas"};
					String []columna_id={"id"};
					int cant_imagenes=db.SelectCountRows("Imagenes",columna_misbusquedas,"id_busqueda ="+contactos.getId()+" AND ciudad='"+contactos.getCiudad()+"' AND misbusquedas="+contactos.getRowid());
					int cant_registros=db.SelectCountRows("MisBusquedas", columna_id,"id_busqueda ="+contactos.getId()+" AND ciudad='"+contactos.getCiudad()+"'");
					// Files are kept when a history row of the same listing and city still exists,
					// since both rows use the same id_city_n.png names.
					if(cant_registros<=1){
						for(int i=1;i<=cant_imagenes;i++){
					    	 String nombre_archivo = contactos.getId()+"_"+contactos.getCiudad()+"_"+(i)+".png";	
							 File dir = getFilesDir();
					    	 File file = new File(dir, nombre_archivo);
					    	 file.delete();
						}
					 }
					
					// Phones and images are deleted before the parent row because their subqueries
					// locate the favorite row in MisBusquedas.
					db.deleteSQLite("Telefonos", " misbusquedas = (SELECT id FROM MisBusquedas WHERE id_busqueda="+contactos.getId()+" AND ciudad='"+contactos.getCiudad()+"' AND esfavorito='1')");
					db.deleteSQLite("Imagenes", " misbusquedas = (SELECT id FROM MisBusquedas WHERE id_busqueda="+contactos.getId()+" AND ciudad='"+contactos.getCiudad()+"' AND esfavorito='1')");
					db.deleteSQLite("MisBusquedas", "esfavorito = '1' AND ciudad ='"+id_ciudad+"' AND id_busqueda="+contactos.getId());
					
					 
					Resources rcq = (getApplicationContext()).getResources();
					int resIdq = rcq.getIdentifier("boton_favoritos_off0","drawable",getApplicationContext().getPackageName());
					fav.setImageResource(resIdq);
											
				}
			}else if(cant<=10){
							Toast toast = Toast.makeText(getApplicationContext(),
									  "Has seleccionado este anuncio como favorito, puedes encontrarlo en “Mis Búsquedas”" ,Toast.LENGTH_LONG);
									 toast.setGravity(Gravity.CENTER, 0, 0);
									 toast.show();
									 
									 Resources rcf = (getApplicationContext()).getResources();
									int resId = rcf.getIdentifier("boton_favoritos_on0","drawable",getApplicationContext().getPackageName());
									fav.setImageResource(resId);
									contactos.setEsfavorito("1");
										
									String []column={"id_busqueda","nombre","direccion","categoria","espagado","ciudad","ciudad_des","esfavorito","latitud","longitud","web","descripcion","id","short_url"};
									Vector<Contactos>vcontactos=db.selectSQLite("MisBusquedas", column, "esfavorito = '1' AND ciudad ='"+id_ciudad+"' AND id_busqueda="+contactos.getId());
									
									// Skips the insert when the favorite row already exists. Image
									// rows are written only for paid listings, while phone rows
									// are written for every listing.
									if(vcontactos.isEmpty()){
									int c=0;
									if(contactos.getTelefono()!=null){
										c=contactos.getTelefono().length;
									}else{
										c=0;
									}
									
									db.insertSQLite("misbusquedas", db.ParsingSqlite(contactos));
									String []idbusquedas={"id"};
									// The new row's id is read back with esfavorito='1' so it is
									// not confused with the history row of the same listing.
									int id_busqueda=db.SelectIdBusqueda("MisBusquedas", idbusquedas, "id_busqueda="+contactos.getId()+" AND ciudad='"+contactos.getCiudad()+"' AND esfavorito='1'");
									contactos.setRowid(id_busqueda);									
									if(contactos.getEspagado().equals("1")){
										contactos.setRowid(id_busqueda);
										if(contactos.getImagenes()!=null){
											for(int k=0;k<contactos.getImagenes().length;k++){
												 db.insertSQLite("Imagenes", db.ParsingImagenes(contactos,contactos.getId()+"_"+contactos.getCiudad()+"_"+(k+1)));
											}
										}
									}
									
									for(int j=0;j<c;j++){
										db.insertSQLite("Telefonos", db.ParsingTelefono(contactos, j));
									}
									}									
					}
		
		}
	}
	
	/***
	 * Método para compartir en las diferentes plataformas que tiene el movil..
	 * @param context
	 * @param label
	 */
	public void ShareAll(Context context, String label){
		
		// Builds a plain-text share from category, name, city display name and short URL, and lets
		// the user pick the target app in a chooser.
		String shot_url = contactos.getShot_url();
		
		
		try{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			String shareSubject = "agenda-app.example";
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
			String pivote = contactos.getNombre();
			// Names over 30 characters are cut to their first 29 plus "...", so a 35-character
			// name becomes 32 characters.
			String s = (pivote.length()>30) ?  pivote.substring(0, 29)+"..."  : pivote;
					
			String shareMessage = contactos.getCategoria() + ": "+s+" #"+contactos.getCiudaddes()+" "+contactos.getShot_url();
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(shareIntent, "Comparte Agenda"));
		}catch(Exception e){
			Log.e("ERROR SHARE",e.getMessage());
			Toast.makeText(context, "ERROR "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}


    /**
     * Rows of the detail list are LinearLayouts. The action depends on the row's title text: web
     * link, address or phone.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(view instanceof LinearLayout){
        	TextView label_titulo=(TextView) view.findViewById(R.id.label_titulo);
        	TextView label_descripcion=(TextView) view.findViewById(R.id.label_descripcion);
			
        	String titulo=label_titulo.getText().toString().trim(); 
        	String dato=label_descripcion.getText().toString().trim();
			 
        	if (titulo.contains("Web")){            	
                Intent intento = new Intent(getApplicationContext(),WebViewdemoActivity.class);
                intento.putExtra("url", dato);
                startActivity(intento);
            }
			if (titulo.contains("Dirección")) {
				String latitud = contactos.getLatitud() == null ? "" : contactos
						.getLatitud();
				String longitud = contactos.getLongitud() == null ?"" :  contactos.getLongitud();
				
				LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// The map screen opens only when the GPS provider is on and at least one
				// coordinate is non-empty.
				if(   (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))   &&   ( !latitud.equals("") || !longitud.equals("") )     ){
					Intent intento = new Intent(getApplicationContext(), DireccionComercial.class);
					intento.putExtra("latitud", latitud);
					intento.putExtra("longitud", longitud);
					startActivity(intento);
				}
			}
			
			if(titulo.equals("Teléfono") || titulo.equals("Celular")){
				String title=company.getText().toString();
				// Phone rows open a contact popup with the number and the company name, and stop
				// further handling.
				new PopUpContacts(DetailComercial.this, dato, title, view).getPopUp();
               return;   			 	
			}         
		 }
			
	}

	public void setBit(Bitmap[] bitmap) {
		bit=bitmap;
	}

	public Bitmap[] getBit() {
		return bit;
	}

	/**
	 * Rebuilds galeria from the array so that PopUpPublicidad can index the tapped gallery
	 * position. An empty array leaves an empty vector.
	 */
	public void setGaleria(Bitmap[] bit2) {
		galeria=new Vector<Bitmap>();
		if(bit2.length!=0){
		for(int i=0;i<bit2.length;i++){
			galeria.addElement(bit2[i]);
		}
		}
	}
	
	
	
	/**
	 * Takes the gallery bitmaps. It resets bit, galeria and the singleton's vector, and records an
	 * Imagenes row per bitmap, named id_city_(i+1) in order. It writes each bitmap to a file only
	 * when handlerUrl has just inserted a new history row.
	 */
	public void recibirImagenes(Bitmap[] bitmap) throws IOException {
		bit=bitmap;
		galeria=new Vector<Bitmap>();
		singleton.vb=new Vector<Bitmap>();
		if(contactos!=null){
			if(contactos.getId()!=null && contactos.getCiudad()!=null){
			if(bitmap.length!=0){
				
			for(int i=0;i<bitmap.length;i++){
				
				if(contactos.getId()!=null || contactos.getCiudad()!=null){
					db.insertSQLite("Imagenes", db.ParsingImagenes(contactos,contactos.getId()+"_"+contactos.getCiudad()+"_"+(i+1)));
					singleton.vb.addElement(bitmap[i]);
					galeria.addElement(bitmap[i]);
					if(bandera){
						Bitmap subir=bitmap[i];
						SaveImage(subir, contactos.getId()+"_"+contactos.getCiudad()+"_"+(i+1));
					}
					
				}
			}
			}				
		}
	   }
		
		// Only on the network path does this set the gallery adapter (mode 0), enable gallery taps
		// and dismiss the dialog. LoadImage does the same on the local path.
		if(singleton.getBanderin()){
			listview.setAdapter(new Generico(DetailComercial.this, bit,0));
			band_lvb=true;
			singleton.dismissDialogo();
		}
	}

	
	
	
	/**
	 * Writes the bitmap to the app's private storage as name.png, replacing any existing file. The
	 * quality value is ignored for PNG. A missing-file error is printed, and other IO errors reach
	 * the caller.
	 */
	public void SaveImage(Bitmap bit,String name) throws IOException{

		FileOutputStream fos;		
		try {
			fos = getApplicationContext().openFileOutput(name+".png",
					Context.MODE_PRIVATE);
			
			bit.compress(Bitmap.CompressFormat.PNG, 90, fos);
			
			if (fos != null) {
				fos.close();
				fos = null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}		
	}
    
/**
 * Rebuilds the gallery from the private .png files named after the contact's image list. An array
 * slot stays null when its file is empty or cannot be read, since each file's exception is caught
 * on its own.
 */
public void LoadImage(){
		
		if(contactos.getImagenes()!=null){
			
			Bitmap []bmp=new Bitmap[contactos.getImagenes().length];
		for (int i = 0; i < contactos.getImagenes().length; i++) {
			
			try {
				FileInputStream fin;
					fin = getApplicationContext().openFileInput(
							contactos.getImagenes()[i] + ".png");
					Log.i("INFO BYTES  =>", fin.available()+"");
					if (fin != null && fin.available()>0 ) {
						bmp[i] = BitmapFactory.decodeStream(fin);
					}

					if (fin != null) {
						fin.close();
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
		}
		
		// The same bitmap array goes to the contact, the singleton's contact, galeria and the
		// adapter (mode 1), so they stay aligned by position.
		contactos.setBitmap(bmp);
		singleton.getContactos().setBitmap(bmp);
		 setGaleria(bmp);			
		listview.setAdapter(new Generico(DetailComercial.this,bmp,1));
		// Gallery taps are enabled and the dialog dismissed here only on the local path; on the
		// network path recibirImagenes does this.
		if(!singleton.getBanderin()){
			band_lvb=true;
			singleton.dismissDialogo();
		}
	}
   }

/**
 * Adds nothing beyond the default resume behaviour.
 */
@Override
protected void onResume() {
	super.onResume();
}
}
