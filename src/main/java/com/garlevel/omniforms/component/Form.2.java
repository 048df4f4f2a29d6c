package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlPanelGroup;

@FacesComponent(value = "com.garlevel.omniforms.component.Form")
@ResourceDependencies({
	@ResourceDependency(name = "omniforms.css", library = "en_us/css")
})
public class Form extends HtmlPanelGroup implements IComponent, Serializable,CommandHolder, FormReference, EventSource {
	
	@Override
	public int getWidth(String pCompName) {
		IComponent objComp = this.getComponent(pCompName);
		if(objComp == null)
			return 0;
		try
		{
			// A missing attribute or non-numeric text ends here as a logged exception and -1. An
			// unknown component returns 0 instead.
			return Integer.parseInt(objComp.getAttributes().get("width").toString());
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return -1;
	}
	
	@Override
	public void setWidth(String pCompName, int pWidth) {
		try
		{
			String strValue = String.valueOf(pWidth);
			setStyleAttribute(pCompName, "width", strValue, strValue + "px");
			OFUtility.updateState(pCompName,"width", strValue + "px", "setWidth");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	@Override
	public int getHeight(String pCompName) {
		IComponent objComp = this.getComponent(pCompName);
		if(objComp == null)
			return 0;
		try
		{
			return Integer.parseInt(objComp.getAttributes().get("height").toString());
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return -1;
	}
	
	@Override
	public void setHeight(String pCompName, int pHeight) {
		try
		{
			String strValue = String.valueOf(pHeight);
			// Height, max-height and min-height are all set to the same value, pinning the
			// component to exactly pHeight.
			setStyleAttribute(pCompName, "height", strValue, strValue + "px");
			setStyleAttribute(pCompName, "max-height", strValue, strValue + "px");
			setStyleAttribute(pCompName, "min-height", strValue, strValue + "px");
			
			IComponent objComp = this.getComponent(pCompName);
			// For a Panel the client state gets a fixed min-height of 23px instead of pHeight. The
			// server-side style above still gets pHeight.
			if(objComp instanceof Panel){
				OFUtility.updateState(pCompName,"height", strValue + "px", "setHeight");
				 OFUtility.updateState(pCompName,"min-height", "23px", "setHeight");
			} else {
				OFUtility.updateState(pCompName,"height", strValue + "px", "setHeight");
				OFUtility.updateState(pCompName,"min-height", strValue + "px", "setHeight");
			}
			 OFUtility.updateState(pCompName,"max-height",strValue + "px", "setHeight");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	@Override
	public Color getColor(String pCompName) {
		IComponent objComp = this.getComponent(pCompName);
		if(objComp == null)
			return null;
		try
		{
			String strColor = objComp.getAttributes().get("color").toString();
			// Everything but the last two characters of the stored attribute is read as a base-16
			// RGB value. A missing attribute or unparsable text is logged and yields null.
			return new Color( Integer.parseInt(strColor.substring(0, strColor.length()-2), 16));
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	public void setColor(String pCompName, Color pColor) {
		try
		{
			// Masking with 0xffffff drops the alpha byte, and short results are left-padded to six
			// digits. For example, Color(0,0,255) gives 0xff, which becomes "ff" and then
			// "0000ff".
			String strCol = Integer.toHexString(pColor.getRGB() & 0xffffff);
			if(strCol.length() < 6) 
				strCol = "000000".substring(0, 6 -strCol.length()) + strCol;
						
			IComponent objComp = this.getComponent(pCompName);
			// A Panel's own style colour is never set. Its children with an id are recoloured with
			// the context's enabled colour, not with pColor. Nested Panels recurse. Labels,
			// ListViews, Headers and children that are not IComponents keep their colour. If the
			// enabled colour is null, each child call fails inside its own try and is logged
			// there.
			if(objComp instanceof Panel ){
				List<UIComponent> lstChildComp = ((Panel)objComp).getChildren();
				Panel objPanel = null;
				for(UIComponent objChild :  lstChildComp)
				{
					if(objChild.getId() == null)
						continue;
					
					if(objChild instanceof Panel || !(objChild instanceof IComponent ) || objChild instanceof Label || objChild instanceof ListView || objChild instanceof Header )
					{
						if(objChild instanceof Panel)
						{ 
							objPanel = (Panel)objChild; 
							setColor(objPanel.getName(), FormContext.getCurrentInstance().getEnabledColor());
						}
					}
					else
					{
						setColor(((IComponent)objChild).getName(), FormContext.getCurrentInstance().getEnabledColor());
					}
				}
			}
			if(!(objComp instanceof Panel)){
				setStyleAttribute(pCompName, "color", strCol, "#" + strCol);
			}
			// The client state gets the colour even for a Panel, whose server-side style is left
			// unchanged.
			OFUtility.updateState(pCompName,"color", "#" + strCol, "setNGForeColor");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	@Override
	public Color getBackcolor(String pCompName) {
		IComponent objComp = this.getComponent(pCompName);
		if(objComp == null)
			return null;
		try
		{
			String strColor = objComp.getAttributes().get("background-color").toString();
			return new Color( Integer.parseInt(strColor.substring(0, strColor.length()-2), 16));
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}
	
	@Override
	public void setBackcolor(String pCompName, Color pColor) {
		try
		{
			String strCol = Integer.toHexString(pColor.getRGB() & 0xffffff);
			if(strCol.length() < 6)
				strCol = "000000".substring(0, 6 -strCol.length()) + strCol;
			
			setStyleAttribute(pCompName, "background-color", strCol, "#" + strCol);
			OFUtility.updateState(pCompName,"background-color", "#"+strCol, "setBackcolor");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	// Does nothing when the component is missing or has no style string, so the attribute map is
	// not updated either. The style string gets pStyleValue (for example "120px"), while the
	// attribute map gets pValue (for example "120"). The getters parse that bare value.
	private void setStyleAttribute(String pCompName,String pAttributeName,String pValue,String pStyleValue)
	{
		try
		{
			IComponent objComp = this.getComponent(pCompName);
			if(objComp == null)
				return;
			
			if(objComp.getStyle() == null)
				return;
			
			String strStyle = objComp.getStyle();
			Style objStyle = new Style<String, String>();
			objStyle.setStyle(strStyle);
			objStyle.put(pAttributeName, pStyleValue);
			objComp.setStyle(objStyle.getStyle());
			
			@SuppressWarnings("unchecked")
			Map objMap = objComp.getAttributes();
			objMap.put(pAttributeName, pValue);
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return;
	}
	
	@Override
	public boolean isVisible(String pCompName) {
		IComponent objComp = this.getComponent(pCompName);
		if(objComp == null)
			return false;
		
		try
		{
			// Once a "display" attribute has been recorded, it takes precedence over isRendered.
			// Any value other than "block" counts as hidden.
			if(objComp.getAttributes().get("display") != null)
			{
				if("block".equals(objComp.getAttributes().get("display").toString())) {					
					return true;
				}
				else
					return false;
			}
			else
				return objComp.isRendered();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public void setVisible(String pCompName, boolean pValue) {
		try{
			IComponent objComp = this.getComponent(pCompName);
			if(objComp != null)
			{
				if(pValue) {
					setStyleAttribute(pCompName, "display", "block", "block");
					OFUtility.updateState(pCompName,"display", "block", "setVisible");
				}
				else {
					setStyleAttribute(pCompName, "display", "none", "none");
					OFUtility.updateState(pCompName,"display", "none", "setVisible");
				}
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	// Same effect as setVisible. Only the action name sent with the state update differs.
	@Override
	public void setFragmentVisible(String pCompName, boolean pValue) {
		try{
			IComponent objComp = this.getComponent(pCompName);
			if(objComp != null)
			{
				if(pValue) {
					setStyleAttribute(pCompName, "display", "block", "block");
					OFUtility.updateState(pCompName,"display", "block", "setFragmentVisible");
				}
				else {
					setStyleAttribute(pCompName, "display", "none", "none");
					OFUtility.updateState(pCompName,"display", "none", "setFragmentVisible");
				}
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public boolean isEnabled(String pCompName) {
		IComponent objComp = this.getComponent(pCompName);
		if(objComp == null)
			return false;
		
		try
		{
			return !(objComp.isDisabled());
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public void setEnabled(String pCompName, boolean pValue) {
		// Read outside the try, so an exception here reaches the caller instead of the error log.
		String iniProperty= OFUtility.getINIProperty("DisableOnlyFrame");
		boolean booleanINI = OFUtility.getBooleanINI(iniProperty);
		try{
			IComponent objComp = this.getComponent(pCompName);
			if(objComp != null)
			{
				// With DisableOnlyFrame on, a Panel only gets the FrameDisabled client state. Its
				// server-side disabled flag is left as it was.
				if(objComp instanceof Panel && booleanINI){
					OFUtility.updateState(pCompName,"FrameDisabled", !pValue, "setFramedisabled");
				}else{
				objComp.setDisabled(!pValue);
				OFUtility.updateState(pCompName,"disabled", !pValue, "setEnabled");
				}
				// Enabling reapplies the context's enabled colour, which for a Panel recolours its
				// children as well.
				if(pValue && FormContext.getCurrentInstance().getEnabledColor()!=null)
					this.setColor(pCompName, FormContext.getCurrentInstance().getEnabledColor());
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public void setFont(String pCompName, Font pFont) {
		try
		{
			IComponent objComp = this.getComponent(pCompName);
			if(objComp == null)
				return;
			
			Style objStyle = new Style<String, String>();
			objStyle.setStyle(objComp.getStyle());
			
			Map attributes = pFont.getAttributes();
			objStyle.put("font-family", attributes.get(TextAttribute.FAMILY).toString());
			objStyle.put("font-size", attributes.get(TextAttribute.SIZE) + "pt");
			
			String strBold = "Normal";
			// Compared by reference, so only the WEIGHT_BOLD constant itself counts as bold.
			if(attributes.get(TextAttribute.WEIGHT) == TextAttribute.WEIGHT_BOLD)
				strBold = "Bold";
			
			objStyle.put("font-weight", strBold );
			
			// Only underline is mapped, to text-decoration. Italic is not written to the style.
			String strItalic = "none";
			if(attributes.get(TextAttribute.UNDERLINE) ==TextAttribute.UNDERLINE_ON)
				strItalic = "underline";

			objStyle.put("text-decoration", strItalic);			
			// Unlike the other setters, this records no attributes and sends no state update. It
			// re-renders the component instead.
			objComp.setStyle(objStyle.getStyle());
			
			OFUtility.render((UIComponent)objComp);
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public String getConfig(String pCompName) {
		try
		{
			// pCompName is ignored. The whole form's configuration XML is returned.
			return FormContext.getCurrentInstance().getFormConfig().getConfigXML();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	public boolean isDisabled() {
		try
		{
			// If the Disabled property was never stored, unboxing the null fails. It is logged and
			// the method reports false.
			return (Boolean) this.getStateHelper().get(Constant.PROPERTY.Disabled);
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public void setDisabled(boolean pIsDisabled) {
		try
		{
			this.getStateHelper().put(Constant.PROPERTY.Disabled, pIsDisabled);
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public void setSheetCaption(String pCompName, String pCaption,int pSheetIndex) {
		try{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return;
			
			// Only the upper bound is checked. A negative index throws from get() and is logged.
			if(pSheetIndex >= objTabView.getChildCount())
				return;
			
			TabSheet objTabSheet = (TabSheet)objTabView.getChildren().get(pSheetIndex);
			objTabSheet.setSheetCaption(pCaption);
			OFUtility.updateState(pCompName,String.valueOf(pSheetIndex),pCaption, "setSheetCaption");
			// An arrow-icon adjustment is queued after every caption change, and also after every
			// selection change in setSelectedSheet.
			OFUtility.updateState(pCompName,"adjustArrowIcons","", "adjustArrowIcons");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public String getSheetCaption(String pCompName, int pSheetIndex) {
		TabView objTabView = this.getComponent(pCompName);
		if(objTabView == null)
			return null;
		
		if(pSheetIndex >= objTabView.getChildCount())
			return null;
		
		try
		{
			TabSheet objTabSheet = (TabSheet)objTabView.getChildren().get(pSheetIndex);
			return objTabSheet.getSheetCaption();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	public void setSelectedSheet(String pCompName, int pSheetIndex) {
		try
		{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return;
			// No bounds check here. The index goes straight to the TabView and the client state.
			objTabView.setSelectedSheet(pSheetIndex);
			OFUtility.updateState(pCompName,"setSelectedSheet",pSheetIndex, "setSelectedSheet");
			OFUtility.updateState(pCompName,"adjustArrowIcons","", "adjustArrowIcons");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public int getSelectedSheet(String pCompName) {
		try
		{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return -1;
			
			return objTabView.getSelectedSheet();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return -1;
	}

	@Override
	public void setToolTip(String pCompName, String pTitle) {
		try
		{
			IComponent objComponent = this.getComponent(pCompName);
			if(objComponent == null)
				return;
			
			objComponent.setTitle(pTitle);

			OFUtility.updateState(pCompName,"tooltip", pTitle, "setToolTip");
			
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public String getToolTip(String pCompName) {
		try
		{
			IComponent objIComponent = this.getComponent(pCompName);
			if(objIComponent == null)
				return null;
			
			return objIComponent.getTitle();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	public void setSheetEnable(String pCompName, int pSheetIndex,boolean pValue) {
		try
		{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return;
			
			if(pSheetIndex >= objTabView.getChildCount())
				return;
			
			TabSheet objTabSheet = (TabSheet)objTabView.getChildren().get(pSheetIndex);
			// The state is keyed by the sheet's client id, not by pCompName.
			OFUtility.updateState(objTabSheet.getClientId(),"disabled", !pValue, "setEnabled");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		
	}

	@Override
	public boolean isSheetEnable(String pCompName, int pSheetIndex) {
		try
		{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return false;

			if(pSheetIndex >= objTabView.getChildCount())
				return false;

			TabSheet objTabSheet = (TabSheet)objTabView.getChildren().get(pSheetIndex);
			return !objTabSheet.isDisabled();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		
		return false;
	}

	@Override
	public void setSheetVisible(String pCompName, int pSheetIndex,boolean pValue) {
		// pSheetIndex may be advanced below, so the caller's index is kept for the state key.
		int origIndex = pSheetIndex;
		try
		{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return;
			
			if(pSheetIndex >= objTabView.getChildCount())
				return;
			
			TabSheet objTabSheet = (TabSheet)objTabView.getChildren().get(pSheetIndex);
			if(!pValue){
				// Hiding the only sheet stops the whole TabView from rendering. That sheet's own
				// visible flag is left unchanged.
				if(objTabView.getChildCount() == 1)
					objTabView.setRendered(false);
				else{
					pSheetIndex++;
					if(pSheetIndex >= objTabView.getChildCount())
						pSheetIndex = 0;
					objTabSheet.setVisible(pValue);
				}
			}else{
				objTabSheet.setVisible(pValue);
			}
			OFUtility.updateState(pCompName,String.valueOf(origIndex), pValue, "setSheetVisible");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		
	}

	@Override
	public boolean isSheetVisible(String pCompName, int pSheetIndex) {
		try
		{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return false;
			
			if(pSheetIndex >= objTabView.getChildCount())
				return false;
			
			TabSheet objTabSheet = (TabSheet)objTabView.getChildren().get(pSheetIndex);
			return objTabSheet.isVisible();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		
		return false;
	}

	@Override
	public void setTextAlignment(String pCompName, String pAlignment) {
		try
		{
			setStyleAttribute(pCompName, "text-align", pAlignment, pAlignment);
			OFUtility.render((UIComponent)this.getComponent(pCompName));
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public String getTextAlignment(String pCompName) {
		try
		{
			IComponent objComp = this.getComponent(pCompName);
			if(objComp == null)
				return null;
			
			// A missing "text-align" attribute ends up as a logged exception and null.
			return objComp.getAttributes().get("text-align").toString();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}

}
