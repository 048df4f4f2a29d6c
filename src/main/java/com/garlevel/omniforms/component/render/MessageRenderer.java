/*
 * Renders a MessageDialog as a div carrying the component's id, and writes the message content
 * only once per FacesMessage. When the message exists and is not yet marked rendered, the div gets
 * the style, an error image and a label with the summary, and the message is then marked rendered.
 * Otherwise an empty div is written.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.omniforms.component.MessageDialog;

import java.io.IOException;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

/** 
 * 
 * *This class contains methods to render the Message component on the UI 
 * *This class extends the class BasicRenderer. 
 * */

@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.MessageRenderer")
public class MessageRenderer extends BasicRenderer {

	/**
	 * * This method is responsible to render the Message component on the UI. 
	 * * @param pContext 
	 * * @param pComponent 
	 * * @throws IOException
	 */

	public void encodeEnd(FacesContext pContext, UIComponent pComponent)
	throws IOException 
	{
		// The cast goes through Object, so the component must really be a MessageDialog, or a
		// ClassCastException follows.
		MessageDialog objMsgBox = (MessageDialog) (Object) pComponent ;
		FacesMessage objMessage = objMsgBox.getMessage();
		ResponseWriter objWriter = pContext.getResponseWriter();
		objWriter.startElement("div", pComponent);
		// The plain component id is written here, not the client id.
		objWriter.writeAttribute("id", objMsgBox.getId(), null);

		if (objMessage != null && !objMessage.isRendered())
		{
			if (objMsgBox.getStyle() != null) 
			{
				objWriter.writeAttribute("style", objMsgBox.getStyle(), null);
			}
			
			objWriter.writeAttribute("class", "oforms_errorOuterDiv", null);
			objWriter.startElement("img", null);
			objWriter.writeAttribute("class", "oforms_errorImage", null);
			
			// The image URL comes from the JSF resource handler, through the EL resource
			// expression for images/msg.png.
			String strImageSrc = pContext.getApplication().evaluateExpressionGet(pContext, "#{resource['images/msg.png']}", String.class);
			
			objWriter.writeAttribute("src", strImageSrc, null);
			objWriter.endElement("img");
			
			objWriter.startElement("label", null);
			objWriter.writeAttribute("class", "oforms_errorLabel", null);
			objWriter.writeText(objMessage.getSummary(), null);
			objWriter.endElement("label");

			// Once marked, the message shows as rendered, so a later encode of this component
			// writes only the empty div.
			objMessage.rendered();
		}
		objWriter.endElement("div");
	}
}
