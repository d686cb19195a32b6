/*
 * Robolectric tests of the database screens, reached through the extras "file" and "tabla". crear
 * builds t.db in the emulated storage with table gente (nombre, edad), an index and numbered rows;
 * abrir starts a screen with both extras. The other helpers read text cells from the TableLayout
 * that sits inside each screen's HorizontalScrollView. Table data appears some time after setup,
 * so tests wait with hasta until the expected row count is drawn before asserting.
 */
package co.com.BriviLia;

import static co.com.BriviLia.Pantalla.aceptar;
import static co.com.BriviLia.Pantalla.hasta;
import static co.com.BriviLia.Pantalla.mensaje;
import static co.com.BriviLia.Pantalla.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.InputType;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BaseDeDatosTest {

	/**
	 * Reassigned in one test to a path that does not exist.
	 */
	String base = new File(Environment.getExternalStorageDirectory(), "t.db").getPath();

	/** A database with the table gente of that many rows; Android adds android_metadata. */
	void crear(int filas) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(base, null);
		db.execSQL("CREATE TABLE gente (nombre varchar(20), edad INT)");
		// The index adds a schema entry that is not a table, which the table list must leave out.
		db.execSQL("CREATE INDEX edades ON gente (edad)");
		for (int i = 1; i <= filas; i++) {
			// Row i gets rowid i and name "n" + i, so page contents can be checked by name.
			db.execSQL("INSERT INTO gente VALUES (?, ?)", new Object[] { "n" + i, i });
		}
		db.close();
	}

	long filas() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(base, null, SQLiteDatabase.OPEN_READONLY);
		long filas = DatabaseUtils.queryNumEntries(db, "gente");
		db.close();
		return filas;
	}

	<T extends Activity> T abrir(Class<T> pantalla, Intent intent) {
		// Both extras go to every screen, whether or not it uses "tabla"; setup runs the activity
		// through create, start and resume.
		return Robolectric.buildActivity(pantalla, intent.putExtra("file", base).putExtra("tabla", "gente")).setup().get();
	}

	TableLayout tabla(Activity actividad, int id) {
		return (TableLayout) ((HorizontalScrollView) actividad.findViewById(id)).getChildAt(0);
	}

	int filasVistas(Activity actividad) {
		TableLayout tabla = tabla(actividad, R.id.scrollDetalleTabla);
		// The layout is null until the data arrives, counted as 0 rows.
		return tabla == null ? 0 : tabla.getChildCount();
	}

	String celda(TableLayout tabla, int fila, int columna) {
		// A cell is the TextView at that column of that TableRow; row 0 is the header.
		return ((TextView) ((TableRow) tabla.getChildAt(fila)).getChildAt(columna)).getText().toString();
	}

	ShowTableDataActivity datos(int filas) throws InterruptedException {
		crear(filas);
		ShowTableDataActivity datos = abrir(ShowTableDataActivity.class, new Intent());
		// A header row plus at most 20 data rows per page: 45 rows give 21 children at first, 2
		// rows give 3.
		hasta(() -> filasVistas(datos) == 1 + Math.min(filas, 20));
		return datos;
	}

	String pagina(ShowTableDataActivity datos) {
		return ((TextView) datos.findViewById(R.id.txtNumPagina)).getText().toString();
	}

	@Test
	public void listaLasTablasSinAndroidMetadataYAbreSuDialogo() throws Exception {
		crear(1);
		ShowAllsTablesActivity tablas = abrir(ShowAllsTablesActivity.class, new Intent());
		ListView lista = tablas.findViewById(R.id.listTables);
		hasta(() -> lista.getAdapter() != null);
		// One entry only: the index and android_metadata are not listed.
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("gente", ((ItemListView) lista.getAdapter().getItem(0)).titulo);

		int[] opciones = { R.id.radioViewData, R.id.radioViewData2 };
		Class<?>[] pantallas = { ShowTableDataActivity.class, ShowColumnsInformationActivity.class };
		for (int i = 0; i < opciones.length; i++) {
			// The dialog is opened again on each pass because choosing an option closes it.
			lista.performItemClick(null, 0, 0);
			Dialog dialogo = ShadowDialog.getLatestDialog();
			dialogo.findViewById(opciones[i]).performClick();
			Intent siguiente = shadowOf(tablas).getNextStartedActivity();
			assertEquals(pantallas[i].getName(), siguiente.getComponent().getClassName());
			assertEquals(base, siguiente.getStringExtra("file"));
			assertEquals("gente", siguiente.getStringExtra("tabla"));
			assertFalse(dialogo.isShowing());
		}
		lista.performItemClick(null, 0, 0);
		// radioClose starts nothing and only closes the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.radioClose).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unArchivoQueNoEsBaseDeDatosSeAvisaYSeConserva() throws Exception {
		File archivo = new File(base);
		archivo.getParentFile().mkdirs();
		// 4096 zero bytes do not form an SQLite file.
		java.nio.file.Files.write(archivo.toPath(), new byte[4096]);
		ShowAllsTablesActivity tablas = abrir(ShowAllsTablesActivity.class, new Intent());
		ListView lista = tablas.findViewById(R.id.listTables);
		hasta(() -> lista.getAdapter() != null);
		assertEquals(0, lista.getAdapter().getCount());
		// Same length after the failed open, so the file was not overwritten.
		assertEquals(4096, archivo.length());
		assertEquals("This file can not be opened as a database", mensaje());
	}

	@Test
	public void muestraLosDatosPorPaginas() throws Exception {
		ShowTableDataActivity datos = datos(45);
		TableLayout tabla = tabla(datos, R.id.scrollDetalleTabla);
		// 45 rows at 20 per page make pages of 20, 20 and 5.
		assertEquals("Page 1 of 3", pagina(datos));
		// Columns 0 and 1 hold the Delete and view controls, so data starts at column 2 with
		// rowid, then nombre.
		assertEquals("rowid", celda(tabla, 0, 2));
		assertEquals("n1  \n", celda(tabla, 1, 3));
		// Previous on the first page changes nothing and only shows a toast.
		pulsar(datos, "Previous");
		assertEquals("No more pages backwards", ShadowToast.getTextOfLatestToast());

		pulsar(datos, "Next");
		pulsar(datos, "Next");
		assertEquals("Page 3 of 3", pagina(datos));
		// Page 3 holds the last 5 rows plus the header.
		hasta(() -> filasVistas(datos) == 6);
		pulsar(datos, "Next");
		assertEquals("No more pages forward", ShadowToast.getTextOfLatestToast());

		Spinner paginas = datos.findViewById(R.id.spPaginas);
		// Four entries for three pages; below, position 2 gives page 2.
		assertEquals(4, paginas.getCount());
		paginas.setSelection(2);
		// Called by hand, as a device would do on selection.
		paginas.getOnItemSelectedListener().onItemSelected(paginas, null, 2, 2);
		hasta(() -> pagina(datos).equals("Page 2 of 3") && filasVistas(datos) == 21);
		// Page 2 begins at the 21st row.
		assertEquals("n21  \n", celda(tabla(datos, R.id.scrollDetalleTabla), 1, 3));
	}

	@Test
	public void lasPaginasSaltanLosHuecosDeRowid() throws Exception {
		crear(21);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(base, null, SQLiteDatabase.OPEN_READWRITE);
		// Twenty rows remain, with rowids 2 to 21.
		db.execSQL("DELETE FROM gente WHERE rowid=1");
		db.close();
		ShowTableDataActivity datos = abrir(ShowTableDataActivity.class, new Intent());
		hasta(() -> filasVistas(datos) == 21);
		assertEquals("Page 1 of 1", pagina(datos));
		// All 20 fit on one page and the last is n21, so pages follow the rows present, not rowid
		// values.
		assertEquals("n21  \n", celda(tabla(datos, R.id.scrollDetalleTabla), 20, 3));
	}

	@Test
	public void borraUnaFilaYVuelveALaPrimeraPagina() throws Exception {
		ShowTableDataActivity datos = datos(21);
		pulsar(datos, "Next");
		// With 21 rows, page 2 holds one row plus the header.
		hasta(() -> filasVistas(datos) == 2);
		((TableRow) tabla(datos, R.id.scrollDetalleTabla).getChildAt(1)).getChildAt(0).performClick();
		assertEquals("Delete Row with RowId: 21", mensaje());
		aceptar();
		assertEquals(20, filas());
		// 20 rows make a single page, and the screen returns to page 1.
		assertEquals("Page 1 of 1", pagina(datos));
		hasta(() -> filasVistas(datos) == 21);
	}

	@Test
	public void muestraUnaFilaSoloParaLeer() throws Exception {
		ShowTableDataActivity datos = datos(2);
		((TableRow) tabla(datos, R.id.scrollDetalleTabla).getChildAt(2)).getChildAt(1).performClick();
		// Column 1 of data row 2 opens that row, with its rowid in the extras.
		Intent ver = shadowOf(datos).getNextStartedActivity();
		assertEquals("2", ver.getStringExtra("rowid"));
		// The started intent is reused; abrir adds "file" and "tabla" to it.
		EditRowActivity fila = abrir(EditRowActivity.class, ver);
		TableLayout tabla = tabla(fila, R.id.scrollEditRowDB);
		// One header row plus one row per column: nombre and edad.
		assertEquals(3, tabla.getChildCount());
		assertEquals("nombre  \n", celda(tabla, 1, 0));
		assertEquals("n2", celda(tabla, 1, 1));
		assertEquals("2", celda(tabla, 2, 1));
		// Not focusable in touch mode, so the value cannot be edited.
		assertFalse(((TableRow) tabla.getChildAt(1)).getChildAt(1).isFocusableInTouchMode());
		pulsar(fila, "Exit");
		assertTrue(fila.isFinishing());
	}

	@Test
	public void sinArchivoOSinLaFilaSoloMuestraLosEncabezados() throws Exception {
		crear(1);
		// Rowid 9 does not exist, so only the header row is drawn.
		assertEquals(1, tabla(abrir(EditRowActivity.class, new Intent().putExtra("rowid", "9")), R.id.scrollEditRowDB).getChildCount());
		// From here on, every screen gets a path with no file behind it.
		base = base + ".no";
		assertEquals(1, tabla(abrir(EditRowActivity.class, new Intent().putExtra("rowid", "1")), R.id.scrollEditRowDB).getChildCount());
		assertEquals(1, tabla(abrir(ShowColumnsInformationActivity.class, new Intent()), R.id.scrollDetalleTabla).getChildCount());
		ShowTableDataActivity datos = abrir(ShowTableDataActivity.class, new Intent());
		hasta(() -> filasVistas(datos) == 1);
		// Without a table, the header row with its Delete column is still drawn.
		assertEquals("Delete", celda(tabla(datos, R.id.scrollDetalleTabla), 0, 0));
	}

	@Test
	public void nombresConEspacioEnColumnasYFila() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(base, null);
		// Quoted names with spaces check that both the table and the column names reach SQL
		// correctly.
		db.execSQL("CREATE TABLE \"mi tabla\" (\"la edad\" INT)");
		db.execSQL("INSERT INTO \"mi tabla\" VALUES (7)");
		db.close();
		Intent intent = new Intent().putExtra("rowid", "1");
		// Built directly because the table is not the "gente" that abrir passes.
		ShowColumnsInformationActivity columnas = Robolectric.buildActivity(ShowColumnsInformationActivity.class, intent.putExtra("file", base).putExtra("tabla", "mi tabla")).setup().get();
		assertEquals("la edad\n", celda(tabla(columnas, R.id.scrollDetalleTabla), 1, 1));
		// The intent already holds "file", "tabla" and "rowid" from the line above.
		EditRowActivity fila = Robolectric.buildActivity(EditRowActivity.class, intent).setup().get();
		assertEquals("7", celda(tabla(fila, R.id.scrollEditRowDB), 1, 1));
	}

	@Test
	public void tipoDeEntradaPorTipoDeclarado() {
		EditRowActivity fila = new EditRowActivity();
		// The input type follows the declared column type: varchar gives text, bigint a number,
		// and decimal a number with decimals.
		assertEquals(InputType.TYPE_CLASS_TEXT, fila.getInputType("varchar(20)"));
		assertEquals(InputType.TYPE_CLASS_NUMBER, fila.getInputType("bigint"));
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, fila.getInputType("decimal(5,2)"));
		assertEquals(InputType.TYPE_CLASS_TEXT, fila.getInputType("INTEGER"));
	}

	@Test
	public void muestraLaInformacionDeLasColumnas() throws Exception {
		crear(0);
		ShowColumnsInformationActivity columnas = abrir(ShowColumnsInformationActivity.class, new Intent());
		TableLayout tabla = tabla(columnas, R.id.scrollDetalleTabla);
		// One header row plus one row for each of the two columns, even with no data rows.
		assertEquals(3, tabla.getChildCount());
		assertEquals("name", celda(tabla, 0, 1));
		assertEquals("edad\n", celda(tabla, 2, 1));
		assertEquals("INT\n", celda(tabla, 2, 2));
	}
}
