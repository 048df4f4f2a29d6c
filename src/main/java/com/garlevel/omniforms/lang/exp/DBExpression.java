/*
 * Evaluates to true when the query returns at least one row; a null or empty result binds false.
 * The query runs again on every interpret.
 */
package com.garlevel.omniforms.lang.exp;

import com.garlevel.omniforms.db.DatabaseUtil;

import java.util.List;

public class DBExpression implements Expression {

    private String m_strQuery;

    public DBExpression(String pQuery) {
        m_strQuery = pQuery;
    }

    public void interpret(ExpressionContext pCtx) {
        boolean bResult = false;

        List<List<String>> data = DatabaseUtil.getDataFromDataSource(m_strQuery);

        if (data != null && !data.isEmpty()) {
            bResult = true;
        }

        pCtx.bind(this,bResult);
    }
}
