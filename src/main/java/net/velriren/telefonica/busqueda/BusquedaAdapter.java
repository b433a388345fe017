package net.velriren.telefonica.busqueda;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;

import net.velriren.proto1telefonica.Main;
import net.velriren.proto1telefonica.R;

/**
 * Adaptador de las listas de Busqueda, BusquedaPersonas y DetailComercial. layout nombra la fila:
 * las de busqueda llenan label_list_name, label_list_data y label_list_dist; la de detalle
 * (lista_datos_comercial) llena label_titulo y label_descripcion.
 */
public class BusquedaAdapter extends ArrayAdapter<String> {

	private Activity actividad;
	private String[] titulo, datos;
	// Distancias en metros por fila; sin coordenadas, -1
	private int[] distancia;
	// Distancia en km del detalle, 0 si no se conoce
	private double distancia_detalle;
	private boolean[] espagado;
	private int layout;

	public BusquedaAdapter(Activity actividad, String[] titulo, String[] datos, boolean pagado, String layout) {
		this(actividad, titulo, datos, null, new boolean[titulo.length], layout);
	}

	public BusquedaAdapter(Activity actividad, String[] titulo, String[] datos, int[] distancia, String layout) {
		this(actividad, titulo, datos, distancia, new boolean[titulo.length], layout);
	}

	public BusquedaAdapter(Activity actividad, String[] titulo, String[] datos, int[] distancia, boolean[] espagado, String layout) {
		super(actividad, 0, titulo);
		this.actividad = actividad;
		this.titulo = titulo;
		this.datos = datos;
		this.distancia = distancia;
		this.espagado = espagado;
		this.layout = actividad.getResources().getIdentifier(layout, "layout", actividad.getPackageName());
	}

	public BusquedaAdapter(Activity actividad, String[] titulo, String[] datos, double distancia, int indice, String layout, boolean espagado) {
		this(actividad, titulo, datos, null, new boolean[titulo.length], layout);
		this.distancia_detalle = distancia;
		Arrays.fill(this.espagado, espagado);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = actividad.getLayoutInflater().inflate(layout, parent, false);
		TextView nombre = (TextView) view.findViewById(R.id.label_titulo);
		if (nombre != null) {
			// FILA DE DETALLE: la distancia va junto a la direccion
			TextView descripcion = (TextView) view.findViewById(R.id.label_descripcion);
			nombre.setTypeface(Main.tf);
			descripcion.setTypeface(Main.tf2);
			nombre.setText(titulo[position]);
			String dato = datos[position];
			if (titulo[position].equals("Dirección") && distancia_detalle > 0) {
				dato = dato + "\nA " + distancia_detalle + " km";
			}
			descripcion.setText(dato);
		} else {
			nombre = (TextView) view.findViewById(R.id.label_list_name);
			TextView dato = (TextView) view.findViewById(R.id.label_list_data);
			TextView dist = (TextView) view.findViewById(R.id.label_list_dist);
			nombre.setTypeface(Main.tf);
			dato.setTypeface(Main.tf2);
			nombre.setText(titulo[position]);
			dato.setText(datos[position]);
			int d = (distancia == null) ? -1 : distancia[position];
			dist.setText(d < 0 ? "" : (d < 1000 ? d + " m" : (d / 100) / 10.0 + " km"));
		}
		// Los pagados se destacan como en Favoritos
		view.setBackgroundColor(Color.parseColor(espagado[position] ? "#fdf7c5" : "#f7f6f1"));
		return view;
	}
}
