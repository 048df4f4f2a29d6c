/*
 * Evaluates a logical OR of two comparison sub-expressions. Both operands are interpreted into the
 * shared context first, and then their bound Boolean results are combined and bound under this
 * node.
 */
package com.garlevel.omniforms.lang.exp.comparison;

import com.garlevel.omniforms.lang.exp.ExpressionContext;

public class OrExpression extends CompoundExpression {

    public OrExpression(final ComparisonExpression pExpressionA, final ComparisonExpression pExpressionB) {
        super(pExpressionA, pExpressionB);
    }

    @Override
    public void interpret(final ExpressionContext pCtx) {
        // Both operands are always interpreted, so B runs even when A is already true.
        objExpressionA.interpret(pCtx);
        objExpressionB.interpret(pCtx);

        final boolean bResult = (Boolean) pCtx.lookup(objExpressionA) || (Boolean) pCtx.lookup(objExpressionB);
        pCtx.bind(this, bResult);
    }

}
