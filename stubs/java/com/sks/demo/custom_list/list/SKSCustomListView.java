// Sustituto (stubs/) de la clase de la biblioteca de demostracion com.sks.demo.custom_list, que
// ningun registro sirve: solo lo que Favoritos llama.
package com.sks.demo.custom_list.list;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView que dibuja una cabecera fija sobre la parte de arriba de la lista; al desplazarse le
 * pide al adaptador que la configure para la primera fila visible.
 */
public class SKSCustomListView extends ListView implements AbsListView.OnScrollListener {

	private View header;
	private SKSCustomListAdapter adapter;
	private boolean visible;

	public SKSCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setPinnedHeaderView(View view) {
		header = view;
		requestLayout();
	}

	public View getPinnedHeaderView() {
		return header;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = (SKSCustomListAdapter) adapter;
		super.setAdapter(adapter);
	}

	private void configureHeaderView(int position) {
		visible = header != null && adapter != null && position >= 0 && position < adapter.getCount();
		if (visible) {
			adapter.configurePinnedHeader(header, position, 255);
			header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (visible) {
			drawChild(canvas, header, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
