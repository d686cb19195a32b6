/*
 * Splash screen that holds the user until write access to external storage is granted, then opens
 * MainActivity and closes itself. On the first resume it checks the permissions array on Android
 * 6.0 and later, and opens MainActivity directly on older versions. The permission callback either
 * forwards to MainActivity or shows a dialog whose Ok button runs the check again. Two static and
 * instance helpers list the permissions granted to this app and all permissions the system
 * defines.
 */
package co.com.BriviLia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermisosActivity extends Activity {

	String PACKAGE_NAME = "example.com.sample";
	/**
	 * Permissions needed before MainActivity opens; all of them are asked for together under
	 * request code 100.
	 */
	String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_splash);

	}

	/**
	 * Limits the check to the first onResume; the system permission dialog pauses and resumes this
	 * activity, and without the flag each return would start another request.
	 */
	boolean primerVez = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (primerVez) {
			// Runtime permission requests exist from Android 6.0 (API 23); older versions grant at
			// install time, so the activity forwards at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				checkPermissions();
			} else {
				Intent intent = new Intent(CheckPermisosActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
			primerVez = false;
		}
	}

	/**
	 * Requests only the permissions not yet granted and returns false, with the answer arriving in
	 * onRequestPermissionsResult; when none are missing it opens MainActivity, finishes and
	 * returns true.
	 */
	private boolean checkPermissions() {

		int result;
		List<String> listPermissionsNeeded = new ArrayList<String>();

		for (String p : permissions) {
			result = ContextCompat.checkSelfPermission(this, p);
			if (result != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(p);
			}
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this,
					listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
			return false;
		}
		Intent intent = new Intent(CheckPermisosActivity.this,
				MainActivity.class);
		startActivity(intent);
		finish();

		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 100:
				boolean flagDenyPermissions = false;
				int grantPermission = 0;

				// Stops at the first denied entry; otherwise counts grants. If the arrays come
				// back empty, the count 0 equals the length 0 and MainActivity opens.
				for (int i = 0; i < permissions.length; i++) {

					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						flagDenyPermissions = true;
						break;
					} else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						grantPermission++;
					}
				}
				if (flagDenyPermissions) {
					new AlertDialog.Builder(CheckPermisosActivity.this).setTitle("Permissions Required")
							.setMessage("Please Establish Permissions to Use the Application")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
												checkPermissions();
											} else {
												Intent intent = new Intent(CheckPermisosActivity.this,
														MainActivity.class);
												startActivity(intent);
												finish();
											}
										}
									}).show();
				}
				// permissions here is the callback parameter, not the field. For one permission
				// asked and granted, grantPermission 1 equals length 1.
				if (grantPermission == permissions.length) {
					Intent intent = new Intent(CheckPermisosActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}
				break;
		}
	}

	/**
	 * Positions the flags mark as not granted stay null. If the app requests no permissions, the
	 * exception is printed and null is returned.
	 */
	protected String[] getPermissionsByPackageName()
	{
		 String[] permissions = null;
		 String packageName = getApplicationContext().getPackageName();
		
		try {
		    PackageManager pm = getPackageManager();
		    PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
		    	 
            permissions = new String[packageInfo.requestedPermissions.length];
		    	
		    for (int x=0; x < packageInfo.requestedPermissions.length; x++) {
		    	if ((packageInfo.requestedPermissionsFlags[x] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
				    String currentPermission = packageInfo.requestedPermissions[x];
					permissions[x] = currentPermission; 
		    	} 
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
		 return permissions;
	}

	/**
	 * The null entry added to the groups makes the loop also collect permissions outside any
	 * group; a group that fails lookup is skipped.
	 */
	public static List<PermissionInfo> getAllPermissions(Context context) {
	    PackageManager manager = context.getPackageManager();
	    List<PermissionInfo> list = new ArrayList<PermissionInfo>();
	    List<PermissionGroupInfo> groups = manager.getAllPermissionGroups(0);
	    // null group also lists the permissions that belong to no group
	    groups.add(null);
	    for (PermissionGroupInfo group : groups) {
	        String groupName = group==null ? null : group.name;
	        try {
	            List<PermissionInfo> permissions =
	                manager.queryPermissionsByGroup(groupName, 0);
	            list.addAll(permissions);
	        } catch (PackageManager.NameNotFoundException e) {
	        }
	    }
	    return list;
	}
	
}
