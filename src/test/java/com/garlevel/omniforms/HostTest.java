package com.garlevel.omniforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /** With the stylesheet on, the page's calendar starts below the form, so it covers none of its controls. */
    @Test
    public void calendarCoversNoControl() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            objBrowser.getOptions().setCssEnabled(true);
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base());
            assertEquals(Boolean.TRUE, objPage.executeJavaScript("function pageTop(e) { var y = 0; for (; e; e = e.offsetParent) y += e.offsetTop; return y; }"
                + " var f = document.getElementById('Sample'); pageTop(document.querySelector('.calendar_body')) >= pageTop(f) + f.offsetHeight").getJavaScriptResult());
        }
    }
}
