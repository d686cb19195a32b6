/*
 * Single-method callback carrying only a boolean success flag.
 */
package co.com.BriviLia;

public interface Sincronizador2 {
	
	public void RespSync2(boolean sincronizado);

}
