package com.garlevel.omniforms.component.render;

import com.garlevel.omniforms.component.PanelGrid;
import com.garlevel.omniforms.component.PanelGridColumn;

import java.io.IOException;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

/** 
 * 
 * *This class contains methods to render the Panel Grid component on the UI 
 * *This class extends the class BasicRenderer. 
 * */
@FacesRenderer(rendererType = "com.garlevel.omniforms.component.render.PanelGridRenderer", componentFamily = "com.garlevel.omniforms.component")@ResourceDependencies({ @ResourceDependency(library = "en_us/css", name = "stylesheet.css")})
public class PanelGridRenderer extends BasicRenderer {

	/** 
	 * * This method begins the rendering of the Panel Grid component on the UI. 
	 * * @param pContext 
	 * * @param pComponent 
	 * * @throws IOException 
	 * **/

	public void encodeBegin(FacesContext pContext, UIComponent pComponent)throws IOException {
		
		if (!pComponent.isRendered())
			return;

		PanelGrid panelGrid = (PanelGrid) pComponent;
		
		ResponseWriter writer = pContext.getResponseWriter();
		
		// The table is opened before tbody; encodeEnd closes them in reverse order to keep them
		// nested.
		renderTableStart(pContext, panelGrid, writer);
		renderTableBodyStart(pContext, pComponent, writer);
	}

	/** 
	 * * This method ends the rendering of the Panel Grid component on the UI. 
	 * * @param pContext 
	 * * @param pComponent 
	 * * @throws IOException 
	 * **/

	public void encodeEnd(FacesContext pContext, UIComponent pComponent)throws IOException {
		
		ResponseWriter writer = pContext.getResponseWriter();
		
		// tbody must be closed before table, or the markup nesting breaks.
		renderTableBodyEnd(pContext, pComponent, writer);
		renderTableEnd(pContext, pComponent, writer);
	}

	/** 
	 * * This method is used to write the start tag of the table. 
	 * * @param pContext 
	 * * @param pPanelGrid 
	 * * @param pWriter 
	 * * @throws IOException 
	 * **/

	private void renderTableStart(FacesContext pContext, PanelGrid pPanelGrid, ResponseWriter pWriter)
	throws IOException {
		
		pWriter.startElement("table", pPanelGrid);
		
		String strStyleClass = pPanelGrid.getStyleClass();
		
		if (strStyleClass != null)
			
			pWriter.writeAttribute("class", strStyleClass, "styleClass");

		// Relative sizing applies only when the grid sits inside a PanelGridColumn.
		if (pPanelGrid.getParent() != null && pPanelGrid.getParent() instanceof PanelGridColumn)
		{
			setRelativeDimension(pPanelGrid);
		}
		
		String strStyle = pPanelGrid.getStyle();
		
		// Any positive border gives the same 1px solid border; a border of 3 still renders 1px.
		// The declaration is appended to any existing style, after a semicolon if the style lacks one.
		if (pPanelGrid.getBorder() > 0)
		{
			if (strStyle != null && !strStyle.trim().isEmpty() && !strStyle.trim().endsWith(";"))
				strStyle = strStyle + ";";
			strStyle = (strStyle == null ? "" : strStyle) + "border:1px solid;";
		}
		
		if (strStyle != null)
		{
			pWriter.writeAttribute("style", strStyle, null);
		}
			
		String strClientId = pPanelGrid.getClientId();

		// The client id serves as both name and id of the table.
		pWriter.writeAttribute("name", strClientId, null);
		pWriter.writeAttribute("id", strClientId, null);
		// The newline closes the table start tag, so attributes must all be written before it.
		pWriter.writeText("\n", pPanelGrid, null);
	}

	/** 
	 * * This method writes the starting of the Table Body. 
	 * * @param pContext 
	 * * @param pTable 
	 * * @param pWriter 
	 * * @throws IOException 
	 * **/

	protected void renderTableBodyStart(FacesContext pContext,UIComponent pTable, ResponseWriter pWriter) throws IOException {
		pWriter.startElement("tbody", pTable);
		pWriter.writeText("\n", pTable, null);
	}

	/** 
	 * * This method writes the ending of the Table Body. 
	 * * @param pContext 
	 * * @param pTable 
	 * * @param pWriter 
	 * * @throws IOException 
	 * **/

	protected void renderTableBodyEnd(FacesContext pContext,UIComponent pTable, ResponseWriter pWriter) throws IOException {
		pWriter.endElement("tbody");
		pWriter.writeText("\n", pTable, null);
	}

	/** 
	 * * This method writes the end tag of the table. 
	 * * @param pContext 
	 * * @param pComponent 
	 * * @param pWriter 
	 * * @throws IOException 
	 * 
	 */

	private void renderTableEnd(FacesContext pContext, UIComponent pComponent,ResponseWriter pWriter) throws IOException 
	{
		pWriter.endElement("table");
		pWriter.writeText("\n", pComponent, null);
		
	}

}
