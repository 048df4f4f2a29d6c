/*
 * A JSF panel-group component, rendered by CalendarRenderer, that stores the selected day, month
 * and year as integers in its StateHelper so they are saved with the component's state.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.util.Constant;

import java.io.Serializable;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlPanelGroup;

@FacesComponent("com.garlevel.omniforms.component.Calendar")
@ResourceDependencies({@ResourceDependency(library = "en_us/css", name = "omniforms.css")})
public class Calendar extends HtmlPanelGroup implements Serializable {

    public Calendar() {
        this.setRendererType("com.garlevel.omniforms.component.render.CalendarRenderer");
    }

    // Unboxes the stored Integer, so each part must be set before it is read; an unset value comes
    // back null and throws NullPointerException.
    public int getSelectedDate() {
        return (Integer) getStateHelper().get(Constant.PROPERTY.SelectedDate);
    }

    public void setSelectedDate(int pSelectedDate) {
        getStateHelper().put(Constant.PROPERTY.SelectedDate, pSelectedDate);
    }

    // No range check is made; whatever int was set is returned unchanged.
    public int getSelectedMonth() {
        return (Integer) getStateHelper().get(Constant.PROPERTY.SelectedMonth);
    }

    public void setSelectedMonth(int pSelectedMonth) {
        getStateHelper().put(Constant.PROPERTY.SelectedMonth, pSelectedMonth);
    }

    public int getSelectedYear() {
        return (Integer) getStateHelper().get(Constant.PROPERTY.SelectedYear);
    }

    public void setSelectedYear(int pSelectedYear) {
        getStateHelper().put(Constant.PROPERTY.SelectedYear, pSelectedYear);
    }

    @Override
    public String getFamily() {
        return "com.garlevel.omniforms.component";
    }
}
