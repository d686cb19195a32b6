package co.com.BriviLia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the tests do on the screen as a user would, and waiting for the app's own threads.
 */
final class Pantalla {

	/** Runs the main thread's posted work until the condition holds, for 10 s at most. */
	static void hasta(BooleanSupplier condicion) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			if (condicion.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("Waited 10 s in vain");
	}

	/** Clicks the button that shows this text. */
	static void pulsar(Activity actividad, String texto) {
		ArrayList<View> vistas = new ArrayList<View>();
		actividad.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
		vistas.get(0).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the positive button of the alert dialog shown last. */
	static void aceptar() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The message of the alert dialog shown last. */
	static String mensaje() {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		return dialogo == null ? "" : String.valueOf(shadowOf(dialogo).getMessage());
	}
}
