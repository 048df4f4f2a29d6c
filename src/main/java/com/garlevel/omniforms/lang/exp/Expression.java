/*
 * Serializable node that evaluates itself by binding its result into the given context.
 */
package com.garlevel.omniforms.lang.exp;

import java.io.Serializable;

public interface Expression extends Serializable {

    public void interpret(ExpressionContext pCtx);
}
