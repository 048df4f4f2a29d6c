/*
 * Builds a dispatchCtrlEvent script from its own execute and render id lists and parameter map,
 * not from the inherited ajax settings. It does so only when the handler name is PickList, in any
 * letter case; for any other handler the script is empty. saveState and restoreState carry the
 * lists, map and handler after the parent's state, while the source and event strings are not
 * saved.
 */
package com.garlevel.omniforms.component.behavior;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.faces.component.UIComponent;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;

@FacesBehavior("com.garlevel.omniforms.component.behavior.GeneralEventBehaviour")
public class GeneralEventBehaviour extends GenericBehavior{
    /**
     * Ids sent as execute and render. An empty or null list is written as 0 in the script.
     */
    private Collection<String> objExec = new ArrayList();
   private Collection<String> objRender = new ArrayList();
    private String m_strSource;
    private String m_strEvent;

    /**
     * Extra parameters added to the script, each as a quoted 'key':'value' pair.
     */
    private HashMap<String,String> m_mapParams = new HashMap<String, String>();

    private String m_strHandler;

    public GeneralEventBehaviour()
    {
            super();
    }

    @Override
    public String getScript(ClientBehaviorContext pBehaviorContext)
    {
        StringBuilder sbScriptBuilder = new StringBuilder(256);
        StringBuilder execString = new StringBuilder();
        StringBuilder rendString = new StringBuilder();
        StringBuilder paramsString = new StringBuilder();
        Iterator iter;
        UIComponent objComponent = pBehaviorContext.getComponent();

         iter = objExec.iterator();

         while (iter.hasNext()) {

                execString.append((String) iter.next()).append(" ");
            }

        iter = null;
         iter = objRender.iterator();
            while (iter.hasNext()) {

                rendString.append((String) iter.next()).append(" ");            }


        iter = null;

         //construct string of map params
        for(String param : m_mapParams.keySet()) {
            paramsString.append("'").append(param).append("'").append(":").append("'").append(m_mapParams.get(param));
        }

        // m_strHandler must be set, through the setter or restored state, before rendering.
        // Because the comparison ignores case, pickList also matches.
        if(m_strHandler.equalsIgnoreCase("PickList"))
        {
            sbScriptBuilder.append("dispatchCtrlEvent(this,event,{");
            // The event name is always click, whatever event the context reports. The builder ends
            // in {, so appendProperty adds no comma before it.
            appendProperty(sbScriptBuilder, "javax.faces.behavior.event", "click", true);

            sbScriptBuilder.append(",execute:");
            // appendIds puts the ids in single quotes, separated by spaces. @all, @none, @form and
            // @this pass as they are; other ids are resolved to client ids relative to the
            // component, with a FacesException if not found.
            appendIds(objComponent, sbScriptBuilder, objExec);

            sbScriptBuilder.append(",render:");
            appendIds(objComponent, sbScriptBuilder, objRender );

            if(!m_mapParams.isEmpty())
            {
               // Each pair gets a leading comma, and HashMap iteration decides the order of the
               // pairs. For example, {a=1} adds ,'a':'1'.
               for(String param : m_mapParams.keySet()) {
                   appendProperty(sbScriptBuilder, param, m_mapParams.get(param), true);
              }
            }

            // With empty lists and no params the result is
            // dispatchCtrlEvent(this,event,{'javax.faces.behavior.event':'click',execute:0,render:0}).
            sbScriptBuilder.append("})");
        }

        return sbScriptBuilder.toString();
    }

    @Override
    public Object saveState(FacesContext pContext) {
        // Slot 0 holds GenericBehavior's state. The collections and map are stored by reference,
        // not copied.
        Object[] objState = new Object[5];
        objState[0] = super.saveState(pContext);
        objState[1] = objExec;
        objState[2] = objRender;
        objState[3] = m_mapParams;
        objState[4] = m_strHandler;
        return objState;
    }

    @Override
    public void restoreState(FacesContext pContext, Object pState) {
        // Slot order must match saveState, since each slot is cast back to its field's type.
        Object[] objState = (Object[]) pState;
        super.restoreState(pContext, objState[0]);
        objExec = (Collection) objState[1];
        objRender = (Collection) objState[2];
        m_mapParams = (HashMap) objState[3];
        m_strHandler = (String) objState[4];
    }

    public HashMap getM_mapParams() {
        return m_mapParams;
    }

    public void setM_mapParams(HashMap m_mapParams) {
        this.m_mapParams = m_mapParams;
    }

    

    public Collection<String> getObjExec()
    {
            return objExec;
    }

    public void setObjExec(Collection<String> pExecute)
    {
            this.objExec = pExecute;
    }

    public Collection<String> getObjRender()
    {
            return objRender;
    }

    public void setObjRender(Collection<String> pRender)
    {
            this.objRender = pRender;
    }

    public String getM_strEvent() {
        return m_strEvent;
    }

    public void setM_strEvent(String m_strEvent) {
        this.m_strEvent = m_strEvent;
    }

    public String getM_strSource() {
        return m_strSource;
    }

    public void setM_strSource(String m_strSource) {
        this.m_strSource = m_strSource;
    }

    public String getM_strHandler() {
        return m_strHandler;
    }

    public void setM_strHandler(String m_strHandler) {
        this.m_strHandler = m_strHandler;
    }

}
