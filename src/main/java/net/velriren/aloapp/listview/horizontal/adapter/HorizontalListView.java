package net.velriren.aloapp.listview.horizontal.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Lista horizontal de la galeria de DetailComercial: el Gallery de la plataforma ya desplaza sus
 * filas en horizontal y avisa el toque con su posicion.
 */
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
