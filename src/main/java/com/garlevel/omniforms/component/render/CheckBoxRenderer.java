/*
 * Renders a checkbox component as a container div holding an input of type checkbox and its label,
 * and turns the posted parameter back into a Boolean. Inside a repeater the input id switches to
 * the repeater child id, the tabindex comes from the repeater panel, and the checked state can
 * come from the component's repeater child map. For right-to-left layouts the style is adjusted
 * once, on a full page render. Disabled components are not decoded, and an unchecked box, which
 * the browser does not post, decodes to false.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.CheckBox;
import com.garlevel.omniforms.component.IComponent;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.RepeaterColumn;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.ConverterException;
import javax.faces.render.FacesRenderer;

@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.CheckBoxRenderer")
public class CheckBoxRenderer extends BasicRenderer {

	@Override
	protected boolean shouldDecode(UIComponent pComponent) {
		// Disabled IComponents are skipped in decode, so no posted value is applied to them; other
		// components are always decoded.
		if (pComponent instanceof IComponent) {
			return !((IComponent) pComponent).isDisabled();
		}
		return true;
	}

	@Override
	public void encodeEnd(FacesContext context, UIComponent pUICheckBox) throws IOException {
		if (!pUICheckBox.isRendered()) {
			return;
		}

		// Starts false on every render.
		boolean isRepChild = false;
		CheckBox checkBox = (CheckBox) pUICheckBox;
		try {
			// The LEFT message selects the layout direction. Map.put returns the previous value,
			// so the style is adjusted only on the first non-AJAX render that sets the rtlMirrored
			// flag, not again on later renders.
			if (MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right")) {
				FacesContext objCtx = FacesContext.getCurrentInstance();
				if (objCtx != null && !objCtx.getPartialViewContext().isAjaxRequest())
					if (checkBox.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) checkBox.setStyle(OFUtility.modifyStyleForRTL(pUICheckBox));
			}
		} catch (Exception ex) {
			// A failure is logged and rendering goes on with the current style.
			NGUtil.writeErrorLog(
					FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}

		Object title = checkBox.getTitle();
		String clientId = checkBox.getClientId(context);

		if (checkBox.getParent() != null && checkBox.getParent() instanceof PanelGridColumn) {
			setRelativeDimension(checkBox);
		}

		String style = checkBox.getStyle();
		ResponseWriter writer = context.getResponseWriter();

		writer.startElement("div", checkBox);

		if (checkBox.isRepeaterChild() != null && checkBox.isRepeaterChild()) {
			// The repeater panel is the checkbox's grandparent.
			Panel repeater = (Panel) pUICheckBox.getParent().getParent();
			isRepChild = true;
			// The container keeps the original client id in this attribute, while the input and
			// label then use the repeater child id.
			writer.writeAttribute("repeaterChild", clientId, null);
			clientId = checkBox.getRepeaterChildId();
			checkBox.setTabindex(repeater.getTabindex());
			style = (style == null ? "" : style) + ";position:relative;";
		}

		// Read after the repeater branch, so a repeater child gets the repeater's tabindex.
		Object tabindex = checkBox.getTabindex();
		writer.writeAttribute("name", clientId + "_cont", null);
		writer.writeAttribute("id", clientId + "_cont", null);
		writer.writeAttribute("comptype", "checkbox", null);
		writer.writeAttribute("title", title, null);
		writer.writeAttribute("style", style, null);

		if (checkBox.getStyleClass() != null) {
			if (checkBox.isRepeaterChild() != null && checkBox.isRepeaterChild()) {
				Panel repeater = (Panel) pUICheckBox.getParent().getParent();
				// repeaterName is written on the container only when a style class is set.
				writer.writeAttribute("repeaterName", repeater.getClientId(), null);
			}
			writer.writeAttribute("class", checkBox.getStyleClass(), null);
		}

		boolean disabled = checkBox.isDisabled();
		if (disabled) {
			writer.writeAttribute("disabled", "disabled", null);
		}

		writer.startElement("input", checkBox);
		writer.writeAttribute("name", clientId, null);
		writer.writeAttribute("id", clientId, null);

		if (isRepChild) {
			Panel repeater = (Panel) pUICheckBox.getParent().getParent();
			writer.writeAttribute("repeaterChild", pUICheckBox.getClientId(), null);
			writer.writeAttribute("repeaterName", repeater.getClientId(), null);
		}

		writer.writeAttribute("type", "checkbox", null);
		writer.writeAttribute("tabindex", tabindex, null);
		boolean checked = Boolean.valueOf(getSubmittedValue(context, pUICheckBox));

		// An entry in the repeater child map, keyed by the repeater child id, overrides the
		// submitted value.
		if (isRepChild && checkBox.getRepeaterChildMap() != null
				&& checkBox.getRepeaterChildMap().get(clientId) != null) {
			checked = Boolean.valueOf(checkBox.getRepeaterChildMap().get(clientId).toString());
		}
		if (disabled) {
			// Disabled is written on both the container div and the input.
			writer.writeAttribute("disabled", "disabled", null);
		}

		if (checked) {
			writer.writeAttribute("checked", "checked", null);
		}

		encodeClientBehaviors(context, checkBox);
		encodeOptionLabel(context, checkBox, disabled);
		writer.endElement("input");
		writer.endElement("div");
	}

	@Override
	protected void setSubmittedValue(FacesContext pContext, UIComponent pComponent) {
		Map<String, String> objRequestMap = pContext.getExternalContext().getRequestParameterMap();
		String strValue = objRequestMap.get(pComponent.getClientId(pContext));
		boolean bChecked = OFUtility.getBooleanData(String.valueOf(((CheckBox) pComponent).getValue()));

		if (pComponent.getParent() instanceof RepeaterColumn) {
			strValue = setRepChildValue(pContext, pComponent);
			bChecked = OFUtility.isChecked(strValue);
		}
		// Browsers post nothing for an unchecked box, so a missing value means false; inside a
		// repeater column the value comes from setRepChildValue.
		if (strValue != null) {
			bChecked = OFUtility.isChecked(strValue);
		} else {
			bChecked = false;
		}

		setSubmittedValue(pComponent, bChecked);
	}

	@Override
	public Object getConvertedValue(FacesContext pContext, UIComponent pComponent, Object pSubmittedValue)
			throws ConverterException {
		// A non-Boolean is converted from its string form, where only "true", in any case, gives
		// true.
		return (pSubmittedValue instanceof Boolean) ? pSubmittedValue : Boolean.valueOf(pSubmittedValue.toString());
	}

	@SuppressWarnings("deprecation")
	protected void encodeOptionLabel(FacesContext pContext, CheckBox pCheckBox, boolean pDisabled) throws IOException {
		ResponseWriter writer = pContext.getResponseWriter();
		// Uses the same id choice as encodeEnd so that the label's for matches the input id.
		String clientId = (pCheckBox.isRepeaterChild() != null && pCheckBox.isRepeaterChild())
				? pCheckBox.getRepeaterChildId() : pCheckBox.getClientId(pContext);
		writer.startElement("label", null);
		writer.writeAttribute("for", clientId, null);
		if (pCheckBox.getTitle() != null) {
			writer.writeAttribute("title", pCheckBox.getTitle(), null);
		}
		// The tooltip handler is added only when there is no title and isRepeaterChild is null,
		// not when it is false.
		if (pCheckBox.getTitle() == null && pCheckBox.isRepeaterChild() == null) {
			writer.writeAttribute("onmouseover", "controlsToolTip(this)", null);
		}
		writer.writeAttribute("style", "position:relative;top:-2px;" + "margin-left:8px", null);
		writer.writeText(pCheckBox.getLabel(), null);
		writer.endElement("label");
	}
}
