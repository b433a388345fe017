/*
 * Fetches the server's answer for one category index off the UI thread and hands it to Main on the
 * UI thread. doInBackground posts a three-field form and returns the response body. It returns
 * null on an HTTP error status or on any exception. onPostExecute then either shows the
 * singleton's alert on Main, or stores the text in Main and calls getCategoria.
 */
package net.velriren.telefonica.busqueda;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.velriren.proto1telefonica.Main;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Pide en segundo plano las subcategorias de la categoria indice y se las entrega a Main, que
 * abre CategoriaActivity. Sin respuesta muestra la alerta del singleton.
 */
public class AsynctaskhttprequestCategoria extends AsyncTask<Void, Void, String> {

	private ClassicSingleton singleton = ClassicSingleton.getInstance();
	private String url;
	private Main main;
	private int indice;

	public AsynctaskhttprequestCategoria(String url, Main main, int indice) {
		this.url = url;
		this.main = main;
		this.indice = indice;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// Fields are sent URL-encoded, and indice goes as its decimal text, so 12 becomes
			// "12".
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("k", "YOUR_API_KEY"));
			nameValuePairs.add(new BasicNameValuePair("Nf", "Categoria"));
			nameValuePairs.add(new BasicNameValuePair("indice", "" + indice));
			HttpPost httppostreq = new HttpPost(url);
			httppostreq.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = new DefaultHttpClient().execute(httppostreq);
			// A status of 400 or above counts as failure, so the caller shows the alert instead of
			// parsing an error page.
			if (response.getStatusLine().getStatusCode() >= 400)
				return null;
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			// e.getMessage() may be null, and prefixing "" keeps the log call from taking a null
			// message.
			Log.e("ERROR CATEGORIA", "" + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			singleton.showAlertDialogo(main);
		} else {
			// The text must be stored before getCategoria runs, because that call reads it back
			// from Main.
			main.SetJson_result(result);
			main.getCategoria();
		}
	}
}
