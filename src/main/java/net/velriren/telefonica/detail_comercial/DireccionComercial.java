package net.velriren.telefonica.detail_comercial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Muestra donde esta el comercio: entrega sus coordenadas a la aplicacion de mapas.
 */
public class DireccionComercial extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String punto = in.getStringExtra("latitud") + "," + in.getStringExtra("longitud");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + punto + "?q=" + punto)));
		finish();
	}
}
