/*
 * Array adapter that turns ItemListView entries into rows showing each item's title beside one
 * icon shared by all rows. Either constructor sets the row layout, which must contain the
 * lblFilename text view and iconListView image view.
 */
package co.com.BriviLia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewAdapter extends ArrayAdapter<ItemListView>{

	int icono;
	int colorTitulo;
	int layout_list_item;
	ArrayList<ItemListView> listItems;
	Activity context;
	
	ListViewAdapter(Activity context, ArrayList<ItemListView> listItems,int icono, int colorTitulo) {
		super(context, R.layout.list_item, listItems);
		this.layout_list_item = R.layout.list_item;
		this.listItems = listItems;
		this.context = context;
		this.icono = icono;
		this.colorTitulo= colorTitulo;
    }
	
	ListViewAdapter(Activity context, ArrayList<ItemListView> listItems,int icono, int colorTitulo,int layout_list_item) {
		super(context, layout_list_item, listItems);
		this.layout_list_item = layout_list_item;
		this.listItems = listItems;
		this.context = context;
		this.icono = icono;
		this.colorTitulo= colorTitulo;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		ItemListView item;
		View itemView;

		    // inflate the list item layout
		    LayoutInflater inflater = context.getLayoutInflater();

		    // Each call inflates a fresh row and does not use convertView.
		    itemView = inflater.inflate(layout_list_item, null);

		    // get the current item
		    item = listItems.get(position);

		    TextView textViewName = ((TextView)itemView.findViewById(R.id.lblFilename));
		    textViewName.setText(item.titulo);
		    
		    ImageView imageView  = ((ImageView)itemView.findViewById(R.id.iconListView));
		    // The icon comes from the adapter, not the item, so the item's own icono field is not
		    // shown.
		    imageView.setImageResource(this.icono);

		return itemView;
    }
	
	@Override
    public ItemListView getItem(int position) {
        // Reads the same list passed to the constructor, so changes to that list appear here.
        return listItems.get(position);
    }
}
