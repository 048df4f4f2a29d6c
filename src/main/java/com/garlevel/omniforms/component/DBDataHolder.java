package com.garlevel.omniforms.component;

import java.util.List;

/**
 * Interface to implement when your component can be populated from database rows.
 */
public interface DBDataHolder {

	/**
	 * Method to set the specified list of values.
	 *
	 * @param pListView List view.
	 * @param pColIndex column index to start from.
	 * @return the next column index.
	 */
	int setDBData(List<List<String>> pListView, int pColIndex);

}
