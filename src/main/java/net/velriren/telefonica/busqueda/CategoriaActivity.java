/*
 * Lists the categories passed in the launching Intent and opens the Busqueda screen for the one
 * tapped. onCreate copies the extras into fields, appends the category and city to the labels'
 * existing text, and binds a CategoriaAdapter over categorias. onItemClick uses the row position
 * to pick the category name and, when idcategorias was supplied, the id at the same position. It
 * forwards them together with the city values as extras.
 */
package net.velriren.telefonica.busqueda;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.velriren.proto1telefonica.R;

public class CategoriaActivity extends Activity implements AdapterView.OnItemClickListener {

	public ClassicSingleton singleton = ClassicSingleton.getInstance();
	private TextView label_cabecera, label_ciudad;
	private String categoria, ciudad, id_ciudad;
	private ListView lista_categoria;
	private String[] categorias, idcategorias ;
	private int indice_categoria;

	private ProgressDialog Dialog;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.busqueda_categoria);

		//ENLAZANDO LABELS Y LISTVIEW 
		label_cabecera = (TextView) findViewById(R.id.label_serach);
		label_ciudad = (TextView) findViewById(R.id.label_city);
		lista_categoria = (ListView) findViewById(R.id.list_busquedas);

		//OBTENIENDO VALORES DEL INTENT
		Intent in = getIntent();
		categoria = in.getStringExtra("categoria");
		ciudad = in.getStringExtra("ciudad");
		categorias = in.getStringArrayExtra("lista_categoria");
		idcategorias = in.getStringArrayExtra("lista_idcategoria");
		id_ciudad = in.getStringExtra("id_ciudad");
		// Falls back to the field's current value, which is still 0 here, when the extra is
		// absent.
		indice_categoria = in.getIntExtra("indice_categoria", indice_categoria);

		//colocando los textos 	
		label_cabecera.setText(label_cabecera.getText()+" "+categoria);
		label_ciudad.setText(label_ciudad.getText()+""+ciudad);
		lista_categoria.setAdapter(new CategoriaAdapter(this, categorias));
		lista_categoria.setOnItemClickListener(this);

	}	


	/*CLICK LISTENER DE LISTA CATEGORIA*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only rows whose root view is a LinearLayout start a search.
		if (view instanceof LinearLayout) {

			String busqueda =  categorias[position];
			// Example: "Música" becomes "música" in lower case, then "musica", and is sent as
			// "MUSICA".
			busqueda = sinTildes(busqueda);

			// An empty id is sent when the Intent carried no id array; otherwise categorias and
			// idcategorias must line up by position.
			String idcategoria = "";
			if(idcategorias != null){

				idcategoria = idcategorias[position];
			}
			Intent intent = new Intent(this.getApplicationContext(), Busqueda.class);
			intent.putExtra("ciudad", ciudad);
			intent.putExtra("busqueda", busqueda);
			// Extra keys must match what Busqueda reads.
			intent.putExtra("idcategoria", idcategoria);
			intent.putExtra("id_ciudad", id_ciudad);
			startActivity(intent);

		}

	}

	/*Remover Tildes*/
	public String sinTildes(String texto){
		// Convertimos la cadena a carácteres en minúscula
		return texto.toLowerCase()
				// Mediante el método replace() remplazamos cada carácter
				// acentuado por uno equivalente no acentuado
				.replace('á', 'a').replace('é', 'e').replace('í', 'i').replace('ó', 'o').replace('ú', 'u').replace('ñ', 'n').toUpperCase();
	}

}
