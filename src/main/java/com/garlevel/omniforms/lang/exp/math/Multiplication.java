package com.garlevel.omniforms.lang.exp.math;

import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.lang.exp.ExpressionContext;
import com.garlevel.omniforms.util.OFUtility;

import java.math.BigDecimal;

/**
 * Multiplies two sub-expressions. Each operand is interpreted, its bound value is converted by
 * OFUtility.convertToNumber, and the exact BigDecimal product is bound under this node.
 */
public class Multiplication extends ArithmeticExpression {

    public Multiplication(final Expression pExpressionA, final Expression pExpressionB) {
        super(pExpressionA, pExpressionB);
    }


    @Override
    public void interpret(final ExpressionContext pCtx) {
        objExpressionA.interpret(pCtx);
        objExpressionB.interpret(pCtx);

        // The product's scale is the sum of the operand scales. For example, 1.5 * 2.0 gives 3.00,
        // not 3.
        final BigDecimal objResult = OFUtility.convertToNumber(pCtx.lookup(objExpressionA)).multiply(
                OFUtility.convertToNumber(pCtx.lookup(objExpressionB)));

        pCtx.bind(this, objResult);
    }
}
