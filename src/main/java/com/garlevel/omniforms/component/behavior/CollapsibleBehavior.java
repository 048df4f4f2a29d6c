/*
 * Client behaviour whose script is always the fixed call togglePanel(this), handing over the
 * element the event fired on. It keeps no state and ignores the context.
 */
package com.garlevel.omniforms.component.behavior;

import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;

@FacesBehavior("com.garlevel.omniforms.component.behavior.collapsibleBehaviour")
public class CollapsibleBehavior extends ClientBehaviorBase
{
    @Override
    public String getScript(ClientBehaviorContext pBehaviorContext)
    {
        StringBuilder sbScript = new StringBuilder(128);
        sbScript.append("togglePanel(this)");

        return sbScript.toString();
    }
}
