/*
 * Runs one file operation on its own thread, chosen by setting op before start(). Op 1 copies
 * Main.origen into Main.destino, op 2 deletes Main.current recursively, and op 7 copies
 * Main.origen into Main.itemPaste. The paths come from Main's static fields. Each branch reports
 * through the Sincronizador passed in, and that call runs on this worker thread, so any UI work in
 * the callback has to be moved to the main thread.
 */
package co.com.BriviLia;

import java.io.File;

public class Sync2 extends Thread {

	public Sincronizador sincronizador;

	public Sync2(Sincronizador sincro) {

		sincronizador = sincro;
	}

	/**
	 * Defaults to 0, which matches no branch, so run ends without a callback.
	 */
	public int op = 0;

	public File origen;
	public File destino;

	@Override
	public void run() {

		if (op == 1) {
			String error = "";
			boolean Sync = false;
			try {
				// The copy goes under the target folder, named after the source's titulo. An
				// existing entry with that name is left alone and reported as an error.
				File fil = new File(Main.destino.fileName + "/"
						+ Main.origen.titulo);
				if (!fil.exists()) {
					Util.copyDirectoryOneLocationToAnotherLocation(
							new File(Main.origen.fileName),
							new File(Main.destino.fileName + "/"
									+ Main.origen.titulo));
					Sync = true;
				} else {
					error = "There is Already a File with the Same Name";
				}
			} catch (Exception ex) {
				// Concatenating with "" turns a null exception message into the text "null".
				error = "" + ex.getMessage();
			}
			if (Sync) {
				sincronizador.RespSync(
						Sync,
						"File " + Main.origen.fileName
								+ " was Copied Correctly in "
								+ Main.destino.fileName, error, 1);
			} else {
				// On failure, the error text is passed as both the message and the error.
				sincronizador.RespSync(Sync, error, error, 1);
			}
		} else if (op == 2) {
			String error = "";
			boolean Sync = false;
			try {
				// Any exception stops the delete, and it is reported with option 2.
				Util.DeleteRecursive(new File(Main.current.fileName));
				Sync = true;
			} catch (Exception ex) {
				error = "" + ex.getMessage();
			}
			if (Sync) {
				sincronizador.RespSync(Sync, "File " + Main.current.fileName
						+ " was Deleted Correctly", error, 2);
			} else {
				sincronizador.RespSync(Sync, error, error, 2);
			}
		} else if (op == 7) {
			String error = "";
			boolean Sync = false;

			try {
				File fil = new File(Main.itemPaste.fileName + "/"
						+ Main.origen.titulo);
				if (!fil.exists()) {
					Util.copyDirectoryOneLocationToAnotherLocation(
							new File(Main.origen.fileName),
							new File(Main.itemPaste.fileName + "/"
									+ Main.origen.titulo));
					Sync = true;
				} else {
					error = "There is Already a File with the Same Name";
				}
			} catch (Exception ex) {
				error = "" + ex.getMessage();
			}
			// Pasting reports with option 1, the same code the copy branch uses.
			if (Sync) {
				sincronizador.RespSync(
						Sync,
						"File " + Main.origen.fileName
								+ " was Copied Correctly in "
								+ Main.itemPaste.fileName, error, 1);
			} else {
				sincronizador.RespSync(Sync, error, error, 1);
			}
		}
	}

}
