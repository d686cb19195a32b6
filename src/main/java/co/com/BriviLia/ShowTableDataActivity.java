/*
 * Shows the rows of one table in an SQLite file, named by the "file" and "tabla" extras, as a grid
 * of 20 rows per page with a delete button and a view button on each row. A load counts the rows,
 * derives the page count and fills the page label and spinner. Then mostrarInformacion shows a
 * progress dialog, pauses on a worker thread and rebuilds the grid on the UI thread through
 * mostrarInformacion_. The Previous and Next handlers, the spinner and the delete listener update
 * shared paging fields before asking for a redraw. Each database helper opens the file, queries it
 * and closes it in a finally block.
 */
package co.com.BriviLia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class ShowTableDataActivity extends Activity {

	AdView adView;
	/**
	 * Pages are 1-based, and numeroPaginas is the ceiling of numeroFilas divided by 20.
	 */
	int numeroPaginas = 0;
	int paginaActual = 1;
	ProgressDialog progressDialogCambioDePagina;
	/**
	 * limiteInferior is the row offset of the current page, (paginaActual-1)*20, and
	 * limiteSuperior is that offset plus 20.
	 */
	int limiteInferior = 1;
	int limiteSuperior = 1;
	/**
	 * Header titles are cached after the first draw: "Delete", "View", "rowid", then the table's
	 * own columns.
	 */
	String[] columnas = null;
	/**
	 * Holds the rowid text from a clicked button's tag, so the confirm dialog and eliminarFila can
	 * read it later.
	 */
	String rowidDelete = "";
	String rowidEdit = "";
	TextView txtNumPagina;
	int numeroFilas = 0;
	String fileName = "";
	String tableName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_data_table_info);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fileName = extras.getString("file");
			tableName = extras.getString("tabla");
		}
		addView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This view must be looked up before CargarInformacionDeTabla runs, because that method
		// writes the page label.
		txtNumPagina = (TextView) findViewById(R.id.txtNumPagina);
		// Resetting here means every resume, including the return from EditRowActivity, redraws
		// from page 1 with a fresh row count.
		numeroFilas = 0;
		numeroPaginas = 0;
		paginaActual = 1;
		limiteSuperior = 1;
		limiteInferior = 1;
		CargarInformacionDeTabla();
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

	public void CargarInformacionDeTabla() {
		paginaActual = 1;
		numeroFilas = numeroDeFilas(tableName);
		// Ceiling division: with 45 rows, 45/20 = 2, and 2*20 = 40 < 45 raises it to 3. With 40
		// rows it stays at 2. An empty table gives 0, so the label reads "Page 1 of 0".
		numeroPaginas = numeroFilas / 20;
		if (numeroPaginas * 20 < numeroFilas) {
			numeroPaginas++;
		}
		// Page N shows the 20 rows after the first (N-1)*20 in rowid order. Page 3 gives
		// limiteInferior 40 and limiteSuperior 60.
		limiteInferior = ((paginaActual - 1) * 20);
		limiteSuperior = limiteInferior + 20;
		txtNumPagina.setText("Page " + paginaActual + " of " + numeroPaginas);
		cargarSpinner(numeroPaginas, paginaActual);
		mostrarInformacion();
	}

	public void mostrarInformacion() {
		// Dismissing any earlier dialog first keeps only one dialog referenced by the field.
		if (progressDialogCambioDePagina != null) {
			progressDialogCambioDePagina.dismiss();
		}
		progressDialogCambioDePagina = ProgressDialog.show(
				ShowTableDataActivity.this, "", "Change page Please Wait", true);
		progressDialogCambioDePagina.setIndeterminate(true);
		progressDialogCambioDePagina
				.setIndeterminateDrawable(getResources()
						.getDrawable(
								R.anim.progress_dialog_icon_drawable_animation));
		progressDialogCambioDePagina.show();
		(new Thread() {
			@Override
			public void run() {

				try {
					// wait() needs the monitor of the thread object itself, or it throws
					// IllegalMonitorStateException. Here it acts as a 700 ms pause before the
					// redraw.
					synchronized (this) {

						wait(700);

						ShowTableDataActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mostrarInformacion_();
								if (progressDialogCambioDePagina != null) {
									progressDialogCambioDePagina.dismiss();
								}
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	public void mostrarInformacion_() {
		// A new TableLayout replaces whatever the scroll view held, so each redraw starts from an
		// empty grid.
		TableLayout tabla = new TableLayout(ShowTableDataActivity.this);
		tabla.setBackgroundColor(Color.TRANSPARENT);
		HorizontalScrollView scrolDetalleTabla = (HorizontalScrollView) findViewById(R.id.scrollDetalleTabla);
		scrolDetalleTabla.removeAllViews();
		scrolDetalleTabla.addView(tabla);
		// Column names are read once per activity instance and reused on later pages and after
		// deletes.
		if (columnas == null) {
			columnas = obtenerInformacionColumnasTabla(tableName);
		}

		Headers(tabla, columnas, ShowTableDataActivity.this);
		 Enumeration<Vector<String>> enumeration = obtenerInformacionTabla()
		 .elements();
		while (enumeration.hasMoreElements()) {
			Vector<String> valoresFila = enumeration.nextElement();
			TableRow fila = new TableRow(ShowTableDataActivity.this);
			Enumeration<String> valores = valoresFila.elements();
			int contador = 0;

			// The two icons fill the first two cells of the row, under the "Delete" and "View"
			// headers.
			ImageView btnDelete = new ImageView(ShowTableDataActivity.this);
			btnDelete.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
			btnDelete.setOnClickListener(deleteListener);
			fila.addView(btnDelete);
			
			ImageView btnView = new ImageView(ShowTableDataActivity.this);
			btnView.setBackgroundResource(android.R.drawable.ic_menu_search);
			btnView.setOnClickListener(viewListener);
			fila.addView(btnView);
			
			while (valores.hasMoreElements()) {
				String valor = valores.nextElement();
				// The first value in every row is rowid, because the query selects rowid first.
				// Both buttons are tagged with it, so the listeners know which row to act on.
				if (contador == 0) {
					btnDelete.setTag(valor);
				}
				if (contador == 0) {
					btnView.setTag(valor);
				}
				TextView columna = new TextView(ShowTableDataActivity.this);
				// getString returns null for SQL NULL, and the cell shows the text "null". Values
				// longer than 1000 characters are shown as dots, which keeps the cells small.
				if (valor == null) {
					columna.setText("null" + "  \n");
				} else {
					if (valor.length() > 1000) {
						columna.setText(".....  \n");
					} else {
						columna.setText(valor + "  \n");
					}
				}
				columna.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				columna.setTextColor(Color.argb(255, 0, 0, 0));
				fila.addView(columna);
				contador++;
			}
			tabla.addView(fila);
		}
	}

	/**
	 * Returns count(*) for the table. A missing file or any failure leaves the result at 0.
	 */
	public int numeroDeFilas(String nombreTabla) {
		int numeroDeFilasRetornar = 0;
		SQLiteDatabase db = null;
		try {
			File fil = new File(fileName);
			if (fil.exists()) {
				db = SQLiteDatabase.openDatabase(fil.getPath(), null,
						SQLiteDatabase.OPEN_READWRITE);
				Cursor cursorCount = db.rawQuery(
						"select count(*) as total FROM "
								+ quoteIdentifier(nombreTabla), null);
				cursorCount.moveToFirst();
				numeroDeFilasRetornar = cursorCount.getInt(cursorCount
						.getColumnIndex("total"));

				if (cursorCount != null) {
					cursorCount.close();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return numeroDeFilasRetornar;
	}

	/**
	 * A WHERE 0 query returns no rows, but its cursor still reports the column names, rowid first.
	 * If the file is missing or the query fails, only "Delete" and "View" are returned.
	 */
	public String[] obtenerInformacionColumnasTabla(String nombreTabla) {
		String[] columnasRetornar = new String[0];
		SQLiteDatabase db = null;
		try {
			File fil = new File(fileName);
			if (fil.exists()) {
				db = SQLiteDatabase.openDatabase(fil.getPath(), null,
						SQLiteDatabase.OPEN_READWRITE);
				Cursor cursor1 = db.rawQuery("select rowid,* FROM "
						+ quoteIdentifier(nombreTabla) + "  WHERE 0", null);
				columnasRetornar = cursor1.getColumnNames();
				if (cursor1 != null) {
					cursor1.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		// The first two slots hold the button column titles, and the real names follow, shifted by
		// two.
		String[] columnasRetornar2 = new String[columnasRetornar.length + 2];
		columnasRetornar2[0] = "Delete";
		columnasRetornar2[1] = "View";
		for (int i = 0; i < columnasRetornar.length; i++) {
			columnasRetornar2[i + 2] = columnasRetornar[i];
		}
		return columnasRetornar2;
	}

	/**
	 * Hides the soft keyboard attached to the window of the given field.
	 */
	public void cerrarTeclado(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Returns the current page as one vector of strings per row, in rowid order. An error or a
	 * missing file gives an empty result.
	 */
	public Vector<Vector<String>> obtenerInformacionTabla() {
		SQLiteDatabase db = null;
		String nombreColumnas = "";
		Vector<Vector<String>> infoBD = new Vector<Vector<String>>();

		try {
			File fil = new File(fileName);
			if (fil.exists()) {
				db = SQLiteDatabase.openDatabase(fil.getPath(), null,
						SQLiteDatabase.OPEN_READWRITE);
				try {
					// This first query is used only for the column names its cursor reports.
					Cursor cursor = db.rawQuery("SELECT rowid,* FROM "
							+ quoteIdentifier(tableName) + "  WHERE rowid>" + limiteInferior
							+ " and rowid<=" + limiteSuperior, null);
					String[] nombres = cursor.getColumnNames();

					// Builds the select list: rowid stays bare and every other name is quoted, so
					// columns id and name give rowid,"id","name".
					for (int i = 0; i < nombres.length; i++) {
						if (i == 0) {
							nombreColumnas += nombres[i];
						} else {
							nombreColumnas += "," + quoteIdentifier(nombres[i]);
						}
					}
					if (cursor != null) {
						cursor.close();
					}

					// Page 3 binds offset 40, which returns rows 41 to 60 in rowid order.
					Cursor cursor2 = db.rawQuery("SELECT  " + nombreColumnas
							+ " FROM " + quoteIdentifier(tableName)
							+ " ORDER BY rowid LIMIT 20 OFFSET ?",
							new String[] { String.valueOf(limiteInferior) });
					if (cursor2.moveToFirst()) {
						// Recorremos el cursor hasta que no haya más registros
						do {
							Vector<String> valoresFila = new Vector<String>();
							for (int i = 0; i < cursor2.getColumnCount(); i++) {
								// Each value is looked up by the name at the same position in the
								// first query's columns.
								valoresFila.add(i, cursor2.getString(cursor2
										.getColumnIndex(nombres[i])));
							}
							infoBD.add(valoresFila);
						} while (cursor2.moveToNext());
					}
					if (cursor2 != null) {
						cursor2.close();
					}
				} catch (Exception EX) {
					EX.printStackTrace();
				}

			}
		} catch (Exception EX) {
			EX.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return infoBD;
	}

	/**
	 * Adds one row of bold, white, centered titles on a dark frame background to the given table.
	 */
	public void Headers(TableLayout tabla, String[] titulos, Context context) {
		TableRow fila = new TableRow(context);
		for (int i = 0; i < titulos.length; i++) {
			TextView columna = new TextView(context);
			columna.setText("" + titulos[i]);
			columna.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			columna.setTextColor(Color.argb(255, 255, 255, 255));
			columna.setTextSize(12);
			columna.setGravity(Gravity.CENTER);
			columna.setBackgroundDrawable(context.getResources().getDrawable(
					android.R.drawable.editbox_dropdown_dark_frame));
			fila.addView(columna);
		}
		tabla.addView(fila);
	}

	public void OnClickPreviousButton(View v) {
		// On page 1 only a toast is shown. Otherwise the offset is recomputed, so going back to
		// page 1 sets offset 0.
		if (paginaActual > 1) {
			paginaActual -= 1;
			limiteInferior = ((paginaActual - 1) * 20);
			limiteSuperior = limiteInferior + 20;
			txtNumPagina.setText("Page " + paginaActual + " of " + numeroPaginas);
			cargarSpinner(numeroPaginas, paginaActual);
			mostrarInformacion();
		} else {
			Toast toast1 = Toast.makeText(ShowTableDataActivity.this,
					"No more pages backwards", Toast.LENGTH_LONG);
			toast1.setGravity(Gravity.CENTER, 0, 0);
			toast1.show();
		}
	}

	public void OnClickNextButton(View v) {
		// Moving on is allowed while the rows already passed are fewer than the total. With 45
		// rows, page 2 checks 40 < 45 and opens page 3. Page 3 stops there, since 60 is not below
		// 45.
		if ((paginaActual * 20) < numeroFilas) {
			paginaActual += 1;
			limiteInferior = ((paginaActual - 1) * 20);
			limiteSuperior = limiteInferior + 20;
			txtNumPagina.setText("Page " + paginaActual + " of " + numeroPaginas);
			cargarSpinner(numeroPaginas, paginaActual);
			mostrarInformacion();
		} else {
			Toast toast1 = Toast.makeText(ShowTableDataActivity.this,
					"No more pages forward", Toast.LENGTH_LONG);
			toast1.setGravity(Gravity.CENTER, 0, 0);
			toast1.show();

		}
	}

	/**
	 * Entry 0 is a "Selected" placeholder, so spinner position p stands for page p. With 3 pages
	 * the entries are Selected, Page 1, Page 2 and Page 3.
	 */
	public void cargarSpinner(int NumeroPaginas, int paginaActual) {
		String[] paginas = new String[NumeroPaginas + 1];
		paginas[0] = "Selected\n";
		for (int i = 0; i < NumeroPaginas; i++) {
			paginas[i + 1] = "Page " + String.valueOf(i + 1) + "\n";
		}
		Spinner spinner = (Spinner) findViewById(R.id.spPaginas);
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, paginas);
		adapter.setDropDownViewResource(R.layout.item_spin);
		spinner.setAdapter(adapter);
		// A fresh adapter and listener are set on every call, and this method runs on every page
		// change.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Spinner spinner = (Spinner) findViewById(R.id.spPaginas);
				// Colors the text of the closed spinner blue.
				TextView itemSelected = ((TextView) parent.getChildAt(0));
				itemSelected.setTextColor(Color.BLUE);
				// Position 0 is ignored, so setting an adapter or resetting to the placeholder
				// causes no page change.
				if (spinner.getSelectedItemPosition() != 0) {
					int paginaSeleccionada = spinner.getSelectedItemPosition();
					cambioDePaginaXPosicion(paginaSeleccionada);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

	}

	/**
	 * Shows a dialog and waits 700 ms on a worker thread. Then, on the UI thread, it moves to the
	 * chosen page and redraws.
	 */
	public void cambioDePaginaXPosicion(final int posicion) {
		// First dismiss the dialog if it is visible.
		if (progressDialogCambioDePagina != null) {
			progressDialogCambioDePagina.dismiss();
		}

		// Establish the dialog.
		progressDialogCambioDePagina = ProgressDialog.show(
				ShowTableDataActivity.this, "", "Change page Please Waito",
				true);
		progressDialogCambioDePagina.setIndeterminate(true);

		// Change the icon of the dialog to a custom one.
		progressDialogCambioDePagina
				.setIndeterminateDrawable(getResources()
						.getDrawable(
								R.anim.progress_dialog_icon_drawable_animation));
		progressDialogCambioDePagina.show();

		(new Thread() {
			@Override
			public void run() {
				try {
					synchronized (this) {

					wait(700);

					ShowTableDataActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							paginaActual = posicion;
							limiteInferior = ((paginaActual - 1) * 20);
							limiteSuperior = limiteInferior + 20;
							txtNumPagina.setText("Page " + paginaActual
									+ " of " + numeroPaginas);
							// mostrarInformacion shows its own dialog and adds another 700 ms wait
							// before the grid is rebuilt.
							mostrarInformacion();
							if (progressDialogCambioDePagina != null) {
								progressDialogCambioDePagina.dismiss();
							}
							Spinner spinner = (Spinner) findViewById(R.id.spPaginas);
							// Returning to the placeholder lets the user pick the same page again,
							// because only a change of selection calls onItemSelected.
							spinner.setSelection(0);
						}
					});

					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Returns true only when both the delete and the vacuum finish without an exception. A rowid
	 * that is not a number fails to parse and gives false.
	 */
	public boolean eliminarFila() {
		boolean eliminadoRetornar = false;
		SQLiteDatabase db = null;
		try {
			File fil = new File(fileName);
			if (fil.exists()) {
				db = SQLiteDatabase.openDatabase(fil.getPath(), null,
						SQLiteDatabase.OPEN_READWRITE);
				try {
					String sql = "delete FROM " + quoteIdentifier(tableName)
							+ "  WHERE rowid=?";
					db.execSQL(sql, new Object[] { Long.parseLong(rowidDelete.trim()) });
					// VACUUM rebuilds the database file after the row is removed.
					db.execSQL("vacuum");	
					eliminadoRetornar = true;
				} catch (Exception EX) {
					EX.printStackTrace();
				}

			}
		} catch (Exception EX) {
			EX.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return eliminadoRetornar;
	}

	/**
	 * Wraps a name in double quotes and doubles any quote inside it, so my"tab becomes "my""tab".
	 * Names with spaces or keywords then work as identifiers.
	 */
	static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * The dialog cannot be dismissed with back or an outside touch; the user must choose Ok or
	 * Cancel.
	 */
	View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			rowidDelete = v.getTag().toString();
			AlertDialog.Builder builder = new AlertDialog.Builder(ShowTableDataActivity.this);
			builder.setCancelable(false).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							boolean DeletedSuccessfully = eliminarFila();
							// After a delete, paging resets and the table reloads from page 1 with
							// a new count. The cached column names are kept.
							if (DeletedSuccessfully) {
								txtNumPagina = (TextView) findViewById(R.id.txtNumPagina);
								numeroFilas = 0;
								numeroPaginas = 0;
								paginaActual = 1;
								limiteSuperior = 1;
								limiteInferior = 1;
								CargarInformacionDeTabla();	
							}
							dialog.cancel();
						}
					}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.setMessage("Delete Row with RowId: " + rowidDelete);
			alert.show();
		} 
	};
	
	/**
	 * Opens EditRowActivity for the tapped row and passes it the rowid, file and table. onResume
	 * reloads the grid when that screen closes.
	 */
	View.OnClickListener viewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			rowidEdit = v.getTag().toString();
			Intent show = new Intent(ShowTableDataActivity.this, EditRowActivity.class);
			Bundle extras = new Bundle();
			extras.putString("rowid", rowidEdit);
			extras.putString("file", fileName);
			extras.putString("tabla", tableName);
			show.putExtras(extras);
			startActivity(show);
		} 
	};
	
	/**
	 * Adds a banner ad view to the lypropaganda layout and requests an ad for it.
	 */
	public void addView() {
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
		LinearLayout lypropaganda = (LinearLayout) findViewById(R.id.lypropaganda);
		lypropaganda.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
}
