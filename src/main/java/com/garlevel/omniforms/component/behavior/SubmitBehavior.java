/*
 * A focus-lost behaviour that always renders submithandler(this,event), with no trailing
 * semicolon.
 */
package com.garlevel.omniforms.component.behavior;

import com.garlevel.omniforms.util.Constant;

import javax.faces.component.behavior.ClientBehaviorContext;

public class SubmitBehavior extends GenericBehavior {
	public SubmitBehavior() {
		super( Constant.EVENT.FOCUS_LOST);
	}

	@Override
	public String getScript(ClientBehaviorContext pBehaviorContext) {
		
		 String strTagCompid = pBehaviorContext.getSourceId();
		 
		StringBuilder sbScript = new StringBuilder(128);
		sbScript.append("submithandler").append("(this,event)");
		return sbScript.toString();
	}
}
