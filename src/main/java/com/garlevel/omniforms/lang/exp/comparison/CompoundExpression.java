/*
 * Base for logical connectives. Its operands are typed as ComparisonExpression, whose subclasses
 * in this package each bind a boolean, so subclasses can cast the looked-up values to Boolean.
 */
package com.garlevel.omniforms.lang.exp.comparison;

import com.garlevel.omniforms.lang.exp.Expression;

public abstract class CompoundExpression implements Expression {

    protected ComparisonExpression objExpressionA;
    protected ComparisonExpression objExpressionB;

    public CompoundExpression(final ComparisonExpression pExpressionA, final ComparisonExpression pExpressionB) {
        objExpressionA = pExpressionA;
        objExpressionB = pExpressionB;
    }
}
