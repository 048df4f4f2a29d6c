/*
 * Drives the example web app's Frames form in an HtmlUnit browser from ExampleServer. Pages open
 * with the LINES data, or with a config naming ProbeProcess, whose static s_objOnLoad hook the
 * server runs while loading the form. The server is in this JVM, so a lambda set here reaches it.
 * Each probe test sets the hook before opening and resets it to null in finally, so later loads
 * never run it. Ajax answers are awaited by polling through waitFor or by fixed waits, and posts
 * go through ExampleServer.submit.
 */
package com.garlevel.omniforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlevel.omniforms.component.IRepeater;
import com.garlevel.omniforms.user.ProbeProcess;
import java.awt.Color;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlOption;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.Test;

/**
 * Frames and repeaters through the example page with the form Frames: repeater rows loaded from
 * the data, added, typed in, deleted and saved, the column total; a collapsible frame collapsed
 * and expanded with its listener told; disabled and read-only frames.
 */
public class FrameTest
{
    /**
     * Two rows with quantities 2 and 3, so the total starts at 5. No Unit is given here, so the
     * "box" units in saved data do not come from this XML.
     */
    private static final String LINES = "<Attributes><Lines><Line><Item>pen</Item><Qty>2</Qty></Line>"
        + "<Line><Item>ink</Item><Qty>3</Qty></Line></Lines></Attributes>";

    private static HtmlPage open(WebClient pBrowser) throws Exception
    {
        // The data XML is URL-encoded because of its angle brackets and slashes; base() ends in
        // "/", so the query follows it directly.
        return pBrowser.getPage(ExampleServer.base() + "?form=Frames&data=" + URLEncoder.encode(LINES, "UTF-8"));
    }

    /** Waits (at most 10 s) until the ajax responses have brought what pDone checks. */
    private static void waitFor(WebClient pBrowser, BooleanSupplier pDone)
    {
        // At most 50 rounds of 200 ms, or 10 s. The check runs before each wait, so a condition
        // already met returns at once. A timeout is not reported here; the caller's assert that
        // follows fails instead.
        for (int i = 0; i < 50 && !pDone.getAsBoolean(); i++) {
            pBrowser.waitForBackgroundJavaScript(200);
        }
    }

    private static String cell(HtmlPage pPage, int pRow, int pColumn)
    {
        // Ids are repLines_Reprow{row}_Repcolumn{column}, both counted from zero, so (1, 1) is the
        // second row's quantity. Gives null when the cell is absent, for example after its row is
        // deleted.
        DomElement objCell = pPage.getElementById("repLines_Reprow" + pRow + "_Repcolumn" + pColumn);
        return objCell == null ? null : ((HtmlInput) objCell).getValue();
    }

    private static int rows(HtmlPage pPage)
    {
        // Counts every tr in the repeater's tbody, one per row.
        return pPage.getByXPath("//tbody[@id='repLines_Tbody']/tr").size();
    }

    private static String value(HtmlPage pPage, String pId)
    {
        return ((HtmlInput) pPage.getElementById(pId)).getValue();
    }

    private static String save(HtmlPage pPage) throws Exception
    {
        // The post's answer page shows the saved data XML in the element "data".
        return ExampleServer.submit(pPage.getElementById("save")).getElementById("data").getTextContent();
    }

    @Test
    public void repeaterLoadsRowsAndTotalsAColumn() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser);
            assertEquals(2, rows(objPage));
            assertEquals("pen", cell(objPage, 0, 0));
            assertEquals("3", cell(objPage, 1, 1));
            // 2 + 3 = 5.
            assertEquals("5", value(objPage, "repTxtTotal"));
            // a typed quantity reaches the total
            HtmlInput objQty = (HtmlInput) objPage.getElementById("repLines_Reprow1_Repcolumn1");
            objQty.setValue("10");
            // setValue alone fires no change event, and without it no ajax request would recompute
            // the total. With it the total is 2 + 10 = 12.
            objQty.fireEvent("change");
            HtmlPage objShown = objPage;
            waitFor(objBrowser, () -> "12".equals(value(objShown, "repTxtTotal")));
            assertEquals("12", value(objPage, "repTxtTotal"));
            // an option's label in the second row picks that row's option, and Save keeps it
            ((HtmlElement) objPage.getFirstByXPath("(//label[.='L'])[2]")).click();
            HtmlPage objSaved = ExampleServer.submit(objPage.getElementById("save"));
            // After the post the radio is still checked, so the choice went into the form's state.
            assertTrue(((HtmlInput) objSaved.getFirstByXPath("//input[@name='repLines_Reprow1_Repcolumn3'][@value='L']")).isChecked());
        }
    }

    @Test
    public void repeaterRowAddedTypedAndSaved() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser);
            // a value typed but not yet sent stays through the row addition
            ((HtmlInput) objPage.getElementById("repLines_Reprow0_Repcolumn0")).setValue("pencil");
            ((HtmlElement) objPage.getElementById("repLines_addRow")).click();
            HtmlPage objShown = objPage;
            waitFor(objBrowser, () -> rows(objShown) == 3);
            assertEquals(3, rows(objPage));
            // "pencil" was typed without a change event, yet the row addition's round trip keeps
            // it.
            assertEquals("pencil", cell(objPage, 0, 0));
            ((HtmlInput) objPage.getElementById("repLines_Reprow2_Repcolumn0")).setValue("nib");
            ((HtmlInput) objPage.getElementById("repLines_Reprow2_Repcolumn1")).setValue("4");
            String strData = save(objPage);
            // The first row's Qty stays 2, and every row, including the new one, is saved with
            // Unit box.
            assertTrue(strData, strData.contains("<Lines><Line><Item>pencil</Item><Qty>2</Qty><Unit>box</Unit></Line><Line><Item>ink</Item><Qty>3</Qty><Unit>box</Unit></Line>"
                + "<Line><Item>nib</Item><Qty>4</Qty><Unit>box</Unit></Line></Lines>"));
        }
    }

    @Test
    public void repeaterRowSelectedAndDeleted() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser);
            ((HtmlElement) objPage.getElementById("repLines_Reprow0_Repcolumn0").getParentNode()).click();
            // A fixed 2 s wait, since there is no count to poll for.
            objBrowser.waitForBackgroundJavaScript(2000);
            // the row stays marked as selected
            assertEquals("oforms_RepRow_SELECTED", ((HtmlElement) objPage.getElementById("repLines_Reprow0_Repcolumn0")
                .getParentNode().getParentNode()).getAttribute("class"));
            ((HtmlElement) objPage.getElementById("repLines_deleteRow")).click();
            HtmlPage objShown = objPage;
            // Two rows minus the selected one leaves 1. Ids are numbered afresh, so "ink" is now
            // at row 0.
            waitFor(objBrowser, () -> rows(objShown) == 1);
            assertEquals(1, rows(objPage));
            assertEquals("ink", cell(objPage, 0, 0));
            String strData = save(objPage);
            assertTrue(strData, strData.contains("<Lines><Line><Item>ink</Item><Qty>3</Qty><Unit>box</Unit></Line></Lines>"));
        }
    }

    private static String display(HtmlPage pPage, String pId)
    {
        // Reads the element's inline style.display through the page's JavaScript.
        return (String) pPage.executeJavaScript("document.getElementById('" + pId + "').style.display").getJavaScriptResult();
    }

    @Test
    public void frameCollapsesAndExpandsTellingTheListener() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser);
            ((HtmlElement) objPage.getElementById("fraColl_Header")).click();
            objBrowser.waitForBackgroundJavaScript(2000);
            assertEquals("none", display(objPage, "fraTxtColl"));
            // drawn again by the server, the frame stays a collapsed frame
            objPage = ExampleServer.submit(objPage.getElementById("save"));
            // After the server redraws the page, the frame's class carries oforms_Collapsed_Panel.
            assertEquals("uiCls form-frame oforms_Collapsed_Panel fraColl_CSS", objPage.getElementById("fraColl").getAttribute("class"));
            assertEquals("none", display(objPage, "fraTxtColl"));
            // the frame inside it keeps its own state
            assertEquals("uiCls form-frame fraInner_CSS", objPage.getElementById("fraInner").getAttribute("class"));
            // The nested fraInner has neither the collapsed class nor a collapsed header.
            assertFalse(objPage.getElementById("fraInner_Header").getAttribute("class").contains("collapsed"));
            ((HtmlElement) objPage.getElementById("fraColl_Header")).click();
            objBrowser.waitForBackgroundJavaScript(2000);
            assertEquals("block", display(objPage, "fraTxtColl"));
            objPage = ExampleServer.submit(objPage.getElementById("custom"));
            // The listener's log, in order: the collapse, the save, the expansion, then the custom
            // button's greeting.
            assertEquals("fraColl:FRAME_COLLAPSED,saveFormCompleted,fraColl:FRAME_EXPANDED,greet:Hello",
                objPage.getElementById("log").getTextContent());
        }
    }

    @Test
    public void disabledAndReadOnlyFrames() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser);
            assertTrue(((HtmlInput) objPage.getElementById("fraTxtOff")).isDisabled());
            assertTrue(((HtmlInput) objPage.getElementById("fraTxtRo")).isReadOnly());
        }
    }

    private static HtmlPage openProbed(WebClient pBrowser, String pForm) throws Exception
    {
        // No data parameter is sent; the config only names ProbeProcess, so the hook runs on load.
        return pBrowser.getPage(ExampleServer.base() + "?form=" + pForm + "&config="
            + URLEncoder.encode("<ProcessName>ProbeProcess</ProcessName>", "UTF-8"));
    }

    @Test
    public void repeaterRowAddedKeepsTheRowsAndCellsTheListenerDisabled() throws Exception
    {
        // Must be set before the page opens, because the hook runs while the server loads the
        // form.
        ProbeProcess.s_objOnLoad = pForm -> {
            IRepeater objLines = pForm.getRepeaterControl("repLines");
            objLines.setColumnDataList(0, Arrays.asList("pen", "ink", "nib"));
            objLines.setColumnDataList(1, Arrays.asList("2", "3", "4"));
            objLines.setRowDisabled(1, true);
            // Three rows: row 1 is disabled whole, and row 2 has only its repTxtQty cell disabled.
            objLines.setDisabled(2, "repTxtQty", true);
        };
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = openProbed(objBrowser, "Frames");
            ((HtmlElement) objPage.getElementById("repLines_addRow")).click();
            HtmlPage objShown = objPage;
            // 3 rows + 1 added = 4.
            waitFor(objBrowser, () -> rows(objShown) == 4);
            assertEquals(4, rows(objPage));
            assertTrue(((HtmlInput) objPage.getElementById("repLines_Reprow1_Repcolumn0")).isDisabled());
            // Repcolumn1 is repTxtQty, so both disabled states survive the row addition.
            assertTrue(((HtmlInput) objPage.getElementById("repLines_Reprow2_Repcolumn1")).isDisabled());
            String strData = save(objPage);
            // Unit is empty here, unlike the LINES tests.
            assertTrue(strData, strData.contains("<Line><Item>ink</Item><Qty>3</Qty><Unit></Unit></Line><Line><Item>nib</Item><Qty>4</Qty>"));
        } finally {
            ProbeProcess.s_objOnLoad = null;
        }
    }

    /** A row locked with setRowEditable is shown read-only, and isEditable says so for its cells only. */
    @Test
    public void repeaterRowLockedIsNotEditable() throws Exception
    {
        // A one-element array, so the server-side lambda can hand its result back to the test.
        String[] astrGot = new String[1];
        ProbeProcess.s_objOnLoad = pForm -> {
            IRepeater objLines = pForm.getRepeaterControl("repLines");
            objLines.setColumnDataList(0, Arrays.asList("pen", "ink"));
            objLines.setRowEditable(1, false);
            astrGot[0] = objLines.isEditable(1, "repTxtItem") + "," + objLines.isEditable(0, "repTxtItem");
        };
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = openProbed(objBrowser, "Frames");
            assertTrue(((HtmlInput) objPage.getElementById("repLines_Reprow1_Repcolumn0")).isReadOnly());
            // The hook has already run by the time the page is returned, so its result can be
            // checked.
            assertEquals("false,true", astrGot[0]);
        } finally {
            ProbeProcess.s_objOnLoad = null;
        }
    }

    private static String options(HtmlPage pPage, int pRow)
    {
        StringBuilder sbOptions = new StringBuilder();
        // Repcolumn2 is the unit select; its option values are joined by spaces.
        for (HtmlOption objOption : ((HtmlSelect) pPage.getElementById("repLines_Reprow" + pRow + "_Repcolumn2")).getOptions()) {
            sbOptions.append(objOption.getValueAttribute()).append(' ');
        }
        return sbOptions.toString().trim();
    }

    @Test
    public void repeaterFrameAndTabApiAgreeWithThePage() throws Exception
    {
        String[] astrGot = new String[2];
        try (WebClient objBrowser = ExampleServer.browser()) {
            // Without data the total is empty.
            assertEquals("", value(objBrowser.getPage(ExampleServer.base() + "?form=Frames"), "repTxtTotal"));
            ProbeProcess.s_objOnLoad = pForm -> {
                IRepeater objLines = pForm.getRepeaterControl("repLines");
                objLines.setColumnDataList(0, Arrays.asList("pen", "ink", "nib"));
                objLines.setValue(0, "repCboUnit", Arrays.asList("kg", "g"));
                // Row 2 gets "dozen" as an added option; the assert below expects the defaults
                // box, each and pair after it.
                objLines.setValue(2, "repCboUnit", "dozen", 0);
                // After this call the header click below still collapses fraColl.
                pForm.setFrameLockedWithCollapsed("fraColl", false, 0);
                astrGot[0] = String.valueOf(pForm.isLocked("fraRo"));
            };
            HtmlPage objPage = openProbed(objBrowser, "Frames");
            ((HtmlElement) objPage.getElementById("fraColl_Header")).click();
            objBrowser.waitForBackgroundJavaScript(2000);
            assertEquals("none", display(objPage, "fraTxtColl"));
            HtmlSelect objUnit = (HtmlSelect) objPage.getElementById("repLines_Reprow0_Repcolumn2");
            // Picks "g" from row 0's own options, which the hook set to kg and g.
            objUnit.setSelectedAttribute(objUnit.getOptionByValue("g"), true);
            objBrowser.waitForBackgroundJavaScript(2000);
            // One post redraws the page so the options can be checked; save() below then posts
            // again to read the data.
            objPage = ExampleServer.submit(objPage.getElementById("save"));
            assertEquals("kg g", options(objPage, 0));
            assertEquals("dozen box each pair", options(objPage, 2));
            String strData = save(objPage);
            // Qty is empty because the hook set only the Item column's data.
            assertTrue(strData, strData.contains("<Line><Item>pen</Item><Qty></Qty><Unit>g</Unit></Line>"));

            // Replaces the first hook before the Api form is opened.
            ProbeProcess.s_objOnLoad = pForm -> {
                pForm.setSheetEnable("apTab", 1, false);
                pForm.setSheetVisible("apTab", 0, false);
                pForm.setSheetHeaderBackColor("apTab", Color.GREEN);
                pForm.setLocked("apTab", true);
                astrGot[1] = pForm.isSheetEnable("apTab", 1) + "," + pForm.getSelectedSheet("apTab") + "," + pForm.isLocked("apTab");
            };
            objPage = openProbed(objBrowser, "Api");
            // Color.GREEN is RGB 0, 255, 0, which the page writes as #00ff00.
            assertTrue(objPage.getElementById("apTab_tabRow").getAttribute("style").endsWith("background-color:#00ff00"));
            // Joins the two results: "true" from fraRo, then "false,1,true" from the tab calls.
            assertEquals("true,false,1,true", astrGot[0] + "," + astrGot[1]);
        } finally {
            ProbeProcess.s_objOnLoad = null;
        }
    }
}
