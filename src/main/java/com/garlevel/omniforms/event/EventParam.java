/*
 * Name and value pair of strings, set once in the constructor, that ComponentEvent carries as its
 * parameters.
 */
package com.garlevel.omniforms.event;

public class EventParam {
	private String m_strName;
	private String m_strValue;
	
	public EventParam(String pName, String pValue) {
		super();
		m_strName = pName;
		m_strValue = pValue;
	}
	
	public String getName() {
		return m_strName;
	}
	
	public String getValue() {
		return m_strValue;
	}
}
