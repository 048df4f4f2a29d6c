/*
 * A submit behaviour for a cell of a repeated row. Its submithandler call carries an options
 * object that executes the source plus the column id and names the row index and, when it is not
 * negative, the parent row index.
 */
package com.garlevel.omniforms.component.behavior;

import javax.faces.component.behavior.ClientBehaviorContext;

public class SubmitRepBehavior extends SubmitBehavior {

	private transient int m_iRowIndex;
	
	/**
	 * Defaults to 0, so parentrow is sent unless a negative value is set.
	 */
	private transient int m_iParentRowIndex;
	
	private transient String m_strColId;
	
	public SubmitRepBehavior () {}

	public void setRowIndex(int pRowIndex){
		m_iRowIndex = pRowIndex;
	}
	
	public void setParentRow(int pRowIndex){
		m_iParentRowIndex = pRowIndex;
	}
	
	public void setColumnId(String pId){
		m_strColId = pId;
	}
	
	@Override
	public String getScript(ClientBehaviorContext pBehaviorContext) {
		
		String strTagCompid = pBehaviorContext.getSourceId();
		
		StringBuilder sbScript = new StringBuilder(128);
		// The column id shares one quoted string with "@this", separated by a space.
		sbScript.append("submithandler").append("(this,event,{execute:'@this ").append(m_strColId).append("',reprow:").append(m_iRowIndex);
		// Example: row 2, parent -1 and column "c1" give submithandler(this,event,{execute:'@this
		// c1',reprow:2}); with parent 0 it adds ",parentrow:0".
		if(m_iParentRowIndex >= 0){
			sbScript.append(",parentrow:").append(m_iParentRowIndex);
		}
			
		sbScript.append("})");
		return sbScript.toString();
	}
	
	/**
	 * Each call gives a new instance, so each control holds its own; set row, parent row and
	 * column right before each getScript.
	 */
	public static SubmitRepBehavior getCurrentBehavior(){
		return new SubmitRepBehavior();
	}
}
