package com.garlevel.omniforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlevel.omniforms.user.ProbeProcess;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlOption;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTextArea;
import org.junit.Test;

/**
 * The Database form (example/webapp/forms/Database.ngf) on the example's HSQLDB: database
 * commands of each kind, a failing query, the pick list, autocomplete and the data cache, and the
 * listener's own queries and procedures.
 */
public class DatabaseTest
{
    private static HtmlPage open(WebClient pBrowser) throws Exception
    {
        return pBrowser.getPage(ExampleServer.base() + "?form=Database");
    }

    /** Waits (at most 10 s) until the ajax responses have brought what pDone checks. */
    private static void waitFor(WebClient pBrowser, BooleanSupplier pDone)
    {
        for (int i = 0; i < 50 && !pDone.getAsBoolean(); i++) {
            pBrowser.waitForBackgroundJavaScript(200);
        }
    }

    private static String value(HtmlPage pPage, String pId)
    {
        HtmlElement objElement = pPage.getHtmlElementById(pId);
        return objElement instanceof HtmlTextArea ? ((HtmlTextArea) objElement).getText() : ((HtmlInput) objElement).getValue();
    }

    /** Clicks pButton and waits until the text box pId shows something other than it did. */
    private static String clickFor(WebClient pBrowser, HtmlPage pPage, String pButton, String pId) throws Exception
    {
        String strBefore = value(pPage, pId);
        pPage.getHtmlElementById(pButton).click();
        waitFor(pBrowser, () -> !strBefore.equals(value(pPage, pId)));
        return value(pPage, pId);
    }

    @Test
    public void commandsOfEachKindFillTheirControls() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser);
            // direct, at the form's Load: the combo gets the countries
            HtmlSelect objCountries = (HtmlSelect) objPage.getHtmlElementById("dbCountries");
            List<String> lsItems = new ArrayList<String>();
            for (HtmlOption objOption : objCountries.getOptions()) {
                lsItems.add(objOption.getText());
            }
            assertEquals("[France, Germany, India, Italy]", lsItems.toString());
            // direct with a bound Integer: the columns fill dbName and dbCountry in turn
            ((HtmlInput) objPage.getHtmlElementById("dbId")).setValue("6");
            assertEquals("Paris", clickFor(objBrowser, objPage, "dbBtnCity", "dbName"));
            assertEquals("France", value(objPage, "dbCountry"));
            // cached with a bound Text taken from the combo
            objCountries.setSelectedAttribute(objCountries.getOptionByText("India"), true);
            objBrowser.waitForBackgroundJavaScript(500);
            assertEquals("5", clickFor(objBrowser, objPage, "dbBtnCount", "dbCount"));
            // cached, no parameters
            assertTrue(clickFor(objBrowser, objPage, "dbBtnHits", "dbHits").matches("\\d+"));
        }
    }

    @Test
    public void aFailingQueryIsPassedOverAndTheListenerGetsNull() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser);
            // the event's first command fails, its second still fills dbCount, and the listener runs:
            // with QUERYVALIDATION=Y (OmniformsConfig.ini) its failed query gives null, not []
            assertEquals("failed null, no rows []", clickFor(objBrowser, objPage, "dbBtnBad", "dbResult"));
            assertEquals("12", value(objPage, "dbCount"));
            assertEquals("", value(objPage, "dbName"));
        }
    }

    @Test
    public void listenerQueriesUpdatesAndCallsProcedures() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser);
            String strResult = clickFor(objBrowser, objPage, "dbBtnListener", "dbResult");
            assertTrue(strResult, strResult.matches("updated 1, hits \\[\\[\\d+\\]\\], "
                + "India \\[\\[Bengaluru\\], \\[Chennai\\], \\[Delhi\\], \\[Kolkata\\], \\[Mumbai\\]\\], France \\[3\\]"));
        }
    }

    /** The names the pick list shows now. */
    private static String pickListRows(HtmlPage pPage)
    {
        List<String> lsNames = new ArrayList<String>();
        for (Object objCell : pPage.getByXPath("//div[@id='oforms_uni_picklist']//tbody/tr[contains(@class,'oforms_Rowcol')]/td")) {
            lsNames.add(((HtmlElement) objCell).getTextContent().trim());
        }
        return lsNames.toString();
    }

    private static String pickListDisplay(HtmlPage pPage)
    {
        return (String) pPage.executeJavaScript("document.getElementById('oforms_uni_picklist').style.display").getJavaScriptResult();
    }

    /** Clicks pButton and waits until the pick list shows other rows. */
    private static String clickForRows(WebClient pBrowser, HtmlPage pPage, String pButton) throws Exception
    {
        String strBefore = pickListRows(pPage);
        pPage.getHtmlElementById(pButton).click();
        waitFor(pBrowser, () -> !strBefore.equals(pickListRows(pPage)));
        return pickListRows(pPage);
    }

    @Test
    public void pickListPagesSearchesAndFillsItsTextBox() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser);
            // dbCity's GotFocus runs GetPickList,CITY,NAME,5: the first batch of five names
            objPage.getHtmlElementById("dbCity").focus();
            waitFor(objBrowser, () -> !"[]".equals(pickListRows(objPage)));
            assertEquals("inline", pickListDisplay(objPage));
            assertEquals("[Bengaluru, Berlin, Chennai, Delhi, Hamburg]", pickListRows(objPage));
            assertEquals("[Kolkata, Lyon, Marseille, Mumbai, Munich]", clickForRows(objBrowser, objPage, "oforms_uni_picklist_NextButton"));
            ((HtmlInput) objPage.getHtmlElementById("oforms_uni_picklist_txtFilter")).setValue("mu");
            assertEquals("[Mumbai, Munich]", clickForRows(objBrowser, objPage, "oforms_uni_picklist_SearchButton"));
            ((HtmlElement) objPage.getFirstByXPath("//div[@id='oforms_uni_picklist']//td[@title='Munich']")).click();
            assertEquals("Munich", clickFor(objBrowser, objPage, "oforms_uni_picklist_OKButton", "dbCity"));
            waitFor(objBrowser, () -> "none".equals(pickListDisplay(objPage)));
            assertEquals("none", pickListDisplay(objPage));
        }
    }

    @Test
    public void autocompleteOffersNamesAndTheCacheKeepsAResult() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser);
            // dbBtnHits's query is cached: after the listener's update it still gives the old count
            String strCached = clickFor(objBrowser, objPage, "dbBtnHits", "dbHits");
            String strResult = clickFor(objBrowser, objPage, "dbBtnListener", "dbResult");
            int nHits = Integer.parseInt(strResult.replaceAll(".*hits \\[\\[(\\d+)\\]\\].*", "$1"));
            assertTrue(strResult, nHits > Integer.parseInt(strCached));
            ((HtmlInput) objPage.getHtmlElementById("dbHits")).setValue("");
            assertEquals(strCached, clickFor(objBrowser, objPage, "dbBtnHits", "dbHits"));
            // the listener's formLoaded gave dbAuto the city names
            assertEquals("[Mumbai, Munich]", offered(objBrowser, objPage, "dbAuto"));
        }
    }

    /** Types "mu" into the text box pId and answers the names its autocomplete offers. */
    private static String offered(WebClient pBrowser, HtmlPage pPage, String pId) throws Exception
    {
        ((HtmlInput) pPage.getHtmlElementById(pId)).type("mu");
        String strXPath = "//ul[contains(@class,'ui-autocomplete')]/li";
        waitFor(pBrowser, () -> !pPage.getByXPath(strXPath).isEmpty());
        List<String> lsOffered = new ArrayList<String>();
        for (Object objItem : pPage.getByXPath(strXPath)) {
            lsOffered.add(((HtmlElement) objItem).getTextContent().trim());
        }
        return lsOffered.toString();
    }

    @Test
    public void theAutoCompleteCommandOffersNamesOnAPlainForm() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            assertEquals("[Mumbai, Munich]", offered(objBrowser, open(objBrowser), "dbAutoCmd"));
        }
    }

    @Test
    public void theAutoCompleteCommandOffersNamesWithItsCacheFlag() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            assertEquals("[Mumbai, Munich]", offered(objBrowser, open(objBrowser), "dbAutoCached"));
        }
    }

    @Test
    public void aCachedQueryAnswersEachBindValueWithItsOwnResult() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser);
            HtmlSelect objCountries = (HtmlSelect) objPage.getHtmlElementById("dbCountries");
            List<String> lsCounts = new ArrayList<String>();
            for (String strCountry : new String[] {"India", "Italy", "France"}) {
                objCountries.setSelectedAttribute(objCountries.getOptionByText(strCountry), true);
                objBrowser.waitForBackgroundJavaScript(500);
                ((HtmlInput) objPage.getHtmlElementById("dbCount")).setValue("");
                lsCounts.add(clickFor(objBrowser, objPage, "dbBtnCount", "dbCount"));
            }
            assertEquals("[5, 1, 3]", lsCounts.toString());
        }
    }

    /** The INI settings are in effect in formLoaded: with QUERYVALIDATION=Y a failing query there gives null. */
    @Test
    public void failingQueryInFormLoadedGivesNull() throws Exception
    {
        List<Object> lsGot = new ArrayList<Object>();
        ProbeProcess.s_objOnLoad = f -> lsGot.add(f.getDataFromDataSource("SELECT NO_SUCH_COLUMN FROM VISIT"));
        try (WebClient objBrowser = ExampleServer.browser()) {
            objBrowser.getPage(ExampleServer.base() + "?form=Database&config="
                + URLEncoder.encode("<ProcessName>ProbeProcess</ProcessName>", "UTF-8"));
            assertNull(lsGot.get(0));
        } finally {
            ProbeProcess.s_objOnLoad = null;
        }
    }
}
