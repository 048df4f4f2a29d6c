/*
 * Renders a printContainerComponent call for one container, named by the first parameter and
 * looked up in the form's component map. A TabView can also pass its generated sheet names,
 * depending on the second parameter; any other component is treated as a Panel. The container's
 * "height" attribute is sent as the height, and the top offset is always 0.
 */
package com.garlevel.omniforms.component.behavior;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.TabSheet;
import com.garlevel.omniforms.component.TabView;
import com.garlevel.omniforms.context.FormContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;

@FacesBehavior(value="com.garlevel.omniforms.component.behavior.PrintContainerBehaviour")
public class PrintContainerBehaviour extends ClientBehaviorBase{

	/**
	 * Index 0 is the container name; index 1 is a flag, read only for a TabView, where "0" asks
	 * for the sheet names.
	 */
	private transient List<String> m_lsParam;
    
	public PrintContainerBehaviour() {
		super();
	}
	public PrintContainerBehaviour(List<String> pParams) {
		this.m_lsParam = pParams;
	}

	@Override
	public String getScript(ClientBehaviorContext pBehaviorContext) {
		
		
		Form parent = (Form)FormContext.getCurrentInstance().getFormReference();
		Map<String,UIComponent> compMap= parent.getComponentMap();
		List<TabView> lsTabControl = new ArrayList<TabView>();
		// Never changed, so the top argument always renders as '0'.
		int iTop = 0;
		int iHeight = 0;
		StringBuilder sbPrint = new StringBuilder();
		String strContainerName = m_lsParam.get(0);
		UIComponent objComp = compMap.get(strContainerName); 
		JSONArray lsSheetName = new JSONArray();
		if(objComp instanceof TabView){
			TabView objTab = (TabView) objComp;
			// The height attribute must be present and must parse as an int; otherwise this
			// throws, and nothing here catches it.
			iHeight = Integer.parseInt(objTab.getAttributes().get("height").toString());
			List<UIComponent> lsSheet = objTab.getChildren();
			// Example: TabView "T" with three sheets, flag "0" and height 300 gives
			// printContainerComponent('T',[{"sheetName":"T_tab_0"},{"sheetName":"T_tab_1"},{"sheetName":"T_tab_2"}],'0','300');
			if(m_lsParam.get(1).equals("0")){
			for (int iSheet = 0; iSheet < lsSheet.size(); iSheet++) {
				JSONObject objSheetJSON = new JSONObject();
				TabSheet objSheet = (TabSheet) lsSheet.get(iSheet);
				objSheetJSON.put("sheetName", objTab.getName() + "_tab_"+ iSheet);
				lsSheetName.add(objSheetJSON);
			}
			sbPrint.append("printContainerComponent(").append("'").append(strContainerName).append("'").append(",").append(lsSheetName).append(",").append("'").append(iTop).append("'").append(",").append("'").append(iHeight).append("'").append(");");

			}
			else{
				// Any flag other than "0" passes null in place of the sheet names.
				sbPrint.append("printContainerComponent(").append("'").append(strContainerName).append("'").append(",").append("null").append(",").append("'").append(iTop).append("'").append(",").append("'").append(iHeight).append("'").append(");");
			}
			
		}
		else{
			// Anything that is not a TabView must be a Panel, or this cast throws.
			Panel objPanel = (Panel) objComp;
			iHeight = Integer.parseInt(objPanel.getAttributes().get("height").toString());
			sbPrint.append("printContainerComponent(").append("'").append(strContainerName).append("'").append(",").append("null").append(",").append("'").append(iTop).append("'").append(",").append("'").append(iHeight).append("'").append(");");
		}
		return sbPrint.toString();
	}
	
	@Override
	public Object saveState(FacesContext pContext) {
		// Slot 0 holds the parent state and slot 1 the parameter list.
		Object objState[] = new Object[2];
		objState[0] = super.saveState(pContext);
		objState[1] = m_lsParam;
		return objState;
	}
	
	@Override
	public void restoreState(FacesContext pContext,Object pState){
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		m_lsParam = (List<String>) objState[1];
	}
}
