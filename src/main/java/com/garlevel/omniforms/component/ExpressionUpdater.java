/*
 * Contract for registering an expression holder by its id string.
 */
package com.garlevel.omniforms.component;

public interface ExpressionUpdater {
	public void addExpressionHolder(String pId);
}
