package co.com.BriviLia;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * File operations and messages shared by the file browser's adapter and Sync2.
 */
public class Util {

	/**
	 * Copies a file, or a folder with everything under it. The folder's entries are listed before
	 * the copy is created, so a folder pasted inside itself is copied once.
	 */
	public static void copyDirectoryOneLocationToAnotherLocation(File origen, File destino) throws IOException {
		if (origen.isDirectory()) {
			String[] hijos = origen.list();
			if (!destino.mkdirs()) {
				throw new IOException("Could not create " + destino.getPath());
			}
			for (String hijo : hijos) {
				copyDirectoryOneLocationToAnotherLocation(new File(origen, hijo), new File(destino, hijo));
			}
		} else {
			try (InputStream in = new FileInputStream(origen); OutputStream out = new FileOutputStream(destino)) {
				byte[] buffer = new byte[8192];
				int leidos;
				while ((leidos = in.read(buffer)) > 0) {
					out.write(buffer, 0, leidos);
				}
			}
		}
	}

	/**
	 * Deletes a file, or a folder with everything under it. Throws naming the first entry that
	 * would not go.
	 */
	public static void DeleteRecursive(File archivo) throws IOException {
		if (archivo.isDirectory()) {
			for (File hijo : archivo.listFiles()) {
				DeleteRecursive(hijo);
			}
		}
		if (!archivo.delete()) {
			throw new IOException("Could not delete " + archivo.getPath());
		}
	}

	/**
	 * The number rounded half up to at most that many decimals: "4.76837" gives "4.77", "512"
	 * gives "512".
	 */
	public static String RedondearFit(String numero, int decimales) {
		return new BigDecimal(numero).setScale(decimales, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/**
	 * The video's thumbnail, or null when none can be made.
	 */
	public static Bitmap getVideoThumbnail(String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/**
	 * The extension with its dot, such as ".txt"; "" when the name has none.
	 */
	public static String getFileExt(String nombre) {
		int punto = nombre.lastIndexOf('.');
		return punto < 0 ? "" : nombre.substring(punto);
	}

	public static void MostrarAlertDialog(Context context, String mensaje) {
		dialogo(context, mensaje).setTitle("Message").show();
	}

	public static void MostrarAlertDialog2(Context context, String mensaje) {
		dialogo(context, mensaje).setTitle("Success").show();
	}

	public static void MostrarAlertDialog4(Context context, String mensaje) {
		dialogo(context, mensaje).setTitle("Error").setIcon(R.drawable.alert).show();
	}

	private static AlertDialog.Builder dialogo(Context context, String mensaje) {
		return new AlertDialog.Builder(context).setMessage(mensaje).setPositiveButton("Ok", null);
	}
}
