/*
 * Joins the results of two sub-expressions as strings, evaluating both into the same context
 * first.
 */
package com.garlevel.omniforms.lang.exp;

public class ConcatExpression implements Expression {
    protected Expression objExpressionA;

    protected Expression objExpressionB;

    public ConcatExpression(Expression pExpressionA,Expression pExpressionB) {

        objExpressionA = pExpressionA;

        objExpressionB = pExpressionB;

    }

    public void interpret(ExpressionContext pCtx) {

        objExpressionA.interpret(pCtx);

        objExpressionB.interpret(pCtx);

        StringBuilder sbResult = new StringBuilder(128);

        // A null operand adds nothing, so null and "x" give "x" rather than "nullx"; values that
        // are not strings are appended through their string form.
        if (pCtx.lookup(objExpressionA) != null) {
            sbResult.append(pCtx.lookup(objExpressionA));
        }

        if (pCtx.lookup(objExpressionB) != null) {
            sbResult.append(pCtx.lookup(objExpressionB));
        }

        pCtx.bind(this,sbResult.toString());

    }
}
