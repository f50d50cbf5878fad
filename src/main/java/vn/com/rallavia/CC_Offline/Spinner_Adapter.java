/*
 * Builds a spinner adapter on Game.s_instance as context, using the platform's stock spinner
 * layouts.
 */
package vn.com.rallavia.CC_Offline;

import android.widget.ArrayAdapter;

import java.util.List;

import vn.com.welvorio.framework.Game;

/**
 * Lists the given texts in a spinner.
 */
public class Spinner_Adapter extends ArrayAdapter<String> {

	public Spinner_Adapter(List<String> items) {
		super(Game.s_instance, android.R.layout.simple_spinner_item, items);
		// Without this call the open drop-down list would reuse the closed item's layout.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
