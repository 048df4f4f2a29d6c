/*
 * Writes a Label component as an HTML label element whose text is the component's value. encodeEnd
 * may first rewrite the style for right-to-left layout. It then opens the element, calls
 * encodeAttributes for the id, title, style, class and click handling, and writes the value as
 * plain or multiline text. encodeAttributes stores its merged style back on the component, so its
 * changes stay on the Label.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.Label;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

/** 
 *	This class contains methods that are responsible 
 *	to render Label component on UI 
 * 
 */

@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.LabelRenderer")
public class LabelRenderer extends BasicRenderer {	


	/** 
	 * * This method is responsible to render the Label component on the UI
	 * * @param pContext 
	 * * @param pComponent 
	 * * @throws IOException 
	 * **/

	public void encodeEnd(FacesContext pContext, UIComponent pComponent)throws IOException {
		
		if (!pComponent.isRendered())
			return;

		Label objLabel = (Label) pComponent;		
		try
		{
			// The right-to-left rewrite runs only when the localized message for key LEFT equals
			// Right, ignoring case, and only on non-Ajax requests. Attribute put returns the
			// previous value, so the style is rewritten only the first time rtlMirrored is stored
			// and not on later renders. Any failure here is logged and rendering carries on.
			if(MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right"))
			{
				FacesContext objCtx = FacesContext.getCurrentInstance(); 
				if(objCtx!=null && !objCtx.getPartialViewContext().isAjaxRequest() ) 
					if(objLabel.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) objLabel.setStyle(OFUtility.modifyStyleForRTL(pComponent));
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}

		ResponseWriter objWriter = pContext.getResponseWriter();

		objWriter.startElement("label", pComponent);

		encodeAttributes(pContext, pComponent);

		Object strValue = objLabel.getValue();

		if (strValue != null) 
		{
			// Any non-null multiline attribute, whatever its value, sends the text through
			// writeMultilineText; otherwise writeText escapes it and writes it as one piece.
			if (pComponent.getAttributes().get("multiline") == null)
				objWriter.writeText(strValue, null);
			else 
				writeMultilineText(objWriter,strValue.toString());
		}

		objWriter.endElement("label");
	}

	/** 
	 * * This method encodes attributes related to label, to be applied on it. 
	 * * @param pContext 
	 * * @param pComponent 
	 * * @throws IOException 
	 * **/

	protected void encodeAttributes(FacesContext pContext, UIComponent pComponent) throws IOException {

		Label objLabel = (Label) pComponent;

		ResponseWriter objWriter = pContext.getResponseWriter();

		Style compStyle = new Style();

		String strStyle = objLabel.getStyle();

		if (strStyle != null) 
		{
			compStyle.setStyle(strStyle);
		}

		String strClientId = pComponent.getClientId(pContext);

		// Inside a repeater the label's grandparent is cast to Panel and must be one. The label
		// takes the repeater's tabindex, its id becomes the repeater child id, and
		// position:relative is added to the style.
		if (objLabel.isRepeaterChild() != null && objLabel.isRepeaterChild() == true) 
		{
			Panel repeater = (Panel) (objLabel.getParent().getParent());
			objLabel.setTabindex(repeater.getTabindex());
			strClientId = objLabel.getRepeaterChildId();
			compStyle.put("position", "relative");

		}

		// The merged style is written back to the component, so the added position stays on the
		// Label after this render.
		objLabel.setStyle(compStyle.getStyle());
		strStyle = objLabel.getStyle();

		objWriter.writeAttribute("id", strClientId, null);

		String strTitle = objLabel.getTitle();

		objWriter.writeAttribute("title", strTitle, null);

		if(objLabel.getParent()!=null && objLabel.getParent() instanceof PanelGridColumn)
		{
			setRelativeDimension(objLabel);
		}	

		if (strStyle != null) 
		{
			OFUtility.getINIProperty("IsOF9Form");

			// For a non-OF9 form, a style color:red on a link label is written as
			// color:red;cursor:pointer;.
			if (!FormContext.getCurrentInstance().isOF9Form())
				strStyle += ";";
			if(objLabel.isLink())
			strStyle+= "cursor:pointer;";

			objWriter.writeAttribute("style", strStyle, null);
		}
		String strClass = objLabel.getStyleClass();
		String strCustomCss=objLabel.getCustomCSS();
		if (strClass != null)
		{
			// With custom CSS a, style class b and mandatory true, the class attribute becomes a b
			// mandatoryLabel.
			if (objLabel.getAttributes().get("mandatory") != null && (Boolean) objLabel.getAttributes().get("mandatory") == true)
			{
				strClass += " mandatoryLabel";
			}
			objWriter.writeAttribute("class", strCustomCss+" "+strClass, null);

		}
		if (objLabel.getAttributes().get("mandatory") != null && (Boolean) objLabel.getAttributes().get("mandatory") == true)
		{
			objWriter.writeAttribute("class", "mandatoryLabel", null);
		}

		if (objLabel.isDisabled())
			objWriter.writeAttribute("disabled", "disabled", null);
		// Clicks on a link label go through the client function dispatchCtrlEvent, which is passed
		// click as the JSF behavior event name.
		if(objLabel.isLink())		
			objWriter.writeAttribute("onClick","dispatchCtrlEvent(this,event,{'javax.faces.behavior.event':'click'});", null);		

	}

}
