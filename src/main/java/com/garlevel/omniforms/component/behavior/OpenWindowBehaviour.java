/*
 * Turns a list of strings into a window.open call, quoting each argument. An empty list or an
 * empty first entry yields an empty script.
 */
package com.garlevel.omniforms.component.behavior;

import java.util.List;

import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;

@FacesBehavior(value="com.garlevel.omniforms.component.behavior.OpenWindowBehaviour")
public class OpenWindowBehaviour extends ClientBehaviorBase {

	/**
	 * The first entry is the target passed to window.open; the rest are the further arguments.
	 */
	private transient List<String> m_lsParam;
	
	public OpenWindowBehaviour() {
		super();
	}
	public OpenWindowBehaviour(List plistParam) {
		this.m_lsParam = plistParam;
	}

	@Override
	public String getScript(ClientBehaviorContext pBehaviorContext) {

		// Both early returns give "", so the event renders no script.
		if(m_lsParam.size()<1){
			return "";
		}
		StringBuilder sbOPenWindowScript = new StringBuilder();
		
		sbOPenWindowScript.append("window.open(");
		if(m_lsParam.get(0).equals("")){
			return "";
		}
		
		int iCount = m_lsParam.size();
		
		// With exactly two entries only the first is used: ["u", "n"] gives window.open('u'). Any
		// other count passes all entries: ["u", "n", "f"] gives window.open('u','n','f'), and
		// ["u"] gives window.open('u').
		if(iCount==2){
				sbOPenWindowScript.append("'").append(m_lsParam.get(0)).append("'").append(")");
		}
		else{
			
			for(int iIndex=0;iIndex<iCount;iIndex++){
				if(iIndex==(iCount-1)){
					sbOPenWindowScript.append("'").append(m_lsParam.get(iIndex)).append("')");
				}
				else{
					sbOPenWindowScript.append("'").append(m_lsParam.get(iIndex)).append("',");
				}
			}
		}
		return sbOPenWindowScript.toString();
	}

	@Override
	public Object saveState(FacesContext pContext) {
		// Slot 0 holds the parent state and slot 1 the list reference.
		Object objState[] = new Object[2];
		objState[0] = super.saveState(pContext);
		objState[1] = m_lsParam;
		return objState;
	}
	
	@Override
	public void restoreState(FacesContext pContext,Object pState){
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		m_lsParam = (List<String>) objState[1];
	}
}
