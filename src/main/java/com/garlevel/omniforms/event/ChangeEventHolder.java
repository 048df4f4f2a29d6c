/*
 * Holder that accepts a value and fires a change event for a source and an object.
 */
package com.garlevel.omniforms.event;

public interface ChangeEventHolder {
	void setValue(Object pValue);
	
	void fireChangeEvent(Object pSource, Object pObject);
}
