package com.garlevel.omniforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevel.omniforms.component.Form;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.Test;

/**
 * The jobs of the host page: the form shows with its data, the data comes back after an edit,
 * save and submit reach the listener, and the calendar moves on a month.
 */
public class HostTest
{
    private static HtmlPage click(HtmlPage pPage, String pId) throws Exception
    {
        return pPage.getHtmlElementById(pId).click();
    }

    @Test
    public void formShowsWithItsData() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base());
            assertEquals("Customer name", objPage.getHtmlElementById("lblName").getTextContent());
            assertEquals("Ann", ((HtmlInput) objPage.getHtmlElementById("txtName")).getValue());
            assertEquals("C", ((HtmlSelect) objPage.getHtmlElementById("cboType")).getSelectedOptions().get(0).getValueAttribute());
            assertEquals("OK", objPage.getHtmlElementById("btnOk").getTextContent());
        }
    }

    @Test
    public void editedDataComesBackAndSaveSubmitReachTheListener() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base());
            ((HtmlInput) objPage.getHtmlElementById("txtName")).setValue("Bob");
            objPage = click(objPage, "save");
            assertTrue(objPage.getHtmlElementById("data").getTextContent(),
                objPage.getHtmlElementById("data").getTextContent().contains("<CustomerName>Bob</CustomerName>"));
            objPage = click(click(objPage, "submit"), "submit");
            objPage = click(objPage, "custom");
            assertEquals("saveFormCompleted,submitFormCompleted,greet:Hello", objPage.getHtmlElementById("log").getTextContent());
        }
    }

    @Test
    public void calendarMovesToTheNextMonth() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base());
            HtmlSelect objMonths = objPage.getElementByName("calendar_lstMonths");
            int nMonth = Integer.parseInt(objMonths.getSelectedOptions().get(0).getValueAttribute());
            objPage = ((HtmlInput) objPage.getElementByName("calendar_header_next")).click();
            objMonths = objPage.getElementByName("calendar_lstMonths");
            assertEquals((nMonth + 1) % 12, Integer.parseInt(objMonths.getSelectedOptions().get(0).getValueAttribute()));
        }
    }

    /**
     * IsPublicIP=Y, put on the cached INI settings for this test: the first load reads the form
     * from PublicIP:PublicPort, here a server of the test's own on the loopback.
     */
    @Test
    public void firstLoadReadsTheFormFromThePublicAddress() throws Exception
    {
        List<String> lsRead = new CopyOnWriteArrayList<String>();
        HttpServer objPublic = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        objPublic.createContext("/", x -> {
            lsRead.add(x.getRequestURI().getPath());
            byte[] yForm = Files.readAllBytes(Paths.get("example/webapp", x.getRequestURI().getPath()));
            x.sendResponseHeaders(200, yForm.length);
            x.getResponseBody().write(yForm);
            x.close();
        });
        objPublic.start();
        try (WebClient objBrowser = ExampleServer.browser()) {
            objBrowser.getPage(ExampleServer.base());
            Map<String, String> mapIni = (Map<String, String>) Form.getJcsCache().get("iniMap");
            Map<String, String> mapWas = new HashMap<String, String>(mapIni);
            try {
                mapIni.put("IsPublicIP", "Y");
                mapIni.put("PublicIP", "127.0.0.1");
                mapIni.put("PublicPort", String.valueOf(objPublic.getAddress().getPort()));
                HtmlPage objPage = objBrowser.getPage(ExampleServer.base() + "?form=Api");
                assertEquals("[/forms/Api.ngf]", lsRead.toString());
                assertTrue(objPage.getElementById("apIn") != null);
            } finally {
                mapIni.clear();
                mapIni.putAll(mapWas);
            }
        } finally {
            objPublic.stop(0);
        }
    }
}
