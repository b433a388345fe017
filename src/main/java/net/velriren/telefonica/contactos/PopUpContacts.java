/*
 * Shows a focusable popup centred over the given view, with call, add and close buttons. getPopUp
 * must run before any click arrives, since onClick dismisses the window it creates. Every button
 * closes the popup after its own action.
 */
package net.velriren.telefonica.contactos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.velriren.proto1telefonica.R;

/**
 * Ventana sobre la pantalla para un contacto: llamar a su numero, agregarlo a los contactos del
 * telefono o cerrar.
 */
public class PopUpContacts implements View.OnClickListener {

	private Activity actividad;
	private String numero, nombre;
	private View v;
	private View popup;
	private PopupWindow popupWindow;

	public PopUpContacts(Activity actividad, String numero, String nombre, View v) {
		this.actividad = actividad;
		this.numero = numero;
		this.nombre = nombre;
		this.v = v;
	}

	public void getPopUp() {
		// Inflated with no parent, so the popup window's WRAP_CONTENT sizes decide its size.
		popup = actividad.getLayoutInflater().inflate(R.layout.popup_contacts, null, false);
		popup.findViewById(R.id.close_button).setOnClickListener(this);
		popup.findViewById(R.id.call_button).setOnClickListener(this);
		popup.findViewById(R.id.add_button).setOnClickListener(this);
		// The last argument makes the popup focusable, so it takes touches and the back key.
		popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View boton) {
		if (boton.getId() == R.id.call_button) {
			// ACTION_CALL places the call straight away instead of opening the dialer, which
			// requires the call permission.
			actividad.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numero)));
		}
		if (boton.getId() == R.id.add_button) {
			// Opens the system contact editor with the name and number filled in, and the user
			// still has to save the contact.
			Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
			intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.NAME, nombre);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, numero);
			actividad.startActivity(intent);
		}
		popupWindow.dismiss();
	}
}
