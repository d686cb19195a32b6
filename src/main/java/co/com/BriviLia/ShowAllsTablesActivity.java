/*
 * Lists the tables of the SQLite file whose path arrives in the "file" extra, and lets the user
 * open a table's data or column details. On every resume, refrescarTablas shows a progress dialog
 * and waits 700 ms on a background thread. It then, on the UI thread, rebuilds listTables through
 * cargarTablas and installs a new adapter and click listener. A tap stores the row in posSelected
 * and shows a reused dialog whose options start ShowTableDataActivity or
 * ShowColumnsInformationActivity with the file and table name. A banner ad is added once in
 * onCreate.
 */
package co.com.BriviLia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class ShowAllsTablesActivity extends Activity{
	private ListViewAdapter adapter;
    /**
     * Rebuilt on each refresh; each entry carries one table name read by cargarTablas.
     */
    public ArrayList<ItemListView>  listTables=null;
    ProgressDialog progressDialogLoadInfo;
    String fileName="";
    /**
     * The row last tapped, read by the dialog's options at click time.
     */
    int posSelected=0;
    ItemListView currentItem;
    Dialog dialogEditar;
    AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_alls_tables_database);
		Bundle bundle = getIntent().getExtras();
		// Without extras, fileName keeps its default.
		if(bundle != null)
			fileName = bundle.getString("file");
		// The banner is set up once here, while the table list is reloaded in onResume.
		addView();
	}
    @Override
    public void onStart() {
        super.onStart();  // Always call the superclass method first
    }

    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first
        // Reloads on every resume, including when returning from the data or column screens.
        refrescarTablas();
    }

    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first
    }
	
    @Override
    public void onStop() {
        super.onStop();  // Always call the superclass method first
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    public void refrescarTablas(){
		// Dismissing any earlier dialog keeps repeated resumes from stacking progress dialogs.
		if (progressDialogLoadInfo!=null) progressDialogLoadInfo.dismiss();
		progressDialogLoadInfo = new ProgressDialog(ShowAllsTablesActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
		progressDialogLoadInfo.setMessage("Listing files please wait a moment...");
		progressDialogLoadInfo.show();
		Thread hiloInit= new Thread() {
			@Override
			public void run () {
				try {
					// wait needs the monitor of the object it is called on, so the block holds
					// this thread object's lock, and loading begins after a 700 ms pause.
					synchronized (this) {
						wait(700);
						// The database work runs on the UI thread, posted from here.
						ShowAllsTablesActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A new list each time keeps earlier results from being added
								// twice.
								listTables = new ArrayList<ItemListView>();
								// cargarTablas returns false only when an exception is thrown; a
								// missing file yields true and an empty list.
								if (!cargarTablas())
									Util.MostrarAlertDialog4(ShowAllsTablesActivity.this, "This file can not be opened as a database");
								// A new adapter replaces the old one on every refresh.
								adapter = new ListViewAdapter(ShowAllsTablesActivity.this, listTables,R.drawable.table,0x2e65ad);
								ListView lv = (ListView) findViewById(R.id.listTables);
								lv.setAdapter(adapter);
								setListenerListView();
								if (progressDialogLoadInfo!=null)
									progressDialogLoadInfo.dismiss();
							}
						});
					}// synchronized
				} // try
				catch (InterruptedException ex) {
					// If interrupted, the load is skipped and the progress dialog stays up.
					ex.printStackTrace();
				}
			}
		};
		hiloInit.start();
    }
    
    public void setListenerListView(){
    	ListView lt = (ListView) findViewById(R.id.listTables);
 		lt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 	 		@Override
 	 		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
 	 			// The position is stored so the dialog's listeners, built only once, read the
 	 			// current row when clicked.
 	 			posSelected = position;	 	 						
 	 			mostrarDialogoDeEditar();
 	 		}
 		});
	}
    /**
     * Appends the name of each table in fileName's database to listTables, which must already
     * exist.
     */
    public boolean cargarTablas(){
    	SQLiteDatabase sqlDB = null;
    	try{
    		File dbFile = new File(fileName);
    		if (dbFile.exists()){
    			// The database opens read-write. The handler does nothing, so a file that is not
    			// a database is kept rather than deleted by Android's default handler.
    			sqlDB = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE, new DatabaseErrorHandler() {
    				@Override
    				public void onCorruption(SQLiteDatabase db) {
    				}
    			});
    			Vector<String> vector = new Vector<String>();
    			// Rows for indexes and triggers carry their table's name in tbl_name, so DISTINCT
    			// lists each name once.
    			Cursor c = sqlDB.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master", null);  
    			if (c.moveToFirst()) {
    				do {
    					String name = c.getString(c.getColumnIndex("tbl_name"));
    					// android_metadata is the table Android adds to hold the database locale,
    					// so it is left out of the list.
    					if (!name.equals("android_metadata")) {
    						ItemListView itemTable = new ItemListView();
    						itemTable.titulo=name;
    						itemTable.subTitulo="\n";
    						listTables.add(itemTable);
    					}
    				} while (c.moveToNext());
    			}
    			if (c!=null)
    				c.close();
    		}
    	}catch (Exception ex){
    		// Any failure, such as a file that is not a database, returns false, and the finally
    		// block still closes sqlDB.
    		return false;
    	}finally{
    		if (sqlDB!=null)
    			sqlDB.close();
    	}
    	return true;
    }
    
    
    public void mostrarDialogoDeEditar(){
    	// The dialog and its listeners are built once and reused, and the listeners look up
    	// listTables and posSelected only when clicked, so they follow the latest list and tap.
    	if (dialogEditar==null){
	    	   dialogEditar = new Dialog(ShowAllsTablesActivity.this);
	    	   dialogEditar.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	   dialogEditar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    	   dialogEditar.setContentView(R.layout.dialog_editar2);
	   		
	    	   ((RadioButton)dialogEditar.findViewById(R.id.radioViewData)).setOnClickListener(new View.OnClickListener() {
	   			@Override
	   			public void onClick(View v) {
	   		 	 	currentItem = listTables.get(posSelected);
	   		 	 	Intent intent = new Intent(ShowAllsTablesActivity.this,ShowTableDataActivity.class);
	   		 	 	intent.putExtra("file", fileName);
	   		 	 	intent.putExtra("tabla", currentItem.titulo);
	   		 	 	startActivity(intent);
	   		 	   	dialogEditar.cancel();
	   			}
	   		   });
	    	   ((RadioButton)dialogEditar.findViewById(R.id.radioViewData2)).setOnClickListener(new View.OnClickListener() {
	   	   		@Override
	   	   		public void onClick(View v) {
	   		 	 	currentItem = listTables.get(posSelected);
	   		 	 	Intent intent = new Intent(ShowAllsTablesActivity.this,ShowColumnsInformationActivity.class);
	   		 	 	intent.putExtra("file", fileName);
	   		 	 	intent.putExtra("tabla", currentItem.titulo);
	   		 	 	startActivity(intent);
	   		 	   	dialogEditar.cancel();
	   		   }
	   		  });
	    	   
	    	   ((RadioButton)dialogEditar.findViewById(R.id.radioClose)).setOnClickListener(new View.OnClickListener() {
	       			@Override
	       			public void onClick(View v) {
	       		 	   	dialogEditar.cancel();
	       			}
	       		  });
	   		  	
	    	}
    	((RadioButton)dialogEditar.findViewById(R.id.radioClose)).requestFocus();
    	((RadioButton)dialogEditar.findViewById(R.id.radioClose)).setChecked(true);
	    dialogEditar.show();
    }
    
    /**
     * Builds a banner-size AdView, adds it to the lypropaganda layout and requests an ad for it.
     */
    public void addView() {
        // Create an ad.
    	adView = new AdView(this);
    	adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    	adView.setAdSize(AdSize.BANNER);
    	// Add the AdView to the view hierarchy. The view will have no size
    	// until the ad is loaded.
    	LinearLayout layout = (LinearLayout)findViewById(R.id.lypropaganda);
    	layout.addView(adView);
    	// Start loading the ad in the background.
    	AdRequest adRequest = new AdRequest.Builder().build();
    	adView.loadAd(adRequest);
    }
}
