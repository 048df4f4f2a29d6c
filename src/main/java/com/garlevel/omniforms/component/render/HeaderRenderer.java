/*
 * Renders a frame header as a div containing a caption label and, when the parent panel is
 * collapsible, an arrow image. decode reads the State request parameter to set the header state (1
 * for collapsed, 0 for expanded). encodeBegin then uses that state to choose the background color,
 * gradient, CSS class and arrow. The style's own background-color serves as the collapsed color,
 * and darker and brighter variants of both colors are passed to the client-side hover handler.
 * encodeBegin opens the div and writes the caption through encodeTitle, and encodeEnd closes it.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.Header;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.awt.Color;
import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

@FacesRenderer(rendererType="com.garlevel.omniforms.component.render.HeaderRenderer",componentFamily="com.garlevel.omniforms.component")
public class HeaderRenderer extends BasicRenderer {

	/**
	 * Suffix for the caption label's id and name.
	 */
	private static final String CAPTION = "_Caption";

	/**
	 * Returning false leaves JSF to render the header's children itself, between encodeBegin and
	 * encodeEnd.
	 */
	public boolean getRendersChildren() {
		return false;
	}

	@Override
	public void decode(FacesContext pContext, UIComponent pComponent) {
		Map<String, String> requestParams = pContext.getExternalContext().getRequestParameterMap();
		Header objHeader = (Header) pComponent;
		String strFrameId = pComponent.getParent().getClientId(pContext);
		

		// Collapsed maps to state 1 and Expanded to 0. A missing, empty or unknown value leaves
		// the state unchanged, and so does a toggle of another frame (the request's source), such
		// as the frame around this header's frame.
		String strRequestStatus = requestParams.get("State");

		if (strRequestStatus == null || "".equals(strRequestStatus) || !strFrameId.equals(requestParams.get("javax.faces.source")))
			return;
		else if (strRequestStatus.equalsIgnoreCase("Collapsed"))
			objHeader.setState(1);
		else if (strRequestStatus.equalsIgnoreCase("Expanded"))
			objHeader.setState(0);
	}



	@Override
	public void encodeBegin(FacesContext pContext, UIComponent pComponent) throws IOException {
		Header header = (Header) pComponent;
		Panel objPar = null;
		// The header takes its gradient setting from the parent panel.
		if (header.getParent() instanceof Panel) {
			 objPar = (Panel) header.getParent();
			header.setGradient(objPar.isGradient());
		}


		ResponseWriter writer = pContext.getResponseWriter();
		String clientId = header.getClientId();
		String headerExpandColor = header.getFrameHeaderExpandColor();
		String headerHoverColor = header.getFrameHeaderHoverColor();
		String headerCollapseColor = "";
		
		Style objStyle = new Style();
		objStyle.setStyle(header.getStyle());
		
		// A background-color in the style is taken as the collapsed color and removed, so the
		// state checks below decide which background is rendered.
		if(objStyle.get("background-color") != null ){
			headerCollapseColor = objStyle.get("background-color").toString();
			objStyle.remove("background-color");
		}
		

		// Expanded (state 0) uses the expand color: as a gradient added to the rendered style, or
		// as a plain background-color.
		if (headerExpandColor != null && !"".equals(headerExpandColor) && header.getState() == 0) 
		{
			if(header.isGradient()){
				objStyle.setStyle(header.getStyle() + getGradientColor(headerExpandColor, true));
			}
			else if(!"".equals(headerExpandColor)){
				objStyle.put("background-color",headerExpandColor);
			}


		}
		
		// The collapsed state (1) uses that color. In the gradient case the style is rebuilt from
		// the raw style, so the original background-color returns, followed by the gradient
		// declarations.
		if (headerCollapseColor != null && !"".equals(headerCollapseColor) && header.getState() == 1) {
			if(header.isGradient()){
				objStyle.setStyle(header.getStyle() + getGradientColor(headerCollapseColor, true));
			}
			else if(!"".equals(headerCollapseColor)){
				objStyle.put("background-color",headerCollapseColor);
			}

		}
		
		
		writer.startElement("div", pComponent);
		writer.writeAttribute("name", clientId, null);
		writer.writeAttribute("id", clientId, null);
		String headerExpandDarker = "",headerExpandBrighter="",headerCollapseDarker="",headerCollapseBrighter = "";
		boolean isGradient = header.isGradient();
		// Colors are expected as #RRGGBB: substring(1) drops the # and the rest is parsed as hex,
		// so #336699 gives 0x336699. Its AWT darker and brighter variants feed the hover script.
		if(isGradient && objPar.isCollapsible()){

			if(headerExpandColor != null && !"".equals(headerExpandColor)){
				Color colFHead = new Color(Integer.parseInt(headerExpandColor.substring(1), 16));
				headerExpandDarker = OFUtility.getColorAsHex(String.valueOf(colFHead.darker().getRGB()),true);
				headerExpandBrighter = OFUtility.getColorAsHex(String.valueOf(colFHead.brighter().getRGB()),true);
			}
			if(!"".equals(headerCollapseColor)){
				Color colFHead = new Color(Integer.parseInt(headerCollapseColor.substring(1), 16));
				headerCollapseDarker = OFUtility.getColorAsHex(String.valueOf(colFHead.darker().getRGB()),true);
				headerCollapseBrighter = OFUtility.getColorAsHex(String.valueOf(colFHead.brighter().getRGB()),true);
			}

		}
		
		if(objPar.isCollapsible()){
			// Mouse-over passes mode 1 and mouse-out passes mode 2, each with the expand, hover
			// and collapse colors, the gradient flag and the four variants, which stay empty
			// strings when not computed.
			writer.writeAttribute("onmouseover", "setHeaderColorhover(this,1,'"+headerExpandColor+"','"+headerHoverColor+"','"+headerCollapseColor+"','"+isGradient+"','"+headerExpandDarker+"','"+headerExpandBrighter+"','"+headerCollapseDarker+"','"+headerCollapseBrighter+"')", null);
			writer.writeAttribute("onmouseout", "setHeaderColorhover(this,2,'"+headerExpandColor+"','"+headerHoverColor+"','"+headerCollapseColor+"','"+isGradient+"','"+headerExpandDarker+"','"+headerExpandBrighter+"','"+headerCollapseDarker+"','"+headerCollapseBrighter+"')", null);
		}

		String styleClass = header.getStyleClass();
		
		// panelHeader in the class becomes form-frameHeader for non-collapsible frame headers, or
		// form-frame-expanded or form-frame-collapsed by state for collapsible ones.
		if (objPar != null && !objPar.isCollapsible() && objPar.isFrameHeader())
			styleClass = styleClass.replace("panelHeader", "form-frameHeader");
		else if (objPar != null && objPar.isCollapsible()) {
			if (header.getState() == 0)
				styleClass = styleClass.replace("panelHeader", "form-frame-expanded");
			else
				styleClass = styleClass.replace("panelHeader", "form-frame-collapsed");
		}

		if (header.getStyle() != null) {
			if (objPar != null && objPar.isCollapsible()) {
			}

			// line-height is set to the style's height so the caption centers vertically; no style
			// attribute is written when the header has no style.
			writer.writeAttribute("style",objStyle.getStyle().toString()+ ";line-height:" + objStyle.get("height") + ";",null);
		}

		if (styleClass != null) {
			writer.writeAttribute("class", styleClass, null);
		}

		// Behaviors and the caption are written inside the div, which stays open until encodeEnd.
		encodeClientBehaviors(pContext, header);
		encodeTitle(pContext, writer, clientId, pComponent);
	}

	/**
	 * Builds background declarations with the WebKit, Opera and Mozilla prefixes plus the standard
	 * linear-gradient, running left to right from the darker to the brighter variant of strColor.
	 * The leading semicolon lets the result be appended to an existing style. An empty color gives
	 * gradients with empty stops, and a parse error is logged and yields an empty string.
	 */
	public String getGradientColor(String strColor,boolean m_bRgb) {

		String strFGradient = "";
		String strDarker = "",strBrighter = "";
		try{ 
			if(!"".equals(strColor)){
				Color colFHead = new Color(Integer.parseInt(strColor.substring(1), 16));
				strDarker = OFUtility.getColorAsHex(String.valueOf(colFHead.darker().getRGB()),m_bRgb);
				strBrighter = OFUtility.getColorAsHex(String.valueOf(colFHead.brighter().getRGB()),m_bRgb);
			}

			strFGradient = "; background: -webkit-linear-gradient(to right, " + strDarker
					+ "," + strBrighter +");  background: -o-linear-gradient(to right, " + strDarker
					+ "," + strBrighter +");  background: -moz-linear-gradient(to right, " + strDarker
					+ "," + strBrighter
					+ "); background: linear-gradient(to right, " + strDarker + ","
					+ strBrighter + ");";
		}	
		catch(Exception e){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", e);
		}
		return strFGradient;
	}

	@Override
	public void encodeEnd(FacesContext pContext, UIComponent pComponent) throws IOException {
		ResponseWriter writer = pContext.getResponseWriter();
		// Closes the div opened in encodeBegin.
		writer.endElement("div");
	}

	/**
	 * Writes the caption label, styled with the header's underline setting, and for a collapsible
	 * parent panel an arrow image: down when collapsed (state 1), up otherwise. This step casts
	 * the parent to Panel.
	 */
	public void encodeTitle(FacesContext pContext, ResponseWriter pWriter, String pClientId, UIComponent pComponent)
			throws IOException {
		Header header = (Header) pComponent;

		pWriter.startElement("label", pComponent);
		pWriter.writeAttribute("name", pClientId + CAPTION, null);
		pWriter.writeAttribute("id", pClientId + CAPTION, null);
		String styleClass="";
		styleClass = "panelHeaderLabel";

		if (styleClass != null) {
			pWriter.writeAttribute("class", styleClass, null);
		}
		pWriter.writeAttribute("style", "text-decoration:" + header.getHeaderUnderline(), pClientId);
		pWriter.writeText(header.getText(), pClientId);
		pWriter.endElement("label");

		if (((Panel) header.getParent()).isCollapsible()) {
			pWriter.startElement("img", pComponent);
			pWriter.writeAttribute("id", pClientId + "_IMG", null);
			String strImgUrl="";
			if (header.getState() == 1)
				strImgUrl = pContext.getApplication().evaluateExpressionGet(pContext, "#{resource['images/Arrows-Down-4-icon.png']}", String.class);  
			else
				strImgUrl = pContext.getApplication().evaluateExpressionGet(pContext, "#{resource['images/Arrows-Up-4-icon.png']}", String.class); 

			pWriter.writeAttribute("style", "cursor: pointer;" +
					"vertical-align: middle;height:10px;width:10px;float:right;" +
					"margin-right:8px;" +
					"margin-top:7px;",
					null);
			pWriter.writeAttribute("src", strImgUrl, null);
			pWriter.writeAttribute("position", "absolute", null);
			pWriter.writeAttribute("name", pClientId + "_IMG", null);
			pWriter.endElement("img");
		}
	}
}
