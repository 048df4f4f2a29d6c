/*
 * Renders a form combo box as an HTML select, optionally wrapped in a div with an editable text
 * input on top, and reads the submitted value back. encodeBegin writes all the markup, records the
 * client id and repeater-child flag in fields, and then calls encodeSelectOption.
 * encodeSelectOption picks the option source: repeater-child map entries, stored repeater items or
 * the component's own items. It hands that list to populateItems, which sets selCombo when an
 * option matches the value. Because these fields carry state from one call to the next on a shared
 * renderer instance, the three writing methods are synchronized and must run in that order.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.ComboBox;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.RepeaterChild;
import com.garlevel.omniforms.component.RepeaterColumn;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItem;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

@FacesRenderer(rendererType = "com.garlevel.omniforms.component.render.ComboBoxRenderer", componentFamily = "com.garlevel.omniforms.component")
public class ComboBoxRenderer extends BasicRenderer{
	
	/**
	 * Id written on the select and used as the repeater map key; a repeater child uses its
	 * repeater child id instead of the JSF client id.
	 */
	private String strCliendId;
	private boolean isRepChild=false;
	/**
	 * Set by populateItems when some option matched the current value; read after the options are
	 * written to decide whether the saved value needs its own option.
	 */
	private boolean selCombo = false;
	
	@Override
	public synchronized void encodeBegin(FacesContext pContext, UIComponent pComponent) throws IOException
	{
		
		try {
			if (!pComponent.isRendered())
				return;
			
			ComboBox objCombo = (ComboBox) pComponent;
			try
			{
				// The RTL style is applied only when the message for "LEFT" equals "Right"
				// ignoring case, and only on non-AJAX requests.
				String strLang = MessageFactory.getMessage("LEFT");
				if(strLang.equalsIgnoreCase("Right"))
				{
					FacesContext objCtx = FacesContext.getCurrentInstance();
					if(objCtx != null && !objCtx.getPartialViewContext().isAjaxRequest())
					{
						// Map.put returns the previous value, so the style is mirrored only the
						// first time the rtlMirrored attribute is set and is not mirrored again on
						// later renders.
						if(objCombo.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) objCombo.setStyle(OFUtility.modifyStyleForRTL(pComponent));
					}					
				}
			}
			catch(Exception ex)
			{	
				 NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			}
			ResponseWriter objWriter = pContext.getResponseWriter();
			
			// Reset for each render because the renderer instance and its fields are reused across
			// components.
			strCliendId = objCombo.getClientId(pContext);
			isRepChild = false;
			Panel repeater=null;
			if(objCombo.isRepeaterChild()!=null && objCombo.isRepeaterChild())
			{
				isRepChild = true;
				strCliendId = objCombo.getRepeaterChildId();
				// A repeater child's grandparent is taken as the repeater panel, and the child
				// takes the repeater's tabindex.
				repeater = (Panel)objCombo.getParent().getParent();
				objCombo.setTabindex(repeater.getTabindex());
			}
			if(objCombo.getComboType().equals(Constant.Combo_Type.DropDown))
			{
				Style compStyle = new Style();
				int left=0,top=0,width=0,height=0;
				compStyle.setStyle(objCombo.getStyle());
				compStyle.put("display", "inline");
				compStyle.put("border", "none");
				if(!isRepChild)
				{
					 // Shifts the input 2px inward from the combo's box, for example left "10px"
					 // becomes 12px, width "100px" becomes 98px and height "30px" becomes 26px;
					 // each value must hold "px" or parsing fails.
					 left = Integer.parseInt(compStyle.get("left", false).substring(0, compStyle.get("left", false).indexOf("px")))+2;
					 top = Integer.parseInt(compStyle.get("top", false).substring(0, compStyle.get("top", false).indexOf("px")))+2;
					 width = Integer.parseInt(compStyle.get("width", false).substring(0, compStyle.get("width", false).indexOf("px")))-2;
					 height = Integer.parseInt(compStyle.get("height", false).substring(0, compStyle.get("height", false).indexOf("px")))-4;
					
					compStyle.put("left", left+"px");
					compStyle.put("top", top+"px");
					compStyle.put("width", width+"px");
					compStyle.put("height", height+"px");
				}
				compStyle.put("position", "absolute");
				compStyle.put("z-index", "1");
				objWriter.startElement("div", null);
				objWriter.writeAttribute("id", strCliendId+"_div", null);
				if(isRepChild)
				{
					 // Repeater children skip the offsets above and instead shrink only the height
					 // by 5, for example 30px to 25px.
					 height = Integer.parseInt(compStyle.get("height", false).substring(0, compStyle.get("height", false).indexOf("px")))-5;
					 compStyle.put("height", height+"px");
				}
				// The wrapper div takes the adjusted width so the text input and the select stack
				// in the same box.
				objWriter.writeAttribute("style", "width:"+compStyle.get("width", false)+"; border:none;", null);
				if(isRepChild)
				{
					objWriter.writeAttribute("class", "select-editable", null);
				}
				int width1=0;
				String strValue=null;
				RepeaterColumn column=null;
				if(isRepChild)
				{
					strValue = objCombo.getRepeaterChildValue();
					// The repeater column at this child's column index supplies the width, for
					// example a 130 wide column gives a 100px input.
					column = (RepeaterColumn) repeater.getChildren().get(objCombo.getRepeaterColIndex());
					width1 = column.getWidth()-30;
					compStyle.put("border", "none");
				}
				else
				{
					if(objCombo.getValue()!=null)
					{
						strValue = objCombo.getValue().toString();
					}
					// The input is 25 less than the width read here; for example 98 gives 73px.
					width1 = Integer.parseInt(compStyle.get("width", true))-25;
				}
				
				compStyle.put("width", width1+"px");
				objWriter.startElement("input", null);
				objWriter.writeAttribute("type", "text", null);
				if(objCombo.isReadonly())
				{
					objWriter.writeAttribute("readonly", "readonly", null);
					objWriter.writeAttribute("locked", "true", null);
				}
				
				if(strValue!=null)
				{
					objWriter.writeAttribute("value",strValue , null);
				}
				else
				{
					objWriter.writeAttribute("value", "", null);
				}
				if(objCombo.isDisabled())
					objWriter.writeAttribute("disabled", "disabled", null);
				objWriter.writeAttribute("id", strCliendId+"_input", null);
				objWriter.writeAttribute("name", strCliendId+"_input", null);
				objWriter.writeAttribute("style", compStyle.getStyle(), null);
				objWriter.writeAttribute("class", "ComboDropDown", null);
				objWriter.writeAttribute("value", strValue, null);
				// Typing in the text field raises a valueChange behavior event that executes the
				// whole form.
				objWriter.writeAttribute("onchange", "dispatchCtrlEvent(this,event,{'javax.faces.behavior.event':'valueChange',execute:'@form',render:0});cancelBubble(event);return;", null);
				objWriter.writeAttribute("onclick", "this.focus();cancelBubble(event);", null);
				
				if(isRepChild)
				{
					objWriter.writeAttribute("repeaterChild", objCombo.getClientId(), null);
				}
				objWriter.endElement("input");
			}
			objWriter.startElement("select", null);
			
			if (isRepChild) 
			{
				objWriter.writeAttribute("repeaterName", repeater
						.getClientId(), null);
				objWriter.writeAttribute("repeaterChild", objCombo
						.getClientId(), null);
			}

			objWriter.writeAttribute("name", strCliendId, null);

			objWriter.writeAttribute("id", strCliendId, null);

			objWriter.writeAttribute("type", "ComboBox", null);

			objWriter.writeAttribute("tabindex", objCombo.getTabindex(), null);

			objWriter.writeAttribute("title", objCombo.getTitle(), null);
			
			if(objCombo.getTitle()==null && !isRepChild)
			objWriter.writeAttribute("onmouseover", "controlsToolTip(this)", null);

			if (objCombo.isReadonly()) {
				objWriter.writeAttribute("locked", "true", null);
			} else {
				objWriter.writeAttribute("locked", "false", null);
			}

			// Combos placed inside a grid column get relative dimensions before their style is
			// read.
			if (objCombo.getParent() != null
					&& objCombo.getParent() instanceof PanelGridColumn) {
				setRelativeDimension(objCombo);
			}

			String strStyle = objCombo.getStyle();
			
			if(isRepChild)
			{
				strStyle = strStyle+";position:relative;";
			}
			
			// A null combo alignment surfaces as a NullPointerException on unboxing and is treated
			// as no padding; only positive values add padding-left.
			int paddingAmount = -1;
			try {
				paddingAmount = objCombo.getComboAlignment();
			} catch (NullPointerException npe) {
				paddingAmount = -1;
			}
					
			if (paddingAmount > 0)
				strStyle = strStyle + ";padding-left:" + objCombo.getComboAlignment()+ "px;";
			
			String comboHeight = "";
			// Takes the height value as a line-height, for example "top:5px;height:20px;" gives
			// "20px". A style starting with height, at index 0, is not matched. With no ";" after
			// height, the substring throws and comboHeight stays empty.
			if(strStyle.indexOf("height") > 0){
				int colInd = strStyle.indexOf(";",strStyle.indexOf("height"));    		    		
				try{
    		    	comboHeight = strStyle.substring(strStyle.indexOf("height")+7, colInd);    		    	
				}catch(Exception ex){
					comboHeight = "";
				}
			}
    		
    		String strClass = objCombo.getStyleClass();
    		
    		if (strClass != null)
    		{	
    			objWriter.writeAttribute("class", strClass, null);
    		}
    		
    		objWriter.writeAttribute("size", "1", null);
			Style compStyle=new Style();    		
    		compStyle.setStyle(strStyle);
    		
    		if (objCombo.isDisabled()) {				
    			if(FormContext.getCurrentInstance().isDisabledGray()){
    				compStyle.put("color", "gray !important");
    			}
    			objWriter.writeAttribute("disabled", "disabled", null);
    		}
			// A repeater drop-down select loses 4px of height, for example 24px becomes 20px; the
			// style must already have a height in px.
			if(isRepChild && objCombo.getComboType().equals(Constant.Combo_Type.DropDown))
			{
				String height = compStyle.get("height").toString();
				height=height.substring(0, height.indexOf("px"));
				compStyle.put("height", (Integer.parseInt(height)-4)+"px");
				compStyle.put("border", "none");
			}
    		if (strStyle != null)
    		{	
    			if ("".equalsIgnoreCase(comboHeight))
    			{
    				objWriter.writeAttribute("style", compStyle.getStyle(), null);
    			}
    			else
    			{
    				objWriter.writeAttribute("style", compStyle.getStyle()+ ";line-height:" + comboHeight,
								null);
    			}
    		}
			
			// A component marked mandatory is flagged directly; otherwise a repeater child can
			// still be flagged through its own repeater mandatory setting.
			if (((Boolean) objCombo.getAttributes().get("mandatory")) == true)
			{
				objWriter.writeAttribute("mandatory", true, null);
			}
			else {
				
				if(isRepChild)
				{
					RepeaterChild objRepChild = (RepeaterChild)objCombo;
					if(objRepChild.isRepChildMandatory())
					{
						objWriter.writeAttribute("mandatory", true, null);
					}
				}
			}
			
			
			if(objCombo.getComboType().equals(Constant.Combo_Type.DropDown))
			{
				objWriter.writeAttribute("dropdown", "true", null);
			}
			
			// Behaviors are written while the select start tag is still open, before any option
			// element closes it.
			encodeClientBehaviors(pContext, objCombo);
			encodeSelectOption(pContext, objCombo);
			objWriter.endElement("select");
			
			if(objCombo.getComboType().equals(Constant.Combo_Type.DropDown))
			{
				// Closes the wrapper div opened for drop-down combos.
				objWriter.endElement("div");
			}
		}
		catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "Exception in ComboBox Renderer:"+ex, ex);
		}
		
	}

	@Override
	public void encodeEnd(FacesContext pContext, UIComponent pComponent) throws IOException
	{
		// All markup is written in encodeBegin, so nothing is emitted here.
		if (!pComponent.isRendered()) {
			return;
		}
	}
	
	/**
	 * Relies on strCliendId and isRepChild left by encodeBegin, so it only gives correct output
	 * when called from there.
	 */
	public synchronized void encodeSelectOption(FacesContext pContext,ComboBox pComponent)throws IOException 
	{
		selCombo = false;
		
		ResponseWriter objWriter = pContext.getResponseWriter();

		String strValue = (String) pComponent.getValue();
		 List<UISelectItem> items = null;
		HashMap<String, Object> repChildMap = null;
		String defValue = null;
		if(isRepChild){
			strValue = pComponent.getRepeaterChildValue();
		}
		items = pComponent.getItems();
		repChildMap = pComponent.getRepeaterChildMap();
		defValue = pComponent.getDefaultValue();
		// the default value is only applied when no items are attached
		if(defValue != null && !pComponent.containsItems())
		{
			// A null or empty map is replaced locally so the default value has somewhere to go.
			if(repChildMap == null || (repChildMap != null && repChildMap.size() == 0))
			{
				repChildMap = new HashMap<String, Object>();
			}

			if(repChildMap != null)
			{
				// if value is not present what so ever, set this value 
				if(!repChildMap.containsKey(strCliendId))
				{
					// With no entry yet for this id, the default value becomes the only entry.
					repChildMap.put(strCliendId, defValue);
				}
				else
				{
					Object objValue = repChildMap.get(strCliendId);
					List<String> newLs = new ArrayList<String>();
					if(objValue instanceof String)
					{
						newLs.add(objValue.toString());
						newLs.add(0,defValue);
					}
					else if(objValue instanceof List)
					{
						// When the entry is already a list, the default is put at its front once,
						// so a repeated render does not insert it twice.
						newLs =(List<String>) objValue;
						if(!newLs.contains(defValue))
							newLs.add(0,defValue);
					}
				}
			}
		}
		// With items attached and no entry for this id, a copy of the map gets the stored repeater
		// items under this id.
		if(pComponent.containsItems() && repChildMap !=null && !repChildMap.containsKey(strCliendId))
		{
			repChildMap = new HashMap<String, Object>(repChildMap);
			if(pComponent.getRepComboItems() != null)
			{
				repChildMap.put(strCliendId, pComponent.getRepComboItems());
			}
		}
		// A repeater child with a map entry gets its options from that entry, either a list or a
		// single string, and each value's text serves as both label and value.
		if(isRepChild && repChildMap!=null && repChildMap.containsKey(strCliendId)) 
		{
			List values=null;
			if(repChildMap.get(strCliendId) instanceof List){
				values= (List) repChildMap.get(strCliendId);
			} else if(repChildMap.get(strCliendId) instanceof String){
				values= new ArrayList();
				values.add(repChildMap.get(strCliendId).toString());
			}
			if((pComponent.containsItems() && (pComponent.getRepComboItems() == null))
					|| (pComponent.getRepComboItems() != null && pComponent.getRepComboItems().size()<0))
			{
				pComponent.setRepComboItems(items);
			}
			List<UISelectItem> lsNewItems = new ArrayList<UISelectItem>();
			for(int i=0;i<values.size();i++)
			{
				UISelectItem objItem = new UISelectItem();
				objItem.setItemLabel(values.get(i).toString());
				objItem.setItemValue(values.get(i).toString());
				lsNewItems.add(objItem);
			}
			if(lsNewItems!=null) {
				populateItems(objWriter,lsNewItems,strValue,pComponent);	
			}							
		}
		else
		{
			if (items != null) {
				if((pComponent.containsItems() && (pComponent.getRepComboItems() == null))
						|| (pComponent.getRepComboItems() != null && pComponent.getRepComboItems().size()<0))
				{
					pComponent.setRepComboItems(items);
				}
				
				// A repeater child without a map entry builds options from the stored repeater
				// items, using each item's toString for label and value.
				if(isRepChild)
				{
					List<UISelectItem> lsItems = new ArrayList<UISelectItem>();
					for(int i=0;i<pComponent.getRepComboItems().size();i++)
					{
						UISelectItem objItem = new UISelectItem();
						objItem.setItemLabel(pComponent.getRepComboItems().get(i).toString());
						objItem.setItemValue(pComponent.getRepComboItems().get(i).toString());
						
						lsItems.add(objItem);
					}
					populateItems(objWriter,lsItems,strValue,pComponent);
				}
				else
				{
					populateItems(objWriter,items,strValue,pComponent);
				}
			}
		}

		//TO ADD RESTORED FILE VALUE IF NOT PART OF DROP DOWN MEMBERS
		String iNIProperty = OFUtility.getINIProperty("ComboAddSavedItem");
		// When the ComboAddSavedItem property is "Y", a non-empty current value that matched no
		// option is still shown. It is written as an extra selected option and added to the
		// component's items so it exists on later renders, for example with 3 items its id ends in
		// "_3".
		if (iNIProperty != null && iNIProperty.equalsIgnoreCase("Y")) {
			if (!selCombo && strValue != null && !strValue.equalsIgnoreCase("null")
					&& !"".equals(strValue)) {
				if (pComponent.getRemoveSavedItemFlag() == null) {
					UISelectItem objNewitem = new UISelectItem();
					objNewitem.setId(strCliendId + "_" + pComponent.getItems().size());
					objNewitem.setItemValue(strValue);
					
					objWriter.startElement("option", null);
					objWriter.writeAttribute("id", objNewitem.getId(), null);
					objWriter.writeAttribute("value", strValue, null);
					objWriter.writeAttribute("selected", true, "selected");
					objNewitem.setItemLabel(strValue.toString());
					pComponent.getItems().add(objNewitem);

					objWriter.writeText(objNewitem.getItemLabel(), null);
					objWriter.endElement("option");
				}
			}
		}
		
		
	}

	/**
	 * Compares with String.equals, so an item whose value is not a String, such as the Integer 5
	 * against "5", never counts as selected.
	 */
	private boolean isItemSelected(ComboBox pComboBox, UISelectItem pItem,String pValue) 
	{
		if (pValue.equals(pItem.getItemValue()))
		{
			return true;
		}
		
		return false;
	}

	@Override
	public void decode(FacesContext pContext, UIComponent pComponent) {
		Map<String, String> objRequestMap = pContext.getExternalContext().getRequestParameterMap();		
		if (pComponent instanceof ComboBox) {
			ComboBox objCombo = (ComboBox) pComponent;
			// For drop-down combos the typed text from the "_input" field becomes the value; if
			// that parameter is missing, the value is left unchanged.
			if (objCombo.getComboType().equals(Constant.Combo_Type.DropDown)) 
			{
				String strValue = objRequestMap.get(pComponent.getClientId(pContext)+"_input");
				if (strValue!=null) {
					objCombo.setValue(strValue);
				}
				
			} else 
			{
				// A plain select is decoded by the superclass only when the combo is not a
				// repeater child.
				if(objCombo.getRepeaterChildId()==null){
					super.decode(pContext, pComponent);
				}
			}
		}

	}
	
	public synchronized void populateItems(ResponseWriter objWriter,List<UISelectItem> items,String strValue,ComboBox pComponent)
	{
		for (int item = 0; item < items.size(); item++) 
		{
			UISelectItem objSelItem = items.get(item);

			try {
				objWriter.startElement("option", null);

				objWriter.writeAttribute("id", objSelItem.getId(), null);

				objWriter.writeAttribute("value", objSelItem.getItemValue(), null);

				if (objSelItem.getItemDescription() != null && !"".equals(objSelItem.getItemDescription())) 
				{
					objWriter.writeAttribute("title", objSelItem.getItemDescription(), null);
				}
				// Any matching option sets selCombo, which encodeSelectOption checks after the
				// loop.
				if (null != strValue && isItemSelected(pComponent, objSelItem, strValue.toString())) {
					selCombo = true;
					objWriter.writeAttribute("selected", true, "selected");
				}
				// With no current value, the first item's value becomes the component's value; the
				// option itself is not marked selected in this pass.
				if (item == 0 && strValue == null) {
					pComponent.setValue(objSelItem.getItemValue());
				}
				// A read-only combo disables every option so the selection cannot change in the
				// browser.
				if (pComponent.isReadonly()) {
					objWriter.writeAttribute("disabled", "disabled", null);
				}
				
				if (objSelItem.getItemLabel() != null) {
					objWriter.writeText(objSelItem.getItemLabel(), null);
				} else {
					objWriter.writeText("", null);
				}

				objWriter.endElement("option");
			} catch (Exception ex) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "Exception in ComboBox Renderer populateItems:"+ex, ex);
			}

		}
	}
	
}
