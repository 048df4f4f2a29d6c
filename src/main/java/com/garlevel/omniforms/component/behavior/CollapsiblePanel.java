/*
 * Client behaviour that emits togglePannelAnimatedStatus with the owning component's quoted client
 * id and the fixed numbers 50 and 50.
 */
package com.garlevel.omniforms.component.behavior;

import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;

public class CollapsiblePanel extends ClientBehaviorBase
{
    @Override
    public String getScript(ClientBehaviorContext behaviorContext)
    {
        return "togglePannelAnimatedStatus('" + behaviorContext.getComponent().getClientId() + "',50,50)";
    }

}
