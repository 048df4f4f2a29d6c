/*
 * Renders a single RadioItem as a radio input followed by its label, and writes nothing for an
 * item that is not rendered. The input is named with the item's group name, so items that share a
 * group name form one browser group. Inside a repeater, the input carries the repeater's
 * identifiers, takes the repeater child id and tab index, and its checked state follows the row
 * value.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.RadioItem;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

@FacesRenderer(rendererType = "com.garlevel.omniforms.component.render.RadioItemRenderer", componentFamily = "com.garlevel.omniforms.component")
public class RadioItemRenderer extends BasicRenderer
{
	private boolean isRepChild = false;
	
	public void encodeEnd(FacesContext pContext, UIComponent pComponent) throws IOException
	{
		String strId = null;
		ResponseWriter objWriter = null;
		RadioItem objRadio = null;
		Object objValue = null;
				
		if(!pComponent.isRendered())
		{
			return;
		}
		
		strId = pComponent.getClientId(pContext);
		objRadio = (RadioItem) pComponent;
		objWriter = pContext.getResponseWriter();
		
		// Write the input element.
		objWriter.startElement("input", null);
		
		isRepChild = false;
		
		// Write attributes.
		if(objRadio.isRepeaterChild() != null && objRadio.isRepeaterChild() ) {
			isRepChild = true;
			objWriter.writeAttribute("repeaterChild", strId, null);
			// The repeater is taken to be the item's grandparent and must be a Panel.
			Panel repeater = ((Panel)objRadio.getParent().getParent());
			objWriter.writeAttribute("repeaterName", repeater.getClientId(), null);
			strId = objRadio.getRepeaterChildId();
			objRadio.setTabindex(repeater.getTabindex());
		}
		
		objWriter.writeAttribute("id", strId, null);
		objWriter.writeAttribute("name", objRadio.getGroupName(), null);
		
		objWriter.writeAttribute("type", "radio", null);
		// Written as the value attribute, which the browser posts under the group name when this
		// radio is checked.
		objValue = getSubmittedValue(pContext, pComponent);
		objWriter.writeAttribute("value", objValue, null);
		
		// A repeater row's own value overrides the checked state
		boolean checked = objRadio.isChecked();
		if(objRadio.getRepeaterChildValue() != null) {
			// Boolean.valueOf gives true only for "true" in any case, so any other row value, such
			// as "on", unchecks the radio even when isChecked is true.
			checked = Boolean.valueOf(objRadio.getRepeaterChildValue());
		}
		if(checked)
		{
			objWriter.writeAttribute("checked", "checked", null);
		}
		
		if(objRadio.isDisabled())
		{
			objWriter.writeAttribute("disabled", "disabled", null);
		}
		
		// AJAX behaviors attached to the item are written into the input before it is closed.
		encodeClientBehaviors(pContext, objRadio);
		
		objWriter.endElement("input");
		
		//write label
		objWriter.startElement("label", null);
		if(objRadio.isDisabled()){
		}
		objWriter.writeAttribute("style", "margin-left:5px;top:-2px;position:relative", null);
		objWriter.writeText(objRadio.getLabel(), null);
		objWriter.endElement("label");
	}
}
