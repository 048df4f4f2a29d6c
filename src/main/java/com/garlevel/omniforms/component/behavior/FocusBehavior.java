/*
 * Client behaviour whose script is always focushandler(this), handing the focused element to the
 * client function. It has no state and ignores the context.
 */
package com.garlevel.omniforms.component.behavior;

import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;

@FacesBehavior("com.garlevel.omniforms.component.behavior.FocusBehavior")
public class FocusBehavior extends ClientBehaviorBase {

    @Override
    public String getScript(ClientBehaviorContext pBehaviorContext)
    {
        StringBuilder sbScript = new StringBuilder(64);
        sbScript.append("focushandler(this)");
        
        return sbScript.toString();
    }
}
