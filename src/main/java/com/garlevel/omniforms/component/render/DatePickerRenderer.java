/*
 * Renders a date field as a div container holding a text input and a calendar button image whose
 * click calls the client-side openCalendar script. encodeBegin writes the container and then calls
 * encodeInputField and encodeArrowButton in that order. Both of those read the strId field that
 * encodeBegin sets to the client id, or to the repeater cell id for repeater children, so they
 * depend on running inside it. encodeBegin resets isRepChild and encodeInputField sets it.
 * Position and size come from the component's inline style and width attribute, read through
 * getAttributeFromStyle.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.DatePicker;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.RepeaterChild;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.io.IOException;
import java.util.Map;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", rendererType = "com.garlevel.omniforms.component.render.DatePickerRenderer")
@ResourceDependencies({
	@ResourceDependency(library="en_us/css",name="stylesheet.css")
})

public class DatePickerRenderer extends BasicRenderer {

	// Suffix for the button image id and name, so client id form:dp1 gives form:dp1_button.
	private static final String BTN = "_button";
	// Id for the current rendering pass: encodeBegin sets it, and the input and button encoders
	// read it for their ids.
	private String strId;
	// Becomes true only once encodeInputField has seen a repeater child; it then selects the 100%
	// width and the stored repeater value.
	private boolean isRepChild = false;

	public synchronized void encodeBegin(FacesContext pContext, UIComponent pComponent) throws IOException {
		try {
			if (!pComponent.isRendered())
				return;
			// Reset on each call because the renderer instance, and with it this flag, is reused
			// from one component to the next.
			isRepChild = false;
			DatePicker objDatePicker = (DatePicker) pComponent;

			try {
				// A right-to-left layout is detected when the localized text for LEFT reads Right;
				// encodeArrowButton uses the same message to pick its margin side.
				if (MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right")) {
					FacesContext objCtx = FacesContext.getCurrentInstance();
					if (objCtx != null) {
						if (!objCtx.getPartialViewContext().isAjaxRequest()) {
							// Map.put returns the previous value, so the style is mirrored only
							// the first time rtlMirrored is set on a component, not on later full
							// renders; Ajax requests skip mirroring entirely.
							if (objDatePicker.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) objDatePicker.setStyle(OFUtility.modifyStyleForRTL(pComponent));
						}
					}
				}
			} 
			catch (Exception ex) {
				// A failure while mirroring is logged, and rendering continues with the unmirrored
				// style.
				NGUtil.writeErrorLog(
						FormContext.getCurrentInstance().getFormConfig().getConfigElement(
								"EngineName"),
						"OmniformsViewer", ex.getMessage(), ex);
			}
			ResponseWriter writer = pContext.getResponseWriter();

			strId = pComponent.getClientId(pContext);
			writer.startElement("div", null);

			// Setting RepeaterChild Properties
			if (objDatePicker.isRepeaterChild() != null && objDatePicker.isRepeaterChild()) {

				// Setting repeater client Id
				writer.writeAttribute("repeaterChild", strId, null);
				// Setting Repeat Name to repeater child id
				Panel repeater = (Panel) objDatePicker.getParent().getParent();
				// The repeater panel is the grandparent: the date picker sits in a cell whose
				// parent is the repeater.
				writer.writeAttribute("repeaterName", repeater.getClientId(), null);
				// Setting Cell Id for each Repeater Child
				strId = objDatePicker.getRepeaterChildId();
				// From here on strId is the cell id, so the container, input and button ids all
				// use it; the picker also takes the repeater's tabindex.
				objDatePicker.setTabindex(repeater.getTabindex());
			}

			// The container gets the _Cont suffix, so id form:dp1 gives form:dp1_Cont and the bare
			// id is left for the input.
			writer.writeAttribute("id", strId + "_Cont", null);
			writer.writeAttribute("name", strId + "_Cont", null);
			writer.writeAttribute("type", "DatePicker", null);

			if (objDatePicker.getParent() != null && objDatePicker.getParent() instanceof PanelGridColumn) {
				setRelativeDimension(objDatePicker);
			}

			// When the component has no style, no style attribute is written; otherwise repeater
			// children are positioned relative inside their cell and other pickers are placed
			// absolutely.
			if (objDatePicker.getStyle() != null) {
				if (objDatePicker.isRepeaterChild() != null && objDatePicker.isRepeaterChild())
					writer.writeAttribute("style", objDatePicker.getStyle() + ";position:relative;", null);
				else
					writer.writeAttribute("style", objDatePicker.getStyle() + ";position:absolute;", null);
			}
			// A tabindex of -1 keeps the container out of the tab order; the input carries the
			// real tabindex.
			writer.writeAttribute("tabindex", "-1", null);
			writer.writeAttribute("title", objDatePicker.getTitle(), null);

			// The tooltip handler is added only when no title is set and the repeater flag is
			// null.
			if (objDatePicker.getTitle() == null && objDatePicker.isRepeaterChild() == null) {
				writer.writeAttribute("onmouseover", "controlsToolTip(this)", null);
			}
			// The input is written before the button, and both take their ids from strId as set
			// above.
			encodeInputField(pContext, objDatePicker);
			encodeArrowButton(pContext, objDatePicker);
			writer.endElement("div");
		} 
		catch (Exception ex) {
			// Any exception is logged and not rethrown, so the page keeps rendering with whatever
			// markup was already written.
			NGUtil.writeErrorLog(
					FormContext.getCurrentInstance().getFormConfig().getConfigElement(
							"EngineName"),
					"OmniformsViewer",
					"Exception in DatePicker Renderer:" + ex.getMessage(), ex);
		}
	}

	// Writes the calendar image placed over the input's right end; it relies on encodeBegin having
	// set strId.
	public void encodeArrowButton(FacesContext pContext, UIComponent pComponent) throws IOException {
		DatePicker objDatePicker = (DatePicker) pComponent;
		ResponseWriter objWriter = pContext.getResponseWriter();
		objWriter.startElement("img", pComponent);
		objWriter.writeAttribute("id", strId + BTN, null);
		String strImgUrl="";

		if (objDatePicker.isDisabled()) {
			// Disabled pickers show a separate icon, resolved through a JSF resource expression.
			strImgUrl = pContext.getApplication().evaluateExpressionGet(pContext, "#{resource['images/DatePickerDis.png']}", String.class); 
		} else {
			strImgUrl = pContext.getApplication().evaluateExpressionGet(pContext, "#{resource['images/DatePicker.png']}", String.class);
		}

		// The button's left is the style's left plus the width minus 30: for width 150px and style
		// left:10px; it lands at 130px. Its top copies the style's top.
		int iWidth = Integer.parseInt(OFUtility.trimPx(objDatePicker.getAttributes().get("width").toString())) - 30;
		objWriter.writeAttribute("style", "cursor: pointer;" +
				"padding:2px;" +
				"vertical-align: middle;" +
				"margin-" + MessageFactory.getMessage("LEFT")+":-25px;" +
				"height:16px;" +
				"width:16px;" +
				"left:" + (Integer.parseInt(getAttributeFromStyle(objDatePicker.getStyle(), "left")) + iWidth) + "px;" +
				"top:" + getAttributeFromStyle(objDatePicker.getStyle(), "top") + "px;", null);

		objWriter.writeAttribute("src", strImgUrl, null);
		objWriter.writeAttribute("position", "absolute", null);
		objWriter.writeAttribute("name", strId + BTN, null);
		Form objfom = (Form) FormContext.getCurrentInstance().getFormReference();
		// The calendar script gets the input id, the date format converted by OFUtility, the min
		// and max dates and the form's horizontal aspect ratio.
		objWriter.writeAttribute("onclick", "openCalendar('" + strId + "','" + 
				OFUtility.convertToJSFormat(objDatePicker.getFormat()) + "','"+objDatePicker.getMinDate()+"','"+objDatePicker.getMaxDate() +"','"+objfom.getM_fAspectRatioW() + "')", null);
				
		// Disabled and read-only pickers both get a disabled attribute on the button.
		if (objDatePicker.isDisabled() || objDatePicker.isReadonly()) {
			objWriter.writeAttribute("disabled", "disabled", null);
		}
		objWriter.endElement("img");
	}


	// Writes the text input that holds the date, together with its repeater, read-only, mandatory
	// and format attributes.
	public void encodeInputField(FacesContext pContext, UIComponent pComponent) throws IOException {
		DatePicker objDatePicker = (DatePicker) pComponent;
		
		Form objfom = (Form) FormContext.getCurrentInstance().getFormReference();
		int adjustFactor;
		if(objfom.getM_fAspectRatioW()!=1.0f)
			adjustFactor = 35;
		else
			adjustFactor = 20;
			
		int iWidth = Integer.parseInt(objDatePicker.getAttributes().get("width").toString());
		String strStyle = objDatePicker.getAttributes().get("inputstyle") + "";
		String dataFormat = objDatePicker.getFormat();

		ResponseWriter objWriter = pContext.getResponseWriter();
		objWriter.startElement("input", pComponent);
		objWriter.writeAttribute("type", "text", null);

		// Setting RepeaterChild Properties
		if (objDatePicker.isRepeaterChild() != null && objDatePicker.isRepeaterChild()) {
			// Set here rather than in encodeBegin; the width and value choices below read it.
			isRepChild = true;
			// Setting repeater client Id
			objWriter.writeAttribute("repeaterChild", pComponent.getClientId(), null);
			// Setting Repeat Name to repeater child id
			Panel repeater = (Panel) objDatePicker.getParent().getParent();
			objWriter.writeAttribute("repeaterName", repeater.getClientId(), null);
			// Setting Cell Id for each Repeater Child
			strId = objDatePicker.getRepeaterChildId();
		}

		Style compStyle=new Style();
		compStyle.setStyle(strStyle);
		
		// For disabled pickers the style is re-serialized through Style, with gray text added when
		// the form context asks for gray disabled fields.
		if(objDatePicker.isDisabled())
		{	if(FormContext.getCurrentInstance().isDisabledGray()){
				compStyle.put("color","gray !important");
			}
			strStyle = compStyle.getStyle();
		}
		
		// Height comes from the component style, or "0" when absent; it is also used as
		// line-height to center the text vertically.
		String height = getAttributeFromStyle(objDatePicker.getStyle(), "height");
		objWriter.writeAttribute("datatype", objDatePicker.getDataType(), null);
		objWriter.writeAttribute("tabindex", objDatePicker.getTabindex(), null);
		// Repeater cells take the full cell width, while other inputs use the width attribute, so
		// 150 gives width:150px.
		if(isRepChild)
		{
			objWriter.writeAttribute("style",strStyle+ ";vertical-align: middle;"
					+ "width:100%;"
					+ "height:"+height+"px;"
					+"line-height:"+height+"px;"
							,null);
		}
		else
		{
			objWriter.writeAttribute("style",strStyle+ ";vertical-align: middle;"
					+ "width:"+iWidth+"px;"
					+ "height:"+height+"px;"
					+"line-height:"+height+"px;"
							,null); 
		}
		
		// The class is written only when a style class exists, with the custom CSS classes placed
		// before it.
		if(objDatePicker.getStyleClass()!=null)
		{
			String strCustomCss=objDatePicker.getCustomCSS();
			objWriter.writeAttribute("class",strCustomCss+" "+objDatePicker.getStyleClass(),null);
		}

		objWriter.writeAttribute("id", strId, null);
		objWriter.writeAttribute("name", strId, null);

		// Outside repeaters the submitted value is used. For repeater children it is replaced by
		// the repeater child value, and that in turn by the map entry for this cell id when one
		// exists.
		String strValue = getSubmittedValue(pContext, pComponent);

		if (isRepChild) {
			strValue = objDatePicker.getRepeaterChildValue();
		}
		
		if(isRepChild && objDatePicker.getRepeaterChildMap() != null && objDatePicker.getRepeaterChildMap().get(strId) != null )
			strValue = objDatePicker.getRepeaterChildMap().get(strId).toString();
		 
		
		objWriter.writeAttribute("value", strValue, strId);
		

		Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();

		@SuppressWarnings("unchecked")
		Map<String,String> map = (Map<String,String>) Form.getJcsCache().get("iniMap");

		// Typing is allowed only when the cached iniMap exists and its EnableDatePicker is Y in
		// any case; a missing map or key makes the input read-only.
		if (map != null) {
			String iniProperty = map.get("EnableDatePicker");
			if (iniProperty != null) {
				if (!"Y".equalsIgnoreCase(iniProperty)) {
					objWriter.writeAttribute("readonly", "readonly", null);
				}
			}else {

				objWriter.writeAttribute("readonly", "readonly", null);
			}
		}else {

			objWriter.writeAttribute("readonly", "readonly", null);
		}

		// Also read-only when read-only itself, when disabled outside a repeater, or when the
		// repeater flag is explicitly false.
		if (objDatePicker.isReadonly() || (objDatePicker.isDisabled() && objDatePicker.isRepeaterChild()==null) || (objDatePicker.isRepeaterChild() != null && !objDatePicker.isRepeaterChild()) ) {
			objWriter.writeAttribute("readonly", "readonly", null);
		}
		// getRepeaterChildMandatory for Getting Mandatory attribute for Repeater Child Component
		if((Boolean) objDatePicker.getAttributes().get("mandatory"))
			objWriter.writeAttribute("mandatory",true, null);
		else if(isRepChild)
		{
			// The mandatory attribute takes precedence; otherwise a repeater child uses its own
			// mandatory flag, read through the RepeaterChild cast.
			RepeaterChild objRepChild = (RepeaterChild) objDatePicker;
			if(objRepChild.isRepChildMandatory())
				objWriter.writeAttribute("mandatory",true, null);
		}
			
	// The format attribute carries the component's format as is, unlike the converted one passed
	// to openCalendar.
	if(dataFormat!=null)
		objWriter.writeAttribute("format", dataFormat, null);
		// Client behaviors are written inside the input, before it is closed.
		encodeClientBehaviors(pContext, objDatePicker);
		objWriter.endElement("input");
	}

	// Returns the text between the first "attr:" and the next "px;". For "left:10px;top:5px;" and
	// "top" it gives "5"; when absent it gives "0". A null style gives "0", and a found value
	// must be followed by "px;".
	public String getAttributeFromStyle(String style, String attr) {
		if (style != null && style.indexOf(attr + ":") > -1) {
			String tmp = style.substring(style.indexOf(attr + ":") + attr.length() + 1);

			tmp = tmp.substring(0, tmp.indexOf("px;"));
			return tmp;
		}

		return "0";
	}
}
