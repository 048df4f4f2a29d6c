/*
 * Adds one event constant to the standard JSF ajax behaviour. The constant is set by the
 * constructor and read by getEvent. saveState and restoreState carry it across requests in a
 * two-slot array, after the parent's state.
 */
package com.garlevel.omniforms.component.behavior;

import com.garlevel.omniforms.util.Constant;

import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;

@FacesBehavior("com.garlevel.omniforms.component.behavior.AjaxBehavior")
public class AjaxBehavior extends javax.faces.component.behavior.AjaxBehavior
{
        /**
         * Stays null when the no-argument constructor is used.
         */
        private transient Constant.EVENT m_objEvent;

    public AjaxBehavior()
    {
            super();
    }

        public AjaxBehavior(Constant.EVENT pEvent) {
            m_objEvent = pEvent;
        }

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
            // Expects the array built by saveState: slot 0 goes back to the parent first, then
            // slot 1 becomes the event.
            Object[] objState = (Object[]) pState;
            super.restoreState(pContext, objState[0]);
            m_objEvent = (Constant.EVENT) objState[1];
        }

}
