/*
 * Contract for components that hold an Expression, evaluate it on request, and report a data type.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.util.Constant.Data_Type;

public interface ExpressionHolder {
	Data_Type getDataType();
	void setExpression(Expression pExp);
	void evaluateExpression();
}
