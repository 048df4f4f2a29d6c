package com.garlevel.omniforms.model;

import nu.xom.Nodes;

/**
 * This interface will provide methods to get or set Field Specific attributes from/to JSF component.
 * It will provide methods to get or set Field's Javascript attributes such as tabindex.
 *
 */
public interface FieldHolder {

	public String getFieldName();
	public void setFieldName(String pFieldName);
	/**
	 * Field data is a XOM Nodes list. Tabindex is passed as a String, not an int.
	 */
	public void setFieldData(Nodes p_nodes);
	public Nodes getFieldData();
	public String getTabindex();
	public void setTabindex(String pTabindex);
}
