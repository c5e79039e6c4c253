/*
 * Lists the names of the requested permissions and wires up the confirm and cancel buttons.
 * onCreate takes the Auth list from the base class getPermissions and maps it to its name fields
 * for a simple ArrayAdapter. It then hands this activity to the two listener classes.
 */
package com.evrotia.go.account.activitys;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrotia.go.account.model.Auth;

import java.util.ArrayList;
import java.util.List;

public class PermissionsActivity extends GAccountPermissionsBaseActivity {
	List<Auth>	requestedPermissions		= new ArrayList<Auth>();
	private ListView permissionListView = null;

	/**
	 * Builds a new list in the same order as requestedPermissions, one name for each Auth; the
	 * list is empty when there are none.
	 */
	private List<String> getPermissionNames() {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < requestedPermissions.size(); i++) {
			result.add(requestedPermissions.get(i).name);
		}
		return result;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.getLayoutId("go_account_auth_view"));
		// Must be replaced before the names are built for the adapter. The adapter gets a separate
		// list of names, so later changes to requestedPermissions do not show.
		requestedPermissions = getPermissions();
		permissionListView = (ListView) findViewById(getViewId("go_account_authority_listview"));
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, getPermissionNames());
		permissionListView.setAdapter(arrayAdapter);
		findViewById(getViewId("go_account_submit")).setOnClickListener(new PermissionsConfirmListener(this));
		findViewById(getViewId("go_account_permission_cancel")).setOnClickListener(new PermissionsExitListener(this));
	}
}
