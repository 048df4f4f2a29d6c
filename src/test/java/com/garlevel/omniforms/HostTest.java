/*
 * Drives the example web app's default form, opened with no form parameter, through its host page
 * in an HtmlUnit browser. Each test opens its own WebClient. Posts go through
 * ExampleServer.submit, and ajax changes are awaited with fixed waits. The last test changes the
 * cached INI map that the in-process server reads, serves the form file from its own loopback HTTP
 * server, and restores the map in finally.
 */
package com.garlevel.omniforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.htmlunit.WebClient;
import org.htmlunit.html.DomNode;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.Test;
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

/**
 * The jobs of the host page: the form shows with its data, the data comes back after an edit,
 * save and submit reach the listener, and the calendar moves on a month.
 */
public class HostTest
{
    private static HtmlPage click(HtmlPage pPage, String pId) throws Exception
    {
        // Returns the page that the button's post brings, not the page that was clicked.
        return ExampleServer.submit(pPage.getHtmlElementById(pId));
    }

    @Test
    public void formShowsWithItsData() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base());
            assertEquals("Customer name", objPage.getHtmlElementById("lblName").getTextContent());
            assertEquals("Ann", ((HtmlInput) objPage.getHtmlElementById("txtName")).getValue());
            // Takes the value of the first selected option of the type select.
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
            // The save post's page shows the saved data XML in "data".
            objPage = click(objPage, "save");
            assertTrue(objPage.getHtmlElementById("data").getTextContent(),
                objPage.getHtmlElementById("data").getTextContent().contains("<CustomerName>Bob</CustomerName>"));
            objPage = click(click(objPage, "submit"), "submit");
            // The custom post's page shows the listener's log in "log".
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
            objBrowser.waitForBackgroundJavaScript(5000);
            objMonths = objPage.getElementByName("calendar_lstMonths");
            // The % 12 expects month values to wrap, so 11 goes to 0.
            assertEquals((nMonth + 1) % 12, Integer.parseInt(objMonths.getSelectedOptions().get(0).getValueAttribute()));
        }
    }

    /** With the stylesheet on, the page's calendar starts below the form, so it covers none of its controls. */
    @Test
    public void calendarCoversNoControl() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            // Layout needs the stylesheet, which browser() turns off.
            objBrowser.getOptions().setCssEnabled(true);
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base());
            // pageTop adds offsetTop along the offsetParent chain. The calendar body must begin at
            // or below the form's top plus its height.
            assertEquals(Boolean.TRUE, objPage.executeJavaScript("function pageTop(e) { var y = 0; for (; e; e = e.offsetParent) y += e.offsetTop; return y; }"
                + " var f = document.getElementById('Sample'); pageTop(document.querySelector('.calendar_body')) >= pageTop(f) + f.offsetHeight").getJavaScriptResult());
        }
    }

    /** The day cells of the calendar's grid, comma separated, blank cells empty. */
    private static String days(HtmlPage pPage)
    {
        StringBuilder sbDays = new StringBuilder();
        // Each label's text is followed by a comma, so the string ends in one and a blank cell
        // gives an empty field.
        for (DomNode objDay : pPage.querySelectorAll("label.calendar_weekdays")) {
            sbDays.append(objDay.getTextContent()).append(',');
        }
        return sbDays.toString();
    }

    // Choosing a month and then a year shows that month: April 2028 begins on a Saturday
    @Test
    public void calendarShowsTheChosenMonthAndYear() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base());
            ((HtmlSelect) objPage.getElementByName("calendar_lstMonths")).setSelectedAttribute("3", true);
            objBrowser.waitForBackgroundJavaScript(5000);
            ((HtmlSelect) objPage.getElementByName("calendar_lstYears")).setSelectedAttribute("2028", true);
            objBrowser.waitForBackgroundJavaScript(5000);
            // April 2028 has 30 days after 6 leading blanks, filling 36 cells. Six trailing blanks
            // bring it to 42 cells, and the last comma follows them.
            assertTrue(days(objPage), days(objPage).startsWith(",,,,,,1,2,") && days(objPage).endsWith(",30,,,,,,,"));
        }
    }

    // A click on a day makes it the calendar's selected date, which the page shows
    @Test
    public void calendarDayClickSetsTheSelectedDate() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = click(objBrowser.getPage(ExampleServer.base()), "Day15");
            objBrowser.waitForBackgroundJavaScript(5000);
            // The page shows the selected day of the month.
            assertEquals("15", objPage.getHtmlElementById("cal:calDate").getTextContent());
        }
    }

    // Clear clears the calendar's selected date
    @Test
    public void calendarClearClearsTheSelectedDate() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base());
            assertEquals("1", objPage.getHtmlElementById("cal:calDate").getTextContent());
            // No wait follows, because the page from click() already shows the cleared date.
            objPage = ((HtmlInput) objPage.getElementByName("calendar_footerbtnClr")).click();
            assertEquals("", objPage.getHtmlElementById("cal:calDate").getTextContent());
        }
    }

    /**
     * IsPublicIP=Y, put on the cached INI settings for this test: the first load reads the form
     * from PublicIP:PublicPort, here a server of the test's own on the loopback.
     */
    @Test
    public void firstLoadReadsTheFormFromThePublicAddress() throws Exception
    {
        // A thread-safe list, because the HTTP server's handler threads add to it while the test
        // reads it.
        List<String> lsRead = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free loopback port.
        HttpServer objPublic = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        objPublic.createContext("/", x -> {
            lsRead.add(x.getRequestURI().getPath());
            // Serves the file under example/webapp at the request path, so a request for
            // /forms/Api.ngf reads example/webapp/forms/Api.ngf.
            byte[] yForm = Files.readAllBytes(Paths.get("example/webapp", x.getRequestURI().getPath()));
            x.sendResponseHeaders(200, yForm.length);
            x.getResponseBody().write(yForm);
            x.close();
        });
        objPublic.start();
        try (WebClient objBrowser = ExampleServer.browser()) {
            // Loads a page first; after it, the test expects the cache to hold "iniMap".
            objBrowser.getPage(ExampleServer.base());
            Map<String, String> mapIni = (Map<String, String>) Form.getJcsCache().get("iniMap");
            // A copy of the settings, kept so the finally block can restore them.
            Map<String, String> mapWas = new HashMap<String, String>(mapIni);
            try {
                mapIni.put("IsPublicIP", "Y");
                mapIni.put("PublicIP", "127.0.0.1");
                mapIni.put("PublicPort", String.valueOf(objPublic.getAddress().getPort()));
                HtmlPage objPage = objBrowser.getPage(ExampleServer.base() + "?form=Api");
                // Exactly one read, of the Api form file.
                assertEquals("[/forms/Api.ngf]", lsRead.toString());
                assertTrue(objPage.getElementById("apIn") != null);
            } finally {
                mapIni.clear();
                // Restores the same map object in place, since the server reads it through the
                // cache.
                mapIni.putAll(mapWas);
            }
        } finally {
            // Stops at once, with no delay for exchanges still running.
            objPublic.stop(0);
        }
    }
}
