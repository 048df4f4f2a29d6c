package com.garlevel.omniforms.lang.exp.math;

import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.lang.exp.ExpressionContext;
import com.garlevel.omniforms.util.OFUtility;

import java.math.BigDecimal;

public class Division extends ArithmeticExpression {

    public Division(final Expression pExpressionA, final Expression pExpressionB) {
        super(pExpressionA, pExpressionB);
    }


    @Override
    public void interpret(final ExpressionContext pCtx) {
        objExpressionA.interpret(pCtx);
        objExpressionB.interpret(pCtx);

        // Stays zero if the division throws, e.g. on a zero divisor.
        BigDecimal objResult = BigDecimal.ZERO;
        try {
            // The 2 is rounding mode ROUND_CEILING, not a scale; the quotient keeps the dividend's
            // scale, so 7 / 2 gives 4.
            objResult = OFUtility.convertToNumber(pCtx.lookup(objExpressionA)).divide(
                    OFUtility.convertToNumber(pCtx.lookup(objExpressionB)), 2);
        } catch (final ArithmeticException ex) {
        }
        pCtx.bind(this, objResult);
    }
}
