package com.garlevel.omniforms.component;

import com.garlevel.omniforms.util.Constant;

import java.io.Serializable;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlPanelGroup;

@FacesComponent(value = "com.garlevel.omniforms.component.TabSheet")
@ResourceDependencies(
	{
		@ResourceDependency(library = "en_us/css" , name = "omniforms.css")
	}
)

public class TabSheet extends HtmlPanelGroup implements Serializable 
{		

	public TabSheet()
	{
		setRendererType("com.garlevel.omniforms.component.render.TabSheetRenderer");
		// Every sheet starts with the "tabFrame" style class.
		setStyleClass("tabFrame");	
	}
	
	public TabSheet(String pCaption) 
	{
		// Delegating to the no-argument constructor makes sure the renderer and style class are
		// set before the caption.
		this();
		setSheetCaption(pCaption);
	}
	
	/**
	 * Get the caption of tab sheet
	 * 
	 * @return caption of tab sheet
	 */

	public String getSheetCaption() 
	{
		return (String) getStateHelper().get(Constant.PROPERTY.SheetCaption);
	}
	
	/**
	 * Set the caption of tab item
	 * 
	 * @param pCaption
	 *            caption of tab sheet
	 */

	public void setSheetCaption(String pCaption) 
	{
		getStateHelper().put(Constant.PROPERTY.SheetCaption,pCaption);
	}
 
	
	@Override
	public String getFamily() 
	{
		return "com.garlevel.omniforms.component";
	}
	
	/**
	 * Get the name of Tab Sheet
	 * 
	 * @return name of tab sheet
	 */

	public String getName() 
	{
		return (String) getStateHelper().get(Constant.PROPERTY.Name);
	}
	
	/**
	 * Set the name of Tab Sheet
	 * 
	 * @param pName
	 *            name of tab sheet
	 */

	public void setName(String pName) 
	{
		getStateHelper().put(Constant.PROPERTY.Name, pName);
	}
	
	/**
	 * Sets the disabled flag
	 * 
	 */

	public void setDisabled(boolean pValue) 
	{
		getStateHelper().put(Constant.PROPERTY.Disabled, pValue);
	}
	

	/**
	 * Checks if TabSheet is disabled
	 * 
	 * @return boolean value for disabled
	 */

	public boolean isDisabled() 
	{
		Boolean bDisabled=(Boolean)getStateHelper().get(Constant.PROPERTY.Disabled); 
		
		// An unset flag reads as false, so a new sheet is enabled.
		return (null!=bDisabled)?bDisabled: false;
	}
	
	/**
	 * Set the Visible flag
	 * @param pValue Sets the visible property
	 */
	
	public void setVisible(boolean pValue)
	{
		getStateHelper().put(Constant.PROPERTY.Visible, pValue);
	}
	
	/**
	 * Get the visible property of Tab Sheet
	 * @return boolean value if visible 
	 * 
	 */
	
	public boolean isVisible()
	{
		Object objValue = getStateHelper().get(Constant.PROPERTY.Visible);
		
		if(objValue != null)
		{
			return (boolean)objValue;
		}
		else
		{
			// Sheets are visible unless hidden on purpose.
			return true;
		}
	}
	
	/**
	 * Set editable or read only TabSheet 
	 * @param pReadOnly: If pReadOnly is true then TabSheet is read only 
	 */
	public void setReadOnly(boolean pReadOnly)
	{
		// True stored under Editable means read-only.
		getStateHelper().put(Constant.PROPERTY.Editable, pReadOnly);
		
		for (UIComponent objControl : this.getChildren()) 
		{
			// Don't handle controls that don't have an ID
			
			if (objControl.getId() == null) 
			{
				// Controls without an id are skipped.
				continue;
			}
			// Handle all the different control types here
			
			if (objControl instanceof TextBox) 
			{
				TextBox objBox = (TextBox) objControl;
				objBox.setReadonly(pReadOnly);
			}
			
			else if (objControl instanceof ComboBox) 
			{
				ComboBox objBox = (ComboBox) objControl;
				// Here combo boxes are disabled instead of set read-only.
				objBox.setDisabled(pReadOnly);
			}
			
			else if (objControl instanceof Panel) 
			{
				Panel objPanel = (Panel) objControl;
				objPanel.setReadonly(pReadOnly);
			}
			
			else if (objControl instanceof DatePicker) 
			{
				DatePicker objPicker = (DatePicker) objControl;
				objPicker.setReadonly(pReadOnly);
			}
			
			else if (objControl instanceof RadioButton) 
			{
				RadioButton objRadio = (RadioButton) objControl;
				objRadio.setDisabled(pReadOnly);
			}
			else if (objControl instanceof RadioGroup) 
			{
				RadioGroup objRadioGp = (RadioGroup) objControl;
				objRadioGp.setDisabled(pReadOnly);
			}
			
			else if (objControl instanceof ListBox) 
			{
				ListBox objLstBox = (ListBox) objControl;
				objLstBox.setDisabled(pReadOnly);
			}
			
			else if (objControl instanceof Button) 
			{
				Button objButton = (Button) objControl;
				objButton.setDisabled(pReadOnly);
			}
			
			else if(objControl instanceof CheckBox)
			{
				CheckBox objCheck = (CheckBox)objControl;
				objCheck.setDisabled(pReadOnly);
			}
			
			else if(objControl instanceof TabView)
			{
				// A nested tab view passes the flag on to its own sheets, so the whole subtree
				// becomes read-only.
				TabView objTabView=(TabView)objControl;
				objTabView.setReadOnly(pReadOnly);
			}
		}
	}
	
	/**
	 * Check if TabSheet is editable or readonly
	 * @return boolean value if tabsheet is Readonly
	 */
	public boolean isReadOnly()
	{
		Boolean bReadOnly=(Boolean)getStateHelper().get(Constant.PROPERTY.Editable);
		
		// An unset flag reads as false, so a new sheet is editable.
		return (null!=bReadOnly)?bReadOnly: false;
	}
}
