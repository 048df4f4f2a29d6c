/*
 * Source of form events, identified by a name.
 */
package com.garlevel.omniforms.event;

public interface EventSource {
	public String getName();
}
