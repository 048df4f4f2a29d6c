/*
 * Pairs a boolean condition with a StyleAction and performs the action only when the condition
 * evaluates to true.
 */
package com.garlevel.omniforms.lang;

import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.lang.exp.ExpressionContext;

public class StyleRule implements Rule {
    private StyleAction m_objStyleAction;

    private Expression m_objCondition;

    public StyleRule(StyleAction pObjStyleAction,Expression pCondition) {
        m_objStyleAction = pObjStyleAction;

        m_objCondition = pCondition;
    }

    public Expression getCondition() {
        return m_objCondition;
    }

    public StyleAction getAction() {
        return m_objStyleAction;
    }

    @Override
    public void execute() {
        // A fresh context on every call means no value bound during an earlier evaluation can
        // carry over.
        ExpressionContext objContext = new ExpressionContext();

        Expression objExp = getCondition();

        objExp.interpret(objContext);

        // The result is compared through its string form, so Boolean true or the string "true" in
        // any case fires the action and every other value counts as false. A condition that binds
        // null makes toString fail.
        if (Boolean.parseBoolean(objContext.lookup(objExp).toString())) {
            getAction().perform();
        }
    }
}
