/*
 * Rotates a banner image through a fixed list of drawable names: each timer tick hops to the main
 * thread, where Siguiente looks up the next drawable by name and sets it on the view.
 */
package net.velriren.telefonica.extras;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.TimerTask;

public class BannerPublicidad extends TimerTask {
	private ImageView img;
	private Context context;
	private String[] publicidad = { "banco_bolivariano", "vistazo", "banco_pichincha", "samsung_logotipo" };
	int i = 0;
	
	public BannerPublicidad(Context context, ImageView img) {
		this.img = img;
		this.context = context;
	}

	// El Timer corre en su propio hilo: la imagen se cambia en el hilo principal
	@Override
	public void run() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Siguiente();
			}
		});
	}

	public void Siguiente() {
		Resources rc = context.getResources();

		if (i < publicidad.length) {
			int resId = rc.getIdentifier(publicidad[i], "drawable",
					context.getPackageName());
			i++;
			img.setImageResource(resId);
		} else {
			i = 0;
			int resId = rc.getIdentifier(publicidad[i], "drawable",
					context.getPackageName());
			img.setImageResource(resId);
			i++;
		}
	}
}
