/*
 * Plain holder for a file's name, paths, directory flag and icon resource.
 */
package co.com.BriviLia;

public class FileObject {
	
	   public String name;
	   public boolean isDirectory;
	   public String path;
	   public String gpath;
	   public int    imagen; 
	   
	   public FileObject(){
	   }
	   
}
