/*
 * Renders TextBox components as single-line HTML input elements and decodes their posted values.
 * encodeEnd opens the tag and hands off to encodeAttributes. That method reads the component's
 * style, repeater membership, data type and attribute map to write id, style, class, validation
 * and clipboard attributes, and then calls encodeValue and the client behaviours. Subclasses
 * override encodeValue to change how the value is emitted. Inside a repeater, name and id come
 * from the repeater child id, and an auto-complete definition is stored on the repeater panel
 * under the column index. encodeDisabled renders the value as a span instead.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import org.json.simple.JSONObject;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.RepeaterChild;
import com.garlevel.omniforms.component.TextBox;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

/**
 * <p>
 * Custom component renderer to render simple text boxes
 * </p>
 */
@FacesRenderer(componentFamily = "com.garlevel.omniforms.component", 
        rendererType = "com.garlevel.omniforms.component.render.TextBoxRenderer")
public class TextBoxRenderer extends BasicRenderer
{
	@Override
	public void encodeEnd(FacesContext pContext, UIComponent pComponent) throws IOException {
		if (!pComponent.isRendered()) {
	         return;
	      }
        // Fetch the associated text box component
        TextBox objTextBox = (TextBox) pComponent;
		ResponseWriter objWriter = pContext.getResponseWriter();
		objWriter.startElement("input", pComponent);
		objWriter.writeAttribute("type", "text", null);
		encodeAttributes(pContext, pComponent);
		objWriter.endElement("input");
	}
	/**
	 * Must be called while a start tag is open on the writer. Any exception inside is caught and
	 * logged to the engine console, so a failure leaves the element with only the attributes
	 * written before it rather than aborting the page.
	 */
	protected void encodeAttributes(FacesContext pContext, UIComponent pComponent) throws IOException {
		try{
		Map<String, String> requestParams = pContext.getExternalContext().getRequestParameterMap();
		TextBox objTextBox = (TextBox) pComponent;
		try {
           // When the localized LEFT message reads Right, the style is mirrored for right-to-left,
           // except on Ajax requests. Putting rtlMirrored returns null only the first time, so a
           // component is mirrored once however often it renders.
           if(MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right"))
		   {
			FacesContext objCtx=FacesContext.getCurrentInstance();
			if(objCtx!=null){
			if(!objCtx.getPartialViewContext().isAjaxRequest())
			if(objTextBox.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) objTextBox.setStyle(OFUtility.modifyStyleForRTL(pComponent));
			}
		   }
		   
		} 
		catch (Exception ex) 
 	    {
 	     NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "Exception in TextBox Renderer:" + ex);
 	    }
		
		// The real client id serves as the repeaterChild attribute and the auto-complete lookup
		// key. Inside a repeater it is then replaced by the repeater child id for name and id.
		String strClientId = objTextBox.getClientId(pContext);
		ResponseWriter objWriter = pContext.getResponseWriter();
		boolean isRepChild = false;
		Style compStyle = new Style();
		String strStyle = objTextBox.getStyle();
		compStyle.setStyle(strStyle);
		if(objTextBox.isRepeaterChild()!=null && objTextBox.isRepeaterChild()){
			isRepChild=true;
			compStyle.put("position","relative");
	
			// Assumes the box sits two levels below the repeater Panel; otherwise the cast throws
			// and the outer handler logs it. The child takes the repeater's tab index.
			Panel repeater=(Panel)(objTextBox.getParent().getParent());
			objTextBox.setTabindex(repeater.getTabindex());
			Map<String,JSONObject> autoCompMap = FormContext.getCurrentInstance().getM_AutoCompleteMap();
			if(autoCompMap.containsKey(strClientId)){
				// The repeater's map is created on first use and keyed by column index as text, so
				// column 2 is stored under "2".
				JSONObject jsonClone =(JSONObject) OFUtility.getObjectClone(autoCompMap.get(strClientId));
				if(repeater.getRepAutoCompMap()==null){
					repeater.setRepAutoCompMap(new HashMap<String, JSONObject>());
				}
				repeater.getRepAutoCompMap().put(String.valueOf(objTextBox.getRepeaterColIndex()), jsonClone);
			}
			objWriter.writeAttribute("repeaterChild", strClientId,null);

			objWriter.writeAttribute("repeaterName", repeater.getClientId(),null);
			strClientId=objTextBox.getRepeaterChildId();

		}
		objWriter.writeAttribute("name", strClientId, "clientId");
		objWriter.writeAttribute("id", strClientId, null);
		String strTabindex = objTextBox.getTabindex();
		// A maxLength request parameter overrides the configured maximum before maxLength is
		// written below. A non-numeric value throws and is logged by the outer handler.
		if(requestParams!=null && requestParams.get("maxLength")!=null){
			objTextBox.setMaxlength(Integer.parseInt(requestParams.get("maxLength")));
		}
		objWriter.writeAttribute("tabindex", strTabindex, null);
		String strTitle = objTextBox.getTitle();
		objWriter.writeAttribute("title", strTitle, null);
		if (strTitle==null && !isRepChild && objTextBox.getMask()==null )
			objWriter.writeAttribute("onmouseover", "controlsToolTip(this)", null);
		
		if (objTextBox.getParent() != null && objTextBox.getParent() instanceof PanelGridColumn)
		{
			setRelativeDimension(objTextBox);
		}
		
		if(objTextBox.getMultiline() != null && objTextBox.getMultiline()){
			// A null style becomes the non-null text built here, so multiline boxes still reach a
			// style write below. The resize rule that is actually written comes from compStyle.
			strStyle = strStyle + ";resize:none;";
			compStyle.put("resize", "none");
		}
				
		if(objTextBox.isDisabled()){
			// Disabled text is gray when the form context asks for it; otherwise a non-empty
			// disabledTextStyle becomes the color.
			if(FormContext.getCurrentInstance().isDisabledGray())
				compStyle.put("color", "gray !important");
			else if(!"".equals(objTextBox.getDisabledTextStyle()))
				compStyle.put("color", objTextBox.getDisabledTextStyle());
			objWriter.writeAttribute("disabled","disabled",null);
		}
		String strClass = objTextBox.getStyleClass();
		String strCustomCss = objTextBox.getCustomCSS();
		boolean percentAllowed=false;
		String strImgUrl = pContext.getApplication().evaluateExpressionGet(
                pContext, "#{resource['images/percentage.png']}", String.class);
		if(objTextBox.getAttributes().get("PercentSign")!=null)
		{	
			// PercentSign must hold a Boolean. When true, percentClass is appended to any existing
			// class and the percentage image becomes the background.
			percentAllowed = (boolean) objTextBox.getAttributes().get("PercentSign");
			if(percentAllowed)
			{
				if(strClass!=null)
				{
					strClass = strClass + " percentClass";
				}
				else
				{
					strClass = "percentClass";
				}
			}
		}
		// Multiline boxes with a font size get a line height equal to the font size, with a floor
		// of 13 px: 16 gives 16px and 10 gives 13px. The font-size value must parse as a plain
		// integer.
		if(objTextBox.getMultiline()!=null && objTextBox.getMultiline() && compStyle.get("font-size")!=null && !"".equals(compStyle.get("font-size")))
		{
			String fSize = String.valueOf(compStyle.get("font-size",true));
			int fontSize = Integer.parseInt(fSize);
			if(fontSize > 13)
			{
				objWriter.writeAttribute("style", compStyle.getStyle() + " ;line-height: "+fontSize+"px; "+(percentAllowed?(";background-image:url('"+strImgUrl+"')"):""), null);				
			}
			else
			{
				objWriter.writeAttribute("style", compStyle.getStyle()+ " ;line-height: "+13+"px; "+(percentAllowed?(";background-image:url('"+strImgUrl+"')"):""), null);				
			}
		}
		else
		{
			if(strStyle != null){
				objWriter.writeAttribute("style", compStyle.getStyle()+(percentAllowed?(";background-image:url('"+strImgUrl+"')"):""), null);
	
			}
		}

		if(strClass !=null)
			objWriter.writeAttribute("class", strCustomCss+" "+strClass, null);
		if (objTextBox.isReadonly()) {
			objWriter.writeAttribute("readonly", "readonly", null);
		}
		int intMaxlength = objTextBox.getMaxlength();
		if (intMaxlength > 0) {
			objWriter.writeAttribute("maxLength", intMaxlength, null);
		}
		// Non-text types write their data type. The switch then adds a format for dates and times
		// and min/max bounds for whole numbers. Float adds those bounds plus the number format's
		// maximum fraction digits and the round-off flag.
		Constant.Data_Type objType = objTextBox.getDataType();
		if(objType!= Constant.Data_Type.Text){
			objWriter.writeAttribute("datatype", objType, null);
		}
		switch (objType) {
			case Date: 
			case Time:
			case Short_Date:
				objWriter.writeAttribute("format", objTextBox.getFormat(), null);
				break;
			case Integer:
			case Long:
				objWriter.writeAttribute("maxval", objTextBox.getAttributes().get("max"), null);
				objWriter.writeAttribute("minval", objTextBox.getAttributes().get("min"), null);
				break;
			case Float:
				objWriter.writeAttribute("maxval", objTextBox.getAttributes().get("max"), null);
				objWriter.writeAttribute("minval", objTextBox.getAttributes().get("min"), null);
				objWriter.writeAttribute("prec", objTextBox.getNumberFormat().getMaximumFractionDigits(), null);
				objWriter.writeAttribute("rndof", objTextBox.isRoundOff(), null);
				break;
			case Duration:
			case Text:
				break;
			default:
				break;
		}
		// mandatory must be a non-null Boolean. When it is false, repeater children fall back to
		// their own repeater-mandatory flag.
		if ((Boolean)objTextBox.getAttributes().get("mandatory")) 
        {
			objWriter.writeAttribute("mandatory",true, null);
		}
		else if(isRepChild)
        {
			RepeaterChild objRepChild = (RepeaterChild)objTextBox;
			if(objRepChild.isRepChildMandatory())
				objWriter.writeAttribute("mandatory",true, null);
		}
		// Duration fields skip all pattern, grouping, format and clipboard attributes. Copy and
		// Paste must be non-null Booleans: Copy false blocks copy and cut, and Paste either runs
		// the constraint check or is blocked.
		if(objType != Constant.Data_Type.Duration) 
		{
			Object objPatt = objTextBox.getAttributes().get("pattern");
			if (objPatt != null) 
			{
				objWriter.writeAttribute("pattern", objPatt, null);
			}
			if((Boolean.valueOf(objTextBox.isDigitGouping())))
			{
				objWriter.writeAttribute("digitGrouping", true, null);
				objWriter.writeAttribute("onkeyup", "applyDigitFormatting(this,event);", null);
			}
			if(objTextBox.getAttributes().get("PercentFormat")!=null)
			{
				objWriter.writeAttribute("PercentFormat", true, null);
			}
			if(objTextBox.getAttributes().get("CurrencyFormat")!=null)
			{
				objWriter.writeAttribute("CurrencyFormat", true, null);
			}
			if(!(boolean)objTextBox.getAttributes().get("Copy"))
			{
				objWriter.writeAttribute("oncopy", "return false;", null);
				objWriter.writeAttribute("oncut", "return false;", null);
			}
			if((boolean)objTextBox.getAttributes().get("Paste"))
			{
				objWriter.writeAttribute("onpaste", "checkConstraintOnPaste(this)", null);
			}
			else
			{
				objWriter.writeAttribute("onpaste", "return false;", null);
			}
		}
		// Comes last so subclasses can replace how the value is written; TextAreaRenderer leaves
		// it empty.
		encodeValue(pContext, pComponent);
		encodeClientBehaviors(pContext, objTextBox);
		}
		catch(Exception ex){	
			NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "Exception in TextBox Renderer:" + ex);
		}
	}
	/**
	 * Outside a repeater the value comes from getSubmittedValue. Repeater children use the
	 * repeater child value instead, and the child map entry under the child id overrides it unless
	 * the first value was already digit-grouped.
	 */
	protected void encodeValue(FacesContext pContext, UIComponent pComponent) throws IOException {
		ResponseWriter objWriter = pContext.getResponseWriter();
		TextBox objTextBox = (TextBox) pComponent;
		boolean isRepChild = objTextBox.isRepeaterChild() != null && objTextBox.isRepeaterChild();
		String strValue = getSubmittedValue(pContext, pComponent);
		// Skips the repeater child map value once the value has already been formatted
		boolean digitGroupingFlag = true; 
		if(isRepChild){
			strValue =objTextBox.getRepeaterChildValue();
			if(strValue!=null && !"".equalsIgnoreCase(strValue)){
				if(objTextBox.isDigitGouping()){
					// Keeps only digits, minus, dot and E before parsing, so "1,234.5" parses as
					// 1234.5 and is reformatted by the box's number format.
					String regExpr="[^-0-9.E]";
					strValue = objTextBox.getNumberFormat().format(Double.parseDouble(strValue.replaceAll(regExpr, "")));
		            digitGroupingFlag = false;
				}
			}
		}
		if(isRepChild && (objTextBox.getRepeaterChildMap() != null) && (objTextBox.getRepeaterChildMap().get(objTextBox.getRepeaterChildId())!=null) && digitGroupingFlag){
			strValue =objTextBox.getRepeaterChildMap().get(objTextBox.getRepeaterChildId()).toString();
			if(strValue!=null && !"".equalsIgnoreCase(strValue)){
				if(objTextBox.isDigitGouping()){
					String regExpr="[^-0-9.E]";
					strValue = objTextBox.getNumberFormat().format(Double.parseDouble(strValue.replaceAll(regExpr, "")));
				}
			}
		}
		objWriter.writeAttribute("value", strValue, null);
	}
	/**
	 * Writes the value as span text, appending the disabled text style directly to a non-null
	 * style. For repeater children with a child map, the entry under the client id must exist,
	 * because toString is called on it.
	 */
	protected void encodeDisabled(FacesContext pContext, UIComponent pComponent) throws IOException {
		ResponseWriter objWriter = pContext.getResponseWriter();
		TextBox objTextBox = (TextBox) pComponent;
		boolean isRepChild = objTextBox.isRepeaterChild() != null && objTextBox.isRepeaterChild();
	    objWriter.startElement("span", pComponent);
		String strClientId = pComponent.getClientId(pContext);
		objWriter.writeAttribute("id", strClientId, null);
		String strTitle = objTextBox.getTitle();
		objWriter.writeAttribute("title", strTitle, null);
		String strStyle = objTextBox.getStyle();
		if(strStyle != null)
			objWriter.writeAttribute("style", strStyle+objTextBox.getDisabledTextStyle(), null);
		else
			objWriter.writeAttribute("style", strStyle, null);
		String strClass = objTextBox.getStyleClass();
		if(strClass != null)
			objWriter.writeAttribute("class", strClass, null);
		Object strValue = objTextBox.getValue();
		if(isRepChild && (objTextBox.getRepeaterChildMap()!=null))
		{
			 strValue =objTextBox.getRepeaterChildMap().get(strClientId).toString();
		}
		if(strValue != null)
			objWriter.writeText(strValue, null);
		objWriter.endElement("span");
	}
	@Override
	public void decode(FacesContext pContext, UIComponent pComponent){
		// Fetch the associated text box component.
		TextBox objTxt = (TextBox) pComponent;
		// Only components outside a repeater use the default decoding.
		if(objTxt.getRepeaterChildId()==null){
			super.decode(pContext, pComponent);
		}
		// Every box then looks up a parameter named by its plain component id, not its client id,
		// and any value found is set on the component.
		Map<String, String> requestParams = pContext.getExternalContext().getRequestParameterMap();
		String strPostedValue = requestParams.get(pComponent.getId());
		if(strPostedValue != null) 
		{
			objTxt.setValue(requestParams.get(pComponent.getId()));
		}
	}
}
