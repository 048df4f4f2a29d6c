/*
 * Binds its fixed constructor value unchanged; that value may be any object, including null.
 */
package com.garlevel.omniforms.lang.exp;

public class LiteralExpression implements Expression {
    private Object m_objValue;

    public LiteralExpression(Object pValue) {
        m_objValue = pValue;
    }

    public void interpret(ExpressionContext pCtx) {
        pCtx.bind(this,m_objValue);
    }
}
