/*
 * Applies a style class to the current row of a named list view in the current form.
 */
package com.garlevel.omniforms.lang;

import com.garlevel.omniforms.component.ListView;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.Style;

public class StyleAction implements Action {
    private String m_styleAction;

    private String m_strListView;

    public StyleAction(Style pStyleAction,String pListViewName) {
        // The style string is captured once here, so later changes to the Style object do not
        // affect this action.
        m_styleAction = pStyleAction.getStyle();

        m_strListView = pListViewName;
    }

    @Override
    public void perform() {
        ListView lObjLstVw = (ListView)FormContext.getCurrentInstance().getFormReference()
            .getComponent(m_strListView);

        // Acts on whichever row the list view reports as its current row index, so the caller must
        // position that row first.
        lObjLstVw.setRowStyleClass(lObjLstVw.getRowIndex(),m_styleAction);
    }
}
