/*
 * Renders a call to printScreenComponent with the client id of the parent of the component that
 * owns this behaviour, found through the current form.
 */
package com.garlevel.omniforms.component.behavior;

import com.garlevel.omniforms.context.FormContext;

import javax.faces.component.UIComponent;
import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;

@FacesBehavior(value="com.garlevel.omniforms.component.behavior.PrintScreenBehaviour")
public class PrintScreenBehaviour extends ClientBehaviorBase{
	
	
	public PrintScreenBehaviour() {
	}

	@Override
	public String getScript(ClientBehaviorContext pBehaviorContext){
		
		
		String strCompId = pBehaviorContext.getComponent().getClientId();
		// The source is found again by its client id in the current form, and its parent's client
		// id is what gets printed.
		UIComponent button= (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(strCompId);
		StringBuilder sbPrint = new StringBuilder();
		sbPrint.append("printScreenComponent(").append("'").append(button.getParent().getClientId()).append("'").append(");");
		return sbPrint.toString();
	}
	

}
