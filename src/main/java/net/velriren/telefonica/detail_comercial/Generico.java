/*
 * Adapter that shows each Bitmap of a static array in its own footer ImageView, sized to a quarter
 * of the screen width and a fifth of its height. The array is static, so the Bitmap[] constructor
 * sets it for every instance, and getCount and getView of any instance read the last array set.
 * LoadImage decodes the contact's PNG files from app-private storage onto the ImageView made by
 * the latest getView, so getView must run before it.
 */
package net.velriren.telefonica.detail_comercial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileInputStream;

import net.velriren.proto1telefonica.R;
import net.velriren.telefonica.busqueda.ClassicSingleton;
import net.velriren.telefonica.busqueda.Contactos;

/**
 * Esta clase Generico me permite mostrar dentro del Footer las imagenes
 * recibidas como Bitmap para poder ser mostradas una tras otra
 */
public  class Generico extends BaseAdapter
{
		
		private View view;	
		private ImageView img;
		
		/**
		 * Only the Bitmap[] constructor assigns this; until one has run, getCount throws
		 * NullPointerException.
		 */
		private static  Bitmap bitmap[];
		/**
		 * getView reads pub[position] alongside bitmap[position], so positions work only from 0 to
		 * 4.
		 */
		private static String pub[] ={"publicidad1",
			   "publicidad2",
			   "publicidad3",
			   "publicidad4",
			   "publicidad5"};
 
		private int bandera;
		private DetailComercial dc;
		private DisplayMetrics dm;
		
		private Contactos contactos;
		
		private ClassicSingleton singleton;
		
		public Generico(DetailComercial dc)
		{
			this.dc = dc;
			this.bandera=0;
	        singleton = ClassicSingleton.getInstance();		
		}
		
		/**
		 * Metodo Constructor
		 * @param dc Instancia clase DetailComercial
		 * @param contactos Recibo objeto Contactos
		 * @param bandera variable de bandera
		 */
		public  Generico(DetailComercial dc,Contactos contactos,int bandera)
		{
		 this.dc = dc;
		 this.contactos = contactos;
		 this.bandera = bandera;
		 this.singleton=ClassicSingleton.getInstance();
		}
		
		public  Generico(DetailComercial dc,Bitmap bitmap[],int bandera)
		{
		 this.dc = dc;
		 Generico.bitmap = bitmap;
		 this.bandera = bandera;
		 this.singleton=ClassicSingleton.getInstance();
		}
		
	    @Override
	    public int getCount() 
	    {
	     return bitmap.length;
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
	     // A new view is inflated on every call without reusing convertView, and the view and img
	     // fields are overwritten with the newest row.
	     view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);

	     img   = (ImageView) view.findViewById(R.id.imagen);
	     
	     String s=pub[position];
	     Bitmap bit = bitmap[position];
	     img.setImageBitmap(bit);
	     
	     dm = new DisplayMetrics();		 
		 // Example: on a 1080 by 1920 display the image is 270 wide and 384 high; the int casts
		 // drop any fraction.
		 dc.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 
		 double height = dm.heightPixels*0.20;
		 double width  = dm.widthPixels*0.25;
	     
	     int x = (int)width;
	     int y = (int)height;	     		 
		 
		 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(x,y);		
		 img.setLayoutParams(layoutParams);				 
		        
	     return view;
	    }
	    
	    /**
		 * Carga las imagenes del contacto guardadas como archivos "nombre.png"
		 * en el almacenamiento interno de la aplicacion
		 * Lo barre con un for
		 */
	    public void LoadImage()
		{
	    	// Needs contactos from the Contactos constructor and a non-null getImagenes(). Each
	    	// name plus ".png" is decoded onto the same img, so the last readable file is what
	    	// stays shown.
	    	if(contactos.getImagenes().length==0)
			{
	    		return;
			}		
	    	
			for(int i=0;i<contactos.getImagenes().length;i++)
			{			
				try 
				{
					FileInputStream fin = dc.getApplicationContext().openFileInput(contactos.getImagenes()[i]+".png");
					Log.i("INFO BYTES  =>",""+fin.available());
					
					// available() of 0 skips decoding an empty file.
					if(fin!= null && fin.available()>0)
					{
						Bitmap bmp = BitmapFactory.decodeStream(fin);
						img.setImageBitmap(bmp);
					}
					fin.close();
					
				} catch (Exception e)
				{
					// A missing or unreadable file is printed and skipped, and the loop goes on to
					// the next name.
					e.printStackTrace();
				}			        	         	 		 	     
			}
		}
}
