/*
 * Stand-in for the workflow server's REST client: every call is handed to the stand-in workflow
 * server in this process (WorkflowServer).
 */
package com.garlevel.ofrestclient;

import com.garlevel.omni.wf.util.app.WorkflowServer;

public class OFRestCallBroker
{
    public static String makeCall(String pServerIP, String pServerPort, String pServerType, String pInputXML) throws Exception
    {
        return WorkflowServer.answer(pInputXML);
    }
}
