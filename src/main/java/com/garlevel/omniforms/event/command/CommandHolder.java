/*
 * JSF ClientBehaviorHolder that also keeps ICommand lists per Constant.EVENT, set all at once as a
 * map and read back one event at a time.
 */
package com.garlevel.omniforms.event.command;

import com.garlevel.omniforms.util.Constant;

import java.util.List;
import java.util.Map;

import javax.faces.component.behavior.ClientBehaviorHolder;

public interface CommandHolder extends ClientBehaviorHolder {
	List<ICommand> getRegisteredCommands(Constant.EVENT pEvent);
	
	void setRegisteredCommands(Map<Constant.EVENT, List<ICommand>> pCommands);
}
