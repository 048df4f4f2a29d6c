/*
 * Client behaviour that emits return filterPattern(event,'<pattern>') for a pattern set by the
 * constructor or setter. The pattern is escaped so it stays one single-quoted script literal.
 */
package com.garlevel.omniforms.component.behavior;

import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;

@FacesBehavior("com.garlevel.omniforms.component.behavior.FilterPatternBehavior")
public class FilterPatternBehavior extends ClientBehaviorBase {

    private String m_strPattern;

    public FilterPatternBehavior()
    {
        super();
    }

    public FilterPatternBehavior(String pPattern)
    {
        m_strPattern = pPattern;
    }

    @Override
    public String getScript(ClientBehaviorContext pBehaviorContext)
    {
        StringBuilder sbScript = new StringBuilder(128);
        // The leading "return" lets the filter's false result cancel the key event. The pattern
        // goes inside single quotes, escaped for a script string literal.
        sbScript.append("return filterPattern(event,'" + escapeScript(m_strPattern) + "')");

        return sbScript.toString();
    }

    private static String escapeScript(String pValue)
    {
        // A null pattern passes through and is appended as the text null, so the script reads
        // return filterPattern(event,'null').
        if (pValue == null)
        {
            return null;
        }
        // Order matters: for a\b'c, doubling backslashes first and then escaping the quote gives
        // a\\b\'c.
        return pValue.replace("\\", "\\\\").replace("'", "\\'");
    }

    public String getM_strPattern()
    {
        return m_strPattern;
    }

    public void setM_strPattern(String pPattern)
    {
        this.m_strPattern = pPattern;
    }
}
