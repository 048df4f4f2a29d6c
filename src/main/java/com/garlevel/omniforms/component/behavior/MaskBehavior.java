/*
 * Renders a client call to maskFormat with an input mask converted once at construction. The
 * converted mask is what is kept in the state array.
 */
package com.garlevel.omniforms.component.behavior;

import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;

@FacesBehavior(value="com.garlevel.omniforms.component.behavior.MaskBehavior")
public class MaskBehavior extends ClientBehaviorBase{

	
	private transient String m_strMask;
	
	public MaskBehavior() {
		super();
	}
	
	public MaskBehavior(String pMask) {
		
		// replaceAll takes a regular expression, so '#' can be used as is but '?' needs escaping;
		// for example "##-??" becomes "99-aa". A null mask throws here.
		this.m_strMask = pMask.replaceAll("#", "9");
		if(pMask.contains("?")){
			m_strMask = m_strMask.replaceAll("\\?", "a");
		}
	}
	
	@Override
	public String getScript(ClientBehaviorContext pBehaviorContext) {
		StringBuilder sbScript = new StringBuilder(128);
		sbScript.append("maskFormat").append("(this,'").append(m_strMask).append("');");
		return sbScript.toString();
	}
	
	
	@Override
	public Object saveState(FacesContext pContext){
		// Slot 0 holds the parent state and slot 1 the already converted mask.
		Object objState[] = new Object[2];
		objState[0] = super.saveState(pContext);
		objState[1] = m_strMask;
		return objState;
	}
	
	@Override
	public void restoreState(FacesContext pContext,Object pState){
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		m_strMask = (String) objState[1];
	}

}
