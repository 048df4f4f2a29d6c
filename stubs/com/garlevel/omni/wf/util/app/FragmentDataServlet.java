/*
 * Stand-in for the workflow application's fragment data address (config FragmentDataUrl, mapped
 * by the example's web.xml at /servlet/FragmentData), which the viewer posts to for the data of a
 * fragment when IsIBPS is not Y. It answers, as <Attributes>...</Attributes>, the attributes that
 * WorkflowServer keeps for the work item at the dotted name "Field", the work item being named by
 * the request parameters EngineName, ProcessInstanceId and WorkitemId.
 */
package com.garlevel.omni.wf.util.app;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FragmentDataServlet extends HttpServlet
{
    @Override
    protected void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse) throws IOException
    {
        String strAnswer = WorkflowServer.answer("<WMFetchWorkItemAttribute_Input><Option>WMFetchWorkItemAttribute</Option>"
            + "<EngineName>" + parameter(pRequest, "EngineName") + "</EngineName><ProcessInstanceId>"
            + parameter(pRequest, "ProcessInstanceId") + "</ProcessInstanceId><WorkitemId>" + parameter(pRequest, "WorkitemId")
            + "</WorkitemId><AttributeName>" + parameter(pRequest, "Field") + "</AttributeName></WMFetchWorkItemAttribute_Input>");
        pResponse.setContentType("text/xml");
        pResponse.setCharacterEncoding("UTF-8");
        pResponse.getWriter().write("<Attributes>" + WorkflowServer.tag(strAnswer, "Attributes") + "</Attributes>");
    }

    private static String parameter(HttpServletRequest pRequest, String pName)
    {
        return WorkflowServer.escape(pRequest.getParameter(pName) == null ? "" : pRequest.getParameter(pName));
    }
}
