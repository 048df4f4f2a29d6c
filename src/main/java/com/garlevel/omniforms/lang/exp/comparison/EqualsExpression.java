/*
 * Tests two sub-expressions for equality. It interprets both operands, compares their bound values
 * and binds the boolean outcome under this node.
 */
package com.garlevel.omniforms.lang.exp.comparison;

import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.lang.exp.ExpressionContext;

public class EqualsExpression extends ComparisonExpression {

    public EqualsExpression(final Expression pExpressionA, final Expression pExpressionB) {
        super(pExpressionA, pExpressionB);
    }

    @Override
    public void interpret(final ExpressionContext pCtx) {
        objExpressionA.interpret(pCtx);
        objExpressionB.interpret(pCtx);

        // Uses Object.equals, so the types must match. A BigDecimal 2 and the String "2" are
        // unequal, and so are BigDecimal 2.0 and 2, because BigDecimal.equals also compares scale.
        final boolean bResult = pCtx.lookup(objExpressionA).equals(pCtx.lookup(objExpressionB));
        pCtx.bind(this, bResult);
    }
}
