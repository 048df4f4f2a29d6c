package com.garlevel.omniforms.component.render;

import com.garlevel.omniforms.component.Panel;

import java.io.IOException;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

/**
 * The CollapsiblePanelRenderer class extends PanelRenderer that is responsible
 * to encode a collapsible panel into html code.
 */

@FacesRenderer(rendererType = "com.garlevel.omniforms.component.render.CollapsiblePanelRenderer", componentFamily = "com.garlevel.omniforms.component")
@ResourceDependencies({ @ResourceDependency(library = "en_us/css", name = "stylesheet.css")})
public class CollapsiblePanelRenderer extends PanelRenderer {

	/**
	 * Writes the opening div of the panel, marking it as collapsed when its
	 * state is collapsed and not locked, then encodes the panel attributes.
	 *
	 * @param pContext
	 *            the current FacesContext object
	 * @param pComponent
	 *            the panel component
	 * @throws java.io.IOException
	 *             if an input/output error occurs
	 */

	@Override
	public void encodeBegin(FacesContext pContext, UIComponent pComponent) throws IOException {
		if (!pComponent.isRendered())
			return;

		Panel panel = (Panel) pComponent;

		ResponseWriter writer = pContext.getResponseWriter();
		pComponent.getClientId(pContext);

		writer.startElement("div", pComponent);
		// The collapsed class is added only for state 1 when the state is not locked, to the
		// classes that encodeAttributes writes.
		String strClass = panel.getStyleClass();
		if (panel.getState() == 1 && !panel.isLockState())
			panel.setStyleClass(strClass == null ? "oforms_Collapsed_Panel" : strClass + " " + "oforms_Collapsed_Panel");
		
		// Attributes go on the div just opened, so they must be written before any child content.
		encodeAttributes(pContext, pComponent);
		panel.setStyleClass(strClass);
	}

	/**
	 * This method encodes the end tag for the panel tag. This method is invoked
	 * by the UIViewRoot during encode processing.
	 *
	 * @param pContext
	 *            to get the current facescontext.
	 * @exception IOException
	 *                if an input/output error occurs
	 */
	@Override
	public void encodeEnd(FacesContext pContext, UIComponent pComponent) throws IOException {
		// Skipping here, as encodeBegin does, keeps the start and end tags balanced for unrendered
		// panels.
		if (!pComponent.isRendered())
			return;
		ResponseWriter writer = pContext.getResponseWriter();
		// Closes the div opened in encodeBegin.
		writer.endElement("div");		
	}
}
