package co.com.BriviLia;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class ShowColumnsInformationActivity extends Activity{
	
	AdView adView;
	
	String fileName = ""; 
	String tableName = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_data_table_info2);
     
        Bundle bundle = getIntent().getExtras();
		if (bundle != null) {	
			fileName = bundle.getString("file");  
			tableName = bundle.getString("tabla");
		}	
		
     	addView();

     	         
     }

	public void addView(){		
	       // Create the AdView, add it to the layout and load a request.
		adView = new  AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"); //BANNER
		adView.setAdSize(AdSize.BANNER);

		// The layout set in onCreate must contain this container, and the banner is appended to
		// whatever it already holds.
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.lypropaganda);
		layout.addView(adView);
		
		 AdRequest adRequest = new AdRequest.Builder()
	 	   .build();
		
		adView.loadAd(adRequest);
	}

    @Override
    public void onStart()
    {
    	super.onStart();
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Building the grid here rather than in onCreate refreshes it on every return to the
    	// screen.
    	CargarInformacionDeTabla();
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();    
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();   
    }
    
    public void CargarInformacionDeTabla(){
    	
    	TableLayout tabla = new TableLayout(this);
    	tabla.setBackgroundColor(Color.TRANSPARENT);
    	
        HorizontalScrollView scroll = (HorizontalScrollView)findViewById(R.id.scrollDetalleTabla);
        // Clearing first is required because this runs on every resume, and a HorizontalScrollView
        // accepts only one direct child, so adding a second grid would throw.
        scroll.removeAllViews();
        scroll.addView(tabla);  
        
        // The header is drawn before any data row, so it stays first in the grid.
        Headers(tabla, obtenerInformacionColumnasTabla(tableName), this);
        
        Vector<Vector<String>> info = obtenerInformacionTabla(tableName);
		Enumeration<Vector<String>> ord = info.elements();      
   
        while (ord.hasMoreElements()) {
        	Vector<String> registros = ord.nextElement();
        	TableRow row = new TableRow(this);
        	Enumeration<String> lista = registros.elements();
            
            while(lista.hasMoreElements()) {
            	String data = lista.nextElement();

            	TextView txtCol = new TextView(this);
    			// The trailing newline adds a blank line under each cell for spacing, and a null
    			// field is shown as the text null.
    			txtCol.setText(data+"\n");
    			txtCol.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    			txtCol.setTextColor(Color.argb(255, 0, 0, 0));
    			row.addView(txtCol);	
            }
                tabla.addView(row);
                
        }
        
    }
    
    public String[] obtenerInformacionColumnasTabla(String tabla) {
        String[] columnas = new String[0];
        // Open the database
        SQLiteDatabase myDataBase = null;
        Cursor c;

        try {

            File file = new File(fileName);
            if (file.exists()) {
                myDataBase = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            } else {
                return columnas;
            }

            // The table name is placed straight into the SQL text after passing through
            // ShowTableDataActivity.quoteIdentifier.
            c = myDataBase.rawQuery("PRAGMA table_info(" + ShowTableDataActivity.quoteIdentifier(tabla) + ")", null);
            columnas = c.getColumnNames();
            // Cerramos el cursor
            if (c != null) {
                c.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (myDataBase != null) {
                myDataBase.close();
            }
        }
        return columnas;

    }
    
	
    
	/**
	 * Hides the soft keyboard for the window that holds the given field.
	 */
	public void cerrarTeclado(EditText editText){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		 
	}
	public Vector<Vector<String>> obtenerInformacionTabla(String tabla){
		Vector<Vector<String>> data = new Vector<Vector<String>>();
		// Open the database
		SQLiteDatabase myDataBase = null;
		Cursor c1;
		Cursor c;
		
		try {       	   
 	   
			File file = new File(fileName);
			if (file.exists()) {
				
				myDataBase = SQLiteDatabase.openDatabase(file.getPath(),null, SQLiteDatabase.OPEN_READWRITE);
				
				// Hacemos una consulta sobre la tabla y nuestra cursor toma estos datos
				c1 = myDataBase.rawQuery("PRAGMA table_info("+ShowTableDataActivity.quoteIdentifier(tabla)+")", null);
				// This first cursor is used only to read the result column names, and a second
				// cursor does the iteration.
				String [] columnas = c1.getColumnNames();
			    c1.close();
				c = myDataBase.rawQuery("PRAGMA table_info("+ShowTableDataActivity.quoteIdentifier(tabla)+")",null);
				
				if (c.moveToFirst()) {
					//Nos aseguramos de que existe al menos un registro
					do {
						Vector<String> registros = new Vector<String>();
						for (int i = 0; i < c.getColumnCount(); i++) {
							// Index i is turned into a name and back into an index, so values
							// follow the order of columnas. A NULL field such as an absent
							// dflt_value gives null here.
							registros.add(i, c.getString(c.getColumnIndex(columnas[i])));
						}
						data.add(registros);
					} while (c.moveToNext());
					
				}
				if(c!=null){
           		 c.close();	
           	 }
			}      	  
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			if(myDataBase!=null){
				myDataBase.close();	
			}	
		}
   	  
 	  return data;
	}
	    
	    /**
	     * Adds one row of bold, white, centred cells on a dark frame, one cell per name, so an
	     * empty array gives an empty row.
	     */
	    public void Headers(TableLayout tabla, String[] columnas, Context contexto){
	    	TableRow rowTitulo = new TableRow(contexto);
	    	for(int i=0;i<columnas.length; i++){
	    		TextView dato = new TextView(contexto);
	    		dato.setText(""+columnas[i]);
	    		dato.setTextColor(Color.argb(255, 255, 255, 255));
	    		dato.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	    		dato.setTextSize(12);
                dato.setGravity(Gravity.CENTER);
                dato.setBackgroundDrawable(contexto.getResources().getDrawable(
						android.R.drawable.editbox_dropdown_dark_frame)); 
	    		rowTitulo.addView(dato);
	    	}
	    	tabla.addView(rowTitulo);
	    }
	    
	
	    
}
