/*
 * Shows a carousel of bitmaps in a popup window centered over a tapped view. The constructor
 * inflates the layout, calls showDialogo on the shared ClassicSingleton and posts the window's
 * creation on the tapped view. getPopUp then fills a ViewFlipper with one sized image per bitmap,
 * opens it at the requested index, wires swipes and the back, forward and close buttons, and calls
 * dismissDialogo. Both steps work on the same inflated layout, so getPopUp can fill it before the
 * window is shown.
 */
package net.velriren.telefonica.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import java.util.Vector;

import net.velriren.proto1telefonica.R;
import net.velriren.telefonica.busqueda.ClassicSingleton;
import net.velriren.telefonica.detail_comercial.DetailComercial;

public class PopUpPublicidad {
	private Vector<Bitmap> bit;
	private Context context;
	private ImageView img, back, foward;
	private int position;
	private PopupWindow popupWindow;
	private LinearLayout lay;
	private ViewFlipper vf;
	private ImageView btnClose;
	private Animation slide_in_left, slide_out_right, slide_in_right,
			slide_out_left;
	private GestureDetector gestoreDetector;
	private String[] id;
	private ClassicSingleton singleton = ClassicSingleton.getInstance();
	/**
	 * Popup layout, inflated once in the constructor and filled by getPopUp; the posted task hands
	 * this same view to the PopupWindow.
	 */
	final View popup;
	private LayoutInflater inflater;
	private DetailComercial dc;

	public PopUpPublicidad(final DetailComercial dd, final Context context,
			int position, Vector<Bitmap> bit, final View v) {
		this.context = context;
		this.bit = bit;
		this.position = position;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// No parent is given, so the layout is not attached to any view tree; the PopupWindow
		// supplies its window later.
		popup = inflater.inflate(R.layout.popup_publicidad, null, false);

		dc = dd;

		singleton.showDialogo(dd);

		// Posted on the tapped view v, which is attached to the window, so the task runs (a post on
		// popup, never attached, would wait forever). popupWindow stays null until then, and the
		// close button dismisses through it.
		v.post(new Runnable() {

			@Override
			public void run() {
				DisplayMetrics dm = new DisplayMetrics();
				dd.getWindowManager().getDefaultDisplay().getMetrics(dm);

				// The window is 90% of the screen width; for example, on 1080x1920, x is 972 and
				// perfect_height is 972*1920/1080 = 1728.
				double width = dm.widthPixels * 0.9;
				double alto = dm.heightPixels;
				double ancho = dm.widthPixels;
				int x = (int)width;
				// height that keeps the screen's aspect ratio for the chosen width
				int perfect_height = (int) ((x* alto) /ancho);
				
			
				// The last argument makes the window focusable, so it takes focus while shown.
				popupWindow = new PopupWindow(popup, x, perfect_height,true);
				popupWindow
						.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});

	}

	public void getPopUp() {
		lay = (LinearLayout) popup.findViewById(R.id.lay_main);
		vf = (ViewFlipper) popup.findViewById(R.id.flipper);
		btnClose = (ImageView) popup.findViewById(R.id.close_btn);
		back = (ImageView) popup.findViewById(R.id.back_btn);
		foward = (ImageView) popup.findViewById(R.id.fwd_btn);

		// A single bitmap has nothing to flip to, so the arrows are hidden and no animations or
		// gesture detector are set up.
		if (bit.size() == 1) {
			back.setVisibility(View.GONE);
			foward.setVisibility(View.GONE);

		} else {

			slide_in_left = AnimationUtils.loadAnimation(
					context.getApplicationContext(), R.anim.slide_left_in);
			slide_in_right = AnimationUtils.loadAnimation(
					context.getApplicationContext(), R.anim.slide_right_in);
			slide_out_left = AnimationUtils.loadAnimation(
					context.getApplicationContext(), R.anim.slide_left_out);
			slide_out_right = AnimationUtils.loadAnimation(
					context.getApplicationContext(), R.anim.slide_right_out);

			gestoreDetector = new GestureDetector(context,
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							// A horizontal fling longer than 10 px and faster than 20 px/s counts:
							// a right-to-left drag slides in the next image from the right, and a
							// left-to-right drag brings back the previous one.
							if (e1.getX() - e2.getX() > 10
									&& Math.abs(velocityX) > 20) {
								vf.setOutAnimation(slide_out_left);
								vf.setInAnimation(slide_in_right);
								vf.showNext();
								Log.e("SLIDIN", "SLIDIN");
							} else if (e2.getX() - e1.getX() > 10
									&& Math.abs(velocityX) > 20) {
								vf.setOutAnimation(slide_out_right);
								vf.setInAnimation(slide_in_left);
								vf.showPrevious();
							}

							return false;
						}

					});

			vf.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					gestoreDetector.onTouchEvent(event);
					// Returning true claims the whole touch stream, so the detector also gets the
					// later move and up events it needs to report a fling.
					return true;
				}
			});

		}

		for (int i = 0; i < bit.size(); i++) {

			ImageView imagen = new ImageView(context);
			imagen.setImageBitmap(bit.elementAt(i));

			DisplayMetrics dm = new DisplayMetrics();
			// Each image is 80% of the screen width, inside the 90% window, with a height that
			// keeps the screen's aspect ratio; for example, 1080x1920 gives 864 by 1536.
			dc.getWindowManager().getDefaultDisplay().getMetrics(dm);

			double width = dm.widthPixels * 0.8;
			double alto = dm.heightPixels;
			double ancho = dm.widthPixels;
			int x = (int)width;
			int perfect_height = (int) ((x* alto) /ancho);
		
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					x, perfect_height);

			imagen.setLayoutParams(layoutParams);

			vf.addView(imagen, i);

		}

		// Starts on the bitmap that was tapped; showNext and showPrevious wrap from the last image
		// to the first and back.
		vf.setDisplayedChild(position);

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vf.setOutAnimation(slide_out_right);
				vf.setInAnimation(slide_in_left);
				vf.showPrevious();
			}
		});

		foward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vf.setOutAnimation(slide_out_left);
				vf.setInAnimation(slide_in_right);
				vf.showNext();
			}
		});

		// Pairs with the showDialogo call in the constructor, made once the flipper is filled.
		singleton.dismissDialogo();

	}
}
