package com.garlevel.omniforms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInlineFrame;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTextInput;
import org.junit.Test;

/**
 * The form Controls (one control of every type) through the example page: every type shows, the
 * form is read the same by every way the tag reads a form, a form that can't be read fails the
 * page and the log says why, the second locale's captions and right-to-left layout, an INI switch,
 * and the embedded picture and page.
 */
public class ControlsTest
{
    private static HtmlPage open(WebClient pBrowser, String pQuery) throws Exception
    {
        return pBrowser.getPage(ExampleServer.base() + "?form=Controls" + pQuery);
    }

    private static String text(HtmlPage pPage, String pId)
    {
        return pPage.getHtmlElementById(pId).getTextContent().trim();
    }

    /** The picture the form file carries: the bytes after its image-area offset (entry 0). */
    private static byte[] embeddedPicture() throws Exception
    {
        byte[] yForm = Files.readAllBytes(Paths.get("example/webapp/forms/Controls.ngf"));
        int iOffset = Integer.parseInt(new String(yForm, "UTF-16").substring(0, 9).trim());
        return Arrays.copyOfRange(yForm, iOffset, yForm.length);
    }

    /** The page shows the form Controls read in full: a caption and the picture from the image area. */
    private static void assertControlsRead(WebClient pBrowser, HtmlPage pPage) throws Exception
    {
        assertEquals(200, pPage.getWebResponse().getStatusCode());
        assertEquals("Name", text(pPage, "ctLabel"));
        String strSrc = pPage.getHtmlElementById("ctPicture").getAttribute("src");
        byte[] yShown = IOUtils.toByteArray(pBrowser.loadWebResponse(new WebRequest(pPage.getFullyQualifiedUrl(strSrc)))
            .getContentAsStream());
        assertArrayEquals(embeddedPicture(), yShown);
    }

    @Test
    public void everyControlTypeShows() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "");
            assertEquals("Name", text(objPage, "ctLabel"));
            // TXT with a pattern (letters, digits, '-'): a space is refused while typing; its zone
            // ZONE ctZone (height 100, left 0, top 0, width 640) is reported on focus
            HtmlTextInput objText = objPage.getHtmlElementById("ctText");
            objText.type("a b-1");
            assertEquals("ab-1", objText.getValue());
            assertTrue(objText.getAttribute("onfocus").contains("ZoneGotFocus(0,0,640,100,'ctZone')"));
            assertTrue(objPage.getHtmlElementById("ctMask").getAttribute("onmouseover").contains("maskFormat(this,'(999) 999-9999')"));
            assertEquals("Duration", objPage.getHtmlElementById("ctDuration").getAttribute("datatype"));
            assertEquals("dd/MM/yyyy", objPage.getHtmlElementById("ctDate").getAttribute("format"));
            assertEquals(2, ((HtmlSelect) objPage.getHtmlElementById("ctCombo")).getOptionSize());
            assertEquals(3, ((HtmlSelect) objPage.getHtmlElementById("ctList")).getOptionSize());
            assertFalse(((HtmlCheckBoxInput) objPage.getHtmlElementById("ctCheck")).isChecked());
            assertEquals("Agreed", objPage.getHtmlElementById("ctCheck").getNextElementSibling().getTextContent());
            assertEquals("S", ((HtmlRadioButtonInput) objPage.getHtmlElementById("ctRadio_0")).getValueAttribute());
            assertTrue(((HtmlRadioButtonInput) objPage.getHtmlElementById("ctRadio_0")).isChecked());
            // the plain frame holds the OPT items, one group of them
            HtmlElement objFrame = objPage.getHtmlElementById("ctFrame");
            assertEquals("Gender", text(objPage, "ctFrame_Title"));
            assertTrue(((HtmlRadioButtonInput) objFrame.getElementsByAttribute("input", "id", "ctMale").get(0)).isChecked());
            assertEquals("Controls_RadioGroup_10", objPage.getHtmlElementById("ctFemale").getAttribute("name"));
            // the tab's sheets, each with its own control
            assertEquals("First", text(objPage, "ctTab_tab_0"));
            assertEquals("Second", text(objPage, "ctTab_tab_1"));
            assertEquals("ctTab_0", objPage.getHtmlElementById("ctTabText").getParentNode().getAttributes().getNamedItem("id").getNodeValue());
            assertEquals("ctTab_1", objPage.getHtmlElementById("ctTabLabel").getParentNode().getAttributes().getNamedItem("id").getNodeValue());
            assertEquals("Item", text(objPage, "ctListView_0_HeadLbl"));
            assertEquals("OK", text(objPage, "ctButton"));
            assertEquals("img", objPage.getHtmlElementById("ctPicture").getTagName());
            assertEquals(2, objPage.getHtmlElementById("ctGrid").getElementsByTagName("tr").size());
            assertEquals("iframe", objPage.getHtmlElementById("ctPage").getTagName());
        }
    }

    @Test
    public void compressedFormByUrl() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            assertControlsRead(objBrowser, open(objBrowser, "&compressed=true"));
        }
    }

    /** integrated 1 (process folder), 2 (the file itself) and 4 (templates folder, compressed). */
    @Test
    public void formFromFolders() throws Exception
    {
        String strIds = URLEncoder.encode("<ProcessDefId>1</ProcessDefId><ActivityId>2</ActivityId>", "UTF-8");
        for (String strQuery : new String[] {"&integrated=1&config=" + strIds, "&integrated=2", "&integrated=4&compressed=true"}) {
            try (WebClient objBrowser = ExampleServer.browser()) {
                assertControlsRead(objBrowser, open(objBrowser, strQuery));
            }
        }
    }

    @Test
    public void formFromBuffer() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            assertControlsRead(objBrowser, open(objBrowser, "&integrated=3"));
        }
    }

    /** A form file that is not there, or one with an unknown control type: the page fails, the log says why. */
    @Test
    public void formThatCannotBeReadFailsThePage() throws Exception
    {
        StringWriter objLog = new StringWriter();
        WriterAppender objAppender = new WriterAppender(new SimpleLayout(), objLog);
        Logger.getLogger("OmniformsViewer").addAppender(objAppender);
        try (WebClient objBrowser = ExampleServer.browser()) {
            assertEquals(500, objBrowser.getPage(ExampleServer.base() + "?form=Missing").getWebResponse().getStatusCode());
            assertTrue(objLog.toString(), objLog.toString().contains("Error in decompress Form Buffer:java.io.FileNotFoundException"));
            assertTrue(objLog.toString(), objLog.toString().contains("/forms/Missing.ngf"));
            assertEquals(500, objBrowser.getPage(ExampleServer.base() + "?form=UnknownType").getWebResponse().getStatusCode());
            assertTrue(objLog.toString(), objLog.toString().contains("CONTROL_TYPE.SLD"));
        } finally {
            Logger.getLogger("OmniformsViewer").removeAppender(objAppender);
        }
    }

    @Test
    public void secondLocaleCaptionsRightToLeft() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "&locale=ar");
            assertFalse(objPage.asXml().contains("RES_NOT_FOUND"));
            assertEquals("\u0627\u0644\u0627\u0633\u0645", text(objPage, "ctLabel"));
            assertEquals("\u0627\u0644\u062c\u0646\u0633", text(objPage, "ctFrame_Title"));
            assertEquals("\u0635\u063a\u064a\u0631", objPage.getHtmlElementById("ctRadio_0").getNextElementSibling().getTextContent());
            assertEquals("\u0627\u0644\u062b\u0627\u0646\u064a", text(objPage, "ctTab_tab_1"));
            assertEquals("\u0627\u0644\u0639\u0646\u0635\u0631", text(objPage, "ctListView_0_HeadLbl"));
            // right to left: the label sits mirrored in the 640px form (640 - 10 - 90) and is right-aligned
            String strStyle = objPage.getHtmlElementById("ctLabel").getAttribute("style");
            assertTrue(strStyle, strStyle.contains("left:540px") && strStyle.contains("text-align:right"));
        }
    }

    /** EnableDatePicker=Y in OmniformsConfig.ini: a date can be typed into the date picker. */
    @Test
    public void iniSwitchLetsTheDatePickerBeTyped() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlTextInput objDate = open(objBrowser, "").getHtmlElementById("ctDate");
            assertFalse(objDate.isReadOnly());
            objDate.type("01/02/2026");
            assertEquals("01/02/2026", objDate.getValue());
        }
    }

    @Test
    public void embeddedPictureAndPage() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "");
            assertControlsRead(objBrowser, objPage);
            HtmlPage objEmbedded = (HtmlPage) ((HtmlInlineFrame) objPage.getHtmlElementById("ctPage")).getEnclosedPage();
            assertEquals(ExampleServer.base() + "embedded.html", objEmbedded.getUrl().toString());
            assertTrue(objEmbedded.getElementById("embedded") != null);
        }
    }

    /** With the stylesheet on, labels, check boxes, radio groups, tabs, panel grids and a tab's box sit at their form's left and top. */
    @Test
    public void controlsDrawnAtTheirDesignedPlace() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            objBrowser.getOptions().setCssEnabled(true);
            HtmlPage objPage = open(objBrowser, "");
            String[][] strPlaces = {{"ctLabel", "Controls 10,10"}, {"ctCheck_cont", "Controls 110,230"}, {"ctRadio", "Controls 110,260"},
                {"ctTab", "Controls 330,100"}, {"ctGrid", "Controls 330,280"}, {"ctTabText", "ctTab_0 10,10"}};
            for (String[] strPlace : strPlaces) {
                assertEquals(strPlace[0], strPlace[1], objPage.executeJavaScript("var e = document.getElementById('" + strPlace[0]
                    + "'); e.offsetParent.id + ' ' + e.offsetLeft + ',' + e.offsetTop").getJavaScriptResult());
            }
        }
    }

    /** A picked option item stays checked over a Save and is saved as true. */
    @Test
    public void optionItemStaysPickedOverSave() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "&data=" + URLEncoder.encode("<Attributes><Female>true</Female></Attributes>", "UTF-8"));
            ((HtmlRadioButtonInput) objPage.getHtmlElementById("ctMale")).setChecked(true);
            HtmlPage objSaved = ExampleServer.submit(objPage.getHtmlElementById("save"));
            assertTrue(((HtmlRadioButtonInput) objSaved.getHtmlElementById("ctMale")).isChecked());
            assertTrue(text(objSaved, "data"), text(objSaved, "data").contains("<Male>true</Male><Female>false</Female>"));
        }
    }

    /** Opening the date picker keeps the date the box shows (dd/MM/yyyy). */
    @Test
    public void datePickerKeepsTheDateOnOpening() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "&data=" + URLEncoder.encode("<Attributes><DueDate>2026-02-01</DueDate></Attributes>", "UTF-8"));
            ((HtmlElement) objPage.getHtmlElementById("ctDate_button")).click();
            assertEquals("01/02/2026", ((HtmlTextInput) objPage.getHtmlElementById("ctDate")).getValue());
        }
    }

    /** The date picker's box stays in its container's flow from the side its direction starts at, its button drawn over it. */
    @Test
    public void datePickerBoxAndButtonStayInTheirContainer() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            objBrowser.getOptions().setCssEnabled(true);
            for (String strLocale : new String[] {"", "&locale=ar"}) {
                HtmlPage objPage = open(objBrowser, strLocale);
                assertEquals(strLocale, "static,start,relative,auto", objPage.executeJavaScript("var c = getComputedStyle(document.getElementById('ctDate_Cont')),"
                    + " i = getComputedStyle(document.getElementById('ctDate')), b = getComputedStyle(document.getElementById('ctDate_button'));"
                    + " [i.position, c.textAlign, b.position, b.left].join()").getJavaScriptResult());
            }
        }
    }

    /** Right to left, the tab view runs right to left, so that its buttons' row starts at its right edge. */
    @Test
    public void rightToLeftTabViewKeepsItsButtonsInSight() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "&locale=ar");
            assertTrue(objPage.getHtmlElementById("ctTab").getAttribute("style").contains("direction:rtl"));
        }
    }

    /**
     * Right to left, a Save does not mirror the text box's place again, and the date shows in
     * the Latin digits of its mask, stays under the pointer and is saved.
     */
    @Test
    public void rightToLeftStaysOverSave() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "&locale=ar&data=" + URLEncoder.encode("<Attributes><DueDate>2026-06-05</DueDate></Attributes>", "UTF-8"));
            HtmlTextInput objDate = objPage.getHtmlElementById("ctDate");
            assertEquals("05/06/2026", objDate.getValue());
            objDate.mouseOver();
            HtmlPage objSaved = ExampleServer.submit(objPage.getHtmlElementById("save"));
            String strStyle = objSaved.getHtmlElementById("ctText").getAttribute("style");
            assertTrue(strStyle, strStyle.contains("left:380px"));
            assertTrue(text(objSaved, "data"), text(objSaved, "data").contains("<DueDate>2026-06-05 00:00:00.000</DueDate>"));
        }
    }

    /** The Controls page read-only (Mode R) with the data pData; a browser can't change its controls. */
    private static HtmlPage openReadOnly(WebClient pBrowser, String pData) throws Exception
    {
        return open(pBrowser, "&config=" + URLEncoder.encode("<Mode>R</Mode>", "UTF-8") + "&data="
            + URLEncoder.encode("<Attributes>" + pData + "</Attributes>", "UTF-8"));
    }

    /** Mode R: the read-only list box keeps its value through Save twice. */
    @Test
    public void readOnlyListBoxKeepsItsValueThroughSave() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = openReadOnly(objBrowser, "<Colour>G</Colour>");
            for (int i = 0; i < 2; i++) {
                objPage = ExampleServer.submit(objPage.getHtmlElementById("save"));
                assertTrue(text(objPage, "data"), text(objPage, "data").contains("<Colour Unbounded=\"Y\">G</Colour>"));
                assertEquals("G", ((HtmlSelect) objPage.getHtmlElementById("ctList")).getSelectedOptions().get(0).getValueAttribute());
            }
        }
    }

    /** Mode R: after a postback the date picker is still read-only, its button opens no calendar, and its value goes through Save twice. */
    @Test
    public void readOnlyDatePickerStaysReadOnlyAfterSave() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = openReadOnly(objBrowser, "<DueDate>2026-06-05 00:00:00.000</DueDate>");
            for (int i = 0; i < 2; i++) {
                objPage = ExampleServer.submit(objPage.getHtmlElementById("save"));
                assertTrue(((HtmlTextInput) objPage.getHtmlElementById("ctDate")).isReadOnly());
                ((HtmlElement) objPage.getHtmlElementById("ctDate_button")).click();
                assertEquals(false, objPage.executeJavaScript("jQuery('#ctDate').hasClass('hasDatepicker')").getJavaScriptResult());
                assertTrue(text(objPage, "data"), text(objPage, "data").contains("<DueDate>2026-06-05 00:00:00.000</DueDate>"));
            }
        }
    }
}
