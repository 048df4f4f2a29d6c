/*
 * Renders a client guard that calls LVWDataValidation with a parameter and an operation, ending in
 * "&&" so further script can be chained after it. Both values are carried between requests in the
 * state array.
 */
package com.garlevel.omniforms.component.behavior;

import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;

/*=================================================
 Behaviour for ListView Validation
 =================================================*/
@FacesBehavior(value = "com.garlevel.omniforms.component.behavior.LVWDataValidationBehaviour")
public class LVWDataValidationBehaviour extends ClientBehaviorBase {
	private transient String m_param;
	private transient String m_strOperation;

	public LVWDataValidationBehaviour() {
		super();
	}

	public LVWDataValidationBehaviour(String pParam, String pOperation) {
		this.m_param = pParam;
		this.m_strOperation = pOperation;
	}

	@Override
	public String getScript(ClientBehaviorContext pBehaviorContext) {
		StringBuilder sbLVWScript = new StringBuilder();
		// Both values are inserted inside single quotes as they are, so a null field renders as
		// 'null'. The trailing "&&" leaves the expression incomplete until more script is appended
		// after it.
		sbLVWScript.append("return LVWDataValidation('" + m_param + "','"
				+ m_strOperation + "') && ");
		return sbLVWScript.toString();
	}

	@Override
	public Object saveState(FacesContext pContext) {
		// Slot 0 holds the parent state, slot 1 the parameter and slot 2 the operation, in the
		// order restoreState reads them.
		Object objState[] = new Object[3];
		objState[0] = super.saveState(pContext);
		objState[1] = m_param;
		objState[2] = m_strOperation;
		return objState;
	}

	@Override
	public void restoreState(FacesContext pContext, Object pState) {
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		m_param = (String) objState[1];
		m_strOperation = (String) objState[2];
	}

}
