/*
 * Yields the cell of a named column in the current row of a named list view. The column name is
 * resolved to a child index once, at construction. interpret then reads the value at the list
 * view's current row index and binds it to this expression.
 */
package com.garlevel.omniforms.lang.exp;

import com.garlevel.omniforms.component.Column;
import com.garlevel.omniforms.component.ListView;
import com.garlevel.omniforms.context.FormContext;

import java.util.List;

import javax.faces.component.UIComponent;

public class ColumnOperandExpression implements Expression {

    private int m_ColumnIndex;

    private String m_strListView;

    /**
     * Needs an active form context at construction. If the list view is not found, or no column
     * name matches, the index stays 0 and the first column is read.
     */
    public ColumnOperandExpression(String pListViewName,String pColumnName) {
        m_strListView = pListViewName;

        ListView lObjLstVw = (ListView)FormContext.getCurrentInstance().getFormReference()
            .getComponent(m_strListView);

        if (null != lObjLstVw) {
            List<UIComponent> list = lObjLstVw.getChildren();

            // The loop does not stop at a match, so with duplicate column names the last one wins;
            // every child must be a Column.
            for (int iIndex = 0; iIndex < list.size(); iIndex++) {
                Column col = (Column)list.get(iIndex);

                if (col.getName().equals(pColumnName)) {
                    m_ColumnIndex = iIndex;
                }
            }
        }
    }

    public void interpret(ExpressionContext pCtx) {
        ListView lObjLstVw = (ListView)FormContext.getCurrentInstance().getFormReference()
            .getComponent(m_strListView);

        pCtx.bind(this,lObjLstVw.getValueAt(lObjLstVw.getRowIndex(),m_ColumnIndex));
    }
}
