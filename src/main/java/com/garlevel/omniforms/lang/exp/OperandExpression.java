/*
 * Resolves a named configuration element of the current form and binds its value. An empty string
 * is bound when the element is absent, so lookups of this expression never return null.
 */
package com.garlevel.omniforms.lang.exp;

import com.garlevel.omniforms.context.FormContext;

public class OperandExpression implements Expression {

    private String m_strOperand;

    public OperandExpression(String pOperand) {

        m_strOperand = pOperand;
    }

    public void interpret(ExpressionContext pCtx) {
        String expValue = FormContext.getCurrentInstance().getFormConfig().getConfigElement(m_strOperand);

        if (expValue != null) {
            pCtx.bind(this,expValue);
        }
        else {
            pCtx.bind(this,"");
        }
    }
}
