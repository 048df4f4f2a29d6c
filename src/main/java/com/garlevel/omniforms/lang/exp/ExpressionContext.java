package com.garlevel.omniforms.lang.exp;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each expression to its last evaluated value: lookup returns null for an expression not yet
 * bound, and binding again overwrites the old value.
 */
public class ExpressionContext {

    private Map<Expression,Object> m_objValueHolder = new HashMap<Expression,Object>();

    public Object lookup(Expression pExp) {
        return m_objValueHolder.get(pExp);
    }

    public void bind(Expression pExp,Object pValue) {
        m_objValueHolder.put(pExp,pValue);
    }
}
