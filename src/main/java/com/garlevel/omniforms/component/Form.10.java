package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.db.DatabaseUtil;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlPanelGroup;
import org.apache.jcs.access.exception.CacheException;

@FacesComponent("com.garlevel.omniforms.component.Form")
@ResourceDependencies({
@ResourceDependency(name="omniforms.css",library="en_us/css")}) 

public class Form extends HtmlPanelGroup implements IComponent, Serializable, CommandHolder, FormReference, EventSource
{	
	// Transient, so it is not written with the form's serialized state and is null after
	// deserialization until set again.
	private transient FormConfig     	       	m_objConfig;

	private String							    m_strFormWidth;
	
	private String								m_strFormHeight;

    private float								m_fAspectRatioH 			= 1;

    private float								m_fAspectRatioW 			= 1;

    private String								m_strBrowserType 			= "";
    
    private String							    m_strCookieList 		    = null; 
    
    @Override
	public void removeNGTooltip() 
    {
		// The try wraps the whole loop, so one failing child stops the rest. Only direct children
		// are visited; nested components keep their titles.
		try
		{
			List<UIComponent> objColChilds = this.getChildren();
	    
			for (UIComponent objChild : objColChilds) 
			{
				if (objChild != null) 
				{
					if (objChild instanceof TextBox) 
					{
						TextBox objUIItem = (TextBox) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					} 
					else if (objChild instanceof ComboBox) 
					{
						ComboBox objUIItem = (ComboBox) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					} 
					else if (objChild instanceof Button) 
					{
						Button objUIItem = (Button) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					} 
					else if (objChild instanceof TabView) 
					{
						TabView objUIItem = (TabView) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					} 
					else if (objChild instanceof ListBox) 
					{
						ListBox objUIItem = (ListBox) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					} 
					else if (objChild instanceof ListView) 
					{
						ListView objUIItem = (ListView) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					}
					else if (objChild instanceof Panel) 
					{
						Panel objUIItem = (Panel) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					}
				}
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
    
	@Override
	public void setGlobalDateFormat(String pDateFormat) 
	{	
		List<UIComponent> objColChilds = this.getChildren();
		for (UIComponent objChild : objColChilds) 
		{
			// The try is per child here, so one failing child does not stop the others. Every
			// TextBox gets the format, and updateState records it under the child's client id.
			try
			{
				if (objChild instanceof TextBox) 
				{
					TextBox objUIItem = (TextBox) objChild;
					objUIItem.setFormat(pDateFormat);
					OFUtility.updateState(objUIItem.getClientId(), "format", pDateFormat, "setGlobalDateFormat");
				}
				if (objChild instanceof DatePicker) 
				{
					DatePicker objUIItem = (DatePicker) objChild;
					objUIItem.setFormat(pDateFormat);
					OFUtility.updateState(objUIItem.getClientId(), "format", pDateFormat, "setGlobalDateFormat");
				}
			}
			catch(Exception ex)
			{
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			}
        }	
	}

    @Override
    public boolean isNGFragContainer(String pFrameName) 
    {
		// The lookup and cast are outside the try, so their exceptions reach the caller. A Panel
		// counts as a fragment container when it has any "fragment" attribute, whatever its value.
		IComponent pComp = (IComponent) getComponent(pFrameName);
		boolean isFragment = false;
		
		try 
		{
			if(pComp != null && pComp instanceof Panel) 
			{
				isFragment = ((Panel) pComp).getAttributes().get("fragment") != null;
	
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return isFragment;
	}
    
    @Override
    public List<List<String>> getNGDataFromDataCache(String pQuery) 
	{
	    try
	    {
	    	List<List<String>> objList = getData(pQuery); // to store data retrieved from JCS Cache
	    	// An empty list counts as a miss, so a query that returns no rows goes to the data
	    	// source on every call.
	    	if(objList == null || objList.isEmpty()) // if data is not there in JCS Cache
	    	{
	    		// Only the fetch and store are locked; the lookup above is not. Two callers that
	    		// both miss will each query the data source, one after the other.
	    		synchronized(getJcsCache())
	    		{
					objList =  DatabaseUtil.getDataFromDataSource(pQuery); // getting data from db
					setData(String.valueOf(pQuery.toUpperCase().hashCode()), objList); // setting data in JCS Cache for a particular query
	    		}
	    	}
	        return objList;
	    }
	    catch(Exception ex)
		{
		    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		    // Any failure is logged and null is returned, so callers must handle null.
		    return null;
		}
	}

	public List<List<String>> getNGDataFromDataCacheEx(String pQuery, String PCondition) 
	{
	    try
	    {
	    	List<List<String>> objList = getData(pQuery); // to store data retrieved from JCS Cache
	    	if(objList == null || objList.isEmpty())// if data is not there in JCS Cache
	    	{
    			synchronized(getJcsCache())
    			{
					objList = DatabaseUtil.getDataFromDataSource(pQuery, PCondition); // getting data from db
					// Stored under pQuery alone, so a later lookup of the same query text returns
					// this result whatever PCondition was given.
					setData(String.valueOf(pQuery.toUpperCase().hashCode()), objList); // setting data in JCS Cache for a particular query
    			}
	    	}
	    	return objList;	
	    }
	    catch(Exception ex)
		{
		    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		    return null;
		}
	}

	@Override
	public void getNGDataFromDataCache(String pQuery, String pControls) 
	{
	    try
	    {
	    	List<List<String>> objList = getNGDataFromDataCache(pQuery); // to store data retrieved from JCS Cache
			int iDataIndex = 0;
			
			String[] ctrlList = pControls.split(";");
			   
			for(String ctrlName : ctrlList)
			{
					DBDataHolder objDataHolder = (DBDataHolder)getComponent(ctrlName);
					// All controls share one result list: the index returned by one control is
					// where the next one starts reading, so the order of names in pControls
					// matters. A failure on any control stops the ones after it.
					iDataIndex = objDataHolder.setDBData(objList, iDataIndex); 
					OFUtility.render( (UIComponent) getComponent(ctrlName));
			}
	    }
	    catch(Exception ex)
	    {
	    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
	    }
	}

	@Override
	public void getNGDataFromDataCache(String pQuery,	String pListView, String pColSequence) 
	{
		try
		{
			// If the query fails this is null, the loop throws, and the outer catch logs it
			// without rendering.
			List<List<String>> objList = getNGDataFromDataCache(pQuery);

			IComponent pComp = (IComponent) getComponent(pListView);
			if (pComp != null && pComp instanceof ListView) 
			{
				ListView objLstView = (ListView) pComp;
				// pColSequence lists source column indexes; "2,0" builds each row from source
				// column 2 and then source column 0.
				String seqArray[] = pColSequence.split(",");
				NGListDataModel<List<String>> objLstModel = (NGListDataModel<List<String>>) objLstView.getValue();	

				try 
				{
					for(int iRow = 0; iRow < objList.size(); iRow++ ) 
					{
						objLstModel.setRowIndex(iRow);
						List<String> objLstRow = new ArrayList<String>();
						for(int iCol = 0; iCol < seqArray.length; iCol++) 
						{
							int colIndex = Integer.parseInt(seqArray[iCol]); 
							String colData = objList.get(iRow).get(colIndex);
							objLstRow.add(iCol,colData);
						}
						// Where the model has no row at iRow, the new row is appended; otherwise
						// row iRow is replaced. Rows beyond the query result are left as they
						// were.
						if(objLstModel.getRowData() == null) 
						{
							objLstModel.addRow(objLstRow);
						}
						else
						{
							objLstModel.modifyRow(iRow, objLstRow);
						}
					}
				}
				catch (NumberFormatException nFe) 
				{
					// A non-numeric index stops filling at that row; rows already written stay,
					// and the list view is still rendered.
					NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", nFe);
				}
				OFUtility.render((UIComponent) pComp);
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	public List<List<String>> getData(String pKey){
		// The key is upper-cased and hashed here, so "select x" and "SELECT X" read the same
		// entry. setData stores its key unchanged, so writers must pass
		// String.valueOf(query.toUpperCase().hashCode()) for getData to find the entry again.
		return (List<List<String>>)getJcsCache().get(String.valueOf(pKey.toUpperCase().hashCode()));
	}
	
	public void setData(String pKey, List<List<String>> pData){
		try{
			getJcsCache().put(pKey, pData);
		}
		catch(CacheException ce){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ce.getMessage(), ce);
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public FormConfig getFormConfig() 
	{
		return m_objConfig;	
	}

	public PickList createPickList(List<String> m_lsParameters, String compName) 
	{
		PickList objPickList = null;
		try 
		{
			UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(compName);
			try 
			{
				// Any other component type leaves objPickList null, and null is returned. A
				// failure part-way returns the pick list as far as it was configured.
				if (objComp instanceof TextBox)
				{
					TextBox objText = (TextBox) objComp;
					objPickList = FormContext.getCurrentInstance().getDefaultPickList();
					objPickList.getChildren().clear();
					objPickList.setBatchRequired(true);
					// Parameters: 0 is the table name, 1 is the column used both for results and
					// for the condition, 2 is the batch size as an integer, and 3 is an optional
					// window title read only when exactly four items are given.
					objPickList.setBatchSize(Integer.parseInt(m_lsParameters.get(2)));
					if(m_lsParameters.size() == 4){
						objPickList.setWindowTitle(m_lsParameters.get(3));
					}
					objPickList.setResultSetColName(m_lsParameters.get(1));
					objPickList.setTableName(m_lsParameters.get(0));
					objPickList.setConditionColName(m_lsParameters.get(1));
					objPickList.createQuery(String.valueOf((Object) objText.getValue()));
					objPickList.getChildren().clear();
					OFUtility.createPickListComponents(objPickList);
					Style<String, String> relativePosition = OFUtility.getRelativePosition(objText);
					objPickList.getAttributes().put("min-width",relativePosition.get("min-width"));
					objPickList.getAttributes().put("min-height", relativePosition.get("min-height"));
					objPickList.setStyle(relativePosition.getStyle());
				}
			} 
			catch (Exception ex) 
			{
				NGUtil.writeErrorLog(FormContext.getCurrentInstance()
						.getFormConfig().getConfigElement("EngineName"),
						"OmniformsViewer", ex.getMessage(), ex);
			}
		} 
		catch (Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance()
					.getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
		return objPickList;
	}


	@Override
	public PickList getNGPickList(String associatedCtrl, String colHeaders,boolean status, int batchSize) 
	{
		PickList m_objPickList=null;
		try 
		{
			m_objPickList = FormContext.getCurrentInstance().getDefaultPickList();
			m_objPickList.setBatchRequired(status);
			m_objPickList.setAssociatedTxtCtrl(associatedCtrl);

			//get style of associated control to add that to picklist
			UIComponent objComp =(UIComponent) getComponent(associatedCtrl);
		
			Style<String, String> objStyle = OFUtility.getRelativePosition((UIComponent) getComponent(associatedCtrl));
			String AssociatedControl=associatedCtrl;
			if(objComp instanceof RepeaterChild)
			{
				RepeaterChild objRepChild = (RepeaterChild) objComp;
				if(objRepChild.getRepeaterChildId()!=null)
				{
					// Repeater children report state under their repeater id, while the pick list
					// itself keeps the name passed in.
					AssociatedControl=objRepChild.getRepeaterChildId();
				}
			}

			m_objPickList.setStyle(objStyle.getStyle());

			//set the column header
			m_objPickList.setM_strColumnHeaders(colHeaders);
			m_objPickList.setM_bCustomCode(true);
			m_objPickList.setM_bInit(true);
			m_objPickList.setBatchSize(batchSize);
			m_objPickList.setSearchPlaceHolder("");
			OFUtility.updateState(AssociatedControl, "NGPicklist", m_objPickList.getVisible(),
											"NGPicklist");

		}
		catch (Exception ex) 
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
											"OmniformsViewer", ex.getMessage(), ex);  
		}
		return m_objPickList;
	}



	@Override
	public PickList getNGPickList(String associatedCtrl, String colHeaders, boolean status, int batchSize, boolean pSearchEnabled) 
	{
		PickList m_objPickList=null;
		try 
		{
			m_objPickList = FormContext.getCurrentInstance().getDefaultPickList();
			m_objPickList.setBatchRequired(status);
			m_objPickList.setAssociatedTxtCtrl(associatedCtrl);

			//get style of associated control to add that to picklist
			Style<String, String> objStyle = OFUtility.getRelativePosition((UIComponent) getComponent(associatedCtrl));
			m_objPickList.setStyle(objStyle.getStyle());

			//set the column header
			m_objPickList.setM_strColumnHeaders(colHeaders);
			m_objPickList.setM_bCustomCode(true);
			m_objPickList.setM_bInit(true);
			m_objPickList.setBatchSize(batchSize);
			m_objPickList.setSearchEnabled(pSearchEnabled);
			m_objPickList.setSearchPlaceHolder("");
			OFUtility.updateState(associatedCtrl, "NGPicklist", m_objPickList.getVisible(),"NGPicklist");
		}
		catch (Exception ex) 
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
		return m_objPickList;
	}



	@Override
	public PickList getNGPickList(String associatedCtrl, HashMap colHeaders, boolean status, int batchSize, boolean pSearchEnabled) 
	{
		PickList m_objPickList=null;
		try 
		{
			m_objPickList = FormContext.getCurrentInstance().getDefaultPickList();
			m_objPickList.setBatchRequired(status);
			m_objPickList.setAssociatedTxtCtrl(associatedCtrl);

			//get style of associated control to add that to picklist
			Style<String, String> objStyle = OFUtility.getRelativePosition((UIComponent) getComponent(associatedCtrl));
			m_objPickList.setStyle(objStyle.getStyle());


			//set the column header and column widths
			Set columnHeaderKeySet = colHeaders.keySet();
			Iterator iter = columnHeaderKeySet.iterator();
			m_objPickList.setColumnHeaderWidthMap(colHeaders);

			
			String columnHeaders="";
			// Header order follows HashMap iteration order, not the order entries were added. For
			// example, keys A and B give "A,B," or "B,A," before the last comma is removed,
			// whichever order the map yields.
			while(iter.hasNext())
			{
				columnHeaders += iter.next() + ",";
			}

			// An empty map leaves the column headers as the pick list already had them.
			if(!colHeaders.isEmpty())
			{
				//Remove the last comma
				m_objPickList.setM_strColumnHeaders(columnHeaders.substring(0, columnHeaders.lastIndexOf(",")));
			}

			m_objPickList.setM_bCustomCode(true);
			m_objPickList.setM_bInit(true);
			m_objPickList.setBatchSize(batchSize);
			m_objPickList.setSearchEnabled(pSearchEnabled);
			OFUtility.updateState(associatedCtrl, "NGPicklist", m_objPickList.getVisible(),"NGPicklist");
		}
		catch (Exception ex) 
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
		return m_objPickList;
	}


	@Override
	public void setNGColumnTotal(String pListView, String pColumn, String pControl) 
	{
		IComponent pComp = (IComponent) getComponent(pListView);

		try 
		{
			if (pComp != null && pComp instanceof ListView)
			{
				ListView objLVW = (ListView) pComp;
				List<UIComponent> children = objLVW.getChildren();

		        for (int i = 0; i < children.size(); i++) 
		        {
		          // Every child must be a Column; any other child throws, the error is logged, and
		          // the columns after it are not checked.
		          Column objColumn = (Column) children.get(i);
		          if(objColumn.getName().equals(pColumn)) 
		          {
						objColumn.setTotalControl(pControl);
		          }
	        	}
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}

    	// This is outside the try, so the list view is rendered even when setting the total
    	// failed.
    	OFUtility.render( (UIComponent) pComp);
	}

	/**
	 * @return the m_strFormWidth
	 */
	public String getM_strFormWidth() {
		return m_strFormWidth;
	}

	/**
	 * @param m_strFormWidth the m_strFormWidth to set
	 */
	public void setM_strFormWidth(String m_strFormWidth) {
		this.m_strFormWidth = m_strFormWidth;
	}
	
	/**
	 * @return the m_strFormHeight
	 */
	public String getM_strFormHeight() {
		return m_strFormHeight;
	}

	/**
	 * @param m_strFormHeight the m_strFormHeight to set
	 */
	public void setM_strFormHeight(String m_strFormHeight) {
		this.m_strFormHeight = m_strFormHeight;
	}

	/**
	 * @return the m_fAspectRatioH
	 */
	public float getM_fAspectRatioH() {
		return m_fAspectRatioH;
	}

	/**
	 * @param m_fAspectRatioH the m_fAspectRatioH to set
	 */
	public void setM_fAspectRatioH(float m_fAspectRatioH) {
		this.m_fAspectRatioH = m_fAspectRatioH;
	}

	/**
	 * @return the m_fAspectRatioW
	 */
	public float getM_fAspectRatioW() {
		return m_fAspectRatioW;
	}

	/**
	 * @param m_fAspectRatioW the m_fAspectRatioW to set
	 */
	public void setM_fAspectRatioW(float m_fAspectRatioW) {
		this.m_fAspectRatioW = m_fAspectRatioW;
	}

	/**
	 * @return the m_strBrowserType
	 */
	public String getM_strBrowserType() {
		return m_strBrowserType;
	}

	/**
	 * @param m_strBrowserType the m_strBrowserType to set
	 */
	public void setM_strBrowserType(String m_strBrowserType) 
	{
		this.m_strBrowserType = m_strBrowserType;
	}

	public String getCookieList()
	{
		return m_strCookieList;
	}
	
	public void setCookieList(String pCookieList)
	{
		m_strCookieList = pCookieList;
	}

	public void localizeForm()
	{
		try
		{
			// The bundle is named after the form and chosen for the current locale. getBundle
			// throws MissingResourceException when none exists, which ends localization for the
			// whole form.
			ResourceBundle objResources = PropertyResourceBundle.getBundle("com.garlevel.omniforms.user.properties." + this.getName(), OFUtility.getLocale());

			if(objResources != null) 
			{
				Enumeration bundleKeys = objResources.getKeys();
				while(bundleKeys.hasMoreElements()) 
				{
					// Each key is a component name and its value is the caption; keys that name no
					// component are skipped.
					String strName = (String)bundleKeys.nextElement();

					UIComponent objComp = (UIComponent)getComponent(strName);
					if(objComp ==null)
						continue;
					String strLocalCap = objResources.getString(strName);

					try
					{
						if(objComp instanceof CheckBox)
						{
							CheckBox objBox = (CheckBox) objComp;
							objBox.setLabel(strLocalCap);
						}
						else if(objComp instanceof Label)
						{
							Label objLabel = (Label) objComp;
							objLabel.setValue(strLocalCap);
						}
						else if(objComp instanceof TextBox)
						{
							TextBox objTextBox = (TextBox)objComp;
							objTextBox.setValue(strLocalCap);
						}
						else if(objComp instanceof RadioItem)
						{
							RadioItem objButton = (RadioItem) objComp;
							objButton.setLabel(strLocalCap);
						}
						else if(objComp instanceof Panel)
						{
							Panel objPanel = (Panel) objComp;
							objPanel.setPanelCaption(strLocalCap);
						}
						else if(objComp instanceof Button)
						{
							Button objButton = (Button)objComp;
							objButton.setValue(strLocalCap);
						}
						else if(objComp instanceof RadioGroup)
						{
							RadioGroup objRadioGroup = (RadioGroup)objComp;
							int iOptions = objRadioGroup.getOptionList().size();
							// For option, column and tab lists the value holds ';'-separated keys
							// whose own values are the captions, e.g. "optYes;optNo" for two
							// options. A count mismatch skips the component without rendering it.
							String[] strColConsts = strLocalCap.split(";");
							if(strColConsts.length != iOptions)
								continue;
							for(int iOption = 0; iOption < iOptions; iOption++)
							{
								RadioItem objButton = (RadioItem)objRadioGroup.getOptionList().get(iOption);
								// A missing nested key throws MissingResourceException, which is
								// caught below, so the component keeps the captions set before it
								// and is still rendered.
								objButton.setLabel(objResources.getString(strColConsts[iOption]));
							}
						}
						else if(objComp instanceof ListView)
						{
							ListView objListView = (ListView)objComp;
							int iColumns = objListView.getChildren().size();
							String[] strColConsts = strLocalCap.split(";");
							if(strColConsts.length != iColumns)
								continue;
							for(int iCol = 0; iCol < iColumns; iCol++)
							{
								Column headerCol = (Column)objListView.getChildren().get(iCol);
								if(headerCol != null)
									headerCol.setHeaderValue(objResources.getString(strColConsts[iCol]));
							}
						}
						else if(objComp instanceof TabView)
						{
							TabView objTabView = (TabView)objComp;
							int iTabs = objTabView.getChildren().size();
							String[] strSheetConts = strLocalCap.split(";");
							if(strSheetConts.length != iTabs)
								continue;
							for(int iTab = 0; iTab < iTabs; iTab++)
							{
								UIComponent objCompSheet = (UIComponent)objTabView.getChildren().get(iTab);

								// Children that are not TabSheets count toward iTabs but get no
								// caption.
								if ( objCompSheet instanceof TabSheet)
								{
									TabSheet objSheet = ( TabSheet)objCompSheet;
									objSheet.setSheetCaption(objResources.getString(strSheetConts[iTab]));
								}
							}
						}
					}
					catch(Exception ex)
					{
						NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
					}
					OFUtility.render(objComp);
				}
			}
		}
		catch (MissingResourceException ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
}
