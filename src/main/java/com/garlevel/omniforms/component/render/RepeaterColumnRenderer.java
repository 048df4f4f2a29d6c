/*
 * Renders one cell of a repeater grid at a time and writes posted cell values back into the owning
 * Panel. encodeChildren takes the column child at the current row index and passes it to
 * encodeRepeaterCell. That method writes a td with row, column and click data, then sets the
 * child's width, height, visibility, editability, colors, alignment, value and tab index from the
 * Panel's maps and the current DataCell, and encodes it. After encoding, it sets back the child's
 * style, tab index and disabled flag. decode runs on behavior requests: it finds the child whose
 * client id matches the request source, reads the row from "reprow" and stores the posted value
 * through the Panel's setValueEx.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.Button;
import com.garlevel.omniforms.component.CheckBox;
import com.garlevel.omniforms.component.DatePicker;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.IComponent;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.RadioItem;
import com.garlevel.omniforms.component.RepeaterChild;
import com.garlevel.omniforms.component.RepeaterColumn;
import com.garlevel.omniforms.component.TextBox;
import com.garlevel.omniforms.component.behavior.SubmitRepBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.model.DataCell;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.ValueHolder;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.behavior.ClientBehaviorHolder;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.model.ListDataModel;
import javax.faces.render.FacesRenderer;

/**
 * Render for Repeater Columns. This renderer is responsible for rendering the
 * column and its child cells.
 *
 */
@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.RepeaterColumnRenderer")
public class RepeaterColumnRenderer extends BasicRenderer {

    private String m_strRowIndex = "_selRow";
    
    private static final String CELL = "_Cell_";

    /**
     * This method for Repeater Cell rendering, we are not using Column or Cell
     * component and considering it as a logical grid. This method will be called
     * for all row maintaining the perfect grid.
     *
     * @param pContext
     * @param pComponent
     * @param pWriter
     * @param pChildControl
     * @param pcolIndex
     * @throws IOException
     */
    public void encodeRepeaterCell(FacesContext pContext, UIComponent pComponent, ResponseWriter pWriter,
            UIComponent pChildControl, int pcolIndex) throws IOException {
        // An unrendered child produces no td at all, so that row gets one cell fewer.
        if (!pChildControl.isRendered()) {
            return;
        }
        RepeaterColumn Column = (RepeaterColumn) pComponent;
        Panel panel = (Panel) Column.getParent();
        panel.getModel();
        String panelId = panel.getClientId(pContext);
        DataCell objCell = Column.getCurrentCell();
        // The row index comes from the column's "RI" attribute, which must be set to a number
        // before this call; otherwise parseInt throws.
        int iRowIndex = Integer.parseInt(Column.getAttributes().get("RI").toString());
        pWriter.startElement("td", null);
        pWriter.writeAttribute("pid", panelId + "_Table", null);
        pWriter.writeAttribute("row", iRowIndex, null);
        pWriter.writeAttribute("column", Column.getCurrentColIndex(), null);
        Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();
        /**
         * Render the title against each repeater td.
         */
        Map<String, String> map = (Map) Form.getJcsCache().get("iniMap");
        boolean repeaterCellToolTip = false;
        if (map != null) {
            repeaterCellToolTip = "Y".equalsIgnoreCase(map.get("RepeaterCellToolTip"));
        }
        if (repeaterCellToolTip) {
            pWriter.writeAttribute("onmouseover", "repeaterCellTitle(this)", null);
        }
        // A click on any cell sends the panel client id and this row index to the client-side
        // selectRow action.
        pWriter.writeAttribute("onclick", "renderRepeater(event,'" + panelId + "','selectRow','" + iRowIndex + "')", null);
        // Selected row color
        int rowIndex = panel.getChangeIndex();
        // The row matching the panel's change index is marked as selected.
        if (iRowIndex == rowIndex) {
            pWriter.writeAttribute("class", "oforms_RepRowcol_SELECTED oforms_cell_border", null);
        }
        StringBuilder style = new StringBuilder();
        String clientId = Column.getClientId();
        style.append("word-break:").append("break-all;");
        // CSpan and RSpan must be present and numeric on every child, or the cell cannot be
        // rendered.
        int iColSpan = Integer.parseInt(pChildControl.getAttributes().get("CSpan").toString());
        int iRowSpan = Integer.parseInt(pChildControl.getAttributes().get("RSpan").toString());
        int iWidth = Column.getWidth();
        // A spanned cell is as wide as the columns it covers, e.g. a width of 100 with CSpan 3
        // gives width:300px.
        if (iColSpan > 1) {
            iWidth *= iColSpan;
        }
        style.append("width:").append(iWidth).append("px;");
        // Each spanned row adds 24px, so RSpan 2 gives height:48px; unspanned cells size
        // themselves with height:auto.
        if (iRowSpan > 1) {
            style.append("height:").append(24 * iRowSpan + "px");
        } else {
            style.append("height:").append("auto;");
        }
        IComponent objChildComp = (IComponent) pChildControl;
        RepeaterChild objRepChild = (RepeaterChild) pChildControl;
        // strInitStyle starts as the child's own style and collects only the display and height
        // suffixes; it is put back on the child after encoding, so colors and alignment set here
        // do not stay on the component.
        String strInitStyle = objChildComp.getStyle();
        Style objStyle = new Style();
        objStyle.setStyle(strInitStyle);
        HashMap<String, Boolean> columnVisibleMap = panel.getColumnVisibleMap();
        Boolean columnVisible = true;
        // A zero-width column hides both the td and the child.
        if (Column.getWidth() == 0) {
            style.append(";width:0px;display:none;");
            objStyle.put("display", "none");
            strInitStyle = strInitStyle + ";display:none";
            columnVisible = false;
        } else {
            objStyle.put("display", "inline");
            strInitStyle = strInitStyle + ";display:inline";
        }
        // An entry in the column visibility map, keyed by the current column index, overrides the
        // width-based choice: false hides the cell, true shows it; with no entry the width
        // decision stands.
        if (columnVisibleMap != null && columnVisibleMap.containsKey(String.valueOf(Column.getCurrentColIndex()))) {
            if (!columnVisibleMap.get(String.valueOf(Column.getCurrentColIndex()))) {
                style.append(";width:0px;display:none;");
                objStyle.put("display", "none");
                strInitStyle = strInitStyle + ";display:none";
                columnVisible = false;
            } else {
                objStyle.put("display", "inline");
                strInitStyle = strInitStyle + ";display:inline";
            }
        }
        pWriter.writeAttribute("style", style, null);
        pWriter.writeAttribute("rowspan", iRowSpan, null);
        // Editability is applied row, then column, then cell (key "row_name"), so a later map
        // wins, e.g. row 2 set false but cell "2_Amount" set true leaves that cell editable.
        if ((panel.getRowEditableMap() != null) && (panel.getRowEditableMap().containsKey(String.valueOf(iRowIndex)))) {
            objCell.setEditable(panel.getRowEditableMap().get(String.valueOf(iRowIndex)));
        }
        if ((panel.getColumnEditableMap() != null) && (panel.getColumnEditableMap().containsKey(String.valueOf(pcolIndex)))) {
            objCell.setEditable(panel.getColumnEditableMap().get(String.valueOf(pcolIndex)));
        }
        if ((panel.getCellEditableMap() != null) && (panel.getCellEditableMap().containsKey(iRowIndex + "_" + objChildComp.getName()))) {
            objCell.setEditable(panel.getCellEditableMap().get(iRowIndex + "_" + objChildComp.getName()));
        }
        // Tooltip for the row
        if (panel.getToolTip(iRowIndex) != null) {
            pWriter.writeAttribute("title", panel.getToolTip(iRowIndex), null);
        }
        int index = iRowIndex + 1;
        objRepChild.setRepeaterChild(true);
        // The child gets a per-cell id such as "p_Reprow3_Repcolumn1" for panel "p", row 3, column
        // 1.
        objRepChild.setRepeaterChildId(panelId + "_Reprow" + iRowIndex + "_Repcolumn" + Column.getCurrentColIndex());
        objRepChild.setRepeaterColIndex(Column.getCurrentColIndex());
        objRepChild.setRepeaterRowIndex(iRowIndex);
        // Mandatory is taken from the cell map keyed "row_name" and is false whenever that key is
        // absent.
        if ((panel.getCellMandatoryMap() != null) && (panel.getCellMandatoryMap().containsKey(iRowIndex + "_" + objChildComp.getName()))) {
            objRepChild.setRepChildMandatory(panel.getCellMandatoryMap().get(iRowIndex + "_" + objChildComp.getName()));
        } else {
            objRepChild.setRepChildMandatory(false);
        }
        if (iRowSpan > 1) {
            strInitStyle = strInitStyle + ";height:" + iRowSpan * 24 + "px";
        }
        objStyle.setStyle(strInitStyle);
        // A DatePicker carries its background color in the "inputstyle" attribute rather than in
        // the component style, so each color step below appends to that attribute instead.
        if (pChildControl instanceof DatePicker) {
            String strInputStyle = String.valueOf(pChildControl.getAttributes().get("inputstyle"));
            Style istyle = new Style();
            istyle.setStyle(strInputStyle);
            istyle.put("background-color", ((DatePicker) pChildControl).getAttributes().get("background-color"));
            pChildControl.getAttributes().put("inputstyle", istyle);
        }

        // Colors are applied row, then cell (key "row_col"), then column; for non-DatePicker
        // children each put replaces the last, so the column color beats the cell color, which
        // beats the row color.
        if (panel.getRowColorMap() != null) {
            HashMap<String, String> rowColorMap = panel.getRowColorMap();
            if (rowColorMap.containsKey(String.valueOf(iRowIndex))) {
                if (pChildControl instanceof DatePicker) {
                    String inputStyle = String.valueOf(pChildControl.getAttributes().get("inputstyle"));
                    inputStyle = inputStyle + ";background-color:" + rowColorMap.get(String.valueOf(iRowIndex));
                    pChildControl.getAttributes().put("inputstyle", inputStyle);
                } else {
                    objStyle.put("background-color", rowColorMap.get(String.valueOf(iRowIndex)));
                }
            }
        }

        if (panel.getCellColorMap() != null) {
            HashMap<String, String> cellColorMap = panel.getCellColorMap();
            if (cellColorMap.containsKey(iRowIndex + "_" + pcolIndex)) {
                if (pChildControl instanceof DatePicker) {
                    String inputStyle = String.valueOf(pChildControl.getAttributes().get("inputstyle"));
                    inputStyle = inputStyle + ";background-color:" + cellColorMap.get(String.valueOf(iRowIndex + "_" + pcolIndex));
                    pChildControl.getAttributes().put("inputstyle", inputStyle);
                } else {
                    objStyle.put("background-color", cellColorMap.get(String.valueOf(iRowIndex + "_" + pcolIndex)));
                }
            }
        }

        // An empty or null column back color is skipped.
        if (!("".equals(panel.getColumnBackColor(pcolIndex))) && (null != panel.getColumnBackColor(pcolIndex))) {
            if (pChildControl instanceof DatePicker) {
                String inputStyle = String.valueOf(pChildControl.getAttributes().get("inputstyle"));
                inputStyle = inputStyle + ";background-color:" + panel.getColumnBackColor(pcolIndex);
                pChildControl.getAttributes().put("inputstyle", inputStyle);
            } else {
                objStyle.put("background-color", panel.getColumnBackColor(pcolIndex));
            }
        }
        objChildComp.setStyle(objStyle.getStyle());
        // A style stored on the DataCell is loaded into the same Style object and applied to the
        // child after the computed colors.
        if (null != objCell.getStyle()) {
            objStyle.setStyle(objCell.getStyle());
            objChildComp.setStyle(objStyle.getStyle());
        }
        // The border class is only written for visible columns.
        if ((Column.isCellBorder()) && (columnVisible)) {
            pWriter.writeAttribute("class", "oforms_cell_border", null);
        }
        // The disabled flag is saved here so it can be set back after the child is encoded.
        boolean bTempDisb = false;
        try {
            // If isDisabled throws NullPointerException, the child is set enabled and treated as
            // not disabled.
            bTempDisb = objChildComp.isDisabled();
        } catch (NullPointerException npe) {
            bTempDisb = false;
            objChildComp.setDisabled(false);
            System.out.println("NullPointer..");
        }
        // A disabled column or a disabled cell disables the child for this render only.
        if ((Column.isDisabled()) || (objCell.isDisabled())) {
            objChildComp.setDisabled(true);
        }
        // The TextBox readonly flag is read before rendering so it can be set back afterwards.
        boolean bTempRead = (pChildControl instanceof TextBox) && ((TextBox) pChildControl).isReadonly();
        // Every child except a Button is locked or unlocked in the form, by its client id,
        // according to the cell's final editability.
        if (!(pChildControl instanceof Button)) {
            if (objCell.isEditable()) {
                FormContext.getCurrentInstance().getFormReference().setLocked(pChildControl.getClientId(), false);
            } else {
                FormContext.getCurrentInstance().getFormReference().setLocked(pChildControl.getClientId(), true);
            }
        }
        // Left, Right and Center go onto the td as align; Fill or "3" instead stretches the child
        // to 100% width.
        String hAlignment = pChildControl.getAttributes().get("HAlign").toString();
        if ((hAlignment.equalsIgnoreCase("Left")) || (hAlignment.equalsIgnoreCase("Right"))
                || (hAlignment.equalsIgnoreCase("Center"))) {
            pWriter.writeAttribute("align", hAlignment, null);
        } else if ((hAlignment.equalsIgnoreCase("Fill")) || (hAlignment.equalsIgnoreCase("3"))) {
            objStyle.put("width", "100%");
            objChildComp.setStyle(objStyle.getStyle());
        }
        // Top, Middle and Bottom go onto the td as valign; Fill or "3" sets the child to the
        // panel's ControlMaxHeight in px and drops max- and min-height so they cannot limit it.
        String vAlignment = pChildControl.getAttributes().get("VAlign").toString();
        if ((vAlignment.equalsIgnoreCase("Top")) || (vAlignment.equalsIgnoreCase("Middle"))
                || (vAlignment.equalsIgnoreCase("Bottom"))) {
            pWriter.writeAttribute("valign", vAlignment, null);
        } else if ((vAlignment.equalsIgnoreCase("Fill")) || (vAlignment.equalsIgnoreCase("3"))) {
            if ((Column.getParent() instanceof Panel)) {
                Panel objRepeater = (Panel) Column.getParent();
                objStyle.put("height", objRepeater.getAttributes().get("ControlMaxHeight").toString() + "px");
                objStyle.remove("max-height");
                objStyle.remove("min-height");
            }
            objChildComp.setStyle(objStyle.getStyle());
        }

        Object objSequence = pChildControl.getAttributes().get("Seq");
        // A sequence child shows the 1-based row number, e.g. row 0 shows 1.
        if ((objSequence != null) && (Boolean.valueOf(objSequence.toString()).booleanValue())) {
            objCell.setValue(Integer.parseInt(Column.getAttributes().get("RI").toString()) + 1);
        }
        // Value holders get the cell value; the Default marker is replaced by the "defval"
        // attribute, or by an empty string when that attribute is absent.
        if ((pChildControl instanceof ValueHolder)) {
            Object objValue = objCell.getValue();
            if (objValue == Constant.DataCellValue.Default) {
                if (pChildControl.getAttributes().get("defval") != null) {
                    objValue = pChildControl.getAttributes().get("defval");
                } else {
                    objValue = "";
                }
            }
            ((RepeaterChild) pChildControl).setRepeaterChildValue(objValue);
        } else if ((pChildControl instanceof Panel)) {
            // A nested Panel gets the cell's ListDataModel, or no model, and records this row as
            // its parent row.
            Panel objRep = (Panel) pChildControl;
            if ((objCell.getValue() instanceof ListDataModel)) {
                objRep.setModel((ListDataModel) objCell.getValue());
            } else {
                objRep.setModel(null);
            }
            objRep.setParentConst(iRowIndex);
        } else if ((pChildControl instanceof RadioItem)) {
            RadioItem objRadio = (RadioItem) pChildControl;
            Constant.Selection_Mode objSel = (Constant.Selection_Mode) objRadio.getAttributes().get("SelectionMode");
            // In Cell selection mode every row's radio shares one group named after the panel,
            // e.g. "p_Radio", or "p_Radio4" when the panel sits in parent row 4; in other modes
            // the radio's own name is the group.
            if (objSel == Constant.Selection_Mode.Cell) {
                String strGroupName = panelId + "_Radio";
                int iParentConst = panel.getParentConst();
                if (iParentConst != -1) {
                    strGroupName = strGroupName + iParentConst;
                }
                objRadio.setGroupName(strGroupName);
            } else {
                objRadio.setGroupName(objRadio.getName());
            }
            Object objValue = objCell.getValue();
            if (objValue != null) {
                objRadio.setChecked(Boolean.valueOf(objValue.toString()));
            }
        }

        // Blur behaviors of type SubmitRepBehavior are stamped with this column, row and parent
        // row so the posted request names the exact cell.
        if ((pChildControl instanceof UIInput) || (pChildControl instanceof RadioItem)) {
            List<ClientBehavior> lsBhrv = ((ClientBehaviorHolder) pChildControl).getClientBehaviors().get("blur");
            for (ClientBehavior objBhrv : lsBhrv) {
                if ((objBhrv instanceof SubmitRepBehavior)) {
                    SubmitRepBehavior obj = (SubmitRepBehavior) objBhrv;
                    obj.setColumnId(clientId);
                    obj.setRowIndex(iRowIndex);
                    obj.setParentRow(((Panel) Column.getParent()).getParentConst());
                }
            }
        }
        boolean bFiledHolder = pChildControl instanceof FieldHolder;
        int iTabIndex = -1;
        // The tab index is shifted per row: a base of 2 with 5 panel children gives row 3 the
        // index 3*5+2 = 17. A non-numeric base is logged and left unchanged.
        if (bFiledHolder) {
            try {
                FieldHolder objFieldHolder = (FieldHolder) pChildControl;
                iTabIndex = Integer.parseInt(objFieldHolder.getTabindex());
                int iColCount = panel.getChildCount();
                objFieldHolder.setTabindex(String.valueOf(iRowIndex * iColCount + iTabIndex));
            } catch (NumberFormatException ex) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                        "OmniformsViewer", ex.getMessage(), ex);
            }
        }
        // After encoding, the child's style goes back to strInitStyle and its tab index to the
        // base value, ready for the next row.
        pChildControl.encodeAll(pContext);
        ((IComponent) pChildControl).setStyle(strInitStyle);
        if ((bFiledHolder) && (iTabIndex >= 0)) {
            ((FieldHolder) pChildControl).setTabindex(String.valueOf(iTabIndex));
        }
        pWriter.endElement("td");
        // The saved disabled flag is set back only after the td is closed.
        objChildComp.setDisabled(bTempDisb);
        // The saved readonly flag is set back only on TextBox children whose cell is not editable.
        if ((pChildControl instanceof TextBox)) {
            if (!objCell.isEditable()) {
                ((TextBox) pChildControl).setReadonly(bTempRead);
            }
        }
    }

    /**
     * This method return `true` always since it used to achieve the feature
     * of programmatic row rendering.
     *
     * @return boolean `true`
     */
    @Override
    public boolean getRendersChildren() {
        // Returning true makes the framework call encodeChildren here instead of encoding each
        // child itself.
        return true;
    }

    /**
     * Encoding method to write the HTML for the repeater column. It renders
     * the cell of the column for the current row.
     *
     * @param pContext
     * @param pComponent
     * @throws IOException
     */
    @Override
    public void encodeChildren(FacesContext pContext, UIComponent pComponent) throws IOException {
        RepeaterColumn column = (RepeaterColumn) pComponent;
        ResponseWriter writer = pContext.getResponseWriter();
        UIComponent objControl = null;
        List<UIComponent> children = column.getChildren();
        // Only the child at the current row index is encoded, with the current cell index as its
        // column index; a row index past the last child writes nothing.
        if (column.getCurrentRowIndex() <= children.size() - 1) {
            objControl = children.get(column.getCurrentRowIndex());
            encodeRepeaterCell(pContext, column, writer, objControl, column.getCurrentCellIndex());
            return;
        }
    }

    /**
     * This method decodes the request for this component. It finds the child
     * that raised the request and the row index, and sets the value to the
     * model.
     *
     * @param pContext
     * @param pComponent
     */
    @Override
    public void decode(FacesContext pContext, UIComponent pComponent) {
        Map<String, String> objRequestMap = pContext.getExternalContext().getRequestParameterMap();
        String strBehaviorSource = objRequestMap.get("javax.faces.source");
        // Only behavior requests, which carry a javax.faces.source parameter, are handled.
        if(strBehaviorSource == null) {
            return;
        }
        try {
            Iterator iterator = pComponent.getChildren().iterator();
            while (iterator.hasNext()) {
                UIComponent objChild = (UIComponent) iterator.next();
                // Only the child whose client id equals the request source is updated.
                if (strBehaviorSource.equals(objChild.getClientId(pContext))) {
                    String strParRow = objRequestMap.get("parentrow");
                    // A "parentrow" parameter tells the parent Panel which outer row a nested
                    // repeater belongs to.
                    if (strParRow != null) {
                        ((Panel) pComponent.getParent()).setParentConst(Integer.parseInt(strParRow));
                    }
                    boolean bIsRadio = objChild instanceof RadioItem;
                    boolean bIsCheckBox = objChild instanceof CheckBox;
                    String strRow = objRequestMap.get("reprow");
                    // Without a "reprow" parameter nothing is stored.
                    if(strRow==null){
                         return;
                    }
                    int iRow = Integer.parseInt(strRow);
                    String strValue = null;
                    // A radio always posts "true"; a checkbox value is read through
                    // OFUtility.isChecked. Other inputs post one value per row under the same
                    // name, so the entry at the row index is used.
                    if (bIsRadio) {
                        strValue = String.valueOf(true);
                    } else if (bIsCheckBox) {
                        strValue = String.valueOf(OFUtility.isChecked(
                                pContext.getExternalContext().getRequestParameterMap().get(strBehaviorSource)));
                    } else {
                        strValue = pContext.getExternalContext()
                                .getRequestParameterValuesMap().get(strBehaviorSource)[iRow];
                    }
                    if(strValue==null){
	                  return;
	            }
                    ((Panel) pComponent.getParent()).setValueEx(iRow, strBehaviorSource, strValue, -1);
                    return;
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                    "OmniformsViewer", ex.getMessage(), ex);
        }
    }
}
