package com.garlevel.omniforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlevel.omniforms.component.PickList;
import com.garlevel.omniforms.component.TextBox;
import com.garlevel.omniforms.user.ProbeProcess;
import java.awt.Color;
import java.awt.Font;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import nu.xom.Element;
import nu.xom.Nodes;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTextInput;
import org.htmlunit.javascript.host.event.KeyboardEvent;
import org.junit.Test;
import com.garlevel.omniforms.component.Form;
import java.util.Map;

/**
 * The Api form (forms/Api.ngf) through the page: the example listener answers its events through
 * the Form API (values, appearance, combo items, workflow context, zones, messages), and the
 * form's own auto-compute, tab rules, converters, zones and print commands work in the browser.
 */
public class ApiTest
{
    private static HtmlPage open(WebClient pBrowser, String pConfig) throws Exception
    {
        return pBrowser.getPage(ExampleServer.base() + "?form=Api"
            + (pConfig == null ? "" : "&config=" + URLEncoder.encode(pConfig, "UTF-8")));
    }

    /** Waits (at most 10 s) until the ajax responses have brought what pDone checks. */
    private static boolean waitFor(WebClient pBrowser, BooleanSupplier pDone)
    {
        for (int i = 0; i < 50 && !pDone.getAsBoolean(); i++) {
            pBrowser.waitForBackgroundJavaScript(200);
        }
        return pDone.getAsBoolean();
    }

    private static HtmlTextInput text(HtmlPage pPage, String pId)
    {
        return (HtmlTextInput) pPage.getHtmlElementById(pId);
    }

    /** Types a value into a text box the way a script would (no key filter) and fires change. */
    private static void change(WebClient pBrowser, HtmlPage pPage, String pId, String pValue) throws Exception
    {
        text(pPage, pId).setValue(pValue);
        text(pPage, pId).fireEvent("change");
        pBrowser.waitForBackgroundJavaScript(5000);
    }

    private static void click(WebClient pBrowser, HtmlPage pPage, String pId) throws Exception
    {
        ((HtmlElement) pPage.getHtmlElementById(pId)).click();
        pBrowser.waitForBackgroundJavaScript(5000);
    }

    /** The message shown beside a control, or null. */
    private static String error(HtmlPage pPage, String pId)
    {
        DomElement objError = pPage.getElementById(pId + "_err");
        return objError == null ? null : objError.getTextContent();
    }

    /** The listener's notes of this session, as a fresh page shows them. */
    private static String log(WebClient pBrowser) throws Exception
    {
        String strPage = pBrowser.loadWebResponse(new WebRequest(new URL(ExampleServer.base() + "?form=Api"))).getContentAsString();
        Matcher objMatcher = Pattern.compile("id=\"log\">([^<]*)<").matcher(strPage);
        return objMatcher.find() ? objMatcher.group(1) : "";
    }

    private static String style(HtmlPage pPage, String pId)
    {
        return pPage.getHtmlElementById(pId).getAttribute("style").replace(" ", "");
    }

    // The listener reads one control and sets another, and fills a combo; each click counts
    @Test
    public void listenerReadsAndSetsValues() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, null);
            text(objPage, "apIn").type("ann");
            click(objBrowser, objPage, "apSet");
            assertTrue(waitFor(objBrowser, () -> "ANN".equals(text(objPage, "apOut").getValue())));
            assertEquals("Two", ((HtmlSelect) objPage.getHtmlElementById("apList")).getOption(1).getText());
            // a second click of the same button reaches the listener again
            text(objPage, "apIn").setValue("bob");
            click(objBrowser, objPage, "apSet");
            assertTrue(waitFor(objBrowser, () -> "BOB".equals(text(objPage, "apOut").getValue())));
        }
    }

    // Each event kind reaches the listener through its command: focus, key F2, change, blur
    // on a text box, double click on a list box, click on a button
    @Test
    public void eachEventKindReachesTheListener() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, null);
            HtmlTextInput objEv = text(objPage, "apEv");
            objEv.focus();
            objBrowser.waitForBackgroundJavaScript(5000);
            objEv.type(KeyboardEvent.DOM_VK_F2);
            objBrowser.waitForBackgroundJavaScript(5000);
            change(objBrowser, objPage, "apEv", "v");
            objEv.blur();
            objBrowser.waitForBackgroundJavaScript(5000);
            ((HtmlElement) objPage.getHtmlElementById("apPick")).dblClick();
            objBrowser.waitForBackgroundJavaScript(5000);
            click(objBrowser, objPage, "apClick");
            String strLog = log(objBrowser);
            for (String strEvent : new String[] {"apEv:FOCUS_GAINED", "apEv:KEY_PRESSEDF2", "apEv:VALUE_CHANGED",
                "apEv:FOCUS_LOST", "apPick:MOUSE_DBL_CLICKED", "apClick:MOUSE_CLICKED"}) {
                assertTrue(strEvent + " in " + strLog, strLog.contains(strEvent));
            }
        }
    }

    // The auto-compute box (apQty+apPrice)*2 follows a change of either operand
    @Test
    public void autoComputeRecomputesOnChange() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, null);
            change(objBrowser, objPage, "apQty", "3");
            change(objBrowser, objPage, "apPrice", "4");
            assertTrue(waitFor(objBrowser, () -> "14".equals(text(objPage, "apTotal").getValue())));
            change(objBrowser, objPage, "apPrice", "10");
            assertTrue(waitFor(objBrowser, () -> "26".equals(text(objPage, "apTotal").getValue())));
        }
    }

    // Rules: apQty/apPrice gives 7/2 = 3.5, shown as 3 in the whole-number box, a zero divisor gives 0, a value that is not a number counts as 0
    @Test
    public void autoComputeDividesAndTakesBadOperandsAsZero() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, null);
            change(objBrowser, objPage, "apQty", "7");
            change(objBrowser, objPage, "apPrice", "2");
            assertTrue(waitFor(objBrowser, () -> "3".equals(text(objPage, "apRatio").getValue())));
            change(objBrowser, objPage, "apPrice", "0");
            assertTrue(waitFor(objBrowser, () -> "0".equals(text(objPage, "apRatio").getValue())));
            change(objBrowser, objPage, "apQty", "abc");
            assertTrue(waitFor(objBrowser, () -> "0".equals(text(objPage, "apTotal").getValue())));
        }
    }

    // The rule "ActivityName = Review" hides the sheet Review when the config says so
    @Test
    public void tabRuleHidesASheetByCondition() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            assertEquals(DomElement.ATTRIBUTE_NOT_DEFINED,
                open(objBrowser, null).getHtmlElementById("apTab_tab_1").getAttribute("sheetHidden"));
            HtmlPage objPage = open(objBrowser, "<ActivityName>Review</ActivityName>");
            assertEquals("true", objPage.getHtmlElementById("apTab_tab_1").getAttribute("sheetHidden"));
            assertTrue(style(objPage, "apTab_tab_1").contains("display:none"));
            assertEquals(DomElement.ATTRIBUTE_NOT_DEFINED, objPage.getHtmlElementById("apTab_tab_0").getAttribute("sheetHidden"));
        }
    }

    // Rules: hiding the selected sheet (Main, by "ActivityName = Start") selects the next one
    @Test
    public void tabRuleHidingTheSelectedSheetSelectsTheNext() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "<ActivityName>Start</ActivityName>");
            assertEquals("true", objPage.getHtmlElementById("apTab_tab_0").getAttribute("sheetHidden"));
            assertTrue(objPage.getHtmlElementById("apTab_tab_1").getAttribute("class").contains("oforms_tabOn"));
            assertTrue(style(objPage, "apTab_1").contains("display:block"));
            assertTrue(style(objPage, "apTab_0").contains("display:none"));
        }
    }

    // An Integer box takes digits only from the keyboard, and a value it cannot convert
    // gets the listener's message beside it
    @Test
    public void typedBoxRefusesAWrongValueWithAMessage() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, null);
            text(objPage, "apInt").type("4a2");
            assertEquals("42", text(objPage, "apInt").getValue());
            change(objBrowser, objPage, "apInt", "abc");
            assertTrue(waitFor(objBrowser, () -> error(objPage, "apInt") != null));
            assertEquals("Enter a whole number", error(objPage, "apInt"));
        }
    }

    // Rules: each converter (Float, strict Date, Time) refuses its wrong value with a message
    // and takes its right one; the page then shows the converted values (Float rounded down)
    @Test
    public void eachConverterRefusesItsWrongValueAndTakesItsRightOne() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, null);
            String[][] strCases = {{"apFloat", "x", "1.239", "Enter a number"}, {"apDate", "31/02/2024", "29/02/2024",
                "Enter a date as dd/MM/yyyy"}, {"apTime", "25:00:00", "12:30:00", "Enter a time as HH:mm:ss"}};
            for (String[] strCase : strCases) {
                change(objBrowser, objPage, strCase[0], strCase[1]);
                assertTrue(strCase[0], waitFor(objBrowser, () -> error(objPage, strCase[0]) != null));
                assertEquals(strCase[3], error(objPage, strCase[0]));
                change(objBrowser, objPage, strCase[0], strCase[2]);
                assertNull(strCase[0], error(objPage, strCase[0]));
            }
            HtmlPage objSaved = ExampleServer.submit(objPage.getHtmlElementById("save"));
            assertEquals("1.23", text(objSaved, "apFloat").getValue());
            assertEquals("29/02/2024", text(objSaved, "apDate").getValue());
            assertEquals("12:30:00", text(objSaved, "apTime").getValue());
        }
    }

    // A Long box opened with a value beyond the int range shows it and saves it whole
    @Test
    public void longBoxKeepsAValueBeyondTheIntRange() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base() + "?form=Api&data="
                + URLEncoder.encode("<Attributes><ApLong>9876543210</ApLong></Attributes>", "UTF-8"));
            assertEquals("9876543210", text(objPage, "apLong").getValue());
            HtmlPage objSaved = ExampleServer.submit(objPage.getHtmlElementById("save"));
            String strData = objSaved.getHtmlElementById("data").getTextContent();
            assertTrue(strData, strData.contains("<ApLong>9876543210</ApLong>"));
        }
    }

    // The factory that ProcessName names makes the listener; an unknown name leaves the
    // form with the do-nothing FormAdapter
    @Test
    public void unknownProcessNameFallsBackToTheAdapter() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "<ProcessName>NoSuchProcess</ProcessName>");
            text(objPage, "apIn").type("ann");
            click(objBrowser, objPage, "apSet");
            change(objBrowser, objPage, "apInt", "abc");
            assertEquals("", text(objPage, "apOut").getValue());
            assertNull(error(objPage, "apInt"));
        }
    }

    // Focus on a control in a zone tells the host window the zone's rectangle
    @Test
    public void focusTellsTheHostTheZone() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, null);
            objPage.executeJavaScript("window.zones = []; window.ZoneGotFocus = function () {"
                + " window.zones.push(Array.prototype.join.call(arguments, ',')); };");
            text(objPage, "apZoned").focus();
            assertEquals("400,300,500,330,apZone", objPage.executeJavaScript("window.zones.join(';')").getJavaScriptResult());
        }
    }

    // Rules: a zone the listener creates (left 5, top 6, width 7, height 8) and maps to a
    // control is told on that control's focus
    @Test
    public void zoneMappedByTheListenerIsTold() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, null);
            click(objBrowser, objPage, "apMap");
            objPage.executeJavaScript("window.zones = []; window.ZoneGotFocus = function () {"
                + " window.zones.push(Array.prototype.join.call(arguments, ',')); };");
            text(objPage, "apOther").focus();
            assertEquals("5,6,12,14,apZone2", objPage.executeJavaScript("window.zones.join(';')").getJavaScriptResult());
        }
    }

    // Print, print screen, print container, PDF export and launch URL call the browser; the
    // whole form and the tab container print each sheet in turn
    @Test
    public void printAndExportCallTheBrowser() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, null);
            // window.open and window.print are the browser's; html2canvas draws nothing here
            objPage.executeJavaScript("window.calls = [];"
                + "window.open = function () { calls.push('open ' + Array.prototype.join.call(arguments, ' '));"
                + "  return {document: {write: function () {}, close: function () {}}, focus: function () {},"
                + "    print: function () { calls.push('print'); }}; };"
                + "jQuery.fn.html2canvas = function (o) {"
                + "  for (var i = 0; i < 3; i++) { if (document.getElementById('apTab_' + i).style.display != 'none') {"
                + "    calls.push('draw ' + this[0].id + ' ' + i); } }"
                + "  o.onrendered({toDataURL: function () { return 'data:,'; }}); };");
            String[][] strCases = {
                {"apPrint", "draw Api 0,draw Api 1,draw Api 2,open  _blank,print"},
                {"apPrintScreen", "draw Api 0,open  _blank,print"},
                {"apPrintTab", "draw apTab 0,draw apTab 1,draw apTab 2,open  _blank,print"},
                {"apPdf", "draw Api 0,open  _blank,print"},
                {"apLaunch", "open http://localhost/help apHelp width=200"}};
            for (String[] strCase : strCases) {
                objPage.executeJavaScript("window.calls = [];");
                click(objBrowser, objPage, strCase[0]);
                assertEquals(strCase[0], strCase[1], objPage.executeJavaScript("calls.join(',')").getJavaScriptResult());
            }
        }
    }

    // The listener colours one control, hides another and disables a third; the change
    // shows at once and stays when the page is drawn again
    @Test
    public void appearanceAndStateChangeShowAndStay() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, null);
            click(objBrowser, objPage, "apLook");
            assertTrue(waitFor(objBrowser, () -> objPage.getHtmlElementById("apOff").hasAttribute("disabled")));
            for (HtmlPage objShown : new HtmlPage[] {objPage, ExampleServer.submit(objPage.getHtmlElementById("save"))}) {
                assertTrue(style(objShown, "apIn"), style(objShown, "apIn").contains("background-color:#ffff00"));
                assertTrue(style(objShown, "apHide"), style(objShown, "apHide").contains("display:none"));
                assertTrue(objShown.getHtmlElementById("apOff").hasAttribute("disabled"));
            }
        }
    }

    // The workflow context accessors read the config elements given with ?config=, which
    // also override the page's own (DateFormat)
    @Test
    public void contextAccessorsReadTheConfig() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "<UserName>ann</UserName><UserIndex>7</UserIndex><ActivityName>Check</ActivityName>"
                + "<ProcessInstanceId>WI-1</ProcessInstanceId><FolderId>12</FolderId><GeneralData><X a=\"1\"/></GeneralData>"
                + "<DateFormat>yyyy-MM-dd</DateFormat>");
            click(objBrowser, objPage, "apWho");
            String strExpected = "ann,7,Check,12,<X a=\"1\"/>,Check : WI-1,SampleProcess,omniformscab,yyyy-MM-dd";
            assertTrue(text(objPage, "apCtx").getValue(), waitFor(objBrowser, () -> strExpected.equals(text(objPage, "apCtx").getValue())));
        }
    }

    // Rules: missing elements read as null, numbers that are missing or not numbers as -1
    @Test
    public void contextAccessorsWithoutTheirElements() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "<UserIndex>x</UserIndex>");
            click(objBrowser, objPage, "apWho");
            String strExpected = "null,-1,null,-1,null,null : null,SampleProcess,omniformscab,dd/MM/yyyy";
            assertTrue(text(objPage, "apCtx").getValue(), waitFor(objBrowser, () -> strExpected.equals(text(objPage, "apCtx").getValue())));
        }
    }

    // A KeyPress(F2) command runs for F2 only, and once for one press; each key press is
    // told once
    @Test
    public void functionKeyCommandRunsForItsKeyOnce() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlTextInput objEv = text(open(objBrowser, null), "apEv");
            objEv.type('a');
            objBrowser.waitForBackgroundJavaScript(5000);
            objEv.type(KeyboardEvent.DOM_VK_F2);
            objBrowser.waitForBackgroundJavaScript(5000);
            assertEquals("apEv:FOCUS_GAINED,apEv:KEY_PRESSED,apEv:KEY_PRESSED,apEv:KEY_PRESSEDF2", log(objBrowser));
        }
    }

    // The Form API from a listener on the Controls, Api and Workflow forms; each call's
    // getter, page and Save's data give what was set
    @Test
    public void apiCallsGiveWhatWasSetOnThePageAndInTheData() throws Exception
    {
        StringBuilder sbGot = new StringBuilder();
        String strProbe = URLEncoder.encode("<ProcessName>ProbeProcess</ProcessName>", "UTF-8");
        try (WebClient objBrowser = ExampleServer.browser()) {
            ProbeProcess.s_objOnClick = (objForm, strName) -> {
                if ("ctButton".equals(strName)) {
                    objForm.setColor("ctText", Color.RED);
                    objForm.setBackcolor("ctText", Color.BLUE);
                    objForm.setNGForeColor("ctMask", 0x0000FF);
                    objForm.setNGBackColor("ctMask", 0x00FF00);
                    objForm.setMandatory("ctText", true);
                    sbGot.append(objForm.getColor("ctText")).append(objForm.getBackcolor("ctText")).append(objForm.isMandatory("ctText"));
                    objForm.setFont("ctLabel", new Font("Arial", Font.BOLD | Font.ITALIC, 12));
                    objForm.setSpecificDateFormat("ctDate", "yyyy-MM-dd");
                    objForm.setNGInputPattern("ctTabText", "^[0-9]+$");
                    PickList objPickList = objForm.getNGPickList("ctText", "City", false, 10);
                    objPickList.populateData(Arrays.asList(Arrays.asList("Pune"), Arrays.asList("Oslo")));
                    objPickList.setWidth(500);
                    objPickList.setVisible(true);
                } else if ("apWho".equals(strName)) {
                    objForm.NGLocalFloatFormat("apFloat", 5, 2);
                } else if ("wfSubForm".equals(strName)) {
                    objForm.setAttributeXmlSubForm("wfSub_Main", "<Attributes><City>Pune</City></Attributes>");
                    sbGot.append(objForm.getAttributeXmlSubForm("wfSub_Main"));
                    objForm.updateAOCAttributes("<X><MainCode>-1</MainCode></X>");
                }
            };
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base() + "?form=Controls&config=" + strProbe);
            click(objBrowser, objPage, "ctButton");
            assertEquals("java.awt.Color[r=255,g=0,b=0]java.awt.Color[r=0,g=0,b=255]true", sbGot.toString());
            assertTrue(waitFor(objBrowser, () -> !style(objPage, "oforms_uni_picklist").contains("display:none")));
            assertTrue(objPage.getHtmlElementById("oforms_uni_picklist").asNormalizedText().contains("Oslo"));
            // its width sizes its buttons
            assertTrue(style(objPage, "oforms_uni_picklist_NextButton").contains("min-width:121px"));
            assertTrue(style(objPage, "ctLabel"), style(objPage, "ctLabel").contains("font-weight:Bold")
                && style(objPage, "ctLabel").contains("font-style:italic"));
            text(objPage, "ctTabText").type("1a2");
            text(objPage, "ctDate").mouseOver();
            text(objPage, "ctDate").focus();
            text(objPage, "ctDate").setValue("2026-02-01");
            text(objPage, "ctDate").blur();
            HtmlPage objSaved = ExampleServer.submit(objPage.getHtmlElementById("save"));
            assertTrue(style(objSaved, "ctMask"), style(objSaved, "ctMask").contains("color:#0000ff")
                && style(objSaved, "ctMask").contains("background-color:#00ff00"));
            String strData = objSaved.getHtmlElementById("data").getTextContent();
            assertTrue(strData, strData.contains("<DueDate>2026-02-01 ") && strData.contains("<Note>12</Note>"));
            text(objSaved, "ctTabText").setValue("");
            text(objSaved, "ctTabText").type("3b4");
            assertEquals("34", text(objSaved, "ctTabText").getValue());

            HtmlPage objApi = open(objBrowser, "<ProcessName>ProbeProcess</ProcessName>");
            click(objBrowser, objApi, "apWho");
            assertEquals("5", text(objApi, "apFloat").getAttribute("maxLength"));
            text(objApi, "apFloat").type("123456");
            HtmlPage objApiSaved = ExampleServer.submit(objApi.getHtmlElementById("save"));
            assertEquals("12345.00", text(objApiSaved, "apFloat").getValue());
            assertEquals("5", text(objApiSaved, "apFloat").getAttribute("maxlength"));

            String strBase = ExampleServer.base();
            HtmlPage objFlow = objBrowser.getPage(strBase + "?form=Workflow&config=" + URLEncoder.encode("<ProcessName>ProbeProcess</ProcessName>"
                + "<IsIBPS>Y</IsIBPS><ServletPath>" + strBase.substring(0, strBase.length() - 1) + "</ServletPath><JsessionId>none</JsessionId>"
                + "<JTSIP>localhost</JTSIP><JTSPORT>3333</JTSPORT><ProcessDefId>WfTest</ProcessDefId><ActivityId>1</ActivityId>"
                + "<ProcessInstanceId>WF-" + System.nanoTime() + "</ProcessInstanceId><WorkitemId>1</WorkitemId>", "UTF-8") + "&data="
                + URLEncoder.encode("<Attributes><Phones><Number InsertionOrderId=\"4\" HashId=\"h4\">111</Number></Phones></Attributes>", "UTF-8"));
            change(objBrowser, objFlow, "wfPhone", "222");
            click(objBrowser, objFlow, "wfAddPhone");
            click(objBrowser, objFlow, "wfSubForm");
            click(objBrowser, objFlow, "wfSaveAll");
            assertTrue(text(objFlow, "wfResult").getValue(), waitFor(objBrowser,
                () -> text(objFlow, "wfResult").getValue().contains("<InsertionOrderId>5</InsertionOrderId>")));
            HtmlPage objFlowSaved = ExampleServer.submit(objFlow.getHtmlElementById("save"));
            String strFlowData = objFlowSaved.getHtmlElementById("data").getTextContent();
            assertTrue(sbGot.toString(), sbGot.toString().endsWith("<Attributes><City>Pune</City></Attributes>"));
            assertTrue(strFlowData, strFlowData.contains("<City>Pune</City>") && strFlowData.contains("InsertionOrderId=\"5\">222</Number>"));

            // a pick list drawn later without a width keeps its own buttons' size
            try (WebClient objOther = ExampleServer.browser()) {
                HtmlPage objDb = objOther.getPage(ExampleServer.base() + "?form=Database");
                objDb.getHtmlElementById("dbCity").focus();
                assertTrue(waitFor(objOther, () -> !style(objDb, "oforms_uni_picklist").contains("display:none")));
                assertFalse(style(objDb, "oforms_uni_picklist_NextButton").contains("min-width"));
            }
        } finally {
            ProbeProcess.s_objOnClick = null;
        }
    }

    // Through the API, an option item set checked shows checked, reads true and is saved true
    @Test
    public void optionItemSetThroughTheApi() throws Exception
    {
        String[] arrRead = new String[1];
        ProbeProcess.s_objOnLoad = objForm -> {
            objForm.setNGValue("ctFemale", "true");
            arrRead[0] = objForm.getNGValue("ctFemale");
        };
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = objBrowser.getPage(ExampleServer.base() + "?form=Controls&config="
                + URLEncoder.encode("<ProcessName>ProbeProcess</ProcessName>", "UTF-8"));
            assertEquals("true", arrRead[0]);
            assertTrue(((HtmlRadioButtonInput) objPage.getHtmlElementById("ctFemale")).isChecked());
            HtmlPage objSaved = ExampleServer.submit(objPage.getHtmlElementById("save"));
            assertTrue(objSaved.getHtmlElementById("data").getTextContent().contains("<Male>false</Male><Female>true</Female>"));
        } finally {
            ProbeProcess.s_objOnLoad = null;
        }
    }

    /**
     * FireChangeEventOnSetNGValue=Y, put on the cached INI settings for this test: the user's
     * change of apEv is told once, the value its own request sets fires no second change.
     */
    @Test
    public void userChangeIsToldOnceWithFireChangeEventOnSetNGValue() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, null);
            Map<String, String> mapIni = (Map<String, String>) Form.getJcsCache().get("iniMap");
            mapIni.put("FireChangeEventOnSetNGValue", "Y");
            change(objBrowser, objPage, "apEv", "v");
            assertEquals("apEv:VALUE_CHANGED", log(objBrowser));
        } finally {
            ((Map<String, String>) Form.getJcsCache().get("iniMap")).remove("FireChangeEventOnSetNGValue");
        }
    }

    /** A value loaded into a box from the database, then from field data, is told as one change each. */
    @Test
    public void loadedValueIsToldAsOneChange() throws Exception
    {
        ProbeProcess.s_objOnClick = (objForm, strName) -> {
            if ("apClick".equals(strName)) {
                TextBox objBox = (TextBox) objForm.getComponent("apEv");
                objBox.setDBData(Arrays.asList(Arrays.asList("7")), 0);
                Element objField = new Element("Ev");
                objField.appendChild("8");
                objBox.setFieldData(new Nodes(objField));
            }
        };
        try (WebClient objBrowser = ExampleServer.browser()) {
            click(objBrowser, open(objBrowser, "<ProcessName>ProbeProcess</ProcessName>"), "apClick");
            assertEquals("apClick:MOUSE_CLICKED,apEv:VALUE_CHANGED,apEv:VALUE_CHANGED", log(objBrowser));
        } finally {
            ProbeProcess.s_objOnClick = null;
        }
    }
}
