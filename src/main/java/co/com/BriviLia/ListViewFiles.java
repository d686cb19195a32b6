/*
 * Array adapter that builds one list row per Item for MainActivity, showing the name, a size label
 * for files, an icon chosen from the item's flags and an options spinner. The spinner's choices
 * run file operations through static fields in Main. Copy stores the source item. Paste stores the
 * destination and starts a Sync2 with op 1, and Delete puts the item in Main.current and starts op
 * 2. Sync2 is given this adapter as its Sincronizador. RespSync then cancels the shared progress
 * dialog, clears the Main fields and refreshes the activity's list on the UI thread. Rename opens
 * a dialog that renames the file within its own folder.
 */
package co.com.BriviLia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * Rows come straight from listItems, the same array passed to the superclass, so a position
 * indexes both alike.
 */
public class ListViewFiles extends ArrayAdapter<Item> implements Sincronizador{
	Item[] listItems;
	/**
	 * Size text is rebuilt from scratch in each getView call and so holds only the latest row's
	 * value.
	 */
	String txtSpaceFile="";
	/**
	 * Shared by Copy and Delete; whichever was started last is the one RespSync cancels.
	 */
	ProgressDialog progressDialog;
	
	MainActivity context;
	/**
	 * Time in milliseconds of the last rename dialog that was allowed to open; starting at 0 lets
	 * the first request through.
	 */
	long tiempoClick1=0;
	Dialog dialogRenombrar;
	 /**
	  * Fades from full opacity to 80 percent, played by onClick as tap feedback.
	  */
	 private AlphaAnimation buttonClick = new AlphaAnimation(1F,0.8F);
	
	ListViewFiles(MainActivity context ,Item[] items) {
		super(context, R.layout.list_item_file, items);
		this.listItems = items;
		this.context=context;
		
	}
	
	/**
	 * The int argument is not stored, so this builds the same adapter as the two-argument form.
	 */
	ListViewFiles(MainActivity context ,Item[] items, int i) {
		super(context, R.layout.list_item_file, items);
		this.listItems = items;
		this.context=context;
		
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call without using convertView, and the spinner listener
		// below closes over this row and its position.
		View item = context.getLayoutInflater().inflate(R.layout.list_item_file2,null);
		((TextView) item.findViewById(R.id.lblFilename)).setText(listItems[position].titulo+"");
		
		txtSpaceFile="";
		// The thresholds are strict. Exactly 1024 bytes still shows as Bytes.
		if (!listItems[position].isDirectory){
			// Example: 1572864 bytes fails the GB test but passes the MB test, so the string of
			// 1572864 / 1048576 = 1.5 goes to Util.RedondearFit with 2, followed by " MBytes".
			if (listItems[position].space>1073741824L){
				txtSpaceFile+="Size: "+Util.RedondearFit(
						String.valueOf(
								(double)listItems[position].space/1073741824L)
								,2)+" GBytes";
			}else
			if (listItems[position].space>1048576L){
				txtSpaceFile+="Size: "+Util.RedondearFit(
						String.valueOf(
								(double)listItems[position].space/1048576L)
								,2)+" MBytes";
			}else
			if (listItems[position].space>1024L){
				txtSpaceFile+="Size: "+Util.RedondearFit(
						String.valueOf(
								(double)listItems[position].space/1024L)
								,2)+" KBytes";
			}else{
				// Dividing by 1L keeps the byte count a whole number, so no decimal part is passed
				// to RedondearFit.
				txtSpaceFile+="Size: "+Util.RedondearFit(
						String.valueOf(
								listItems[position].space/1L)
								,2)+" Bytes";
			}
		}else{	
			// Drive entries always report usable space in gigabytes, however small the amount.
			if (listItems[position].esUnidad){
				txtSpaceFile="Usable Size: "+Util.RedondearFit(
						String.valueOf(
								(double)listItems[position].space/1073741824L)
								,2)+" GByte";
			}
		}
		
		// Only file rows show the size label; directory and drive rows both hide it.
		if (!listItems[position].isDirectory){
			((TextView) item.findViewById(R.id.lblFileSpace)).setText(txtSpaceFile);
		}else {
			if (listItems[position].esUnidad)
				((TextView) item.findViewById(R.id.lblFileSpace)).setVisibility(View.GONE);
			else
				((TextView) item.findViewById(R.id.lblFileSpace)).setVisibility(View.GONE);
		}
		ImageView imageView = (ImageView)item.findViewById(R.id.imgFile);
		Spinner spiner = (Spinner)item.findViewById(R.id.spOptions);
		
		// The order of this chain matters. Fixed icons are tested first, images and videos get
		// generated thumbnails, and the plain folder icon goes only to directories that matched no
		// earlier icon.
		if (listItems[position].imagen==R.drawable.usb){
			imageView.setImageResource(R.drawable.usb);
		}else if (listItems[position].imagen==R.drawable.sdcard){
			imageView.setImageResource(R.drawable.sdcard);
		}else if (listItems[position].imagen==R.drawable.internalmemory){
			imageView.setImageResource(R.drawable.internalmemory);
		}else if (listItems[position].imagen==R.drawable.folderimagenes){
			imageView.setImageResource(R.drawable.folderimagenes);
		}else if (listItems[position].imagen==R.drawable.folderbluettoth){
			imageView.setImageResource(R.drawable.folderbluettoth);
		}else if (listItems[position].imagen==R.drawable.foldermusic){
			imageView.setImageResource(R.drawable.foldermusic);
		}else if (listItems[position].imagen==R.drawable.apk){
	        // fileName serves as the archive's path on disk.
	        String APKFile = listItems[position].fileName;
	        final PackageManager pm = context.getPackageManager(); 
	        PackageInfo packageInfo = pm.getPackageArchiveInfo(APKFile, 0); 
	        // An archive that can't be read gets the apk icon.
	        if (packageInfo == null) {
	        	imageView.setImageResource(R.drawable.apk);
	        } else {
	        	// Pointing both source dirs at the archive path lets loadIcon read
	        	// resources from the uninstalled APK file.
	        	packageInfo.applicationInfo.sourceDir = APKFile; 
	        	packageInfo.applicationInfo.publicSourceDir = APKFile; 
	        	Drawable icon = packageInfo.applicationInfo.loadIcon(pm); 
	        	imageView.setImageDrawable(icon);
	        }
			
		}else if (listItems[position].imagen==R.drawable.music
				&& listItems[position].esVideo==false){
			// The music icon applies only to non-video items, so a video tagged with it falls
			// through to the later checks.
			imageView.setImageResource(R.drawable.music);
		}else if (listItems[position].esImagen){
			try{
				// decodeFile returns null for data it cannot decode, and then no image is set
				// here, so the row keeps whatever the layout shows.
				Bitmap bm = BitmapFactory.decodeFile(listItems[position].fileName);
				if (bm!=null){
					// extractThumbnail scales and center-crops the bitmap to 64 by 64 pixels.
					Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bm, 64, 64);
					imageView.setImageBitmap(ThumbImage);
				}
			}catch(Exception ex){
				imageView.setImageResource(R.drawable.file);
			}
			
		}else if (listItems[position].imagen==R.drawable.html){
			imageView.setImageResource(R.drawable.html);
		}else if (listItems[position].imagen==R.drawable.txt){
			imageView.setImageResource(R.drawable.txt);
		}else if (listItems[position].imagen==R.drawable.database_file){
			imageView.setImageResource(R.drawable.database_file);
		}else if (listItems[position].isDirectory){
			imageView.setImageResource(R.drawable.folder);
		}else if (listItems[position].esVideo){
			try{
				// A null thumbnail likewise leaves the layout's image in place.
				Bitmap bitmap=Util.getVideoThumbnail(listItems[position].fileName);
				if (bitmap!=null){
					imageView.setImageBitmap(bitmap);
				}
			}catch(Exception ex){
				imageView.setImageResource(R.drawable.file);
			}
		}else{
			imageView.setImageResource(R.drawable.file);
		}
		
		Vector<String> vOpciones = new Vector<String>();
		// Index 0 is an empty entry, so a selection event for it matches no branch and the spinner
		// shows no action until the user picks one.
		vOpciones.add("");
		vOpciones.add("Open");
		// Which actions appear depends on each item's flags, so an index means different actions
		// on different rows; the handler below therefore matches on the text, not the position.
		if (listItems[position].showIconCopy){
			vOpciones.add("Copy");
		}
		if (listItems[position].showIconPaste){
			vOpciones.add("Paste");
		}
		if (listItems[position].showIconDelete){
			vOpciones.add("Delete");
		}
		if (listItems[position].showIconRenameFolder){
			vOpciones.add("Rename");
		}
		
		String[] options = new String[vOpciones.size()];
		vOpciones.copyInto(options);
		ArrayAdapter<String> adapter = new spinerAdapter(context, R.layout.spinner_item_text,options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spiner.setAdapter(adapter);
		spiner.setSelection(0);
		
		spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedView,
					int selectedPosition, long selectedId) {
				
				// Reading the spinner from the row gives the entry chosen at the time of the
				// event.
				Spinner spinerOptions = (Spinner)item.findViewById(R.id.spOptions);
				if (spinerOptions.getSelectedItem().toString().equals("Open")){
					context.procesar(position);
				}else if (spinerOptions.getSelectedItem().toString().equals("Copy")){
					File myFile = new File(listItems[position].fileName);
					if (myFile.canRead()){
						
						// Copy only records the source; nothing is copied until Paste is chosen on
						// a destination row.
						Main.origen = listItems[position];
						// Clearing destino drops any target left over from an earlier copy.
						Main.destino = null;
						if (listItems[position].isDirectory)
							Util.MostrarAlertDialog2(context, "Directory ("+listItems[position].titulo+")  was copied. Please select destination to Paste.");
						else
						Util.MostrarAlertDialog2(context, "File ("+listItems[position].titulo+")  was copied. Please select destination to Paste.");
					}
					else{
						Util.MostrarAlertDialog4(context, "This file can not be copied");
					}
				}else if (spinerOptions.getSelectedItem().toString().equals("Paste")){
					
					if (Main.origen!=null){
						
						File myFile = new File(listItems[position].fileName);
						if (myFile.canWrite()){
							// Pasting an item onto itself is refused, judged by both path and
							// fileName matching.
							if (Main.origen.path.equals(listItems[position].path) &&
									Main.origen.fileName.equals(listItems[position].fileName)	){
								Util.MostrarAlertDialog4(context, "Please. Choose Another Folder Location to Copy");
							}else{
								Main.destino = listItems[position];//la carpeta destino
								progressDialog = new ProgressDialog(context);
				                progressDialog.setMessage("Copying please wait a moment....");
				                progressDialog.show();
				                
								// op 1 is a copy, which matches option 1 in RespSync.
								Sync2 sync2 = new Sync2(ListViewFiles.this);
								sync2.op=1;
								sync2.start();
							}	
						}else{
							Util.MostrarAlertDialog4(context, "Can not be copied to this directory");
						}

					}else{
						// Reached when Paste is chosen with no item recorded by Copy.
						Util.MostrarAlertDialog(context, "Please Select a File to Copy");
					}
				}else if (spinerOptions.getSelectedItem().toString().equals("Delete")){
					File myFile = new File(listItems[position].fileName);
					if (myFile.canWrite()){
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setCancelable(false)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
									
					                // The item to delete is passed through Main.current, and
					                // origen and destino are cleared, so any pending copy is
					                // dropped.
					                Main.current = listItems[position];
									Main.origen = null;
									Main.destino = null;
									progressDialog = new ProgressDialog(context);
					                progressDialog.setMessage("Delete please wait a moment......");
					                progressDialog.show();
					                
									Sync2 sync2 = new Sync2(ListViewFiles.this);
									// op 2 is a delete. It matches option 2 in RespSync.
									sync2.op=2;
									sync2.start();
									
					           }}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int id) {
					               dialog.cancel();
					          }});
					     final AlertDialog alert = builder.create();
					     alert.setMessage("Delete this file?\n("+listItems[position].fileName+")");
					     alert.setIcon(R.drawable.alert);
					     
					     alert.requestWindowFeature(Window.FEATURE_LEFT_ICON);  
					     alert.setTitle("Message");
					     alert.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert);  
					     alert.show();
					     
					}else{
						Util.MostrarAlertDialog4(context, "This File is not Writable");
					}
				}else if (spinerOptions.getSelectedItem().toString().equals("Rename")){
					File myFile = new File(listItems[position].fileName);
					if (myFile.canWrite()){
						mostrarDialogoRenombrar(listItems[position]);
					}else{
						Util.MostrarAlertDialog4(context, "This Folder can not be Renamed");
					}
				}else if (spinerOptions.getSelectedItem().toString().equals("Share")){
					context.shareImage(position);
				}
				// Resetting to the empty entry lets the same action be picked again on this row,
				// since choosing the item already selected fires no event.
				spinerOptions.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

				
			}

			
		});
	
		return item;
		
	}
	/**
	 * Returns the Item at posicion straight from listItems; an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Item getItem(int posicion){
		return this.listItems[posicion];
	}
	/**
	 * Tints the view's background while it is pressed and clears the tint when it is released.
	 */
	public void buttonEffect(View button)
	{
	    button.setOnTouchListener(new View.OnTouchListener()
	    {
	        @Override
	        public boolean onTouch(View v, MotionEvent event)
	        {
	            switch (event.getAction()) 
	            {
		            case MotionEvent.ACTION_DOWN:
		            {
		                // SRC_ATOP draws the tint only over the pixels the background drawable
		                // already covers.
		                v.getBackground().setColorFilter(0x55883322,PorterDuff.Mode.SRC_ATOP);
		                v.invalidate();
		                break;
		            }
		            case MotionEvent.ACTION_UP:
		            {
		                v.getBackground().clearColorFilter();
		                v.invalidate();
		                break;
		
		            }
	            }
	            // Returning false leaves the event unconsumed, so the view's normal click handling
	            // still runs.
	            return false;
	        }
	    });
	}

  public void onClick(View v)
  {
      // Plays the fade defined in buttonClick on the tapped view.
      v.startAnimation(buttonClick);
  }




	@Override
	public void RespSync(boolean sincronizado, String message , String error,int option) {
		// The shared operation state is cleared first, so after either result a new Copy must be
		// chosen before the next Paste.
		Main.origen = null;
		Main.destino= null;
		Main.current = null;
		// Dialog and list work is posted with runOnUiThread so it runs on the UI thread whichever
		// thread calls RespSync.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			
				 
				if (option==1){
					if (progressDialog!=null){
						progressDialog.cancel();
					}
					// The list is refreshed after both success and failure.
					if (sincronizado){
						Util.MostrarAlertDialog2(context, "File was Copied Correctly");
						context.listFiles();
					}else{
						Util.MostrarAlertDialog4(context, "Error: "+error);
						context.listFiles();
					}
				}else if (option==2){
					if (progressDialog!=null){
						progressDialog.cancel();
					}
					if (sincronizado){
						Util.MostrarAlertDialog2(context, "File was Delete Correctly");
						context.listFiles();
					}else{
						Util.MostrarAlertDialog4(context, "Error: "+error);
						context.listFiles();
					}
				}
				
			}
		});
	}
	/**
	 * Opens the rename dialog for item but ignores any call made within 4000 ms of the last
	 * accepted one.
	 */
	public void mostrarDialogoRenombrar(final Item item){
  	  long tiempoClick2 = new Date().getTime();
  	  long diferencia = tiempoClick2-tiempoClick1;
  	  // The absolute value keeps a clock set backward from blocking the dialog. Example: calls at
  	  // 10000 and 12500 ms differ by 2500, so the second is ignored, while a call at 15000 opens a
  	  // new dialog.
  	  if (diferencia<0){
  		  diferencia= diferencia*-1;
  	  }
  	  if ( diferencia>4000){
		  tiempoClick1 = tiempoClick2;
			  
		dialogRenombrar = new Dialog(context);
		// requestWindowFeature has to come before setContentView, or Android throws.
		dialogRenombrar.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialogRenombrar.setContentView(R.layout.dialog_rename);
		dialogRenombrar.setTitle("Rename File");
	
		((Button)dialogRenombrar.findViewById(R.id.btnAceptar)).setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				// The regex strips trailing whitespace, and trim then also removes leading
				// whitespace and control characters.
				String nuevoNombre = ((EditText)dialogRenombrar.findViewById(R.id.txtPassWoord)).getText().toString().
						replaceAll("\\s+$", "").trim();
				
				// An empty name does nothing and leaves the dialog open.
				if (!nuevoNombre.equals("")){
					if (!item.isDirectory){
						// For files, the old extension is appended unless the new name already
						// ends with it; the check covers only its all-lower and all-upper forms.
						String ext = Util.getFileExt(item.titulo);
						if (!nuevoNombre.endsWith(ext.toLowerCase()) &&
							!nuevoNombre.endsWith(ext.toUpperCase())){
							nuevoNombre+= ext;
						}
					}
					//existe ese nombre:
					File f1 = new File(item.path+"/"+nuevoNombre);
					// A name that already exists is refused rather than overwritten.
					if (!f1.exists()){
						//PODEMOS RENOMBRAR
							
						File f2= new File(item.path+"/"+item.titulo);
		            	// The source path is rebuilt from path and titulo, not taken from
		            	// fileName.
		            	if (f2.renameTo(f1)){
		            		Util.MostrarAlertDialog2(context, "The File was Renamed Correctlyy");
		            		context.listFiles();
		            	}else{
		            		Util.MostrarAlertDialog4(context, "Error. This folder can not be renamed. Please try again");
		            	}
					}else{
						Util.MostrarAlertDialog4(context, "Error. This folder can not be renamed. Please try again");
					}
					// The dialog closes after any attempt with a non-empty name, whether or not
					// the rename succeeded.
					dialogRenombrar.cancel();
				}
			}
		});
		((Button)dialogRenombrar.findViewById(R.id.btnCancelara)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogRenombrar.cancel();
			}
		});
		
		((EditText)dialogRenombrar.findViewById(R.id.txtPassWoord)).setText(item.titulo);
		
		dialogRenombrar.show();
		
		dialogRenombrar.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.rename_folder);
  	  }
	}
}
