/*
 * Client behaviour that passes the key event and a stored pattern to filterCustomPattern on the
 * client. The pattern comes from the constructor or setM_strPattern and is escaped when the script
 * is built. No return precedes the call, so the function's result does not cancel the event
 * through this handler.
 */
package com.garlevel.omniforms.component.behavior;

import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;

@FacesBehavior("com.garlevel.omniforms.component.behavior.FilterCustomPatternBehaviour")
public class FilterCustomPatternBehaviour extends ClientBehaviorBase {

    private String m_strPattern;

    public FilterCustomPatternBehaviour()
    {
        super();
    }

    public FilterCustomPatternBehaviour(String pPattern)
    {
        m_strPattern = pPattern;
    }

    @Override
    public String getScript(ClientBehaviorContext pBehaviorContext)
    {
        StringBuilder sbScript = new StringBuilder(128);
        // The pattern is placed between single quotes, with backslashes and single quotes escaped.
        // Example: "abc" gives filterCustomPattern(event,'abc').
        sbScript.append("filterCustomPattern(event,'").append(escapeScriptLiteral(m_strPattern)).append("')");
        
        return sbScript.toString();
    }

    public String getM_strPattern() {
        return m_strPattern;
    }

    public void setM_strPattern(String m_strPattern) {
        this.m_strPattern = m_strPattern;
    }

    private static String escapeScriptLiteral(String pValue)
    {
        // A null pattern stays null, and StringBuilder.append writes it as the text null, giving
        // filterCustomPattern(event,'null').
        if (pValue == null) {
            return null;
        }
        // Backslashes must be doubled before quotes are escaped. For it' this order gives it\',
        // while the reverse order gives it\\', which ends the script string early.
        return pValue.replace("\\", "\\\\").replace("'", "\\'");
    }
}
