package com.garlevel.omniforms.component;

import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.lang.Rule;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;

@FacesComponent(value = "com.garlevel.omniforms.component.TabView")
@ResourceDependencies(
	{
		@ResourceDependency(library = "en_us/css" , name = "omniforms.css")
	}
)

public class TabView extends HtmlPanelGroup implements Serializable, IComponent, EventSource 
{
	public TabView() 
	{
		setRendererType("com.garlevel.omniforms.component.render.TabViewRenderer");	
	}
	
	/**
	 * Get the name of TabView
	 * 
	 * @return name of TabView
	 */

	@Override
	public String getName() 
	{
		return (String)getStateHelper().get(Constant.PROPERTY.Name);
	}

	/**
	 * Set the name of TabView
	 * 
	 * @param pName
	 *            name of TabView
	 */

	@Override
	public void setName(String pName) 
	{
		// The name and the id go through the same processId step, so they stay identical.
		// getClientId depends on that.
		getStateHelper().put(Constant.PROPERTY.Name, OFUtility.processId(pName));
		this.setId(OFUtility.processId(pName));
	}
	
	/**
	 * Return true if tabsheet header fit in more than single row.
	 * 
	 * @return true if tab sheet header occupy more than single row.
	 */

	public boolean isMultiLine() 
	{
		// Throws NullPointerException until setMultiLine has been called.
		return (boolean) getStateHelper().get(Constant.PROPERTY.MultiLineTab);
	}

	/**
	 * Set tab sheet header occupy more than one row.
	 * 
	 * @param pMultiLine
	 *            Set true for this
	 */

	public void setMultiLine(boolean pMultiLine) 
	{
		getStateHelper().put(Constant.PROPERTY.MultiLineTab,pMultiLine);
	}
	
	/**
	 * Returns the tab placement
	 * 
	 * @return Indicates position of tab.
	 */
	
	public int getTabPlacement() 
	{
		// Throws NullPointerException until setTabPlacement has been called.
		return (int) getStateHelper().get(Constant.PROPERTY.TabPlacement);
	}
	
	/**
	 * Set the tab placement
	 * 
	 * @param pTabPlacement
	 *            Indicates position of tab.
	 */
	
	public void setTabPlacement(int pTabPlacement) 
	{
		getStateHelper().put(Constant.PROPERTY.TabPlacement,pTabPlacement);
	}
	
	/**
	 * Returns the name of tab selection style class
	 * 
	 * @return Style class name for selected tab
	 */
	
	public String getSelectedStyle() 
	{
		return (String) getStateHelper().get(Constant.PROPERTY.TabSelectionStyle);
	}
	
	/**
	 * Set the tab selection style class
	 * 
	 * @param pSelectedStyle
	 *            Style class for selected tab
	 */
	
	public void setSelectedStyle(String pSelectedStyle) 
	{
		getStateHelper().put(Constant.PROPERTY.TabSelectionStyle,pSelectedStyle);
	}
	
	@Override
	public String getClientId(FacesContext context) 
	{
		// The client id is the processed name with no container prefix. It is null if setName was
		// never called.
		return getName();
	}
		
	/**
	 * To get the current active sheet
	 * @return Selected sheet
	 */
	public int getSelectedSheet()
	{
		// Throws NullPointerException until a sheet has been selected, because there is no default
		// index.
		return (int) getStateHelper().get(Constant.PROPERTY.SelectedSheet);
	}
	
	
	/**
	 * Sets the current active sheet 
	 * @param pIndex Index of the current item 
	 */
	
	public void setSelectedSheet(int pIndex)
	{
		 getStateHelper().put(Constant.PROPERTY.SelectedSheet, pIndex);
	}

	@Override
	public String getFamily() 
	{
		return "com.garlevel.omniforms.component";
	}
	
	public void setRules(List<Rule> pRules) 
	{
		getStateHelper().put(Constant.PROPERTY.Rules, pRules);		
	}

	public List<Rule> getRules() 
	{
		return (List<Rule>) getStateHelper().get(Constant.PROPERTY.Rules);
	}

	@Override
	public void clear() 
	{
		// A tab view holds no value of its own to clear
	}

	@Override
	public boolean isDisabled()
	{
		// As in TabSheet, an unset flag reads as enabled.
		return (boolean) getStateHelper().eval(Constant.PROPERTY.Disabled, false);
	}

	@Override
	public void setDisabled(boolean pDisabled) 
	{
		getStateHelper().put(Constant.PROPERTY.Disabled, pDisabled);
	}

	
	/**
	 * Sets the tool tip for the Tab Control
	 * @param pToolTip ToolTip value
	 * 
	 */
	
	@Override
	public void setTitle(String pToolTip) 
	{
		getStateHelper().put(Constant.PROPERTY.Title,pToolTip);
	}
	
	/**
	 * Get the Tool tip Text of the Tab Control
	 * @return Tool Tip text String
	 * 
	 */
	
	@Override
	public String getTitle() 
	{
		Object objTitle = getStateHelper().get(Constant.PROPERTY.Title);
		if(objTitle == null)
		{
			// A missing tooltip is reported as an empty string, so callers never get null.
			return "";
		}
		else
		{
			return objTitle.toString();
		}
	}
	
	/**
	 * Get the Tab Index of TabView i.e index through which control can be 
	 * accessed in tab order.
	 * @return tab index of TabView.
	 */
	
	@Override
	public String getTabindex() 
	{
		// The tab index is kept as a String. It is null if never set.
		return (String) getStateHelper().get(Constant.PROPERTY.Tabindex);
	}

	/**
	 * Set tab index property of this
	 * @param pTabindex tab index of this
	 */
	@Override
	public void setTabindex(String pTabindex)
	{
		getStateHelper().put(Constant.PROPERTY.Tabindex,pTabindex);
	}
	
	/**
	 * Check if TabView is read only
	 * @return boolean value if TabView is read only
	 */
	public boolean isReadOnly()
	{
		// True means read-only. An unset flag reads as false, so a new tab view is editable.
		return (boolean) getStateHelper().eval(Constant.PROPERTY.Editable, false);
	}
	
	/**
	 * Set editable or Readonly
	 * @param pReadOnly = true then TabView is readonly
	 */
	
	public void setReadOnly(boolean pReadOnly)
	{
		// True stored under Editable means read-only.
		getStateHelper().put(Constant.PROPERTY.Editable,pReadOnly);
		
		List<UIComponent> lstChildComp=this.getChildren();
		
		for(UIComponent objChild : lstChildComp)
		{
			// Every child must be a TabSheet. Any other child type throws ClassCastException
			// partway through, after earlier sheets have already been changed.
			TabSheet objSheet=(TabSheet)objChild;
			objSheet.setReadOnly(pReadOnly);
		}
	}

	/**
	 * Get the Color of the TabSheet Header
	 * @return Tab Sheet Color in String format
	 */
	
	public String getSheetHeaderColor()
	{
		return (String) getStateHelper().get(Constant.PROPERTY.SheetHeaderColor);
	}
	
	/**
	 * Set the Color of the TabSheet Header
	 * @param pColor String value of Color of TabSheet header
	 */
	
	public void setSheetHeaderColor(String pColor)
	{
		getStateHelper().put(Constant.PROPERTY.SheetHeaderColor,pColor);
	}
	
	/**
	 * Get the background Color of the TabSheet Header
	 * @return String Value of background Color of TabSheet header
	 */
	
	public String getSheetHeaderBackColor()
	{
		return (String) getStateHelper().get(Constant.PROPERTY.SheetHeaderBackColor);
	}
	
	/**
	 * Set the background Color of the TabSheet Header
	 * @param pColor String value of Color of TabSheet header
	 */
	
	public void setSheetHeaderBackColor(String pColor)
	{
		getStateHelper().put(Constant.PROPERTY.SheetHeaderBackColor,pColor);
	}
	
	/**
	 * Get the width of Tab Control
	 * @return width of the Tab Control as an Integer
	 */
	
	public int getTabWidth()
	{
		// Shares the Width key with other width reads. Throws NullPointerException if setTabWidth
		// was never called.
		return (int) getStateHelper().get(Constant.PROPERTY.Width);
	}

	/**
	 * Set TabSheet Width of the TabView
	 * @param pWidth Tab Sheet width in Integer Format
	 */
	
	public void setTabWidth(int pWidth)
	{
		getStateHelper().put(Constant.PROPERTY.Width,pWidth);
	}

	/**
	 * Get TabSheet Color for the given Tab Sheet
	 * @return TabSheet Background Color as java.awt.Color
	 */
	
	public Color getTabSheetBackColor()
	{
		// The colour is kept as a java.awt.Color object, unlike the header colours, which are
		// Strings.
		return (Color) getStateHelper().get(Constant.PROPERTY.TabSheetColor);
	}
	
	/**
	 * Set TabSheet Color for the given Tab Sheet
	 * @param pColor: background Color of TabSheet 
	 */
	
	public void setTabSheetBackColor(Color pColor)
	{
		getStateHelper().put(Constant.PROPERTY.TabSheetColor,pColor);
	}

	/**
	 * Get the Font Color of Tab in TabView Control
	 * @return String value of TabOff Font Color
	 */
	
	public String getTabOffFontColor()
	{
		return (String) getStateHelper().get(Constant.PROPERTY.TabOffFontColor);
	}
	
	/**
	 * Set the Font Color of Tab in TabView Control
	 * @param pTabOffStyle String value of Font Color of Tab
	 */
	
	public void setTabOffFontColor(String pTabOffStyle) 
	{
		getStateHelper().put(Constant.PROPERTY.TabOffFontColor, pTabOffStyle);
	}
	
	/**
	 * Get the Background Color of Tab in TabView Control
	 * @return String value of Tab Background Color
	 */
	
	public String getTabOffBGColor()
	{
		return (String) getStateHelper().get(Constant.PROPERTY.TabOffBackGroundColor);
	}

	/**
	 * Set the Background Color of Tab in TabView Control
	 * @param pTabOffStyle String value of Background Color of Tab
	 */
	
	public void setTabOffBGColor(String pTabOffStyle) 
	{
		getStateHelper().put(Constant.PROPERTY.TabOffBackGroundColor, pTabOffStyle);
	}

	/**
	 * Get the deselected sheet index 
	 * @return Deselected sheet index
	 */
	
	public int getDeselectedSheetIndex()
	{
		// Throws NullPointerException until a deselected index has been recorded.
		return (int) getStateHelper().get(Constant.PROPERTY.DeselectedSheet);
	}
	
	/**
	 * Set the de selected Sheet Index
	 * @param oldIndex Deselected sheet index
	 */
	public void setDeselectedSheetIndex(int oldIndex)
	{
		getStateHelper().put(Constant.PROPERTY.DeselectedSheet, oldIndex);
	}
}
