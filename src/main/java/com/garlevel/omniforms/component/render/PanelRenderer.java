/*
 * Renders a Panel as an HTML fieldset with a legend caption and handles the Panel's postbacks.
 * encodeBegin may first mirror the style for right-to-left layouts, then opens the fieldset,
 * writes its attributes through encodeAttributes and its legend through encodePanelCaption. Child
 * components are encoded by the framework after that, and encodeEnd closes the fieldset. decode
 * serves two request shapes: an alignmentJson payload that sets control top positions on the form
 * reference, and a readystatechange event whose FrameState runs the commands registered for
 * collapse or expand, records the panel state and may fire the Ajax listener.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGrid;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.PanelGridRow;
import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.ComponentEvent;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.DBCommand;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.io.IOException;
import java.io.StringReader;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.render.FacesRenderer;
import javax.faces.render.Renderer;

/**
 * This class is responsible for rendering Panel component
 */
@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.PanelRenderer")
@ResourceDependencies(@ResourceDependency(library = "en_us/css", name = "stylesheet.css"))
public class PanelRenderer extends Renderer {

    /**
     * Suffix added to the panel's client id to build the legend's name and id, e.g. client id "p1"
     * gives "p1_Title".
     */
    private static final String TITLE = "_Title";
    private static final String FIELDSET = "_Fieldset";

    /**
     * Opens the fieldset and leaves it open; encodeEnd writes the closing tag, so the legend
     * written here comes first inside it and child components follow.
     */
    @Override
    public void encodeBegin(FacesContext pContext, UIComponent pComponent) throws IOException {

        /**
         * Check if Panel component is rendered, else return
         */
        if (!pComponent.isRendered()) {
            // Nothing is opened when the panel is not rendered, and encodeEnd makes the same
            // check, so the tags stay balanced.
            return;
        }
        Panel panel = (Panel) pComponent;

        /**
         * RTL changes
         */
        try {
            // A right-to-left layout is detected when the "LEFT" message resolves to "Right",
            // compared without case.
            if (MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right")) {
                FacesContext objCtx = FacesContext.getCurrentInstance();
                // Ajax requests skip the mirroring, so only full page renders change the style.
                if (objCtx != null && !objCtx.getPartialViewContext().isAjaxRequest()) {
                    // Map.put returns the earlier value, so the style is rewritten only the first
                    // time the flag is stored; later renders of the same component keep the
                    // already modified style.
                    if (panel.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) panel.setStyle(OFUtility.modifyStyleForRTL(pComponent));
                }
            }
        } catch (Exception ex) {
            // A failure during the RTL step is logged and rendering goes on with the style as it
            // was.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        /**
         * Create a writer that could render html
         */
        ResponseWriter writer = pContext.getResponseWriter();
        /**
         * Find out client Id of Panel component
         */
        String clientId = pComponent.getClientId(pContext);
        /**
         * Render <Fieldset>
         */
        writer.startElement("fieldset", pComponent);
        /*
         * Render Panel Attributes
         */
        encodeAttributes(pContext, pComponent);
        /*
         * Render <legend>
         */
        encodePanelCaption(writer, clientId, pComponent);
    }

    /**
     * Applies client-side alignment changes or frame collapse and expand events to the server-side
     * state.
     */
    @Override
    public void decode(FacesContext pContext, UIComponent pComponent) {
        Map<String, String> requestParams = pContext.getExternalContext().getRequestParameterMap();
        AjaxBehavior objBehavior = null;
        String event = requestParams.get("javax.faces.partial.event");
        // alignmentJson maps control names to top positions, e.g. {"txt1":"120"} leads to
        // setTop("txt1", 120). An entry that does not parse as an integer ends the loop; entries
        // handled before it keep their new top.
        if (requestParams.get("alignmentJson") != null) {
            JSONParser objParser = new JSONParser();
            try {
                JSONObject objJSON = (JSONObject) objParser.parse(new StringReader(requestParams.get("alignmentJson")));
                Set keySet = objJSON.keySet();
                Iterator iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    final String ctrlName = (String) iterator.next();
                    FormContext.getCurrentInstance().getFormReference().setTop(ctrlName, Integer.parseInt(objJSON.get(ctrlName).toString()));
                }
            } catch (Exception ex) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            }
        } else if (null != event && event.equalsIgnoreCase("readystatechange")) {
            Panel panel = (Panel) pComponent;
            List<ICommand> lsCommands = null;
            String state = requestParams.get("FrameState");

            // With no FrameState, or with another frame as the request's source (a frame around
            // this one), no commands run, the state stays as it is and no listener fires.
            if (state == null || "".equals(state) || !panel.getClientId(pContext).equals(requestParams.get("javax.faces.source"))) {
                return;
            }
            /* Collapsed State */
            if (state.equalsIgnoreCase("Collapsed")) {
                objBehavior = new AjaxBehavior(Constant.EVENT.FRAME_COLLAPSED);
                lsCommands = panel.getRegisteredCommands(Constant.EVENT.FRAME_COLLAPSED);
                if (lsCommands != null) {
                    // Commands run in list order, and after each DBCommand the components it names
                    // are looked up on the form and re-rendered.
                    for (ICommand objCommand : lsCommands) {

                        objCommand.execute();
                        if (objCommand instanceof DBCommand) {
                            String[] strRenderList = ((DBCommand) objCommand).getControls();
                            for (String control : strRenderList) {
                                OFUtility.render((UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(control));
                            }
                        }

                    }
                }
                // State 1 means collapsed; it is stored only after the collapse commands have run.
                panel.setState(1);
                /* Expanded State */
            } else if (state.equalsIgnoreCase("Expanded")) {
                objBehavior = new AjaxBehavior(Constant.EVENT.FRAME_EXPANDED);
                lsCommands = panel.getRegisteredCommands(Constant.EVENT.FRAME_EXPANDED);
                if (lsCommands != null) {
                    for (ICommand objCommand : lsCommands) {
                        objCommand.execute();
                        if (objCommand instanceof DBCommand) {
                            String[] strRenderList = ((DBCommand) objCommand).getControls();
                            for (String control : strRenderList) {
                                OFUtility.render((UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(control));
                            }
                        }
                    }
                }
                // State 0 means expanded.
                panel.setState(0);
            }

            String executeListener = requestParams.get("executeListener");

            // Unlike FrameState, executeListener must equal "Yes" exactly, case included.
            if (objBehavior != null && executeListener != null && executeListener.equals("Yes")) {

                AjaxBehaviorEvent pEvent = new AjaxBehaviorEvent(pComponent, objBehavior);
                EventObject objEvent = new ComponentEvent((EventSource) pEvent.getComponent(), objBehavior.getEvent(), null);
                // The event goes to the multicaster only when the panel's name also matches the
                // request's source.
                if (((ComponentEvent) objEvent).getSource().getName().equals(requestParams.get("javax.faces.source"))) {
                    FormContext.getCurrentInstance().getEventMulticaster().processAjaxBehavior(new AjaxBehaviorEvent(pComponent, objBehavior));
                }

            }
        }
    }

    @Override
    public void encodeEnd(FacesContext pContext, UIComponent pComponent) throws IOException {
        if (!pComponent.isRendered()) {
            return;
        }
        /*
         * Create a writer that could render html
         */
        ResponseWriter writer = pContext.getResponseWriter();
        writer.endElement("fieldset");
    }

    /**
     * Returning false lets the framework encode the children between encodeBegin and encodeEnd,
     * which places them inside the fieldset after the legend.
     */
    @Override
    public boolean getRendersChildren() {
        return false;
    }

    /**
     * Encode Panel Caption
     *
     * @param pWriter : ResponseWriter
     * @param clientId : Client Id of Panel
     * @param pComponent : Panel component
     * @throws IOException : If anything in fails in writer
     */
    public void encodePanelCaption(ResponseWriter pWriter, String clientId, UIComponent pComponent) throws IOException {

        Panel panel = (Panel) pComponent;

        /*
         * <legend> for the ID of this Panel
         */
        pWriter.startElement("legend", pComponent);
        /*
         * name attribute of <legend> is of the format <ClientId>_Title
         */
        pWriter.writeAttribute("name", clientId + PanelRenderer.TITLE, null);
        /*
         * id attribute of <legend> is of the format <ClientId>_Title
         */
        pWriter.writeAttribute("id", clientId + PanelRenderer.TITLE, null);
        /*
         * If caption is set then apply caption style, text aligned to right for RTL
         */
        if (!panel.getPanelCaption().trim().equalsIgnoreCase("")) {
            // A caption gets a 24px left margin; an empty caption gets zero margin and padding so
            // the legend takes up no space.
            pWriter.writeAttribute("style", "background-color:transparent;border:none;margin-left:24px;", null);
            // Same RTL test as encodeBegin; the caption is aligned right.
            if (MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right")) {
                pWriter.writeAttribute("align", "right", null);
            }
        } else {
            pWriter.writeAttribute("style", "background-color:transparent;border:none;margin:0px;padding:0px", null);
        }
        /*
         * Write caption
         */
        pWriter.writeText(panel.getPanelCaption(), null);
        /*
         * Close </legend>
         */
        pWriter.endElement("legend");
    }

    /**
     * Writes the fieldset's attributes; the grid-column adjustments run before the style is read,
     * so the style written includes them.
     */
    protected void encodeAttributes(FacesContext pContext, UIComponent pComponent) throws IOException {

        Panel panel = (Panel) pComponent;

        String strClientId = panel.getClientId(pContext);
        ResponseWriter objWriter = pContext.getResponseWriter();

        Style tempStyle = new Style();
        tempStyle.setStyle(panel.getStyle());
        // Style parses the inline style; when there is no position entry, String.valueOf yields
        // "null", so floatable is left off.
        if ("fixed".equalsIgnoreCase(String.valueOf(tempStyle.get("position")))) {
            objWriter.writeAttribute("floatable", "true", null);
        }

        // write name attribute
        objWriter.writeAttribute("name", strClientId, null);
        // write id attribute
        objWriter.writeAttribute("id", strClientId, null);

        objWriter.writeAttribute("type", "Panel", null);
        objWriter.writeAttribute("tabIndex", panel.getTabindex(), null);

        if (panel.getParent() != null && panel.getParent() instanceof PanelGridColumn) {
            setRelativeDimension(panel);
        }

        if (panel.getStyleClass() != null) {
            // The class gets a second, per-panel name, e.g. style class "box" and client id "p1"
            // give "box p1_CSS".
            objWriter.writeAttribute("class", panel.getStyleClass() + " " + panel.getClientId() + "_CSS", null);
        }

        if (panel.getStyle() != null) {
            // The zero margin comes first, so a margin set in the panel's own style, which comes
            // later, takes precedence under CSS rules.
            objWriter.writeAttribute("style", "margin: 0px; " + panel.getStyle(), null);
        }

    }

    /**
     * Prepares a panel placed in a PanelGridColumn: takes readonly and disabled from the enclosing
     * PanelGrid, forces absolute positioning and scales its left and top on the form.
     */
    protected void setRelativeDimension(final Panel pComp) {

        String strClientId = pComp.getClientId();
        // The column's parent is taken to be the grid row.
        PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();

        // Readonly and disabled are copied only when the row sits directly inside a PanelGrid.
        if (tempRowObject != null && tempRowObject instanceof PanelGridRow && tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {
            pComp.setReadonly(((PanelGrid) tempRowObject.getParent()).isReadonly());
            pComp.setDisabled(((PanelGrid) tempRowObject.getParent()).isDisabled());
        }

        Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();
        // The text is added only when it is not already in the style, so repeated renders do not
        // append it again.
        if (pComp.getStyle().indexOf("position:absolute") < 0) {
            pComp.setStyle(pComp.getStyle() + "position:absolute");
        }
        // Left and top are scaled by the form's aspect ratios and truncated, e.g. 101 * 0.99 =
        // 99.99 becomes 99. The result is stored back, so the scaling is applied only on the first call.
        if (pComp.getAttributes().put("relativeDimensionScaled", Boolean.TRUE) == null) {
            Float newLeft = (objForm.getLeft(strClientId)) * objForm.getM_fAspectRatioW();

            objForm.setLeft(strClientId, newLeft.intValue());

            Float newTop = (objForm.getTop(strClientId)) * objForm.getM_fAspectRatioH();
            objForm.setTop(strClientId, newTop.intValue());
        }
    }

}
