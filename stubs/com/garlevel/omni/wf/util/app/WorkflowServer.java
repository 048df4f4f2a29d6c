/*
 * Stand-in for the workflow server, in this process: it answers the request XML that the
 * viewer sends, computed from the request and from what it keeps.
 * - WFGetFragmentInfo: the fragment's form file, read from the folder "fragments" of the
 *   stand-ins' folder (system property "omniforms.workflow", else "workflow" in the folder of
 *   "omniforms.config"), Base64 in FragmentBuffer with EncodedBinaryData Y.
 * - WMAssignWorkItemAttributes: merges the Attributes into the work item's attributes (one set
 *   per EngineName, ProcessInstanceId and WorkitemId, kept while the process runs). An element
 *   with an InsertionOrderId (on itself or on its child elements) is a row: id 0 gets the next
 *   id (one more than the highest kept or sent), answered as InsertionOrderIdValue with its HashId; a negative id deletes that row; a
 *   positive id replaces it. Other elements replace those of the same name; a single one with
 *   child elements is merged into the kept one.
 * - WMFetchWorkItemAttribute: the kept elements at the dotted AttributeName, within their
 *   parents, in Attributes. With a BatchInfo (NoOfRecordsToFetch, SortOrder A or D, LastValue)
 *   only the rows after LastValue in that order, at most that many, each carrying the id range
 *   of all rows (MinInsertionOrderId, MaxInsertionOrderId).
 * - WFInvokeWebService: as the web-service gateway (NGWSServlet).
 * - any other option: an error answer with a MainCode and a description.
 */
package com.garlevel.omni.wf.util.app;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;

public class WorkflowServer
{
    private static final Map<String, Element> s_objWorkItems = new HashMap<String, Element>();

    public static String answer(String pInputXML)
    {
        String strOption = tag(pInputXML, "Option");
        try {
            if ("WFGetFragmentInfo".equals(strOption)) {
                return fragmentInfo(pInputXML);
            }
            if ("WMAssignWorkItemAttributes".equals(strOption)) {
                return assign(pInputXML);
            }
            if ("WMFetchWorkItemAttribute".equals(strOption)) {
                return fetch(pInputXML);
            }
            if ("WFInvokeWebService".equals(strOption)) {
                return NGWSServlet.answer(tag(pInputXML, "ServiceName"), pInputXML);
            }
            return error(strOption, -50, "Option " + strOption + " is not served");
        } catch (Exception ex) {
            return error(strOption, -1, "Request not read: " + ex.getMessage());
        }
    }

    /** The stand-ins' folder: system property omniforms.workflow, else omniforms.config/workflow. */
    static File folder()
    {
        String strFolder = System.getProperty("omniforms.workflow");
        return strFolder != null ? new File(strFolder) : new File(System.getProperty("omniforms.config"), "workflow");
    }

    private static String fragmentInfo(String pInputXML) throws Exception
    {
        String strName = tag(pInputXML, "FragmentName");
        File objFile = new File(new File(folder(), "fragments"), strName);
        if (strName.length() == 0 || !strName.equals(objFile.getName()) || !objFile.isFile()) {
            return error("WFGetFragmentInfo", 18, "Fragment " + strName + " not found");
        }
        return output("WFGetFragmentInfo", "<MainCode>0</MainCode><EncodedBinaryData>Y</EncodedBinaryData><FragmentBuffer>"
            + Base64.getEncoder().encodeToString(Files.readAllBytes(objFile.toPath())) + "</FragmentBuffer>");
    }

    private static synchronized String assign(String pInputXML) throws Exception
    {
        Element objRequest = parse(pInputXML);
        Element objIn = objRequest.getFirstChildElement("Attributes");
        Element objKept = workItem(objRequest);
        StringBuilder sbIds = new StringBuilder();
        if (objIn != null) {
            int[] iNext = { Math.max(maxId(objKept), maxId(objIn)) };
            merge(objKept, objIn, iNext, sbIds);
        }
        return output("WMAssignWorkItemAttributes", "<MainCode>0</MainCode><Description>Attributes assigned</Description>"
            + "<InsertionOrderIdValues>" + sbIds + "</InsertionOrderIdValues>");
    }

    private static synchronized String fetch(String pInputXML) throws Exception
    {
        Element objRequest = parse(pInputXML);
        Element objKept = workItem(objRequest);
        String strName = text(objRequest, "AttributeName");
        if (strName.length() == 0) {
            return output("WMFetchWorkItemAttribute", "<MainCode>0</MainCode>" + objKept.toXML());
        }
        String[] strParts = strName.split("\\.");
        Element objParent = objKept;
        for (int i = 0; i < strParts.length - 1 && objParent != null; i++) {
            objParent = objParent.getFirstChildElement(strParts[i]);
        }
        List<Element> lsFound = new ArrayList<Element>();
        for (int i = 0; objParent != null && i < objParent.getChildElements(strParts[strParts.length - 1]).size(); i++) {
            lsFound.add(objParent.getChildElements(strParts[strParts.length - 1]).get(i).copy());
        }
        Element objBatch = objRequest.getFirstChildElement("BatchInfo");
        if (objBatch != null) {
            lsFound = batch(lsFound, objBatch);
        }
        Element objAnswer = new Element("Attributes");
        Element objAt = objAnswer;
        for (int i = 0; i < strParts.length - 1; i++) {
            Element objNode = new Element(strParts[i]);
            objAt.appendChild(objNode);
            objAt = objNode;
        }
        for (Element objFound : lsFound) {
            objAt.appendChild(objFound);
        }
        return output("WMFetchWorkItemAttribute", "<MainCode>0</MainCode>" + objAnswer.toXML());
    }

    /** The rows after LastValue in SortOrder, at most NoOfRecordsToFetch, with the id range of all. */
    private static List<Element> batch(List<Element> pRows, Element pBatch)
    {
        boolean bDown = "D".equals(text(pBatch, "SortOrder"));
        String strLast = text(pBatch, "LastValue");
        int iLast = strLast.length() == 0 ? (bDown ? Integer.MAX_VALUE : 0) : Integer.parseInt(strLast);
        int iCount = Integer.parseInt(text(pBatch, "NoOfRecordsToFetch"));
        List<Element> lsRows = new ArrayList<Element>(pRows);
        lsRows.sort((a, b) -> bDown ? Integer.compare(id(b), id(a)) : Integer.compare(id(a), id(b)));
        int iMin = Integer.MAX_VALUE, iMax = 0;
        for (Element objRow : lsRows) {
            iMin = Math.min(iMin, id(objRow));
            iMax = Math.max(iMax, id(objRow));
        }
        List<Element> lsBatch = new ArrayList<Element>();
        for (Element objRow : lsRows) {
            if (lsBatch.size() < iCount && (bDown ? id(objRow) < iLast : id(objRow) > iLast)) {
                objRow.addAttribute(new Attribute("MinInsertionOrderId", String.valueOf(iMin)));
                objRow.addAttribute(new Attribute("MaxInsertionOrderId", String.valueOf(iMax)));
                lsBatch.add(objRow);
            }
        }
        return lsBatch;
    }

    private static void merge(Element pKept, Element pIn, int[] pNext, StringBuilder pIds)
    {
        LinkedHashSet<String> setNames = new LinkedHashSet<String>();
        for (int i = 0; i < pIn.getChildElements().size(); i++) {
            setNames.add(pIn.getChildElements().get(i).getLocalName());
        }
        for (String strName : setNames) {
            Elements objIn = pIn.getChildElements(strName);
            boolean bRows = false;
            for (int i = 0; i < objIn.size(); i++) {
                bRows = bRows || attribute(objIn.get(i), "InsertionOrderId") != null;
            }
            if (bRows) {
                for (int i = 0; i < objIn.size(); i++) {
                    mergeRow(pKept, objIn.get(i).copy(), pNext, pIds);
                }
            } else if (objIn.size() == 1 && objIn.get(0).getChildElements().size() > 0) {
                Element objKept = pKept.getFirstChildElement(strName);
                if (objKept == null) {
                    objKept = new Element(strName);
                    pKept.appendChild(objKept);
                }
                merge(objKept, objIn.get(0), pNext, pIds);
            } else {
                Elements objOld = pKept.getChildElements(strName);
                for (int i = 0; i < objOld.size(); i++) {
                    pKept.removeChild(objOld.get(i));
                }
                for (int i = 0; i < objIn.size(); i++) {
                    pKept.appendChild(objIn.get(i).copy());
                }
            }
        }
    }

    private static void mergeRow(Element pKept, Element pRow, int[] pNext, StringBuilder pIds)
    {
        int iId = id(pRow);
        Element objOld = null;
        Elements objKept = pKept.getChildElements(pRow.getLocalName());
        for (int i = 0; i < objKept.size() && iId != 0; i++) {
            if (id(objKept.get(i)) == Math.abs(iId)) {
                objOld = objKept.get(i);
            }
        }
        if (iId < 0) {
            if (objOld != null) {
                pKept.removeChild(objOld);
            }
            return;
        }
        if (iId == 0) {
            iId = ++pNext[0];
            setId(pRow, iId);
            String strHash = attribute(pRow, "HashId");
            if (strHash != null) {
                pIds.append("<InsertionOrderIdValue><HashId>").append(strHash).append("</HashId><InsertionOrderId>")
                    .append(iId).append("</InsertionOrderId></InsertionOrderIdValue>");
            }
        }
        if (objOld != null) {
            pKept.replaceChild(objOld, pRow);
        } else {
            pKept.appendChild(pRow);
        }
    }

    /** The value of the attribute on the element, else on the first of its child elements that has it. */
    private static String attribute(Element pRow, String pName)
    {
        if (pRow.getAttribute(pName) != null) {
            return pRow.getAttributeValue(pName);
        }
        for (int i = 0; i < pRow.getChildElements().size(); i++) {
            if (pRow.getChildElements().get(i).getAttribute(pName) != null) {
                return pRow.getChildElements().get(i).getAttributeValue(pName);
            }
        }
        return null;
    }

    private static int id(Element pRow)
    {
        String strId = attribute(pRow, "InsertionOrderId");
        return strId == null || strId.trim().length() == 0 ? 0 : Integer.parseInt(strId.trim());
    }

    /** Sets the id wherever the row carries one. */
    private static void setId(Element pRow, int pId)
    {
        if (pRow.getAttribute("InsertionOrderId") != null) {
            pRow.addAttribute(new Attribute("InsertionOrderId", String.valueOf(pId)));
        }
        for (int i = 0; i < pRow.getChildElements().size(); i++) {
            if (pRow.getChildElements().get(i).getAttribute("InsertionOrderId") != null) {
                pRow.getChildElements().get(i).addAttribute(new Attribute("InsertionOrderId", String.valueOf(pId)));
            }
        }
    }

    private static int maxId(Element pNode)
    {
        int iMax = 0;
        for (int i = 0; i < pNode.getChildElements().size(); i++) {
            Element objChild = pNode.getChildElements().get(i);
            if (objChild.getAttribute("InsertionOrderId") != null) {
                iMax = Math.max(iMax, Math.abs(Integer.parseInt(objChild.getAttributeValue("InsertionOrderId").trim())));
            }
            iMax = Math.max(iMax, maxId(objChild));
        }
        return iMax;
    }

    private static Element workItem(Element pRequest)
    {
        String strWorkitem = text(pRequest, "WorkitemId") + text(pRequest, "WorkItemId");
        String strKey = text(pRequest, "EngineName") + "/" + text(pRequest, "ProcessInstanceId") + "/" + strWorkitem;
        Element objKept = s_objWorkItems.get(strKey);
        if (objKept == null) {
            objKept = new Element("Attributes");
            s_objWorkItems.put(strKey, objKept);
        }
        return objKept;
    }

    private static Element parse(String pXML) throws Exception
    {
        return new Builder().build(new StringReader(pXML)).getRootElement();
    }

    private static String text(Element pParent, String pName)
    {
        Element objChild = pParent.getFirstChildElement(pName);
        return objChild == null ? "" : objChild.getValue().trim();
    }

    private static String output(String pOption, String pBody)
    {
        return "<?xml version=\"1.0\"?><" + pOption + "_Output><Option>" + pOption + "</Option>" + pBody + "</" + pOption + "_Output>";
    }

    private static String error(String pOption, int pCode, String pText)
    {
        String strText = escape(pText);
        return output(pOption, "<MainCode>" + pCode + "</MainCode><Subject>" + strText + "</Subject><Description>" + strText + "</Description>");
    }

    static String escape(String pText)
    {
        return String.valueOf(pText).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String tag(String pXML, String pTag)
    {
        Matcher m = Pattern.compile("<" + pTag + ">(.*?)</" + pTag + ">", Pattern.DOTALL).matcher(pXML == null ? "" : pXML);
        return m.find() ? m.group(1) : "";
    }
}
