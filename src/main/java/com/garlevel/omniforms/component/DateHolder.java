package com.garlevel.omniforms.component;

/**
 * Interface to manage date format.
 */
public interface DateHolder {

	/**
	 *
	 * @return Date format String.
	 */
	String getFormat();

	/**
	 *
	 * @param pFormat Date format to set.
	 */
	void setFormat(String pFormat);
}
