/*
 * Binds the current string value of a named form component, read from the form again on each
 * interpret.
 */
package com.garlevel.omniforms.lang.exp;

import com.garlevel.omniforms.context.FormContext;

public class ComponentValueExpression implements Expression {
    private String m_strCompName;

    public ComponentValueExpression(String pName) {
        m_strCompName = pName;
    }

    public void interpret(ExpressionContext pCtx) {
        String strValue = FormContext.getCurrentInstance().getFormReference().getNGValue(m_strCompName);

        pCtx.bind(this,strValue);
    }
}
