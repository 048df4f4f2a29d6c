/*
 * Chains three scripts for a control. First comes a GenericBehavior call that executes only the
 * control itself, then an optional one-shot extra script, then the inherited ajax script. Callers
 * set the extra script through setLvwBehaviour and setStrLVWBhvr before rendering, and getScript
 * clears it after one use. On any exception the error is logged and null is returned, so the
 * control gets no script.
 */
package com.garlevel.omniforms.component.behavior;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.util.ArrayList;
import java.util.Collection;

import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;

@FacesBehavior("com.garlevel.omniforms.component.behavior.EventBehavior")
public class  EventBehavior extends AjaxBehavior
{
    /**
     * A separate field from the one in AjaxBehavior, and getEvent returns this one.
     */
    private transient Constant.EVENT m_objEvent;

    /**
     * Used once: when true, getScript appends strLVWBhvr and then resets both, so a second call
     * adds nothing extra.
     */
    private transient boolean lvwBehaviour = false;

    private transient String strLVWBhvr = "";

    public EventBehavior(){
        super();

    }

    public EventBehavior(Constant.EVENT pEvent) {
        m_objEvent = pEvent;
    }

    @Override
    public Constant.EVENT getEvent() {
        return m_objEvent;
    }

    @Override
    public Object saveState(FacesContext pContext) {
        Object[] objState = new Object[2];
        objState[0] = super.saveState(pContext);
        objState[1] = m_objEvent;
        return objState;
    }

    @Override
    public void restoreState(FacesContext pContext, Object pState) {
        Object[] objState = (Object[]) pState;
        super.restoreState(pContext, objState[0]);
        m_objEvent = (Constant.EVENT) objState[1];
    }

    @Override
    public String getScript(ClientBehaviorContext behaviorContext)
    {
        try
        {
            StringBuilder script = new StringBuilder();
            // The event constant comes from the client event name through OFUtility.getEventEnum.
            AjaxBehavior genBehavoiur = new GenericBehavior(OFUtility.getEventEnum(behaviorContext.getEventName()));
            Collection<String> objExec = new ArrayList();
            // With @this as the only execute id, the generated dispatch processes just the control
            // that fired.
            objExec.add("@this");
            genBehavoiur.setExecute(objExec);
            script.append(genBehavoiur.getScript(behaviorContext));
            script.append(";");
            // The extra text is appended as is, with no separator added after it.
            if(lvwBehaviour){
                script.append(strLVWBhvr);
                lvwBehaviour = false;
                strLVWBhvr = "";
            }
            // AjaxBehavior in this package has no getScript of its own, so this part comes from
            // the standard JSF ajax behaviour.
            script.append(super.getScript(behaviorContext));
            return script.toString();
        }
        catch(Exception ex){
            // The log entry uses the form config's EngineName value. Control then falls through to
            // return null.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                    "OmniformsViewer", ex.getMessage(), ex);
        }
        return null;
    }

    public boolean isLvwBehaviour() {
        return lvwBehaviour;
    }

    public void setLvwBehaviour(boolean lvwBehaviour) {
        this.lvwBehaviour = lvwBehaviour;
    }

    public String getStrLVWBhvr() {
        return strLVWBhvr;
    }

    public void setStrLVWBhvr(String strLVWBhvr) {
        this.strLVWBhvr = strLVWBhvr;
    }

}
