/*
 * Serializable holder of display data for one entry: titles, file name and path, icon, selection
 * and media flags, flags for which action icons show, and storage space figures.
 */
package co.com.BriviLia;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class Item implements Serializable {
    
	private static final long serialVersionUID = 6L;

	public String titulo;
    public String subTitulo;
    public String fileName;
    public String path;
    public String codigo;
    public int imagen;
    public boolean seleccionado;
    public boolean esImagen = false;
    public boolean esVideo = false;
    public boolean isDirectory;
    public boolean showIconDelete;
    public boolean showIconCopy;
    public boolean showIconPaste;
    public boolean showIconRenameFolder;
    public Drawable icon; 
    public long usableSpace = 0;
    public long freeSpace = 0;
    public long space = 0;
    public boolean esUnidad = false;
    
}
