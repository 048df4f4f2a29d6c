/*
 * Client behaviour whose script is return filterNumber(event), so a false result from the client
 * function cancels the key event. getCurrentInstance makes one static instance on its first call
 * and returns that same object afterwards. Instances JSF creates through the annotation are
 * separate from it.
 */
package com.garlevel.omniforms.component.behavior;

import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;

@FacesBehavior("com.garlevel.omniforms.component.behavior.FilterNumberBehavior")
public class FilterNumberBehavior extends ClientBehaviorBase {

    private static FilterNumberBehavior m_objInst;

    public static FilterNumberBehavior getCurrentInstance()
    {
        if(null == m_objInst)
        {
            m_objInst = new FilterNumberBehavior();
        }
        
        return m_objInst;
    }

    @Override
    public String getScript(ClientBehaviorContext pBehaviorContext)
    {
        StringBuilder sbScript = new StringBuilder(128);
        sbScript.append("return filterNumber(event)");
        
        return sbScript.toString();
    }
}
