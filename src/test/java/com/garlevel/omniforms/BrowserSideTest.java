package com.garlevel.omniforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garlevel.omniforms.user.ProbeProcess;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlTextInput;
import org.junit.Test;

/**
 * The browser side through the example page: every resource the page asks for is served, a
 * change on a control with a command posts the ajax request and its result shows, and an error
 * that the listener raises shows beside the control.
 */
public class BrowserSideTest
{
    /** The element whose id is pId, with or without a naming-container prefix. */
    private static HtmlElement element(HtmlPage pPage, String pId)
    {
        List<DomElement> lsFound = pPage.getByXPath("//*[@id='" + pId + "' or substring(@id, string-length(@id) - "
            + pId.length() + ")=':" + pId + "']");
        assertFalse("no element " + pId, lsFound.isEmpty());
        return (HtmlElement) lsFound.get(0);
    }

    /** Waits (at most 10 s) until the ajax responses have brought what pDone checks. */
    private static boolean waitFor(WebClient pBrowser, java.util.function.BooleanSupplier pDone)
    {
        for (int i = 0; i < 50 && !pDone.getAsBoolean(); i++) {
            pBrowser.waitForBackgroundJavaScript(200);
        }
        return pDone.getAsBoolean();
    }

    private static String fetch(WebClient pBrowser, URL pUrl) throws Exception
    {
        WebResponse objResponse = pBrowser.loadWebResponse(new WebRequest(pUrl));
        assertEquals(pUrl.toString(), 200, objResponse.getStatusCode());
        String strBody = objResponse.getContentAsString();
        assertTrue(pUrl.toString(), objResponse.getContentLength() > 0 || strBody.length() > 0);
        return strBody;
    }

    @Test
    public void resourcesAllFound() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base());
            String strXml = objPage.asXml();
            assertFalse(strXml.contains("RES_NOT_FOUND"));
            assertFalse(strXml.toLowerCase().contains("unable to find resource"));
            List<String> lsUrls = new ArrayList<String>();
            for (Object objNode : objPage.getByXPath("//script/@src | //link/@href | //img/@src")) {
                lsUrls.add(((org.w3c.dom.Attr) objNode).getValue());
            }
            assertTrue(lsUrls.toString(), lsUrls.size() >= 20);
            Pattern objCssUrl = Pattern.compile("url\\(['\"]?([^'\")]+)");
            for (String strUrl : lsUrls) {
                URL objUrl = objPage.getFullyQualifiedUrl(strUrl);
                String strBody = fetch(objBrowser, objUrl);
                if (strUrl.contains(".css")) {
                    assertFalse(strUrl, strBody.contains("RES_NOT_FOUND"));
                    Matcher objMatcher = objCssUrl.matcher(strBody);
                    while (objMatcher.find()) {
                        fetch(objBrowser, new URL(objUrl, objMatcher.group(1)));
                    }
                }
            }
            // the viewer's own script ran: its namespaces are there
            assertEquals("function", objPage.executeJavaScript("typeof com.garlevel.omniforms.util.changeCursor")
                .getJavaScriptResult());
        }
    }

    @Test
    public void ajaxChangeResultShows() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base());
            HtmlTextInput objName = (HtmlTextInput) element(objPage, "txtName");
            objName.setValueAttribute("");
            objName.type("Bob");
            objName.fireEvent("change");
            // txtEcho's autocompute expression is txtName+! : the change's ajax request renders it
            HtmlTextInput objEcho = (HtmlTextInput) element(objPage, "txtEcho");
            waitFor(objBrowser, () -> "Bob!".equals(objEcho.getValue()));
            assertEquals("Bob!", objEcho.getValue());
        }
    }

    @Test
    public void listenerErrorShowsBesideControl() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base());
            HtmlTextInput objName = (HtmlTextInput) element(objPage, "txtName");
            objName.setValueAttribute("");
            objName.type("bad");
            objName.fireEvent("change");
            // the example listener refuses "bad" with a ValidatorException whose detail is txtName
            String strErrorId = objName.getId() + "_err";
            HtmlPage objShown = objPage;
            waitFor(objBrowser, () -> objShown.getElementById(strErrorId) != null);
            DomElement objError = objPage.getElementById(strErrorId);
            assertNotNull(objError);
            assertEquals("The customer name is not valid", objError.getTextContent());
            // beside the control: right after it, at its right edge (txtName: left 120px, width 200px)
            assertEquals(objError, objName.getNextElementSibling());
            assertTrue(objError.getAttribute("style"), objError.getAttribute("style").contains("left: 324px"));
        }
    }

    /** A button of the page clicked while a viewer's request is unanswered is held, then sent with that button. */
    @Test
    public void submitWaitsForTheViewersRequest() throws Exception
    {
        CountDownLatch objAnswer = new CountDownLatch(1);
        ProbeProcess.s_objOnClick = (objForm, strName) -> {
            try {
                objAnswer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        };
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base() + "?form=Api&config="
                + URLEncoder.encode("<ProcessName>ProbeProcess</ProcessName>", "UTF-8"));
            ((HtmlTextInput) element(objPage, "apIn")).type("ann");
            element(objPage, "apSet").click();
            assertSame(objPage, element(objPage, "custom").click());
            objAnswer.countDown();
            HtmlPage objSent = ExampleServer.pageAfter(objPage);
            assertEquals("ANN", ((HtmlTextInput) element(objSent, "apOut")).getValue());
            assertTrue(element(objSent, "log").getTextContent().endsWith("greet:Hello"));
        } finally {
            ProbeProcess.s_objOnClick = null;
        }
    }

    /** Typing and Tab, the requests queued behind the change do not bring back the old computed value. */
    @Test
    public void computedBoxKeepsItsValueAfterTab() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base());
            HtmlTextInput objName = (HtmlTextInput) element(objPage, "txtName");
            objName.focus();
            objName.setValueAttribute("");
            objName.type("Zed");
            objPage.tabToNextElement();
            objBrowser.waitForBackgroundJavaScript(10000);
            assertEquals("Zed!", ((HtmlTextInput) element(objPage, "txtEcho")).getValue());
        }
    }
}
