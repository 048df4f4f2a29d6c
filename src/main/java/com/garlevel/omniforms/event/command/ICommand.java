/*
 * Defines a serializable command that runs itself and exposes two string collections.
 */
package com.garlevel.omniforms.event.command;

import java.io.Serializable;
import java.util.Collection;

public interface ICommand extends Serializable {
	void execute();
	
	Collection<String> getRender();
	
	Collection<String> getExecute();
}
