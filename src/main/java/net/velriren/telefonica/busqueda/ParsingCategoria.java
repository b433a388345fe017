/*
 * Parses a JSON string whose "resultados" array holds objects with "Categoria" and "IdCategoria"
 * into two parallel string arrays, where index i of each comes from the same object. Parsing fills
 * both arrays and returns the names; returnIdCategoria returns null until Parsing has run.
 */
package net.velriren.telefonica.busqueda;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsingCategoria 
{

	//Declaracion de variables
	private String array_categoria[];
	private String array_idcategoria[];
	private String JsonString;
	
	public ParsingCategoria(String json_string)
	{		
		this.JsonString=json_string;		
		
	}
	
	public String[] Parsing()
	{
		try 
		{						
            JSONObject dato = new JSONObject(this.JsonString);
            JSONArray lista = dato.getJSONArray("resultados");
            
            array_categoria= new String[lista.length()];
            array_idcategoria= new String[lista.length()];
            
            for(int i=0;i<lista.length();i++)
            {            
            JSONObject item = lista.getJSONObject(i);
			
            array_categoria[i] = item.getString("Categoria");
            array_idcategoria[i] = item.getString("IdCategoria");
            }										
            
		} catch (JSONException e) 
		{
			// On a JSONException the trace is printed and Parsing returns whatever was filled:
			// null if the error came before the arrays were built, otherwise an array whose later
			// entries stay null.
			e.printStackTrace();
		}

		return array_categoria;
		
	}
	
	public String[] returnIdCategoria()
	{
			return array_idcategoria;
	}
	
	
}
