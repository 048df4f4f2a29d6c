package com.garlevel.omniforms.component;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;

/**
 * This class is model class for panelGrid component of Omniforms.
 */
@FacesComponent("com.garlevel.omniforms.component.PanelGrid")
@ResourceDependencies(@ResourceDependency(library = "en_us/css", name = "omniforms.css"))
public class PanelGrid extends HtmlPanelGrid implements Serializable, IComponent {

    /**
     * Default Constructor
     */
    public PanelGrid() {
        setRendererType("com.garlevel.omniforms.component.render.PanelGridRenderer");
    }

    @Override
    public String getFamily() {
        return "com.garlevel.omniforms.component"; //NO OI18N
    }

    @Override
    public String getName() {
        return (String)getStateHelper().get(Constant.PROPERTY.Name);
    }

    @Override
    public void setName(String pName) {
        // Both the stored name and the id go through OFUtility.processId, so the id matches the
        // client id returned by getClientId.
        getStateHelper().put(Constant.PROPERTY.Name,OFUtility.processId(pName));
        setId(OFUtility.processId(pName));
    }

    @Override
    public void clear() { }

    @Override
    public boolean isDisabled() {
        // An unset flag reads as not disabled; isReadonly uses the same default.
        Object objDisabled = getStateHelper().get(Constant.PROPERTY.Disabled);
        if(objDisabled == null)
            return false;
        return (Boolean)objDisabled;
    }

    @Override
    public void setDisabled(boolean pIsDisabled) {
        getStateHelper().put(Constant.PROPERTY.Disabled,pIsDisabled);
    }

    @Override
    public String getTabindex() {
        return (String)getStateHelper().get(Constant.PROPERTY.Tabindex);
    }

    @Override
    public void setTabindex(String pTabindex) {
        getStateHelper().put(Constant.PROPERTY.Tabindex, pTabindex);
    }

    /**
     * Gets true if the panelGrid renders in readonly mode.
     *
     * @return true to panelGrid renders in readonly mode
     */
    public boolean isReadonly() {
        Object objReadOnly = getStateHelper().get(Constant.PROPERTY.ReadOnly);
        if (objReadOnly == null)
            return false;

        return (Boolean)objReadOnly;
    }

    /**
     * Sets true to render panelGrid in readonly mode.
     *
     * @param pReadOnly if true
     */
    public void setReadonly(boolean pReadOnly) {
        getStateHelper().put(Constant.PROPERTY.ReadOnly, pReadOnly);
    }

    /**
     * Sets the row/column data of panelGrid.
     *
     * @param pRowColData JSON object
     */
    public void setRowColData(
            JSONObject pRowColData) {
        getStateHelper().put(Constant.PROPERTY.RowColData, pRowColData);
    }

    /**
     * Gets the row/column data of panelGrid.
     *
     * @return JSON object
     */
    public JSONObject getRowColData() {
        return (JSONObject)getStateHelper().get(Constant.PROPERTY.RowColData);
    }

    /**
     * Sets the row/column mapping of panelGrid.
     *
     * @param pRowColMapping JSON array
     */
    public void setRowColMapping(
            JSONArray pRowColMapping) {
        getStateHelper().put(Constant.PROPERTY.RowColMapping, pRowColMapping);
    }

    /**
     * Gets the row/column mapping of panelGrid.
     *
     * @return JSON array
     */
    public JSONArray getRowColMapping() {
        return (JSONArray)getStateHelper().get(Constant.PROPERTY.RowColMapping);
    }

    /**
     * Gets true if panelGrid shows grid lines.
     *
     * @return true if grid lines are shown
     */
    public boolean isGridLines() {
        // An unset flag reads as no grid lines; getAutoFill uses the same default.
        return (Boolean)getStateHelper().eval(Constant.PROPERTY.GridLines, false);
    }

    /**
     * Sets true to show grid lines in panelGrid.
     *
     * @param pGridLines grid lines flag
     */
    public void setGridLines(boolean pGridLines) {
        getStateHelper().put(Constant.PROPERTY.GridLines, pGridLines);
    }

    /**
     * Sets the cell mapping of panelGrid.
     *
     * @param pCellMapping JSON object
     */
    public void setCellMapping(JSONObject pCellMapping) {
        getStateHelper().put(Constant.PROPERTY.CellMapping, pCellMapping);
    }

    /**
     * Gets the cell mapping of panelGrid.
     *
     * @return JSON object
     */
    public JSONObject getCellMapping() {
        return (JSONObject)getStateHelper().get(Constant.PROPERTY.CellMapping);
    }

    /**
     * Sets the autofill flag.
     *
     * @param pAutoFill autofill flag
     */
    public void setAutofill(boolean pAutoFill) {
        getStateHelper().put(Constant.PROPERTY.AutoFill, pAutoFill);
    }

    /**
     * Gets the autofill flag.
     *
     * @return autofill flag
     */
    public boolean getAutoFill() {
        return (Boolean)getStateHelper().eval(Constant.PROPERTY.AutoFill, false);
    }

    @Override
    public String getClientId(FacesContext pContext) {
        // The client id is the name rather than the naming-container path JSF would build, so
        // child components nested in containers still render under this exact name.
        return getName();
    }
}
