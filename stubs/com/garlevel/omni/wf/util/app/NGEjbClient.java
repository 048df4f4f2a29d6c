/*
 * Stand-in for the workflow server's client: every call is handed to the stand-in workflow
 * server in this process (WorkflowServer).
 */
package com.garlevel.omni.wf.util.app;

public class NGEjbClient
{
    private static final NGEjbClient SHARED = new NGEjbClient();

    public static NGEjbClient getSharedInstance()
    {
        return SHARED;
    }

    public String makeCall(String pServerIP, String pServerPort, String pServerType, String pInputXML) throws Exception
    {
        return WorkflowServer.answer(pInputXML);
    }
}
