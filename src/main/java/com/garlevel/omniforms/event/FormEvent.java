/*
 * EventObject whose source is always an EventSource, with an optional string parameter that stays
 * null when the one-argument constructor is used.
 */
package com.garlevel.omniforms.event;

import java.util.EventObject;

public class FormEvent extends EventObject {
	private String m_strParam;

	public FormEvent(EventSource pComponent) {
		super(pComponent);
	}

	public FormEvent(EventSource pComponent, String pParam) {
		super(pComponent);
		m_strParam = pParam;
	}

	public EventSource getSource() {
		return (EventSource) super.getSource();
	}
	
	public String getParam() {
		return m_strParam;
	}
}
