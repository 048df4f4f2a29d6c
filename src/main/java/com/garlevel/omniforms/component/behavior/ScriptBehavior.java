/*
 * Returns a fixed script string exactly as it was given. The string is also kept in the state
 * array. With the no-argument constructor the script is null until state is restored.
 */
package com.garlevel.omniforms.component.behavior;

import java.io.Serializable;

import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;

@FacesBehavior(value="com.garlevel.omniforms.component.behavior.ScriptBehavior")
public class ScriptBehavior extends ClientBehaviorBase implements Serializable{

	/**
	 * Unlike the other behaviours here, this field is not transient, and it is also saved in the
	 * state array.
	 */
	private  String m_strScript;
	
	public ScriptBehavior() {
		super();
	}

	public ScriptBehavior(String pScript) {
		
		this.m_strScript = pScript;
	}
	
	@Override
	public String getScript(ClientBehaviorContext pBehaviorContext) {
		
		return m_strScript;
	}
	
	@Override
	public Object saveState(FacesContext pContext){
		// Slot 0 holds the parent state and slot 1 the script.
		Object objState[] = new Object[2];
		objState[0] = super.saveState(pContext);
		objState[1] = m_strScript;
		return objState;
	}
	
	@Override
	public void restoreState(FacesContext pContext,Object pState){
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		m_strScript = (String) objState[1];
	}

}
