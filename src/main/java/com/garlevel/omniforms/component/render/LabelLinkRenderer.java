/*
 * Renders a label as an anchor that opens its link URL in a new browsing context; it replaces
 * LabelRenderer's end rendering and reuses its encodeAttributes.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.omniforms.component.Label;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

@FacesRenderer(componentFamily="com.garlevel.omniforms.component",rendererType="com.garlevel.omniforms.component.render.LabelLinkRenderer")
public class LabelLinkRenderer extends LabelRenderer {
	@Override
	public void encodeEnd(FacesContext pContext, UIComponent pComponent)throws IOException {
		if(!pComponent.isRendered())
			return;

		Label objLabel = (Label) pComponent;

		ResponseWriter objWriter=pContext.getResponseWriter();
		objWriter.startElement("a", pComponent);

		String strURL = objLabel.getLinkURL();

		objWriter.writeAttribute("href", strURL, null);
		// _blank opens the link in a new browsing context.
		objWriter.writeAttribute("target", "_blank", null);

		encodeAttributes(pContext, pComponent);
		// The value is written twice: as a value attribute and as the visible link text.
		String strValue = (objLabel.getValue()).toString();

		if(strValue!=null)
			objWriter.writeAttribute("value",strValue,null);

		objWriter.writeText(strValue, null);

		objWriter.endElement("a");
	}
}
