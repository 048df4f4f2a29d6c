/*
 * An AjaxBehavior whose script first calls cancelBubble(event) and then the parent's Ajax script.
 * It also holds a source string that has a getter and setter and is kept in the state array. If
 * building the script throws, the error is logged under the configured engine name and null is
 * returned.
 */
package com.garlevel.omniforms.component.behavior;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.context.FormContext;

import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;

@FacesBehavior(value="com.garlevel.omniforms.component.behavior.SortingBehavior")
public class SortingBehavior extends AjaxBehavior{

	private transient String m_strBehaviourSource;
	
	public SortingBehavior(){
		super();
	}

	public SortingBehavior(String m_strSource){
		super();
		this.m_strBehaviourSource = m_strSource;
	}
	
	@Override
	public Object saveState(FacesContext pContext){
		// Slot 0 holds the parent state and slot 1 the source string.
		Object objState[] = new Object[2];
		objState[0] = super.saveState(pContext);
		objState[1] = m_strBehaviourSource;
		return objState;
	}
	
	@Override
	public void restoreState(FacesContext pContext,Object pState){
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		m_strBehaviourSource = (String) objState[1];
	}

	@Override
	public String getScript(ClientBehaviorContext behaviorContext) {
		
		try{
			StringBuilder script = new StringBuilder ();
			
			// Placed first, so the client runs it before the parent's Ajax script.
			script.append("cancelBubble(event);");
			script.append(super.getScript(behaviorContext));
			
			return script.toString ();
		}
		catch(Exception ex){
			// Returning null means the event renders no script.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
			return null;
		}
	}
	public String getM_strBehaviourSource() {
		return m_strBehaviourSource;
	}

	public void setM_strBehaviourSource(String m_strBehaviourSource) {
		this.m_strBehaviourSource = m_strBehaviourSource;
	}
	
}
