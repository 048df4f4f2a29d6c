/*
 * Runs a named web service operation on the current form, passing null for the first two
 * arguments, and asks for the whole form to be submitted and re-rendered through the "@form" id.
 * Name and operation must be set before execute is called, since both are read there.
 */
package com.garlevel.omniforms.event.command;

import com.garlevel.omniforms.context.FormContext;

import java.util.Collection;
import java.util.HashSet;

public class WebServiceCommand implements ICommand {

	private String m_strName;
	private String m_strOperation;

	public String getName() {
		return m_strName;
	}

	public void setName(String pName) {
		m_strName = pName;
	}

	public String getOperation() {
		return m_strOperation;
	}

	public void setOperation(String pOperation) {
		m_strOperation = pOperation;
	}

	@Override
	public void execute() {
		FormContext.getCurrentInstance().getFormReference().executeWebservice(null, null, getName(), getOperation());
	}

	@Override
	public Collection<String> getRender() {
		Collection<String> objExec = new HashSet<String>();
		objExec.add("@form");
		return objExec;
	}

	@Override
	public Collection<String> getExecute() {
		Collection<String> objExec = new HashSet<String>();
		objExec.add("@form");
		return objExec;
	}
	
}
