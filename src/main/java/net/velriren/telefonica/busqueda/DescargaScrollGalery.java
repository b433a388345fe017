/*
 * Downloads and decodes images in the same way as DescargaImagen, but delivers the bitmap array to
 * a DetailComercial through recibirImagenes. The target is fixed at construction, either passed in
 * or read from ClassicSingleton.getDc() at that moment. A later setDc therefore does not change
 * where a task already created delivers its images.
 */
package net.velriren.telefonica.busqueda;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import net.velriren.telefonica.detail_comercial.DetailComercial;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DescargaScrollGalery extends AsyncTask<String, Void, Bitmap[]> {

	private ClassicSingleton singleton = ClassicSingleton.getInstance();
	private Bitmap[] bitmap;
	private String[] url;
	private AlertDialog objAlerta;
	private DetailComercial dc;
	private DataBusqueda db;

	public DescargaScrollGalery(DataBusqueda db) {
		
		this.db = db;
		// Entrega al detalle que se muestra
		this.dc = singleton.getDc();

	}

	/**
	 * Delivers to the given detail; the other constructor delivers to the one the singleton holds.
	 */
	public DescargaScrollGalery(DetailComercial dc) {

		this.dc = dc;

	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Bitmap[] doInBackground(String... params) {

		if(params != null || params.length > 0){

			// One slot per URL, so index i of the result matches params[i].
			this.bitmap = new Bitmap[params.length];
			DefaultHttpClient client = new DefaultHttpClient();
			try {

				InputStream instream;
				HttpGet httpRequest;
				BufferedHttpEntity buff;
				HttpResponse resp;
				HttpEntity entity;

				for (int i = 0; i < params.length; i++) {

					httpRequest = new HttpGet(params[i]);
					resp = client.execute(httpRequest);
					entity = resp.getEntity();
					buff = new BufferedHttpEntity(entity);
					instream = buff.getContent();
					// A null from decodeStream, for data that is not an image, leaves that slot
					// empty without stopping the loop.
					bitmap[i] = BitmapFactory.decodeStream(instream);

				}

			} catch (Exception e) {
				// Concatenating with an empty string turns a null exception message into the text
				// "null" before it is logged.
				Log.e("Error doinBack",""+e.getMessage());
			}
		}

		// After an exception partway through, this still returns the bitmaps decoded so far, with
		// nulls in the remaining slots.
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap[] result) {
		super.onPostExecute(result);

		// recibirImagenes receives the array in the same order as the URLs given to execute.
		if(result != null || result.length > 0){

			try {
				// Runs on the UI thread. An IOException from recibirImagenes is only printed and the
				// task ends normally.
				dc.recibirImagenes(result);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		
	}

}
