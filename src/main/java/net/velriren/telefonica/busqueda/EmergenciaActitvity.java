package net.velriren.telefonica.busqueda;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import net.velriren.proto1telefonica.R;

/**
 * Clase EmergenciaActitvity que me va a permitir enlazar con el Spinner
 * para seleccionar el parametro de busqueda y hago uso de un Arreglo
 * necesario para poder indicarle al AdapterEmergencia cuantos datos va a
 * ingresar a la lista que va ser mostrada para el usuario final
 *
 */
public class EmergenciaActitvity extends Activity implements AdapterView.OnItemSelectedListener {
	private TextView telf;
	private Spinner cmb;
	private ListView lista;
	private Emergencia[] ar;
	private Vector<Emergencia> emergencias;
	private String[] desc_city={"Guayaquil",
								"Machala",
								"Quito",
								"Cuenca",
								"Ambato",
								"Manta",
								"Portoviejo",
								"Santo Domingo"};
	/**
	 * Lee el archivo "emergencia_file.txt" que se encuentra dentro de
	 * la carpeta Assets y parsea, para la ciudad seleccionada en el Spinner,
	 * los parametros indicados en los
	 * <br><br>
	 * <ul>
	 * <li>Institucion = @...#</li>
	 * <li>Telefono = *...%</li>
	 * </ul>
	 */
	public void CargarEmergencias()
	{
		try 
		{
			// The city comes from the Spinner's current item. onCreate sets the adapter before the
			// first call, so that first load uses position 0, "Guayaquil".
			String city =cmb.getSelectedItem().toString();

			BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open("emergencia_file.txt")));
			// Each call replaces emergencias with a new Vector. An adapter built earlier keeps the
			// old one, so every selection has to build a new adapter.
			emergencias= new Vector<Emergencia>();						
			
			while(true)
			{
				String cad = br.readLine();
				
				if(cad==null)break;

				// A line belongs to the city only if it holds the name in braces, e.g. "{Quito}".
				// The braces keep "Santo Domingo" and other cities apart.
				if(cad.contains("{"+city+"}"))
				{

					Emergencia eme = new Emergencia();
					
					String inst = "";
					String telf = "";
					
					if(cad.contains("@"))
					{				
						// The institution is the text between the first '@' and the first '#'. In
						// "@Cruz Roja#" that is "Cruz Roja". If '#' is missing or comes before
						// '@', substring throws and the empty catch ends loading. The lines read
						// so far stay in emergencias.
						int  start = cad.indexOf('@')+1;
						int  end   = cad.indexOf('#');					
						inst = cad.substring(start,end);
					}
					
					if(cad.contains("*"))
					{				
				    	// Same rule for the phone, between the first '*' and the first '%'.
				    	int  start = cad.indexOf('*')+1;
						int  end   = cad.indexOf('%');					
						telf = cad.substring(start,end);
					}													
					
					// A marker missing from the line leaves an empty string, so the row is still
					// added.
					eme.setInstitucion(inst);
					eme.setTelefono(telf);					
					emergencias.add(eme);					
				}				
			}
			br.close();
			 
		} catch (Exception e) 
		{ 
			
		}
	}			
	
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.emergencias);
       cmb = (Spinner)findViewById(R.id.city_cmb);
       lista=(ListView)findViewById(R.id.lista_emergencia);
       telf =(TextView)findViewById(R.id.desc2);
      
       ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, desc_city);
       aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       cmb.setAdapter(aa);

	   // Loads once before the listener exists, so emergencias is not null when the adapter below
	   // is built.
	   CargarEmergencias();
				
			cmb.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
			{
				

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) 
				{
					// Reloads for the new city and swaps the adapter. The header added in onCreate
					// stays on the ListView.
					CargarEmergencias();
					EmergenciaAdapter ma = new EmergenciaAdapter(getApplicationContext(),R.layout.celda_emergencia, emergencias);			   		
					
					lista.setAdapter(ma);								
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) 
				{
					
				}				
			});
											
							
			
			EmergenciaAdapter ma = new EmergenciaAdapter(this,R.layout.celda_emergencia, emergencias);			   		
			View header = getLayoutInflater().inflate(R.layout.header_emergencia, null);		
			
			// Older ListView versions accept addHeaderView only before setAdapter, so this order
			// is kept.
			lista.addHeaderView(header);						
			lista.setAdapter(ma);									
	}

   /**
	* En este caso implemento la interfaz OnItemSelectedListener donde me permite
	* escucjar el evento seleccionado por el usuario
	*/
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{
	}

   /**
	* Similar al anterior pero con la funcion de haber obtenido ningun resultado
    */
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
	
/**
 * Clase EmergenciaAdapter que me va a permitir crear una lista personalizada
 */
public class EmergenciaAdapter extends ArrayAdapter<Emergencia>
{

	//Declaracion de variables
	Context context; 
	int textViewResourceId;    
	Vector<Emergencia> items;
	
	
	
	
	
	/**Constructor**/
	public EmergenciaAdapter(Context context, int textViewResourceId,
			Vector<Emergencia> items) 
	{
	    super(context, textViewResourceId, items);
	    this.context = context;
	    this.textViewResourceId = textViewResourceId;
	    this.items = items;
	}	
	
		
	/**
	 * Este metodo me permite enlazar con el layout celda_emergencia
	 * y voy a generar dentro del ListView la iteraccion con los datos que estan
	 * dentron del Vector de la clase superior
	 */
	 @Override
	   public View getView(int position, View convertView, ViewGroup parent) 
       {
	     
	     LayoutInflater inflater = (LayoutInflater) context
	       .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	     // A new row is inflated on every call and convertView is never reused, so a tinted row
	     // never carries its color into another position.
	     View view = inflater.inflate(textViewResourceId, parent, false);
	     
	     // Odd positions get the tint and even ones keep the layout's background. Header rows are
	     // not counted in position.
	     if(position%2!=0)
	     {
	   	  view.setBackgroundColor(Color.parseColor("#FFF7C6"));
	     }
	     
	     TextView txt1 = (TextView) view.findViewById(R.id.desc1);     
	     TextView txt2 = (TextView) view.findViewById(R.id.desc2);
	     	     	     	     
	     // position indexes the same Vector given to super, so it stays inside items.size().
	     Emergencia eme = items.elementAt(position);     
	     
	     String r1 = eme.getInstitucion();
	     String r2 = eme.getTelefono();
	               
	     //Convierto a un String que seria lo mas parecido a un tipo de dato "texto"
	     txt1.setText(""+r1);
	     txt2.setText(""+r2);
	  	     
	     return view;
	   }
	}	
}
