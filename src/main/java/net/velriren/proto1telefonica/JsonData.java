/*
 * Sends one HTTP POST as a Runnable and reports back through a Handler. The constructor used
 * decides which form fields Request sends: a search with city, text and optional category, the
 * city list (banderin 1), more information on an ad (banderin 2), or a POST with no body. On
 * success the reply text is stored for getResultado and an empty Message is sent, so the receiver
 * must read the result from this object. On failure the shared dialog is dismissed, and only a
 * context of class Busqueda also gets a message, with the singleton flag set.
 */
package net.velriren.proto1telefonica;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import net.velriren.telefonica.busqueda.ClassicSingleton;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonData implements Runnable{

    private ClassicSingleton singleton;
    private Handler handler;
    private String resultado,
            url_request,
            ciud,
            busq,
            contactid;

    private Context context;
    private JSONObject jso;
    private JSONArray jsa;
    /**
     * Picks the request kind when ciud or busq is missing: 1 is the city list, 2 is more
     * information, and any other value sends an empty POST.
     */
    private int banderin;
    /**
     * Sent as Ct in searches unless it is null; the search constructor always replaces this
     * default with its idcat argument.
     */
    private String idcategoria="0000";

    /**
     * Leaves url_request null, so setUrl_request must be called before run.
     */
    public JsonData(Handler handler,int banderin,Context context){
            this.singleton = ClassicSingleton.getInstance();
            this.handler=handler;
            this.banderin=banderin;
            this.context=context;
    }

    /**
     * Used with banderin 2, whose request sends ciud and contactid.
     */
    public JsonData(Handler handler,int banderin,String ciud,String contactid,Context context){
        this.singleton = ClassicSingleton.getInstance();
        this.handler=handler;
        this.banderin=banderin;
        this.ciud=ciud;
        this.contactid=contactid;
        this.context=context;
    }

    /**
     * Only this constructor sets busq, so only it can reach the search branch; banderin is forced
     * to 0.
     */
    public JsonData(Handler handler,String myurl,String busq,String ciud,Context context,String idcat){
        this.banderin=0;
        this.singleton = ClassicSingleton.getInstance();
        this.handler = handler;
        this.setUrl_request(myurl);
        this.busq=busq;
        this.ciud=ciud;
        this.context=context;
        this.idcategoria=idcat;
    }

    /**
     * banderin stays 0, so Request sends a POST with no form body.
     */
    public JsonData(Handler handler,Context context){

        this.singleton = ClassicSingleton.getInstance();
        this.handler=handler;
        this.context=context;
    }

    public String getUrl_request() {
        return url_request;
    }

    public void setUrl_request(String url_request) {
        this.url_request = url_request;
    }

    @Override
    public void run() {

        // Request blocks for the whole exchange, so this Runnable belongs on a worker thread.
        Request();

        }

    public String getResultado(){
        return resultado;
    }

    public void setResultado(String resultado){
           this.resultado=resultado;
    }

    public void  Request(){

        String url=getUrl_request();

        // ParamsetTimeOut
        HttpParams httpParams = new BasicHttpParams();
        // 20000 ms to connect and 200000 ms of silence while reading; going past either raises the
        // timeout exceptions caught below.
        HttpConnectionParams.setConnectionTimeout( httpParams, 20000 );
        HttpConnectionParams.setSoTimeout( httpParams, 200000 );

        HttpClient httpclient = new DefaultHttpClient(httpParams);
        HttpPost httppostreq = new HttpPost(url);

        try{

            // Both must be non-null. If either is missing, control falls to the banderin branches
            // even when the other is set.
            if(ciud!=null && busq!=null){

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("k", "YOUR_API_KEY"));
                nameValuePairs.add(new BasicNameValuePair("Nf", "Buscar"));
                nameValuePairs.add(new BasicNameValuePair("ciudad", ""+ciud));
                nameValuePairs.add(new BasicNameValuePair("texto", ""+busq));

                    if(idcategoria!=null){
                        nameValuePairs.add(new BasicNameValuePair("Ct", ""+idcategoria));
                    }

                httppostreq.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response =httpclient.execute(httppostreq);
                // Any status of 400 or above becomes a ClientProtocolException. For example, a 404
                // goes to mostrarMensaje and resultado stays unset.
                if(response.getStatusLine().getStatusCode()>=400)
                    throw new ClientProtocolException(""+response.getStatusLine());

                HttpEntity resultentity = response.getEntity();
                InputStream inputstream = resultentity.getContent();
                String resultstring = convertStreamToString(inputstream);
                inputstream.close();
                this.setResultado(resultstring);
                // The message carries no data; the handler has to call getResultado on this
                // object.
                Message msg = Message.obtain(handler);
                handler.sendMessage(msg);

            }else{


                if(this.banderin==1){

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("k", "YOUR_API_KEY"));
                    nameValuePairs.add(new BasicNameValuePair("Nf", "Ciudad"));
                    httppostreq.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response =httpclient.execute(httppostreq);
                    if(response.getStatusLine().getStatusCode()>=400)
                        throw new ClientProtocolException(""+response.getStatusLine());

                    HttpEntity resultentity = response.getEntity();
                    InputStream inputstream = resultentity.getContent();
                    String resultstring = convertStreamToString(inputstream);
                    inputstream.close();
                    this.setResultado(resultstring);
                    Message msg = Message.obtain(handler);
                    handler.sendMessage(msg);

                }else {

                    if(banderin==2){

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                        nameValuePairs.add(new BasicNameValuePair("k", "YOUR_API_KEY"));
                        nameValuePairs.add(new BasicNameValuePair("Nf", "MasInformacion"));
                        nameValuePairs.add(new BasicNameValuePair("ciudad", ""+ciud));
                        nameValuePairs.add(new BasicNameValuePair("anuncio", ""+contactid));
                        httppostreq.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        HttpResponse response =httpclient.execute(httppostreq);
                        if(response.getStatusLine().getStatusCode()>=400)
                            throw new ClientProtocolException(""+response.getStatusLine());

                        HttpEntity resultentity = response.getEntity();
                        InputStream inputstream = resultentity.getContent();
                        String resultstring = convertStreamToString(inputstream);
                        Log.i("JSON ",""+resultstring);
                        inputstream.close();
                        this.setResultado(resultstring);
                        Message msg = Message.obtain(handler);
                        handler.sendMessage(msg);

                    }else {

                        // No entity is set, so the POST goes to url_request with an empty body.
                        HttpResponse response =httpclient.execute(httppostreq);
                        if(response.getStatusLine().getStatusCode()>=400)
                            throw new ClientProtocolException(""+response.getStatusLine());
                        HttpEntity resultentity = response.getEntity();
                        InputStream inputstream = resultentity.getContent();
                        String resultstring = convertStreamToString(inputstream);
                        inputstream.close();
                        this.setResultado(resultstring);
                        Message msg = Message.obtain(handler);
                        handler.sendMessage(msg);

                    }

                }

            }

        }catch (HttpResponseException ex) {

            // HttpResponseException extends ClientProtocolException, so it is caught first; here
            // it is only logged, with no dialog dismissal and no handler message.
            Log.e("Exception", "Conectting");

        }catch (ClientProtocolException e) {
            Log.e("Exception", "Conectting");
            e.printStackTrace();
            mostrarMensaje();

        }catch (ConnectTimeoutException ex) {
            // Both timeout types are IOException subclasses, so these catches must stay ahead of
            // the IOException one.
            Log.e("Exception", "Conectting");
            mostrarMensaje();

        } catch (SocketTimeoutException e) {
            Log.e("Exception", "Conectting");
            mostrarMensaje();

        }catch (IOException e) {
            // Catches any other I/O failure, including encoding errors from UrlEncodedFormEntity.
            e.printStackTrace();
            mostrarMensaje();
        }
    }

    /**
     * Runs only on failures. It dismisses the shared dialog if one exists, then notifies the
     * handler only when the context's class is named Busqueda; handlers of other screens get no
     * message on failure.
     */
    private void mostrarMensaje() {

        if(singleton.Dialog!=null){
            singleton.dismissDialogo();
        }

        String clase=context.getClass().getSimpleName();

        if(clase.equals("Busqueda")) {

            Log.e("CLASE EXEPTION", context.getClass().getSimpleName());
            Message msg = Message.obtain(handler);
            handler.sendMessage(msg);
            // Records the failure in the shared singleton; resultado is left as it was.
            singleton.flag = true;

        }
    }

    /**
     * readLine drops line terminators, so lines "ab" and "cd" come back as "abcd". The reader
     * decodes with the platform default charset.
     */
    private String convertStreamToString(InputStream is) {

        StringBuilder total = new StringBuilder();
        String line = null;
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        try {

            while ((line = rd.readLine()) != null) {
                total.append(line);
            }
            if (rd != null) {
                rd.close();
            }

        } catch(Exception ex){

            // After a read error, the text read so far is returned, which may be partial or empty.
            Log.e("ERROR convertStreamToString",""+ex.getMessage());

        }
        return total.toString();
    }
}
