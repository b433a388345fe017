/*
 * Renders each category string in a freshly inflated row with the Myriad Pro font from assets.
 * Each label keeps its first character as given and lower-cases the rest.
 */
package net.velriren.telefonica.busqueda;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.velriren.proto1telefonica.R;

public class CategoriaAdapter extends ArrayAdapter<String>{

	private String[] categorias;
	private Context context;
	/**
	 * Holds only the label of the row built most recently.
	 */
	private TextView label_categoria;


	public CategoriaAdapter(Context context, String[] categorias) {

		super(context, R.layout.celda_busqueda_categoria, categorias);	   
		this.categorias = categorias;
		this.context = context;

	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		View view = inflater.inflate(R.layout.celda_busqueda_categoria, parent, false);
		label_categoria =  (TextView) view.findViewById(R.id.label_des_categoria);		

		//TYPE DE LETTER
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/MYRIADPRO-REGULAR.OTF");

		//ASIGNANDO	FUENTES
		label_categoria.setTypeface(tf);

		//SETEANDO DATOS: primera letra tal cual, el resto en minusculas
		String pivote = categorias[position];
		// Example: "RESTAURANTES" becomes "Restaurantes", and "aBC" becomes "abc"; an empty string
		// makes substring(0,1) throw StringIndexOutOfBoundsException.
		pivote = pivote.substring(0,1)+pivote.substring(1, pivote.length()).toLowerCase();
		label_categoria.setText(pivote);

		return view;

	}


}
