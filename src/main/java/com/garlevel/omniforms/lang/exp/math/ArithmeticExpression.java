/*
 * Base for binary arithmetic nodes. It holds two operand expressions, which subclasses interpret
 * and then combine into a BigDecimal that they bind to the context.
 */
package com.garlevel.omniforms.lang.exp.math;

import com.garlevel.omniforms.lang.exp.Expression;

public abstract class ArithmeticExpression implements Expression {

    protected Expression objExpressionA;
    protected Expression objExpressionB;

    public ArithmeticExpression(final Expression pExpressionA, final Expression pExpressionB) {
        objExpressionA = pExpressionA;
        objExpressionB = pExpressionB;
    }
}
