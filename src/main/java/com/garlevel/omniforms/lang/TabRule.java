/*
 * Guards a TabSheetAction with an optional expression: execute evaluates the condition in a new
 * context and performs the action when it yields true. Both the action and the condition can be
 * replaced through setters.
 */
package com.garlevel.omniforms.lang;

import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.lang.exp.ExpressionContext;

public class TabRule implements Rule {

    private TabSheetAction m_objAction;

    private Expression m_Condition;

    public TabRule(TabSheetAction pAction,Expression pCondition) {
        m_objAction = pAction;

        m_Condition = pCondition;
    }

    public Expression getCondition() {
        return m_Condition;
    }

    public void setCondition(Expression pCondition) {
        this.m_Condition = pCondition;
    }

    public TabSheetAction getAction() {
        return m_objAction;
    }

    public void setAction(TabSheetAction pAction) {
        this.m_objAction = pAction;
    }

    @Override
    public void execute() {
        ExpressionContext objContext = new ExpressionContext();

        Expression objExp = getCondition();

        // Unlike StyleRule, a missing condition means the action is skipped, not that it always
        // runs.
        if (objExp != null) {
            objExp.interpret(objContext);

            // Only a value whose string form parses as true, such as Boolean.TRUE or "TRUE",
            // triggers the action.
            if (Boolean.parseBoolean(objContext.lookup(objExp).toString())) {
                getAction().perform();
            }
        }
    }
}
