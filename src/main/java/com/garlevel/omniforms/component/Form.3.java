package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.model.LvwCell;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.UISelectItem;
import javax.faces.component.html.HtmlPanelGroup;

/**
 * Looks up controls by name and reads or changes their items and selection. Almost every operation
 * catches its own exceptions and only logs them with the configured engine name.
 */
@FacesComponent(value = "com.garlevel.omniforms.component.Form")
@ResourceDependencies(value = {@ResourceDependency(library = "en_us/css", name = "omniforms.css")})
public class Form extends HtmlPanelGroup implements IComponent, Serializable, CommandHolder, FormReference, EventSource {    

    // Not serialized. It is rebuilt lazily in addItemFromList.
    private transient HashMap m_objRowMapper=new HashMap();
    
    @Override
    public void setTitle(String pTitle) {
        try{
            getStateHelper().put(Constant.PROPERTY.Title,pTitle);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }        
    }

    @Override
    public String getTitle() {
        try{
            Object objTitle = getStateHelper().get(Constant.PROPERTY.Title);
            // An unset title reads as "", but the error path returns null.
            if(objTitle==null)
                return "";
            return objTitle.toString();
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }
    
    @Override
    public void setSelectedIndex(String pCompName,int pIndex){
        try{
            UIComponent objComp = (UIComponent)getComponent(pCompName);
            if(objComp==null)
                return;
            if(objComp instanceof ListBox){
                ListBox objListBox = (ListBox)objComp;
                if(pIndex < objListBox.getItems().size()) {  
                    if(pIndex >= 0) {
                        UISelectItem objItem = (UISelectItem)objListBox.getItems().get(pIndex);
                        objListBox.setValue(new String[]{objItem.getItemValue().toString()});
                    } else {
                        // A negative index clears the selection. An index past the end leaves it
                        // unchanged.
                        objListBox.setValue(new String[0]); 
                    }
                }
            } else if(objComp instanceof ComboBox) {
                ComboBox objComboBox = (ComboBox)objComp;
               if(pIndex < objComboBox.getItems().size()) {
                    // There is no lower bound here. A negative index makes get throw, which is
                    // caught below, so render is skipped.
                    UISelectItem objItem = (UISelectItem)objComboBox.getItems().get(pIndex);
                    objComboBox.setValue(objItem.getItemValue());
                }
            }else if(objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                if(pIndex < objListView.getRowCount()&& pIndex>=0){

                    // The bounds check above uses the index as passed in. From here on pIndex is
                    // the value from getOrigionalIndex. getSelectedIndex applies getVirtualIndex
                    // on the way back.
                    pIndex=this.getOrigionalIndex(pCompName, pIndex);

                    objListView.setSelectedRowIndex(pIndex);
                    objListView.setSelectedRowIndices(new int[]{pIndex});
                    // Copies each column's cell of the chosen row into that column's associated
                    // control. Each column has its own try, so one failing column is logged and
                    // the rest are still filled.
                    for(int iColIndex=0;iColIndex<objListView.getChildCount();iColIndex++) {
                        try{
                            Column objColumn=(Column)objListView.getChildren().get(iColIndex);
                            // Both "None" and an empty string mean the column has no associated
                            // control.
                            if(!"None".equals(objColumn.getAssociatedCtrl()) && !"".equals(objColumn.getAssociatedCtrl())){
                                UIComponent objAssociatedComp=(UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(objColumn.getAssociatedCtrl());
                                if(objAssociatedComp!=null){
                                    String strValue=(String) objListView.getValueAt(pIndex, iColIndex);
                                    if(objAssociatedComp instanceof UIInput){
                                        UIInput objAssociatedTextComp=(UIInput)objAssociatedComp;

                                        // for Listbox

                                        if((Object)objAssociatedTextComp instanceof ListBox){
                                            ListBox objListBox=((ListBox)(Object)objAssociatedTextComp);
                                            Object[] selectedValues = null;

                                            if(objListBox.isMultiselect()){ 
                                                String multiValues=String.valueOf(objListView.getValueAt(pIndex, iColIndex));
                                                // A multiselect list box cell holds its values
                                                // joined by ";", for example "a;b" selects "a" and
                                                // "b".
                                                selectedValues=multiValues.split(";");

                                            }else{
                                                selectedValues = new Object[1];
                                                selectedValues[0] = (String)objListView.getValueAt(pIndex, iColIndex);
                                            }
                                            objListBox.setSelectedValues(selectedValues);

                                        }else{


                                            if((Object)objAssociatedTextComp instanceof DatePicker && Constant.Data_Type.Date==objColumn.getColumnDataType()){
                                                DatePicker objDP=(DatePicker)(Object)objAssociatedTextComp;
                                                try{                                                  
                                                    if(strValue!=null&&!"".equals(strValue)){                                                       
                                                        // The cell text is parsed with the column's pattern
                                                        // and OFUtility.getLocale(), then written in the
                                                        // picker's pattern with English names. If parsing
                                                        // fails the raw cell text is kept.
                                                        Date date = new SimpleDateFormat(objColumn.getFormat().trim(),OFUtility.getLocale()).parse(strValue);
                                                        strValue =  new SimpleDateFormat(objDP.getFormat().trim(),Locale.ENGLISH).format(date);
                                                    }

                                                }catch(ParseException ex){
                                                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                                                }
                                            }
                                            // Only a row present in getSelectedRows gets its value
                                            // shown. Otherwise the control is set to null, but the
                                            // state update below still sends strValue.
                                            if(!objListView.getSelectedRows().contains(pIndex)){
                                                objAssociatedTextComp.setValue(null);
                                            }else{ 
                                                objAssociatedTextComp.setValue(strValue);
                                            }
                                        }    //  set value in state helper
                                        // This also runs for the list box branch, where the
                                        // unsplit cell text is sent.
                                        OFUtility.updateState(objAssociatedTextComp.getClientId(), "value", strValue, "setNGValue");
                                    }else if(objAssociatedComp instanceof RadioItem){
                                        OFUtility.updateState(objAssociatedComp.getClientId(), "value", strValue, "setNGValue");
                                    }else if(objAssociatedComp instanceof ListView){

                                        ListView objLVWBox=((ListView)objAssociatedComp);
                                        // The associated list view is emptied and its selection
                                        // reset before it is refilled from the cell's XML.
                                        objLVWBox.setSelectedRowIndex(-1);
                                        objLVWBox.setSelectedRowIndices(new int[]{-1});
                                        objLVWBox.clear();                                        
                                        if(strValue.contains("<ListItems>")){
                                            // Strips the outer wrapper. For example
                                            // "<ListItems><a/></ListItems>" becomes "<a/>".
                                            // "&amp;" is unescaped only when the closing tag is
                                            // present.
                                            strValue=strValue.replaceFirst("<ListItems>", "");
                                            if(strValue.contains("</ListItems>")){
                                                int lastIndex = strValue.lastIndexOf("</ListItems>");
                                                strValue=strValue.substring(0,lastIndex);
                                                strValue = strValue.replaceAll("&amp;", "&");
                                            }
                                        }
                                        objLVWBox.NGAddListItem(objLVWBox.getName(), strValue,objLVWBox);
                                        OFUtility.render(objLVWBox);
                                    }

                                }
                            }
                        }catch(Exception ex){
                            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                        }
                    }
                }
            }            
            // Runs for every component type, including when the index was out of range and nothing
            // changed.
            OFUtility.render(objComp);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public int getSelectedIndex(String pCompName){
        UIComponent objComp = (UIComponent)getComponent(pCompName);
        int iSelectedIndex=-1;
        try{
            if(objComp==null)
                return -1;
            if(objComp instanceof ListBox){
                ListBox objListBox = (ListBox)objComp;
                String[] strSelValue = (String[])objListBox.getValue();
                // Only the first selected value is considered. A value not found among the items
                // also ends as -1.
                if(strSelValue.length == 0 || strSelValue[0] == null)
                    return -1;
                List lsItems = objListBox.getItems();
                for(int iIndex=0;iIndex<lsItems.size();iIndex++){
                    UISelectItem objItem = (UISelectItem)lsItems.get(iIndex);
                    if(objItem.getItemValue().equals(strSelValue[0]))
                        return iIndex;
                }
            } else if(objComp instanceof ComboBox) {
                ComboBox objComboBox = (ComboBox)objComp;
                if (objComboBox.getValue()==null)
                    return -1;
                String strValue = objComboBox.getValue().toString();
                List lsItems = objComboBox.getItems();
                for(int iIndex=0;iIndex<lsItems.size();iIndex++){
                    UISelectItem objItem = (UISelectItem)lsItems.get(iIndex);
                    // The match uses equals against a String, so an item whose value is not a
                    // String never matches.
                    if(objItem.getItemValue().equals(strValue))
                        return iIndex;
                }
            }else if(objComp instanceof ListView){
                ListView objListView = (ListView) objComp;
                iSelectedIndex=objListView.getSelectedRowIndex();
                // The stored row index is turned back into a visible index, -1 staying -1.
                iSelectedIndex=this.getVirtualIndex(pCompName, iSelectedIndex);
            }
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return iSelectedIndex;
    }

    @Override
    public void setSelectedIndices(String pCompName,int[] pIndex){
        UIComponent objComp = (UIComponent)getComponent(pCompName);
        try{
            if(objComp==null)
                return;
            if(objComp instanceof ListBox) {
                ListBox objListBox = (ListBox)objComp;
                // The result keeps one slot per requested index. An index past the end leaves a
                // null in its slot.
                String[] strArray = new String[pIndex.length];
                int iCount = 0;
                for(int iIndex=0;iIndex<pIndex.length;iIndex++) {                    
                    if(pIndex[iIndex] < objListBox.getItems().size()) {
                        UISelectItem objItem = (UISelectItem)objListBox.getItems().get(pIndex[iIndex]);
                        strArray[iCount]=objItem.getItemValue().toString();
                    }
                    iCount++;
                }
                objListBox.setValue(strArray);
            }else if(objComp instanceof ListView) { 
                
                // The caller's array is overwritten in place with the converted indices.
                if(pIndex != null) {
                    for(int index = 0;index < pIndex.length;index++) {
                        pIndex[index] = this.getOrigionalIndex(pCompName, pIndex[index]);                       
                    }
                }
                ListView objListView = (ListView)objComp;
                objListView.setSelectedRowIndices(pIndex);
                
            }
            OFUtility.render(objComp);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public int[] getSelectedIndices(String pCompName){
        UIComponent objComp = (UIComponent)getComponent(pCompName);
        int[] iSelectedIndices=null;
        try{
            if(objComp==null){
                // A missing control reports {-1}, just like an empty list box.
                iSelectedIndices=new int[1];
                iSelectedIndices[0]=-1;
                return iSelectedIndices;
            }
            if(objComp instanceof ListBox) {
                ListBox objListBox = (ListBox)objComp;
                String[] strSelValue = (String[])objListBox.getValue();
                // Values that are null, empty or not found leave 0 in their slot.
                iSelectedIndices=new int[strSelValue.length];
                if(strSelValue.length == 0 ){
                    iSelectedIndices=new int[1];
                    iSelectedIndices[0]=-1;
                    return iSelectedIndices;
                }
                List lsItems = objListBox.getItems();
                for(int iIterator=0;iIterator<strSelValue.length;iIterator++){
                    if(strSelValue[iIterator] ==null || strSelValue[iIterator].equals(""))
                        continue;
                    for(int iIndex=0;iIndex<lsItems.size();iIndex++){
                        UISelectItem objItem = (UISelectItem)lsItems.get(iIndex);
                        if(objItem.getItemValue().equals(strSelValue[iIterator])){
                            iSelectedIndices[iIterator]=iIndex;
                            break;
                        }

                    }
                }
            }
            if(objComp instanceof ListView){
                ListView objListView=(ListView)objComp;
                // A component that is neither a list box nor a list view leaves the result null.
                iSelectedIndices= objListView.getSelectedRowIndices();
                for(int i=0;i<iSelectedIndices.length;i++){
                    iSelectedIndices[i]=getVirtualIndex(pCompName,iSelectedIndices[i]);
                }
            }
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return iSelectedIndices;
    }
    
    // Maps an actual row index to its visible index by discounting hidden rows before it
    public int getVirtualIndex(String lvwName,int index){
        UIComponent objComp = (UIComponent)getComponent(lvwName);
        int retVal=index;
        int count=0;int c=0;
        if(objComp instanceof ListView){
            ListView objListView=(ListView)objComp;
            NGListDataModel<List<LvwCell>> objLstModel = (NGListDataModel<List<LvwCell>>) objListView.getValue();
            count =objLstModel.getRowCount();
            // An empty model returns the index unchanged, even when hidden rows are recorded.
            if(count==0)
                return retVal;
            else{
                if(objListView.getHiddenRows()!=null){
                    Set<Integer> uniqueGas = new HashSet<Integer>(objListView.getHiddenRows());
                    List<Integer> sortedIndexes = new ArrayList<Integer>(uniqueGas);
                    Collections.sort(sortedIndexes);
                    for(c=0; c<sortedIndexes.size();c++){
                        if(index > sortedIndexes.get(c) && sortedIndexes.get(c)>-1)
                            retVal--;
                    }
                }
                return retVal;
            }
        }
        else
            return retVal;
       
    }
    
    @Override
    public void setNGFocus(String pControlName) {
        OFUtility.updateState(pControlName, "focus", "true", "setNGFocus");
    }

    @Override
    public void clear(String pControlName) {
        UIComponent objICompToClear=(UIComponent) FormContext.getCurrentInstance().getFormReference()
                .getComponent(pControlName);
        try{
            if(objICompToClear==null){
                return;
            }
            if(objICompToClear instanceof IComponent){
                ((IComponent)objICompToClear).clear();
            }else if(objICompToClear instanceof ListView){
                ((ListView)objICompToClear).clear();
            }
            // Panels are cleared but not re-rendered here.
            if(!(objICompToClear instanceof Panel)){
                OFUtility.render(objICompToClear);
            }
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    // The form itself holds no value to clear.
    @Override
    public void clear() {
    }

    @Override
    public void addItem(String pControlName, String pValue) {
        try{
            UIComponent objComp = (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if(objComp==null)
                return;
            if(objComp instanceof SelectComponent){
                List<UISelectItem> lstItems = ((SelectComponent)objComp).getItems();
                UISelectItem objItem = new UISelectItem();
                // Ids follow positions: the third item added gets the suffix "_2".
                objItem.setId(OFUtility.processId(pControlName)+"_"+lstItems.size());
                objItem.setItemLabel(pValue);
                objItem.setItemValue(pValue);
                lstItems.add(objItem);
                OFUtility.render(objComp);
            }
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public void addItem(String pControlName, String pText, String pValue) {
        try{
            UIComponent objComp = (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if(objComp==null)
                return;
            // Only combo boxes take a separate label. Other controls are just re-rendered.
            if(objComp instanceof ComboBox){
                ComboBox objCombo = (ComboBox)objComp;
                List<UISelectItem> lstItems = objCombo.getItems();
                UISelectItem objItem = new UISelectItem();
                objItem.setId(OFUtility.processId(pControlName)+"_"+lstItems.size());
                objItem.setItemLabel(pText);
                objItem.setItemValue(pValue);
                lstItems.add(objItem);
            }
            OFUtility.render(objComp);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public void removeItem(String pControlName, int pIPosition) throws Exception {
        try{
            UIComponent objComp = (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if(objComp==null)
                return;            
            if(objComp instanceof ComboBox || objComp instanceof ListBox){
                if(getSelectedIndex(pControlName) == pIPosition) {
                    // The combo value is set to "" first because setSelectedIndex(-1) does nothing
                    // for a combo box beyond logging.
                    if(objComp instanceof ComboBox){
                        ComboBox objCombo = (ComboBox)objComp;
                        objCombo.setValue("");
                    }
                    setSelectedIndex(pControlName, -1);
                }
                List<UISelectItem> lstItems = ((SelectComponent)objComp).getItems();
                lstItems.remove(pIPosition);
                int i=0;
                for(UISelectItem objSel :lstItems){
                    // Renumbers the remaining items 0..n-1 so ids follow positions again. The
                    // prefix here is the raw pControlName.
                    objSel.setId(pControlName+"_"+i++); 
                }
            }else if(objComp instanceof ListView){
                ListView objLstVw = (ListView)objComp;
                // The caller passes a visible position, which is turned into a model row before
                // deletion.
                pIPosition = this.getOrigionalIndex(pControlName, pIPosition);
                objLstVw.deleteRow(pIPosition);
            }
            OFUtility.render(objComp);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public int getItemCount(String pControlName) {
        UIComponent objComp = (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
        try{
            if(objComp==null)
                return 0;
            
            if(objComp instanceof ListBox){
                ListBox objListBox= (ListBox)objComp;
                List lstItems = objListBox.getItems();
                return lstItems.size();
            }
            else if(objComp instanceof ComboBox){
                ComboBox objComboBox= (ComboBox)objComp;
                List lstItems = objComboBox.getItems();
                return lstItems.size();
            }
            else if(objComp instanceof ListView){
                // Counts through getLVWRowCount instead of the model size.
                return this.getLVWRowCount(pControlName);
                
            }
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        // Unknown types, a null control and errors all report 0.
        return 0;
    }

    @Override
    public void addItemFromList(String pControlName, List pValue) {
        try{
            UIComponent objComp = (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if(objComp==null)
                return;           
            
            if(objComp instanceof ListView){
                ListView objLstVw = (ListView)objComp;
                List<LvwCell> rowList =  null;
                String randomId =UUID.randomUUID().toString();
                for (int p = 0; p < pValue.size(); p++){
                    LvwCell lvw = new LvwCell();
                    if(rowList == null){
                        rowList = new ArrayList<LvwCell>();
                    }
                    
                    // All cells of the new row share one UUID as hash id, with insertion order "0"
                    // and modified flag "Y".
                    lvw.setM_strInsertionOrderId("0");
                    lvw.setM_strHashId(randomId);
                    lvw.setM_strModified("Y");
                    lvw.setM_strValue(String.valueOf(pValue.get(p)));
                    rowList.add(lvw);
                }
                // The mapper is transient, so it is null after deserialization and is rebuilt
                // here.
                if(m_objRowMapper==null)
                    m_objRowMapper =new HashMap();
                // Keeps, per list view client id, the ids of rows added through this method.
                ArrayList rowListMapper=(ArrayList)m_objRowMapper.get(objLstVw.getClientId());
                if(rowListMapper==null)
                    rowListMapper=new ArrayList();
                if(!rowListMapper.contains(randomId)){
                rowListMapper.add(randomId);
                }
                m_objRowMapper.put(objLstVw.getClientId(),rowListMapper);
                // An empty pValue leaves rowList null, and that is what addItem receives. Its UUID
                // is still recorded.
                addItem(pControlName, rowList);

            }
            OFUtility.render(objComp);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public void addItem(String pControlName, List pValue) {
        try{
            UIComponent objComp = (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if(objComp==null)
                return;
            if(objComp instanceof ListView){
                ListView objLstVw = (ListView)objComp;

                objLstVw.addRow(pValue);
            
            }else if(objComp instanceof SelectComponent){
                List<UISelectItem> lstItems = ((SelectComponent)objComp).getItems();
                // Every entry must be a String, because the cast is checked only as each entry is
                // read.
                List<String> lstItemVlaues=(List<String>)pValue;
                for(String strItem :lstItemVlaues){
                    UISelectItem objItem = new UISelectItem();
                    objItem.setId(OFUtility.processId(pControlName)+"_"+lstItems.size());
                    objItem.setItemLabel(strItem);
                    objItem.setItemValue(strItem);
                    lstItems.add(objItem);
                }
            }
            OFUtility.render(objComp);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

}
