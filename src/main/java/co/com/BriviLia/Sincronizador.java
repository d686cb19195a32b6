/*
 * Callback that receives a background operation's success flag, message, error text and option
 * code.
 */
package co.com.BriviLia;

public interface Sincronizador {
	
	public void RespSync(boolean sincronizado, String message, String error, int option);

}
