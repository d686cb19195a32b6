package co.com.BriviLia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

/**
 * Starts the app as Android does, with Robolectric as the device: the launcher activity asks for
 * storage, the user taps Allow, and the browser it opens lists the storage. The device's storage is
 * the folder given by -Dstorage, the working folder by default. Run: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage", ".")).toAbsolutePath().normalize());
		CheckPermisosActivity splash = Robolectric.buildActivity(CheckPermisosActivity.class).setup().get();
		String[] pedidos = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
		// The permission request is the first activity that the splash starts.
		shadowOf(splash).getNextStartedActivity();
		shadowOf(splash.getApplication()).grantPermissions(pedidos);
		// Every result 0: PERMISSION_GRANTED.
		splash.onRequestPermissionsResult(100, pedidos, new int[pedidos.length]);
		Intent siguiente = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
		System.out.println("Showing: " + siguiente.getComponent().getClassName());
		System.out.println("Folder: " + main.getTitle());
		ListView lista = main.findViewById(R.id.listFiles);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View fila = lista.getAdapter().getView(i, null, lista);
			System.out.println("  " + ((TextView) fila.findViewById(R.id.lblFilename)).getText()
					+ "  " + ((TextView) fila.findViewById(R.id.lblFileSpace)).getText());
		}
	}
}
