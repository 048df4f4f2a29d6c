package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.behavior.EventListenerImplementor;
import com.garlevel.omniforms.context.DefaultFormContext;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.db.DatabaseUtil;
import com.garlevel.omniforms.model.LvwCell;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;
import com.rits.cloning.Cloner;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.behavior.ClientBehaviorHolder;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionListener;

import org.apache.jcs.access.exception.CacheException;

/**
 * PickList component.
 *
 * Each picklist shows a data list which is based on the query execution on
 * the data store. In addition to this, Search, previous, next and OK buttons
 * are part of the picklist.
 */
@FacesComponent(value="com.garlevel.omniforms.component.PickList")
@ResourceDependencies({
@ResourceDependency(library="en_us/css",name="omniforms.css")
})
public class PickList extends HtmlPanelGroup implements DBDataHolder,Serializable,ClientBehaviorHolder,IComponent
{
    private static List<String> m_eventNames=Arrays.asList("click","dblclick");
    private ActionListener m_objPickListListener=null;
    private static Cloner objCloner;
    private String query;
    private boolean m_bCustomCode=false;
    private static int m_iTotalRecordsFetched;
    private String m_strColumnHeaders;
    private boolean m_bInit=false;

    public PickList() {
        setRendererType("com.garlevel.omniforms.component.render.PickListRenderer");
    }

    @Override
    public String getFamily() {
        return "com.garlevel.omniforms.component";
    }

    /**
     * To set the no. of records to be fetched in a batch for the PickList
     * records.
     *
     * @param pBatch
     */
    public void setBatchSize(int pBatch) {
        getStateHelper().put(Constant.PROPERTY.Batch, pBatch);
    }

    /**
     * To get the no. of records to be fetched in a batch for the PickList
     * records.
     *
     */
    public int getBatchSize() {
        Integer objBatch=(Integer) getStateHelper().get(Constant.PROPERTY.Batch);
        return objBatch!=null ? objBatch : 0;
    }

    /**
     * Not used by the PickList; always returns 0.
     *
     * @param pDataRows List of data columns
     * @return
     */
    public int setDBData(List<List<String>> pDataRows,int pColIndex) {
        return 0;
    }

    /**
     * To get the data-model
     *
     * @return
     */
    public NGListDataModel<List<String>> getModel() {
        return (NGListDataModel<List<String>>) (getStateHelper().get(Constant.PROPERTY.DataModel));
    }

    /**
     * To set the data-model
     *
     * @param pDataModel - Data model
     */
    public void setModel(NGListDataModel<List<String>> pDataModel) {
        getStateHelper().put(Constant.PROPERTY.DataModel, pDataModel);
    }

    /**
     * Returns the starting index from which the records are fetched for
     * PickList.
     *
     * @return the integer value. It returns 0 by default.
     */
    public int getFirst() {
        Integer objLast=(Integer) getStateHelper().get(Constant.PROPERTY.First);
        if (getBatchSize()==0) {
            objLast=0;
        }
        return objLast!=null ? objLast : 0;
    }

    /**
     * To set the starting index from which the records to be fetched
     *
     * @param pFirst First record index
     */
    public void setFirst(int pFirst) {
        getStateHelper().put(Constant.PROPERTY.First, pFirst);
    }

    /**
     * To set whether the result-set is to be fetched in batch for this picklist
     *
     * @param pBatchRequired True of batch is required else false
     */
    public void setBatchRequired(boolean pBatchRequired) {
        getStateHelper().put(Constant.PROPERTY.BatchRequired, pBatchRequired);
    }

    /**
     * To check whether the result-set is required to be fetched in a batch
     *
     * @return
     */
    public boolean isBatchRequired() {
        Boolean btchRqrd= (Boolean) getStateHelper().get(Constant.PROPERTY.BatchRequired);
        return btchRqrd!=null ? btchRqrd : false;
    }

    @Override
    public String getDefaultEventName() {
        return "click";
    }

    @Override
    public Collection<String> getEventNames() {
        return m_eventNames;
    }

    /**
     * To check the ending record to be fetched for the picklist
     *
     * @return
     */
    public int getLast() {
        Integer objLast=(Integer) getStateHelper().get(Constant.PROPERTY.Last);
        if (isBatchRequired()&&getBatchSize()==0) {
            objLast=0;
        }
        return objLast!=null ? objLast : getBatchSize();
    }

    /**
     * To set the ending record index to be fetched
     *
     * @param pLast Last record index
     */
    public void setLast(int pLast) {
        getStateHelper().put(Constant.PROPERTY.Last, pLast);
    }

    /**
     * To set the table name on which the query is to be executed
     *
     * @param pTableName Table name on which query is to be executed
     */
    public void setTableName(String pTableName) {
        getStateHelper().put(Constant.PROPERTY.TableName, pTableName);
    }

    /**
     * To get the table name on which the query is to be executed
     *
     */
    public String getTableName() {
        return (String) (getStateHelper().get(Constant.PROPERTY.TableName));
    }

    /**
     * To set the column name of the table which is associated with the PickList
     *
     * @param pResultSetCol Column name
     */
    public void setResultSetColName(String pResultSetCol) {
        getStateHelper().put(Constant.PROPERTY.ReseltSetCol, pResultSetCol);
    }

    /**
     * To get the column name of the table, for which the result-set is being
     * fetched for the PickList
     *
     * @return
     */
    public String getResultSetColName() {
        return (String) (getStateHelper().get(Constant.PROPERTY.ReseltSetCol));
    }

    /**
     * To set the column condition name, on which the condition will be executed
     *
     * @param pConditionCol Column name
     */
    public void setConditionColName(String pConditionCol) {
        getStateHelper().put(Constant.PROPERTY.ConditionCol, pConditionCol);
    }

    /**
     * To get the column name for the condition
     *
     * @return
     */
    public String getConditionColName() {
        return (String) (getStateHelper().get(Constant.PROPERTY.ConditionCol));
    }

    /**
     * To create the query to be executed for PickList.
     * 
     *
     * @param pValue Value to be put in the query fetching the result-set
     */
    public void createQuery(String pValue) {
        StringBuilder objSbQuery=new StringBuilder(50);
        objSbQuery.append("SELECT DISTINCT(");
        objSbQuery.append(getResultSetColName());
        objSbQuery.append(") FROM ");
        objSbQuery.append(getTableName());
        if (pValue!=null&&!pValue.equalsIgnoreCase("")) {
            objSbQuery.append(" WHERE UPPER(");
            objSbQuery.append(getConditionColName());
            objSbQuery.append(") LIKE '");
            // quotes are doubled so the value stays inside the SQL literal
            objSbQuery.append(pValue.toUpperCase().replace("'", "''"));
            objSbQuery.append("%'");
        }        
        setQuery(objSbQuery.toString());
    }

    /**
     * To associate the TextBox with the PickList
     *
     * @param pStrTxtBoxName Name of the associated TextBox
     */
    public void setAssociatedTxtCtrl(String pStrTxtBoxName) {
        getStateHelper().put(Constant.PROPERTY.AssociatedTxtCtrl, pStrTxtBoxName);
    }

    /**
     * To get the name of the associated TextBox for the PickList
     *
     * @return
     */
    public String getAssociatedTxtCtrl() {
        return (String) (getStateHelper().get(Constant.PROPERTY.AssociatedTxtCtrl));
    }

    /**
     * restores the state of the picklist to be used
     *
     * @param pContext
     * @param pState
     */
    @Override
    public void restoreState(FacesContext pContext,Object pState) {
        super.restoreState(pContext,pState);
        ((DefaultFormContext) FormContext.getCurrentInstance()).setDefaultPickList(this);
    }

    /**
     * To get the name of the PickList
     *
     * @return
     */
    @Override
    public String getName() {
        return (String) (getStateHelper().get(Constant.PROPERTY.Name));
    }

    /**
     * To set the name of the PickList
     *
     * @param pName Name of the PickList
     */
    @Override
    public void setName(String pName) {
        getStateHelper().put(Constant.PROPERTY.Name, pName);
    }

    public void clear() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isDisabled() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDisabled(boolean pIsDisabled) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setTitle(String pToolTip) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getTitle() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getTabindex() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setTabindex(String pTabindex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * To set the visibility of the PickList
     *
     * @param visible True if the visibility is true else false
     */
    public void setVisible(boolean visible) {
        getStateHelper().put(Constant.PROPERTY.Visible, visible);
        OFUtility.render(this);
        // the context's own pick list, made before it has a control, sends no state
        if (getAssociatedTxtCtrl() != null) {
            OFUtility.updateState(getAssociatedTxtCtrl(), "NGPicklist", visible, "NGPicklist");
        }
    }

    /**
     * To get the visibility of the picklist.
     *
     * @return
     */
    public boolean getVisible()
    {
        return (boolean)(getStateHelper().get(Constant.PROPERTY.Visible));
    }
    /**
     * @return the m_objPickListListener
     */
    public ActionListener getM_objPickListListener()
    {
        return m_objPickListListener;
    }

    /**
     * @param m_objPickListListener the m_objPickListListener to set
     */
    public void setM_objPickListListener(ActionListener m_objPickListListener)
    {
        this.m_objPickListListener=m_objPickListListener;
    }

    /**
     * To add the respective Picklist Listener for ok, previous, next and
     * search button for the PickList
     *
     * @param m_objPickListListener ActionListener associated with PickList
     */
    public void addPickListListener(EventListenerImplementor m_objPickListListener) {
        setM_objPickListListener(m_objPickListListener);
        for (UIComponent objChild : getChildren()) {
            if (objChild instanceof Button) {
                Button objButton=(Button) objChild;
                String btnId=objButton.getClientId();
                ActionListener[] oldlisteners = objButton.getActionListeners();
                for(int il=0; il < oldlisteners.length; il++) {
                    objButton.removeActionListener(oldlisteners[il]);
                }
                if (btnId.equalsIgnoreCase(getClientId() + "_NextButton")) {
                    addListener(objButton, Constant.EVENT.PICKLIST_NEXT_EVENT);
                }
				else if (btnId.equalsIgnoreCase(getClientId() + "_PrevButton")) {
                    addListener(objButton, Constant.EVENT.PICKLIST_PREV_EVENT);
                }
                else if (btnId.equalsIgnoreCase(getClientId() + "_OKButton")) {
                    addListener(objButton, Constant.EVENT.PICKLIST_OK_EVENT);
                }
                else if (btnId.equalsIgnoreCase(getClientId() + "_SearchButton")) {
                    addListener(objButton, Constant.EVENT.PICKLIST_SEARCH_EVENT);
                }
            }
        }         
    }

    private void addListener(Button objButton, Constant.EVENT objEvent) {
        EventListenerImplementor eventListener=(EventListenerImplementor) getObjectClone(m_objPickListListener);
        eventListener.setEventID(objEvent);
        objButton.addActionListener(eventListener);
    }

    private Object getObjectClone(Object o) {
        if (objCloner==null) {
            objCloner=new Cloner();
        }
        return objCloner.deepClone(o);
    }

    /**
     * To get the query to be executed to fetch the result-set for the
     * PickList.
     *
     * @return
     */
    public String getQuery() {
        return query;
    }

    /**
     * To set the query to be executed. This query is executed to fetch the
     * result-set for the PickList.
     * 
     * @param query
     */
    private void setQuery(String query) {
        this.query=query;
    }
    public List<List<String>> getTestData()
    {
    	return new ArrayList<List<String>>();
    }        

    /**
     * To populate and set the data for the associated PickList.
     *
     * @param query Query to be executed for the PickList
     */
    public void populateData(String query) {
        setQuery(query);
        Form objForm=(Form) FormContext.getCurrentInstance().getFormReference();
        List<List<String>> objList=objForm.getData(query);
        if (objList==null||objList.isEmpty()) {
            synchronized (Form.getJcsCache()) {
                objList=DatabaseUtil.getDataFromDataSource(query);
                objForm.setData(String.valueOf(query.toUpperCase().hashCode()),objList);
            }
        }
        setModel(new NGListDataModel<List<String>>(objList));
        setM_bCustomCode(true);
        setFirst(0);
        if (isBatchRequired()) {
            if (getModel().getWrappedData().size()>getBatchSize()) {
                setLast(getBatchSize());
            }
            else {
                setLast(getModel().getWrappedData().size());
            }
        }
        else {
            setLast(getModel().getWrappedData().size());
        }
    }
    
    /*
     * To populate the data for the associated PickList.
     *
     * @param pickListData Data rows to be shown in the PickList
     */
    public void populateData(List<List<String>> pickListData) {        
        setModel(new NGListDataModel<List<String>>(pickListData));
        setM_bCustomCode(true);
        setFirst(0);
        if (isBatchRequired()) {
            if (getModel().getWrappedData().size()>getBatchSize()) {
                setLast(getBatchSize());
            }
            else {
                setLast(getModel().getWrappedData().size());
            }
        }
        else {
            setLast(getModel().getWrappedData().size());
        }
    }

    /**
     * To get the number of records fetched for the PickList in the batch
     *
     * @return
     */
    public int getRecordFetchedInBatch() {
        return getLast()-getFirst();
    }

    /**
     * To enable or disable the next and previous buttons of the picklist
     * 
     * @param btnName Name of the button
     * @param status Enabling status.
     */
    public void enableButton(String btnName,boolean status) {
        if (btnName.equalsIgnoreCase("Next")||btnName.equalsIgnoreCase("Previous")) {
            Button objButton=null;
            objButton=getPickListButton(btnName,this);
            if(objButton!=null)
                objButton.setButtonDisabled(!status);
        }
    }

    private Button getPickListButton(String btnName,PickList objPckList) {
        for (UIComponent objChild : objPckList.getChildren()) {
            if (objChild instanceof Button) {
                Button objButton=(Button) objChild;
                if (btnName.equalsIgnoreCase((String) objButton.getValue())) {
                    return objButton;
                }
            }
        }
        return null;
    }   

    /**
     * To get the value typed by the user in the search TextBox for filtering
     * the results in the PickList.
     *
     * @return
     */
    public String getSearchFilterValue() {
        for (UIComponent objChild : getChildren()) {
            if (objChild!=null&&objChild instanceof TextBox) {
                TextBox objTxtBox=(TextBox) objChild;
                return (String) objTxtBox.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the value from the row and col index. It can be used to get the
     * value at <code>pRow</code>th row and <code>pCol</code> th column in the
     * result of the query fetched from the data store.
     *
     * @param pRow Row number
     * @param pCol Column index
     * @return
     */
    public String getValueAt(int pRow,int pCol) {
        List<List<String>> objDatalist=getModel().getWrappedData();
        if (objDatalist!=null&&objDatalist.size()>pRow&&objDatalist.get(pRow)!=null&&objDatalist.get(pRow).size()>pCol) {
            return objDatalist.get(pRow).get(pCol);
        }       
        return null;
    }

    /**
     * To check if the call to the picklist is for adding picklist using custom
     * query.
     *
     * @return
     */
    public boolean isM_bCustomCode() {
        return m_bCustomCode;
    }

    /**
     * To set the flag for adding of picklist using custom code. This flag is
     * used to check whether the call to the picklist is for adding picklist
     * using custom query or not.
     *
     * @param m_bCustomCode True if the call to the picklist is for adding
     * picklist using custom query.
     */
    public void setM_bCustomCode(boolean m_bCustomCode) {
        this.m_bCustomCode=m_bCustomCode;
    }

    /**
     * To get the total number of records fetched for the result-set of the
     * query.
     *
     * @return
     */
    public static int getM_iTotalRecordsFetched() {
        return m_iTotalRecordsFetched;
    }

    /**
     * To set the total number of records fetched for the result of the
     * query.
     *
     * @param m_iTotalRecordsFetched Number of records fetched for the result of
     * the query.
     */
    public static void setM_iTotalRecordsFetched(int m_iTotalRecordsFetched) {
        PickList.m_iTotalRecordsFetched=m_iTotalRecordsFetched;
    }

    /**
     * To set the title of the PickList window
     *
     * @param pTitle Title of the PickList window
     */
    public void setWindowTitle(String pTitle) {
        getStateHelper().put(Constant.PROPERTY.PicklistWindowTitle, pTitle);
    }

    /**
     * To get the title of the PickList window
     *
     */
    public String getWindowTitle() {
        return (String)(getStateHelper().get(Constant.PROPERTY.PicklistWindowTitle));        
    }

    /**
     * @return the m_strColumnHeaders
     */
    public String getM_strColumnHeaders() {
        return m_strColumnHeaders;
    }

    /**
     * @param m_strColumnHeaders the m_strColumnHeaders to set
     */
    public void setM_strColumnHeaders(String m_strColumnHeaders) {
        this.m_strColumnHeaders=m_strColumnHeaders;
    }

    /**
     * @return the m_bInit
     */
    public boolean isM_bInit() {
        return m_bInit;
    }

    /**
     * @param m_bInit the m_bInit to set
     */
    public void setM_bInit(boolean m_bInit) {
        this.m_bInit=m_bInit;
    }

    /**
     * To get the selected value from the picklist data
     * 
     * @return
     */
    public List<String> getSelectedValue() {
        for (UIComponent objChild : getChildren()) {
            if(objChild instanceof ListView) {
                ListView objComp = (ListView) objChild;
                if(objComp.getSelectedRowIndex()==-1){
                    return null;
                }
                NGListDataModel<List<LvwCell>> objLstModel= (NGListDataModel<List<LvwCell>>) objComp.getValue();
                objLstModel.setRowIndex(objComp.getSelectedRowIndex());
                List<LvwCell> objRow=objLstModel.getRowData();
                List<String> objRowData=new ArrayList<String>();
                for (LvwCell objCell : objRow) {
                    objRowData.add(objCell.getM_strValue());
                }
                return objRowData;
            }
        }
        return null;
    }

    /**
     * To check whether the search panel is enabled for the picklist
     *
     * @return
     */
    public boolean isSearchEnabled() {
        return (boolean)(getStateHelper().get(Constant.PROPERTY.pickListSearchEnabled));
    }

    /**
     * To set the status for the search panel for the picklist. If set as true,
     * the search textbox is shown with the picklist.
     *
     * @param pSearchEnabled Search enabling status for picklist
     */
    public void setSearchEnabled(boolean pSearchEnabled) {
        getStateHelper().put(Constant.PROPERTY.pickListSearchEnabled,pSearchEnabled);
    }

    /**
     * To get the background color for the title bar of the picklist.
     *
     * @return
     */
    public Color getPicklistHeaderBGColor() {
        return (Color)(getStateHelper().get(Constant.PROPERTY.picklistHeaderBGColor));
    }

    /**
     * To set the background color for the title bar of the picklist
     *
     * @param pPicklistHeaderBGColor Color of the title bar
     */
    public void setPicklistHeaderBGColor(Color pPicklistHeaderBGColor) {
        getStateHelper().put(Constant.PROPERTY.picklistHeaderBGColor,pPicklistHeaderBGColor);
    }

    /**
     * To get the text color of the title bar of the picklist
     *
     * @return
     */
    public Color getPicklistHeaderFGColor() {       
        return (Color)(getStateHelper().get(Constant.PROPERTY.picklistHeaderFGColor));
    }

    /**
     * To set the text color of the title bar of the picklist
     *
     * @param pPicklistHeaderFGColor Color of the text
     */
    public void setPicklistHeaderFGColor(Color pPicklistHeaderFGColor) {
        getStateHelper().put(Constant.PROPERTY.picklistHeaderFGColor,pPicklistHeaderFGColor);
    }

    /**
     * To get the background color of the column header bar of the picklist.
     *
     * @return
     */
    public Color getColumnHeaderBackColor() {
        return (Color)(getStateHelper().get(Constant.PROPERTY.columnHeaderBGColor));
    }

    /**
     * To set the background color for the column header bar of the picklist
     *
     * @param pColumnHeaderBackColor Color for the column header bar
     */
    public void setColumnHeaderBackColor(Color pColumnHeaderBackColor) {
        getStateHelper().put(Constant.PROPERTY.columnHeaderBGColor,pColumnHeaderBackColor);
    }

    /**
     * To get the text color of the column header bar of the picklist.
     *
     * @return
     */
    public Color getColumnHeaderForeColor() {
        return (Color)(getStateHelper().get(Constant.PROPERTY.columnHeaderFGColor));
    }

    /**
     * To set the text color for the column header bar of the picklist.
     *
     * @param pColumnHeaderForeColor Color of the column header text
     */
    public void setColumnHeaderForeColor(Color pColumnHeaderForeColor) {
        getStateHelper().put(Constant.PROPERTY.columnHeaderFGColor,pColumnHeaderForeColor);
    }

    /**
     * To get the background color for the buttons such as search, next,
     * previous and OK button for the picklist.
     *
     * @return
     */
    public Color getPicklistButtonBGColor() {
        return (Color)(getStateHelper().get(Constant.PROPERTY.picklistButtonBGColor));
    }

    /**
     * To set the background color for the buttons such as ok, search, next, and
     * previous button for the picklist.
     *
     * @param pPicklistButtonBGColor Color for the background of the picklist
     * buttons
     */
    public void setPicklistButtonBGColor(Color pPicklistButtonBGColor) {
        getStateHelper().put(Constant.PROPERTY.picklistButtonBGColor,pPicklistButtonBGColor);
    }

    /**
     * To get the text color for the buttons such as ok, next, previous and
     * search button for the picklist.
     *
     * @return
     */
    public Color getPicklistButtonFGColor() {
        return (Color)(getStateHelper().get(Constant.PROPERTY.picklistButtonFGColor));
    }

    /**
     * To set the text color for the buttons such as ok, next , previous and
     * search button for the picklist.
     *
     * @param pPicklistButtonFGColor Color for the text color of the picklist
     * buttons
     */
    public void setPicklistButtonFGColor(Color pPicklistButtonFGColor) {
        getStateHelper().put(Constant.PROPERTY.picklistButtonFGColor,pPicklistButtonFGColor);
    }

    /**
     * To get the color of the data row in a picklist when selected
     *
     * @return
     */
    public Color getRowSelectionColor() {
        return (Color)(getStateHelper().get(Constant.PROPERTY.RowSelectionColor));
    }

    /**
     * To set the color of the data row in a picklist when selected
     *
     * @param pRowSelectionColor Color of the selected row of a picklist
     */
    public void setRowSelectionColor(Color pRowSelectionColor) {
        getStateHelper().put(Constant.PROPERTY.RowSelectionColor,pRowSelectionColor);
    }

    /**
     * To get the background color of the data row in a picklist
     *
     * @return
     */
    public Color getRowBackColor() {
        return (Color)(getStateHelper().get(Constant.PROPERTY.RowBackColor));
    }

    /**
     * To set the background color for the data rows in a picklist.
     *
     * @param pRowBackColor Color of the data row in a picklist
     */
    public void setRowBackColor(Color pRowBackColor) {
        getStateHelper().put(Constant.PROPERTY.RowBackColor,pRowBackColor);
    }

    /**
     * To set the width of the picklist window.
     *
     * @param pWidth Width in pixels of the picklist window
     */
    public void setWidth(Integer pWidth) {
        getStateHelper().put(Constant.PROPERTY.PicklistWidth,pWidth);
    }

    /**
     * To set the height of the picklist window
     *
     * @param pHeight Height in pixels of the picklist window
     */
    public void setHeight(Integer pHeight) {
        getStateHelper().put(Constant.PROPERTY.PicklistHeight,pHeight);
    }

    /**
     * To get the picklist window's width.
     *
     * @return
     */
    public Integer getWidth() {
        return (Integer)(getStateHelper().get(Constant.PROPERTY.PicklistWidth));
    }

    /**
     * To get the Picklist window's height.
     * 
     * @return
     */
    public Integer getHeight() {
        return (Integer)(getStateHelper().get(Constant.PROPERTY.PicklistHeight));
    }

    /**
     * To set the Font properties for the picklist.
     *
     * @param fontName Name of the font family
     * @param fontSize Size of the font.
     * @param fontStyle
     * @param charCase Character case using which the result-set for the picklist
     * will be shown to the user
     */
    public void setFontStyle(String fontName,int fontSize,int fontStyle,char charCase) {
        getStateHelper().put(Constant.PROPERTY.picklistFontFamily, fontName);
        getStateHelper().put(Constant.PROPERTY.picklistFontSize, fontSize);
        getStateHelper().put(Constant.PROPERTY.picklistFontStyle,fontStyle);
        getStateHelper().put(Constant.PROPERTY.picklistCharCase,charCase);        
    }

    /**
     * To Set the font properties for the buttons used in the picklist.
     * 
     * @param fontName Name of the font's family
     * @param fontSize Size of the font
     * @param fontStyle
     * @param charCase Character case of the text of the button can be upper,
     * lower or none.
     */
    public void setButtonFontStyle(String fontName,int fontSize,int fontStyle,char charCase) {
        getStateHelper().put(Constant.PROPERTY.picklistButtonFontFamily, fontName);
        getStateHelper().put(Constant.PROPERTY.picklistButtonFontSize, fontSize);
        getStateHelper().put(Constant.PROPERTY.picklistButtonFontStyle,fontStyle);
        getStateHelper().put(Constant.PROPERTY.picklistButtonCharCase,charCase);
    }

    /**
     * To get the font's properties such as FamilyName, size, style & char case
     * in a string to apply to the picklist.
     * 
     * @return
     */
    public String getFontStyle() {
        StringBuilder fontProperty = new StringBuilder();
        try {
            /*
            * Creating CSS, e.g.
            * font-family:Arial;font-size:12;font-weight:Bold;text-transform:lowercase;
            */
            fontProperty.append("font-family:").append((String) getStateHelper().get(Constant.PROPERTY.picklistFontFamily));
            fontProperty.append(";font-size:").append((Integer) getStateHelper().get(Constant.PROPERTY.picklistFontSize));
            int fontStyle = (Integer) getStateHelper().get(Constant.PROPERTY.picklistFontStyle);
            if(fontStyle==0)
            {
                fontProperty.append(";font-weight:Bold");
            }else if(fontStyle==1)
            {
                fontProperty.append(";font-style:Italic");
            }
            switch ((Character) getStateHelper().get(Constant.PROPERTY.picklistCharCase)) {
                case 'U':
                case 'u':
                    fontProperty.append(";text-transform:").append("uppercase;");
                    break;
                case 'L':
                case 'l':
                    fontProperty.append(";text-transform:").append("lowercase;");
                    break;
                default:
                    fontProperty.append(";text-transform:").append("none;");
                    break;
            }
        } 
        catch (Exception ex) {
            fontProperty.setLength(0);
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ex);
        }
        return fontProperty.toString();
    }

    /**
     * To get the button font's properties such as FamilyName, size, style &
     * char case in a string to apply to the picklist's buttons.
     * 
     * @return
     */
    public String getButtonFontStyle() {
        StringBuilder fontProperty = new StringBuilder();
        try {
            /*
            * Creating CSS, e.g.
            * font-family:Arial;font-size:12;font-weight:Bold;text-transform:lowercase;
            */
            fontProperty.append("font-family:").append((String) getStateHelper().get(Constant.PROPERTY.picklistButtonFontFamily));
            fontProperty.append(";font-size:").append((Integer) getStateHelper().get(Constant.PROPERTY.picklistButtonFontSize));
            int fontStyle = (Integer) getStateHelper().get(Constant.PROPERTY.picklistButtonFontStyle);
            if(fontStyle==0)
            {
                fontProperty.append(";font-weight:Bold");
            }else if(fontStyle==1)
            {
                fontProperty.append(";font-style:Italic");
            }
            switch ((Character) getStateHelper().get(Constant.PROPERTY.picklistButtonCharCase)) {
                case 'U':
                case 'u':
                    fontProperty.append(";text-transform:").append("uppercase;");
                    break;
                case 'L':
                case 'l':
                    fontProperty.append(";text-transform:").append("lowercase;");
                    break;
                default:
                    fontProperty.append(";text-transform:").append("none;");
                    break;
            }
        } 
        catch (Exception ex) {
            fontProperty.setLength(0);
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ex);
        }
        return fontProperty.toString();
    }

    /**
     * To refresh the cache elements if they are no longer required.
     * 
     */
    public void refreshCache() {
        try {
            Form.getJcsCache().remove(String.valueOf(query.toUpperCase().hashCode()));
        } 
        catch (CacheException ce) {
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ce);
        }
    }

    public String getSearchPlaceHolder() {
        return (String) getStateHelper().get(Constant.PROPERTY.SearchPlaceHolder);
    }

    public void setSearchPlaceHolder(String pstr) {
        getStateHelper().put(Constant.PROPERTY.SearchPlaceHolder, pstr);
    }



    public void setColumnHeaderWidthMap(HashMap hmap)
    {
    	getStateHelper().put(Constant.PROPERTY.PickListColumnWidthMap,hmap);
    }

    public HashMap getColumnHeaderWidthMap() {
		return (HashMap) getStateHelper().get(Constant.PROPERTY.PickListColumnWidthMap);
	}
}
