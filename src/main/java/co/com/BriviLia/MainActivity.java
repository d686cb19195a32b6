/*
 * Browses external storage one folder at a time. listFiles reads carpetaActual, sorts its entries
 * by name ignoring case, and builds one Item per entry with its icon and size. It then gives the
 * array to a new ListViewFiles adapter on the list. carpetaActual is the state shared by
 * listFiles, procesar, onBackPressed and OnClickPasteButton, and each change of folder is followed
 * by listFiles. procesar and shareImage index items by row position, so a position is only
 * meaningful for the array from the latest listFiles.
 */
package co.com.BriviLia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the current folder through ListViewFiles, which calls back procesar, listFiles and
 * shareImage. Back goes up to the parent until the start folder.
 */
public class MainActivity extends Activity {

	/**
	 * Set once per activity. onBackPressed compares against it with equals, so going up ends here
	 * rather than at the file-system root.
	 */
	File carpetaInicio = Environment.getExternalStorageDirectory();
	File carpetaActual = carpetaInicio;
	/**
	 * Rebuilt by every listFiles; the adapter gets this same array, and procesar and shareImage
	 * read it by row position.
	 */
	Item[] items;
	ListViewFiles adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		listFiles();
	}

	public void listFiles() {
		setTitle(carpetaActual.getPath());
		// File.listFiles gives null when the folder cannot be read or is not a folder; the empty
		// array then shows an empty list instead of failing in the sort.
		File[] archivos = carpetaActual.listFiles();
		if (archivos == null) {
			archivos = new File[0];
		}
		// Folders are not grouped first: "A.txt", "b.db", "docs", "Music" come out in that order
		// whatever their capitals.
		Arrays.sort(archivos, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		items = new Item[archivos.length];
		for (int i = 0; i < archivos.length; i++) {
			Item item = new Item();
			item.titulo = archivos[i].getName();
			item.fileName = archivos[i].getAbsolutePath();
			item.path = carpetaActual.getAbsolutePath();
			item.isDirectory = archivos[i].isDirectory();
			// Only files carry a byte length; folders keep 0.
			item.space = item.isDirectory ? 0 : archivos[i].length();
			item.showIconCopy = true;
			item.showIconDelete = true;
			item.showIconRenameFolder = true;
			// Paste is offered on folder rows only, since the paste target must be a folder.
			item.showIconPaste = item.isDirectory;
			asignarTipo(item);
			items[i] = item;
		}
		// A fresh adapter every time, so OnClickPasteButton always reports to the adapter of the
		// folder now on screen.
		adapter = new ListViewFiles(this, items);
		((ListView) findViewById(R.id.listFiles)).setAdapter(adapter);
	}

	/**
	 * Sets the icon kind that ListViewFiles draws: special folders, then file kinds by extension.
	 */
	void asignarTipo(Item item) {
		// getFileExt keeps the dot and gives "" when there is none, so a name such as "README"
		// keeps the generic file icon; lower-casing lets ".TXT" match ".txt".
		String ext = Util.getFileExt(item.titulo).toLowerCase();
		item.imagen = R.drawable.file;
		if (item.isDirectory) {
			if (item.titulo.equals("DCIM") || item.titulo.equals("Pictures")) {
				item.imagen = R.drawable.folderimagenes;
			} else if (item.titulo.equals("Music")) {
				item.imagen = R.drawable.foldermusic;
			} else if (item.titulo.equals("Bluetooth")) {
				item.imagen = R.drawable.folderbluettoth;
			} else {
				item.imagen = R.drawable.folder;
			}
		} else if (esBaseDeDatos(ext)) {
			item.imagen = R.drawable.database_file;
		} else if (ext.equals(".htm") || ext.equals(".html")) {
			item.imagen = R.drawable.html;
		} else if (ext.equals(".txt")) {
			item.imagen = R.drawable.txt;
		} else if (ext.equals(".apk")) {
			item.imagen = R.drawable.apk;
		} else if (ext.matches("\\.(mp3|wav|ogg|m4a)")) {
			item.imagen = R.drawable.music;
		} else if (ext.matches("\\.(jpg|jpeg|png|gif|bmp)")) {
			// Pictures and videos are only flagged here; in this method their icon stays
			// R.drawable.file.
			item.esImagen = true;
		} else if (ext.matches("\\.(mp4|3gp|mkv|avi)")) {
			item.esVideo = true;
		}
	}

	/**
	 * Used by both asignarTipo and procesar, so the database icon and the Open action agree on the
	 * same three extensions.
	 */
	static boolean esBaseDeDatos(String ext) {
		return ext.matches("\\.(db|sqlite|sqlite3)");
	}

	/**
	 * The row's "Open": a folder is entered, a database file goes to its table list and any other
	 * file to the apps that can view it.
	 */
	public void procesar(int position) {
		Item item = items[position];
		if (item.isDirectory) {
			carpetaActual = new File(item.fileName);
			listFiles();
		} else if (esBaseDeDatos(Util.getFileExt(item.titulo).toLowerCase())) {
			Intent intent = new Intent(this, ShowAllsTablesActivity.class);
			intent.putExtra("file", item.fileName);
			startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(item.fileName)), tipoMime(item));
			startActivity(Intent.createChooser(intent, "Open with"));
		}
	}

	public void shareImage(int position) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(tipoMime(items[position]));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(items[position].fileName)));
		startActivity(Intent.createChooser(intent, "Share"));
	}

	String tipoMime(Item item) {
		String tipo = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				Util.getFileExt(item.titulo).replace(".", "").toLowerCase());
		return tipo == null ? "*/*" : tipo;
	}

	/**
	 * Pastes the copied file or folder into the folder on screen through Sync2 op 7, which reports
	 * to the adapter like the row's Paste.
	 */
	public void OnClickPasteButton(View v) {
		if (Main.origen != null) {
			Main.itemPaste = new Item();
			// The paste target is the folder on screen, passed as the fileName of a new Item.
			Main.itemPaste.fileName = carpetaActual.getAbsolutePath();
			// Kept on the adapter, which is what Sync2 receives.
			adapter.progressDialog = new ProgressDialog(this);
			adapter.progressDialog.setMessage("Copying please wait a moment....");
			adapter.progressDialog.show();
			Sync2 sync2 = new Sync2(adapter);
			sync2.op = 7;
			sync2.start();
		} else {
			Util.MostrarAlertDialog(this, "Please Select a File to Copy");
		}
	}

	@Override
	public void onBackPressed() {
		// At the start folder Back leaves the activity as usual; anywhere below it, Back only
		// moves up one level.
		if (carpetaActual.equals(carpetaInicio)) {
			super.onBackPressed();
		} else {
			carpetaActual = carpetaActual.getParentFile();
			listFiles();
		}
	}
}
