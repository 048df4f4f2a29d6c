/*
 * Renders a Button as an HTML button element of type "button": it applies right-to-left mirroring
 * once, merges picklist font settings and image backgrounds into one Style, chooses roll-over and
 * pressed image handlers or CSS-state handlers, then writes client behaviors, the style and the
 * label text.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.Button;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.PickList;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.ButtonRenderer")
public class ButtonRenderer extends BasicRenderer {

	/**
	 * @param context:  FacesContext type 
	 * @param component: UIComponent type
	 * @Return : void
	 * @Desc : Writes all required HTML code for the component on web page.
	 */
	@Override
	public void encodeBegin(final FacesContext context, final UIComponent component) throws IOException {
		if (!component.isRendered()) {
			return;
		}

		final Button objButton = (Button) component;
		
		try {
			// When the localized "LEFT" message equals "Right" (case-insensitive), the style is
			// passed through the right-to-left adjustment.
			if (MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right")) {
				final FacesContext objCtx = FacesContext.getCurrentInstance();
				if (objCtx != null && (!objCtx.getPartialViewContext().isAjaxRequest())) {
					// Map.put returns the previous value, so the style is mirrored only the first
					// time the "rtlMirrored" flag is stored and never again on later renders or
					// Ajax requests.
					if (objButton.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) objButton.setStyle(OFUtility.modifyStyleForRTL(component));
				}
			}
		} catch (Exception ex) {
			// Any failure in the mirroring step is logged and rendering goes on with the
			// unmirrored style.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}

		final ResponseWriter writer = context.getResponseWriter();
		// this is used to get client id like "frmMainForm:btnSubmit"
		String clientId = component.getClientId(context);
		writer.startElement("button", null);
		writer.writeAttribute("type", "button", null);

		String fontProps = "";
		if (objButton.getParent() instanceof PickList) {
			fontProps = ((PickList) objButton.getParent()).getButtonFontStyle();
		}
		
		// Picklist font properties are appended to the button's own style, so they are parsed into
		// the same Style and win on conflicting keys only if Style keeps the last value.
		final String strStyle = objButton.getStyle() + fontProps;
		final Style compStyle = new Style<>();
		compStyle.setStyle(strStyle);

		// A repeater child takes its id from getRepeaterChildId and its tabindex from the
		// grandparent, which must be a Panel; its normal client id is kept in the "repeaterChild"
		// attribute.
		if (objButton.isRepeaterChild() != null && objButton.isRepeaterChild()) {
			compStyle.put("position", "relative");
			clientId = objButton.getRepeaterChildId();
			final Panel repeater = (Panel) objButton.getParent().getParent();
			objButton.setTabindex(repeater.getTabindex());
			writer.writeAttribute("repeaterChild", objButton.getClientId(context), null);
			writer.writeAttribute("repeaterName", repeater.getClientId(), null);
		}
		writer.writeAttribute("id", clientId, null);
		writer.writeAttribute("name", clientId, null);
		writer.writeAttribute("title", objButton.getTitle(), null);
		writer.writeAttribute("tabindex", objButton.getTabindex(), null);

		if (objButton.getStyleClass() != null) {
			final String strCustomCss = objButton.getCustomCSS();
			// The class attribute is written only when a style class is set, with the custom CSS
			// placed in front of it.
			writer.writeAttribute("class", strCustomCss + " " + objButton.getStyleClass(), null);
		}

		if (objButton.getParent() != null && objButton.getParent() instanceof PanelGridColumn) {
			setRelativeDimension(objButton);
		}

		if (strStyle != null) {
			String strImage;
			// A disabled button uses its disabled image as background, an enabled one its normal
			// image.
			if (objButton.isDisabled()) {
				strImage = objButton.getDisabledImage();
			} else {
				strImage = objButton.getImage();
			}
			if (strImage != null) {
				compStyle.put("background-image", "url(" + strImage + ")");
			}
		}
		if (objButton.isDisabled()) {
			// Disabled buttons get no mouse handlers, only the disabled attribute and, if the form
			// context asks for it, gray text.
			if (FormContext.getCurrentInstance().isDisabledGray()) {
				compStyle.put("color", "gray");
			}
			writer.writeAttribute("disabled", "disabled", null);
		} else {
			String strImage = objButton.getImage();
			// An empty string makes mouseout and mouseup restore no image when the button has
			// none.
			if (strImage == null) {
				strImage = "";
			}

			if (objButton.getRollOverImage() != null && objButton.getRollOverImage().trim().length() > 0) {
				writer.writeAttribute("onmouseover", "com.garlevel.omniforms.formviewer.changeImage(this,'"
						+ objButton.getRollOverImage() + "')", null);
				writer.writeAttribute("onmouseout", "com.garlevel.omniforms.formviewer.changeImage(this,'" + strImage + "')",
						null);
			} else {
				writer.writeAttribute("onmouseover", "com.garlevel.omniforms.formviewer.changeButtonCss(this, '1')", null);
				writer.writeAttribute("onmouseout", "com.garlevel.omniforms.formviewer.changeButtonCss(this,'2')", null);
			}

			if (objButton.getPressedImage() != null && objButton.getPressedImage().trim().length() > 0) {
				writer.writeAttribute("onmousedown",
						"com.garlevel.omniforms.formviewer.changeImage(this,'" + objButton.getPressedImage() + "')", null);
				writer.writeAttribute("onmouseup", "com.garlevel.omniforms.formviewer.changeImage(this,'" + strImage + "')",
						null);
			} else {
				writer.writeAttribute("onmousedown", "com.garlevel.omniforms.formviewer.changeButtonCss(this, '3')", null);
				writer.writeAttribute("onmouseup", "com.garlevel.omniforms.formviewer.changeButtonCss(this, '4')", null);
			}
		}
		encodeClientBehaviors(context, objButton);

		// The style is written last among the attributes but before the text, because writing text
		// closes the start tag and no attribute can follow it.
		if (compStyle.getStyle() != null)
			writer.writeAttribute("style", compStyle.getStyle(), null);

		writer.writeText(objButton.getValue(), component, null);
		writer.endElement("button");
	}
}
