/*
 * Hides selected sheets of a named tab view in the current form. perform looks the view up by
 * control name, walks its children and makes invisible each sheet whose caption is in the
 * configured list. It never makes a sheet visible.
 */
package com.garlevel.omniforms.lang;

import com.garlevel.omniforms.component.TabSheet;
import com.garlevel.omniforms.component.TabView;
import com.garlevel.omniforms.context.FormContext;

import java.util.Iterator;
import java.util.List;

import javax.faces.component.UIComponent;

public class TabSheetAction implements Action {
    private String m_strControlName;

    /**
     * Captions are matched with List.contains, so for strings the match is exact and
     * case-sensitive.
     */
    private List<String> m_lstOfSheets;

    public String getControlName() {
        return m_strControlName;
    }

    public void setControlName(String pControlName) {
        this.m_strControlName = pControlName;
    }

    public TabSheetAction(List<String> pSheets,String pControlName) {
        this.m_lstOfSheets = pSheets;

        m_strControlName = pControlName;
    }

    public List<String> getListOfSheets() {
        return m_lstOfSheets;
    }

    public void setListOfSheets(List<String> pSheets) {
        this.m_lstOfSheets = pSheets;
    }

    public void perform() {
        TabSheet lObjSheet = null;

        // The lookup result is cast without a null check, so the control name must resolve to an
        // existing TabView.
        TabView tabView = (TabView)FormContext.getCurrentInstance().getFormReference()
            .getComponent(getControlName());

        List<UIComponent> list = tabView.getChildren();

        Iterator<UIComponent> iterator = list.iterator();

        // hide every sheet whose caption is listed
        while (iterator.hasNext()) {
            UIComponent objChild = iterator.next();

            // Every child is cast to TabSheet, so the tab view must hold only sheets; any other
            // child type throws ClassCastException.
            lObjSheet = (TabSheet)objChild;

            if (m_lstOfSheets.contains(lObjSheet.getSheetCaption())) {
                lObjSheet.setVisible(false);
            }
        }
    }
}
