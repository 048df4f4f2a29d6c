/*
 * Renders a repeater panel as HTML tables and reads its posted state back into the panel's row
 * model. encodeBegin writes the outer div, an optional header bar with collapse, add and delete
 * controls, the previous/next batch arrows, and then the header and body tables, with one or more
 * tr elements per model row. It also sums the numeric cells of chosen columns into linked text
 * boxes. decode handles batch paging, collapse state, row selection, addRow and deleteRow, or a
 * rebuild of the model from posted cell values, then fires change, click or focus events and
 * recomputes the same totals. The fields repeaterTotalControlWidth, repImageIcons and
 * repHeaderFixCSS are reset at the start of each encodeBegin and read by the table and row
 * helpers, so those helpers depend on encodeBegin having run first.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.garlevel.omniforms.component.Button;
import com.garlevel.omniforms.component.CheckBox;
import com.garlevel.omniforms.component.ComboBox;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.IComponent;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.RadioItem;
import com.garlevel.omniforms.component.RepeaterChild;
import com.garlevel.omniforms.component.RepeaterColumn;
import com.garlevel.omniforms.component.StateHolder;
import com.garlevel.omniforms.component.TextBox;
import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.excp.CustomExceptionHandler;
import com.garlevel.omniforms.model.DataCell;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.model.ListDataModel;
import javax.faces.render.FacesRenderer;
import javax.faces.validator.ValidatorException;

/**
 * Registered for the omniforms component family under its own class name as renderer type; the
 * component it receives is cast to Panel throughout.
 */
@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.RepeaterRenderer")
public class RepeaterRenderer extends BasicRenderer {

    /**
     * Suffixes appended to the panel's client id to build element ids and names; for a client id
     * "rep1" the body table becomes "rep1_Table" and its tbody "rep1_Tbody".
     */
    private static final String TABLE = "_Table";
    private static final String TBODY = "_Tbody";
    private static final String ROW = "_Row";
    private static final String CAPTION = "_Caption";
    private static final String HEADER = "_Header";

    /**
     * Sum of the widths of the panel's RepeaterColumn children, rebuilt in encodeBegin;
     * renderTableStart uses it as the table and container width, and leaves the width out of the
     * table style while it is zero.
     */
    private int repeaterTotalControlWidth = 0;

    /**
     * Taken from the "RepeaterImageIcons" ini entry on each encode; when true, add and delete show
     * as images, each row gets its own delete icon cell, and the header table gets a matching
     * blank first cell.
     */
    private boolean repImageIcons = false;
    /**
     * Taken from the HEADERFIXEDCSS ini entry; when true, the layout uses the outer-container,
     * inner-container, table-header and table-body classes in place of inline overflow and height
     * styles.
     */
    private boolean repHeaderFixCSS;

    /**
     * Writes one arrow image that pages the repeater to the previous or next batch through the
     * client fetchBatch function. An arrow is shown only when both insertion-order ids on its side
     * are set and differ, that is, when the batch shown is not already at that end of the data.
     * The previous arrow sits at the top left, and the next arrow sits 15 pixels in from the
     * panel's style width, so that width must parse as an integer.
     */
    public void addPrevNextLink(FacesContext context,
            UIComponent pComponent,
            boolean isPrevious) throws IOException {

        ResponseWriter writer = context.getResponseWriter();
        Panel panel = (Panel) pComponent;
        Style style = new Style();
        style.setStyle(panel.getStyle());
        String clientId = panel.getClientId();

        // Resolves the URL of left.png or right.png through the JSF resource expression, so the
        // path follows the application's resource handling.
        String strImageSrc = context.getApplication().evaluateExpressionGet(context, "#{resource['images/"
                + (isPrevious ? "left" : "right") + ".png']}", String.class);
        writer.startElement("img", pComponent);
        writer.writeAttribute("id", clientId + (isPrevious ? "_prev" : "_next"), null);
        writer.writeAttribute("href", "#", null);
        if (isPrevious) {
            // For the previous arrow, a null on either minimum id hides it, and so do equal ids,
            // meaning the first row already shown is the lowest one.
            if (panel.getM_strCurrentMinInsertionOrderId() != null && panel.getM_strMinInsertionId() != null) {
                if (!panel.getM_strMinInsertionId().equals(panel.getM_strCurrentMinInsertionOrderId())) {
                    writer.writeAttribute("style", "cursor:hand;position:absolute;top:0px;left:0px", null);
                } else {
                    writer.writeAttribute("style", "cursor:hand;position:absolute;top:0px;left:0px;display:none", null);
                }
            } else {
                writer.writeAttribute("style", "cursor:hand;position:absolute;top:0px;left:0px;display:none", null);
            }
        } else {
            if (panel.getM_strCurrentMaxInsertionOrderId() != null && panel.getM_strMaxInsertionId() != null) {
                if (!panel.getM_strMaxInsertionId().equals(panel.getM_strCurrentMaxInsertionOrderId())) {
                    // The next arrow's left offset is the panel width minus the 15-pixel icon
                    // width, so a width of 300 places it at left:285px.
                    writer.writeAttribute("style", "cursor:hand;position:absolute;top:0px;left:"
                            + (Integer.parseInt(style.get("width", true)) - 15) + "px;", null);
                } else {
                    writer.writeAttribute("style", "cursor:hand;display:none;position:absolute;top:0px;left:"
                            + (Integer.parseInt(style.get("width", true)) - 15) + "px;", null);
                }
            } else {
                writer.writeAttribute("style", "cursor:hand;display:none;position:absolute;top:0px;left:"
                        + (Integer.parseInt(style.get("width", true)) - 15) + "px;", null);
            }

        }

        writer.writeAttribute("src", strImageSrc, null);
        writer.writeAttribute("height", "15px", null);
        writer.writeAttribute("width", "15px", null);
        if (isPrevious) {
            // return false after the fetchBatch call stops the browser from following the "#"
            // href.
            writer.writeAttribute("onclick", "fetchBatch(event,'" + clientId + "','prev');return false;", null);
        } else {
            writer.writeAttribute("onclick", "fetchBatch(event,'" + clientId + "','next');return false;", null);
        }
        writer.endElement("img");
    }

    @Override
    public synchronized void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        try {

            FacesContext cxt = FacesContext.getCurrentInstance();
            // An unrendered panel writes nothing at all, not even its root div.
            if (!component.isRendered()) {
                return;
            }

            Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();
            // The ini map comes from the form-wide cache; while it is null both flags stay false.
            Map<String, String> map = (Map<String, String>) (Form.getJcsCache().get("iniMap"));

            // Both flags are reset on every call so that a value set for an earlier repeater or
            // request does not carry over.
            repImageIcons = false;
            repHeaderFixCSS = false;
            if (null != map) {
                String iniProperty = map.get("RepeaterImageIcons");
                if (null != iniProperty) {
                    repImageIcons = OFUtility.getBooleanINI(iniProperty);
                }
                // HEADERFIXEDCSS is read through OFUtility.getINIProperty and not from the cached
                // map, but only when the cached map exists.
                repHeaderFixCSS = OFUtility.getBooleanINI(OFUtility.getINIProperty("HEADERFIXEDCSS"));
            }
            Panel panel = (Panel) component;
            ResponseWriter writer = context.getResponseWriter();
            String clientId = component.getClientId(context);
            // Recomputed on every encode from the current children; children that are not
            // RepeaterColumn are skipped, so columns of 120 and 80 give 200.
            repeaterTotalControlWidth = 0;
            for (UIComponent column : panel.getChildren()) {
                if (column instanceof RepeaterColumn) {
                    repeaterTotalControlWidth += ((RepeaterColumn) column).getWidth();
                }
            }
            writer.startElement("div", component);
            writer.writeAttribute("name", clientId, null);
            writer.writeAttribute("id", clientId, null);
            writer.writeAttribute("comptype", "repeater", null);
            // The raw height attribute is copied onto the div; the temp-div height below is
            // derived from the same attribute and requires it to be an integer.
            writer.writeAttribute("height", panel.getAttributes().get("height"), null);
            writer.writeAttribute("type", "Panel", null);

            String strClass = panel.getStyleClass();
            // With the flag set just before the check, the oforms_repeater class is added each
            // time, renderTableEnd writes the hidden data input, and decode gets past its
            // shouldDecode guard on the next request.
            panel.getAttributes().put("shouldDecode", true);
            if (component.getAttributes().get("shouldDecode") != null) {
                if (strClass != null) {
                    strClass += " oforms_repeater";
                } else {
                    strClass = "oforms_repeater";
                }
            }

            if (strClass != null) {
                // State 1 is the collapsed state (decode sets it for "Collapsed"); a locked panel
                // never receives the collapsed class.
                if (panel.getState() == 1 && !panel.isLockState()) {
                    strClass += " oforms_Collapsed_Panel";
                }
                writer.writeAttribute("class", strClass, null);
            }

            Style style = new Style();

            if (panel.getStyle() != null) {
                style.setStyle(panel.getStyle());
                // Overflow is hidden on the root div so that only the inner container scrolls.
                writer.writeAttribute("style", style.getStyle() + ";overflow:hidden;", null);
            }
            // write header
            if (panel.isCollapsible() || panel.isFrameHeader()) {
                Style objStyle = new Style();
                // A collapsible panel takes its header style, and a frame-header-only panel takes
                // its frame header style.
                objStyle.setStyle(panel.isCollapsible() ? panel.getHeaderStyle() : panel.getFrameHeaderStyle());
                String headerCollapseColor = "";
                if (objStyle.get("background-color") != null) {
                    // The header's background-color becomes the collapse color; it stays an empty
                    // string when the style has none.
                    headerCollapseColor = objStyle.get("background-color").toString();
                }
                // When an expand color is configured, an expanded panel (state 0) shows that color
                // and a collapsed one shows the collapse color, either as a gradient or as a plain
                // background.
                if (panel.getFrameHeaderExpandColor() != null && !"".equals(panel.getFrameHeaderExpandColor())) {
                    if (panel.getState() == 0) {
                        if (panel.isGradient()) {
                            objStyle.setStyle(objStyle.getStyle().toString() + getGradientColor(panel.getFrameHeaderExpandColor(), true));
                        } else if (!"".equals(panel.getFrameHeaderExpandColor())) {
                            objStyle.put("background-color", panel.getFrameHeaderExpandColor());
                        }
                    } else {
                        if (panel.isGradient()) {
                            objStyle.setStyle(objStyle.getStyle().toString() + getGradientColor(headerCollapseColor, true));
                        } else if (!"".equals(headerCollapseColor)) {
                            objStyle.put("background-color", headerCollapseColor);
                        }
                    }
                }
                String headerExpandDarker = "", headerExpandBrighter = "", headerCollapseDarker = "", headerCollapseBrighter = "";
                Color colFHead = null;
                if (panel.getFrameHeaderExpandColor() != null && !"".equals(panel.getFrameHeaderExpandColor())) {
                    // Colors are expected in the form "#rrggbb": the first character is dropped
                    // and the rest is read as hexadecimal, so "#336699" becomes 0x336699. Any
                    // other form throws, and the exception ends this render through the outer
                    // catch.
                    colFHead = new Color(Integer.parseInt(panel.getFrameHeaderExpandColor().substring(1), 16));
                    headerExpandDarker = OFUtility.getColorAsHex(String.valueOf(colFHead.darker().getRGB()), true);
                    headerExpandBrighter = OFUtility.getColorAsHex(String.valueOf(colFHead.brighter().getRGB()), true);
                }
                if (!"".equals(headerCollapseColor)) {
                    // colFHead is reused for the collapse color; the expand variants have already
                    // been turned into strings, so nothing is lost by overwriting it.
                    colFHead = new Color(Integer.parseInt(headerCollapseColor.substring(1), 16));
                    headerCollapseDarker = OFUtility.getColorAsHex(String.valueOf(colFHead.darker().getRGB()), true);
                    headerCollapseBrighter = OFUtility.getColorAsHex(String.valueOf(colFHead.brighter().getRGB()), true);
                }
                writer.startElement("div", component);
                writer.writeAttribute("name", clientId + "_Header", null);
                writer.writeAttribute("id", clientId + "_Header", null);
                String repHeaderExpandClr = panel.getFrameHeaderExpandColor();
                String repHeaderHoverClr = panel.getFrameHeaderHoverColor();
                // Without a configured expand or hover color, the client hover script falls back
                // to the collapse color for both.
                if (repHeaderExpandClr == null) {
                    repHeaderExpandClr = headerCollapseColor;
                }
                if (repHeaderHoverClr == null) {
                    repHeaderHoverClr = headerCollapseColor;
                }
                // The same argument list is passed with mode 1 on mouse over and mode 2 on mouse
                // out, so the client script gets every color it needs to switch the header both
                // ways.
                writer.writeAttribute("onmouseover", "setHeaderColorhover(this,1,'" + repHeaderExpandClr + "','" + repHeaderHoverClr + "','" + headerCollapseColor + "','" + panel.isGradient() + "','" + headerExpandDarker + "','" + headerExpandBrighter + "','" + headerCollapseDarker + "','" + headerCollapseBrighter + "')", null);
                writer.writeAttribute("onmouseout", "setHeaderColorhover(this,2,'" + repHeaderExpandClr + "','" + repHeaderHoverClr + "','" + headerCollapseColor + "','" + panel.isGradient() + "','" + headerExpandDarker + "','" + headerExpandBrighter + "','" + headerCollapseDarker + "','" + headerCollapseBrighter + "')", null);
                if (panel.isCollapsible()) {
                    writer.writeAttribute("onclick", "togglePanel(this)", null);
                }

                // The header style is written only when getHeaderStyle is non-null, even for a
                // frame-header panel whose colors came from the frame header style. Both branches
                // write the same text: the header style plus the panel width, and a line-height
                // equal to the header height so the caption is centered vertically.
                if (panel.getHeaderStyle() != null) {
                    if (panel.isCollapsible()) {
                        writer.writeAttribute("style", new StringBuilder()
                                .append(objStyle.getStyle().toString()).append(";")
                                .append("width:").append(style.get("width", true)).append("px;")
                                .append("line-height:").append(objStyle.get("height", true)).append("px;")
                                .toString(), null);
                    } else if (panel.isFrameHeader()) {
                        writer.writeAttribute("style", new StringBuilder()
                                .append(objStyle.getStyle().toString()).append(";")
                                .append("width:").append(style.get("width", true)).append("px;")
                                .append("line-height:").append(objStyle.get("height", true)).append("px;")
                                .toString(), null);
                    }
                }
                // The state class is added next to a per-panel class built from the client id, for
                // example "rep1_Header_CSS form-frame-expanded".
                String styleClass = panel.getState() == 0 ? "form-frame-expanded" : "form-frame-collapsed";
                writer.writeAttribute("class", new StringBuilder().append(clientId).append(HEADER).append("_CSS")
                        .append(" ").append(styleClass).toString(), null);
                
                writer.startElement("label", component);
                writer.writeAttribute("name", new StringBuilder().append(clientId)
                        .append(HEADER).append(CAPTION).toString(), null);
                writer.writeAttribute("id", new StringBuilder().append(clientId)
                        .append(HEADER).append(CAPTION).toString(), null);

                String styleClassLabel = "panelHeaderLabel";
                // styleClass is always one of the two literals above at this point, so the label
                // class is written on every render.
                if (styleClass != null) {
                    writer.writeAttribute("class", styleClassLabel, null);
                }
                // The caption is 200 pixels narrower than the panel width attribute, which leaves
                // room for the icons and links on the right; a width of 500 gives a 300px label. A
                // width attribute that is missing or not an integer throws, and the outer catch
                // logs it.
                writer.writeAttribute("style", "width:" + (Integer.parseInt(panel.getAttributes().get("width").toString()) - 200) + "px;background-color:transparent;float:left;text-decoration:" + panel.getHeaderLabelStyle(), clientId + HEADER);
                writer.writeText(panel.getPanelCaption(), clientId + HEADER);
                writer.endElement("label");
                if (panel.isCollapsible()) {
                    writer.startElement("img", component);
                    writer.writeAttribute("id", clientId + HEADER + "_IMG", null);
                    String strImgUrl = "";
                    // A collapsed panel shows the down arrow and an expanded one the up arrow,
                    // pointing the way the next toggle will move the panel.
                    if (panel.getState() == 1) {
                        strImgUrl = context.getApplication().evaluateExpressionGet(context, "#{resource['images/Arrows-Down-4-icon.png']}", String.class);
                    } else {
                        strImgUrl = context.getApplication().evaluateExpressionGet(context, "#{resource['images/Arrows-Up-4-icon.png']}", String.class);
                    }
                    writer.writeAttribute("style", "cursor: pointer;vertical-align: middle;height:8px;width:8px;float:right;margin-right:8px;margin-top:7px;", null);
                    writer.writeAttribute("src", strImgUrl, null);
                    writer.writeAttribute("position", "absolute", null);
                    writer.writeAttribute("name", clientId + "_IMG", null);
                    writer.endElement("img");
                }

                String strLinkStyle = "";
                if (panel.getRepeaterLinkColor() != null) {
                    // The link color is converted to a hex string so that the add and delete links
                    // match the configured repeater link color.
                    strLinkStyle += "color:" + OFUtility.getColorAsHex(Integer.toString(panel.getRepeaterLinkColor().getRGB()), false);
                }
                if (panel.isRowAddition()) {
                    if (repImageIcons) {
                        String strImageSrc = context.getApplication().evaluateExpressionGet(context, "#{resource['images/addImage.png']}", String.class);
                        writer.startElement("img", component);
                        writer.writeAttribute("id", clientId + "_addRow", null);
                        writer.writeAttribute("href", "#", null);
                        writer.writeAttribute("style", "cursor:hand;float:right;margin-right:8px;margin-top:7px;" + strLinkStyle, null);
                        writer.writeAttribute("src", strImageSrc, null);
                        writer.writeAttribute("height", "10px", null);
                        writer.writeAttribute("width", "10px", null);
                        // Both the image and the text form call renderRepeater with 'addRow', the
                        // same action string decode tests for in its addRow branch.
                        writer.writeAttribute("onclick", "renderRepeater(event,'" + clientId + "','addRow');" + "return false;", null);
                        writer.endElement("img");
                    } else {
                        writer.startElement("a", component);
                        writer.writeAttribute("id", clientId + "_addRow", null);
                        writer.writeAttribute("href", "#", null);
                        writer.writeAttribute("style", "width:70px;" + strLinkStyle, null);
                        writer.writeAttribute("onclick", "renderRepeater(event,'" + clientId + "','addRow');" + "return false;", null);
                        writer.writeText("Add Row", null, "");
                        writer.endElement("a");
                    }
                }
                // A header-level Delete Row link appears only in text mode; in image mode
                // renderRepeaterRow puts a delete icon on each row instead.
                if (!repImageIcons) {
                    if (panel.isRowDeletion()) {

                        writer.startElement("a", component);
                        writer.writeAttribute("id", clientId + "_deleteRow", null);
                        writer.writeAttribute("href", "#", null);
                        writer.writeAttribute("style", "width:80px;margin-left:15px;" + strLinkStyle, null);
                        writer.writeAttribute("onclick", "renderRepeater(event,'" + clientId + "','deleteRow');" + "return false;", null);
                        writer.writeText("Delete Row", null, "");
                        writer.endElement("a");
                    }
                }
                writer.endElement("div");
                // Sends the lock state to the client so the collapse toggle can respect it.
                OFUtility.updateState(clientId, "lockState", panel.isLockState(), "setNGLockFrameState");
            }

            // The paging arrows are written for every repeater, with or without a header bar, and
            // hide themselves through their own style.
            addPrevNextLink(context, panel, true);
            addPrevNextLink(context, panel, false);

            // In fixed-header mode an extra outer-container div wraps the table area; the matching
            // close comes after the tables.
            if (repHeaderFixCSS) {
                writer.startElement("div", component);
                writer.writeAttribute("class", "outer-container", null);
            }
            //Table Div
            writer.startElement("div", component);
            writer.writeAttribute("id", clientId + "tempdiv", null);
            if (repHeaderFixCSS) {
                writer.writeAttribute("class", "inner-container", null);
            }
            writer.writeAttribute("onclick", "bindClickEvent('" + clientId + "');", null);
            writer.writeAttribute("ondblclick", "unbindClickEvent('" + clientId + "');", null);
            // The scrolling area's height starts from the height attribute, which must parse as an
            // integer.
            int tempDivHeight = Integer.parseInt(panel.getAttributes().get("height").toString());
            style.put("position", "relative");
            String strTempStyle = "";
            if (repHeaderFixCSS) {
                strTempStyle = style.getStyle() + ";left:0px;";
            } else {
                strTempStyle = style.getStyle() + ";left:0px;overflow-y:hidden;overflow-x:auto;";
            }
            // Without a header bar the area starts at the top with the full height. With a header
            // bar it starts 25px down and is 20px shorter, so a height of 300 gives top:25px and
            // height:280px.
            if (!panel.isCollapsible() && !panel.isFrameHeader()) {
                strTempStyle += ";top:0px;height:" + tempDivHeight + "px;";
            } else {
                strTempStyle += ";top:25px;height:" + (tempDivHeight - 20) + "px;";
            }
            if (repHeaderFixCSS) {
                writer.writeAttribute("style", strTempStyle + ";overflow:hidden;", null);
            } else {
                writer.writeAttribute("style", strTempStyle, null);
            }

            // <editor-fold defaultstate="collapsed" desc="Creation of TABLE">
            renderTableStart(context, component, writer);
            // The tbody sits inside the body table that renderTableStart opens and renderTableEnd
            // closes, so these four calls must keep their order around renderRepeaterRow.
            renderTableBodyStart(context, component, writer);

            // starte rendering the individual rows
            renderRepeaterRow(context, component, writer, (panel.getNumberOfRows()));

            renderTableBodyEnd(context, component, writer);

            renderTableEnd(context, component, writer);
            // </editor-fold>
            writer.endElement("div");
            writer.endElement("div");

            if (repHeaderFixCSS) {
                // In fixed-header mode this third close ends the root div.
                writer.endElement("div");
            }

            // Each autocomplete setting is keyed by column index and sent to the client under that
            // key after the markup has been written.
            HashMap<String, JSONObject> repAutoCompMap = panel.getRepAutoCompMap();
            if (repAutoCompMap != null) {
                Set<String> keySet = repAutoCompMap.keySet();
                for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
                    String colIndex = iterator.next();
                    OFUtility.updateState(clientId, colIndex, repAutoCompMap.get(colIndex), "autoComplete");
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    /**
     * Builds CSS background declarations for a left-to-right gradient from a darker to a brighter
     * shade of the given "#rrggbb" color, with the vendor-prefixed forms placed before the
     * standard linear-gradient. m_bRgb is passed through to the hex conversion. An empty color
     * returns an empty string; a color that does not parse is logged and also returns an empty
     * string, because the result is assigned only after both shades are computed.
     */
    public String getGradientColor(String strColor, boolean m_bRgb) {
        String strFGradient = "";
        String strDarker = "", strBrighter = "";
        try {
            if (!"".equals(strColor)) {
                Color colFHead = new Color(Integer.parseInt(strColor.substring(1), 16));
                strDarker = OFUtility.getColorAsHex(String.valueOf(colFHead.darker().getRGB()), m_bRgb);
                strBrighter = OFUtility.getColorAsHex(String.valueOf(colFHead.brighter().getRGB()), m_bRgb);
                strFGradient = "; background: -webkit-linear-gradient(to right, " + strDarker + "," + strBrighter
                        + ");  background: -o-linear-gradient(to right, " + strDarker + "," + strBrighter + ");"
                        + "  background: -moz-linear-gradient(to right, " + strDarker + "," + strBrighter + ");"
                        + " background: linear-gradient(to right, " + strDarker + "," + strBrighter + ");";
            }
        } catch (Exception e) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", e);
        }
        return strFGradient;
    }

    @Override
    public boolean getRendersChildren() {
        return true;
    }

    /**
     * Left empty because every child is encoded inside encodeBegin while the rows are written.
     */
    public void encodeChildren(FacesContext pContext,
            UIComponent component) {
    }

    /**
     * Writes the optional header table and then opens the body container div and the body table;
     * renderTableEnd closes both. The container height is read from the height attribute, but only
     * when the panel style mentions "height". A collapsible panel gives up 40px when the headers
     * list exists, or 20px when it does not, so 300 with headers becomes 260. If the height cannot
     * be parsed (an empty string when the style has no height), the error is logged and no height
     * is set.
     */
    public void renderTableStart(FacesContext context,
            UIComponent component,
            ResponseWriter writer)
            throws IOException {
        Panel panel = (Panel) component;

        String clientId = panel.getClientId();
        int iIdx;
        int marginTop = 0;
        String divHeight = "";
        String strStyle = panel.getStyle();

        if (strStyle.indexOf("height") >= 0) {
            iIdx = strStyle.indexOf("height");
            iIdx = strStyle.indexOf(";", iIdx);
            try {
                divHeight = panel.getAttributes().get("height").toString();

            } catch (Exception ex) {
                divHeight = "";
            }
        }
        int containerHeight = 0;
        //Tablebody container
        try {
            containerHeight = Integer.parseInt(divHeight);

            if (panel.isCollapsible()) {
                marginTop = 20;
                if (panel.getRepeaterHeaders() != null) {
                    containerHeight = containerHeight - 40;
                } else {
                    containerHeight = containerHeight - 20;
                }
            }
        } catch (NumberFormatException nfe) {
            containerHeight = 0;
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", nfe.getMessage(), nfe);
        }

        // Shared by the header and body tables, so the column edges line up: horizontal and
        // vertical border spacing from the panel, plus the total column width when it is positive.
        StringBuilder styleString = new StringBuilder("height:auto;padding:0px;");
        styleString.append("border-spacing:").append(panel.getHorizontalSpacing()).append("px")
                .append(" ").append(panel.getVerticalSpacing()).append("px;");
        if (repeaterTotalControlWidth > 0) {
            styleString.append("width:").append(repeaterTotalControlWidth).append("px");
        }

        String strDivStyle = "";
        if (repHeaderFixCSS) {
            strDivStyle = (containerHeight > 0) ? ("height:" + containerHeight + "px;") : "";
        } else {
            strDivStyle = (containerHeight > 0) ? ("height:" + containerHeight + "px;") : "";
            strDivStyle = "overflow:auto;" + strDivStyle;
        }

        //write Repeater Header if exists
        List<UIComponent> children = panel.getChildren();
        // The header table is written only when there is at least one header.
        if (panel.getRepeaterHeaders() != null && panel.getRepeaterHeaders().size() > 0) {

            if (repHeaderFixCSS) {
                writer.startElement("div", component);
                writer.writeAttribute("class", "table-header", null);
            }

            writer.startElement("table", component);
            if (repHeaderFixCSS) {
                writer.writeAttribute("class", "headertable", null);
            }
            writer.writeAttribute("name", clientId + "_Header_Table", null);
            writer.writeAttribute("id", clientId + "_Header_Table", null);

            if (panel.isCollapsible()) {
                writer.writeAttribute("style", styleString, null);
            } else {
                writer.writeAttribute("style", styleString, null);
            }
            writer.startElement("tbody", component);
            writer.startElement("thead", component);
            writer.startElement("tr", component);

            HashMap<String, Boolean> columnVisibleMap = panel.getColumnVisibleMap();
            // Each header index also indexes the panel's children, so there must be at least as
            // many children as headers and each one must be a RepeaterColumn, or the cast or the
            // get throws.
            for (int iHeader = 0; iHeader < panel.getRepeaterHeaders().size(); iHeader++) {
                // In image mode with deletion enabled, a blank 19px header cell comes before the
                // first header so that the headers line up with the delete icon cell at the start
                // of each row.
                if (repImageIcons && iHeader == 0) {
                    if (panel.isRowDeletion()) {
                        writer.startElement("th", component);
                        writer.writeAttribute("style", "width:" + 19 + "px;background-color:white;border-right:#aca899 1PX SOLID", clientId);
                        writer.endElement("th");
                    }
                }
                int colWidth = ((RepeaterColumn) children.get(iHeader)).getWidth();
                writer.startElement("th", component);
                String strHeaderStyle = "width:" + colWidth + "px;" + "color:black;";

                // Column visibility is looked up by the header index as a string; a missing entry
                // means visible. A column width of zero also hides the header cell.
                Boolean visible = true;
                if (columnVisibleMap != null && columnVisibleMap.containsKey(String.valueOf(iHeader))) {
                    visible = columnVisibleMap.get(String.valueOf(iHeader));
                }

                if (colWidth == 0 || !visible) {
                    strHeaderStyle += "display:none;";
                }

                writer.writeAttribute("style", strHeaderStyle, clientId);
                writer.writeAttribute("class", "oforms_repheadercol", clientId);
                // Tooltips are looked up by the header text, not by the index, so two headers with
                // the same text share one tooltip.
                if (panel.getHeadersToolTip() != null && panel.getHeadersToolTip().size() > 0
                        && panel.getHeadersToolTip().get(panel.getRepeaterHeaders().get(iHeader)) != null) {
                    writer.writeAttribute("title", panel.getHeadersToolTip().get(panel.getRepeaterHeaders().get(iHeader)), clientId);
                }

                writer.writeText(panel.getRepeaterHeaders().get(iHeader), null);
                writer.endElement("th");
            }
            writer.endElement("tr");
            writer.endElement("thead");
            writer.endElement("tbody");
            writer.endElement("table");
            if (repHeaderFixCSS) {
                writer.endElement("div");
            }
        }
        Style style = new Style();
        style.setStyle(panel.getStyle());

        //Div of Table
        writer.startElement("div", component);
        if (repHeaderFixCSS) {
            writer.writeAttribute("class", "table-body", null);
        }
        // The name uses the _Table_Container suffix and the id uses _Header_Container, so client
        // code that looks this div up must use whichever attribute matches.
        writer.writeAttribute("name", new StringBuilder().append(clientId).append(TABLE).append("_Container").toString(), null);
        writer.writeAttribute("id", new StringBuilder().append(clientId).append(HEADER).append("_Container").toString(), null);
        writer.writeAttribute("width", repeaterTotalControlWidth, null);
        if (repHeaderFixCSS) {
            // In fixed-header mode the table-body class supplies the scrolling and only the height
            // is inline; otherwise the div scrolls vertically and is sized to the total column
            // width.
            writer.writeAttribute("style", (containerHeight > 0) ? ("height:" + containerHeight + "px;") : "", null);
        } else {
            writer.writeAttribute("style", "overflow-x:hidden;overflow-y:auto;" + ((containerHeight > 0) ? ("height:" + containerHeight + "px;") : "")
                    + ";width:" + repeaterTotalControlWidth + "px;", null);
        }

        //Table container
        writer.startElement("table", component);
        if (repHeaderFixCSS) {
            writer.writeAttribute("class", "bodytable", null);
        }
        writer.writeAttribute("name", clientId + TABLE, null);
        writer.writeAttribute("id", clientId + TABLE, null);
        // The template attribute carries the number of tr elements that each data row is split
        // into.
        writer.writeAttribute("template", panel.getNumberOfRows(), null);
        writer.writeAttribute("style", styleString, null);
        writer.writeText("\n", component, null);
    }

    /**
     * Closes the body table, writes the hidden "<clientId>_input" field that decode reads as JSON
     * row data, and closes the container div opened in renderTableStart.
     */
    public void renderTableEnd(FacesContext context,
            UIComponent pComponent,
            ResponseWriter writer)
            throws IOException {
        writer.endElement("table"); // table

        if (pComponent.getAttributes().get("shouldDecode") != null) {
            //Table Data hidden Container
            writer.startElement("input", pComponent);
            writer.writeAttribute("type", "hidden", null);
            String strClientId = pComponent.getClientId() + "_input";
            writer.writeAttribute("name", strClientId, null);
            writer.writeAttribute("id", strClientId, null);
            writer.endElement("input");
        }
        writer.endElement("div");
    }

    /**
     * Writes pRowsInRepeater tr elements for each model row and encodes every column's children
     * into them, with the column's current row, column and cell set first. Cells are used in
     * sequence across the sub-rows of one data row: with three columns and two sub-rows, sub-row 0
     * draws cells 0 to 2 and sub-row 1 draws cells 3 to 5. It also sums the numeric values of the
     * columns listed in getColumnTotalControl and, after the last row, writes each sum into its
     * linked text box.
     */
    public void renderRepeaterRow(FacesContext context,
            UIComponent component,
            ResponseWriter writer,
            int pRowsInRepeater)
            throws IOException {
        HashMap hmTempMap = new HashMap();
        Panel panel = (Panel) component;
        // Maps a column index, as a string, to the name of the component that shows that column's
        // total.
        HashMap m_objAssocControlMap = panel.getColumnTotalControl();
        int noOfcolsToBeRendered = panel.getChildCount();
        String clientId = panel.getClientId();

        ListDataModel<List<DataCell>> objModel = panel.getModel();
        // The row at this index is drawn with the selected class; -1 selects no row.
        int rowIndex = ((Panel) component).getChangeIndex();

        for (int iDataRow = 0; iDataRow < objModel.getRowCount(); iDataRow++) {
            objModel.setRowIndex(iDataRow);
            List<DataCell> lsRow = objModel.getRowData();

            // The row status array holds the insertion-order id at index 1; a missing entry leaves
            // it at 0.
            String[] arry = panel.getObjRowStatusMap().get(iDataRow);
            int insertorderId = 0;

            if (arry != null) {
                insertorderId = Integer.parseInt(arry[1]);
            }
            // iColumn is reset once per data row but iColIndex once per sub-row, which is how
            // later sub-rows reach the following cells of the same data row.
            int iColumn = 0;

            for (int iRepeaterRow = 0; iRepeaterRow < pRowsInRepeater; iRepeaterRow++) {
                int iColIndex = 0;

                // To avoid duplicate row
                if (pRowsInRepeater > 1 && insertorderId == -1) {
                    insertorderId = 0;
                }
                writer.startElement("tr", component);

                // A row is shown only if at least one cell is visible and the insertion-order id
                // is not negative.
                writer.writeAttribute("style", ((isRowVisible(lsRow) && (insertorderId >= 0)) ? "" : "display:none"), null);
                writer.writeAttribute("rowindex", iDataRow, null);

                if (iDataRow == rowIndex) {
                    writer.writeAttribute("class", "oforms_RepRow_SELECTED", null);
                }

                // The delete cell is written for every row in this mode so the columns keep
                // matching the blank header cell; the icon itself appears only if some cell in the
                // row allows deletion, and it passes its data row index to renderRepeater.
                if (panel.isRowDeletion() && repImageIcons) {
                    String strImageSrc = context.getApplication().evaluateExpressionGet(context, "#{resource['images/removeItem.png']}", String.class);

                    writer.startElement("td", component);
                    if (isRowDeletionAllowed(lsRow)) {
                        writer.startElement("img", component);
                        writer.writeAttribute("src", strImageSrc, null);
                        writer.writeAttribute("height", "15px", null);
                        writer.writeAttribute("width", "15px", null);
                        writer.writeAttribute("style", "float:left;position:relative;cursor:hand", null);
                        writer.writeAttribute("name", clientId + "_deleteRow", null);
                        writer.writeAttribute("onclick", "renderRepeater(event,'" + clientId + "','deleteRow','" + iDataRow + "');return false;", null);
                        writer.endElement("img");
                    }
                    writer.endElement("td");
                }

                for (UIComponent column : panel.getChildren()) {
                    try {
                        RepeaterColumn objColumn = (RepeaterColumn) column;

                        objColumn.setCurrentColIndex(iColumn);
                        objColumn.setCurrentRowIndex(iRepeaterRow);
                        objColumn.setCurrentCellIndex(iColIndex);
                        // If the row has no cell at iColumn, the get throws, the catch below logs
                        // it, and neither counter advances for that column.
                        objColumn.setCurrentCell(lsRow.get(iColumn));

                        List<UIComponent> children = objColumn.getChildren();
                        // A column with no children advances neither counter, so the next column
                        // takes the same cell index.
                        if (children.isEmpty()) {
                            continue;
                        }

                        // RI gives the column's children the index of the data row being drawn.
                        objColumn.getAttributes().put("RI", iDataRow);
                        // The row is padded with an empty cell when the sub-row cell index reaches
                        // the row length, so later reads of the row find a cell there.
                        if (iColIndex >= lsRow.size()) {
                            lsRow.add(new DataCell());
                        }

                        // Again here we just recursively call the children of the column
                        encodeRecursive(context, objColumn);

                        // Totals are keyed by the sub-row cell index, but a value is added only
                        // while the column index equals that key, which holds on the first
                        // sub-row. The control is the column child at the current sub-row
                        // position.
                        String key = String.valueOf(iColIndex);
                        if (m_objAssocControlMap != null
                                && m_objAssocControlMap.size() > 0
                                && m_objAssocControlMap.containsKey(key)) {
                            try {
                                UIComponent objControl = null;
                                int colIndex = objColumn.getCurrentColIndex();
                                if (colIndex == Integer.parseInt(key)) {
                                    if (objColumn.getCurrentRowIndex() <= children.size() - 1) {
                                        objControl = children.get(objColumn.getCurrentRowIndex());
                                    }

                                    if (objControl instanceof TextBox) {
                                        TextBox objTxtBox = (TextBox) objControl;
                                        // Thousands separators are removed before parsing, so
                                        // "1,250.50" adds 1250.50; a value that does not parse
                                        // adds zero but still creates the column's entry, which
                                        // later turns an empty total into "0".
                                        String val = String.valueOf(lsRow.get(colIndex));
                                        if (val != null) {
                                            val = val.trim();
                                            if (val.length() > 0 && val.contains(",")) {
                                                val = val.replace(",", "");
                                            }
                                        }

                                        BigDecimal bigValue = null;
                                        try {
                                            if (hmTempMap.containsKey(key)) {
                                                bigValue = new BigDecimal(val);
                                                hmTempMap.put(key, bigValue.add(((BigDecimal) hmTempMap.get(key))));
                                            } else {
                                                bigValue = new BigDecimal(val);
                                                hmTempMap.put(key, bigValue);
                                            }
                                        } catch (NumberFormatException ex) {
                                            if (hmTempMap.get(key) != null) {
                                                bigValue = BigDecimal.ZERO;
                                                hmTempMap.put(key, bigValue.add((BigDecimal) hmTempMap.get(key)));
                                            } else {
                                                bigValue = BigDecimal.ZERO;
                                                hmTempMap.put(key, bigValue);
                                            }
                                        }
                                    }
                                    // Combo values are trimmed but keep their commas, and a value
                                    // that does not parse adds nothing and creates no entry for
                                    // the column.
                                    if (objControl instanceof ComboBox) {
                                        ComboBox objCombo = (ComboBox) objControl;
                                        String val = String.valueOf(lsRow.get(colIndex));
                                        try {
                                            if (hmTempMap.containsKey(key)) {
                                                hmTempMap.put(key, ((BigDecimal) hmTempMap.get(key)).add(new BigDecimal(val.trim())));
                                            } else {
                                                hmTempMap.put(key, new BigDecimal(val.trim()));
                                            }
                                        } catch (NumberFormatException ex) {

                                        }
                                    }
                                }

                            } catch (Exception ex) {

                            }
                        }
                        iColIndex++;
                        iColumn++;
                    } catch (Exception ex) {
                        NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                    }
                }   // Loop across the row cells
                writer.endElement("tr");
            }
        }

        // Runs once after all rows: each linked component gets its column's sum in plain notation,
        // or an empty string when nothing was added. Only TextBox targets are updated, and both
        // the server value and the client value are set.
        if (m_objAssocControlMap != null) {
            Set set = m_objAssocControlMap.keySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                String key = String.valueOf(iter.next());

                String columnTotal = null;
                if (hmTempMap.get(key) != null) {
                    columnTotal = ((BigDecimal) hmTempMap.get(key)).toPlainString();
                } else {
                    columnTotal = "";
                }
                String componentName = String.valueOf(m_objAssocControlMap.get(key));

                UIComponent comp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(componentName);
                if (comp instanceof TextBox) {
                    TextBox objTxtBox = (TextBox) comp;

                    // With no rows at all, a numeric text box shows "0" in place of an empty
                    // total.
                    if (objModel.getRowCount() == 0) {
                        if (objTxtBox.getDataType() == Constant.Data_Type.Integer
                                || objTxtBox.getDataType() == Constant.Data_Type.Float
                                || objTxtBox.getDataType() == Constant.Data_Type.Long
                                || objTxtBox.getDataType() == Constant.Data_Type.Number) {
                            columnTotal = "0";
                        }
                    }
                    objTxtBox.setValue(columnTotal);
                    OFUtility.updateState(componentName, "value", columnTotal, "setNGValue");
                }
            }
            hmTempMap = null;
        }

    }

    /**
     * Turns six hex digits without a leading mark into a Color, so "ff8000" gives red 255, green
     * 128, blue 0. Null, empty, or any length other than six falls back to "ffffff", which is
     * white; six characters that are not hex throw NumberFormatException.
     */
    public static java.awt.Color hex2Rgb(String colorStr) {
        if (colorStr == null || "".equals(colorStr)) {
            colorStr = "ffffff";
        }
        if (colorStr.length() != 6) {
            colorStr = "ffffff";
        }
        return new java.awt.Color(
                Integer.valueOf(colorStr.substring(0, 2), 16),
                Integer.valueOf(colorStr.substring(2, 4), 16),
                Integer.valueOf(colorStr.substring(4, 6), 16));
    }

    /**
     * True as soon as any cell is visible; an empty row gives false, and a failure such as a null
     * row is logged and also gives false.
     */
    private boolean isRowVisible(List<DataCell> pRow) {
        try {
            for (Iterator iterator = pRow.iterator(); iterator.hasNext();) {
                DataCell objCell = (DataCell) iterator.next();
                if (objCell.isVisible()) {
                    return true;
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Opens the body tbody with id and name "<clientId>_Tbody"; the rows written by
     * renderRepeaterRow go inside it.
     */
    public void renderTableBodyStart(FacesContext context,
            UIComponent component,
            ResponseWriter writer)
            throws IOException {
        writer.startElement("tbody", component);

        Panel panel = (Panel) component;
        String clientId = panel.getClientId();
        writer.writeAttribute("name", clientId + TBODY, null);
        writer.writeAttribute("id", clientId + TBODY, null);
        writer.writeText("\n", component, null);
    }

    public void renderTableBodyEnd(FacesContext context,
            UIComponent component,
            ResponseWriter writer)
            throws IOException {
        // Closes the tbody opened by renderTableBodyStart, before renderTableEnd closes the table.
        writer.endElement("tbody");
        writer.writeText("\n", component, null);
    }

    @Override
    public void encodeRecursive(FacesContext context,
            UIComponent component)
            throws IOException {
        if (!component.isRendered()) {
            return;
        }


        component.encodeBegin(context);
        if (component.getRendersChildren()) {
            component.encodeChildren(context);
        } else {
            Iterator<UIComponent> kids = this.getChildren(component);
            while (kids.hasNext()) {
                UIComponent kid = kids.next();
                encodeRecursive(context, kid);
            }
        }
        component.encodeEnd(context);
    }

    @Override
    public Iterator<UIComponent> getChildren(UIComponent component) {

        int childCount = component.getChildCount();
        if (childCount > 0) {
            return component.getChildren().iterator();
        } else {
            List<UIComponent> childComp = Collections.emptyList();
            return childComp.iterator();
        }
    }

    @Override
    public void decode(FacesContext pContext,
            UIComponent pComponent) {
        try {
            String clientId = pComponent.getClientId();
            Panel objPanel = (Panel) pComponent;
            Map<String, String> objParamMap = pContext.getExternalContext().getRequestParameterMap();

            // Prev/Next request decoding
            try {
                if (objParamMap.containsKey("ComponentActionType")) {
                    String actionType = objParamMap.get("ComponentActionType");
                    // With ComponentSaveFlag "Y" the rows now shown are saved before the other
                    // batch is loaded.
                    boolean saveCurrentBatch = "Y".equals(objParamMap.get("ComponentSaveFlag"));

                    if (saveCurrentBatch) {
                        objPanel.saveRepeater();
                    }
                    if ("prev".equals(actionType)) {
                        // Fetch Previous Batch
                        objPanel.setM_bIsRev(true);
                        objPanel.fetchBatch(false);
                        objPanel.setM_bIsRev(false);

                        NGListDataModel<List<DataCell>> objModel = (NGListDataModel) objPanel.getModel();
                        return;
                    } else if ("next".equals(actionType)) {
                        // Fetch Next Batch
                        objPanel.fetchBatch(true);
                        return;
                    }
                }
            } catch (Exception ex) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            }

            HashMap hmTempMap = new HashMap();
            // Without the shouldDecode marker written by encodeBegin, only the paging part of the
            // request is processed.
            if (pComponent.getAttributes().get("shouldDecode") == null) {
                return;
            }

            String strActionparam = objParamMap.get("action");
            String strSelRowIndex = objParamMap.get("selectedRow");
            int[] iselIndices = null;
            // The state is taken only from a toggle of this repeater, not of a frame around it.
            String state = clientId.equals(objParamMap.get("javax.faces.source")) ? objParamMap.get("State") : null;
            if ("Collapsed".equalsIgnoreCase(state)) {
                Panel panel = (Panel) pComponent;
                panel.setState(1);
            } else if ("Expanded".equalsIgnoreCase(state)) {
                Panel panel = (Panel) pComponent;
                panel.setState(0);
            }

            if (strSelRowIndex != null) {
                // With ctrlKey present, the selection is replaced by the indices in a JSON object
                // whose keys run from index_0 to index_n-1, so {"index_0":"2","index_1":"5"}
                // selects rows 2 and 5. A missing key in that sequence throws.
                if (objParamMap.get("ctrlKey") != null) {
                    ArrayList<Integer> selectedIndices = objPanel.getSelectedRowIndices();
                    selectedIndices.clear();
                    JSONParser objParser = new JSONParser();
                    JSONObject objselIndices = (JSONObject) objParser.parse(new StringReader(strSelRowIndex));
                    iselIndices = new int[objselIndices.size()];
                    for (int i = 0; i < objselIndices.size(); i++) {
                        iselIndices[i] = Integer.parseInt(objselIndices.get("index_" + i).toString());
                    }
                } else {
                    // A plain click toggles a single row: if [3] is selected, clicking 3 leaves
                    // nothing selected and clicking 4 selects [4].
                    boolean bContains = false;
                    if (objPanel.getSelectedRowIndices().contains(Integer.parseInt(strSelRowIndex))) {
                        bContains = true;
                    }
                    objPanel.getSelectedRowIndices().clear();
                    if (!bContains) {
                        iselIndices = new int[1];
                        iselIndices[0] = Integer.parseInt(strSelRowIndex);
                    }
                }
                if (iselIndices != null) {
                    objPanel.setSelectedRowIndices(iselIndices);
                }
            }
            if (strActionparam != null && strActionparam.equals("addRow")) {
                // Rebuild the model from the posted values to avoid a mismatch of control value and row data
                NGListDataModel<List<DataCell>> objModel = new NGListDataModel<List<DataCell>>();
                // Each posted cell key is the panel name plus "_Reprow", the row index,
                // "_Repcolumn" and the column index, so panel "rep" at row 1, column 2 gives
                // "rep_Reprow1_Repcolumn2". The suffixes ":disabled", ":backcolor", "_input" and
                // "_cont" carry the extra parts.
                int rowCount = objPanel.getRepeaterRowCount();
                int colCount = objPanel.getChildCount();
                for (int iRow = 0; iRow < rowCount; iRow++) {
                    List<DataCell> rowData = new ArrayList<DataCell>();
                    for (int iCol = 0; iCol < colCount; iCol++) {
                        objPanel.getModel().setRowIndex(iRow);
                        // In this branch the existing cell objects are updated in place and then
                        // placed into the new model.
                        DataCell objDataCell = objPanel.getModel().getRowData().get(iCol);
                        RepeaterChild repChild = (RepeaterChild) objPanel.getChildControls().get(iCol);
                        String cellValue = null;
                        String disabled = objParamMap.get(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol + ":disabled");
                        String backcolor = objParamMap.get(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol + ":backcolor");
                        // The posted flag means enabled: "false" marks the cell disabled, so the
                        // default is the negation of the cell's current disabled state.
                        if (disabled == null) {
                            disabled = String.valueOf(!objDataCell.isDisabled());
                        }
                        if (objParamMap.containsKey(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol)) {
                            cellValue = objParamMap.get(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol);
                            if (repChild instanceof ComboBox) {
                                ComboBox objCombo = (ComboBox) repChild;
                                // For a drop-down combo the selected value is stored first and
                                // then replaced by the typed "_input" text when that is posted.
                                if (objCombo.getComboType().equals(Constant.Combo_Type.DropDown)) {
                                    objDataCell.setValue(cellValue);
                                    cellValue = objParamMap.get(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol + "_input");
                                    if (cellValue != null) {
                                        objDataCell.setValue(cellValue);
                                    }
                                } else {
                                    objDataCell.setValue(cellValue);
                                }
                            } else {
                                if (objPanel.getChildControls().get(iCol) instanceof CheckBox) {
                                    // Checkbox values are stored as the boolean that
                                    // OFUtility.isChecked derives from the posted text.
                                    objDataCell.setValue(OFUtility.isChecked(cellValue));
                                } else {
                                    objDataCell.setValue(cellValue);
                                }
                            }

                            objDataCell.setDisabled("false".equalsIgnoreCase(disabled));
                            // hex2Rgb turns a missing or malformed color into white.
                            objDataCell.setBackColor(hex2Rgb(backcolor));
                            rowData.add(objDataCell);
                        } else if (objPanel.getChildControls().get(iCol) instanceof CheckBox && objParamMap.containsKey(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol + "_cont")) {
                            cellValue = objParamMap.get(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol + "_cont");
                            objDataCell.setValue(cellValue);
                            objDataCell.setDisabled("false".equalsIgnoreCase(disabled));
                            objDataCell.setBackColor(hex2Rgb(backcolor));
                            rowData.add(objDataCell);
                        } else {
                            rowData.add(objDataCell);
                        }
                    }
                    if (!rowData.isEmpty()) {
                        objModel.addRow(rowData);
                    }
                }

                // The new row has one empty cell per control, editable unless the panel is
                // read-only, and is appended after all existing rows.
                boolean bReadonly = ((Panel) pComponent).isReadonly();
                List<DataCell> rowData = new ArrayList<DataCell>();
                for (int iCols = 0; iCols < ((Panel) pComponent).getNoOfControls(); iCols++) {
                    DataCell objDataCell = new DataCell();
                    objDataCell.setEditable(!bReadonly);
                    rowData.add(objDataCell);
                }
                objModel.addRow(rowData);

                // IN FORM ID STUFF IS ADDED TO THE MAP
                HashMap objMap = ((Panel) pComponent).getObjRowStatusMap();
                UUID objRowId = UUID.randomUUID();
                // The new row's status is keyed by the row count read before the new model is set.
                // It carries the changed flag "Y", insertion-order id 0 (so renderRepeaterRow
                // shows it) and a random row id.
                objMap.put(((Panel) pComponent).getRepeaterRowCount(), new String[]{"Y", "0", objRowId.toString()});

                ((Panel) pComponent).setModel(objModel);

                OFUtility.render((Panel) pComponent);

                ((Panel) pComponent).setChangeIndex(-1);

            } else if ((strActionparam != null && strActionparam.equals("deleteRow")) && objPanel.getSelectedRowIndices() != null && !objPanel.getSelectedRowIndices().isEmpty() && objPanel.getSelectedRowIndices().get(0) != -1) {

                // Rows are removed from the last selected index back to the first, which keeps the
                // remaining indices valid when the selection is in ascending order.
                for (int i = objPanel.getSelectedRowIndices().size() - 1; i > -1; i--) {
                    objPanel.removeRow(objPanel.getSelectedRowIndices().get(i));
                }
                // The selection is reset to the sentinel [-1], which the deleteRow checks treat as
                // no selection.
                iselIndices = new int[1];
                iselIndices[0] = -1;
                objPanel.setSelectedRowIndices(iselIndices);
                objPanel.setSelectedRowIndex(-1);
            } else if (strActionparam != null && strActionparam.equals("deleteRow") && (objPanel.getSelectedRowIndex() == null || objPanel.getSelectedRowIndices().isEmpty() || objPanel.getSelectedRowIndices().get(0) == -1)) {
                // A delete request with nothing selected removes no rows and sends an error
                // message to the client.
                String strErrMsg = MessageFactory.getMessage("NO_ROW_SELECTED_DELETION");
                OFUtility.updateState(objPanel.getClientId(), "error", strErrMsg, "errorFlag");
            } else {
                // regular change happened in the repeater. Copy the new values to the existing model.
                HashMap m_objAssocControlMap = objPanel.getColumnTotalControl();
                NGListDataModel<List<DataCell>> objModel = new NGListDataModel<List<DataCell>>();
                NGListDataModel<List<DataCell>> objOldModel = objPanel.getModel();

                int rows = objPanel.getRepeaterRowCount();
                // Rows come from getRepeaterRowCount and columns from getColumnCount, and the old
                // model must hold a cell at every such position, since unposted cells and defaults
                // are read from it.
                int cols = objPanel.getColumnCount();

                boolean bCellPosted = false;
                for (int iRow = 0; iRow < rows; iRow++) {
                    List<DataCell> rowData = new ArrayList<DataCell>();
                    objOldModel.setRowIndex(iRow);
                    for (int iCol = 0; iCol < cols; iCol++) {
                        String disabled = objParamMap.get(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol + ":disabled");
                        String backcolor = objParamMap.get(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol + ":backcolor");
                        if (disabled == null) {
                            disabled = String.valueOf(!objOldModel.getRowData().get(iCol).isDisabled());
                        }
                        // Without a posted color, the old cell's color is converted to hex and its
                        // first character dropped, because hex2Rgb needs exactly six characters; a
                        // cell with no color falls back to white.
                        if (backcolor == null) {
                            if (objOldModel.getRowData().get(iCol).getBackColor() != null) {
                                backcolor = OFUtility.getColorAsHex(String.valueOf(objOldModel.getRowData().get(iCol).getBackColor().getRGB()), true);
                            }
                            if (backcolor != null) {
                                backcolor = backcolor.substring(1);
                            }
                        }

                        DataCell objDataCell = new DataCell();
                        // Visibility is not posted, so each new cell keeps the old cell's
                        // visibility.
                        objDataCell.setVisible(objOldModel.getRowData().get(iCol).isVisible());
                        RepeaterChild repChild = (RepeaterChild) objPanel.getChildControls().get(iCol);
                        String cellValue = null;
                        if (objParamMap.containsKey(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol)) {
                            cellValue = objParamMap.get(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol);
                            if (repChild instanceof ComboBox) {
                                ComboBox objCombo = (ComboBox) repChild;
                                if (objCombo.getComboType().equals(Constant.Combo_Type.DropDown)) {
                                    objDataCell.setValue(cellValue);
                                    cellValue = objParamMap.get(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol + "_input");
                                    if (cellValue != null) {
                                        objDataCell.setValue(cellValue);
                                    }
                                } else {
                                    objDataCell.setValue(cellValue);
                                }
                            } else if (objPanel.getChildControls().get(iCol) instanceof CheckBox) {
                                objDataCell.setValue(OFUtility.isChecked(cellValue));
                                // The string form of the checkbox state is kept so it can be
                                // recorded in the child's map below.
                                cellValue = String.valueOf(OFUtility.isChecked(cellValue));
                            } else {
                                objDataCell.setValue(cellValue);
                            }
                            objDataCell.setEditable(!objPanel.isReadonly());
                            rowData.add(objDataCell);
                            objDataCell.setDisabled("false".equalsIgnoreCase(disabled));
                            objDataCell.setBackColor(hex2Rgb(backcolor));
                            bCellPosted = true;
                        } else if (objPanel.getChildControls().get(iCol) instanceof CheckBox && objParamMap.containsKey(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol + "_cont")) {
                            cellValue = objParamMap.get(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol + "_cont");
                            objDataCell.setValue(cellValue);
                            objDataCell.setDisabled("false".equalsIgnoreCase(disabled));
                            objDataCell.setEditable(!objPanel.isReadonly());
                            objDataCell.setBackColor(hex2Rgb(backcolor));
                            rowData.add(objDataCell);
                            bCellPosted = true;
                        } else {
                            // A cell that posted nothing keeps its old object and value; only the
                            // editable flag is refreshed from the read-only setting.
                            objOldModel.setRowIndex(iRow);
                            objDataCell = objOldModel.getRowData().get(iCol);
                            objDataCell.setEditable(!objPanel.isReadonly());
                            rowData.add(objDataCell);
                        }

                        // Posted non-combo values are also recorded in the child control's map
                        // under the same cell key.
                        if (cellValue != null && bCellPosted && repChild.getRepeaterChildMap() != null && !(repChild instanceof ComboBox)) {
                            repChild.getRepeaterChildMap().put(objPanel.getName() + "_Reprow" + iRow + "_Repcolumn" + iCol, cellValue);
                        }

                        // Totals here follow the text-box rule for every control type: commas are
                        // removed, a value that does not parse counts as zero, and the column's
                        // entry is created either way.
                        String key = String.valueOf(iCol);
                        if (m_objAssocControlMap != null
                                && m_objAssocControlMap.size() > 0
                                && m_objAssocControlMap.containsKey(key)) {
                            try {
                                String val = String.valueOf(objDataCell.getValue());
                                if (val != null) {
                                    val = val.trim();
                                    if (val.length() > 0 && val.contains(",")) {
                                        val = val.replace(",", "");
                                    }
                                }

                                BigDecimal bigValue = null;
                                try {
                                    if (hmTempMap.containsKey(key)) {
                                        bigValue = new BigDecimal(val);
                                        hmTempMap.put(key, bigValue.add(((BigDecimal) hmTempMap.get(key))));
                                    } else {
                                        bigValue = new BigDecimal(val);
                                        hmTempMap.put(key, bigValue);
                                    }
                                } catch (NumberFormatException ex) {
                                    if (hmTempMap.get(key) != null) {
                                        bigValue = BigDecimal.ZERO;
                                        hmTempMap.put(key, (bigValue.add((BigDecimal) hmTempMap.get(key))));
                                    } else {
                                        bigValue = BigDecimal.ZERO;
                                        hmTempMap.put(key, bigValue);
                                    }
                                }

                            } catch (Exception ex) {
                            }
                        }

                    }
                    if (!rowData.isEmpty()) {
                        objModel.addRow(rowData);
                    }

                }

                // To stop repeating of value horizontally.
                objPanel.setModel(objModel);
                int repRowChangeindex = -1;
                int repColumnChangeIndex = -1;
                // The changed row's status flag is set to "Y"; this requires a status entry for
                // that row, and once a row index is posted a column index must be posted too.
                if (objModel.getRowCount() > 0) {
                    if (objParamMap.get("repRowChangeindex") != null) {
                        repRowChangeindex = Integer.parseInt(objParamMap.get("repRowChangeindex").toString());
                        String[] arry = objPanel.getObjRowStatusMap().get(repRowChangeindex);
                        arry[0] = "Y";
                        objPanel.getObjRowStatusMap().put(repRowChangeindex, arry);
                        repColumnChangeIndex = Integer.parseInt(objParamMap.get("repColumnChangeIndex").toString());
                    }
                }
                // The change index marks the row drawn as selected on the next render, or -1 for
                // none.
                objPanel.setChangeIndex(repRowChangeindex);

                String event = objParamMap.get("javax.faces.behavior.event");
                // A non-addRow action or a valueChange event with both indices set fires the
                // change handling, but only when this panel is the one named in
                // RepeaterExecutorName.
                if (((strActionparam != null && !"addRow".equalsIgnoreCase(strActionparam)) || ((event != null) && (event.equals("valueChange"))))
                        && (repRowChangeindex != -1) && (repColumnChangeIndex != -1)) {
                    if (objPanel.getClientId().equals(objParamMap.get("RepeaterExecutorName"))) {
                        fireEvent(objModel, objOldModel, repRowChangeindex, repColumnChangeIndex, event, objPanel.getChildControls().get(repColumnChangeIndex));
                    }
                } else if ((strActionparam != null && !"addRow".equalsIgnoreCase(strActionparam)) || (event != null && event.equals("click") && repRowChangeindex != -1 && repColumnChangeIndex != -1
                        && (objPanel.getChildControls().get(repColumnChangeIndex) instanceof RadioItem || objPanel.getChildControls().get(repColumnChangeIndex) instanceof CheckBox || objPanel.getChildControls().get(repColumnChangeIndex) instanceof Button))) {
                    if (objPanel.getClientId().equals(objParamMap.get("RepeaterExecutorName"))) {
                        fireEvent(objModel, objOldModel, repRowChangeindex, repColumnChangeIndex, event, objPanel.getChildControls().get(repColumnChangeIndex));
                    }
                } else if (event != null && objParamMap.get("javax.faces.behavior.event").equals("focus") && repColumnChangeIndex != -1) {
                    AjaxBehavior objBehavior = new AjaxBehavior(Constant.EVENT.FOCUS_GAINED);
                    AjaxBehaviorEvent pEvent = new AjaxBehaviorEvent(objPanel.getChildControls().get(repColumnChangeIndex), objBehavior);
                    FormContext.getCurrentInstance().getEventMulticaster().processAjaxBehavior(pEvent);
                }

                // Pushes the recomputed totals to the linked text boxes with the same rules
                // renderRepeaterRow uses.
                if (m_objAssocControlMap != null) {
                    Set set = m_objAssocControlMap.keySet();
                    Iterator iter = set.iterator();
                    while (iter.hasNext()) {
                        String key = String.valueOf(iter.next());

                        String columnTotal = null;
                        if (hmTempMap.get(key) != null) {
                            columnTotal = ((BigDecimal) hmTempMap.get(key)).toPlainString();
                        } else {
                            columnTotal = "";
                        }
                        String componentName = String.valueOf(m_objAssocControlMap.get(key));

                        UIComponent comp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(componentName);
                        if (comp instanceof TextBox) {
                            TextBox objTxtBox = (TextBox) comp;

                            if (objModel.getRowCount() == 0) {
                                if (objTxtBox.getDataType() == Constant.Data_Type.Integer
                                        || objTxtBox.getDataType() == Constant.Data_Type.Float
                                        || objTxtBox.getDataType() == Constant.Data_Type.Long
                                        || objTxtBox.getDataType() == Constant.Data_Type.Number) {
                                    columnTotal = "0";
                                }
                            }
                            objTxtBox.setValue(columnTotal);
                            OFUtility.updateState(componentName, "value", columnTotal, "setNGValue");
                        }
                    }
                    hmTempMap = null;
                }
            }
            // Runs after every branch except paging: the hidden input holds a JSON array of rows,
            // each an array of cell values, which processDecode applies on top of the model.
            String strData = objParamMap.get(pComponent.getClientId(pContext) + "_input");

            if (strData != null && strData.trim().length() > 0) {
                JSONParser objParser = new JSONParser();
                List<List<Object>> lsDataRows = (List<List<Object>>) objParser.parse(new java.io.StringReader(strData));

                processDecode((Panel) pComponent, lsDataRows);
            }

            if (strSelRowIndex != null && strSelRowIndex.trim().length() > 0) {
            }

            // Whatever state was gathered during decoding is rendered through the form's state
            // holder last.
            FormContext objContext = FormContext.getCurrentInstance();
            StateHolder objStateHolder = objContext.getStateHolder();
            OFUtility.render(objStateHolder);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    /**
     * Copies posted JSON values into the repeater's cells, adding rows when the post has more than
     * the model. Only new rows and rows with a visible cell are updated. Within a row, values are
     * taken in order only for rendered children whose cell is visible, so with three controls and
     * a hidden middle cell, [a, c] sets cell 0 to a and cell 2 to c. The loop stops when either
     * the controls or the values run out.
     */
    private void processDecode(Panel pRepeater, List<List<Object>> pDataRows) {
        NGListDataModel<List<DataCell>> objModel = pRepeater.getModel();
        int iRowCount = pDataRows.size();
        List<UIComponent> lsChildren = pRepeater.getChildControls();

        for (int iRowIndex = 0; iRowIndex < iRowCount; iRowIndex++) {
            // getRepeater row data
            boolean bAddNew = iRowIndex >= objModel.getRowCount();
            if (bAddNew) {
                // addRow("") is expected to grow this same model object, since the row is read
                // from objModel right after.
                pRepeater.addRow("");
            }

            objModel.setRowIndex(iRowIndex);
            List<DataCell> lsRow = objModel.getRowData();
            if (bAddNew || isRowVisible(lsRow)) {
                List<Object> lsDataRow = pDataRows.get(iRowIndex);
                if (lsDataRow != null) {
                    int iDataIndex = 0;
                    for (int iCtrlIndex = 0; iCtrlIndex < pRepeater.getNoOfControls() && iDataIndex < lsDataRow.size(); iCtrlIndex++) {
                        UIComponent objChild = lsChildren.get(iCtrlIndex);
                        if (objChild.isRendered()) {
                            DataCell objCell = lsRow.get(iCtrlIndex);
                            if (objCell.isVisible()) {
                                Object objCellValue = lsDataRow.get(iDataIndex++);
                                // A nested repeater's value is its own list of rows. It is decoded
                                // into that child's model, the model becomes the cell value, and
                                // the child's model is then set to null.
                                if (objChild instanceof Panel) {
                                    Panel objRepeater = (Panel) objChild;
                                    processDecode(objRepeater, (List<List<Object>>) objCellValue);
                                    objCellValue = objRepeater.getModel();
                                    objRepeater.setModel(null);
                                }

                                // An object value carries "value" and an optional "readonly";
                                // readonly true makes the cell not editable, and without the key
                                // the editable flag is left unchanged.
                                if (objCellValue instanceof JSONObject) {
                                    JSONObject objCellState = (JSONObject) objCellValue;
                                    objCell.setValue(objCellState.get("value"));

                                    Object objReadonly = objCellState.get("readonly");
                                    if (objReadonly != null) {
                                        objCell.setEditable(!Boolean.parseBoolean(objReadonly.toString()));
                                    }
                                } else {
                                    objCell.setValue(objCellValue);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches a click or value-changed event for the control of the changed column after
     * comparing the old and new cell values as strings. A null and an empty string count as equal,
     * and equal values send no event, except for a Button, which always fires. Any event name
     * other than "click" or "valueChange" leaves the behavior null. The state holder value is
     * cleared first. A ValidatorException is turned into client state: a handled-exception entry,
     * a notification, or an error for the component.
     */
    private void fireEvent(NGListDataModel objModel, NGListDataModel objOldModel, int repRowChangeindex, int repColumnChangeIndex, String pEvent, UIComponent pComponent) {
        objModel.setRowIndex(repRowChangeindex);
        objOldModel.setRowIndex(repRowChangeindex);

        List<DataCell> oldRowData = (List<DataCell>) objOldModel.getRowData();
        List<DataCell> newRowData = (List<DataCell>) objModel.getRowData();
        String oldValue = Objects.toString(oldRowData.get(repColumnChangeIndex).getValue(), null);
        String newValue = Objects.toString(newRowData.get(repColumnChangeIndex).getValue(), null);
        
        if(!(pComponent instanceof Button)) {
            if (oldValue == null && "".equals(newValue) || "".equals(oldValue) && newValue == null) {
                return;
            }

            // This reference check returns when both values are null.
            if (oldValue == newValue) {
                return;
            }

            if (oldValue != null) {
                if (oldValue.equals(newValue)) {
                    return;
                }
            }
            if (newValue != null) {
                if (newValue.equals(oldValue)) {
                    return;
                }
            }
        }

        AjaxBehaviorEvent ajaxEvent = null;
        AjaxBehavior objBehavior = null;
        if (pEvent.equals("click")) {
            objBehavior = new AjaxBehavior(Constant.EVENT.MOUSE_CLICKED);
        } else if (pEvent.equals("valueChange")) {
            objBehavior = new AjaxBehavior(Constant.EVENT.VALUE_CHANGED);
        }
        try {
            // The state holder value is cleared so that the handlers of this event start from an
            // empty value.
            FormContext.getCurrentInstance().getStateHolder().setValue(null);

            ajaxEvent = new AjaxBehaviorEvent(pComponent, objBehavior);
            FormContext.getCurrentInstance().getEventMulticaster().processAjaxBehavior(ajaxEvent);
        } catch (ValidatorException ex) {
            // The message detail names the component the error belongs to; when it is null, the
            // name of the event's component is used.
            String compName = ex.getFacesMessage().getDetail();
            if (ex.getFacesMessage() instanceof CustomExceptionHandler) {
                try {
                    CustomExceptionHandler m_objCEH = (CustomExceptionHandler) ex.getFacesMessage();

                    // A CustomExceptionHandler message sends its JSON under the URL-encoded detail
                    // as the key, using UTF-8.
                    OFUtility.updateState(URLEncoder.encode(m_objCEH.getM_strDetail(), "UTF-8"), "exception", m_objCEH.getM_objJSON().toString(), "handleException");
                } catch (UnsupportedEncodingException uex) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), uex);
                }
            } else {
                if (compName == null) {
                    compName = ((IComponent) ajaxEvent.getComponent()).getName();
                }
                // The detail "NotificationMsg" marks a notification: its summary and detail are
                // sent as JSON to the event's component, not as an error.
                if ((ex.getFacesMessage().getDetail() != null) && ("NotificationMsg".equals(ex.getFacesMessage().getDetail()))) {
                    JSONObject objMSGJSON = new JSONObject();
                    objMSGJSON.put("Summary", ex.getFacesMessage().getSummary());
                    objMSGJSON.put("Detail", ex.getFacesMessage().getDetail());
                    OFUtility.updateState(((IComponent) ajaxEvent.getComponent()).getName(), "NotificationMsg", objMSGJSON.toString(), "eventDispatched");
                } else {
                    OFUtility.updateState(compName, "error", ex.getFacesMessage().getSummary(), "eventDispatched");
                }
            }
        }
    }

    /**
     * True as soon as any cell in the row allows deletion; an empty row gives false, and a failure
     * is logged and also gives false.
     */
    private boolean isRowDeletionAllowed(List<DataCell> pRow) {
        try {
            for (Iterator iterator = pRow.iterator(); iterator.hasNext();) {
                DataCell objCell = (DataCell) iterator.next();
                if (objCell.isM_bAllowDeletion()) {
                    return true;
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return false;
    }
}
