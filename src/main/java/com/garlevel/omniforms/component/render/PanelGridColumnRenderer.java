package com.garlevel.omniforms.component.render;

import com.garlevel.omniforms.component.PanelGridColumn;

import java.io.IOException;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;
import javax.faces.render.Renderer;

/** 
 * 
 * *This class contains methods to render the component PanelGrid Column on the UI 
 * *This class extends the class Renderer. 
 * */

@FacesRenderer(rendererType = "com.garlevel.omniforms.component.render.PanelGridColumnRenderer", componentFamily = "com.garlevel.omniforms.component")@ResourceDependencies({ @ResourceDependency(library = "en_us/css", name = "stylesheet.css")})
public class PanelGridColumnRenderer extends Renderer {

	/** 
	 * * This method processes all attributes and sets its values.
	 * * @param pContext 
	 * * @param pComponent 
	 * * @throws IOException 
	 * **/

	public void encodeBegin(FacesContext pContext, UIComponent pComponent)throws IOException {
		
		// An unrendered column writes no opening td.
		if (!pComponent.isRendered())
			return;
		
		PanelGridColumn pgColumn = (PanelGridColumn) pComponent;
		ResponseWriter writer = pContext.getResponseWriter();
		
		writer.startElement("td", pgColumn);
		
		String strStyleClass = pgColumn.getStyleClass();
		
		// "styleClass" is passed as the property name the attribute came from.
		if (strStyleClass != null)
			writer.writeAttribute("class", strStyleClass, "styleClass");

		String strStyle = pgColumn.getStyle();
		
		if (strStyle != null)
			
			writer.writeAttribute("style", strStyle, null);

		// The client id serves as both name and id.
		String strClientId = pgColumn.getClientId();
		
		writer.writeAttribute("name", strClientId, null);
		writer.writeAttribute("id", strClientId, null);

		// leftPos, rowspan and colspan are written only when set.
		if (pgColumn.getLeftPos() != null)
			
			writer.writeAttribute("leftPos", pgColumn.getLeftPos(), null);

		if (pgColumn.getRowspan() != null)
			writer.writeAttribute("rowspan", pgColumn.getRowspan(), null);

		if (pgColumn.getColspan() != null)
			
			writer.writeAttribute("colspan", pgColumn.getColspan(), null);

		// Writing text closes the start tag, so no attribute can be added after this line.
		writer.writeText("\n", pgColumn, null);
	}

	/** 
	 * * This method is responsible for setting the end of an Panel Grid Column.
	 * * @param pContext 
	 * * @param pComponent 
	 * * @throws IOException 
	 * **/

	public void encodeEnd(FacesContext pContext, UIComponent pComponent)throws IOException {
		
		ResponseWriter writer = pContext.getResponseWriter();
		
		// Closes the td opened in encodeBegin.
		writer.endElement("td");
		
		writer.writeText("\n", pComponent, null);
	}

}
