/*
 * Sorts a list view by one column when a JSF action or Ajax behavior event fires. The listener
 * keeps only the list view's name and a column id. On each event, either handler looks the
 * ListView up by name in the current form and asks it to sort that column.
 */
package com.garlevel.omniforms.listener;

import com.garlevel.omniforms.component.ListView;
import com.garlevel.omniforms.context.FormContext;

import java.io.Serializable;

import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.event.AjaxBehaviorListener;

public class SortingListener implements AjaxBehaviorListener, ActionListener, Serializable {

    private int m_iColid;
    private String m_strLstVw;

    /**
     * Leaves the column id at 0 and the list view name null.
     */
    public SortingListener() {
    }

    public SortingListener(final int pColumID, final String pListView) {
        this();
        m_iColid = pColumID;
        m_strLstVw = pListView;
    }

    @Override
    public void processAction(final ActionEvent pAEvent) throws AbortProcessingException {
        // The component is resolved by name at event time, so this Serializable listener holds
        // only an int and a String. The cast requires the named component to be a ListView.
        final ListView objLstVw = (ListView) FormContext.getCurrentInstance().getFormReference()
                .getComponent(m_strLstVw);
        objLstVw.sortColumnData(m_iColid);
    }

    @Override
    public void processAjaxBehavior(final AjaxBehaviorEvent abe) throws AbortProcessingException {
        // Repeats processAction's lookup and sort, so an Ajax event and an action event give the
        // same result.
        final ListView objLstVw = (ListView) FormContext.getCurrentInstance().getFormReference()
                .getComponent(m_strLstVw);
        objLstVw.sortColumnData(m_iColid);
    }

}
