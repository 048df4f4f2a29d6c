package com.garlevel.omniforms.io;

import java.io.IOException;

import javax.faces.component.UIComponent;

/**
 * Contract for readers that build a form's JSF component tree; I/O failures surface as
 * IOException.
 */
public interface FormReader {

	/**
	 * Reads the whole form and returns a UIComponent as root component.
	 */
	UIComponent readForm() throws IOException;

}
