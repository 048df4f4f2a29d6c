package com.garlevel.omniforms.component;

import java.util.Map;

/**
 * The Interface IComponent adds the technology abstraction for the components,
 * used by composite components like {@link IRepeater}.
 * 
 * @see IRepeater
 */
public interface IComponent {
	
	/**
	 * Obtain the name of the respective component.
	 *
	 * @return String the name of the component
	 */

	String getName();

	/**
	 * Sets the name of the respective component.
	 *
	 * @param  pText the text to be set 
	 */
	void setName(String pText);

	/**
	 * Clears all the attributes and values set by the user to a particular component.
	 */
	void clear();

	/**
	 * Checks if component is disabled.
	 * 
	 * @return true, if is disabled
	 */
	boolean isDisabled();

	/**
	 * Sets the disabled for the particular component.
	 * 
	 * @param pDisabled
	 *            the disabled value to be set
	 */
	void setDisabled(boolean pDisabled);
	
	/**
	 * Sets the style of the component.
	 * 
	 * @param  pStyle the CSS style to be set 
	 */
	void setStyle(String pStyle);
	
	/**
	 * Obtain the style of the component .
	 *
	 * @return String the style set to any component
	 */
	String getStyle();

	/**
	 * Sets the rendered property for any component.
	 *
	 * @param rendered boolean value denotes the essential of the rendering any component
	 */
	void setRendered(boolean rendered);

	/**
	 * Checks if a particular component is rendered.
	 *
	 * @return boolean true if the component is rendered  
	 */
	boolean isRendered();

	/**
	 * Gets the attributes associated with this component.
	 *
	 * @return the attributes
	 */
	Map getAttributes();

	/**
	 * Title text of the component. IFrame stores it under PROPERTY.Title as a tooltip.
	 */
	public void setTitle(String pTitle);

	public String getTitle();

	/**
	 * The tab index is kept as text, not a number.
	 */
	public String getTabindex();

	/**
	 * Implementations store the given value as the component's tab index.
	 */
	public void setTabindex(String sTabPageId);
}
