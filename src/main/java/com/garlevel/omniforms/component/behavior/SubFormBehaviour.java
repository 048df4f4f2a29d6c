/*
 * Renders an openSubForm call whose arguments are the stored parameters, each quoted and joined by
 * commas. The list is kept in the state array.
 */
package com.garlevel.omniforms.component.behavior;

import java.util.List;

import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;

/**
 * The registration id spells the simple name with a lowercase "s", so lookups by id must use that
 * spelling.
 */
@FacesBehavior(value="com.garlevel.omniforms.component.behavior.subFormBehaviour")
public class SubFormBehaviour extends ClientBehaviorBase{
	
	private transient List<String> params;

	public SubFormBehaviour() {
		
		super();
	}
	public SubFormBehaviour(List<String> params) {
		
		this.params=params;
	}

	@Override
	public String getScript(ClientBehaviorContext pBehaviorContext) {


			StringBuilder sbScript = new StringBuilder(128);
			StringBuilder sParam = new StringBuilder();
			
			// Commas go only between entries: ["a", "b"] gives openSubForm('a','b'), and an empty
			// list gives openSubForm(). A null list throws.
			for(int lsize=0;lsize<params.size();lsize++){
				sParam.append("'").append(params.get(lsize)).append("'");
				if(lsize!=params.size()-1){
				sParam.append(",");}
			}
			
			sbScript.append("openSubForm").append("(").append(sParam).append(")");
			return sbScript.toString();
			
		}
	
	public List<String> getParams() {
		return params;
	}
	public void setParams(List<String> params) {
		this.params = params;
	}
	@Override
	public Object saveState(FacesContext pContext) {

		// Slot 0 holds the parent state and slot 1 the list reference.
		Object objState[] = new Object[2];
		objState[0] = super.saveState(pContext);
		objState[1] = params;
		return objState;
	}
	@Override
	public void restoreState(FacesContext pContext, Object pState) {
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		params = (List<String>) objState[1];
	}

}
