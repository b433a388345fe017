package net.velriren.proto1telefonica;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Vector;

import net.velriren.gps.GPS;
import net.velriren.gps.Localidad;
import net.velriren.gps.Ubicacion;
import net.velriren.telefonica.busqueda.AsynctaskhttprequestCategoria;
import net.velriren.telefonica.busqueda.Busqueda;
import net.velriren.telefonica.busqueda.BusquedaPersonas;
import net.velriren.telefonica.busqueda.CategoriaActivity;
import net.velriren.telefonica.busqueda.ClassicSingleton;
import net.velriren.telefonica.busqueda.EmergenciaActitvity;
import net.velriren.telefonica.busqueda.ParsingCategoria;
import net.velriren.telefonica.extras.Connections;
import net.velriren.telefonica.extras.ConnectivityObserver;
import net.velriren.telefonica.extras.LiveConnectivityManager;
import net.velriren.telefonica.favoritos.Favoritos;

public class Main extends Activity implements View.OnClickListener, ConnectivityObserver {

	private String[] desc_ciudad;
	private int[] desc_id;
	private EditText et;
	private JsonData jd;
	private Ciudad city;
	private Vector<Ciudad> cc;

	private Localidad local;
	private List<String> lista;
	private String param;

	// Banderas de estado
	private boolean banderin = false;
	private boolean flag_ref = false;
	private boolean flag = false;

	// Elige entre la busqueda general y la busqueda de personas
	private boolean interruptor = true;

	// Singleton
	private ClassicSingleton singleton = ClassicSingleton.getInstance();

	// Declaracion de los Images View que podemos interactuar
	private ImageView anuncie;
	private ImageView bares;
	private ImageView comida;
	private ImageView docto;
	private ImageView ferre;
	private ImageView personas;
	private ImageView paste;
	private ImageView restau;
	private ImageView spa;
	private ImageView evento;
	private ImageView negocios;
	private ImageView hospi;
	private ImageView icono_busqueda;

	// Declaración del boton de Mis Busquedas y el boton de Emergencias
	private ImageView mis_busquedas, emergencia;

	// Declaración del Spinner
	private Spinner ciudad_cmb;

	// Declaración del TextView
	private TextView label_1;

	// Ciudad seleccionada y su id
	private String selected_city;
	private int id_selected_city;

	// Declaracion de las dos fuentes
	public static Typeface tf = null;
	public static Typeface tf2 = null;

	// Declaracion del JSON String
	private String json_result;

	// Declaracion del indice de la categoria
	private int indice_categoria;

	// Declaracion de la referencia
	private String categ_ref;

	// Obtener la categoria
	public void getCategoria() {
		// Reads json_result, so SetJson_result must have been called first. The city id goes as a
		// String, e.g. 12 becomes "12".
		ParsingCategoria pc = new ParsingCategoria(getJson_result());
		String lista_categoria[] = pc.Parsing();
		String lista_idcategoria[] = pc.returnIdCategoria();
		Intent intent = new Intent(getApplicationContext(),
				CategoriaActivity.class);
		intent.putExtra("categoria", categ_ref);
		intent.putExtra("ciudad", selected_city);
		intent.putExtra("lista_categoria", lista_categoria);
		intent.putExtra("lista_idcategoria", lista_idcategoria);
		intent.putExtra("indice_categoria", indice_categoria);
		intent.putExtra("id_ciudad", "" + id_selected_city);
		startActivity(intent);
	}

	// Llamamos al metodo set del Json String
	public void SetJson_result(String json_result) {
		this.json_result = json_result;
	}

	// Llamamos al metodo get del Json String
	public String getJson_result() {
		return json_result;
	}

	// Getter del Flag
	public boolean getFlag() {
		return flag;
	}

	// Setter del Flag
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	//Metodo Setter del String
	public void setParam(String param) {
		this.param = param;
	}

	//Metodo Getter del String 
	public String getParam() {
		return param;
	}

	// Recibe la lista de ciudades o la respuesta de geolocalizacion
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setParam(jd.getResultado());
			if (getParam().contains("ciudades")) {
				Fill();
				GPS objGPS = new GPS(Main.this);
				// Without a location fix the position falls back to fixed coordinates, so the
				// geocode request always has a latitude and longitude.
				if (objGPS.getLocation() == null) {
					objGPS.setLatitud("-2.171056");
					objGPS.setLongitud("-79.895355");
				}
				String lat = objGPS.getLatitud();
				String lon = objGPS.getLongitud();
				singleton.setLatitud(lat);
				singleton.setLongitud(lon);
				// A fresh JsonData is made for the geocode request. From here on jd no longer
				// points at the city-list request.
				jd = new JsonData(handler, Main.this);
				jd.setUrl_request("http://maps.googleapis.com/maps/api/geocode/json?latlng="
						+ lat + "," + lon + "&sensor=false");
				Thread t = new Thread(jd);
				t.start();
			} else {
				Ubicacion ubi = new Ubicacion();
				ubi.setCiudad(getParam());
				// The first city whose name appears anywhere in the geocode text is selected. If
				// none matches, or no city list or city name has arrived, the spinner keeps its
				// current selection.
				for (int i = 0; desc_ciudad != null && ubi.getCiudad() != null
						&& i < desc_ciudad.length; i++) {
					if (ubi.getCiudad().contains(desc_ciudad[i])) {
						ciudad_cmb.setSelection(i);
						break;
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		// Instancia para el Typeface
		if (tf == null && tf2 == null) {
			tf = Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf");
			tf2 = Typeface.createFromAsset(getAssets(),
					"fonts/MYRIADPRO-REGULAR.OTF");
			Log.e("CARGANDO", "TYPACE");
		}

		// Verificacion de la conexion del telefono
		VerifyData(getApplicationContext());
		// Los cambios de red mantienen flag_ref al dia
		LiveConnectivityManager.singleton(this).addObserver(this);

		// Referenciamos los Image View con su correspondiente vista
		mis_busquedas = (ImageView) findViewById(R.id.mis_busquedas);
		icono_busqueda = (ImageView) findViewById(R.id.icono_busqueda);
		mis_busquedas.setOnClickListener(this);

		comida = (ImageView) findViewById(R.id.comidas_domicilio);
		restau = (ImageView) findViewById(R.id.restaurantes);
		paste = (ImageView) findViewById(R.id.pasteleria);
		hospi = (ImageView) findViewById(R.id.hospitales);
		docto = (ImageView) findViewById(R.id.doctores);
		bares = (ImageView) findViewById(R.id.bares_disco);
		spa = (ImageView) findViewById(R.id.spa_belleza);
		ferre = (ImageView) findViewById(R.id.ferreterias);
		evento = (ImageView) findViewById(R.id.eventos);
		anuncie = (ImageView) findViewById(R.id.anuncie);
		emergencia = (ImageView) findViewById(R.id.emergencias);

		// Seteamos las vistas de los Image View para que sean interactivos
		comida.setOnClickListener(this);
		restau.setOnClickListener(this);
		paste.setOnClickListener(this);
		hospi.setOnClickListener(this);
		spa.setOnClickListener(this);
		docto.setOnClickListener(this);
		bares.setOnClickListener(this);
		ferre.setOnClickListener(this);
		evento.setOnClickListener(this);
		// Seteamos el Image View de anuncie para que sea interactivo
		anuncie.setOnClickListener(this);
		// Seteamos la Imagen de emergencia para que sea interactivo
		emergencia.setOnClickListener(this);

		// Referenciamos al Label_1
		label_1 = (TextView) findViewById(R.id.label_1);
		// Instanciamos el Display Metrics
		DisplayMetrics dm = new DisplayMetrics();
		// Obtenemos y referenciamos el Display Metrics
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Obtenemos el alto y el ancho de la pantalla en pixeles
		double alto, ancho;
		// The smaller font applies only at 320x240 or less.
		alto = dm.heightPixels;
		ancho = dm.widthPixels;
		// Logica del tamanio de pantalla para establecer el tamanio del font
		if (alto <= 320 && ancho <= 240)
			label_1.setTextSize(10);

		// Referenciamos al spinner con la vista
		ciudad_cmb = (Spinner) findViewById(R.id.city_cmb);

		// Referenciamos para hacerla instancia global al EditText
		et = (EditText) findViewById(R.id.search_bar);

		// Escribimos un texto con un ejemplo de ciudad
		ciudad_cmb.setPrompt("Ciudad");

		icono_busqueda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventoEnter();
			}
		});

		et.setOnKeyListener(new EditText.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					EventoEnter();
				}

				return false;
			}
		});

		et.setOnClickListener(this);

		// Instanciamos el JsonData
		jd = new JsonData(handler, 1, this);
		// The city-list request runs on its own thread. Its reply reaches the handler, which fills
		// the spinner.
		jd.setUrl_request("http://api.example/xJsonApp.php");
		Thread t = new Thread(jd);
		t.start();
	}

	@Override
	public void onClick(View v) {

		if (v.equals(emergencia)) {
			Intent intent = new Intent(getApplicationContext(),
					EmergenciaActitvity.class);
			startActivity(intent);
		}

		// Dentro del metodo onCLick verificamos que si se presione el boton de
		// Anuncie -> Empieze otro nuevo Activity
		if (v.equals(anuncie)) {
			Intent intent = new Intent(getApplicationContext(), Anuncie.class);
			startActivity(intent);

		}

		if (v.equals(mis_busquedas)) {
			singleton.setBanderin(false);
			Intent intent = new Intent(getApplicationContext(), Favoritos.class);
			startActivity(intent);

		}

		if (v.equals(comida) || v.equals(restau) || v.equals(paste)
				|| v.equals(spa) || v.equals(docto) || v.equals(hospi)
				|| v.equals(bares) || v.equals(ferre) || v.equals(evento)) {

			// Verifico que la conexion este ok
			Connections conn = new Connections();
			if (!conn.isNetworkAvailable(getApplicationContext()))
				;
			else {
				// A null adapter means Fill has never run, so jd is still the city-list request
				// and can be started again. This tap then opens no category.
				if (ciudad_cmb.getAdapter() == null) {
					// Volvemos a pedir la lista de ciudades
					jd.setUrl_request("http://api.example/xJsonApp.php");
					Thread t = new Thread(jd);
					t.start();
				} else {

					categ_ref = "";
					indice_categoria = 0;

					// Movimiento de la referencia
					categ_ref = v.equals(comida) ? "Comidas a domicilio"
							: categ_ref;
					categ_ref = v.equals(restau) ? "Restaurantes" : categ_ref;
					categ_ref = v.equals(paste) ? "Dulces y pastelería"
							: categ_ref;
					categ_ref = v.equals(spa) ? "Spa" : categ_ref;
					categ_ref = v.equals(docto) ? "Doctores" : categ_ref;
					categ_ref = v.equals(hospi) ? "Clínicas y hospitales"
							: categ_ref;
					categ_ref = v.equals(bares) ? "Bares y discotecas"
							: categ_ref;
					categ_ref = v.equals(ferre) ? "Ferreterias" : categ_ref;
					categ_ref = v.equals(evento) ? "Eventos" : categ_ref;

					// Movimiento del indice de categoria
					indice_categoria = v.equals(comida) ? 0 : indice_categoria;
					indice_categoria = v.equals(restau) ? 1 : indice_categoria;
					indice_categoria = v.equals(paste) ? 2 : indice_categoria;
					indice_categoria = v.equals(spa) ? 6 : indice_categoria;
					indice_categoria = v.equals(docto) ? 4 : indice_categoria;
					indice_categoria = v.equals(hospi) ? 3 : indice_categoria;
					indice_categoria = v.equals(bares) ? 5 : indice_categoria;
					indice_categoria = v.equals(ferre) ? 7 : indice_categoria;
					indice_categoria = v.equals(evento) ? 8 : indice_categoria;

					selected_city = ciudad_cmb.getSelectedItem().toString();
					// Stays 0 when the selected name matches no entry in cc.
					id_selected_city = 0;

					// Obengo el id de la ciudad
					for (int i = 0; i < cc.size(); i++) {
						String tmp = cc.elementAt(i).getDescripcion();
						if (tmp.equals(selected_city)) {
							id_selected_city = cc.elementAt(i).getId();
							break;
						}
					}

					String url_categoria = "http://api.example/xJsonApp.php";

					// Pedimos las categorias en segundo plano
					AsynctaskhttprequestCategoria ac = new AsynctaskhttprequestCategoria(
							url_categoria, this, indice_categoria);
					ac.execute();
				}
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// Llena el spinner con las ciudades recibidas
	public void Fill() {
		// desc_ciudad and desc_id are parallel arrays: entry i of one pairs with entry i of the
		// other, so desc_id needs at least as many entries. cc is rebuilt on every call.
		DataCiudad dc = new DataCiudad();
		desc_ciudad = dc.getCiudades(getParam());
		desc_id = dc.getIds();
		cc = new Vector<Ciudad>();
		for (int i = 0; i < desc_ciudad.length; i++) {
			city = new Ciudad();
			city.setId(desc_id[i]);
			city.setDescripcion(desc_ciudad[i]);
			cc.addElement(city);
		}
		ArrayAdapter aa = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, desc_ciudad);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ciudad_cmb.setAdapter(aa);
	}

	// Pide la ubicacion a partir de las coordenadas del GPS
	public void PedirUbicacion() {
		// Unlike the handler, this has no fallback, so the request uses whatever coordinates GPS
		// returns.
		GPS objGPS = new GPS(this);
		String lat = objGPS.getLatitud();
		String lon = objGPS.getLongitud();
		jd = new JsonData(handler, this);
		jd.setUrl_request("http://maps.googleapis.com/maps/api/geocode/json?latlng="
				+ lat + "," + lon + "&sensor=false");
		Thread t = new Thread(jd);
		t.start();
	}

	// Verifica la conexion de datos y que el GPS este activo
	public void VerifyData(Context context) {
		// Me encargo de verificar el estado de la conexión con la World Wide
		// Web
		Connections conn = new Connections();

		if (!conn.isNetworkAvailable(getApplicationContext())) {
			android.app.AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					Main.this);
			alertDialog.setTitle("¡AVISO!");
			alertDialog.setMessage("Esta aplicación requiere el uso de datos.");
			alertDialog.setPositiveButton("Aceptar", null);
			alertDialog.show();
			// flag_ref records that no network was found. EventoEnter checks it and reruns this
			// check instead of searching.
			flag_ref = true;
		} else
			flag_ref = false;
		/* VerificarGPS */
		// Recogemos los datos del servicio Location (GPS)
		LocationManager locat = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locat.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			// Establecemos el Titulo del AlertDialog
			dialog.setTitle("¡AVISO!");
			dialog.setMessage("Esta aplicación requiere de uso de GPS. ¿Desea activarlo?");
			dialog.setPositiveButton("Sí",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {
							// Yes clears the singleton flag before opening the location settings.
							// No sets it in both the field and the singleton.
							singleton.setBanderin(false);
							Intent in = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(in);
						}
					});

			dialog.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {
							banderin = true;
							singleton.setBanderin(true);
						}
					});
			// showing the dialog
			dialog.create().show();
		}
	}

	// Aviso de cambio de red: sin red, la proxima busqueda vuelve a verificar
	@Override
	public void manageNotification(boolean connectionStatus) {
		flag_ref = !connectionStatus;
	}

	// Metodo Evento
	public void EventoEnter() {
		// interruptor picks general search when true and people search when false.
		if (interruptor) {
			// Verificamos que la cadena sea diferente de vacio
			if (!et.getText().toString().equals("")
					&& !et.getText().toString().equals("\r\n")
					&& !et.getText().toString().equals("\n")) {

				// Verificamos si la conexion esta con flag de error
				if (flag_ref) {
					VerifyData(getApplicationContext());
				} else {

					if (ciudad_cmb.getSelectedItem() != null
							&& ciudad_cmb.getSelectedItem() != "") {
						// Enviando el dato por medio del Intent al otro
						// Activity
						String busqueda = et.getText().toString();
						// Only the general search strips accents, e.g. "Clínica" becomes
						// "CLINICA".
						busqueda = sinTilde(busqueda);
						// Recogemos la ciudad
						String ciudad = ciudad_cmb.getSelectedItem().toString();
						int id_ciudad = 0;
						// Recogemos el id de la ciudad
						for (int i = 0; i < cc.size(); i++) {
							if (cc.elementAt(i).getDescripcion().equals(ciudad)) {
								id_ciudad = cc.elementAt(i).getId();
								break;
							}
						}

						// Si la ciudad es diferente de null
						if (ciudad != null) {

							// General search sends the city id as a String under "id_ciudad",
							// while people search sends an int under "idciudad". Each receiving
							// activity must read its own key and type.
							Intent intent = new Intent(getApplicationContext(),
									Busqueda.class);
							intent.putExtra("busqueda", busqueda);
							intent.putExtra("ciudad", ciudad);
							intent.putExtra("id_ciudad", "" + id_ciudad);
							startActivity(intent);

						} else {
							Toast.makeText(getApplicationContext(),
									"No hay datos en el servidor por el momento",
									Toast.LENGTH_SHORT).show();
						}

					} else
						Toast.makeText(getApplicationContext(),
								"No hay datos en el servidor por el momento",
								Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getApplicationContext(),
						"Debe de ingresar algo", Toast.LENGTH_SHORT).show();
				et.setHint(" ¿Qué buscas?");
				et.setText("");
			}
		} else {
			if (!et.getText().toString().equals("")
					&& !et.getText().toString().equals("\r\n")
					&& !et.getText().toString().equals("\n")) {

				if (!flag_ref) {
					// Dato de la busqueda
					String busqueda = et.getText().toString();
					// Dato de la ciudad
					String ciudad = ciudad_cmb.getSelectedItem().toString();
					int id_ciudad = 0;
					for (int i = 0; i < cc.size(); i++) {
						if (cc.elementAt(i).getDescripcion().equals(ciudad)) {
							id_ciudad = cc.elementAt(i).getId();
							break;
						}
					}
					Intent intent = new Intent(getApplicationContext(),
							BusquedaPersonas.class);
					intent.putExtra("busqueda", busqueda);
					intent.putExtra("ciudad", ciudad);
					intent.putExtra("idciudad", id_ciudad);
					startActivity(intent);
				} else
					VerifyData(getApplicationContext());

			} else {
				Toast.makeText(getApplicationContext(),
						"Debe de ingresar algo", Toast.LENGTH_SHORT).show();
				et.setHint(" ¿Qué buscas?");
				et.setText("");
			}
		}

	}

	// Quita las tildes y pasa el texto a mayusculas
	public String sinTilde(String param) {
		// Lowercasing first means only lowercase accented letters need mapping. The result is
		// uppercased, so "Ñandú" becomes "NANDU".
		param = param.toLowerCase()
				.replace('á', 'a')
				.replace('é', 'e')
				.replace('í', 'i')
				.replace('ó', 'o')
				.replace('ú', 'u')
				.replace('ñ', 'n')
				.toUpperCase();
		return param;
	}
}
