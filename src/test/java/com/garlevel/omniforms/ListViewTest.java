package com.garlevel.omniforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevel.omni.wf.util.app.WorkflowServer;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.user.ProbeProcess;
import java.awt.Font;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.Test;

/**
 * List views through the example page with the form Lists: the row commands of its buttons, row
 * selection filling the columns' controls, sorting by a column header, batches from the workflow
 * server, the column total, list data in and out of the data XML, the Form API from the listener
 * and the formatting rule that colours the rows of type Urgent.
 */
public class ListViewTest
{
    private static final String ROWS = "<Attributes><Items><Item>pen</Item><Type>Normal</Type><Qty>1200</Qty></Items>"
        + "<Items><Item>ink</Item><Type>Urgent</Type><Qty>30</Qty></Items>"
        + "<Items><Item>cap</Item><Type>Normal</Type><Qty>5</Qty></Items></Attributes>";

    /** The rows of the list view lvItems (an empty list has one hidden row without a class). */
    private static final String ROW = "//div[@id='lvItems']//tbody/tr[contains(@class,'oforms_Rowcol')]";

    private static HtmlPage open(WebClient pBrowser, String pData, String pConfig) throws Exception
    {
        return pBrowser.getPage(ExampleServer.base() + "?form=Lists&data=" + URLEncoder.encode(pData, "UTF-8")
            + "&config=" + URLEncoder.encode(pConfig, "UTF-8"));
    }

    /** Waits (at most 10 s) for the ajax answers until pGot gives pWant; returns what it gives then. */
    private static String waitFor(WebClient pBrowser, String pWant, Supplier<String> pGot)
    {
        for (int i = 0; i < 50 && !pWant.equals(pGot.get()); i++) {
            pBrowser.waitForBackgroundJavaScript(200);
        }
        return pGot.get();
    }

    private static void type(HtmlPage pPage, String pId, String pText)
    {
        HtmlInput objInput = (HtmlInput) pPage.getElementById(pId);
        objInput.setValue(pText);
        objInput.fireEvent("change");
    }

    private static String value(HtmlPage pPage, String pId)
    {
        DomElement objElement = pPage.getElementById(pId);
        return objElement instanceof HtmlSelect ? ((HtmlSelect) objElement).getSelectedOptions().isEmpty() ? ""
            : ((HtmlSelect) objElement).getSelectedOptions().get(0).getValueAttribute() : ((HtmlInput) objElement).getValue();
    }

    /** Types the row's values into the columns' controls and clicks the command's button. */
    private static void row(HtmlPage pPage, String pButton, String pItem, String pType, String pQty) throws Exception
    {
        type(pPage, "lvItem", pItem);
        HtmlSelect objType = (HtmlSelect) pPage.getElementById("lvType");
        objType.setSelectedAttribute(pType, true);
        type(pPage, "lvQty", pQty);
        ((HtmlElement) pPage.getElementById(pButton)).click();
    }

    /** The rows shown, as "cell|cell|cell" joined by ",". */
    private static String rows(HtmlPage pPage)
    {
        List<String> lsRows = new ArrayList<String>();
        for (Object objRow : pPage.getByXPath(ROW)) {
            List<String> lsCells = new ArrayList<String>();
            for (DomElement objCell : ((DomElement) objRow).getChildElements()) {
                lsCells.add(objCell.getTextContent().trim());
            }
            lsRows.add(String.join("|", lsCells));
        }
        return String.join(",", lsRows);
    }

    /** Clicks a cell of the visible row pRow. */
    private static void clickRow(HtmlPage pPage, int pRow) throws Exception
    {
        HtmlElement objCell = pPage.getFirstByXPath("(" + ROW + ")["
            + (pRow + 1) + "]/td[1]");
        objCell.click();
    }

    /** The index of the row shown as selected, -1 when none. */
    private static String selected(HtmlPage pPage)
    {
        List<?> lsRows = pPage.getByXPath(ROW);
        for (int i = 0; i < lsRows.size(); i++) {
            if (((DomElement) lsRows.get(i)).getAttribute("class").contains("SELECTED")) {
                return String.valueOf(i);
            }
        }
        return "-1";
    }

    /** The background colour each row has from a formatting rule ("" for none). */
    private static List<String> rowColours(HtmlPage pPage)
    {
        List<String> lsColours = new ArrayList<String>();
        for (Object objRow : pPage.getByXPath(ROW)) {
            lsColours.add(((DomElement) objRow).getAttribute("rowrulebackcolor"));
        }
        return lsColours;
    }

    private static String error(HtmlPage pPage, String pId)
    {
        DomElement objLabel = pPage.getElementById(pId + "_err");
        return objLabel == null ? null : objLabel.getTextContent();
    }

    /** Add, modify (selecting the next row), insert, delete and clear from the buttons; the total follows. */
    @Test
    public void rowCommandsFromButtonsChangeTheRowsAndTheTotal() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "<Attributes/>", "");
            row(objPage, "lvAdd", "pen", "Normal", "1200");
            waitFor(objBrowser, "pen|Normal|1,200", () -> rows(objPage));
            waitFor(objBrowser, "", () -> value(objPage, "lvQty"));
            row(objPage, "lvAdd", "ink", "Urgent", "30");
            assertEquals("pen|Normal|1,200,ink|Urgent|30", waitFor(objBrowser, "pen|Normal|1,200,ink|Urgent|30", () -> rows(objPage)));
            assertEquals("1230.0", waitFor(objBrowser, "1230.0", () -> value(objPage, "lvTotal")));
            assertEquals("", value(objPage, "lvItem"));

            clickRow(objPage, 0);
            assertEquals("pen", waitFor(objBrowser, "pen", () -> value(objPage, "lvItem")));
            type(objPage, "lvQty", "5");
            objPage.getElementById("lvModify").click();
            assertEquals("pen|Normal|5,ink|Urgent|30", waitFor(objBrowser, "pen|Normal|5,ink|Urgent|30", () -> rows(objPage)));
            assertEquals("1", selected(objPage));
            assertEquals("35.0", waitFor(objBrowser, "35.0", () -> value(objPage, "lvTotal")));

            row(objPage, "lvInsert", "cap", "Normal", "7");
            assertEquals("pen|Normal|5,cap|Normal|7,ink|Urgent|30",
                waitFor(objBrowser, "pen|Normal|5,cap|Normal|7,ink|Urgent|30", () -> rows(objPage)));
            assertEquals("-1", selected(objPage));

            clickRow(objPage, 0);
            waitFor(objBrowser, "pen", () -> value(objPage, "lvItem"));
            objPage.getElementById("lvDelete").click();
            assertEquals("cap|Normal|7,ink|Urgent|30", waitFor(objBrowser, "cap|Normal|7,ink|Urgent|30", () -> rows(objPage)));
            assertEquals("37.0", waitFor(objBrowser, "37.0", () -> value(objPage, "lvTotal")));

            objPage.getElementById("lvClear").click();
            assertEquals("", waitFor(objBrowser, "", () -> rows(objPage)));
            assertEquals("", waitFor(objBrowser, "", () -> value(objPage, "lvTotal")));
        }
    }

    /**
     * Errors: insert without a selection is refused with NO_ROW_SELECTED, delete and modify
     * without one change no row, an empty "not null" column refuses the row; a row command
     * without its list view gets no click handler (add) or fails on the server (delete).
     */
    @Test
    public void rowCommandsWithoutSelectionValueOrListViewChangeNothing() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, ROWS, "");
            String strRows = "pen|Normal|1,200,ink|Urgent|30,cap|Normal|5";
            row(objPage, "lvInsert", "cup", "Normal", "1");
            assertEquals("No row is selected", waitFor(objBrowser, "No row is selected", () -> error(objPage, "lvItems")));
            objPage.getElementById("lvDelete").click();
            // (the modify's new-selection code 2 then selects the first row)
            row(objPage, "lvModify", "cup", "Normal", "1");
            row(objPage, "lvAdd", "", "Normal", "1");
            assertEquals("Column Item cannot be empty", waitFor(objBrowser, "Column Item cannot be empty", () -> error(objPage, "lvItem")));
            row(objPage, "lvNoList", "cup", "Normal", "1");
            row(objPage, "lvNoListDel", "cup", "Normal", "1");
            String strFailed = "The request could not be completed";
            assertEquals(strFailed, waitFor(objBrowser, strFailed, () -> objPage.asNormalizedText().contains(strFailed) ? strFailed : ""));
            assertEquals(strRows, rows(objPage));
        }
    }

    /** A row click fills the columns' controls, a second click on it deselects and empties them. */
    @Test
    public void selectingARowFillsTheColumnsControls() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, ROWS, "");
            clickRow(objPage, 1);
            assertEquals("ink", waitFor(objBrowser, "ink", () -> value(objPage, "lvItem")));
            assertEquals("Urgent", value(objPage, "lvType"));
            assertEquals("30", value(objPage, "lvQty"));
            assertEquals("1", selected(objPage));
            clickRow(objPage, 1);
            assertEquals("", waitFor(objBrowser, "", () -> value(objPage, "lvItem")));
            assertEquals("-1", selected(objPage));
        }
    }

    /** The Qty header sorts by number, ascending then descending. */
    @Test
    public void columnHeaderSortsByItsColumn() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, ROWS, "");
            objPage.getElementById("lvItems:lvItems_sorter_2").click();
            String strUp = "cap|Normal|5,ink|Urgent|30,pen|Normal|1,200";
            assertEquals(strUp, waitFor(objBrowser, strUp, () -> rows(objPage)));
            objPage.getElementById("lvItems:lvItems_sorter_2").click();
            String strDown = "pen|Normal|1,200,ink|Urgent|30,cap|Normal|5";
            assertEquals(strDown, waitFor(objBrowser, strDown, () -> rows(objPage)));
        }
    }

    /**
     * With NoOfRecordsToFetch the arrows save the batch shown to the workflow server and fetch
     * the next or previous one from it.
     */
    @Test
    public void arrowsFetchTheNextAndPreviousBatch() throws Exception
    {
        String strWorkItem = "LV-" + System.nanoTime();
        StringBuilder sbKept = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            sbKept.append("<Items><Item InsertionOrderId=\"" + i + "\" HashId=\"h" + i + "\">item" + i + "</Item><Qty InsertionOrderId=\""
                + i + "\" HashId=\"h" + i + "\">" + i + "</Qty></Items>");
        }
        // the work item on the (stand-in) workflow server holds five rows, the page opens with the first two
        WorkflowServer.answer("<WMAssignWorkItemAttributes_Input><Option>WMAssignWorkItemAttributes</Option><EngineName>omniformscab</EngineName>"
            + "<ProcessInstanceId>" + strWorkItem + "</ProcessInstanceId><WorkitemId>1</WorkitemId><Attributes>" + sbKept
            + "</Attributes></WMAssignWorkItemAttributes_Input>");
        String strConfig = "<NoOfRecordsToFetch>2</NoOfRecordsToFetch><JTSIP>localhost</JTSIP><JTSPORT>3333</JTSPORT>"
            + "<ProcessInstanceId>" + strWorkItem + "</ProcessInstanceId><WorkitemId>1</WorkitemId>";
        String strFirst = "<Attributes>" + sbKept.substring(0, sbKept.indexOf("<Items>", sbKept.indexOf("item2")))
            .replace("<Items>", "<Items MinInsertionOrderId=\"1\" MaxInsertionOrderId=\"5\">") + "</Attributes>";
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, strFirst, strConfig);
            assertEquals("item1||1,item2||2", rows(objPage));
            assertTrue(objPage.getElementById("lvItems_prev").getAttribute("style").contains("display:none"));
            // the deleted row is saved to the server with the batch before the next one is fetched
            clickRow(objPage, 0);
            waitFor(objBrowser, "item1", () -> value(objPage, "lvItem"));
            objPage.getElementById("lvDelete").click();
            assertEquals("item2||2", waitFor(objBrowser, "item2||2", () -> rows(objPage)));
            objPage.getElementById("lvItems_next").click();
            assertEquals("item3||3,item4||4", waitFor(objBrowser, "item3||3,item4||4", () -> rows(objPage)));
            objPage.getElementById("lvItems_next").click();
            assertEquals("item5||5", waitFor(objBrowser, "item5||5", () -> rows(objPage)));
            assertTrue(objPage.getElementById("lvItems_next").getAttribute("style").contains("display:none"));
            objPage.getElementById("lvItems_prev").click();
            assertEquals("item3||3,item4||4", waitFor(objBrowser, "item3||3,item4||4", () -> rows(objPage)));
            objPage.getElementById("lvItems_prev").click();
            assertEquals("item2||2", waitFor(objBrowser, "item2||2", () -> rows(objPage)));
        }
    }

    /** Repeated elements of the data XML are the rows; Save writes them back, numbers without grouping. */
    @Test
    public void listDataComesFromTheDataXmlAndGoesBackOnSave() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, ROWS, "");
            assertEquals("pen|Normal|1,200,ink|Urgent|30,cap|Normal|5", rows(objPage));
            row(objPage, "lvAdd", "cup", "Urgent", "2");
            waitFor(objBrowser, "cup", () -> rows(objPage).contains("cup") ? "cup" : "");
            String strData = ExampleServer.submit(objPage.getElementById("save")).getElementById("data").getTextContent();
            assertTrue(strData, strData.contains(ROWS.substring("<Attributes>".length(), ROWS.length() - "</Attributes>".length())
                + "<Items><Item>cup</Item><Type>Urgent</Type><Qty>2</Qty></Items>"));
        }
    }

    /** The listener reads and writes cells, adds a column, sorts and re-associates a column. */
    @Test
    public void listenerWorksOnTheListThroughTheFormApi() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, ROWS, "");
            objPage.getElementById("lvApi").click();
            assertEquals("pen,30", waitFor(objBrowser, "pen,30", () -> value(objPage, "lvOut")));
            String strRows = "cap|Normal|5|,ink|Urgent|30|,pen|Normal|99|";
            assertEquals(strRows, waitFor(objBrowser, strRows, () -> rows(objPage)));
            assertEquals("Note", objPage.getElementById("lvItems_3_HeadLbl").getTextContent());
            clickRow(objPage, 2);
            assertEquals("pen", waitFor(objBrowser, "pen", () -> value(objPage, "lvNote")));
            assertEquals("", value(objPage, "lvItem"));
        }
    }

    /** The rule colours the rows whose Type is Urgent, also a row added later. */
    @Test
    public void formattingRuleColoursTheUrgentRows() throws Exception
    {
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, ROWS, "");
            row(objPage, "lvAdd", "cup", "Urgent", "2");
            waitFor(objBrowser, "4", () -> String.valueOf(rowColours(objPage).size()));
            assertEquals(Arrays.asList("", "#ffff00", "", "#ffff00"), rowColours(objPage));
            HtmlElement objUrgent = objPage.getFirstByXPath("//div[@id='lvItems']//tbody/tr[2]");
            assertTrue(objUrgent.getAttribute("style"), objUrgent.getAttribute("style").contains("color:#ff0000"));
        }
    }

    /** Opens Lists with the probe listener, whose load fills lvItems with 12 rows and then runs pCalls. */
    private static HtmlPage probe(WebClient pBrowser, Consumer<Form> pCalls) throws Exception
    {
        ProbeProcess.s_objOnLoad = objForm -> {
            objForm.clear("lvItems");
            for (int i = 0; i < 12; i++) {
                objForm.addItemFromList("lvItems", Arrays.asList("pen,ink,cap,cup,box,jar,mug,pad,tin,bag,gum,hat".split(",")[i], "Normal",
                    i == 0 ? "1,200" : String.valueOf(i + 1)));
            }
            pCalls.accept(objForm);
        };
        try {
            return open(pBrowser, "<Attributes/>", "<ProcessName>ProbeProcess</ProcessName>");
        } finally {
            ProbeProcess.s_objOnLoad = null;
        }
    }

    /**
     * The listener's list-view calls on 12 rows: rows from the data cache, the total after NGAddRow,
     * removing selected rows 2 and 10, turning a disabled or hidden row back on, reading a cell of
     * an added column, a link and a bold font on a cell.
     */
    @Test
    public void listViewApiGivesTheRightRowsTotalLinkAndFont() throws Exception
    {
        StringBuilder sbGot = new StringBuilder();
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = probe(objBrowser, objForm -> {
                objForm.getNGDataFromDataCache("SELECT NAME, CODE, ID FROM CITY ORDER BY ID", "lvItems", "0,1,2");
                sbGot.setLength(0);
                sbGot.append(objForm.getNGValue("lvItems", 11, 0));
            });
            assertEquals("Rome", sbGot.toString());
            assertTrue(rows(objPage), rows(objPage).startsWith("Delhi|DEL|1,Mumbai|BOM|2,"));
            String strData = ExampleServer.submit(objPage.getElementById("save")).getElementById("data").getTextContent();
            assertTrue(strData, strData.contains("<Items><Item>Rome</Item><Type>ROM</Type><Qty>12</Qty></Items>"));

            objPage = probe(objBrowser, objForm -> {
                objForm.setNGValue("lvItem", "zip");
                objForm.setNGValue("lvType", "Normal");
                objForm.setNGValue("lvQty", "3");
                objForm.ExecuteExternalCommand("NGAddRow", "lvItems");
            });
            assertEquals("1280.0", value(objPage, "lvTotal"));

            Function<HtmlPage, String> objItems = objShown -> objShown.getByXPath(ROW + "/td[1]").stream()
                .map(objCell -> ((DomElement) objCell).getTextContent().trim()).collect(Collectors.joining(","));
            objPage = probe(objBrowser, objForm -> {
                objForm.setNGLVWSelectedRows("lvItems", new int[] { 2, 10 });
                objForm.removeSelectedRows("lvItems");
            });
            assertEquals("pen,ink,cup,box,jar,mug,pad,tin,bag,hat", objItems.apply(objPage));
            // the row command deletes the same two selected rows
            objPage = probe(objBrowser, objForm -> {
                objForm.setNGLVWSelectedRows("lvItems", new int[] { 2, 10 });
                objForm.ExecuteExternalCommand("NGDeleteRow", "lvItems");
            });
            assertEquals("pen,ink,cup,box,jar,mug,pad,tin,bag,hat", objItems.apply(objPage));

            objPage = probe(objBrowser, objForm -> {
                sbGot.setLength(0);
                objForm.setLVWRowsDisabled("lvItems", new int[] { 2, 10, 5 }, true);
                objForm.setNGLVWSelectedRows("lvItems", new int[] { 0, 1, 10 });
                objForm.setLVWRowsDisabled("lvItems", new int[] { 10 }, false);
                sbGot.append(Arrays.toString(objForm.getNGLVWSelectedRows("lvItems")));
                objForm.setLVWRowsHidden("lvItems", new int[] { 2, 10, 5 }, true);
                objForm.setNGLVWSelectedRows("lvItems", new int[] { 1 });
                objForm.setLVWRowsHidden("lvItems", new int[] { 10 }, false);
                sbGot.append(Arrays.toString(objForm.getNGLVWSelectedRows("lvItems")));
                objForm.NGAddColumnHeader("lvItems", "Note");
                sbGot.append("[" + objForm.getNGValue("lvItems", 3, 3) + "]");
                objForm.setLVWHyperLink("lvItems", 3, 1, "http://localhost/box");
                objForm.setNGCellFont("lvItems", 3, 0, new Font("Verdana", Font.BOLD, 14));
            });
            assertEquals("[0, 1][1][]", sbGot.toString());
            assertEquals("http://localhost/box", ((DomElement) objPage.getFirstByXPath("(" + ROW + ")[4]/td[2]//a")).getAttribute("href"));
            String strStyle = ((DomElement) objPage.getFirstByXPath("(" + ROW + ")[4]/td[1]")).getAttribute("style");
            assertTrue(strStyle, strStyle.contains("font-family:Verdana;") && strStyle.contains("font-weight:bold;"));
        }
    }

    /** A deleted server row (kept hidden for the save) no longer counts in the total. */
    @Test
    public void deletedServerRowLeavesTheTotal() throws Exception
    {
        StringBuilder sbRows = new StringBuilder("<Attributes>");
        for (String strQty : new String[] { "1", "20", "300" }) {
            sbRows.append("<Items MinInsertionOrderId=\"1\" MaxInsertionOrderId=\"3\"><Item InsertionOrderId=\"" + strQty.length()
                + "\">i" + strQty + "</Item><Qty InsertionOrderId=\"" + strQty.length() + "\">" + strQty + "</Qty></Items>");
        }
        String strConfig = "<NoOfRecordsToFetch>5</NoOfRecordsToFetch><JTSIP>localhost</JTSIP><JTSPORT>3333</JTSPORT>"
            + "<ProcessInstanceId>LV-T</ProcessInstanceId><WorkitemId>1</WorkitemId>";
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, sbRows + "</Attributes>", strConfig);
            clickRow(objPage, 1);
            waitFor(objBrowser, "i20", () -> value(objPage, "lvItem"));
            objPage.getElementById("lvDelete").click();
            assertEquals("301.0", waitFor(objBrowser, "301.0", () -> value(objPage, "lvTotal")));
        }
    }

    /**
     * In the multi-select list lvPicks a ctrl-click keeps the first row highlighted, and
     * Delete removes exactly the two chosen rows.
     */
    @Test
    public void deletingTwoSelectedRowsRemovesExactlyThose() throws Exception
    {
        String strRow = "//div[@id='lvPicks']//tbody/tr[contains(@class,'oforms_Rowcol')]";
        try (WebClient objBrowser = ExampleServer.browser()) {
            HtmlPage objPage = open(objBrowser, "<Attributes/>", "");
            Supplier<String> objRows = () -> String.join(",", objPage.getByXPath(strRow).stream()
                .map(objTr -> (((DomElement) objTr).getAttribute("class").contains("SELECTED") ? "*" : "")
                    + ((DomElement) objTr).getFirstElementChild().getTextContent().trim()).toArray(String[]::new));
            for (String strQty : new String[] { "1", "20", "300", "4000" }) {
                row(objPage, "lvPicksAdd", "i" + strQty, "Normal", strQty);
                waitFor(objBrowser, "i" + strQty, () -> objRows.get().replaceAll(".*,", ""));
                waitFor(objBrowser, "", () -> value(objPage, "lvQty"));
            }
            ((HtmlElement) objPage.getFirstByXPath("(" + strRow + ")[2]/td[1]")).click();
            waitFor(objBrowser, "i20", () -> value(objPage, "lvItem"));
            ((HtmlElement) objPage.getFirstByXPath("(" + strRow + ")[3]/td[1]")).click(false, true, false);
            waitFor(objBrowser, "i300", () -> value(objPage, "lvItem"));
            assertEquals("i1,*i20,*i300,i4000", objRows.get());
            objPage.getElementById("lvPicksDelete").click();
            assertEquals("i1,i4000", waitFor(objBrowser, "i1,i4000", objRows));
            assertEquals("4001.0", waitFor(objBrowser, "4001.0", () -> value(objPage, "lvPicksTotal")));
        }
    }
}
