/*
 * Renders a PictureBox in encodeEnd alone. Before the rendered check it may mirror the style for
 * right-to-left layouts, once per component. With size mode None it writes a div that shows the
 * image as a non-repeating background; any other mode writes an img element with a src. In both
 * branches a box placed in a PanelGridColumn goes through the inherited setRelativeDimension
 * before its style is read, so the style written includes those changes.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.PictureBox;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

/**
 * This class is responsible for rendering PictureBox component.
 *
 */
@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.PictureBoxRenderer")
public class PictureBoxRenderer extends BasicRenderer {

    /**
     * The RTL step runs before the isRendered check, so the style of a box that is not rendered
     * can still be rewritten.
     */
    @Override
    public void encodeEnd(FacesContext pContext, UIComponent pComponent) throws IOException {

        PictureBox objPicBox = (PictureBox) pComponent;
        /**
         * RTL changes
         */
        try {
            if (MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right")) {
                FacesContext objCtx = FacesContext.getCurrentInstance();
                if (objCtx != null && !objCtx.getPartialViewContext().isAjaxRequest()) {
                    // Map.put returns the earlier value, so the style is mirrored only on the
                    // first non-Ajax render of this box.
                    if (objPicBox.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) objPicBox.setStyle(OFUtility.modifyStyleForRTL(pComponent));
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }

        /**
         * Check if PictureBox component is rendered, else return
         */
        if (!pComponent.isRendered()) {
            return;
        }

        /**
         * Find out client Id of PictureBox component
         */
        String strClientId = pComponent.getClientId(pContext);

        /**
         * Create a writer that could render html
         */
        ResponseWriter objWriter = pContext.getResponseWriter();

        Constant.Image_Size_Mode strSizeMode = objPicBox.getSizeMode();

        // Size mode None shows the image as a background of a div instead of an img element.
        if (strSizeMode == Constant.Image_Size_Mode.None) {

            objWriter.startElement("div", pComponent);
            objWriter.writeAttribute("id", strClientId, "clientId");

            String strClass = objPicBox.getStyleClass();
            if (strClass != null) {
                objWriter.writeAttribute("class", strClass, null);
            }
            // The timestamp makes the URL different on every render, so the browser fetches the
            // image again instead of reusing a cached copy.
            String strSrc = objPicBox.getUrl() + "?rid=" + System.currentTimeMillis();

            if (objPicBox.getParent() != null && objPicBox.getParent() instanceof PanelGridColumn) {
                setRelativeDimension(objPicBox);
            }

            // With no URL the background-image part is left out; e.g. style "left:10px" and URL
            // "a.png" give "left:10px;background-image:
            // url('a.png?rid=<time>');background-repeat:no-repeat;position:absolute".
            String strStyle = objPicBox.getStyle() + (objPicBox.getUrl() == null ? "" : ";background-image: url('" + strSrc + "')") + ";background-repeat:no-repeat;position:absolute";

            objWriter.writeAttribute("style", strStyle, null);

            objWriter.endElement("div");

        } else {

            objWriter.startElement("img", pComponent);
            objWriter.writeAttribute("id", strClientId, "clientId");

            String strClass = objPicBox.getStyleClass();
            if (strClass != null) {
                objWriter.writeAttribute("class", strClass, null);
            }

            // With no URL, src is written as an empty string.
            String strSrc = "";

            if(objPicBox.getUrl() != null) {
                // Only URLs containing "/temp/" get the timestamp; other images keep a plain URL
                // and may be served from the browser cache.
                if(objPicBox.getUrl().contains("/temp/")){
                    strSrc = objPicBox.getUrl() + "?rid=" + System.currentTimeMillis();
                }else{
                    strSrc = objPicBox.getUrl();
                }
            }

            if (objPicBox.getParent() != null && objPicBox.getParent() instanceof PanelGridColumn) {
                setRelativeDimension(objPicBox);
            }

            objWriter.writeAttribute("src", strSrc, null);
            // Absolute positioning is appended last, so it takes precedence over any position set
            // earlier in the style.
            objWriter.writeAttribute("style", (objPicBox.getStyle() + ";position:absolute"), null);
            objWriter.endElement("img");
        }
    }
}
