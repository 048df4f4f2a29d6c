package com.garlevel.omniforms.component.render;

import com.garlevel.omniforms.component.PanelGridRow;

import java.io.IOException;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;
import javax.faces.render.Renderer;

/**
 * This class is responsible for encoding PanelGridRow component in <TR> format
 */
@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.PanelGridRowRenderer")
@ResourceDependencies(@ResourceDependency(library = "en_us/css", name = "stylesheet.css"))
public class PanelGridRowRenderer extends Renderer {

    /**
     * Opens the <tr> and leaves it open so the row's cells render inside it. encodeEnd closes it.
     */
    @Override
    public void encodeBegin(FacesContext pContext, UIComponent pComponent) throws IOException {

        // A row that is not rendered writes no start tag here.
        if (!pComponent.isRendered()) {
            return;
        }

        // The component must be a PanelGridRow; any other type throws ClassCastException.
        PanelGridRow pgRow = (PanelGridRow) pComponent;

        /*
         * Create a writer that could render html
         */
        ResponseWriter writer = pContext.getResponseWriter();

        /*
         * Render start <TR>
         */
        writer.startElement("tr", pgRow);

        /*
         * Render any style class associated with PanelGridRow
         */
        String strStyleClass = pgRow.getStyleClass();
        if (strStyleClass != null) {
            writer.writeAttribute("class", strStyleClass, "styleClass");
        }

        /**
         * Render any style associated with PanelGridRow
         */
        String strStyle = pgRow.getStyle();
        if (strStyle != null) {
            writer.writeAttribute("style", strStyle, null);
        }

        // The same client id is written as both name and id, so scripts can find the row either
        // way.
        String strClientId = pgRow.getClientId();
        /**
         * Write name attribute of PanelGridRow
         */
        writer.writeAttribute("name", strClientId, null);
        /**
         * Write id attribute of PanelGridRow
         */
        writer.writeAttribute("id", strClientId, null);

        // This newline only separates the start tag from the child cells in the output.
        writer.writeText("\n", pgRow, null);
    }

    /**
     * Closes the <tr> opened in encodeBegin and ends it with a newline.
     */
    @Override
    public void encodeEnd(FacesContext pContext, UIComponent pComponent) throws IOException {

        /*
         * Create a writer that could render html
         */
        ResponseWriter writer = pContext.getResponseWriter();

        /*
         * Close </TR> tag
         */
        writer.endElement("tr");

        writer.writeText("\n", pComponent, null);

    }
}
