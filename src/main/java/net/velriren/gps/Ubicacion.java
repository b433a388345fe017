/*
 * Pulls a city name out of a reverse-geocoding JSON reply. setCiudad parses the text and keeps the
 * short_name of the first address component whose types include both "locality" and "political",
 * and getCiudad returns it; pivote is a separately stored string.
 */
package net.velriren.gps;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ubicacion {

    private JSONObject obj1,
            obj2,
            obj3;

    private JSONArray jsa,
            jj,
            arr,
            obj4;
    private String ciudad,
            pivote;

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String responseString) {

        try{

        obj1 = new JSONObject(responseString);
        jsa = obj1.getJSONArray("results");

        // Only the first result is examined. An empty results array throws here, is logged, and
        // ciudad keeps its earlier value, which is null on the first call.
        obj2 = jsa.getJSONObject(0);
        jj = obj2.getJSONArray("address_components");

        for(int i =0; i<jj.length();i++){

            obj3 = jj.getJSONObject(i);
            arr = obj3.getJSONArray("types");
            int cont=0;
            for(int k=0;k<arr.length();k++){

                if(arr.getString(k).equals("locality")||arr.getString(k).equals("political")){
                    cont++;
                }

            }

            // For types ["locality","political"], cont reaches 2 and the loop stops at that
            // component; if no component matches, ciudad is left unchanged.
            if(cont==2){
                ciudad=obj3.getString("short_name");
                break;
            }

        }

        System.out.println("VALOR ESPERADO"+ciudad);

    }catch (Exception ex){

            Log.e("Error setCiudad ",ex.getMessage());

    }


    }


    public String getPivote() {

        return pivote;
    }

    public void setPivote(String pivote) {

        this.pivote = pivote;
    }
}
