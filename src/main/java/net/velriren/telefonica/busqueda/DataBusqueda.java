/*
 * Parses JSON search responses into Contactos and Publicidad objects. The (param, ciudad)
 * constructor serves getContactos and getPublicidad, which read element 0 ("resultados") and
 * element 1 ("banners") of a top-level array. The (con, param) constructor serves getContactos2,
 * which fills the given contact's details from an object's "resultados", and setBitmap, which
 * attaches images to that same contact. Each parser catches any exception, logs it and returns
 * whatever it had built up to that point.
 */
package net.velriren.telefonica.busqueda;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataBusqueda {

	private Vector<Contactos> contactos;
	private Bitmap[] bitmap;
	private String ciudad, param;
	private Contactos con;
	private JSONArray ja;
	private JSONObject jo;


	/*CALLBACK LISTA ESTABLECIMIENTOS BUSQUEDA*/
	public DataBusqueda(String param, String ciudad) {
		this.param = param;
		this.ciudad = ciudad;
	}

	/*CALLBACK ESTABLECIMIENTO MAS BANNER*/
	public DataBusqueda(Contactos con, String param) {

		this.con = con;
		this.param = param;

	}

	/*Lista de establecimientos del primer elemento del JSON*/
	public Vector<Contactos> getContactos() {

		// A fresh vector on each call; after a parse error, the entries added before the failure
		// are still returned.
		contactos = new Vector<Contactos>();

		try {	
			Log.i("json",""+param);
			ja = new JSONArray(param);
			jo = ja.getJSONObject(0);
			JSONArray ja1 = jo.getJSONArray("resultados");
			for (int i = 0; i < ja1.length(); i++) {

				JSONObject jo2 = ja1.getJSONObject(i).getJSONObject("resultado");

				Contactos con = new Contactos();
				String pivote;

				if(jo2.getString("id")!=null)
					pivote=jo2.getString("id");
				else pivote=" ";
				con.setId(pivote);
				// A JSON null comes back from getString as the text "null", which is replaced by a
				// single space.
				if(!jo2.getString("nombre").equals("null"))
					pivote=jo2.getString("nombre");
				else pivote=" ";
				con.setNombre(pivote);
				if(!jo2.getString("direccion").equals("null"))
					pivote=jo2.getString("direccion");
				else pivote=" ";
				con.setDireccion(pivote);
				if(jo2.getString("espagado")!=null)
					pivote=jo2.getString("espagado");
				else pivote=" ";
				con.setEspagado(pivote);
				con.setCiudad(ciudad);
				// Only records whose espagado is "1" get coordinates; all others get empty
				// strings.
				if(jo2.getString("espagado").equals("1")){
					con.setLatitud(jo2.getString("latitud"));
					con.setLongitud(jo2.getString("longitud"));
				}else{
					con.setLatitud("");
					con.setLongitud("");					
				}
				contactos.addElement(con);

			}		
		}catch(Exception e){
			Log.e("ERROR getContactos",e.getMessage());
		}

		return contactos;
	}

	/*Metodo para cargar los banners del segundo elemento del json de los establecimientos*/
	public Vector<Publicidad> getPublicidad() {

		Vector<Publicidad> publicidad = new Vector<Publicidad>();

		try {

			JSONArray jap1;
			JSONObject jop2;

			/*Descomponiendo cada elemento del arreglo*/
			jap1 = new JSONArray(param);
			// Element 1 of the top-level array must be an object holding a "banners" array;
			// otherwise the exception ends parsing and an empty vector is returned.
			jap1 = jap1.getJSONObject(1).getJSONArray("banners");

			for (int i = 0; i < jap1.length(); i++){

				// Each banner entry wraps its fields in a "publicidad" object; a missing field
				// throws and ends the loop, keeping the banners already added.
				jop2 = jap1.getJSONObject(i).getJSONObject("publicidad");

				//creando objetos publicidad y agregandolos.
				Publicidad pub = new Publicidad();
				pub.setId_banner(jop2.getString("id_banner"));
				pub.setDireccion1(jop2.getString("direccion1"));
				pub.setDireccion2(jop2.getString("direccion2"));
				pub.setDireccion3(jop2.getString("direccion3"));
				pub.setTipo_banner(jop2.getString("tipo_banner"));
				pub.setNombre_anuncio(jop2.getString("nombre_anuncio"));
				publicidad.addElement(pub);
			}

		}catch(Exception e){
			Log.e("Error getPublicdad",e.getMessage());
		}

		return publicidad;

	}


	public Contactos getContactos2() {


		try {

			// This response is a JSON object, unlike the top-level array that getContactos
			// expects.
			JSONObject jop = new JSONObject(param); //DATOS EN TRANSFORMADOS A JSON

			String temp;
			String[] ar;
			String[] codarea;
			String[] codpais;

			temp = jop.getString("resultados");
			JSONArray jap = new JSONArray(temp);

			// Every result writes into the same con, so with several results the last value read
			// wins for each field.
			for (int i = 0; i < jap.length(); i++){


				temp = jap.getString(i);
				JSONObject jop1 = jap.getJSONObject(i);
				temp = jop1.getString("resultado");
				JSONObject jop2 = new JSONObject(temp);

				/*obteniendo descripcion*/
				if(jop2.getString("descripcion")!=null)
					con.setDescripcion(jop2.getString("descripcion"));

				/*obteniendo categoria*/
				if(jop2.getString("categoria")!=null)
					con.setCategoria(jop2.getString("categoria"));

				/*obteniendo web*/
				if(jop2.getString("web")!=null)
					con.setWeb(jop2.getString("web"));

				/*Obteniendo url short a mostrar*/
				if(jop2.getString("url_short")!=null)
					con.setShot_url(jop2.getString("url_short"));

				/*Obteniendo telefonos en JSON y guardandolos en array*/
				if(jop2.getString("telefonos")!=null){

					temp = jop2.getString("telefonos");
					// The text "null" means no phones; in that case the phone arrays already on
					// con are left unchanged.
					if(!"null".equals(temp)){ //SI TELEFONOS ES DIFERENTE DE NULL
						JSONArray jap2 = new JSONArray(temp);
						ar = new String[jap2.length()];
						codarea = new String[jap2.length()];
						codpais = new String[jap2.length()];

						/*bucle hasta n cantidad de telefonos que tenga*/
						for (int k = 0; k < jap2.length(); k++){

							/*obtener telefono*/
							temp = jap2.getString(k);
							JSONObject jop3 = new JSONObject(temp);
							temp = jop3.getString("telefono");


							/*guardando numero, codigo de area y de pais*/
							JSONObject jop4 = new JSONObject(temp);
							// The three arrays stay aligned by index: position k holds the number,
							// area code and country code of the same phone.
							ar[k] = jop4.getString("numero");
							codarea[k] = jop4.getString("codarea");
							codpais[k] = jop4.getString("codpais");
						}

						con.setTelefono(ar);
						con.setCodarea(codarea);
						con.setCodpais(codpais);
					}

				}

				// A missing "imagenes" key throws JSONException and ends the loop; fields already
				// set on con remain.
				temp = jop2.getString("imagenes");

				if(!"null".equals(temp)){ //SI IMAGENES ES DIFERENTE DE NULL

					JSONArray jap3 = new JSONArray(temp);
					String[] img = new String[jap3.length()];
					for (int c = 0; c < jap3.length(); c++){

						temp = jap3.getString(c);
						img[c]=temp;
					}


					con.setImagenes(img);


				}

			}

		}catch(Exception e){
			Log.e("ERROR getContactos2 ",e.getMessage());
		}

		// con is returned even after a failure, with whatever fields were set before it.
		return con;
	}

	public void setBitmap(Bitmap[] bitmap) {
		this.bitmap = bitmap;
		// con is set only by the second constructor, so this method needs that constructor.
		con.setBitmap(bitmap);
	}

}
