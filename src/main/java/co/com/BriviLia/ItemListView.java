/*
 * Serializable entry holding a title, reference, subtitle and icon resource id.
 */
package co.com.BriviLia;

import java.io.Serializable;

public class ItemListView implements Serializable {
    
	private static final long serialVersionUID = 6L;

	public String titulo;
	public String referencia;
    public String subTitulo;
    public int icono;
}
