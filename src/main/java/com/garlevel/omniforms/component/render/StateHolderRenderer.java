/*
 * Holds form state in two hidden textareas and clears the component value on most posts. encodeEnd
 * writes the component value under its id with a language_country locale attribute, then the
 * current form INI text under "iniJSON". decode sets the value to null unless the request carries
 * "donotExecute".
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.omniforms.component.StateHolder;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.OFUtility;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;
import javax.faces.render.Renderer;

@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.StateHolderRenderer")
public class StateHolderRenderer extends Renderer {

    @Override
    public void decode(FacesContext context, UIComponent component) {
        Map<String, String> paramMap = context.getExternalContext()
                .getRequestParameterMap();
        // A "donotExecute" parameter keeps the current value; otherwise it is cleared on every
        // post.
        if (paramMap.containsKey("donotExecute")) {
            return;
        }
        ((UIInput) component).setValue(null);
    }

    @Override
    public void encodeEnd(FacesContext context, UIComponent component)
            throws IOException {
        if (!component.isRendered()) {
            return;
        }
        StateHolder objLayout = (StateHolder) component;
        // The plain component id, not the client id, is used as both name and id.
        String strClientId = objLayout.getId();
        ResponseWriter objWriter = context.getResponseWriter();
        objWriter.startElement("textarea", component);
        objWriter.writeAttribute("name", strClientId, null);
        objWriter.writeAttribute("id", strClientId, null);
        objWriter.writeAttribute("style", "display:none", null);
        // A locale with no country is written with "us", e.g. language "en" gives "en_us".
        String strCountry = OFUtility.getLocale().getCountry();
        if ("".equals(strCountry)) {
            strCountry = "us";
        }
        objWriter.writeAttribute("locale", OFUtility.getLocale().getLanguage() + "_" + strCountry, null);
        Object objValue = objLayout.getValue();
        if (objValue != null) {
            objWriter.writeText(objValue, null);
        }
        objWriter.endElement("textarea");
        objWriter.startElement("textarea", component);
        objWriter.writeAttribute("name", "iniJSON", null);
        objWriter.writeAttribute("id", "iniJSON", null);
        objWriter.writeAttribute("style", "display:none", null);
        if ("".equals(strCountry)) {
            strCountry = "us";
        }
        // An empty textarea is written when no INI object is present.
        if(null != FormContext.getCurrentInstance().getM_objINI()) {
            objWriter.writeText((FormContext.getCurrentInstance().getM_objINI()).toString(), null);
        }
        else {
            objWriter.writeText("", null);
        }
        objWriter.endElement("textarea");
    }
}
