/*
 * Renders a ListView component as an HTML table and reads its clicks back on postback. encodeBegin
 * writes the container, the optional paging arrows, the header row and every visible data row.
 * encodeEnd closes the table and its wrappers. Before the rows are written, the model's display
 * formatting is stripped by unformatModel. formatModel then formats each cell again as its row is
 * rendered. decode reads the clicked row and column, or a batch-paging request, and updates the
 * selection. It copies the selected row's cell values into the controls named by each column's
 * associated control, then fires the click or double-click behavior.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.component.CheckBox;
import com.garlevel.omniforms.component.Column;
import com.garlevel.omniforms.component.DatePicker;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.Label;
import com.garlevel.omniforms.component.ListBox;
import com.garlevel.omniforms.component.ListView;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.PickList;
import com.garlevel.omniforms.component.RadioItem;
import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.lang.Rule;
import com.garlevel.omniforms.model.LvwCell;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.NGStringTokenizer;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.html.HtmlCommandLink;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.render.FacesRenderer;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;

/**
 * The fields below sit on the renderer instance, not on the component. lvwHeaderFixCSS is set
 * again at the start of each encodeBegin. It then steers renderTableStart, renderHeader,
 * encodebody, renderRow, renderRowStart, renderTableBodyEnd and renderTableEnd. The same value
 * must therefore hold for one component from encodeBegin through encodeEnd, or the opened and
 * closed wrapper elements will not match.
 */
@FacesRenderer(rendererType = "com.garlevel.omniforms.component.render.ListViewRenderer", componentFamily = "com.garlevel.omniforms.component")
public class ListViewRenderer extends BasicRenderer {

    /**
     * Suffix on the client id that names the request parameter carrying the clicked row. renderRow
     * writes it into the jsf.ajax.request call and decode reads it back. For a client id "f:lv"
     * the parameter is "f:lv_selRow".
     */
    private String m_strRowIndex = "_selRow";
    /**
     * Column counterpart of m_strRowIndex. renderRow sends the clicked column index under clientId
     * + "_selColumn", and decode parses it into the selected column.
     */
    private String m_strColumnIndex = "_selColumn";
    /**
     * Suffix for both the name and the id of the table element, so a client id "f:lv" gives
     * "f:lv_table".
     */
    private String m_table = "_table";
    private Boolean m_formatted = false; // Boolean to avoid multiple formatting of a data
    /**
     * Set to true by decode when both the row and the column parameters arrive. encodebody sets it
     * back to false after every row it walks.
     */
    private boolean lvwSelection = false;
    /**
     * When true and the ListView is not inside a PickList, the header and the body go into
     * separate tables inside "table-header" and "table-body" divs. All of it is wrapped in an
     * "outer-container" div.
     */
    private boolean lvwHeaderFixCSS = false;

    @Override
    public void encodeBegin(FacesContext pContext, UIComponent pComponent) throws IOException {
        if (!pComponent.isRendered()) {
            return;
        }

        ListView objUIListView = (ListView) pComponent;
        try {
            // The localized "LEFT" message reading "Right" marks a right-to-left locale. The style
            // is then mirrored, but only on full-page requests, not on Ajax partial updates.
            if (MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right")) {
                FacesContext objCtx = FacesContext.getCurrentInstance();
                if (objCtx != null && !objCtx.getPartialViewContext().isAjaxRequest()) {
                    // Map.put returns the previous value, so it is null only the first time
                    // "rtlMirrored" is stored. The style is therefore mirrored once per component
                    // instance and not flipped back on later renders.
                    if (objUIListView.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) objUIListView.setStyle(OFUtility.modifyStyleForRTL(pComponent));
                }
            }
        } catch (Exception ex) {
            // Any failure in the mirroring step is logged with the configured engine name, and
            // rendering goes on with the unmirrored style.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        // The row cursor is reset before the client id is read and before rendering starts.
        // encodebody then moves it row by row, and renderTableEnd resets it to -1 again.
        objUIListView.setRowIndex(-1);
        String strClientID = objUIListView.getClientId();
        ResponseWriter objWriter = pContext.getResponseWriter();
        // Read here, once per encodeBegin, because every later render step in this pass branches
        // on it.
        lvwHeaderFixCSS = OFUtility.getBooleanINI(OFUtility.getINIProperty("HEADERFIXEDCSS"));
        renderTableStart(pContext, objUIListView, objWriter, strClientID);
        FormConfig formConfig = FormContext.getCurrentInstance().getFormConfig();
        String batchSize = formConfig.getConfigElement("NoOfRecordsToFetch");
        // The paging arrows are written only when "NoOfRecordsToFetch" is configured with a
        // non-empty value. They are also left out when the ListView sits inside a PickList.
        if (batchSize != null && !"".equals(batchSize) && !(objUIListView.getParent() instanceof PickList)) {
            addPrevNextLink(pContext, pComponent, true);
            addPrevNextLink(pContext, pComponent, false);
        }
        // The order here matches the markup nesting. renderTableStart opens the containers and the
        // table, renderHeader writes the thead, and encodebody writes the tbody. encodeEnd later
        // closes what is still open.
        renderHeader(pContext, objUIListView, objWriter, strClientID);
        encodebody(pContext, objUIListView, objWriter, strClientID);
    }

    /**
     * Writes one 15x15 arrow image, the previous arrow when isPrevious is true and the next arrow
     * otherwise. Its id is clientId + "_prev" or "_next". The arrow is shown or hidden with
     * display:none, depending on whether the current batch's insertion-order bounds reach the
     * overall bounds held by the component.
     */
    public void addPrevNextLink(FacesContext context, UIComponent pComponent, boolean isPrevious) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        ListView objUIListView = (ListView) pComponent;
        Style style = new Style();
        style.setStyle(objUIListView.getStyle());
        String clientId = objUIListView.getClientId();
        // The image URL comes from the JSF resource handler, from images/left.png or
        // images/right.png.
        String strImageSrc = context.getApplication().evaluateExpressionGet(context, "#{resource['images/" + (isPrevious ? "left" : "right") + ".png']}", String.class);
        writer.startElement("img", pComponent);
        writer.writeAttribute("id", clientId + (isPrevious ? "_prev" : "_next"), null);
        writer.writeAttribute("href", "#", null);
        if (isPrevious) {
            // The previous arrow is visible only when both ids are known and the current batch's
            // minimum insertion id differs from the overall minimum, meaning earlier records
            // exist. If either id is null the arrow is written hidden.
            if (objUIListView.getM_strCurrentMinInsertionOrderId() != null && objUIListView.getM_strMinInsertionId() != null) {
                if (!objUIListView.getM_strMinInsertionId().equals(objUIListView.getM_strCurrentMinInsertionOrderId())) {
                    writer.writeAttribute("style", "cursor:hand;position:absolute;top:0px;left:0px", null);
                } else {
                    writer.writeAttribute("style", "cursor:hand;position:absolute;top:0px;left:0px;display:none", null);
                }
            } else {
                writer.writeAttribute("style", "cursor:hand;position:absolute;top:0px;left:0px;display:none", null);
            }
        } else {
            // Mirror of the previous-arrow rule, using the maximum ids: the next arrow shows only
            // while later records exist.
            if (objUIListView.getM_strCurrentMaxInsertionOrderId() != null && objUIListView.getM_strMaxInsertionId() != null) {
                if (!objUIListView.getM_strMaxInsertionId().equals(objUIListView.getM_strCurrentMaxInsertionOrderId())) {
                    // The next arrow is placed 15px left of the ListView's declared width, so it
                    // sits inside the right edge. A width of 400 gives left:385px.
                    // style.get("width", true) must yield a plain integer string here, or parseInt
                    // throws.
                    writer.writeAttribute("style", "cursor:hand;position:absolute;top:0px;left:" + (Integer.parseInt(style.get("width", true)) - 15) + "px;", null);
                } else {
                    writer.writeAttribute("style", "cursor:hand;display:none;position:absolute;top:0px;left:" + (Integer.parseInt(style.get("width", true)) - 15) + "px;", null);
                }
            } else {
                writer.writeAttribute("style", "cursor:hand;display:none;position:absolute;top:0px;left:" + (Integer.parseInt(style.get("width", true)) - 15) + "px;", null);
            }
        }
        writer.writeAttribute("src", strImageSrc, null);
        writer.writeAttribute("height", "15px", null);
        writer.writeAttribute("width", "15px", null);
        if (isPrevious) {
            // Clicks call the client-side fetchBatch with 'prev' or 'next'. decode acts on a
            // ComponentActionType request parameter with these same two values.
            writer.writeAttribute("onclick", "fetchBatch(event,'" + clientId + "','prev');return false;", null);
        } else {
            writer.writeAttribute("onclick", "fetchBatch(event,'" + clientId + "','next');return false;", null);
        }
        writer.endElement("img");
    }

    /**
     * Opens the ListView's container div and its table. In fixed-header mode it also opens the
     * outer-container div and the table-header div. The table width is the sum of the column
     * widths, so the header and body tables line up.
     */
    private void renderTableStart(FacesContext pContext, ListView pUIListView, ResponseWriter pWriter, String pClientID) throws IOException {
        if (!(pUIListView.getParent() instanceof PickList) && lvwHeaderFixCSS) {
            pWriter.startElement("div", pUIListView);
            pWriter.writeAttribute("class", "outer-container", null);
        }
        pWriter.startElement("div", pUIListView);
        pWriter.writeAttribute("type", "ListView", null);
        pWriter.writeAttribute("multiselect", pUIListView.isMultiSelect(), null);

        int width = 0;
        // Every child of the ListView is cast to Column, and each width must parse as an integer.
        // Widths 100, 0 and 150 add up to 250, which gives "width: 250px" on the table. Hidden
        // zero-width columns add nothing.
        Iterator<UIComponent> gkids = getChildren(pUIListView);
        while (gkids.hasNext()) {
            int iColWidth = Integer.parseInt(((Column) gkids.next()).getWidth());
            width += iColWidth;
        }
        // tabindex makes the div focusable. onscroll forwards scroll events to the client-side
        // scrollListView.
        pWriter.writeAttribute("tabindex", pUIListView.getTabindex(), null);
        pWriter.writeAttribute("onscroll", "scrollListView(this,event)", null);
        String strStyleClass = pUIListView.getStyleClass();
        if (strStyleClass != null) {
            // In fixed-header mode the author's style class is kept and "inner-container" is added
            // to it.
            if (!(pUIListView.getParent() instanceof PickList) && lvwHeaderFixCSS) {
                pWriter.writeAttribute("class", strStyleClass + " inner-container", null);
            } else {
                pWriter.writeAttribute("class", strStyleClass, null);
            }
        }
        pWriter.writeAttribute("id", pClientID, null);
        // Inside a PanelGridColumn the component's dimensions are first made relative by the
        // inherited setRelativeDimension. This happens before the style is read below.
        if (pUIListView.getParent() != null && pUIListView.getParent() instanceof PanelGridColumn) {
            this.setRelativeDimension(pUIListView);
        }
        Style lvwStyle = new Style();
        lvwStyle.setStyle(pUIListView.getStyle());
        // The container always forces normal font weight. The header cells apply their own weight,
        // taken from the ListView style, in renderHeader.
        lvwStyle.put("font-weight", "normal");

        String strStyle = lvwStyle.getStyle();
        if (strStyle == null) {
            strStyle = "";
        }
        // This appended ";position:..." puts a ';' after any background-color already in the
        // style. The indexOf(";", ...) in the replacement below therefore always finds one. A
        // PickList host gets relative positioning, and everything else is absolutely positioned.
        strStyle += (";position:" + (pUIListView.getParent() instanceof PickList ? "relative;" : "absolute;"));
        // In fixed-header mode the container does not scroll itself, because the table-body div
        // carries the scrolling through its CSS class.
        if (pUIListView.getParent() instanceof PickList || !lvwHeaderFixCSS) {
            strStyle += (";overflow: auto;");
        }
        if (pUIListView.getBgcolor() != null) {
            // An existing background-color declaration, up to its next ';', is swapped for
            // bgcolor. That declaration text is matched literally. Otherwise the declaration
            // is appended after the ';' already at the end.
            if (strStyle.indexOf("background-color") != -1) {
                // For a style "color:red;background-color:#fff;position:absolute;" and a bgcolor
                // of "blue", the text "background-color:#fff" is replaced, giving
                // "color:red;background-color:blue;position:absolute;".
                strStyle = strStyle.replace(strStyle.substring(strStyle.indexOf("background-color"), strStyle.indexOf(";", strStyle.indexOf("background-color"))), "background-color:" + pUIListView.getBgcolor());
            } else {
                strStyle += "background-color:" + pUIListView.getBgcolor();
            }
        }
        pWriter.writeAttribute("style", strStyle, null);

        // The header table sits in its own "table-header" div with the same computed width as the
        // body table that encodebody opens later.
        if (!(pUIListView.getParent() instanceof PickList) && lvwHeaderFixCSS) {
            pWriter.startElement("div", pUIListView);
            pWriter.writeAttribute("class", "table-header", null);
            pWriter.writeAttribute("style", "width: " + width + "px;", null);
        }
        pWriter.startElement("table", pUIListView);
        pWriter.writeAttribute("name", pClientID + m_table, null);
        pWriter.writeAttribute("id", pClientID + m_table, null);
        // The grid-lines flag maps to a plain HTML border of 1. With it off, no border attribute
        // is written.
        if (pUIListView.isGridLines()) {
            pWriter.writeAttribute("border", "1", null);
        }
        pWriter.writeAttribute("style", "width: " + width + "px;margin:auto", null);
        pWriter.writeAttribute("align", "center", null);
    }

    /**
     * Writes the thead with one th per rendered column, styles it from the ListView and per-column
     * header colors, and renders the column's "header" facet. When auto-sort is on, the sort image
     * inside that facet is first pointed at the icon for the column's current sort order. With no
     * columns, nothing is written.
     */
    private void renderHeader(FacesContext pContext, ListView pUIListView, ResponseWriter pWriter, String pClientID) throws IOException {
        // "DoNotShowLvwSortIcon" set to Y makes the whole header cell clickable for sorting and
        // switches to the compact lvwUp and lvwDown icons.
        String dontShowLvwSortIcon = OFUtility.getINIProperty("DoNotShowLvwSortIcon");
        if (pUIListView.getChildCount() == 0) {
            return;
        }
        pWriter.startElement("thead", pUIListView);
        pWriter.writeAttribute("class", "oforms_headerpan", null);
        pWriter.writeText("\n", pUIListView, null);
        if (pUIListView.getChildCount() > 0) {
            pWriter.startElement("tr", pUIListView);
            // A hidden header keeps its row in the markup with display:none, so the table
            // structure stays the same.
            if (!pUIListView.isHeaderVisible()) {
                pWriter.writeAttribute("style", "display:none;", null);
            }
            pWriter.writeText("\n", pUIListView, null);
            // iCount advances only for columns that actually get a th. It indexes the per-column
            // header colors and the sorter ids below.
            int iCount = 0;
            Iterator<UIComponent> gkids = getChildren(pUIListView);
            while (gkids.hasNext()) {
                Column column = ((Column) gkids.next());
                // With "RENDERHIDDENLVWCOL" set to N or n, a zero-width column is not rendered at
                // all and is marked not rendered. Otherwise it is written with display:none.
                String renderHiddenCol = OFUtility.getINIProperty("RENDERHIDDENLVWCOL");
                if (("N".equals(renderHiddenCol) || "n".equals(renderHiddenCol)) && (column.getWidth().equals("0"))) {
                    column.setRendered(false);
                } else {
                    String columnHeaderClass = pUIListView.getHeaderBackColor();
                    String headerFontColor = pUIListView.getHeaderFontColor();
                    pWriter.startElement("th", column);
                    if (!(pUIListView.getParent() instanceof PickList) && lvwHeaderFixCSS) {
                        pWriter.writeAttribute("class", "form-listviewtableheader header-cell", null);
                        if ("Y".equals(dontShowLvwSortIcon) || "y".equals(dontShowLvwSortIcon)) {
                            // The sorter id repeats the client id. For a client id "f:lv" and a
                            // third rendered column, the onclick targets "f:lv:f:lv_sorter_2".
                            pWriter.writeAttribute("onclick", "clickLvwSortIcon('" + pClientID + ":" + pClientID + "_sorter_" + iCount + "',event)", null);
                        }
                    } else if (!(pUIListView.getParent() instanceof PickList) && !lvwHeaderFixCSS) {
                        pWriter.writeAttribute("class", "form-listviewtableheader header-cell", null);
                        if ("Y".equals(dontShowLvwSortIcon) || "y".equals(dontShowLvwSortIcon)) {
                            pWriter.writeAttribute("onclick", "clickLvwSortIcon('" + pClientID + ":" + pClientID + "_sorter_" + iCount + "',event)", null);
                        }
                    } else {
                        pWriter.writeAttribute("class", "form-listviewtableheader", null);
                    }
                    Style lvwStyle = new Style();
                    lvwStyle.setStyle(pUIListView.getStyle());

                    // The font weight comes from the ListView's own style and is appended to each
                    // header cell style. This is needed because renderTableStart forces the
                    // container to normal weight.
                    String boldProp = lvwStyle.get("font-weight", true);
                    String strFontWeight = "";

                    if (boldProp != null) {
                        strFontWeight = " font-weight:" + boldProp;
                    }
                    // The ListView-wide header back and font colors are applied only when a header
                    // back color is set. A zero-width column also gets display:none here.
                    if (columnHeaderClass != null) {
                        if (column.getWidth().equals("0")) {
                            pWriter.writeAttribute("style", "min-width: " + column.getWidth() + "px;" + "width: " + column.getWidth() + "px;" + "display:none;" + "background-color: " + columnHeaderClass + ";" + " color:" + headerFontColor + " ;" + strFontWeight, null);
                        } else {
                            pWriter.writeAttribute("style", "min-width: " + column.getWidth() + "px;" + "width: " + column.getWidth() + "px;" + "background-color: " + columnHeaderClass + ";" + " color:" + headerFontColor + " ;" + strFontWeight, null);
                        }
                    }
                    String strHeaderColor = "";
                    String strForeColor = "";
                    // Per-column header colors default to empty strings, which leave
                    // "background-color:" and "color:" without a value.
                    if (pUIListView.getColumnHeaderBGColor(iCount) != null) {
                        strHeaderColor = pUIListView.getColumnHeaderBGColor(iCount);
                    }
                    if (pUIListView.getColumnHeaderFGColor(iCount) != null) {
                        strForeColor = pUIListView.getColumnHeaderFGColor(iCount);
                    }

                    pWriter.writeAttribute("scope", "col", null);
                    pWriter.writeAttribute("align", column.getTextAlign().getLiteral(), null);

                    // In fixed-header mode a hidden column also gets min-width:0px. This keeps the
                    // separate header table from giving it space that the body table does not.
                    if (column.getWidth().equals("0")) {
                        if (!(pUIListView.getParent() instanceof PickList) && lvwHeaderFixCSS) {
                            pWriter.writeAttribute("style", "display:none;min-width:" + column.getWidth() + "px;width: " + column.getWidth() + "px;background-color:" + strHeaderColor + ";color:" + strForeColor + "; border-right:#aca899 0px solid;" + strFontWeight, null);
                        } else {
                            pWriter.writeAttribute("style", "display:none;width: " + column.getWidth() + "px;background-color:" + strHeaderColor + ";color:" + strForeColor + "; border-right:#aca899 0px solid;" + strFontWeight, null);
                        }
                    } else {
                        pWriter.writeAttribute("style", "min-width:" + column.getWidth() + "px;width: " + column.getWidth() + "px;background-color:" + strHeaderColor + ";color:" + strForeColor + ";" + strFontWeight, null);
                    }
                    // The facet is expected to hold an HtmlCommandLink whose first child is an
                    // HtmlGraphicImage. The casts below depend on this structure when auto-sort is
                    // on.
                    UIComponent facet = getFacet(column, "header");
                    if (facet != null) {
                        if (pUIListView.isAutoSort()) // Only when the sorter property is set to true it will sort the
                        // table
                        {
                            HtmlCommandLink lCmdLink = (HtmlCommandLink) facet.getChildren().get(0);
                            HtmlGraphicImage lObjImg = (HtmlGraphicImage) lCmdLink.getChildren().get(0);
                            if ("Y".equalsIgnoreCase(dontShowLvwSortIcon) || "Y".equalsIgnoreCase(dontShowLvwSortIcon)) {
                                lObjImg.setStyle("height: 18px;width: 14px;");
                            }
                            lObjImg.setStyle("border-color:" + pUIListView.getSorterBorderColor());
                            // The column's sorting order chooses both the icon and its title.
                            // Ascending and Descending get up and down arrows, and any other order
                            // gets the neutral "AutoSort" image. In compact mode that neutral
                            // image is a hidden lvwDown.png that still keeps its space.
                            Constant.Sorting_Order objOrder = column.getSortingOrder();
                            switch (objOrder) {
                                case Ascending:
                                    if ("Y".equalsIgnoreCase(dontShowLvwSortIcon) || "Y".equalsIgnoreCase(dontShowLvwSortIcon)) {
                                        lObjImg.setUrl(FacesContext.getCurrentInstance().getApplication().evaluateExpressionGet(FacesContext.getCurrentInstance(), "#{resource['images/lvwUp.png']}", String.class));
                                        // The compact icon floats to the side named by the
                                        // localized "LEFT" message, so it follows right-to-left
                                        // layouts.
                                        lObjImg.setStyle(";float:" + MessageFactory.getMessage("LEFT") + "; width:11px; height:20px;");
                                    } else {
                                        lObjImg.setUrl(FacesContext.getCurrentInstance().getApplication().evaluateExpressionGet(FacesContext.getCurrentInstance(), "#{resource['images/ascending.png']}", String.class));
                                    }
                                    lObjImg.setTitle("Ascending");
                                    break;
                                case Descending:
                                    if ("Y".equalsIgnoreCase(dontShowLvwSortIcon) || "Y".equalsIgnoreCase(dontShowLvwSortIcon)) {

                                        lObjImg.setUrl(FacesContext.getCurrentInstance().getApplication().evaluateExpressionGet(FacesContext.getCurrentInstance(), "#{resource['images/lvwDown.png']}", String.class));
                                        lObjImg.setStyle(";float:" + MessageFactory.getMessage("LEFT") + "; width:11px; height:20px;");
                                    } else {
                                        lObjImg.setUrl(FacesContext.getCurrentInstance().getApplication().evaluateExpressionGet(FacesContext.getCurrentInstance(), "#{resource['images/descending.png']}", String.class));
                                    }
                                    lObjImg.setTitle("Descending");
                                    break;
                                default:
                                    if ("Y".equalsIgnoreCase(dontShowLvwSortIcon) || "Y".equalsIgnoreCase(dontShowLvwSortIcon)) {
                                        lObjImg.setUrl(FacesContext.getCurrentInstance().getApplication().evaluateExpressionGet(FacesContext.getCurrentInstance(), "#{resource['images/lvwDown.png']}", String.class));
                                        lObjImg.setStyle(";visibility:hidden;float:" + MessageFactory.getMessage("LEFT") + "; width:11px; height:20px;");
                                    } else {
                                        lObjImg.setUrl(FacesContext.getCurrentInstance().getApplication().evaluateExpressionGet(FacesContext.getCurrentInstance(), "#{resource['images/default.png']}", String.class));
                                    }
                                    lObjImg.setTitle("AutoSort");
                            }
                        }
                        // The facet, including the command link and the updated image, is rendered
                        // here. This is why the framework's own child rendering is turned off by
                        // getRendersChildren.
                        encodeRecursive(pContext, facet);
                    }
                    pWriter.endElement("th");
                    pWriter.writeText("\n", pUIListView, null);
                    iCount++;
                }
            }
        }
        pWriter.endElement("tr");
        pWriter.writeText("\n", pUIListView, null);
        pWriter.endElement("thead");
        // In fixed-header mode the header table and the table-header div are closed here, and
        // encodebody opens a separate body table.
        if (!(pUIListView.getParent() instanceof PickList) && lvwHeaderFixCSS) {
            pWriter.endElement("table");
            pWriter.endElement("div");
        }
        pWriter.writeText("\n", pUIListView, null);
    }

    /**
     * Used when the ListView has no columns. It writes a tbody holding one hidden placeholder row,
     * so the table still has a body.
     */
    private void renderEmptyTableBody(ResponseWriter pWriter, UIComponent pComponent) throws IOException {
        pWriter.startElement("tbody", pComponent);
        renderEmptyTableRow(pWriter, pComponent);
        pWriter.endElement("tbody");
    }

    /**
     * The hidden row with a single empty cell keeps the tbody non-empty and takes no visible
     * space.
     */
    private void renderEmptyTableRow(ResponseWriter pWriter, UIComponent pComponent) throws IOException {
        pWriter.startElement("tr", pComponent);
        pWriter.writeAttribute("style", "visibility:hidden", null);
        pWriter.startElement("td", pComponent);
        pWriter.endElement("td");
        pWriter.endElement("tr");
    }

    /**
     * Walks getRowCount rows starting at getFirst. Each row's rules run first, and then each row
     * that is not hidden is written through renderRowStart, renderRow and renderRowEnd. A pending
     * selection change is applied first, because renderRowStart reads the selection.
     */
    private void encodebody(FacesContext pContext, ListView pUIListView, ResponseWriter pWriter, String pClientID) throws IOException {
        if (pUIListView.getChildren().isEmpty()) {
            renderEmptyTableBody(pWriter, pUIListView);
            return;
        }
        int processed = 0;

        // The index starts one before getFirst because it is incremented before use. With first=0
        // and three rows, rows 0, 1 and 2 are rendered, and the loop stops when processed reaches
        // 4.
        int rowIndex = (pUIListView.getFirst() - 1);

        // In fixed-header mode the body gets its own div and table. Its id is clientId +
        // "_bodytable".
        if (!(pUIListView.getParent() instanceof PickList) && lvwHeaderFixCSS) {
            pWriter.startElement("div", pUIListView);
            pWriter.writeAttribute("class", "table-body", null);
            pWriter.startElement("table", pUIListView);
            pWriter.writeAttribute("class", "bodytable", null);
            pWriter.writeAttribute("id", pUIListView.getClientId() + "_bodytable", null);
        }

        pWriter.startElement("tbody", pUIListView);
        boolean renderedRow = false;
        // Display formatting from the previous render is stripped first, so formatModel in
        // renderRow formats the plain values only once.
        unformatModel(pUIListView);
        // A pending selection command: "0" clears the selection, "1" keeps the current row as the
        // only selected index, and "2" moves to the next row. Any other number leaves the
        // selection unchanged, and a non-numeric value makes parseInt throw.
        if (pUIListView.getM_newSelRowIndex() != null) {
            switch (Integer.parseInt(pUIListView.getM_newSelRowIndex())) {
                case 0:
                    pUIListView.setSelectedRowIndex(-1);
                    pUIListView.setSelectedRowIndices(null);
                    break;
                case 1:
                    pUIListView.setSelectedRowIndex(pUIListView.getSelectedRowIndex());
                    pUIListView.setSelectedRowIndices(new int[]{pUIListView.getSelectedRowIndex()});
                    break;
                case 2:
                    // Moving past the last row wraps to the first. With 5 rows and row 4 selected,
                    // 5 > 5 is false, so row 0 is selected.
                    if (pUIListView.getRowCount() > (pUIListView.getSelectedRowIndex() + 1)) {
                        pUIListView.setSelectedRowIndex(pUIListView.getSelectedRowIndex() + 1);
                        pUIListView.setSelectedRowIndices(new int[]{pUIListView.getSelectedRowIndex()});
                    } else {
                        pUIListView.setSelectedRowIndex(0);
                        pUIListView.setSelectedRowIndices(new int[]{0});
                    }
                    break;
            }
        }

        while (true) {
            processed++;
            if (processed > pUIListView.getRowCount()) {
                break;
            }

            rowIndex++;
            pUIListView.setRowIndex(rowIndex);

            // The rules run after setRowIndex, so they act on the row about to be rendered. They
            // may change its hidden state, colors or styles before the check below.
            this.executeRowRules(pUIListView);

            // A row is written only when a hidden-rows collection exists and does not hold its
            // index. decode seeds child list views with {-1} so that none of their rows is hidden.
            if (null == pUIListView.getHiddenRows() || pUIListView.getHiddenRows().contains(rowIndex)) {

            } else {
                renderRowStart(pContext, pUIListView, pWriter, rowIndex, pClientID);
                renderRow(pContext, pUIListView, null, pWriter, rowIndex, pClientID);
                renderRowEnd(pContext, pUIListView, pWriter);
                renderedRow = true;
            }
            // The selection flag set by decode is cleared after every row walked, so it does not
            // carry into later rows or renders.
            this.lvwSelection = false;
        }

        // render an empty row when no row was rendered
        if (!renderedRow) {
            renderEmptyTableRow(pWriter, pUIListView);
        }
        // Closes the tbody, and in fixed-header mode also the body table and its div.
        renderTableBodyEnd(pContext, pUIListView, pWriter);
    }

    /**
     * Writes one td per column for the current row. Each cell value is formatted in the model
     * first, then the cell is styled from the per-cell color, font and PickList settings. Next
     * come the click handler and the optional ellipsis wrapper, and finally the column's Label
     * children. The pChild argument is not read.
     */
    private void renderRow(FacesContext pContext, ListView pUIListView, UIComponent pChild, ResponseWriter pWriter, int pRowIndex, String pClientID) throws IOException {
        NGListDataModel<List<LvwCell>> objLstModel = (NGListDataModel<List<LvwCell>>) pUIListView.getValue();
        Map<String, String> cellBackColorMapping = pUIListView.getM_CellBackColorMapping();
        Map<String, String> cellForeColorMapping = pUIListView.getM_CellForeColorMapping();

        Map<String, Font> cellFontMap = pUIListView.getCellFontMap();
        for (int i = 0; i < pUIListView.getChildCount(); i++) {
            Column column = ((Column) pUIListView.getChildren().get(i));
            // The cell is formatted in the model before its label is rendered, because the label
            // reads its value from the model row.
            formatModel(pUIListView, column, i, pRowIndex);
            String renderHiddenCol = OFUtility.getINIProperty("RENDERHIDDENLVWCOL");
            if (("n".equals(renderHiddenCol) || "N".equals(renderHiddenCol)) && (column.getWidth().equals("0"))) {
                column.setRendered(false);
            } else {
                pWriter.startElement("td", column);
                // A cell tooltip applies only to the single row and column the ListView stores it
                // for.
                if (pUIListView.getCellToolTip() != null && pUIListView.getRowForToolTip() == pRowIndex && pUIListView.getColumnForToolTip() == i) {
                    pWriter.writeAttribute("title", pUIListView.getCellToolTip(), null);
                }
                // In cell selection mode only the selected column of a selected row is
                // highlighted. getSelectedIndices holds row indexes as strings, so the int is
                // converted before the lookup.
                if (pUIListView.getSelectionMode() == Constant.Selection_Mode.Cell) {
                    if (pUIListView.getSelectedColumnIndex() != null) {
                        if (i == pUIListView.getSelectedColumnIndex()) {
                            if (pUIListView.getSelectedIndices() != null) {
                                if (pUIListView.getSelectedIndices().contains(Integer.toString(pRowIndex))) {
                                    pWriter.writeAttribute("class", "oforms_Rowcol_SELECTED", null);
                                }
                            }
                        }
                    }
                }
                String strCellStyle = "";
                if (cellBackColorMapping != null && cellBackColorMapping.size() > 0) {

                    // The per-cell maps are keyed "row_column", so row 3, column 1 looks up "3_1".
                    // The back color and fore color build up one style string.
                    if (cellBackColorMapping.get(pRowIndex + "_" + i) != null) {
                        strCellStyle = "background-color:" + (cellBackColorMapping.get(pRowIndex + "_" + i)) + ";";
                    }
                }
                if (cellForeColorMapping != null && cellForeColorMapping.size() > 0) {
                    if (cellForeColorMapping.get(pRowIndex + "_" + i) != null) {
                        strCellStyle += "color:" + (cellForeColorMapping.get(pRowIndex + "_" + i)) + ";";
                    }
                }

                if (cellFontMap != null && cellFontMap.size() > 0) {

                    if (pUIListView.getCellFontMap().get(pRowIndex + "_" + i) != null) {
                        Font objFont = pUIListView.getCellFontMap().get(pRowIndex + "_" + i);
                        // AWT style values are 0 for plain, 1 for bold, 2 for italic and 3 for
                        // bold plus italic. Only italic affects font-style here, and boldness
                        // comes from isBold, so value 3 gives italic and bold.
                        int fontStyle = objFont.getStyle();
                        String strFontStyle = "";
                        if (fontStyle == 0) {
                            strFontStyle = "normal";
                        } else if (fontStyle == 1) {
                            strFontStyle = "normal";
                        } else if (fontStyle == 2) {
                            strFontStyle = "italic";
                        } else if (fontStyle == 3) {
                            strFontStyle = "italic";
                        }
                        // The AWT point size is written as pixels. A bold 12-point Arial gives
                        // "font-family:Arial;font-style:normal;font-weight:bold;font-size:12px".
                        strCellStyle += "font-family:" + objFont.getName() + ";font-style:" + strFontStyle + ";font-weight:" + (objFont.isBold() ? "bold" : "normal") + ";font-size:" + objFont.getSize() + "px";
                    }

                }
                Style objStyle = new Style();
                objStyle.setStyle(strCellStyle);
                // Inside a PickList the parent's font family, size, weight, style and
                // text-transform override the per-cell values with the same keys. An empty
                // PickList font style changes nothing.
                if (pUIListView.getParent() instanceof PickList) {
                    PickList objPar = (PickList) pUIListView.getParent();
                    Style inheritedStyle = new Style();
                    if (!objPar.getFontStyle().equalsIgnoreCase("")) {

                        inheritedStyle.setStyle(objPar.getFontStyle());

                        if (inheritedStyle.containsKey("font-family")) {
                            objStyle.put("font-family", (String) inheritedStyle.get("font-family"));
                        }
                        if (inheritedStyle.containsKey("font-size")) {
                            objStyle.put("font-size", (String) inheritedStyle.get("font-size"));
                        }
                        if (inheritedStyle.containsKey("font-weight")) {
                            objStyle.put("font-weight", (String) inheritedStyle.get("font-weight"));
                        }
                        if (inheritedStyle.containsKey("font-style")) {
                            objStyle.put("font-style", (String) inheritedStyle.get("font-style"));
                        }
                        if (inheritedStyle.containsKey("text-transform")) {
                            objStyle.put("text-transform", (String) inheritedStyle.get("text-transform"));
                        }
                    }
                }
                String displayStyle = "";
                // "WordBreakInListView" adds word-break:break-all, so long values wrap inside the
                // fixed column width.
                boolean wordBreakInLvw = OFUtility.getBooleanINI(OFUtility.getINIProperty("WordBreakInListView"));
                String lvwWordBreak = ";word-break:break-all;";
                if (!wordBreakInLvw) {
                    lvwWordBreak = "";
                }

                // Zero-width columns that are still rendered are hidden with display:none, which
                // keeps the cell count equal to the header.
                if (column.getWidth().equals("0")) {
                    displayStyle = "display:none;";
                }

                if (objStyle.getStyle() != null) {
                    if (!(pUIListView.getParent() instanceof PickList) && lvwHeaderFixCSS) {
                        pWriter.writeAttribute("style", objStyle.getStyle() + lvwWordBreak + "width:" + column.getWidth() + "px;min-width:" + column.getWidth() + "px; " + displayStyle, null);
                    } else {
                        pWriter.writeAttribute("style", objStyle.getStyle() + lvwWordBreak + "width:" + column.getWidth() + "px; " + displayStyle, null);
                    }
                } else {
                    if (!(pUIListView.getParent() instanceof PickList) && lvwHeaderFixCSS) {
                        pWriter.writeAttribute("style", lvwWordBreak + "width:" + column.getWidth() + "px;min-width:" + column.getWidth() + "px; " + displayStyle, null);
                    } else {
                        pWriter.writeAttribute("style", lvwWordBreak + "width:" + column.getWidth() + "px; " + displayStyle, null);
                    }
                }
                Collections.emptyList();
                // With click events attached, a click highlights the row on the client and
                // dispatches the ListView click event. It then posts clientId_selRow,
                // clientId_selColumn, multiselect (the Ctrl key state) and executeCustomCode,
                // which decode reads back.
                if (pUIListView.isAttachClickEvent()) {
                    String strEvent = "setSelectedRow(event,this,'" + pUIListView.getClientId() + "','" + pUIListView.getRowBackColor() + "','" + pUIListView.getRowSelectionColor() + "');" + "dispatchLvwEvent('" + pClientID + "',event,{'javax.faces.behavior.event':'click'});";
                    // Disabled rows still get the client-side highlight and event dispatch, but
                    // send no Ajax request, so decode never sees their clicks.
                    if (pUIListView.getDisabledRows() == null || pUIListView.getDisabledRows() != null && !pUIListView.getDisabledRows().contains(pRowIndex)) {
                        strEvent += "jsf.ajax.request('" + pClientID + "',event,{'execute':'" + pClientID + "','" + pClientID + m_strRowIndex + "':" + pRowIndex + ",'executeCustomCode': eventDispatched('" + pClientID + "',event),'" + pClientID + m_strColumnIndex + "':" + i + ",'multiselect':event.ctrlKey , onevent:com.garlevel.omniforms.util.changeCursor , onerror : com.garlevel.omniforms.util.ajaxErrorHandler});";
                    }
                    pWriter.writeAttribute("onclick", strEvent, null);
                } else {
                    // Without attached click events, a single click only highlights on the client.
                    // A double click presses the PickList OK button through clickPickListOKButton.
                    pWriter.writeAttribute("onclick", "setSelectedRow(event,this,'" + pUIListView.getClientId() + "','" + pUIListView.getRowBackColor() + "','" + pUIListView.getRowSelectionColor() + "')", null);
                    pWriter.writeAttribute("ondblclick", "clickPickListOKButton()", null);
                }
                if (pUIListView.getParent() instanceof PickList) {
                    pWriter.writeAttribute("align", "center", null);
                } else {
                    pWriter.writeAttribute("align", column.getTextAlign().getLiteral(), null);
                }
                Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();
                Map<String, String> map = (Map) Form.getJcsCache().get("iniMap");
                // The "EllipsisInListView" flag is read from the "iniMap" in the Form's JCS cache.
                // If that map is missing, no ellipsis is applied.
                boolean ellipsisINIProperty = map != null ? "Y".equalsIgnoreCase(map.get("EllipsisInListView")) : false;
                if (ellipsisINIProperty) {
                    // The ellipsis div is 10px narrower than the column to leave room for padding.
                    // A width of 120 gives 110, and widths of 10 or less are used unchanged.
                    String divWidth = Integer.parseInt(column.getWidth()) > 10 ? String.valueOf(Integer.parseInt(column.getWidth()) - 10) : column.getWidth();
                    pWriter.startElement("div", pUIListView);
                    String ellipsisStyle = "; white-space: nowrap; overflow: hidden;text-overflow: ellipsis;  width:" + divWidth + "px; ";
                    pWriter.writeAttribute("style", ellipsisStyle, null);
                }

                // Each child of a column is cast to Label. The td title gets the label's value,
                // prefixed by the column tooltip when that tooltip is longer than one character
                // after trimming.
                Iterator<UIComponent> gkids = getChildren(column);
                while (gkids.hasNext()) {

                    Label objLabel = (Label) gkids.next();

                    if ((column.getToolTip() != null) && (column.getToolTip().trim().length() > 1)) {
                        pWriter.writeAttribute("title", column.getToolTip() + ": \n " + objLabel.getValue(), null);
                    } else {
                        pWriter.writeAttribute("title", objLabel.getValue(), null);
                    }

                    // The same Label component serves every row, so its renderer type and style
                    // class are set for every cell. Without the reset in the else branch, a
                    // hyperlink from an earlier row would carry over to the plain cells after it.
                    if (pUIListView.getHyperLinkMap() != null && (pUIListView.getHyperLinkMap().get(pRowIndex + "_" + i) != null)) {

                        objLabel.setRendererType("com.garlevel.omniforms.component.render.LabelLinkRenderer");
                        objLabel.setStyleClass("oforms_hyperlink");
                        objLabel.setLinkURL(pUIListView.getHyperLinkMap().get(pRowIndex + "_" + i));
                    } else {
                        objLabel.setRendererType("com.garlevel.omniforms.component.render.LabelRenderer");
                        objLabel.setStyleClass("");
                    }
                    encodeRecursive(pContext, objLabel);
                }
                if (ellipsisINIProperty) {
                    pWriter.endElement("div");
                }

                pWriter.endElement("td");
            }
        }

        pWriter.writeText("\n", pUIListView, null);
    }

    /**
     * Closes the row opened by renderRowStart and adds a newline so each row sits on its own line
     * of markup.
     */
    protected void renderRowEnd(FacesContext pContext, UIComponent pComponent, ResponseWriter pWriter) throws IOException {
        pWriter.endElement("tr");
        pWriter.writeText("\n", pComponent, null);
    }

    /**
     * Opens a tr and sets its class and its background style from the row's state. The row may be
     * disabled, selected (through selected indices, or through the selected row indices when
     * multi-select is on) or carry a custom row color. Outside row selection mode every row gets
     * the plain row class and the row back color.
     */
    protected void renderRowStart(FacesContext pContext, ListView pComponent, ResponseWriter pWriter, int pRowIndex, String pClientID) throws IOException {
        pWriter.startElement("tr", pComponent);
        boolean boolMultiselect = pComponent.isMultiSelect();

        if (pComponent.getRowHeight() != null) {
            pWriter.writeAttribute("height", pComponent.getRowHeight() + "px", null);
        }

        // getRowStyleClass holds a CSS declaration string that is written as the row's style. Its
        // background-Color value is also exposed as the rowrulebackcolor attribute.
        if ((null != pComponent.getRowStyleClass(pRowIndex)) && ((null != pComponent.getRowStyleClass(pRowIndex)))) {
            Style style = new Style();
            style.setStyle(pComponent.getRowStyleClass(pRowIndex));
            if (style.get("background-Color") != null) {
                pWriter.writeAttribute("rowrulebackcolor", style.get("background-Color").toString(), null);
            }
            if (null != pComponent.getHiddenRows() && pComponent.getHiddenRows().contains(pRowIndex)) {
                pWriter.writeAttribute("style", "background-color:" + pComponent.getRowStyleClass(pRowIndex) + ";display:none", null);
            } else {
                pWriter.writeAttribute("style", pComponent.getRowStyleClass(pRowIndex), null);

            }
        }

        if (pComponent.getSelectionMode() == Constant.Selection_Mode.Row) {
            // Disabled rows get the disabled class and a gray background. This applies only in row
            // selection mode.
            if (pComponent.getDisabledRows() != null && pComponent.getDisabledRows().contains(pRowIndex)) {
                pWriter.writeAttribute("class", "oforms_Rowcol_DISABLED", null);
                if (null != pComponent.getHiddenRows() && pComponent.getHiddenRows().contains(pRowIndex)) {
                    pWriter.writeAttribute("style", "background-color:gray;display:none", null);
                } else {
                    pWriter.writeAttribute("style", "background-color:gray", null);
                }
            }

            Map<String, Color> rowColorMapping = pComponent.getRowColorMapping();

            if (!boolMultiselect) {
                // Single selection compares string indexes, so row 5 is selected when
                // getSelectedIndices contains "5".
                if (pComponent.getSelectedIndices() != null && pComponent.getSelectedIndices().contains(Integer.toString(pRowIndex))) {
                    if (!(pComponent.getParent() instanceof PickList) && lvwHeaderFixCSS) {
                        pWriter.writeAttribute("class", "oforms_Rowcol_SELECTED body-cell", null);
                    } else {
                        pWriter.writeAttribute("class", "oforms_Rowcol_SELECTED", null);
                    }
                    if (rowColorMapping != null && rowColorMapping.containsKey(Integer.toString(pRowIndex))) {
                        // A custom row color is stored as an AWT Color. Its packed RGB int is
                        // passed as a string to getColorAsHex, and the hex form goes into both the
                        // style and the rowColor attribute.
                        String strcolor = OFUtility.getColorAsHex(Integer.toString(rowColorMapping.get(Integer.toString(pRowIndex)).getRGB()), false);
                        if (null != pComponent.getHiddenRows() && pComponent.getHiddenRows().contains(pRowIndex)) {
                            pWriter.writeAttribute("style", "background-color:" + strcolor + ";display:none", null);
                        } else {
                            pWriter.writeAttribute("style", "background-color:" + strcolor, null);
                        }
                        pWriter.writeAttribute("rowColor", strcolor, null);
                    } else {
                        if (null != pComponent.getHiddenRows() && pComponent.getHiddenRows().contains(pRowIndex)) {
                            pWriter.writeAttribute("style", "background-color:" + pComponent.getRowSelectionColor() + ";display:none", null);
                        } else {
                            pWriter.writeAttribute("style", "background-color:" + pComponent.getRowSelectionColor(), null);
                        }
                    }
                } else {
                    if (!(pComponent.getParent() instanceof PickList) && lvwHeaderFixCSS) {
                        pWriter.writeAttribute("class", "oforms_Rowcol body-cell", null);
                    } else {
                        pWriter.writeAttribute("class", "oforms_Rowcol body-cell", null);
                    }
                    if (rowColorMapping != null && rowColorMapping.containsKey(Integer.toString(pRowIndex))) {
                        String strcolor = OFUtility.getColorAsHex(Integer.toString(rowColorMapping.get(Integer.toString(pRowIndex)).getRGB()), false);
                        pWriter.writeAttribute("rowColor", strcolor, null);
                        if (null != pComponent.getHiddenRows() && pComponent.getHiddenRows().contains(pRowIndex)) {
                            pWriter.writeAttribute("style", "background-color:" + strcolor + ";display:none", null);
                        } else {
                            pWriter.writeAttribute("style", "background-color:" + strcolor, null);
                        }
                    } else {
                        if (null != pComponent.getHiddenRows() && pComponent.getHiddenRows().contains(pRowIndex)) {
                            pWriter.writeAttribute("style", "background-color:" + pComponent.getRowBackColor() + ";display:none", null);
                        } else {
                            pWriter.writeAttribute("style", "background-color:" + pComponent.getRowBackColor(), null);
                        }
                    }
                }
            } else {
                // In multi-select mode a row's selection is taken from the int array of selected
                // row indices rather than the string list.
                if (pComponent.getSelectedRowIndices() != null) {
                    int i;
                    for (i = 0; i < pComponent.getSelectedRowIndices().length; i++) {
                        if (pRowIndex == pComponent.getSelectedRowIndices()[i]) {
                            if (!(pComponent.getParent() instanceof PickList) && lvwHeaderFixCSS) {
                                pWriter.writeAttribute("class", "oforms_Rowcol_SELECTED body-cell", null);
                            } else {
                                pWriter.writeAttribute("class", "oforms_Rowcol_SELECTED", null);
                            }
                            if (rowColorMapping != null && rowColorMapping.containsKey(Integer.toString(pRowIndex))) {
                                String strcolor = OFUtility.getColorAsHex(Integer.toString(rowColorMapping.get(Integer.toString(pRowIndex)).getRGB()), false);
                                pWriter.writeAttribute("rowColor", strcolor, null);
                                if (null != pComponent.getHiddenRows() && pComponent.getHiddenRows().contains(pRowIndex)) {
                                    pWriter.writeAttribute("style", "background-color:" + strcolor + ";display:none", null);
                                } else {
                                    pWriter.writeAttribute("style", "background-color:" + strcolor, null);
                                }
                            } else {
                                if (null != pComponent.getHiddenRows() && pComponent.getHiddenRows().contains(pRowIndex)) {
                                    pWriter.writeAttribute("style", "background-color:" + pComponent.getRowBackColor() + ";display:none", null);
                                } else {
                                    pWriter.writeAttribute("style", "background-color:" + pComponent.getRowSelectionColor(), null);
                                }
                            }
                        }
                    }
                    if (i == pComponent.getSelectedRowIndices().length) {
                        if (!(pComponent.getParent() instanceof PickList) && lvwHeaderFixCSS) {
                            pWriter.writeAttribute("class", "oforms_Rowcol body-cell", null);
                        } else {
                            pWriter.writeAttribute("class", "oforms_Rowcol body-cell", null);
                        }
                        if (rowColorMapping != null && rowColorMapping.containsKey(Integer.toString(pRowIndex))) {
                            String strcolor = OFUtility.getColorAsHex(Integer.toString(rowColorMapping.get(Integer.toString(pRowIndex)).getRGB()), false);
                            pWriter.writeAttribute("rowColor", strcolor, null);
                            if (null != pComponent.getHiddenRows() && pComponent.getHiddenRows().contains(pRowIndex)) {
                                pWriter.writeAttribute("style", "background-color:" + strcolor + ";display:none", null);
                            } else {
                                pWriter.writeAttribute("style", "background-color:" + strcolor, null);
                            }
                        } else {
                            if (null != pComponent.getHiddenRows() && pComponent.getHiddenRows().contains(pRowIndex)) {
                                pWriter.writeAttribute("style", "background-color:" + pComponent.getRowBackColor() + ";display:none", null);
                            } else {
                                pWriter.writeAttribute("style", "background-color:" + pComponent.getRowBackColor(), null);
                            }
                        }
                    }
                }
            }
            pWriter.writeText("\n", pComponent, null);
        } else {
            // Outside row selection mode no row is shown as selected, and every row gets the same
            // class and back color.
            pWriter.writeAttribute("class", "oforms_Rowcol form-listviewrow", null);
            if (null != pComponent.getHiddenRows() && pComponent.getHiddenRows().contains(pRowIndex)) {
                pWriter.writeAttribute("style", "background-color:" + pComponent.getRowBackColor() + ";display:none", null);
            } else {
                pWriter.writeAttribute("style", "background-color:" + pComponent.getRowBackColor(), null);
            }
        }
    }

    /**
     * Closes the tbody, and in fixed-header mode also the body table and the table-body div opened
     * in encodebody.
     */
    private void renderTableBodyEnd(FacesContext pContext, ListView pComponent, ResponseWriter pWriter) throws IOException {
        pWriter.endElement("tbody");
        if (!(pComponent.getParent() instanceof PickList) && lvwHeaderFixCSS) {
            pWriter.endElement("table");
            pWriter.endElement("div");
        }
        pWriter.writeText("\n", pComponent, null);
    }

    /**
     * Resets the row cursor and closes the table and the ListView div. The extra div closed in
     * fixed-header mode matches the outer-container opened in renderTableStart.
     */
    private void renderTableEnd(FacesContext pContext, ListView pComponent, ResponseWriter pWriter) throws IOException {
        pComponent.setRowIndex(-1);
        pWriter.endElement("table");
        pWriter.endElement("div");
        if (!(pComponent.getParent() instanceof PickList) && lvwHeaderFixCSS) {
            pWriter.endElement("div");
        }
    }

    @Override
    public void encodeEnd(FacesContext pContext, UIComponent pComponent) throws IOException {
        ResponseWriter objWriter = pContext.getResponseWriter();
        ListView objUIListView = (ListView) pComponent;
        renderTableEnd(pContext, objUIListView, objWriter);
    }

    /**
     * Handles batch paging first, and then a row click sent under clientId_selRow and
     * clientId_selColumn. Clicking an already-selected row deselects it and clears the associated
     * controls. Any other click selects the row and copies its cell values into each column's
     * associated control. Click and double-click behaviors are fired at the end.
     */
    @Override
    public void decode(FacesContext pContext, UIComponent pComponent) {
        Map<String, String> requestParams = pContext.getExternalContext().getRequestParameterMap();
        ListView objListView = (ListView) pComponent;
        String clientId = pComponent.getClientId(pContext);

        // A paging request may first save the current batch when ComponentSaveFlag is "Y". It then
        // clears the selected row and fetches the next batch for "next", or the previous one for
        // "prev".
        if (requestParams.containsKey("ComponentActionType")) {
            String actionType = requestParams.get("ComponentActionType");
            boolean saveCurrentBatch = "Y".equals(requestParams.get("ComponentSaveFlag"));
            if (saveCurrentBatch) {
                objListView.saveListView();
            }
            if ("prev".equals(actionType)) {
                objListView.setSelectedRowIndex(-1);
                objListView.fetchBatch(false);

            } else if ("next".equals(actionType)) {
                objListView.setSelectedRowIndex(-1);
                objListView.fetchBatch(true);
            }
        }
        if (requestParams.containsKey(clientId + m_strRowIndex)) {
            int iSelectedRowIndices[] = null;
            int iSelRowIndex = 0;

            // Both parameters must be present for the click to be parsed. Otherwise the row and
            // column stay 0 and iSelectedRowIndices stays null.
            String Columncontent = requestParams.get(clientId + m_strColumnIndex);
            String RowContent = requestParams.get(clientId + m_strRowIndex);

            int iSelColIndex = 0;
            if (Columncontent != null && RowContent != null) {
                this.lvwSelection = true;
                iSelRowIndex = Integer.parseInt(RowContent);

                iSelColIndex = Integer.parseInt(Columncontent);

                // Ctrl-click on a multi-select ListView toggles the row. With rows [1, 4]
                // selected, clicking 2 gives [1, 4, 2] and clicking 4 gives [1]. The "multiselect"
                // parameter must be present, since equals is called on it directly.
                if (requestParams.get("multiselect").equals("true") && objListView.isMultiSelect()) {
                    ArrayList<Integer> selectedRows = objListView.getSelectedRows();
                    if (!selectedRows.contains(new Integer(iSelRowIndex))) {
                        iSelectedRowIndices = new int[selectedRows.size() + 1];
                        int i;
                        for (i = 0; i < selectedRows.size(); i++) {
                            iSelectedRowIndices[i] = (int) selectedRows.get(i);
                        }
                        iSelectedRowIndices[i] = iSelRowIndex;
                    } else {
                        iSelectedRowIndices = new int[selectedRows.size() - 1];
                        int iSel = 0;
                        for (int i = 0; i < selectedRows.size(); i++) {
                            if (selectedRows.get(i) != iSelRowIndex) {
                                iSelectedRowIndices[iSel] = (int) selectedRows.get(i);
                                iSel++;
                            }
                        }
                    }
                } else {
                    // In single-select mode a new row becomes the only selected index. Clicking
                    // the row that is already selected leaves iSelectedRowIndices null, which the
                    // deselect branch below passes on.
                    boolean bContains = false;
                    if (objListView.getSelectedRows().contains(iSelRowIndex)) {
                        bContains = true;
                    }

                    if (bContains == false) {
                        iSelectedRowIndices = new int[1];
                        iSelectedRowIndices[0] = iSelRowIndex;
                    }
                }
            }
            // This check sees the selection as it was before this click, because the new indices
            // have not been stored yet. A click on an already-selected row is treated as a
            // deselect.
            if (objListView.getSelectedRows() != null && objListView.getSelectedRows().contains(iSelRowIndex)) {
                if (!objListView.isMultiSelect()) {
                    objListView.getSelectedRows().clear();
                }
                objListView.setSelectedColumnIndex(-1);
                objListView.setSelectedRowIndex(-1);
                objListView.setSelectedRowIndices(iSelectedRowIndices);
                // On deselect, every column with an associated control clears it. A ListView is
                // emptied and re-rendered, and a UIInput is nulled, with its client value set to
                // "". Columns set to "None" or empty, or naming a missing component, are skipped.
                for (int iColIndex = 0; iColIndex < objListView.getChildCount(); iColIndex++) {
                    Column objColumn = (Column) objListView.getChildren().get(iColIndex);
                    if ("None".equals(objColumn.getAssociatedCtrl()) || "".equals(objColumn.getAssociatedCtrl())) {
                        continue;
                    }
                    UIComponent objAssociatedComp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(objColumn.getAssociatedCtrl());

                    if (objAssociatedComp == null) //if associated comp is not present move to next column
                    {
                        continue;
                    }
                    if (objAssociatedComp instanceof ListView) {
                        ListView objAssociatedCompLVW = (ListView) objAssociatedComp;
                        objAssociatedCompLVW.clear();
                        objAssociatedCompLVW.setSelectedRowIndex(-1);
                        OFUtility.render(objAssociatedCompLVW);
                    } else if (objAssociatedComp instanceof UIInput) {
                        UIInput objAsssociatedCompUIIput = (UIInput) objAssociatedComp;
                        objAsssociatedCompUIIput.setValue(null);
                        OFUtility.updateState(objAsssociatedCompUIIput.getClientId(), "value", "", "setNGValue");
                    }
                }
                // The deselect path fires its click or double-click behavior without checking
                // executeCustomCode, and then returns before the copy-to-controls loop.
                String event = requestParams.get("javax.faces.partial.event");
                if (event != null) {
                    AjaxBehavior objBehavior = null;
                    if (event.equalsIgnoreCase("click")) {
                        objBehavior = new AjaxBehavior(Constant.EVENT.MOUSE_CLICKED);
                    } else if (event.equalsIgnoreCase("dblclick")) {
                        objBehavior = new AjaxBehavior(Constant.EVENT.MOUSE_DBL_CLICKED);
                    }

                    AjaxBehaviorEvent pEvent = new AjaxBehaviorEvent(objListView, objBehavior);
                    FormContext.getCurrentInstance().getEventMulticaster().processAjaxBehavior(pEvent);
                }
                return;
            } else {
                // An ordinary click stores the row and column. If no index array was built, the
                // row and the selected indices are cleared and the row indices become {-1}.
                objListView.setSelectedColumnIndex(iSelColIndex);
                objListView.setSelectedRowIndex(iSelRowIndex);
                if (iSelectedRowIndices != null) {
                    objListView.setSelectedRowIndices(iSelectedRowIndices);
                } else {
                    objListView.setSelectedRowIndex(-1);
                    int[] lsSel = new int[1];
                    lsSel[0] = -1;
                    objListView.setSelectedRowIndices(lsSel);
                    objListView.setSelectedIndices(null);
                }
            }
            // Each column with an associated control receives the selected row's value for that
            // column. A failure in one column is logged and the remaining columns are still
            // processed.
            for (int iColIndex = 0; iColIndex < objListView.getChildCount(); iColIndex++) {
                try {
                    Column objColumn = (Column) objListView.getChildren().get(iColIndex);
                    if ("None".equals(objColumn.getAssociatedCtrl()) || "".equals(objColumn.getAssociatedCtrl())) {
                        continue;
                    }
                    UIComponent objAssociatedComp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(objColumn.getAssociatedCtrl());
                    if (objAssociatedComp != null) {
                        String strValue = objListView.getValueAt(iSelRowIndex, iColIndex);
                        if (objAssociatedComp instanceof UIInput) {
                            UIInput objAssociatedTextComp = (UIInput) objAssociatedComp;
                            if ((Object) objAssociatedTextComp instanceof ListBox) {
                                ListBox objListBox = (ListBox) (Object) objAssociatedTextComp;

                                Object[] selectedValues = null;
                                // A multi-select ListBox receives the cell split on ';', so "a;b"
                                // selects both "a" and "b". A single-select ListBox receives the
                                // whole cell as one value.
                                if (objListBox.isMultiselect()) {
                                    String multiValues = String.valueOf(objListView.getValueAt(iSelRowIndex, iColIndex));
                                    selectedValues = multiValues.split(";");
                                } else {
                                    selectedValues = new Object[1];
                                    selectedValues[0] = objListView.getValueAt(iSelRowIndex, iColIndex);
                                }

                                objListBox.setSelectedValues(selectedValues);
                            } else if (objAssociatedComp instanceof CheckBox) {
                                // With "CheckboxYesNoInListView" on, "Yes" in any case becomes
                                // "true" and anything else becomes "false". This value reaches the
                                // client through updateState, and the component value is not set.
                                String iniProperty = OFUtility.getINIProperty("CheckboxYesNoInListView");
                                boolean booleanINI = OFUtility.getBooleanINI(iniProperty);
                                if (booleanINI) {
                                    if (strValue.equalsIgnoreCase("Yes")) {
                                        strValue = "true";
                                    } else {
                                        strValue = "false";
                                    }
                                }
                            } else {
                                // The column's separator is replaced with '/' before the value is
                                // parsed with the column format. The value is then written in the
                                // picker's format with English locale. replaceAll treats the
                                // separator as a regex, so '.' is escaped separately, because an
                                // unescaped '.' would match every character.
                                if ((Object) objAssociatedTextComp instanceof DatePicker && Constant.Data_Type.Date == objColumn.getColumnDataType()) {
                                    DatePicker objDP = (DatePicker) (Object) objAssociatedTextComp;

                                    try {
                                        if (strValue == null || "".equals(strValue)) {
                                            ;
                                        } else {
                                            String strDateSep = objColumn.getDateSeperator();
                                            if (".".equals(strDateSep)) {
                                                strValue = strValue.replaceAll("\\.", "/");
                                            } else {
                                                strValue = strValue.replaceAll(strDateSep, "/");
                                            }
                                            strValue = strValue.trim();
                                            Date date = new SimpleDateFormat(objColumn.getFormat().trim(), OFUtility.getLocale()).parse(strValue);

                                            strValue = new SimpleDateFormat(objDP.getFormat().trim(), Locale.ENGLISH).format(date);
                                        }
                                    } catch (ParseException ex) {
                                        Logger.getLogger(DatePicker.class.getName()).log(Level.SEVERE, null, ex);
                                    }
                                }
                                // The value is set only when the row is among the selected rows,
                                // and is otherwise cleared. Either way the client state is updated
                                // with the cell text below.
                                if (!objListView.getSelectedRows().contains(iSelRowIndex)) {
                                    objAssociatedTextComp.setValue(null);
                                } else {
                                    objAssociatedTextComp.setValue(strValue);
                                }
                            }
                            OFUtility.updateState(objAssociatedTextComp.getClientId(), "value", strValue, "setNGValue");
                        } else if (objAssociatedComp instanceof RadioItem) {
                            OFUtility.updateState(objAssociatedComp.getClientId(), "value", strValue, "setNGValue");
                        } else if (objAssociatedComp instanceof ListView) {
                            // A child ListView is reset before it is refilled. Its paging ids,
                            // selection and items are cleared, it is linked to this ListView as
                            // its parent, and no rows are hidden.
                            ListView objLVWBox = (ListView) objAssociatedComp;
                            objLVWBox.setM_strCurrentMaxInsertionOrderId(null);
                            objLVWBox.setM_strCurrentMinInsertionOrderId(null);
                            objLVWBox.setM_strMaxInsertionId(null);
                            objLVWBox.setM_strMinInsertionId(null);

                            objLVWBox.setParentLVW(clientId);
                            objLVWBox.setSelectedRowIndex(-1);
                            objLVWBox.setSelectedRowIndices(null);
                            objLVWBox.clear(); // For clearing the previously added items of listview box
                            objLVWBox.setHiddenRows(new int[]{-1});
                            // Only the first opening and last closing ListItems tags are removed,
                            // so nested ListItems in the cell stay intact. &amp; is turned back
                            // into & only when both tags are present.
                            if (strValue.contains("<ListItems>")) {
                                strValue = strValue.replaceFirst("<ListItems>", "");
                                if (strValue.contains("</ListItems>")) {
                                    int lastIndex = strValue.lastIndexOf("</ListItems>");
                                    strValue = strValue.substring(0, lastIndex);
                                    strValue = strValue.replaceAll("&amp;", "&");
                                }
                            }
                            // The remaining XML is handed to the child ListView's own
                            // NGAddListItem, and the child is queued for re-rendering.
                            objLVWBox.NGAddListItem(objLVWBox.getName(), strValue, objLVWBox);
                            OFUtility.render(objLVWBox);

                        }
                    }
                } catch (Exception ex) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                }
            }
            String event = requestParams.get("javax.faces.partial.event");
            if (event != null) {
                // The click or double-click behavior fires only when executeCustomCode is "true",
                // a value the click script supplies.
                if ("true".equalsIgnoreCase(requestParams.get("executeCustomCode"))) {
                    AjaxBehavior objBehavior = null;

                    if (event.equalsIgnoreCase("click")) {
                        objBehavior = new AjaxBehavior(Constant.EVENT.MOUSE_CLICKED);
                    } else if (event.equalsIgnoreCase("dblclick")) {
                        objBehavior = new AjaxBehavior(Constant.EVENT.MOUSE_DBL_CLICKED);
                    }

                    AjaxBehaviorEvent pEvent = new AjaxBehaviorEvent(objListView, objBehavior);
                    FormContext.getCurrentInstance().getEventMulticaster().processAjaxBehavior(pEvent);
                }
            }
        }
    }

    @Override
    public boolean getRendersChildren() {
        return true;
    }

    @Override
    public void encodeChildren(FacesContext pContext, UIComponent pComponent) throws IOException {
    }

    /**
     * Runs every rule attached to the ListView, in list order. encodebody calls it once per row
     * after moving the row cursor. A null rule list is skipped.
     */
    private void executeRowRules(ListView pUIListView) {
        if (null != pUIListView.getRuleList()) {
            for (Rule objRule : pUIListView.getRuleList()) {
                objRule.execute();
            }
        }
    }

    /**
     * Turns every cell in the model back into its plain value so that formatModel can apply the
     * display format again. Number cells lose grouping and currency marks, and date cells are
     * parsed from the display pattern and written in the column format. Any exception is logged
     * and ends the pass, leaving the rows after it unchanged.
     */
    private void unformatModel(ListView objListView) {
        try {
            NGListDataModel<List<LvwCell>> dataModel = (NGListDataModel<List<LvwCell>>) (objListView.getValue());

            int iRows = dataModel.getRowCount();
            for (int iRow = 0; iRow < iRows; iRow++) {
                List<LvwCell> lsData = new ArrayList<>();
                for (int iColumn = 0; iColumn < objListView.getChildCount(); iColumn++) {
                    // The model cell object itself is updated and reused in the rebuilt row.
                    LvwCell cell = dataModel.getWrappedData().get(iRow).get(iColumn);
                    Column objColumn = (Column) objListView.getChildren().get(iColumn);
                    String strFormat = objColumn.getFormat();
                    if (objColumn.getFormat() != null) {
                        strFormat = strFormat.trim();
                    }

                    String strFormattedData = objListView.getValueAt(iRow, iColumn);
                    if (strFormattedData == null) {
                        strFormattedData = "";
                    }

                    String unformattedValue = strFormattedData;
                    if (!strFormattedData.equals("")) {
                        if (objColumn.getColumnDataType().equals(Constant.Data_Type.Number)) {
                            // Only text containing ',' or '$' is cleaned, and everything except
                            // '-', digits, '.' and 'E' is dropped. "$1,234.50" becomes "1234.50".
                            if (strFormattedData.contains(",") || strFormattedData.contains("$")) {
                                unformattedValue = strFormattedData.replaceAll("[^-0-9.E]", "");
                            }
                        } //end of if in case Data type is number
                        else if (objColumn.getColumnDataType().equals(Constant.Data_Type.Date)) {
                            // The format is split on a space into a date part and an optional time
                            // part. These are joined again as the parse pattern.
                            NGStringTokenizer strTokens = new NGStringTokenizer(strFormat, " ");
                            String strDateFormat = strTokens.nextToken();
                            String strTimeFormat = strTokens.nextToken();
                            if (strTimeFormat != null && !strTimeFormat.equals("")) {
                                strDateFormat += " " + strTimeFormat;
                            }
                            // The display text uses the column's separator, while the column
                            // format uses '/'. The separator is turned back into '/' before
                            // parsing. With a separator of "-" and a format of "dd/MM/yyyy", each
                            // "-" in the text becomes "/".
                            String strDateSep = objColumn.getDateSeperator();
                            if (strDateSep.equals(".")) {
                                strFormattedData = strFormattedData.replaceAll("\\.", "/");
                            } else {
                                strFormattedData = strFormattedData.replaceAll(strDateSep, "/");
                            }
                            // If parsing fails, date stays null and the cell keeps its text.
                            Date date = null;
                            try {
                                date = new SimpleDateFormat(strDateFormat, OFUtility.getLocale()).parse(strFormattedData);
                            } catch (ParseException ex) {
                                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                            }
                            if (date != null) {
                                unformattedValue = new SimpleDateFormat(objColumn.getFormat().trim(), OFUtility.getLocale()).format(date).toString();
                            }
                        } //end of else if in case of Data_type equals date
                    }
                    cell.setM_strValue(unformattedValue);
                    cell.setM_strInsertionOrderId(dataModel.getWrappedData().get(iRow).get(iColumn).getM_strInsertionOrderId());
                    lsData.add(cell);
                }
                // Inserting at iRow pushes the old row down to iRow + 1, and that row is then
                // deleted. The row count and order stay the same.
                dataModel.insertRow(iRow, lsData);
                dataModel.deleteRow(iRow + 1);

            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    /**
     * Groups thousands with dots. With a comma grouping symbol, 1234567 formats as "1,234,567" and
     * becomes "1.234.567".
     */
    private String formatValueWithDot(int value) {
        DecimalFormat myFormatter = new DecimalFormat("#,###");

        // Replace comma with dot in the formatted string
        return myFormatter.format(value).replace(",", ".");
    }

    /**
     * Writes the display form of one cell into the model row at iRowIndex. For number columns the
     * numeric format code sets the grouping: 1 groups by three, 2 uses two-digit groups after the
     * last three, 3 groups by three with a "$" prefix, and any other code gives no grouping. For
     * date columns the value is reparsed and written with the column's separator. The format must
     * be a number for number columns, or parseInt throws.
     */
    private void formatModel(ListView pUIListView, Column column, int iCount, int iRowIndex) {
        String strNewVal = "";
        String strFormat = column.getFormat();
        NGListDataModel<List<LvwCell>> dataModel = (NGListDataModel<List<LvwCell>>) pUIListView.getValue();
        // Moving the model's row cursor makes getRowData return the row being rendered. The cell
        // is changed in place.
        dataModel.setRowIndex(iRowIndex);
        List<LvwCell> lsRowData = dataModel.getRowData();
        String data = lsRowData.get(iCount).getM_strValue();
        int divider = 0;
        // Empty and null values are left as they are.
        if (data != null && !data.equals("") && !m_formatted) {
            if (column.getColumnDataType().equals(Constant.Data_Type.Number)) {
                switch (Integer.parseInt(strFormat)) {
                    case 1:
                        divider = 3;
                        break;
                    case 2:
                        divider = 2;
                        break;
                    case 3:
                        divider = 3;
                        break;
                    default:
                        break;
                }
                // With dots as the thousand separator, the value must parse as an int or the
                // exception is printed and the cell is kept. The dotted result survives only when
                // the format code chooses no grouping, because the grouping below starts again
                // from the original text.
                if (pUIListView.getDotAsThousandSeparator() && data != null && !"".equals(data)) {
                    try 
                    {
                        // Parse the value as an integer and group its thousands with dots
                        int val = Integer.parseInt(data);
                        strNewVal = formatValueWithDot(val);
                        LvwCell cell = lsRowData.get(iCount);
                        cell.setM_strValue(strNewVal);
                        lsRowData.set(iCount, cell);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (divider != 0) {
                    strNewVal = "";
                    String tmpStr = String.valueOf(data);
                    // The fraction and the sign are removed before grouping and restored
                    // afterwards. "-1234.5" is grouped as "1234" and becomes "-1,234.5".
                    if (tmpStr.indexOf(".") >= 0) {
                        tmpStr = tmpStr.substring(0, tmpStr.indexOf("."));
                    }
                    boolean isNegative = false;
                    if (tmpStr.startsWith("-")) {
                        isNegative = true;
                        tmpStr = tmpStr.substring(1);
                    }
                    tmpStr = tmpStr.replaceAll("[^-0-9.E]", "");

                    // Three-digit grouping: rem is the length of the first group, and each later
                    // group ends three characters further on. For "1234567" (rem 1, quo 2) the
                    // loop builds "1,", then "1,234,", then "1,234,567". When rem is 0, as in
                    // "123456", the first pass only moves on, giving "123,456".
                    if (divider == 3) {
                        int rem = tmpStr.length() % divider;
                        int quo = tmpStr.length() / divider;
                        int index = 0;
                        // A value of three digits or fewer needs no comma and is used as it is.
                        if (isNegative && tmpStr.length() == divider) {
                            strNewVal = tmpStr;
                        } else if (tmpStr.length() <= divider) {
                            strNewVal += tmpStr;
                        }

                        for (int i = 0; i <= quo && tmpStr.length() > divider; i++) {
                            if (index != rem) {
                                if (i != quo) {
                                    strNewVal += tmpStr.substring(index, rem) + ",";
                                } else {
                                    strNewVal += tmpStr.substring(index, rem);
                                }
                                // index maps back from the built string to tmpStr by subtracting
                                // the commas written so far. After "1,234," in the first example
                                // it is 6 - 2 = 4.
                                index = strNewVal.length() - (i + 1);
                            } else {
                                i--;
                                quo--;
                            }
                            rem += divider;
                            if (rem > tmpStr.length()) {
                                rem = tmpStr.length();
                            }
                        }
                        if (isNegative) {
                            strNewVal = "-" + strNewVal;
                        }
                    } else if (divider == 2) {
                        // Two-digit grouping keeps the last three digits together and then splits
                        // every two. "1234567" gets a comma at 4 and then at 2, giving
                        // "12,34,567". Values of three digits or fewer fall back to tmpStr below.
                        int lenght = tmpStr.length() - 0;
                        StringBuffer Amountbuf = new StringBuffer(tmpStr);

                        if (tmpStr.length() > 3) {
                            for (int i = lenght; i > 0; i = i - 2) {
                                if (i == lenght) {
                                    i = i - 3;
                                    Amountbuf = Amountbuf.insert(i, ",");
                                } else {
                                    Amountbuf = Amountbuf.insert(i, ",");
                                }
                            }
                            strNewVal = Amountbuf.toString();
                        }

                    }
                    if (strNewVal.equalsIgnoreCase("")) {
                        strNewVal = tmpStr;
                    }
                    if (data.indexOf(".") >= 0) {
                        strNewVal = strNewVal + data.substring(data.indexOf("."));
                    }
                    // Format code 3 puts a "$" before the grouped value and its fraction, so
                    // "1234.5" becomes "$1,234.5".
                    if (Integer.parseInt(strFormat) == 3) {
                        strNewVal = "$" + strNewVal;
                    }
                    LvwCell cell = lsRowData.get(iCount);
                    cell.setM_strValue(strNewVal);
                    lsRowData.set(iCount, cell);
                }
            } //end of if in case of number
            else if (column.getColumnDataType().equals(Constant.Data_Type.Date)) {
                // The display pattern takes the column's separator in place of '/'. A format
                // "dd/MM/yyyy HH:mm" with separator "-" gives "dd-MM-yyyy HH:mm", and when the
                // second token is null or empty only the date part is used.
                NGStringTokenizer strTokens = new NGStringTokenizer(strFormat, " ");
                String strDateFormat = strTokens.nextToken();
                String strDateSep = column.getDateSeperator();
                strDateFormat = strDateFormat.replaceAll("/", strDateSep);

                String strTimeFormat = strTokens.nextToken();
                LvwCell cell = lsRowData.get(iCount);
                Date date = null;
                try {
                    // A date-only value gets " 00:00:00:000" appended when the format expects
                    // milliseconds, so that it can still be parsed with the full column format.
                    if (column.getFormat().trim().contains("HH:mm:ss:SSS")) {
                        if (data.indexOf(":") < 0) {
                            data = data + " 00:00:00:000";
                        }
                    }
                    date = new SimpleDateFormat(column.getFormat().trim(), OFUtility.getLocale()).parse(data);
                } catch (ParseException ex) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                }
                if (strTimeFormat != null && !strTimeFormat.equals("")) {
                    strDateFormat += " " + strTimeFormat;
                }
                // If parsing fails the cell keeps its original text, so unparseable dates are
                // shown unchanged.
                if (date != null) {
                    cell.setM_strValue(new SimpleDateFormat(strDateFormat, OFUtility.getLocale()).format(date).toString());
                }
                lsRowData.set(iCount, cell);
            } //end of else if in case of Data_type equals date
        }
    }
    
    /**
     * Every '&' is escaped before the content is wrapped in ListItems and parsed. The input must
     * carry raw '&', because an existing "&amp;" would become "&amp;amp;". Each child of the root
     * is one row, and each column takes the sub-item mapped to its associated field. A nested
     * ListItems element is kept as XML.
     */
    private void NGAddListItem(String pCtrlName, String sXMLString, ListView objLVWBox) {
        try {
            sXMLString = sXMLString.replace("&", "&amp;");
            StringBuilder strBuilder = new StringBuilder();
            Document docFIeldValueBag;
            Builder objBuilder = new Builder();
            strBuilder.append("<ListItems>");
            strBuilder.append(sXMLString);
            strBuilder.append("</ListItems>");
            sXMLString = strBuilder.toString();
            // The whole wrapped string is parsed at once. A parse or read error is logged and no
            // row is added.
            docFIeldValueBag = objBuilder.build(new StringReader(sXMLString));
            Element objRootNode = docFIeldValueBag.getRootElement();
            for (int iRows = 0; iRows < objRootNode.getChildCount(); iRows++) {
                List rowList = new ArrayList();
                for (int iCol = 0; iCol < objLVWBox.getChildren().size(); iCol++) {

                    String unformattedValue = null;
                    Column objColumn = (Column) objLVWBox.getChildren().get(iCol);
                    // The cell for each column is taken from the element the ListView maps to the
                    // column's associated field within row iRows.
                    Element mappedElement = objLVWBox.getMappedSubListItem(objRootNode, objColumn.getAssociatedField(), iRows);
                    // A mapped element with children keeps its first child as XML when that child
                    // is a ListItems element, and otherwise the value stays null. An element
                    // without children gives its text.
                    if (mappedElement.getChildElements().size() > 0) {
                        Elements lsSubChild = mappedElement.getChildElements();
                        Element elmListItems = lsSubChild.get(0);

                        if (elmListItems != null && elmListItems.getLocalName().equals("ListItems")) {
                            unformattedValue = elmListItems.toXML();
                        }
                    } else {
                        unformattedValue = mappedElement.getValue();
                    }
                    if (objColumn.getColumnDataType().equals(Constant.Data_Type.Date)) {
                        try {
                            if (!unformattedValue.equals("")) {
                                Date date = null;
                                // Incoming date cells are read as year-month-day, with a time part
                                // when the text holds ':'. They are then written in the column's
                                // format.
                                if (unformattedValue.indexOf(":") > 0) {
                                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", OFUtility.getLocale()).parse(unformattedValue);
                                } else {
                                    date = new SimpleDateFormat("yyyy-MM-dd", OFUtility.getLocale()).parse(unformattedValue);
                                }
                                unformattedValue = new SimpleDateFormat(objColumn.getFormat().trim(), OFUtility.getLocale()).format(date);
                            }
                        } catch (ParseException ex) {
                            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                        }
                    }
                    LvwCell cell = new LvwCell();
                    cell.setM_strValue(unformattedValue);
                    rowList.add(cell);
                }
                // Each built row is added through the form under the control name, not straight
                // into the ListView's model.
                FormContext.getCurrentInstance().getFormReference().addItem(pCtrlName, rowList);

            }
            // The ListView is queued for re-rendering once, after all rows are added.
            OFUtility.render(objLVWBox);
        } catch (ParsingException peNGRModelDesc) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", peNGRModelDesc);
        } catch (IOException ioException) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ioException);
        }
    }
}
