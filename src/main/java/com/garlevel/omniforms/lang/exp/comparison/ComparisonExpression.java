/*
 * Base for binary comparisons. It holds two operand expressions of any Expression type, which
 * subclasses interpret before binding a boolean result to the context.
 */
package com.garlevel.omniforms.lang.exp.comparison;

import com.garlevel.omniforms.lang.exp.Expression;

public abstract class ComparisonExpression implements Expression {

    protected Expression objExpressionA;
    protected Expression objExpressionB;

    public ComparisonExpression(final Expression pExpressionA, final Expression pExpressionB) {
        objExpressionA = pExpressionA;
        objExpressionB = pExpressionB;
    }
}
