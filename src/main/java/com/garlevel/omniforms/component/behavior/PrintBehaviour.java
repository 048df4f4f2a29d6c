/*
 * Builds a print call for the whole form. It finds the component that owns the behaviour in the
 * current form and takes its parent's client id. It then gathers every TabView in the form's
 * component map into a JSON array of generated sheet names. Both are passed to printAllComponent,
 * with null in place of the array when the form has no TabView. Any exception is logged under the
 * configured engine name, and null is returned.
 */
package com.garlevel.omniforms.component.behavior;

import com.garlevel.commonlogger.NGUtil;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import com.garlevel.omniforms.component.Form;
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

@FacesBehavior(value="com.garlevel.omniforms.component.behavior.PrintBehaviour")
public class PrintBehaviour extends ClientBehaviorBase{
	
	public PrintBehaviour() {
	}

	@Override
	public String getScript(ClientBehaviorContext pBehaviorContext) {

		try{
			String strCompId = pBehaviorContext.getComponent().getClientId();
			// Looks up the component by its client id in the current form, so the parent id
			// belongs to the form's own instance.
			UIComponent button= (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(strCompId);
			String strParentId = button.getParent().getClientId();
			Form parent = (Form)FormContext.getCurrentInstance().getFormReference();
			Map<String,UIComponent> compMap= parent.getComponentMap();
			List<TabView> lsTabControl = new ArrayList<TabView>();
			UIComponent objComp;
			// The order of the map's values sets the order of the tab views, and so the order of
			// the sheet names.
			for(Object objTemp : compMap.values() ){
				objComp = (UIComponent)objTemp;
				if(objComp instanceof TabView)
					lsTabControl.add((TabView)objComp);
			}
			StringBuilder sbPrint = new StringBuilder();
			JSONObject objSheetJSON ;
			TabView objTab;
			TabSheet objSheet;
			List<UIComponent> lsSheet;
			List<JSONObject> listSheetJson = new ArrayList<JSONObject>();
			JSONArray sheetArr = new JSONArray();
			if(lsTabControl.size()>0){
				for (int iTab=0; iTab<lsTabControl.size(); iTab++){
					objTab = lsTabControl.get(iTab);
					lsSheet = objTab.getChildren();
					for (int iSheet = 0; iSheet < lsSheet.size(); iSheet++) {
						objSheetJSON = new JSONObject();
						// Every child of a TabView is cast to TabSheet; a child of another type
						// throws, and that exception is caught and logged below.
						objSheet = (TabSheet) lsSheet.get(iSheet);
						// A sheet's name is its tab view's name plus "_tab_" and the child index:
						// tab view "T1" with two sheets gives
						// [{"sheetName":"T1_tab_0"},{"sheetName":"T1_tab_1"}].
						objSheetJSON.put("sheetName", objTab.getName() + "_tab_"+ iSheet);
						sheetArr.add(objSheetJSON);
					}
				}
				sbPrint.append("printAllComponent(").append(sheetArr).append(",").append("'").append(strParentId).append("'").append(");");
	
			}
			else{
				// The JavaScript literal null tells the client that there are no tab sheets.
				sbPrint.append("printAllComponent(").append("null").append(",").append("'").append(strParentId).append("'").append(");");
			}
			return sbPrint.toString();
		}
		catch(Exception ex){
			// The engine name for the log comes from the form configuration.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
			return null;
		}
		
	}

}
