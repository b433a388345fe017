/*
 * Turns a reply shaped like {"ciudades":[{"ciudad":{"id":"7","ciudad":"name"}}]} into parallel
 * arrays of city names and numeric ids. getCiudades parses the reply and returns the names, and
 * getIds returns the ids filled by that same call, so getCiudades must run first.
 */
package net.velriren.proto1telefonica;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCiudad {

    private Ciudad ciudad;

    private JSONObject jo;

    private JSONArray ja;

    private ArrayList<String> lista;

    private String[] ciudades;
    private int[] id;

    public String[] getCiudades(String json){

        try{

        ja = new JSONArray();
        jo = new JSONObject(json);
            }catch (JSONException ex){
                ex.printStackTrace();
                // Text that is not JSON gives an empty list, not the previous call's cities
                jo = new JSONObject();
            }
            try{
                // If the key is missing, ja stays the empty array built above, and zero-length
                // arrays result.
                ja = jo.getJSONArray("ciudades");
            }catch (JSONException ex){
                ex.printStackTrace();
            }

        ciudades=new String[ja.length()];
        id=new int[ja.length()];

        JSONObject spot;

        for(int ii = 0;ii<ja.length();ii++){
            ciudad=new Ciudad();
            try{
             // If an entry fails to parse, that index keeps null in ciudades and 0 in id; a
             // non-numeric id throws NumberFormatException, which escapes the method.
             spot = ja.getJSONObject(ii).getJSONObject("ciudad");

            ciudad.setId(Integer.parseInt(spot.getString("id")));
            ciudad.setDescripcion(spot.getString("ciudad"));

            ciudades[ii]=ciudad.getDescripcion();
            id[ii]=ciudad.getId();

            }catch(JSONException ex){
                ex.printStackTrace();
            }
        }

        return ciudades;
    }

    /**
     * Null before the first getCiudades call; index i matches index i of the returned names.
     */
    public int[]getIds(){
        return id;
    }

}
