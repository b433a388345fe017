// Sustituto (stubs/) de la clase de la biblioteca de demostracion com.sks.demo.custom_list, que
// ningun registro sirve: solo lo que Favoritos llama y redefine.
package com.sks.demo.custom_list.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adaptador por secciones: cada fila sale de getAmazingView y bindSectionHeader muestra la
 * cabecera en la primera fila de cada seccion.
 */
public abstract class SKSCustomListAdapter extends BaseAdapter implements SectionIndexer {

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View res = getAmazingView(position, convertView, parent);
		boolean primera = getPositionForSection(getSectionForPosition(position)) == position;
		bindSectionHeader(res, position, primera);
		return res;
	}

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	/** Pone en la cabecera fija la seccion de position, la primera fila visible. */
	public abstract void configurePinnedHeader(View header, int position, int alpha);

	protected abstract void onNextPageRequested(int page);
}
