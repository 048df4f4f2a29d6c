/*
 * Renders an IFrame component as an iframe element carrying its id, name, title, tabindex, source,
 * style and class, and writes nothing for components that are not rendered.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.omniforms.component.IFrame;
import com.garlevel.omniforms.component.PanelGridColumn;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

@FacesRenderer(rendererType="com.garlevel.omniforms.component.render.IFrameRenderer",componentFamily="com.garlevel.omniforms.component")
public class IFrameRenderer extends BasicRenderer {

	/**
	 * Renders the iframe.
	 */
	public void encodeBegin(FacesContext pContext, UIComponent pComponent) throws IOException {
		if(!pComponent.isRendered())
			return;
		
		IFrame objIFrame = (IFrame) pComponent;
		ResponseWriter writer=pContext.getResponseWriter();
		
		String clientId=pComponent.getClientId(pContext);
		String strStyle = objIFrame.getStyle();
		writer.startElement("iframe", null);
		writer.writeAttribute("type", "IFrame", null);
		writer.writeAttribute("id", clientId, null);
		writer.writeAttribute("name", clientId, null);
		writer.writeAttribute("title", objIFrame.getTitle(), null);
		writer.writeAttribute("tabindex", objIFrame.getTabindex(), null);

		// src takes precedence; the relative path is used only when src is empty, and when both
		// are empty no src is written.
		if(objIFrame.getSrc().length()>0)
			writer.writeAttribute("src", objIFrame.getSrc(), null);
		else if(objIFrame.getRelativePath().length()>0)
			writer.writeAttribute("src", objIFrame.getRelativePath(), null);

		writer.writeAttribute("style", strStyle, null);

		if (objIFrame.getStyleClass() != null) {
			writer.writeAttribute("class", objIFrame.getStyleClass(), null);
		}
		
		// For components inside a grid column, setRelativeDimension runs after the style attribute
		// has already been written.
		if(objIFrame.getParent()!=null && objIFrame.getParent() instanceof PanelGridColumn) {
			setRelativeDimension(objIFrame);
		}
		
		 // Disabled components get a disabled attribute on the iframe.
		 if(objIFrame.isDisabled())
		 	writer.writeAttribute("disabled", "disabled", null);

		writer.endElement("iframe");
	}
}
