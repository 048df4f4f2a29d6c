/*
 * Adds two sub-expressions. Each operand is interpreted into the shared context, its bound value
 * is converted by OFUtility.convertToNumber, and the BigDecimal sum is bound under this node for
 * parent expressions to look up.
 */
package com.garlevel.omniforms.lang.exp.math;

import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.lang.exp.ExpressionContext;
import com.garlevel.omniforms.util.OFUtility;

import java.math.BigDecimal;

public class Addition extends ArithmeticExpression {

    public Addition(final Expression pExpressionA, final Expression pExpressionB) {
        super(pExpressionA, pExpressionB);
    }


    @Override
    public void interpret(final ExpressionContext pCtx) {
        objExpressionA.interpret(pCtx);
        objExpressionB.interpret(pCtx);

        // BigDecimal addition is exact and never rounds. For example, 1.5 + 2 gives 3.5.
        final BigDecimal objResult = OFUtility.convertToNumber(pCtx.lookup(objExpressionA)).add(
                OFUtility.convertToNumber(pCtx.lookup(objExpressionB)));

        pCtx.bind(this, objResult);
    }
}
