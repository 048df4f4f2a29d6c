/*
 * Divides the left sub-expression by the right. Both are interpreted and converted to numbers, and
 * the quotient is bound under this node; a failed division binds zero instead of propagating.
 */
package com.garlevel.omniforms.lang.exp.math;

import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.lang.exp.ExpressionContext;
import com.garlevel.omniforms.util.OFUtility;

import java.math.BigDecimal;
import java.math.MathContext;

public class Division extends ArithmeticExpression {

    public Division(final Expression pExpressionA, final Expression pExpressionB) {
        super(pExpressionA, pExpressionB);
    }


    @Override
    public void interpret(final ExpressionContext pCtx) {
        objExpressionA.interpret(pCtx);
        objExpressionB.interpret(pCtx);

        // Starting at zero means a division that throws ArithmeticException, such as 10 / 0, still
        // binds 0, so a parent lookup finds a value.
        BigDecimal objResult = BigDecimal.ZERO;
        try {
            // The quotient is rounded to DECIMAL128 precision, so fractional results such as
            // 7 / 2 or 1 / 3 keep their decimals.
            objResult = OFUtility.convertToNumber(pCtx.lookup(objExpressionA)).divide(
                    OFUtility.convertToNumber(pCtx.lookup(objExpressionB)), MathContext.DECIMAL128);
        } catch (final ArithmeticException ex) {
        }
        pCtx.bind(this, objResult);
    }
}
