/*
 * Renders one tab sheet as a div whose class follows the parent TabView's tab placement. Only the
 * sheet whose index matches the parent's selected sheet is shown. The index comes from the client
 * id suffix. Child components render between encodeBegin and encodeEnd, so they end up inside the
 * div.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.omniforms.component.TabSheet;
import com.garlevel.omniforms.component.TabView;

import java.io.IOException;
import java.util.Map;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;
import javax.faces.render.Renderer;

@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.TabSheetRenderer")
@ResourceDependencies({
    @ResourceDependency(library = "en_us/css", name = "stylesheet.css")
})
public class TabSheetRenderer extends Renderer {

    @Override
    public void decode(FacesContext context, UIComponent component) {
        Map<String, String> requestParams = context.getExternalContext().getRequestParameterMap();
        String clientId = component.getClientId(context);
        String content = requestParams.get(clientId);
    }

    @Override
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        if (!component.isRendered()) {
            return;
        }
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("div", component);
        String id = component.getClientId(context);
        writer.writeAttribute("id", id, null);
        TabSheet objSheet = (TabSheet) component;
        TabView sheetParent = (TabView) objSheet.getParent();
        int SelectedSheet = sheetParent.getSelectedSheet();
        // The sheet index is the number after the last underscore of the client id, e.g. "tabs_2"
        // gives 2; a non-numeric suffix makes parseInt throw.
        int sheetIndex = Integer.parseInt(id.substring(id.lastIndexOf("_")+1));
        // Tab placement: 1 = top, 2 = left, 3 = bottom, 4 = right
        switch (sheetParent.getTabPlacement()) {
            case 1:
                writer.writeAttribute("class", "oforms_tabFrame", null);
                break;
            case 2:
                writer.writeAttribute("class", "oforms_tabFrameLeft", null);
                break;
            case 3:
                writer.writeAttribute("class", "oforms_tabFrameBottom", null);
                break;
            case 4:
                writer.writeAttribute("class", "oforms_tabFrameRight", null);
                break;
            default:
                break;
        }
        if (objSheet.getStyle() != null) {
            Map<String, Object> attributes = sheetParent.getAttributes();
            // The sheet is 26px shorter than the TabView's "height" attribute, e.g. 300 gives
            // 274px.
            int iHeight = Integer.parseInt(attributes.get("height").toString()) - 26;
            // The height and display rules are only written when the sheet has a style; the
            // selected sheet gets display:block and every other sheet display:none.
            writer.writeAttribute("style", objSheet.getStyle() + ";height:" + iHeight+"px;"+(SelectedSheet == sheetIndex ? ";display:block" : ";display:none"), null);
        }
        writer.write("\n");
    }

    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        writer.endElement("div");
    }

    @Override
    public boolean getRendersChildren() {
        // Returning false lets the framework render the children itself, between the div opened in
        // encodeBegin and closed in encodeEnd.
        return false;
    }

}
