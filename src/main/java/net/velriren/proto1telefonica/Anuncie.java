package net.velriren.proto1telefonica;

import android.app.Activity;
import android.os.Bundle;

/**
 * Pantalla "Anúnciese": como anunciarse en la guia.
 */
public class Anuncie extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anunciese);
	}
}
