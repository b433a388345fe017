package net.velriren.telefonica.favoritos;

import android.os.SystemClock;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.velriren.telefonica.busqueda.Contactos;

/**
 * Contacts and categories are held in static fields. Every new Data replaces them for all callers,
 * and each static method needs a constructor call first.
 */
public class Data {
	private static String[] categoria;
	private static Vector<Contactos> vcontactos;
	private static Vector[] vec; 
	
	public Data(Vector<Contactos> vcontactos, String[] categoria){
		Data.vcontactos = vcontactos;
		Data.categoria = categoria;
	}

	public static List<Pair<String, Vector<Contactos>>> getAllData() {
		List<Pair<String, Vector<Contactos>>> res =
				new ArrayList<Pair<String, Vector<Contactos>>>();
		for (int i=0; i<(categoria.length); i++) {
			res.add(getOneSection(i));
		}
		return res;
	}
	
	public List<Contactos> getFlattenedData() {
		List<Contactos> res = new ArrayList<Contactos>();
		for (int i=0; i<categoria.length; i++) {
			res.addAll(getOneSection(i).second);
		}
		return res;
	}
	
	/**
	 * Page n holds rows (n-1)*5 to n*5-1, fewer on the last page. Later pages sleep 2000 ms. Their
	 * flag is true while page*5 is below the row count: 12 rows on page 2 gives 10 < 12, so true.
	 */
	public Pair<Boolean, List<Contactos>> getRows(int page) {
		List<Contactos> flattenedData = getFlattenedData();
		
		if (page == 1) {
			return (new Pair<Boolean, List<Contactos>>(true, flattenedData.subList(0, Math.min(5, flattenedData.size()))));
		} else {
			SystemClock.sleep(2000);
			return (new Pair<Boolean, List<Contactos>>(page * 5 < flattenedData.size(), flattenedData.subList((page-1)*5, Math.min(page*5, flattenedData.size()))));
		}
	}
	
	/**
	 * Regroups every contact on each call, so getAllData regroups once per category.
	 */
	public static Pair<String, Vector<Contactos>> getOneSection(int index) {
		getDividir();
		return new Pair<String, Vector<Contactos>>(categoria[index], 
				                                   vec[index]);
	}
	
	// Agrupa los contactos por categoria; los que no tienen categoria quedan en "null"
	public static void getDividir(){
		vec = new Vector[categoria.length];
		
		for(int i = 0 ; i < categoria.length ; i++){
			final String pivote;
			// A null category matches contacts without a category, because both sides map to
			// "null".
			if(categoria[i] != null)
				pivote = categoria[i];
			else
				pivote = "null";
			
			Vector<Contactos> con = new Vector<Contactos>(); 
			
			for(int j = 0 ; j < vcontactos.size() ; j++){
				Contactos contactos = vcontactos.elementAt(j);
				String cat;
				if(contactos.getCategoria() != null)
					cat = contactos.getCategoria();
				else
					cat = "null";
				if(cat.equals(pivote))
					con.addElement(contactos);
			}
			
			vec[i] = con;
		}
	}
}
