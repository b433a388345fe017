/*
 * Adapter for a gallery of five drawables named publicidad1 to publicidad5, each shown in a footer
 * layout. Each getView looks its drawable up by name and adds its Bitmap to the shared
 * singleton.vb, which each constructor replaces with a new empty Vector. The Bitmap[] passed in is
 * only stored and exposed through getBitmap and setBitmap.
 */
package net.velriren.telefonica.detail_comercial;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Vector;

import net.velriren.proto1telefonica.R;
import net.velriren.telefonica.busqueda.ClassicSingleton;

public class PublicidadGaleria extends BaseAdapter
{
		
		private View view;	
		
		private Bitmap bitmap[];
		/**
		 * getCount returns this length, so the gallery has five items whatever bitmap array was
		 * passed.
		 */
		private String pub[] ={"publicidad1",
			   				   "publicidad2",
			   				   "publicidad3",
			   				   "publicidad4",
			   				   "publicidad5"};
 		private View vista;
		
		ClassicSingleton singleton = ClassicSingleton.getInstance();
 
 
		
		public  PublicidadGaleria(DetailComercial dc,Bitmap bitmap[])
		{
		 // Replacing vb drops bitmaps gathered by an earlier gallery; bitmap.length is read next,
		 // so a null array throws NullPointerException.
		 singleton.vb = new Vector<Bitmap>();
		 this.bitmap = bitmap;
		 Toast.makeText(dc.getApplicationContext(),""+bitmap.length,Toast.LENGTH_LONG).show();
		 Log.i("LENGHT DEL BITMAP",""+bitmap.length);
		}
		
		public PublicidadGaleria(Bitmap bitmap[])
		{
		 singleton.vb = new Vector<Bitmap>();

		 this.bitmap = bitmap;
		 Log.i("LENGHT DEL BITMAP",""+bitmap.length);
		 
		}
		
		public Bitmap[] getBitmap() 
		{
			return bitmap;
		}

		public void setBitmap(Bitmap[] bitmap) 
		{
			this.bitmap = bitmap;
		}
		
		public View getVista()
		{
		 return vista;
		}
		
		public void setView(View view)
		{
		 this.vista = view;	
		}

	    @Override
	    public int getCount() 
	    {
	     return pub.length;
	    }

	    @Override
	    public Object getItem(int position) 
	    {
	     return null;
	    }

	    @Override
	    public long getItemId(int position) 
	    {
	     return 0;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	     view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
	     
	     int resID;
	     ImageView imagen= (ImageView) view.findViewById(R.id.imagen);            
         
	     
	     Resources res = view.getContext().getResources();
	     // Resolved by name at run time: position 0 gives the id of drawable publicidad1, and
	     // getIdentifier returns 0 when no such drawable exists.
	     resID = res.getIdentifier(pub[position] , "drawable" , view.getContext().getPackageName());
	     imagen.setImageResource(resID);	     
		  
		  // The cast needs a BitmapDrawable. vb gains one entry per getView call, so a position
		  // drawn again is added again.
		  Bitmap bmp =((BitmapDrawable) imagen.getDrawable()).getBitmap(); 
		  singleton.vb.addElement( bmp);
		  Log.i("CONTADOR DEL BITMAP",""+position);
		  
		  
	     return view;
	    }
	   
}
