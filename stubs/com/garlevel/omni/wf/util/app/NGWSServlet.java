/*
 * Stand-in for the workflow side's web-service gateway servlet (<ServletPath>/servlet/NGWSServlet,
 * mapped by the example's web.xml), which the viewer posts a WFInvokeWebService_Input to. It calls
 * no web service: for a service named in webservices.ini of the stand-ins' folder (see
 * WorkflowServer) it answers Exception/MainCode 0 and, in Response/Attributes, each OutParams
 * return parameter with the content of the InParams parameter of the same name (empty when there
 * is none). Any other service name gets a non-zero MainCode, a Description and a FaultDesc.
 */
package com.garlevel.omni.wf.util.app;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;

public class NGWSServlet extends HttpServlet
{
    @Override
    protected void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse) throws IOException
    {
        ByteArrayOutputStream objBody = new ByteArrayOutputStream();
        InputStream objIn = pRequest.getInputStream();
        byte[] yBuf = new byte[4096];
        for (int iRead; (iRead = objIn.read(yBuf)) > 0;) {
            objBody.write(yBuf, 0, iRead);
        }
        String strAnswer = answer(pRequest.getParameter("Service"), new String(objBody.toByteArray(), StandardCharsets.UTF_8));
        pResponse.setContentType("text/xml");
        pResponse.setCharacterEncoding("UTF-8");
        pResponse.getWriter().write(strAnswer);
    }

    /** The answer to a WFInvokeWebService_Input for the service pService. */
    public static String answer(String pService, String pInputXML)
    {
        try {
            if (!known(pService)) {
                return fault(1, "Service " + pService + " is not known");
            }
            Element objInfo = new Builder().build(new StringReader(pInputXML)).getRootElement().getFirstChildElement("WSInfo");
            Element objInParams = objInfo.getFirstChildElement("InParams");
            Elements objOut = objInfo.getFirstChildElement("OutParams").getChildElements();
            Element objAttributes = new Element("Attributes");
            for (int i = 0; i < objOut.size(); i++) {
                String strName = objOut.get(i).getLocalName();
                if ("FaultDesc".equals(strName) || "FaultCode".equals(strName)) {
                    continue;
                }
                Element objIn = objInParams == null ? null : objInParams.getFirstChildElement(strName);
                objAttributes.appendChild(objIn == null ? new Element(strName) : objIn.copy());
            }
            return output("<Exception><MainCode>0</MainCode></Exception><Response>" + objAttributes.toXML() + "</Response>");
        } catch (Exception ex) {
            return fault(2, "Request not read: " + ex.getMessage());
        }
    }

    private static boolean known(String pService) throws IOException
    {
        File objList = new File(WorkflowServer.folder(), "webservices.ini");
        for (String strLine : Files.readAllLines(objList.toPath(), StandardCharsets.UTF_8)) {
            if (!strLine.startsWith("#") && strLine.trim().length() > 0 && strLine.trim().equals(pService)) {
                return true;
            }
        }
        return false;
    }

    private static String fault(int pCode, String pText)
    {
        String strText = WorkflowServer.escape(pText);
        return output("<Exception><MainCode>" + pCode + "</MainCode><Description>" + strText + "</Description></Exception>"
            + "<Response><Attributes><FaultDesc>" + strText + "</FaultDesc></Attributes></Response>");
    }

    private static String output(String pBody)
    {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><WFInvokeWebService_Output><Option>WFInvokeWebService</Option>" + pBody
            + "</WFInvokeWebService_Output>";
    }
}
