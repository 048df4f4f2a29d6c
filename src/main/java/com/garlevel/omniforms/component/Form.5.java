package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlPanelGroup;

/**
 * JSF component registered under this id, with omniforms.css from the en_us/css library. Controls
 * are looked up by name through getComponent. A name that resolves to another type is skipped
 * without effect, and failures are logged rather than thrown, so callers never see an exception.
 */
@FacesComponent("com.garlevel.omniforms.component.Form")
@ResourceDependencies({
    @ResourceDependency(library = "en_us/css", name = "omniforms.css")
    })
public class Form extends HtmlPanelGroup implements IComponent,Serializable,CommandHolder,FormReference,EventSource {

    // Updates only the first column whose name equals pColumn. Every child of the list view is
    // cast to Column, so any other child type aborts the call through the catch.
    @Override
    public void setNGAssociatedControl(String pListView,String pColumn,String pControl) {
        UIComponent objComp = getComponent(pListView);
        try {
            if(objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                for(int i=0; i<children.size(); i++){
                    Column objColumn = (Column)children.get(i);
                    if(objColumn.getName().equals(pColumn)){
                        objColumn.setAssociatedCtrl(pControl);
                        break;
                    }
                }
            }
            // Runs even when pListView is not a ListView. Skipped if the loop throws.
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public void setNGAssociatedControl(String pListView,int pColIndex,String pControl) {
        try {
            UIComponent objComp = getComponent(pListView);
            if(objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                // pColIndex is zero-based into the list view's children. An out-of-range index is
                // caught and logged, and the render below is skipped.
                Column objColumn = (Column)children.get(pColIndex);
                objColumn.setAssociatedCtrl(pControl);
            }
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }
    }
    
    // Positional mapping: pControls[i] goes to column i. If there are more controls than columns,
    // the columns before the failing index keep their new values and the render is skipped.
    @Override
    public void setNGAssociatedControls(String pListView, String[] pControls) {
        UIComponent objComp = getComponent(pListView);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                for(int i=0; i< pControls.length; i++){
                    Column objColumn = (Column)children.get(i);
                    objColumn.setAssociatedCtrl(pControls[i]);
                }
            } 
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
    }

    @Override
    public void setNGAssociatedControls(String pListView,Map pColControlMap) {
        UIComponent objComp = getComponent(pListView);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                // Visits only the first pColControlMap.size() columns, in child order, and looks
                // each one up in the map by its own name. The map's key order is never used.
                for(int i=0; i< pColControlMap.size(); i++){
                    Column objColumn = (Column)children.get(i);
                    objColumn.setAssociatedCtrl(pColControlMap.get(objColumn.getName()).toString());
                }
            }   
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
    }

    // Collects column names (getName), not header captions. Returns an empty list when pListView
    // is not a ListView, and a partial list if a child fails the Column cast.
    @Override
    public List<String> getNGColumnHeaderCaption(String pListView) {
        UIComponent objComp = getComponent(pListView);
        List<String> lsHeader = new ArrayList<>();
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                for(int i=0; i< children.size(); i++){
                    Column objColumn = (Column)children.get(i);
                    lsHeader.add(objColumn.getName());
                }
            }        
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }

        return lsHeader;
    }

    @Override
    public String getNGColumnHeaderCaption(String pListView, int pColIndex) {
        // Stays null when the control is not a ListView or the index is out of range.
        String strHeader = null;
        UIComponent objComp = getComponent(pListView);
        try{
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                Column objColumn = (Column)children.get(pColIndex);
                strHeader = objColumn.getName();
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }
        return strHeader;
    }
    
    @Override
    public void sortNGListview(String pListView, int pColIndex,boolean pAscending) {
        UIComponent objComp = getComponent(pListView);
        try{
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                // Sets auto-sort and the column's order first, so sortColumnData sees the
                // requested direction.
                objListView.setAutoSort(true);
                Constant.Sorting_Order sortOrder = Constant.Sorting_Order.None;
                List<UIComponent> children = objListView.getChildren();
                Column objColumn = (Column)children.get(pColIndex);
                if(pAscending)
                    sortOrder = Constant.Sorting_Order.Ascending;
                else
                    sortOrder = Constant.Sorting_Order.Descending;
                objColumn.setSortingOrder(sortOrder);
                objListView.sortColumnData(pColIndex);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
        // Outside the try, so rendering happens even when sorting failed.
        OFUtility.render(objComp);
    }

    // Unlike the index overload, this only marks the matching column's order and turns on
    // auto-sort. sortColumnData is not called here.
    @Override
    public void sortNGListview(String pListView, String pColumn, boolean pAscending){
        UIComponent objComp = getComponent(pListView);
        try{
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                objListView.setAutoSort(true);
                List<UIComponent> children = objListView.getChildren();
                for(int i=0; i<children.size(); i++){
                    Column objColumn = (Column)children.get(i);
                    if(objColumn.getName().equals(pColumn)){
                        Constant.Sorting_Order sortOrder = Constant.Sorting_Order.None;
                        if(pAscending)
                            sortOrder = Constant.Sorting_Order.Ascending;
                        else
                            sortOrder = Constant.Sorting_Order.Descending;
                        objColumn.setSortingOrder(sortOrder);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
        OFUtility.render(objComp);
    }
       
    @Override
    public void setNGSelectionMode(String pListView,char pSelMode) {
        UIComponent objComp = getComponent(pListView);
        try{
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                // 'R'/'r' selects Row and 'C'/'c' selects Cell. Any other character, including an
                // unrecognised one, falls back to CellContent.
                Constant.Selection_Mode selMode = Constant.Selection_Mode.CellContent;
                if(pSelMode=='R' || pSelMode == 'r')
                    selMode = Constant.Selection_Mode.Row;
                else if(pSelMode=='C' || pSelMode=='c')
                    selMode = Constant.Selection_Mode.Cell;
               
                objListView.setSelectionMode(selMode);
            }
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
        
    }

    @Override
    public void setNGColumnWidth(String pListView,int pColIndex,int pWidth) {
        UIComponent objComp = getComponent(pListView);
        try{
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                Column objColumn = (Column)children.get(pColIndex);
                // Stored as bare digits with no unit, for example 120 becomes "120".
                objColumn.setWidth(Integer.toString(pWidth));
            } 
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
    }

    @Override
    public String[] getNGSelectedValues(String pControlName){
        UIComponent objComp = getComponent(pControlName);
        // Returned as null when the control is not a ListBox or the lookup fails.
        String[] strSelValues = null;
        try {
            if(objComp!=null &&  objComp instanceof ListBox){
                ListBox objListBox = (ListBox)objComp;
                strSelValues = (String[])objListBox.getSelectedValues();
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return strSelValues;
    }

    // pColIdentifier is matched against the column name, not its current caption. Only the first
    // match is changed.
    @Override
    public void setNGColumnHeaderCaption(String pListView,String pColIdentifier,String pCaption) {
        UIComponent objComp = getComponent(pListView);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                for(int i=0; i< children.size(); i++){
                    Column objColumn = (Column)children.get(i);
                    if(objColumn.getName().equals(pColIdentifier)){
                        objColumn.setHeaderValue(pCaption);
                        break;
                    }
                }
            }        
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
    }
       
    @Override
    public void NGAddDefaultItem(String pControlName,String pValue) {
        UIComponent objComp = getComponent(pControlName);
        try {
            // Has effect only on a ComboBox. It sets the default value and adds nothing to the
            // item list.
            if(objComp!=null &&  objComp instanceof ComboBox){
                ComboBox objComboBox = (ComboBox)objComp;
                objComboBox.setDefaultValue(pValue);
            } 
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }       
    }

    @Override
    public void NGClearSelection(String pControlName){
        UIComponent objComp = getComponent(pControlName);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                // Only Row and Cell modes are cleared. In any other mode the selection is left
                // unchanged.
                Constant.Selection_Mode selectionMode = objLVW.getSelectionMode();
                if(selectionMode.equals(Constant.Selection_Mode.Row)){
                    // Replaces the whole row selection with a single -1 entry.
                    int[] iSel = new int[1];
                    iSel[0] = -1;
                    objLVW.setSelectedRowIndices(iSel);
                }
                else if(selectionMode.equals(Constant.Selection_Mode.Cell)){
                    // In Cell mode only the column index is reset; the row selection is untouched.
                    int iSel = -1;
                    objLVW.setSelectedColumnIndex(iSel);
                }
            } 
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    // Applies to every control in getComponentMap. If one control throws, the loop stops: earlier
    // controls keep the new font and later ones are not changed.
    @Override
    public void setNGFont(String pFontName){
        try {
            Set<String> components = getComponentMap().keySet();
            Iterator<String> iterator = components.iterator();
            while(iterator.hasNext()){
                String ctrlName = iterator.next();
                UIComponent objComp = getComponent(ctrlName);
                setStyleAttribute(ctrlName, "font-family", pFontName, pFontName);
                OFUtility.render(objComp);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }           
    }

    @Override
    public void setNGFont(String pFontName,int pFontSize) {
        try {
            Set<String> components = getComponentMap().keySet();
            Iterator<String> iterator = components.iterator();
            while(iterator.hasNext()){
                String ctrlName = iterator.next();
                UIComponent objComp = getComponent(ctrlName);
                setStyleAttribute(ctrlName, "font-family", pFontName, pFontName);
                // The stored value is the plain number and the CSS value carries the unit, for
                // example 12 gives "12" and "12px".
                setStyleAttribute(ctrlName, "font-size", Integer.toString(pFontSize), Integer.toString(pFontSize)+"px");
                OFUtility.render(objComp);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }           
    }
    @Override
    public void setNGFont(String pFontName, int pFontSize,boolean pBold,boolean pItalic){
        try {
            Set<String> components = getComponentMap().keySet();
            Iterator<String> iterator = components.iterator();
            while(iterator.hasNext()){
                String ctrlName = iterator.next();
                UIComponent objComp = getComponent(ctrlName);
                setStyleAttribute(ctrlName, "font-family", pFontName, pFontName);
                setStyleAttribute(ctrlName, "font-size", Integer.toString(pFontSize), Integer.toString(pFontSize)+"px");
                // Bold and italic are only ever added. Passing false leaves any existing weight or
                // style in place.
                if(pBold)
                    setStyleAttribute(ctrlName, "font-weight", "Bold", "Bold");
                if(pItalic)
                    setStyleAttribute(ctrlName, "font-style", "Italic", "Italic");
                
                OFUtility.render(objComp);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }       
    }
    

    // The font is applied even when pCtrlName is not a ListView or another specific type. Only
    // this one control is rendered.
    @Override
    public void setNGControlFont(String pCtrlName,String pFontName,int pFontSize){
        try {
            UIComponent objComp = getComponent(pCtrlName);
            setStyleAttribute(pCtrlName, "font-family", pFontName, pFontName);
            setStyleAttribute(pCtrlName, "font-size", Integer.toString(pFontSize), Integer.toString(pFontSize)+"px");
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }       
    }
    
    @Override
    public void setNGControlFont(String pCtrlName, String pFontName, int pFontSize,boolean pBold,boolean pItalic){
        try {
            UIComponent objComp = getComponent(pCtrlName);
            setStyleAttribute(pCtrlName, "font-family", pFontName, pFontName);
            setStyleAttribute(pCtrlName, "font-size", Integer.toString(pFontSize), Integer.toString(pFontSize)+"px");
            // As in setNGFont, false does not clear a bold or italic set earlier.
            if(pBold)
                setStyleAttribute(pCtrlName, "font-weight", "Bold", "Bold");
            if(pItalic)
                setStyleAttribute(pCtrlName, "font-style", "Italic", "Italic");    
            
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }       
    }

    @Override
    public void setNGLVWRowHeight(String pCtrlName, int pHeight){
        UIComponent objComp = getComponent(pCtrlName);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                objLVW.setRowHeight(pHeight);
            }  
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
    }

    // Returns 0 when the control is not a ListView or reading the height fails, so 0 cannot be
    // told apart from a real zero height.
    @Override
    public int getNGLVWRowHeight(String pCtrlName){
        UIComponent objComp = getComponent(pCtrlName);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                return objLVW.getRowHeight();
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }
        return 0;
    }

    @Override
    public void setNGCellBackColor(String pControlName,int pRowIndex,int pColIndex,Color pColor) {
        UIComponent objComp = getComponent(pControlName);
        try {
            // Translates the caller's row index through getOrigionalIndex before it becomes part
            // of the key. The stored colour therefore follows the underlying row rather than its
            // displayed position.
            pRowIndex = getOrigionalIndex(pControlName,pRowIndex);
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                // The mapping is created on first use, so it may be null until a cell colour has
                // been set.
                if(objLVW.getM_CellBackColorMapping()==null)
                    objLVW.setM_CellBackColorMapping(new HashMap<>());
                // The key is "row_col", for example row 3, column 2 gives "3_2". getRGB includes
                // alpha, so opaque red is passed as the decimal string "-65536".
                objLVW.getM_CellBackColorMapping().put(pRowIndex+"_"+pColIndex, OFUtility.getColorAsHex(Integer.toString(pColor.getRGB()), false));
                // Rendered only inside the ListView branch. The fore-colour and font setters
                // render unconditionally.
                OFUtility.render(objLVW);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public void setNGCellForeColor(String pControlName,int pRowIndex,int pColIndex,Color pColor) {
        UIComponent objComp = getComponent(pControlName);
        try {
            // Same row translation and "row_col" key as the back colour, so both maps address the
            // same cell.
            pRowIndex = getOrigionalIndex(pControlName,pRowIndex);
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                if(objLVW.getM_CellForeColorMapping()==null)
                    objLVW.setM_CellForeColorMapping(new HashMap<>());
                objLVW.getM_CellForeColorMapping().put(pRowIndex+"_"+pColIndex, OFUtility.getColorAsHex(Integer.toString(pColor.getRGB()), false));                
            } 
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }   
    }

    @Override
    public void setNGCellFont(String pControlName,int pRowIndex,int pColIndex,Font pFont) {
        UIComponent objComp = getComponent(pControlName);
        try {
            pRowIndex = getOrigionalIndex(pControlName,pRowIndex);
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                if(objLVW.getCellFontMap()==null)
                    objLVW.setCellFontMap(new HashMap<>());
                // Stores the Font object itself, keyed like the colour maps. A later call for the
                // same cell replaces it.
                objLVW.getCellFontMap().put(pRowIndex+"_"+pColIndex, pFont);
            }
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }         
    }

    @Override
    public void setNGLVWBackColor(String pLVWName,Color pColor){

        UIComponent objComp = getComponent(pLVWName);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                // Colour is converted from the signed getRGB value, for example -65536 for opaque
                // red, to hex before it is stored.
                objLVW.setBgcolor(OFUtility.getColorAsHex(Integer.toString(pColor.getRGB()), false));
            }
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }           
    }    

}
