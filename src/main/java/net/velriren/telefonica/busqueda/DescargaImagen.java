/*
 * Background task that downloads each URL passed to execute, decodes it into a Bitmap and hands
 * the array to Busqueda.setBitmap on the UI thread. Bitmaps keep the order of the URLs. A failed
 * request ends the loop, leaving that slot and every later slot null.
 */
package net.velriren.telefonica.busqueda;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DescargaImagen extends AsyncTask<String, Void, Bitmap[]>{

	private ClassicSingleton singleton = ClassicSingleton.getInstance();
	private Bitmap[] bitmap;
	private String[] url;
	private AlertDialog objAlerta;
	private Busqueda busqueda;

	//CALLBACK
	public DescargaImagen(Busqueda busqueda) {

		this.busqueda = busqueda;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Bitmap[] doInBackground(String... params) {

		// One slot per URL, so result index i matches params[i].
		this.bitmap = new Bitmap[params.length];
		DefaultHttpClient client = new DefaultHttpClient();
		if(params != null || params.length > 0){

			try{

				InputStream instream;
				BufferedHttpEntity buff;
				HttpResponse resp;
				HttpEntity entity;
				HttpGet httpRequest;

				for (int i = 0; i < params.length; i++) {

					httpRequest = new HttpGet(params[i]);
					resp = client.execute(httpRequest);
					entity = resp.getEntity();
					// BufferedHttpEntity reads the whole response body into memory before it is
					// decoded.
					buff = new BufferedHttpEntity(entity);
					instream = buff.getContent();
					// decodeStream returns null for data that is not an image; that slot stays
					// null and the loop continues.
					bitmap[i] = BitmapFactory.decodeStream(instream);

					if (instream != null) {
						instream.close();
					}
				}

			}catch(Exception e){

				Log.e("Error doinBack",e.getMessage());

			}

		}

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap[] result) {
		super.onPostExecute(result);

		if(result != null || result.length > 0){
			// onPostExecute runs on the UI thread, so Busqueda can update its views directly.
			busqueda.setBitmap(result);
		}

		Log.e("ENCERANDO", "BITMAP");

	}

}
