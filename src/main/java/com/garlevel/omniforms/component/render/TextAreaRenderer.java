/*
 * Renders a TextBox as an HTML textarea. encodeEnd adds a max-length keyup hook, reuses the
 * inherited encodeAttributes, and then writes the value as escaped body text. encodeAttributes
 * ends by calling encodeValue, so the empty override below keeps the value from also being written
 * as an attribute.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.omniforms.component.TextBox;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

/**
 * <p>
 * Custom component renderer to render multiline text areas
 * </p>
 */
@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.TextAreaRenderer")
public class TextAreaRenderer extends TextBoxRenderer
{
	@Override
	public void encodeEnd(FacesContext pContext, UIComponent pComponent) throws IOException
	{
		if (!pComponent.isRendered()) {
	         return;
	      }
        ResponseWriter objWriter = pContext.getResponseWriter();
        objWriter.startElement("textarea", pComponent);
        TextBox objTxt = (TextBox) pComponent;
        if (objTxt.getMaxlength() > 0)
		{
			// Repeater children pass their repeater child id to the length check instead of the
			// component's client id.
			if(objTxt.isRepeaterChild()!=null && objTxt.isRepeaterChild()){
				objWriter.writeAttribute("onkeyup", "checkMaxLength('" + objTxt.getRepeaterChildId()
            + "');", null);
			}
			else{
            objWriter.writeAttribute("onkeyup", "checkMaxLength('" + pComponent.getClientId()
                  + "');", null);
			}
		}
		
		// Runs while the start tag is still open and before any body text, because attributes can
		// only be added to an open tag.
		encodeAttributes(pContext, pComponent);
        Object objValue = ((UIInput)pComponent).getValue();
		if (objValue != null) 
		{
			objWriter.writeText(objValue, null);
		}
		objWriter.endElement("textarea");
	}
	@Override
	protected void encodeValue(FacesContext pContext, UIComponent pComponent) throws IOException 
	{		
	}
}
