/*
 * Stand-in for the workflow server, in this process: it answers the request XML that the
 * viewer sends. An option it does not serve gets an error answer with a MainCode and a
 * description.
 */
package com.garlevel.omni.wf.util.app;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkflowServer
{
    public static String answer(String pInputXML)
    {
        String strOption = tag(pInputXML, "Option");
        return "<?xml version=\"1.0\"?><" + strOption + "_Output><Option>" + strOption + "</Option>"
            + "<Exception><MainCode>-50</MainCode><Description>Option not supported</Description></Exception>"
            + "<MainCode>-50</MainCode><description>Option not supported</description></" + strOption + "_Output>";
    }

    static String tag(String pXML, String pTag)
    {
        Matcher m = Pattern.compile("<" + pTag + ">(.*?)</" + pTag + ">", Pattern.DOTALL).matcher(pXML == null ? "" : pXML);
        return m.find() ? m.group(1) : "";
    }
}
