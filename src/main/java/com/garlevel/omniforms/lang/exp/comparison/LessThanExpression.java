/*
 * Binds true when the left operand's numeric value is less than the right's, after interpreting
 * both operands into the shared context.
 */
package com.garlevel.omniforms.lang.exp.comparison;

import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.lang.exp.ExpressionContext;

import java.math.BigDecimal;

public class LessThanExpression extends ComparisonExpression {

    public LessThanExpression(final Expression pExpressionA, final Expression pExpressionB) {
        super(pExpressionA, pExpressionB);
    }

    @Override
    public void interpret(final ExpressionContext pCtx) {
        objExpressionA.interpret(pCtx);
        objExpressionB.interpret(pCtx);

        // Both values are parsed from toString and truncated to int before comparing. So 1.2 < 1.9
        // is false, because both sides become 1, and a non-numeric string throws
        // NumberFormatException.
        final boolean bResult = new BigDecimal(pCtx.lookup(objExpressionA).toString()).intValue() < new BigDecimal(
                pCtx.lookup(objExpressionB).toString()).intValue();
        pCtx.bind(this, bResult);
    }
}
