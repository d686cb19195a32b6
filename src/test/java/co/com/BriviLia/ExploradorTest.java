/*
 * Robolectric tests of the launcher permission flow and of the file browser: listing and icons,
 * folder navigation, opening, copy and paste, delete, rename, share and size labels. archivo
 * creates files of a given length under the emulated external storage. elegir drives each row's
 * option spinner by calling its listener and draining the main looper. Work that finishes later is
 * awaited with hasta on the last alert's message. Main.origen is static and holds the copy source,
 * so sinCopia clears it before each test to keep a copy from one test out of the next.
 */
package co.com.BriviLia;

import static co.com.BriviLia.Pantalla.aceptar;
import static co.com.BriviLia.Pantalla.hasta;
import static co.com.BriviLia.Pantalla.mensaje;
import static co.com.BriviLia.Pantalla.pulsar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExploradorTest {

	File raiz = Environment.getExternalStorageDirectory();

	@Before
	public void sinCopia() {
		Main.origen = null;
	}

	File archivo(String nombre, long bytes) throws Exception {
		File archivo = new File(raiz, nombre);
		archivo.getParentFile().mkdirs();
		try (RandomAccessFile escritura = new RandomAccessFile(archivo, "rw")) {
			// The length is set directly, so even the 3 GiB file needs no write loop.
			escritura.setLength(bytes);
		}
		return archivo;
	}

	MainActivity abrir() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	View fila(MainActivity main, String nombre) {
		ListView lista = main.findViewById(R.id.listFiles);
		// A fresh row view for the entry with that name, built by the adapter at its position.
		return lista.getAdapter().getView(nombres(main).indexOf(nombre), null, lista);
	}

	List<String> nombres(MainActivity main) {
		ListView lista = main.findViewById(R.id.listFiles);
		List<String> nombres = new ArrayList<String>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			nombres.add(((Item) lista.getAdapter().getItem(i)).titulo);
		}
		return nombres;
	}

	/** Picks an option of the row's spinner; a device then calls its listener. */
	void elegir(MainActivity main, String nombre, String opcion) {
		Spinner opciones = fila(main, nombre).findViewById(R.id.spOptions);
		for (int i = 0; i < opciones.getCount(); i++) {
			if (opcion.equals(opciones.getItemAtPosition(i))) {
				// When no option matches, the spinner keeps its current selection.
				opciones.setSelection(i);
			}
		}
		// Spinner selection does not call the listener here, so it is called directly with the
		// selected position.
		opciones.getOnItemSelectedListener().onItemSelected(opciones, null, opciones.getSelectedItemPosition(), 0);
		// Runs what the action posted, such as dialogs or a relisted folder.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void inicioPideElPermisoYAbreElExplorador() {
		CheckPermisosActivity splash = Robolectric.buildActivity(CheckPermisosActivity.class).setup().get();
		String[] pedidos = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pedidos);
		// The permission request is recorded as a started activity with this action.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
		// 100 is the request code passed back as the result.
		splash.onRequestPermissionsResult(100, pedidos, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		shadowOf(splash.getApplication()).grantPermissions(pedidos);
		CheckPermisosActivity otra = Robolectric.buildActivity(CheckPermisosActivity.class).setup().get();
		// With the permission already granted, nothing is requested and the browser opens at once.
		assertNull(shadowOf(otra).getLastRequestedPermission());
		assertEquals(MainActivity.class.getName(), shadowOf(otra).getNextStartedActivity().getComponent().getClassName());
		// One slot per requested permission, null while that permission is not marked granted in
		// the package info.
		assertArrayEquals(new String[1], otra.getPermissionsByPackageName());
		// Marks the first requested permission as granted, which fills its slot.
		shadowOf(otra.getPackageManager()).getInternalMutablePackageInfo(otra.getPackageName()).requestedPermissionsFlags[0] |= PackageInfo.REQUESTED_PERMISSION_GRANTED;
		assertArrayEquals(pedidos, otra.getPermissionsByPackageName());
		assertFalse(CheckPermisosActivity.getAllPermissions(otra).isEmpty());
	}

	@Test
	public void permisoDenegadoPideOtraVez() {
		CheckPermisosActivity splash = Robolectric.buildActivity(CheckPermisosActivity.class).setup().get();
		Object primero = shadowOf(splash).getLastRequestedPermission();
		splash.onRequestPermissionsResult(100, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		// The first started activity is the request itself.
		shadowOf(splash).getNextStartedActivity();
		// After a denial the browser is not started.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals("Permissions Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		aceptar();
		// Accepting the dialog asks for the permission again, so a new request is recorded.
		assertNotSame(primero, shadowOf(splash).getLastRequestedPermission());
	}

	@Test
	public void recorreCarpetasConSusIconos() throws Exception {
		archivo("docs/sub/x.txt", 1);
		archivo("A.txt", 1);
		archivo("b.db", 1);
		archivo("c.mp3", 1);
		archivo("d.apk", 1);
		new File(raiz, "Music").mkdir();
		MainActivity main = abrir();
		assertEquals(raiz.getPath(), main.getTitle());
		// Case-insensitive order puts "A.txt" before "b.db" and "docs" before "Music".
		assertEquals(Arrays.asList("A.txt", "b.db", "c.mp3", "d.apk", "docs", "Music"), nombres(main));
		int[] iconos = { R.drawable.txt, R.drawable.database_file, R.drawable.music, R.drawable.apk, R.drawable.folder, R.drawable.foldermusic };
		for (int i = 0; i < iconos.length; i++) {
			ImageView icono = fila(main, nombres(main).get(i)).findViewById(R.id.imgFile);
			// Each row's icon is checked by the drawable resource it was created from, in the
			// order of the names above.
			assertEquals(iconos[i], shadowOf(icono.getDrawable()).getCreatedFromResId());
		}

		elegir(main, "docs", "Open");
		elegir(main, "sub", "Open");
		// Two Opens go two levels down, and the title shows the full path.
		assertEquals(raiz.getPath() + "/docs/sub", main.getTitle());
		assertEquals(Arrays.asList("x.txt"), nombres(main));
		main.onBackPressed();
		// Two Backs return to the start folder without closing the activity; the third Back closes
		// it.
		main.onBackPressed();
		assertEquals(raiz.getPath(), main.getTitle());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void abreLaBaseDeDatosYLosDemasArchivosConAndroid() throws Exception {
		File base = archivo("b.sqlite", 1);
		archivo("n.txt", 1);
		MainActivity main = abrir();
		elegir(main, "b.sqlite", "Open");
		Intent tablas = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowAllsTablesActivity.class.getName(), tablas.getComponent().getClassName());
		// The database goes to the table list with its full path.
		assertEquals(base.getPath(), tablas.getStringExtra("file"));

		elegir(main, "n.txt", "Open");
		// The chooser carries the real view intent in EXTRA_INTENT.
		Intent ver = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, ver.getAction());
		assertEquals(Uri.fromFile(new File(raiz, "n.txt")), ver.getData());
		// The MIME type comes from the ".txt" extension.
		assertEquals("text/plain", ver.getType());
	}

	@Test
	public void copiaUnaCarpetaYLaPegaEnOtra() throws Exception {
		archivo("orig/x/y.txt", 7);
		new File(raiz, "dest").mkdir();
		MainActivity main = abrir();
		elegir(main, "orig", "Copy");
		// Pasting on a folder row copies the folder into it, so dest/orig/x/y.txt must keep its 7
		// bytes.
		elegir(main, "dest", "Paste");
		hasta(() -> mensaje().equals("File was Copied Correctly"));
		assertEquals(7, new File(raiz, "dest/orig/x/y.txt").length());
		// A finished paste clears the copy source.
		assertNull(Main.origen);
	}

	@Test
	public void pegarSeNiegaSinCopiaSobreSiMismoYConNombreOcupado() throws Exception {
		archivo("dest/a.txt", 1);
		archivo("a.txt", 3);
		MainActivity main = abrir();
		elegir(main, "dest", "Paste");
		assertEquals("Please Select a File to Copy", mensaje());
		// The toolbar Paste refuses the same way when nothing was copied.
		pulsar(main, "Paste");
		assertEquals("Please Select a File to Copy", mensaje());

		elegir(main, "dest", "Copy");
		elegir(main, "dest", "Paste");
		// A folder cannot be pasted into itself.
		assertEquals("Please. Choose Another Folder Location to Copy", mensaje());

		elegir(main, "a.txt", "Copy");
		elegir(main, "dest", "Paste");
		hasta(() -> mensaje().equals("Error: There is Already a File with the Same Name"));
		// On a name clash the 1-byte file in dest stays as it was; the 3-byte copy does not
		// replace it.
		assertEquals(1, new File(raiz, "dest/a.txt").length());
	}

	@Test
	public void pegaEnLaCarpetaQueSeVe() throws Exception {
		archivo("a.txt", 5);
		new File(raiz, "dest").mkdir();
		MainActivity main = abrir();
		elegir(main, "a.txt", "Copy");
		elegir(main, "dest", "Open");
		// The toolbar Paste targets the folder on screen, dest, and the list is then refreshed to
		// show the copy.
		pulsar(main, "Paste");
		hasta(() -> mensaje().equals("File was Copied Correctly"));
		assertEquals(Arrays.asList("a.txt"), nombres(main));
		assertEquals(5, new File(raiz, "dest/a.txt").length());
	}

	@Test
	public void borraUnaCarpetaConTodo() throws Exception {
		archivo("docs/sub/x.txt", 1);
		archivo("z.txt", 1);
		MainActivity main = abrir();
		elegir(main, "docs", "Delete");
		// Deleting asks first; the positive button confirms it.
		aceptar();
		hasta(() -> mensaje().equals("File was Delete Correctly"));
		assertFalse(new File(raiz, "docs").exists());
		// The folder and everything under it are gone, and the list is refreshed.
		assertEquals(Arrays.asList("z.txt"), nombres(main));
	}

	void renombrar(String nombre) {
		Dialog dialogo = ShadowDialog.getLatestDialog();
		((EditText) dialogo.findViewById(R.id.txtPassWoord)).setText(nombre);
		// Types the name into the rename dialog and confirms, then runs the posted work.
		dialogo.findViewById(R.id.btnAceptar).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void renombraConservandoLaExtension() throws Exception {
		archivo("notes.txt", 1);
		MainActivity main = abrir();
		elegir(main, "notes.txt", "Rename");
		// The dialog opens with the full name, extension included.
		assertEquals("notes.txt", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtPassWoord)).getText().toString());
		renombrar("memo");
		// "memo" becomes "memo.txt": the extension is kept.
		assertEquals(Arrays.asList("memo.txt"), nombres(main));
	}

	@Test
	public void renombrarSinExtensionVacioYOcupado() throws Exception {
		archivo("README", 1);
		archivo("notes.txt", 1);
		MainActivity main = abrir();
		elegir(main, "README", "Rename");
		// A name without an extension is used as typed.
		renombrar("LEEME");
		assertEquals(Arrays.asList("LEEME", "notes.txt"), nombres(main));

		elegir(main, "LEEME", "Rename");
		Dialog dialogo = ShadowDialog.getLatestDialog();
		renombrar("   ");
		// A blank name is refused and the dialog stays open.
		assertTrue(dialogo.isShowing());
		renombrar("notes.txt");
		assertFalse(dialogo.isShowing());
		// Renaming onto an existing name closes the dialog with an error, and LEEME stays.
		assertEquals("Error. This folder can not be renamed. Please try again", mensaje());
		assertTrue(new File(raiz, "LEEME").exists());

		archivo("a.txt", 2);
		// The activity is opened again so that the list includes a.txt.
		main = abrir();
		elegir(main, "notes.txt", "Rename");
		// "memo"-style naming makes "a" into "a.txt", which already exists; both files stay as
		// they were.
		renombrar("a");
		assertEquals(2, new File(raiz, "a.txt").length());
		assertTrue(new File(raiz, "notes.txt").exists());
	}

	@Test
	public void comparteElArchivo() throws Exception {
		File foto = archivo("foto.png", 1);
		MainActivity main = abrir();
		// Position 0 is foto.png, the only file this test creates.
		main.shareImage(0);
		Intent enviar = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, enviar.getAction());
		// image/png, from the ".png" extension.
		assertEquals("image/png", enviar.getType());
		assertEquals(Uri.fromFile(foto), enviar.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void tamanoConSuUnidadYRedondeo() throws Exception {
		archivo("a", 512);
		archivo("b", 1024);
		archivo("c", 1536);
		archivo("d", 5000000);
		// 3 GiB as a long; 3 << 30 in int arithmetic would overflow.
		archivo("e", 3L << 30);
		new File(raiz, "f").mkdir();
		MainActivity main = abrir();
		// 512 and 1024 bytes stay in Bytes; 1536 / 1024 = 1.5 KB; 5000000 / 1048576 = 4.76837,
		// rounded to 4.77 MB; 3221225472 / 1073741824 = 3 GB.
		String[] etiquetas = { "Size: 512 Bytes", "Size: 1024 Bytes", "Size: 1.5 KBytes", "Size: 4.77 MBytes", "Size: 3 GBytes" };
		for (int i = 0; i < etiquetas.length; i++) {
			assertEquals(etiquetas[i], ((TextView) fila(main, nombres(main).get(i)).findViewById(R.id.lblFileSpace)).getText().toString());
		}
		// Folder rows show no size at all.
		assertEquals(View.GONE, fila(main, "f").findViewById(R.id.lblFileSpace).getVisibility());
	}
}
