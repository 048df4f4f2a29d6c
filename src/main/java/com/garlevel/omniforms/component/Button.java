/*
 * A JSF command button, rendered by ButtonRenderer, that keeps most of its attributes in the
 * StateHelper so they persist with view state. It changes its background image on the client:
 * getOnclick, getOnmouseover and getOnmouseout build jQuery snippets from the pressed, rollover
 * and plain image URLs. The command lists for each event live in a transient field that saveState
 * and restoreState carry through the view state. It also stores repeater placement values such as
 * row, column, id, value, map and mandatory flag.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.Constant.EVENT;
import com.garlevel.omniforms.util.Constant.PROPERTY;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.context.FacesContext;

@FacesComponent(value = "com.garlevel.omniforms.component.Button")
@ResourceDependencies({@ResourceDependency(library = "en_us/css", name = "omniforms.css")})
public class Button extends HtmlCommandButton implements Serializable, CommandHolder, EventSource, IComponent, RepeaterChild {
    // Transient, so plain Java serialization skips it; saveState and restoreState carry it
    // instead.
    private transient Map<EVENT, List<ICommand>> m_objCommandMap;
    private String customCSS = "";

    public Button() {
        this.setRendererType("com.garlevel.omniforms.component.render.ButtonRenderer");
    }

    // The client id is just the Name property, so no naming-container prefix is added.
    @Override
    public String getClientId(FacesContext pContext) {
        return getName();
    }

    @Override
    public String getName() {
        return (String) getStateHelper().get(PROPERTY.Name);
    }

    @Override
    public void setName(String pName) {
        // The stored Name goes through OFUtility.processId while the component id gets the raw
        // value, so the two can differ.
        getStateHelper().put(PROPERTY.Name, OFUtility.processId(pName));
        setId(pName);
    }

    public String getImage() {
        return (String) getStateHelper().get(PROPERTY.Image);
    }

    public void setImage(String pImage) {
        // A blank image string is ignored and keeps any earlier image; null is still stored.
        if(pImage != null && pImage.trim().length() == 0)
            return;
        getStateHelper().put(PROPERTY.Image, pImage);
    }

    public String getPressedImage() {
        return (String) getStateHelper().get(PROPERTY.PressedImage);
    }

    public void setPressedImage(String pPressedImage) {
        getStateHelper().put(PROPERTY.PressedImage, pPressedImage);
    }

    public String getRollOverImage() {
        return (String) getStateHelper().get(PROPERTY.RollOverImage);
    }

    public void setRollOverImage(String pRollOverImage) {
        getStateHelper().put(PROPERTY.RollOverImage, pRollOverImage);
    }

    public String getDisabledImage() {
        return (String) getStateHelper().get(PROPERTY.DisabledImage);
    }

    public void setDisabledImage(String pDisabledImage) {
        getStateHelper().put(PROPERTY.DisabledImage, pDisabledImage);
    }

    @Override
    public void setRegisteredCommands(Map<EVENT, List<ICommand>> pMap) {
        m_objCommandMap = pMap;
    }

    @Override
    public List<ICommand> getRegisteredCommands(EVENT pEvent) {
        // Null both when no map was ever set and when the map has no entry for the event.
        if(m_objCommandMap == null)
            return null;
        return m_objCommandMap.get(pEvent);
    }

    @Override
    public Collection<String> getEventNames() {
        // The events that commands can be registered for, with "click" as the default.
        return Arrays.asList("click", "mouseup", "mousedown", "mouseout");
    }

    @Override
    public String getDefaultEventName() {
        return "click";
    }

    // Example: pressed image "p.png" gives jQuery(this).css('background-image','url(p.png)'); null
    // when no pressed image is set.
    public String getOnclick() {
        if(getPressedImage() != null) {
            StringBuilder onclickScript = new StringBuilder();
            onclickScript.append("jQuery(this).css('background-image','url(").append(getPressedImage()).append(")');");
            return onclickScript.toString();
        }
        return null;
    }

    public String getOnmouseover() {
        if(getRollOverImage() != null) {
            StringBuilder onmouseOverScript = new StringBuilder();
            onmouseOverScript.append("jQuery(this).css('background-image','url(").append(getRollOverImage()).append(")');");
            return onmouseOverScript.toString();
        }
        return null;
    }

    // Emitted only when a rollover image exists, since only then does mouseover change the
    // background; it restores the plain image, or 'none' when there is none.
    public String getOnmouseout() {
        if(getRollOverImage() != null) {
            StringBuilder onmouseOutScript = new StringBuilder();
            onmouseOutScript.append("jQuery(this).css('background-image','");
            if(getImage() != null)
                onmouseOutScript.append("url(").append(getImage()).append(")");
            else
                onmouseOutScript.append("none");
            onmouseOutScript.append("')");
            return onmouseOutScript.toString();
        }
        return null;
    }

    @Override
    public String getFamily() {
        return "com.garlevel.omniforms.component";
    }

    @Override
    public void clear() {
    }

    // Index 0 holds the superclass state and index 1 the command map; restoreState must read them
    // in the same order.
    @Override
    public Object saveState(FacesContext pContext) {
        Object[] objState = new Object[2];
        objState[0] = super.saveState(pContext);
        objState[1] = m_objCommandMap;
        return objState;
    }

    @Override
    public void restoreState(FacesContext pContext, Object pState) {
        Object[] objState = (Object[]) pState;
        super.restoreState(pContext, objState[0]);
        m_objCommandMap = (Map<EVENT, List<ICommand>>) objState[1];
    }

    @Override
    public void setRepeaterChild(boolean pValue) {
        getStateHelper().put(PROPERTY.RepChild, pValue);
    }

    @Override
    public Boolean isRepeaterChild() {
        return (Boolean) getStateHelper().get(PROPERTY.RepChild);
    }

    @Override
    public void setRepeaterChildId(String pValue) {
        getStateHelper().put(PROPERTY.RepChildId, pValue);
    }

    @Override
    public String getRepeaterChildId() {
        return (String) getStateHelper().get(PROPERTY.RepChildId);
    }

    public void setButtonDisabled(boolean pValue) {
        getStateHelper().put(Constant.PROPERTY.Disabled, pValue);
    }

    // Unboxes the stored value, so setButtonDisabled must have been called first; otherwise get
    // returns null and this throws NullPointerException.
    public boolean getButtonDisabled() {
        return (Boolean) getStateHelper().get(Constant.PROPERTY.Disabled);
    }

    @Override
    public void setRepeaterChildValue(Object pValue) {
        getStateHelper().put(PROPERTY.RepChildValue, pValue);
    }

    @Override
    public String getRepeaterChildValue() {
        return (String) getStateHelper().get(PROPERTY.RepChildValue);
    }

    @Override
    public void setRepeaterChildMap(HashMap<String, Object> pMap) {
        getStateHelper().put(PROPERTY.RepChildMap, pMap);
    }

    @Override
    public HashMap<String, Object> getRepeaterChildMap() {
        return (HashMap<String, Object>) getStateHelper().get(PROPERTY.RepChildMap);
    }

    @Override
    public void setRepeaterColIndex(int pValue) {
        getStateHelper().put(PROPERTY.RepColIndex, pValue);
    }

    @Override
    public int getRepeaterColIndex() {
        // Like the row index, this unboxes, so it must be set before it is read.
        return (Integer) getStateHelper().get(PROPERTY.RepColIndex);
    }

    @Override
    public void setRepeaterRowIndex(int pValue) {
        getStateHelper().put(PROPERTY.RepRowIndex, pValue);
    }

    @Override
    public int getRepeaterRowIndex() {
        return (Integer) getStateHelper().get(PROPERTY.RepRowIndex);
    }
    
    @Override
    public void setRepChildMandatory(boolean pValue) {
    	getStateHelper().put(PROPERTY.repChildMandatory, pValue);
    }

	@Override
	public Boolean isRepChildMandatory() {
		return (Boolean)getStateHelper().get(PROPERTY.repChildMandatory);
	}

	// Kept in the StateHelper too, so it is part of the saved component state.
	public String getCustomCSS() {
		// eval falls back to the field, but the field is not part of saveState, so after a restore
		// only the StateHelper entry keeps the value.
		return (String) getStateHelper().eval("customCSS", customCSS);
	}

	public void setCustomCSS(String customCSS) {
		this.customCSS = customCSS;
		getStateHelper().put("customCSS", customCSS);
	}
}
