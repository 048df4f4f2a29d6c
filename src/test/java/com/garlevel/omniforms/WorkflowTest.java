package com.garlevel.omniforms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.function.Supplier;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlInlineFrame;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/**
 * The jobs that run through the workflow server and the web-service gateway (both stand-ins), on
 * the example's Workflow form: a web service called from a button, a fragment fetched into a
 * frame, saved and fetched back, insertion order ids of an added list row, a sub-form with the
 * data the host passes to it, the workflow server's answers and the cabinet list.
 */
public class WorkflowTest
{
    /** The fragment cache of the Workflow pages (ProcessDefId WfTest, ActivityId 1), under the working folder. */
    private static final File CACHE = new File("wdtemp/omniformscab_WfTest_1");

    /** The Workflow form with the config pointing at the test server; pExtra adds or overrides config elements. */
    private static HtmlPage open(WebClient pBrowser, String pIsIBPS, String pWorkItem, String pExtra, String pData) throws Exception
    {
        String strBase = ExampleServer.base();
        String strConfig = "<IsIBPS>" + pIsIBPS + "</IsIBPS><ServletPath>" + strBase.substring(0, strBase.length() - 1)
            + "</ServletPath><JsessionId>none</JsessionId><JTSIP>localhost</JTSIP><JTSPORT>3333</JTSPORT>"
            + "<ProcessDefId>WfTest</ProcessDefId><ActivityId>1</ActivityId><ProcessInstanceId>" + pWorkItem
            + "</ProcessInstanceId><WorkitemId>1</WorkitemId>" + pExtra;
        return pBrowser.getPage(strBase + "?form=Workflow&config=" + URLEncoder.encode(strConfig, "UTF-8")
            + (pData == null ? "" : "&data=" + URLEncoder.encode(pData, "UTF-8")));
    }

    private static String workItem()
    {
        return "WF-" + System.nanoTime();
    }

    private static void type(HtmlPage pPage, String pId, String pText) throws Exception
    {
        HtmlInput objInput = (HtmlInput) pPage.getHtmlElementById(pId);
        objInput.setValue(pText);
        objInput.fireEvent("change");
    }

    private static String value(HtmlPage pPage, String pId)
    {
        return pPage.getElementById(pId) == null ? null : ((HtmlInput) pPage.getElementById(pId)).getValue();
    }

    /** Waits (at most 10 s) for the ajax answers until pGot gives pWant; returns what it gives then. */
    private static String waitFor(WebClient pBrowser, String pWant, Supplier<String> pGot)
    {
        for (int i = 0; i < 50 && !pWant.equals(pGot.get()); i++) {
            pBrowser.waitForBackgroundJavaScript(200);
        }
        return pGot.get();
    }

    /** Sends pXml from the page (the listener hands it to Form.executeXML) and gives the answer. */
    private static String execute(WebClient pBrowser, HtmlPage pPage, String pXml) throws Exception
    {
        type(pPage, "wfExecXml", pXml);
        pPage.getHtmlElementById("wfExec").click();
        waitFor(pBrowser, "", () -> value(pPage, "wfResult").length() > 0 ? "" : "waiting");
        return value(pPage, "wfResult");
    }

    /** A web service from a button through the gateway servlet; the answer fills the mapped control, a fault its fault control. */
    @Test
    public void webServiceAnswerFillsTheControlAndAFaultIsShown() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "N", workItem(), "", null);
            type(objPage, "wfWsName", "Ann");
            objPage.getHtmlElementById("wfWsBad").click();
            assertEquals("Service Missing is not known", waitFor(objBrowser, "Service Missing is not known", () -> value(objPage, "wfWsFault")));
            assertEquals("", value(objPage, "wfWsEcho"));
            objPage.getHtmlElementById("wfWsCall").click();
            assertEquals("Ann", waitFor(objBrowser, "Ann", () -> value(objPage, "wfWsEcho")));
            assertEquals("", value(objPage, "wfWsFault"));
        }
    }

    /** A fragment through WFGetFragmentInfo, WMAssignWorkItemAttributes and WMFetchWorkItemAttribute: fetch (with its zone), save, fetch back. */
    @Test
    public void fragmentIsFetchedIntoTheFrameSavedAndItsDataComesBack() throws Exception
    {
        File objCached = new File(CACHE, "WfAddress");
        objCached.delete();
        String strWorkItem = workItem();
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "Y", strWorkItem, "", null);
            objPage.getHtmlElementById("wfFetch").click();
            assertEquals("", waitFor(objBrowser, "", () -> value(objPage, "wfStreet")));
            assertArrayEquals(Files.readAllBytes(new File("example/config/workflow/fragments/WfAddress").toPath()),
                Files.readAllBytes(objCached.toPath()));
            // the fragment's zone (ZONE wfZone: left 100, top 10, width 200, height 30) is told on focus
            assertTrue(objPage.getHtmlElementById("wfStreet").getAttribute("onfocus").contains("ZoneGotFocus(100,10,300,40,'wfZone')"));
            type(objPage, "wfStreet", "Main St");
            objPage.getHtmlElementById("wfSaveFrag").click();
            assertEquals("0 Attributes assigned", waitFor(objBrowser, "0 Attributes assigned", () -> value(objPage, "wfResult")));

            HtmlPage objAgain = open(objBrowser, "Y", strWorkItem, "", null);
            objAgain.getHtmlElementById("wfFetch").click();
            assertEquals("Main St", waitFor(objBrowser, "Main St", () -> value(objAgain, "wfStreet")));
        } finally {
            objCached.delete();
            CACHE.delete();
            CACHE.getParentFile().delete();
        }
    }

    /** A row added on the page gets the id the workflow server gave it once the host saves the work item. */
    @Test
    public void addedRowGetsItsInsertionOrderIdWhenTheWorkItemIsSaved() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "Y", workItem(), "",
                "<Attributes><Phones><Number InsertionOrderId=\"4\" HashId=\"h4\">111</Number></Phones></Attributes>");
            type(objPage, "wfPhone", "222");
            objPage.getHtmlElementById("wfAddPhone").click();
            objPage.getHtmlElementById("wfSaveAll").click();
            waitFor(objBrowser, "", () -> value(objPage, "wfResult").length() > 0 ? "" : "waiting");
            assertTrue(value(objPage, "wfResult"), value(objPage, "wfResult").contains("<InsertionOrderId>5</InsertionOrderId>"));
            HtmlPage objSaved = ExampleServer.submit(objPage.getHtmlElementById("save"));
            String strData = objSaved.getHtmlElementById("data").getTextContent();
            assertTrue(strData, strData.matches("(?s).*InsertionOrderId=\"4\">111</Number>.*InsertionOrderId=\"5\">222</Number>.*"));
        }
    }

    /** The sub-form button opens the sub-form; the data the host passes to it waits in the page for it. */
    @Test
    public void subFormButtonOpensTheSubFormWithTheHostsData() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "N", workItem(), "", null);
            String strClick = objPage.getHtmlElementById("wfSubForm").getAttribute("onclick");
            assertTrue(strClick, strClick.contains("openSubForm('wfSub','Main')"));
            Supplier<String> objData = () -> String.valueOf(objPage.executeJavaScript(
                "com.garlevel.omniforms.formviewer.subFormData['wfSub_Main']").getJavaScriptResult());
            type(objPage, "wfWsName", "Ann");
            objPage.getHtmlElementById("wfSubForm").click();
            assertEquals("<Attributes><Name>Ann</Name></Attributes>", waitFor(objBrowser, "<Attributes><Name>Ann</Name></Attributes>", objData));
            // a name with an ampersand is escaped, so the data stays well-formed
            type(objPage, "wfWsName", "A&B");
            objPage.getHtmlElementById("wfSubForm").click();
            assertEquals("<Attributes><Name>A&amp;B</Name></Attributes>", waitFor(objBrowser, "<Attributes><Name>A&amp;B</Name></Attributes>", objData));
        }
    }

    /**
     * The web service through the workflow server (IsIBPS Y), an option it does not serve, and
     * an unregistered cabinet (the fragment and attribute options are in the tests above).
     */
    @Test
    public void workflowServerAnswersEachOptionAndAnUnregisteredCabinetGetsTheError() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "Y", workItem(), "", null);
            type(objPage, "wfWsName", "Bo");
            objPage.getHtmlElementById("wfWsCall").click();
            assertEquals("Bo", waitFor(objBrowser, "Bo", () -> value(objPage, "wfWsEcho")));
            String strAnswer = execute(objBrowser, objPage,
                "<?xml version=\"1.0\"?><WMConnect_Input><Option>WMConnect</Option><EngineName>omniformscab</EngineName></WMConnect_Input>");
            assertTrue(strAnswer, strAnswer.contains("<MainCode>-50</MainCode>") && strAnswer.contains("<Description>Option WMConnect is not served</Description>"));

            HtmlPage objOther = open(objBrowser, "Y", workItem(), "<EngineName>wfnocab</EngineName><JTSPORT>3335</JTSPORT>", null);
            strAnswer = execute(objBrowser, objOther,
                "<?xml version=\"1.0\"?><WMConnect_Input><Option>WMConnect</Option><EngineName>wfnocab</EngineName></WMConnect_Input>");
            assertTrue(strAnswer, strAnswer.contains("<MainCode>-7001</MainCode>"));
        }
    }

    /** Every cabinet of cablist.ini is registered at its address, so a call for the second one reaches the server. */
    @Test
    public void secondCabinetOfTheListReachesTheWorkflowServer() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "Y", workItem(), "<EngineName>wfcab2</EngineName><JTSPORT>3334</JTSPORT>", null);
            String strAnswer = execute(objBrowser, objPage,
                "<?xml version=\"1.0\"?><WMConnect_Input><Option>WMConnect</Option><EngineName>wfcab2</EngineName></WMConnect_Input>");
            assertTrue(strAnswer, strAnswer.contains("<MainCode>-50</MainCode>"));
        }
    }

    /** The page's Save writes the fields of a fragment fetched after the form loaded. */
    @Test
    public void saveWritesTheFetchedFragmentsFields() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "Y", workItem(), "", null);
            objPage.getHtmlElementById("wfFetch").click();
            waitFor(objBrowser, "", () -> value(objPage, "wfStreet"));
            type(objPage, "wfStreet", "New Ave 2");
            String strData = ExampleServer.submit(objPage.getHtmlElementById("save")).getHtmlElementById("data").getTextContent();
            assertTrue(strData, strData.contains("<Addr><Street>New Ave 2</Street></Addr>"));
        } finally {
            new File(CACHE, "WfAddress").delete();
            CACHE.delete();
            CACHE.getParentFile().delete();
        }
    }

    /** In a page that frames the example, a click of the sub-form button straight after typing hands the data that the typing brings. */
    @Test
    public void subFormGetsTheHostsCurrentDataOnTheFirstClick() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            String strUrl = open(objBrowser, "N", workItem(), "", null).getUrl().toString();
            HtmlPage objHost = objBrowser.getPage(ExampleServer.base() + "embedded.html");
            objHost.executeJavaScript("window.handed = []; window.openSubForm = function (k, d) { window.handed.push('[' + d + ']'); };"
                + "var f = document.createElement('iframe'); f.id = 'wf'; f.src = '" + strUrl + "'; document.body.appendChild(f);");
            objBrowser.waitForBackgroundJavaScript(2000);
            HtmlPage objPage = (HtmlPage) ((HtmlInlineFrame) objHost.getHtmlElementById("wf")).getEnclosedPage();
            type(objPage, "wfWsName", "Ann");
            objPage.getHtmlElementById("wfSubForm").click();
            assertEquals("[<Attributes><Name>Ann</Name></Attributes>]", waitFor(objBrowser, "[<Attributes><Name>Ann</Name></Attributes>]",
                () -> String.valueOf(objHost.executeJavaScript("window.handed.join('|')").getJavaScriptResult())));
        }
    }

    /** IsIBPS N: the fetched fragment takes its data from FragmentDataUrl (the stand-in), so the saved data comes back. */
    @Test
    public void fragmentWithoutIbpsTakesItsDataFromTheFragmentDataUrl() throws Exception
    {
        String strWorkItem = workItem();
        String strUrl = "<FragmentDataUrl>" + ExampleServer.base() + "servlet/FragmentData?EngineName=omniformscab&amp;ProcessInstanceId="
            + strWorkItem + "&amp;WorkitemId=1&amp;Field={0}</FragmentDataUrl>";
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "N", strWorkItem, strUrl, null);
            objPage.getHtmlElementById("wfFetch").click();
            assertEquals("", waitFor(objBrowser, "", () -> value(objPage, "wfStreet")));
            type(objPage, "wfStreet", "Main St");
            objPage.getHtmlElementById("wfSaveFrag").click();
            assertEquals("0 Attributes assigned", waitFor(objBrowser, "0 Attributes assigned", () -> value(objPage, "wfResult")));

            HtmlPage objAgain = open(objBrowser, "N", strWorkItem, strUrl, null);
            objAgain.getHtmlElementById("wfFetch").click();
            assertEquals("Main St", waitFor(objBrowser, "Main St", () -> value(objAgain, "wfStreet")));
        } finally {
            new File(CACHE, "WfAddress").delete();
            CACHE.delete();
            CACHE.getParentFile().delete();
        }
    }
}
