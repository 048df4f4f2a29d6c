/*
 * Renders a RadioButton as a table in which each RadioItem child becomes a cell holding a radio
 * input and a label. Every input carries the radio's client id, or its repeater child id, as its
 * name, so the browser treats them as one group; each input's value is its item's client id. On
 * postback the parameter under the radio's client id therefore holds the chosen item's client id,
 * and behaviors are decoded on the item that sent the request. An item is shown as selected when
 * its client id, coerced to the type of the current value, equals that value.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.RadioButton;
import com.garlevel.omniforms.component.RadioItem;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.el.ELException;
import javax.el.ExpressionFactory;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.model.SelectItem;
import javax.faces.render.FacesRenderer;

/**
 * This class is responsible for rendering RadioButton component.
 */
@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.RadioButtonRenderer")
public class RadioButtonRenderer extends BasicRenderer {

    /**
     * The submitted value is the client id of the chosen item, or null when no input in the group
     * was checked.
     */
    @Override
    protected void setSubmittedValue(FacesContext pContext, UIComponent pComponent) {

        Map<String, String> objRequestMap = pContext.getExternalContext().getRequestParameterMap();
        String strValue = objRequestMap.get(pComponent.getClientId(pContext));
        setSubmittedValue(pComponent, strValue);
    }

    /**
     * Decodes behaviors on the RadioItem that sent the request instead of on the radio itself; the
     * return value is always null.
     */
    @Override
    protected String decodeBehaviors(FacesContext pContext, UIComponent pComponent) {
        Map<String, String> objRequestMap = pContext.getExternalContext().getRequestParameterMap();
        final String strBehaviorSource = objRequestMap.get("javax.faces.source");
        try {

            final UIComponent objRadioItem = pComponent.findComponent(strBehaviorSource);
            // findComponent may resolve an id outside this radio, so only a direct child is
            // decoded; a failed lookup is logged and ignored.
            if (pComponent.getChildren().contains(objRadioItem)) {
                super.decodeBehaviors(pContext, objRadioItem);
            }

        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return null;
    }

    @Override
    public void encodeEnd(FacesContext context, UIComponent pUIRadioButton) throws IOException {
        final RadioButton radio = (RadioButton) pUIRadioButton;
        encodeMarkup(context, radio);

    }

    /**
     * Writes the table, its id and position, then one cell per item through encodeSelectItems.
     */
    protected void encodeMarkup(FacesContext context, RadioButton pRadio) throws IOException {

        ResponseWriter writer = context.getResponseWriter();
        String clientId = pRadio.getClientId(context);

        writer.startElement("table", pRadio);
        boolean isRepChild = false;
        // For a repeater child the table records the original client id and the repeater's id,
        // then switches to the repeater child id for the table id and input names; the tab index
        // comes from the repeater, which is the radio's grandparent.
        if (pRadio.isRepeaterChild() != null && pRadio.isRepeaterChild()) {
            isRepChild = true;
            writer.writeAttribute("repeaterChild", clientId, null);
            Panel repeater = (Panel) pRadio.getParent().getParent();
            writer.writeAttribute("repeaterName", repeater.getClientId(), null);
            clientId = pRadio.getRepeaterChildId();
            pRadio.setTabindex(repeater.getTabindex());
        }
        List<RadioItem> selectItems = getSelectItems(context, pRadio);

        // The table id is the client id plus "_Radio", e.g. "r1_Radio".
        writer.writeAttribute("id", clientId + "_Radio", null);

        // Only radios in a PanelGridColumn get a style on the table.
        if (pRadio.getParent() != null && pRadio.getParent() instanceof PanelGridColumn) {
            setRelativeDimension(pRadio);
            writer.writeAttribute("style", pRadio.getStyle(), clientId);
        }
        encodeSelectItems(context, pRadio, selectItems);
        writer.endElement("table");
    }

    /**
     * Picks the current value, then writes each item and marks the one that matches it.
     */
    protected void encodeSelectItems(FacesContext context, RadioButton pRadio, List<RadioItem> lstSelectItems) throws IOException {
        Object value = pRadio.getSubmittedValue();
        boolean isRepChild = pRadio.isRepeaterChild() != null && pRadio.isRepeaterChild();
        String clientId = isRepChild ? pRadio.getRepeaterChildId() : pRadio.getClientId(context);

        // For a repeater child with a value map, the mapped value replaces the submitted value;
        // the component's own value is used only when nothing was found earlier.
        if (isRepChild && pRadio.getRepeaterChildMap() != null) {
            value = pRadio.getRepeaterChildMap().get(clientId).toString();
        }

        if (value == null) {
            value = pRadio.getValue();
        }

        // With no value at all the items are compared as strings, and none of them matches null.
        Class type = (value == null) ? String.class : value.getClass();

        int idx = -1;
        for (RadioItem selectItem : lstSelectItems) {
            idx++;
            boolean disabled = selectItem.isDisabled() || pRadio.isDisabled();
            boolean visible = selectItem.isRendered();
            String id = selectItem.getId();

            if (isRepChild && pRadio.getRepeaterChildMap() != null) {
                Panel repeater = (Panel) pRadio.getParent().getParent();
                selectItem.setTabindex(repeater.getTabindex());
            }
            // E.g. a String value "f:r1:opt2" selects only the item whose client id is
            // "f:r1:opt2".
            Object coercedItemValue = coerceToModelType(context, getOptionAsString(context, pRadio, selectItem.getClientId()), type);
            boolean selected = (coercedItemValue != null && coercedItemValue.equals(value));

            // The same name goes to every input, which makes the cells one radio group.
            encodeOption(context, pRadio, id, clientId, selectItem, selected, disabled, visible);
        }
    }

    /**
     * Coerces through the EL ExpressionFactory; if coercion fails, the original object is returned
     * unchanged, so it only matches a value equal to it.
     */
    protected Object coerceToModelType(FacesContext ctx, Object value, Class itemValueType) {
        Object newValue;
        try {

            ExpressionFactory ef = ctx.getApplication().getExpressionFactory();
            newValue = ef.coerceToType(value, itemValueType);

        } catch (ELException ele) {
            newValue = value;
        } catch (IllegalArgumentException iae) {
            newValue = value;
        }
        return newValue;
    }

    /**
     * Writes one cell: RTL mirroring of the item's style, class and style, then the input and its
     * label.
     */
    protected void encodeOption(FacesContext context, RadioButton radio, String id, String name, RadioItem option, boolean selected, boolean disabled, boolean visible) throws IOException {
        ResponseWriter writer = context.getResponseWriter();

        /**
         * RTL changes
         */
        try {
            if (MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right")) {
                FacesContext objCtx = FacesContext.getCurrentInstance();
                if (objCtx != null && !objCtx.getPartialViewContext().isAjaxRequest()) {
                    if (option.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) option.setStyle(OFUtility.modifyStyleForRTL(option));
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        // The item's client id becomes the input's value, which setSubmittedValue later reads
        // back.
        String itemValueAsString = option.getClientId();

        writer.startElement("td", null);

        String classRadio = (disabled == true) ? "form-radiodisable" : "form-radio";

        writer.writeAttribute("class", classRadio, null);

        // The item's parent is the radio, so this checks whether the radio sits in a
        // PanelGridColumn.
        if (option.getParent() != null && option.getParent().getParent() instanceof PanelGridColumn) {
            setRelativeDimension(option);
        }
        // Hidden items keep their cell but with display:none, so the remaining cells do not move.
        if (visible == false) {
            writer.writeAttribute("style", (option.getStyle() + ";display:none;"), null);
        } else {
            writer.writeAttribute("style", (option.getStyle()), null);

        }
        encodeOptionInput(context, option, id, name, selected, disabled, visible, itemValueAsString);
        // The item id is passed as the label's target, so clicking the label selects this input.
        encodeOptionLabel(context, id, radio, option, disabled, visible);

        writer.endElement("td");
    }

    protected void encodeOptionInput(FacesContext context, RadioItem radio, String id, String name, boolean checked, boolean disabled, boolean visible, String value) throws IOException {
        ResponseWriter writer = context.getResponseWriter();

        writer.startElement("input", null);
        writer.writeAttribute("id", id, null);
        writer.writeAttribute("name", name, null);
        writer.writeAttribute("type", "radio", null);
        writer.writeAttribute("value", value, null);
        writer.writeAttribute("title", radio.getTitle(), null);

        if (visible == false) {
            writer.writeAttribute("style", "display:none", null);
        }
        if (checked) {
            writer.writeAttribute("checked", "checked", null);
        }

        if (disabled) {
            writer.writeAttribute("disabled", "disabled", null);
        }
        writer.writeAttribute("tabindex", radio.getTabindex(), null);
        // Client behaviors are attached to the item's input, which matches decodeBehaviors
        // decoding on the item.
        encodeClientBehaviors(context, radio);
        writer.endElement("input");
    }

    protected void encodeOptionLabel(FacesContext context, String containerClientId, RadioButton radio, RadioItem option, boolean disabled, boolean visible) throws IOException {
        ResponseWriter writer = context.getResponseWriter();

        writer.startElement("label", null);
        writer.writeAttribute("for", containerClientId, null);
        if (option.getTitle() != null) {
            writer.writeAttribute("title", option.getTitle(), null);
        }

        // The tooltip handler is added only when the title is missing or empty and the repeater
        // flag is null rather than false.
        if (((option.getTitle() == null) || "".equals(option.getTitle())) && option.isRepeaterChild() == null) {
            writer.writeAttribute("onmouseover", "controlsToolTip(this)", null);
        }

        String style = "position:relative;top:-3px;margin-left:8px;";
        if (visible == false) {
            style = style + "display:none";
        }
        writer.writeAttribute("style", style, null);

        writer.writeText(option.getLabel(), null);
        writer.endElement("label");
    }

    /**
     * Returning true stops the framework from encoding the RadioItem children on its own;
     * encodeSelectItems writes them instead.
     */
    @Override
    public boolean getRendersChildren() {
        return true;
    }

    /**
     * Collects the RadioItem children in child order and skips any other child; with none, the
     * table has no cells.
     */
    protected List<RadioItem> getSelectItems(FacesContext context, UIInput component) {

        List<RadioItem> selectItems = new ArrayList<RadioItem>();

        for (UIComponent child : component.getChildren()) {
            if (child instanceof RadioItem) {
                RadioItem uiSelectItem = (RadioItem) child;
                selectItems.add(uiSelectItem);
            }
        }

        return selectItems;
    }

    /**
     * null becomes "", a SelectItem gives its value's string, and any other object its toString.
     */
    protected String getOptionAsString(FacesContext context, UIComponent component, Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof SelectItem) {
            return ((SelectItem) value).getValue().toString();
        } else {
            return value.toString();
        }
    }
}
