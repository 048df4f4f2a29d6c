/*
 * Client behaviour whose script is ExportToPDF('<id>'), where the id is the client id of the
 * button's parent, not the button's own.
 */
package com.garlevel.omniforms.component.behavior;

import com.garlevel.omniforms.context.FormContext;

import javax.faces.component.UIComponent;
import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;

@FacesBehavior("com.garlevel.omniforms.component.behavior.PrintBehaviour")
public class ExportToPDFBehaviour extends ClientBehaviorBase {

    @Override
    public String getScript(ClientBehaviorContext pBehaviorContext)
    {

        String strCompId =pBehaviorContext.getComponent().getClientId();
        // The component is looked up again by client id in the current form reference. That lookup
        // must find it, since a null result fails at getParent.
        UIComponent button=(UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(strCompId);
        String strParentId=button.getParent().getClientId();
        StringBuilder sbScript = new StringBuilder(128);
        // For a parent with client id p1 the script is ExportToPDF('p1'). The parent id is not
        // escaped.
        sbScript.append("ExportToPDF(").append("'").append(strParentId).append("')");
        return sbScript.toString();
    }
}
