package co.com.BriviLia;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Adapter for the option spinner of each file row.
 */
public class spinerAdapter extends ArrayAdapter<String> {

	public spinerAdapter(Context context, int resource, String[] options) {
		super(context, resource, options);
	}
}
