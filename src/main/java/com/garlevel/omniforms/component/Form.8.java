package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.el.ValueExpression;
import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItem;
import javax.faces.component.html.HtmlPanelGroup;

/**
 * Form-level component that carries the scripting API. Each call finds a control by name, changes
 * it, and then either re-renders it or sends a state update to the client. Failures are logged and
 * the call returns null, -1, false, "" or nothing.
 */
@FacesComponent("com.garlevel.omniforms.component.Form")
@ResourceDependencies({ @ResourceDependency(library = "en_us/css", name = "omniforms.css") })
public class Form extends HtmlPanelGroup implements IComponent, Serializable, CommandHolder, FormReference, EventSource {
	// Auto-clear is on by default. setNGAutoClear and setM_bClearAllControls both write this flag.
	private boolean m_bClearAllControls = true;
	@Override
	public void NGAddColumnHeader(String pCtrlName, String ColumnText, int width){
		/*
		 *  This method is used to Add COlumn to ListView Control specified by Name 
		 */
		UIComponent pComp = this.getComponent(pCtrlName);
		try{
			if(pComp instanceof ListView){
					Column objColumn = (Column)OFUtility.createComponent("com.garlevel.omniforms.component.Column", Column.class);
					Label objHeadLabel = (Label) OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
					Label objContLabel = (Label) OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
					objHeadLabel.setLink(false);
					objContLabel.setLink(false);
					objContLabel.getAttributes().put("multiline", true);
					objColumn.getChildren().add(objContLabel);
					objColumn.setHeader(objHeadLabel);
					objColumn.setHeaderValue(ColumnText);
					// The column name is the header text, so two columns with the same text share
					// a name.
					objColumn.setName(ColumnText);
					objColumn.setAllowNull(true);
					objColumn.setAllowDuplicate(false);
					objColumn.setWidth(width + "");
					objColumn.setTextAlign(Constant.Text_Align.Left);
					objColumn.setColumnDataType(Constant.Data_Type.Text);
					ListView objListView = (ListView)pComp;
					// The count is read before the new column is added, so the names use its
					// zero-based position. With two existing columns, the labels are
					// "<name>_2_HeadLbl" and "<name>_2_ContLbl".
					int childCount = objListView.getChildCount();
					objHeadLabel.setName(pCtrlName + "_" + childCount + "_HeadLbl");
					objContLabel.setName(pCtrlName + "_" + childCount + "_ContLbl");
					// The expression index is the child count before the add, which is the
					// position the new column will take. Adding the column earlier would shift it
					// by one.
					ValueExpression ve = objListView.getColumnExpression(objListView.getChildren().size());
					objColumn.setValueExpression("value", ve);
					if (objListView != null && objListView.getChildren() != null) {
						objListView.getChildren().add(objColumn);
					}
					// The control is looked up again and re-rendered so the client shows the new
					// column. Controls that are not a ListView are ignored without rendering.
					OFUtility.render((UIComponent)this.getComponent(pCtrlName));
				}
		}catch(Exception ex){
			// Errors are logged and not rethrown, so the caller gets no signal that the column was
			// not added.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public void NGAddColumnHeader(String pCtrlName, String ColumnText, int width, int iTextAllign){
		/*
		 *  This method is used to Add COlumn to ListView Control specified by Name 
		 */
		UIComponent pComp = this.getComponent(pCtrlName);
		try{
			if(pComp instanceof ListView){
					Column objColumn = (Column)OFUtility.createComponent("com.garlevel.omniforms.component.Column", Column.class);
					Label objHeadLabel = (Label) OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
					Label objContLabel = (Label) OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
					objHeadLabel.setLink(false);
					objContLabel.setLink(false);
					objContLabel.getAttributes().put("multiline", true);
					objColumn.getChildren().add(objContLabel);
					objColumn.setHeader(objHeadLabel);
					objColumn.setHeaderValue(ColumnText);
					objColumn.setName(ColumnText);
					objColumn.setAllowNull(true);
					objColumn.setAllowDuplicate(false);
					objColumn.setWidth(width + "");
					objColumn.setColumnDataType(Constant.Data_Type.Text);
					// 0 is left, 1 is right and 2 is center. Any other value leaves the column's
					// default alignment in place.
					switch(iTextAllign){
					case 0:
						objColumn.setTextAlign(Constant.Text_Align.Left);
						break;
					case 1:
						objColumn.setTextAlign(Constant.Text_Align.Right);
						break;
					case 2:
						objColumn.setTextAlign(Constant.Text_Align.Center);
						break;
					}
					ListView objListView = (ListView)pComp;
					int childCount = objListView.getChildCount();
					objHeadLabel.setName(pCtrlName + "_" + childCount + "_HeadLbl");
					objContLabel.setName(pCtrlName + "_" + childCount + "_ContLbl");
					ValueExpression ve = objListView.getColumnExpression(objListView.getChildren().size());
					objColumn.setValueExpression("value", ve);
					if (objListView != null && objListView.getChildren() != null) {
						objListView.getChildren().add(objColumn);
					}
					OFUtility.render((UIComponent)this.getComponent(pCtrlName));
				}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public void setNGForeColor(String controlName, int value){
		try{
			// toHexString drops leading zeros and gives eight digits when the top byte is set.
			// When there are more than six digits, the last two are cut, so 0xFF0000FF becomes
			// "ff0000ff" and then "#ff0000".
			String strCol = Integer.toHexString(value);
			if(strCol.length()>6)
				strCol = strCol.substring(0, strCol.length()-2);
			setStyleAttribute(controlName, "color", strCol, "#" + strCol);
			OFUtility.updateState(controlName, "color", "#" + strCol, "setNGForeColor");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public void setNGForeColor(String controlName, Color pColor){
		setColor(controlName, pColor);
	}
	@Override
	public void setNGBackColor(String controlName, Color pColor){
		setBackcolor(controlName, pColor);
	}
	@Override
	public void setNGBackColor(String controlName, int value){
		try{
			String strCol = Integer.toHexString(value);
			// The style attribute gets the hex string before it is cut to six digits. Only the
			// state update at 143 gets the shortened value, so a value like 0xFF0000FF reaches the
			// two calls as "ff0000ff" and "ff0000".
			setStyleAttribute(controlName, "background-color", strCol, "#" + strCol);

			if(strCol.length()>6)
				strCol = strCol.substring(0, strCol.length()-2);
			OFUtility.updateState(controlName, "background-color", "#" + strCol, "setBackcolor");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public int getNGBackColor(String controlName){
		IComponent objComp = this.getComponent(controlName) ;
		if(objComp == null)
			return -1;
		try{
			// A missing "background-color" attribute makes toString throw. That is caught below
			// and gives -1.
			String strColor = objComp.getAttributes().get("background-color").toString(); 
			// Parsed as a long and then narrowed, so eight-digit values still parse: "#ff0000ff"
			// is 4278190335, which becomes -16776961. A stored "ffffffff" also gives -1, the same
			// as the not-found result.
			return (int)Long.parseLong(strColor.replaceFirst("#", ""), 16);
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return -1;
		}
	}
	public void NGClearColumnHeader(String controlName){
	}

	@Override
	public java.util.Vector getNGColumnHeaderNames(String pCtrlName){
		Vector objHeaderVec = null;
		UIComponent pComp = this.getComponent(pCtrlName);
		try{
			if (pComp != null && pComp instanceof ListView) {
				ListView objListView = (ListView)pComp;
				if (objListView != null && objListView.getChildren() != null) {	
					// The vector is created before the loop. If a child is not a Column, the cast
					// throws and the partly filled vector is returned. For a missing or
					// non-ListView control the result is null.
					objHeaderVec = new Vector();
					for(int p=0;p<objListView.getChildren().size();p++){
						 Column objColumn = (Column)objListView.getChildren().get(p);
						 objHeaderVec.add(objColumn.getHeaderValue());
					}
				}
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return objHeaderVec;
	}

	@Override
	public String getUserName(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return null;
			return FormContext.getCurrentInstance().getFormConfig().getConfigElement("UserName");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return null;
		}
	}
	
	@Override
	public int getUserId(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return -1;
			String strUserIndex = FormContext.getCurrentInstance().getFormConfig().getConfigElement("UserIndex");
			if(strUserIndex == null)
				return -1;
			// -1 is returned when there is no configuration, no UserIndex, or a non-numeric value.
			return Integer.parseInt(strUserIndex);
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return -1;
		}
	}

	@Override
	public String getDateFormat(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return null;
			return FormContext.getCurrentInstance().getFormConfig().getConfigElement(Constant.Config.DateFormat.getLiteral());
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return null;
		}
	}
	
	@Override
	public String getWFProcessName(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return null;
			return FormContext.getCurrentInstance().getFormConfig().getConfigElement("ProcessName");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return null;
		}
	}
	
	@Override
	public String getWFActivityName(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return null;
			return FormContext.getCurrentInstance().getFormConfig().getConfigElement("ActivityName");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return null;
		}
	}
	@Override
	public String getWFGeneralData(){
		String strConfigXml = "";
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return null;
			strConfigXml = FormContext.getCurrentInstance().getFormConfig().getConfigXML();
			// 13 is the length of "<GeneralData>", so the text between the first opening tag and
			// the last closing tag is returned. Without a closing tag, substring throws and the
			// method returns null.
			return strConfigXml.substring(strConfigXml.indexOf("<GeneralData>") + 13, 
					strConfigXml.lastIndexOf("</GeneralData>"));
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return null;
		}
	}

	@Override
	public int getWFFolderId(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return -1;
			// A missing FolderId makes parseInt throw, so -1 is returned.
			return Integer.parseInt(FormContext.getCurrentInstance().getFormConfig().getConfigElement("FolderId"));
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return -1;
		}

	}
	@Override
	public String getWindowTitle(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return null;
			// Shown as "ActivityName : ProcessInstanceId". A missing element shows as "null".
			return FormContext.getCurrentInstance().getFormConfig().getConfigElement("ActivityName") + " : " + FormContext.getCurrentInstance().getFormConfig().getConfigElement("ProcessInstanceId");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * @return the m_bClearAllControls
	 */
	public boolean isM_bClearAllControls() {
		return m_bClearAllControls;
	}
	/**
	 * @param m_bClearAllControls the m_bClearAllControls to set
	 * 
	 */
	@Override
	public void setM_bClearAllControls(boolean m_bClearAllControls) {
		this.m_bClearAllControls = m_bClearAllControls;
	}
	@Override
	public void setNGAutoClear(boolean pValue){
		/*
		 * This method is used to set AutoClear Property for this form.
		 */
		m_bClearAllControls = pValue;
	}
	@Override
	public void RaiseEvent(String pEvent){
		/*
		 *   it is used for  Raise Event with name specified by pEvent 
		 */
		try{
			// "RaiseEvent" is used as the control name, so the event goes through the same state
			// channel as control updates.
			OFUtility.updateState("RaiseEvent", "Command", pEvent, "RaiseEvent");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public void RaiseEvent(String pEvent, boolean pRef){
		/*
		 * This method is used for  Raise Event with name Specified by pEvent and bool Specified by pRef 
		 */
		try{
			// The flag travels as "true" or "false" in the slot that the one-argument form fills
			// with "Command".
			OFUtility.updateState("RaiseEvent", String.valueOf(pRef), pEvent, "RaiseEvent");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public void setNGMaxLength(String pCtrlText, int pMaxLength){
		/*
		 * This Method is used to Set max characters allowed in specified Control  
		 */
		IComponent pComp = this.getComponent(pCtrlText);
		try{
			// Only TextBox controls take a max length. Other controls are left unchanged.
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objTextBox = (TextBox)pComp;
				objTextBox.setMaxlength(pMaxLength);
				OFUtility.render((UIComponent)pComp);
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public void setNGLockFrameState(String pFrame, boolean pLock){
		/*
		 * This Method is Used to lock or unlock Frame with name Specified by pFrame  
		 */
		IComponent pComp = this.getComponent(pFrame);
		try{
			if(pComp != null && pComp instanceof Panel){
				Panel objPanel = (Panel)pComp;
				objPanel.setLockState(pLock);
				OFUtility.updateState(pFrame, "lockState", pLock, "setNGLockFrameState");
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public boolean isNGLockFrameState(String pFrame){
		/*
		 * This Method returns true if Frame is locked and vice versa
		 */
		IComponent pComp = this.getComponent(pFrame);
		try{
			// A missing control and a non-Panel both read as unlocked.
			if(pComp == null || !(pComp instanceof Panel)){
				return false;
			}
				Panel objPanel = (Panel)pComp;
				return objPanel.isLockState();
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return false;
		}
	}
	@Override
	public void setNGFrameState(String pFrame, int pState){
		/*
		 * This Method is used to Expand/Collapse Frame with name Specifed  by pFrame 
		 */
		IComponent pComp = this.getComponent(pFrame);
		try{
			if(pComp != null && pComp instanceof Panel){
				Panel objPanel = (Panel)pComp;
				objPanel.setState(pState);
				// The state, written as text, is passed in the property slot, and the number is
				// passed as the value.
				OFUtility.updateState(pFrame, String.valueOf(pState), pState, "setNGFrameState");
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}	
	@Override
	public int getNGFrameState(String pFrame){
		/*
		 * This Method is Used to get state of Frame with name specified by pFrame 
		 */
		IComponent pComp = this.getComponent(pFrame);
		try{
			if(pComp == null || !(pComp instanceof Panel)){
				return -1;
			}
			Panel objPanel = (Panel)pComp;
			// -1 means a missing control, a non-Panel or a panel that cannot collapse. Callers
			// cannot tell these apart.
			if(!objPanel.isCollapsible())
				return -1;
			return objPanel.getState();
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return -1;
		}
	}

	@Override
	public String getSpecificDateFormat(String controlName) {
		/*
		 * This method returns Specific date format defined at controlName.
		 */
		IComponent pComp = this.getComponent(controlName);
		String dateFormat= "";
		try {
			if (pComp != null) {
				if (pComp instanceof DatePicker) {
					dateFormat = ((DatePicker) pComp).getFormat();
				}
				// These are separate ifs, not else-ifs, so when several types match the last one
				// wins. The result is "" when nothing matches.
				if (pComp instanceof DateHolder) {
					dateFormat = ((DateHolder) pComp).getFormat();
				}

				if (pComp instanceof TextBox) {
					dateFormat = ((TextBox) pComp).getFormat();
				}
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return dateFormat;
	}
	
	@Override
	public void setNGInputPattern(String pCtrlName, String pPattern){
		/*
		 * This method is used to set InputPattern of control specified by pCtrlName
		 */
		IComponent pComp = this.getComponent(pCtrlName);
		try{
			if(pComp != null && pComp instanceof TextBox){
				TextBox objTxtBox = (TextBox)pComp;
				objTxtBox.setInputPattern(pPattern);
				// The pattern is stored both as a component property and as the "pattern"
				// attribute, and then pushed to the client.
				objTxtBox.getAttributes().put("pattern", pPattern);
				OFUtility.updateState(pCtrlName, "pattern", pPattern, "setNGInputPattern");
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public void setNGSelectedIndices(String pCtrlName, int[] pIndices){
		/*
		 * This method is used to set selected indices of control specified by pCtrlName
		 */
		setSelectedIndices(pCtrlName, pIndices);
	}
	@Override
	public String getNGItemText(String pCtrlName, int pIndex){
		/*
		 * This method is returns item at specified Index 
		 */
		IComponent pComp = this.getComponent(pCtrlName);
		try{
			if(pComp instanceof ComboBox){
				ComboBox objCombo = (ComboBox)pComp;
				// An index outside the item list throws, is logged, and gives null. ComboBox is
				// checked before ListBox.
				return ((UISelectItem)objCombo.getItems().get(pIndex)).getItemLabel();
			}
			if(pComp instanceof ListBox){
				ListBox objLstBox = (ListBox)pComp;
				return ((UISelectItem)objLstBox.getItems().get(pIndex)).getItemLabel();
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}
	
	@Override
	public String getNGSelectedItemText(String pCtrlName){
		/*
		 * This method returns Selected Item in Combo Box 
		 */
		IComponent pComp = this.getComponent(pCtrlName);
		UISelectItem objSelItem;
		try{
			if(pComp != null && pComp instanceof ComboBox){
				ComboBox objComboBox = (ComboBox)pComp;
				for (Iterator itemIterator = objComboBox.getItems().iterator(); itemIterator.hasNext();) {
					objSelItem = (UISelectItem)itemIterator.next();
					// The combo value is cast to String, so a value of another type throws and
					// null is returned. The first item whose value matches wins.
					if ((objSelItem.getItemValue()).equals((String)objComboBox.getValue())) {
						return  objSelItem.getItemLabel();
					}
				}
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}
	@Override
	public void setNGTabReadOnly(String pCtrlName, int pTabSheet, boolean pValue){
		/*
		 *  This method is used to specify if a TabSheet is Readonly or not in Tab Control specified by pCtrlName
		 */
		IComponent pComp = this.getComponent(pCtrlName);
		try{
			if(pComp !=  null && pComp instanceof TabView){
				TabView objTab = (TabView)pComp;
				// Indexes outside 0..size-1 are ignored without any update.
				if(pTabSheet > -1 && pTabSheet < objTab.getChildren().size()){
					TabSheet objTabSheet = (TabSheet)objTab.getChildren().get(pTabSheet);
					objTabSheet.setReadOnly(pValue);
					// Render first, then ask the client to reposition the tab arrows for the
					// changed sheet.
					OFUtility.render((UIComponent)pComp);
					OFUtility.updateState(pCtrlName, "adjustArrowIcons", "", "adjustArrowIcons");
				}
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
}
