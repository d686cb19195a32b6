/*
 * Shows one database row as a two-column table of column names and values, with a banner ad above
 * it. onCreate reads the database file, table name and rowid from the intent extras. Three helpers
 * then each open the file, run one query and close it, returning the column names, the row's
 * values and the declared column types. The vectors are read by the same index, so they depend on
 * all three listing the columns in table order. Each value goes into an EditText whose keyboard
 * type follows its column's declared type.
 */
package co.com.BriviLia;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import java.util.Vector;

public class EditRowActivity extends Activity {

	// Admob Control
	AdView adView;
	
	String fileName = "";
	String tableName="";
	Vector<String> datos;
	Vector<String> columnas;
	Vector<String> tiposDatos;
	Vector<String> tiposDatos2;
	String rowid;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Añadir la vista
		setContentView(R.layout.edit_row);
		
		// Must come after setContentView, since it looks up the lypropaganda container in that
		// layout.
		addView();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		// Each name cell takes a third of the screen width; 1080 px gives 360 px.
		double anchoColumna = (width * 1.0 /3);
		
		// Read before the helpers below, which all depend on fileName, tableName or rowid.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			rowid = extras.getString("rowid");
			fileName = extras.getString("file");
			tableName = extras.getString("tabla");
		}
		

		columnas = obtenerInformacionColumnasTabla(tableName);
		datos = obtenerInformacionTabla();
		tiposDatos = obtenerInformacionTiposColumnasTabla(tableName);
		
		TableLayout layoutTabla = new TableLayout(this);
		layoutTabla.setBackgroundColor(Color.TRANSPARENT);
		HorizontalScrollView scroll = (HorizontalScrollView)findViewById(R.id.scrollEditRowDB);
		scroll.removeAllViews();
		scroll.addView(layoutTabla);

		String headers[] = new String[] { "Column", "Data"};
		Headers(layoutTabla, headers, this);

		// The bound is the value count, so a missing row or file leaves only the header row.
		for (int i =  0; i < datos.size() ; i++) {
			TableRow row = new TableRow(this);

			String campo = columnas.elementAt(i);
			String dato = datos.elementAt(i);
			
			TextView textViewCampo = new TextView(this);
			textViewCampo.setText(campo + "  \n");
			textViewCampo.setWidth((int)anchoColumna);
			textViewCampo.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
			textViewCampo.setTextColor(Color.argb(255, 0, 0, 0));
			row.addView(textViewCampo);
			
			EditText editText = new EditText(this);
			// Null shows as the text null; values over 1000 characters show a row of dots instead.
			if (dato == null){
				dato = "null";
				editText.setText(dato);
			}
			else{
				if (dato.length()>1000){
					dato = "............";
					editText.setText(dato);
				}
				else{
					editText.setText(dato);
				}
			}
			editText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			editText.setTextColor(Color.argb(255, 0, 0, 0));
			editText.setInputType(this.getInputType(tiposDatos.elementAt(i)));
			// The fields cannot take focus by touch, so values are displayed but not typed into.
			editText.setFocusableInTouchMode(false);
			
			row.addView(editText);
			

			layoutTabla.addView(row);
		}
		
		// Gives initial focus to this view so that no edit field starts out focused.
		TextView textViewKey = (TextView)findViewById(R.id.txtProductosItemsPorChequear);
		textViewKey.requestFocus();
		
		scroll.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * WHERE 0 matches no row, so the cursor yields only the column names in table order; a missing
	 * file or failed query gives an empty vector.
	 */
	public Vector<String> obtenerInformacionColumnasTabla(String tabla){
		SQLiteDatabase db = null;
		String[] camposTabla = new String[0];
		try {
	    	File f  = new File(fileName);
	    	if (f.exists()){
		        db = SQLiteDatabase.openDatabase(f.getPath(),null, SQLiteDatabase.OPEN_READWRITE);
		        Cursor c = db.rawQuery("select * FROM " + ShowTableDataActivity.quoteIdentifier(tabla) + "  WHERE 0",null);
		        camposTabla = c.getColumnNames();
		        if (c!=null){
		        	c.close();
		        }
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		Vector<String> campos = new Vector<String>(); 
		for (int i=0; i<camposTabla.length; i++){
			campos.add(camposTabla[i]);
		}
		return campos;
	}
	
	
	/**
	 * Hides the soft keyboard for the window holding the given field.
	 */
	public void cerrarTeclado(EditText ed){
		InputMethodManager imm  = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);   
    }
	
	/**
	 * The first query reads only the column names. The second selects them, each quoted, for this
	 * rowid, and stores the values in column order as strings. A missing file, no matching row or
	 * an error returns an empty vector.
	 */
	public Vector<String> obtenerInformacionTabla() {
		SQLiteDatabase db = null;
		Vector<String> resultado=new Vector<String>();
		String ConsultaSQL;
		try {
	    	File f  = new File(fileName);
	    	if (f.exists()){
		        db = SQLiteDatabase.openDatabase(f.getPath(),null, SQLiteDatabase.OPEN_READWRITE);
		        
		        // rowid is bound as a parameter, while the table and column names are quoted into
		        // the SQL.
		        ConsultaSQL = "SELECT * FROM " + ShowTableDataActivity.quoteIdentifier(tableName) + "  WHERE rowid=?";
				Cursor c = db.rawQuery(ConsultaSQL, new String[] { rowid });
				String [] nombres = c.getColumnNames();
				String columnas = "";
				
				for (int i=0; i < nombres.length; i++){
					if (i==0) {
						columnas = columnas + ShowTableDataActivity.quoteIdentifier(nombres[i]);
					}
					else {
						columnas = columnas + "," + ShowTableDataActivity.quoteIdentifier(nombres[i]);
					}
				}
				if (c!=null){
					c.close();
				}
				
				// Inicializar el cursor que vamos a utilizar por defecto. Entra en el primer elemento.
				Cursor cur = db.rawQuery("SELECT  " + columnas + " FROM " + ShowTableDataActivity.quoteIdentifier(tableName) + " WHERE rowid=?", new String[] { rowid });
				// Revisar si se tiene información y ir a primer elemento
				if (cur.moveToFirst()) {	
					for (int i=0; i<cur.getColumnCount(); i++){
						resultado.add(i, cur.getString(cur.getColumnIndex(nombres[i])));
					}
				}
				if (cur!=null){
					cur.close();
				}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return resultado;
	}
	
	public void OnClickExitEditRow(View view){
		this.finish();
    }
	
	public void OnClickSaveEditRow(View view){
		
    }
	
	/**
	 * Adds one header row with a cell for each entry in headers: bold white centered 12-point text
	 * on a dark frame drawable.
	 */
	public void Headers(TableLayout layoutTabla, String headers[], Context context){
		final int LETRA_ENCABEZADO = 12;

		TableRow row = new TableRow(context);
		for (int i = 0; i < headers.length; i++) {
			TextView textView = new TextView(context);
			textView.setText(""+headers[i]);
			textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			textView.setTextColor(Color.argb(255, 255, 255, 255));
			textView.setTextSize(LETRA_ENCABEZADO);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.editbox_dropdown_dark_frame));
			row.addView(textView);
			
		}
		layoutTabla.addView(row);

	}
	
	public Vector<String> obtenerInformacionTiposColumnasTabla(String tabla){
		SQLiteDatabase db = null;
		Vector<String> tipos = new Vector<String>();
		
		try {
	    	File f  = new File(fileName);
	    	if (f.exists()){
		        db = SQLiteDatabase.openDatabase(f.getPath(),null, SQLiteDatabase.OPEN_READWRITE);
		        Cursor c = db.rawQuery("PRAGMA table_info(" + ShowTableDataActivity.quoteIdentifier(tabla) + ")",null);
		        if (c.moveToFirst()) {
			    	do {
		        		String tipo = c.getString(c.getColumnIndex("type"));
		        		tipos.add(tipo);
			        } while(c.moveToNext()); 
		        }
		        if (c!=null){
					c.close();
				}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return tipos;
	}
	
	/**
	 * Matches substrings case-sensitively, in this order: varchar or datetime gives text, int
	 * gives numbers, float or decimal gives decimal numbers, anything else gives text. bigint
	 * gives a number keyboard, decimal(10,2) allows a point, and INTEGER in capitals falls through
	 * to text.
	 */
	public int getInputType(String Tipo){
		if (Tipo.contains("varchar")|| Tipo.contains("datetime")){
			return InputType.TYPE_CLASS_TEXT;
		}
		else{
			if (Tipo.contains("int")){
				return InputType.TYPE_CLASS_NUMBER;
			}
			else {
				if (Tipo.contains("float") || Tipo.contains("decimal")){
					return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
				}
				else {
					return InputType.TYPE_CLASS_TEXT;
				}
				
			}
				
		}
	}
	
	/**
	 * Adjuntar los anuncios de google a la vista
	 */
	public void addView(){
		// Builds a banner-size ad view, places it in the lypropaganda container and loads one
		// request.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);

		LinearLayout lLayout = (LinearLayout) findViewById(R.id.lypropaganda);
		lLayout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

}
