/*
 * Form event raised by an EventSource that also carries a Constant.EVENT type and a list of
 * EventParam. The list is stored as passed, not copied, and may be null.
 */
package com.garlevel.omniforms.event;

import com.garlevel.omniforms.util.Constant;

import java.util.List;

public class ComponentEvent extends FormEvent {
	private Constant.EVENT m_objEvent;
	private List<EventParam> m_lsParams;
	
	public ComponentEvent(EventSource pComponent, Constant.EVENT pEvent, List<EventParam> pParms) {
		super(pComponent);
		m_objEvent = pEvent;
		m_lsParams = pParms;
	}
	
	public Constant.EVENT getType() {
		return m_objEvent;
	}
	
	public List<EventParam> getParameters() {
		return m_lsParams;
	}
}
