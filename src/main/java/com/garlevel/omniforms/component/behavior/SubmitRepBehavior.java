package com.garlevel.omniforms.component.behavior;

import javax.faces.component.behavior.ClientBehaviorContext;

public class SubmitRepBehavior extends SubmitBehavior {

	private transient int m_iRowIndex;
	
	private transient int m_iParentRowIndex;
	
	private transient String m_strColId;
	
	private static SubmitRepBehavior m_objIns;
	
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
		// Example: column "c1", row 2 and parent -1 give "submithandler(this,event,{execute:'@this
		// c1',reprow:2})".
		sbScript.append("submithandler").append("(this,event,{execute:'@this ").append(m_strColId).append("',reprow:").append(m_iRowIndex);
		// parentrow appears only for non-negative values, so the default 0 is emitted unless the
		// parent row is set negative.
		if(m_iParentRowIndex >= 0){
			sbScript.append(",parentrow:").append(m_iParentRowIndex);
		}
			
		sbScript.append("})");
		return sbScript.toString();
	}
	
	/**
	 * One lazily created instance is shared by all callers, so set row, parent row and column
	 * right before each getScript.
	 */
	public static SubmitRepBehavior getCurrentBehavior(){
		if(null == m_objIns){
			m_objIns = new SubmitRepBehavior();
		}
		
		return m_objIns;
	}
}
