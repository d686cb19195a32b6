/*
 * Static fields shared across screens, such as the copy source, paste target and item being
 * deleted.
 */
package co.com.BriviLia;

import android.content.Context;

public final class Main {
	static int finalWidth,finalHeight;
	static Item origen=null;
	static Item itemPaste=null;
	static boolean primerVez=false;
	static Item current=null;
	static Item destino=null;
	static Context contexto;
}
