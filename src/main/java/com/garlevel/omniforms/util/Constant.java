/*
 * Groups the viewer's shared constants: regular expressions for component references ending in
 * .Value, picklist button id strings, a logger name, and enums for events, control types, property
 * keys, sorting, combo, image, selection and data types, alignment, repeater layout keys,
 * configuration keys, the default cell value, date and time patterns and list view values. Several
 * enums carry a string literal read through a getter, and Data_Type adds a case-insensitive lookup
 * from text. ListView and EVENT also hold int values, and only the EVENT one can be changed after
 * startup.
 */
package com.garlevel.omniforms.util;

/**
 * Constants used in omniforms viewer
 */

public class Constant {
    // Matches a component reference ending in .Value (e.g. Table1.Column1.Value)
    public static final java.util.regex.Pattern COMP_NAME_PLS_HLD = java.util.regex.Pattern.compile("(\\w+\\.)+[Vv][Aa][Ll][Uu][Ee]");
    // Extracts the component name in front of .Value (e.g. Table1.Column1)
    public static final java.util.regex.Pattern COMP_NAME = java.util.regex.Pattern.compile("((?:\\w{2,}|\\w\\.\\w{2,})(?:\\.\\w{2,})*(?:\\.\\w)?|\\w\\.\\w)(?=\\.[Vv][Aa][Ll][Uu][Ee])");


    /**
     * Picklist button id strings; each one begins with an underscore.
     */
    public static final String PICKLIST_NEXT_BTN_ID = "_NextButton";
    public static final String PICKLIST_PREV_BTN_ID = "_PrevButton";
    public static final String PICKLIST_OK_BTN_ID = "_OKButton";
    public static final String PICKLIST_SEARCH_BTN_ID = "_SearchButton";
    public static final String PICKLIST_CANCEL_BTN_ID = "_CancelButton";


    public static final String LoggerName = "OmniformsViewer";

    /**
     * Form and control events. Besides its fixed ordinal, each constant carries an int code that
     * no constructor sets, so it reads 0 until setEventCode is called.
     */
    public enum EVENT {

        FORM_LOADED,
        FORM_POPULATED,
        FOCUS_GAINED,
        FOCUS_LOST,
        VALUE_CHANGED,
        MOUSE_CLICKED,
        MOUSE_DBL_CLICKED,
        KEY_PRESSED,
        KEY_DOWN,
        /**
         * The function keys get one constant each, KEY_PRESSEDF1 through KEY_PRESSEDF12.
         */
        KEY_PRESSEDF1,
        KEY_PRESSEDF2,
        KEY_PRESSEDF3,
        KEY_PRESSEDF4,
        KEY_PRESSEDF5,
        KEY_PRESSEDF6,
        KEY_PRESSEDF7,
        KEY_PRESSEDF8,
        KEY_PRESSEDF9,
        KEY_PRESSEDF10,
        KEY_PRESSEDF11,
        KEY_PRESSEDF12,
        ROW_SELECTION_CHANGED,
        PICKLIST_NEXT_EVENT,
        PICKLIST_PREV_EVENT,
        PICKLIST_OK_EVENT,
        PICKLIST_SEARCH_EVENT,
        COL_SELECTION_CHANGED,
        FRAME_COLLAPSED,
        FRAME_EXPANDED,
        FRAGMENT_LOADED,
        TAB_CLICKED;
        /**
         * Each enum constant is a single shared instance, so a code stored here is seen by every
         * user of that constant; after FOCUS_LOST.setEventCode(5), every caller's
         * FOCUS_LOST.getEventCode() returns 5.
         */
        private int m_iEventCode;

        public int getEventCode() {
            return m_iEventCode;
        }

        /**
         * No check on pCode: any int, including a negative one, is kept, and a later call
         * overwrites an earlier one.
         */
        public void setEventCode(int pCode) {
            m_iEventCode = pCode;
        }
    };

    /**
     * Enum for JSF control types as per given in omniforms
     */
    public enum CONTROL_TYPE {

        /**
         * Short codes for control kinds; valueOf needs the exact upper-case name, so "txt" throws
         * IllegalArgumentException while "TXT" yields TXT.
         */
        FRM,
        LBL,
        TXT,
        CBO,
        CMD,
        LST,
        PIC,
        CHK,
        OPT,
        RDO,
        FRA,
        TAB,
        MASK,
        LVW,
        DPKR,
        DUR,
        ZONE,
        PNG,
        IFRM;
    };

    /**
     * Enum for JSF properties and calculation flags as defined in omniforms
     */
    public enum PROPERTY {

        /**
         * Property and flag keys. Enum.valueOf is case-sensitive, so keys that differ only in
         * case, such as SelectedRowIndex and selectedRowIndex, or FrameHeaderExpandColor and
         * frameHeaderExpandColor, are separate constants, and a lookup must use the exact
         * spelling.
         */
        Name,
        Title,
        Hyperlink,
        Zone,
        Class,
        Field,
        Image,
        PressedImage,
        RollOverImage,
        DisabledImage,
        List,
        SelId,
        Format,
        Sorting,
        SizeMode,
        ComboType,
        Multiselect,
        InputPattern,
        DefaultValue,
        PictureFromURL,
        DisabledTextStyle,
        TabPages,
        MultiLineTab,
        TabPlacement,
        TabSelectionStyle,
        SelectedDate,
        SelectedMonth,
        SelectedYear,
        SheetCaption,
        SelectedSheet,
        MinDate,
        MaxDate,
        Editable,
        Command,
        Columns,
        GridLines,
        AutoSort,
        SelectionMode,
        Mask,
        Null_Text,
        AssociatedField,
        AssociatedCtrl,
        AllowDuplicate,
        TextAlign,
        DataType,
        AllowNull,
        TotalControl,
        IsRepeater,
        RepeaterLayout,
        Collapsible,
        HeaderStyle,
        FrameHeader,
        FrameHeaderStyle,
        BorderStyle,
        RowAddition,
        RowDeletion,
        State,
        LockState,
        Floatable,
        PanelCaption,
        HeaderTitle,
        MultiLine,
        HorizontalSpacing,
        VerticalSpacing,
        NumberOfRows,
        Style,
        Tabindex,
        RadioGroup,
        ErrorMessage,
        OuterDivStyle,
        InnerDivStyle,
        ImageStyle,
        ImageSrc,
        LabelStyle,
        Batch,
        BatchRequired,
        Last,
        First,
        Expression,
        Observers,
        TableName,
        ReseltSetCol,
        ConditionCol,
        selectedRowIndex,
        RowStyleClass,
        Rules,
        AssociatedTxtCtrl,
        Disabled,
        SelectedRowIndices,
        RoundOff,
        Visible,
        SelectedRows,
        SelectedColumnIndex,
        RowHeight,
        RowBackColor,
        RowSelectionColor,
        IsRendered,
        RowColMap,
        IsDisabled,
        DataModel,
        RepeaterList,
        ReadOnly,
        SheetHeaderColor,
        Width,
        SpreadToColumns,
        Selected,
        Options,
        RowColData,
        CellMapping,
        StyleClass,
        AllRules,
        HeaderUnderline,
        FrameHeaderUnderline,
        TimeFormat,
        DateSeperator,
        MaxLength,
        cellBackColor,
        particularCell,
        particularRow,
        cellForeColor,
        cellFont,
        pickListSearchEnabled,
        picklistHeaderBGColor,
        picklistHeaderFGColor,
        picklistButtonBGColor,
        picklistButtonFGColor,
        picklistButtonFontFamily,
        picklistButtonFontSize,
        picklistButtonFontStyle,
        picklistButtonCharCase,
        picklistFontFamily,
        picklistFontSize,
        picklistFontStyle,
        picklistCharCase,
        columnHeaderBGColor,
        columnHeaderFGColor,
        coloredHeader,
        cellToolTip,
        RowForToolTip,
        columnForToolTip,
        RowColMapping,
        Rowspan,
        Colspan,
        Left,
        SheetHeaderBackColor,
        PicklistWindowTitle,
        PicklistHeight,
        SearchPlaceHolder,
        RepeaterColControlMapping,
        LVWCellForeColorMap,
        LVWCellBackColorMap,
        cellFontMap,
        AttachRowClickEvent,
        SelectedRepeaterRowIndex,
        PicklistWidth,
        RepChild,
        RepChildId,
        RepeaterHeaders,
        RepeaterLinkColor,
        ComboBoxAlignment,
        TabSheetColor,
        DefaultDotFormatting,
        CustomPattern,
        DotAsThousandSeparator,
        RepChildValue,
        RepChildMap,
        LVWDisabledRows,
        LVWHiddenRows,
        LVWHyperLinkMap,
        LVWSorterBorderColor,
        Src,
        RowColorMapping,
        repRowchangeIndex,
        RemoveSavedValueFlag,
        repAutoCompMap,
        RepColIndex,
        repColumnVisibleMap,
        HeaderToolTipMap,
        RepSelectedRowIndices,
        AutoFill,
        picklistColVisibleMap,
        repColumnColorMap,
        LVWHeaderBackColor,
        FrameHeaderExpandColor,
        FrameHeaderHoverColor,
        TabOffFontColor,
        TabOffBackGroundColor,
        RelativePath,
        Link,
        ParentLVW,
        DeselectedSheet,
        frameHeaderExpandColor,
        frameHeaderHoverColor,
        LVWHeaderFontColor,
        Gradient,
        repRowColorMap,
        repCellColorMap,
        repCellEditableMap,
        repRowEditableMap,
        containsItem,
        RepComboItemList,
        LVWHeaderVisible,
        SelectedIndices,
        SelectedRowIndex,
        PickListColumnWidthMap,
        RepRowIndex,
        repCellMandatoryMap,
        repChildMandatory,
        repColumnEditableMap,
        /**
         * Adding new keys after this one leaves the ordinal() of existing constants unchanged,
         * while inserting in the middle shifts every later one.
         */
        repRowToolTipMap;
    };

    /**
     * Enum for Sorting Order Constants
     */
    public enum Sorting_Order {

        /**
         * Declaration order sets the ordinals: None is 0, Ascending 1 and Descending 2.
         */
        None, Ascending, Descending
    };

    /**
     * Constants for ComboBox Type
     */
    public enum Combo_Type {

        /**
         * DropDownList comes first, so its ordinal is 0 and DropDown's is 1.
         */
        DropDownList, DropDown
    };

    /**
     * Constants for Image Size Modes
     */
    public enum Image_Size_Mode {

        None, StrechToFit
    };

    /**
     * Constants for ListView Selection Modes
     */
    public enum Selection_Mode {

        /**
         * Valid names are exactly Row, Cell and CellContent; valueOf rejects other casings.
         */
        Row, Cell, CellContent
    };

    /**
     * Enum values for ListView Column Data Type Constants
     */
    public enum Data_Type {

        /**
         * Each constant's text equals its own name, and getEnum matches that text without regard
         * to case.
         */
        Text("Text"),
        Date("Date"),
        Number("Number"),
        Short_Date("Short_Date"),
        Float("Float"),
        Integer("Integer"),
        Long("Long"),
        Time("Time"),
        Boolean("Boolean"),
        Complex("Complex"),
        Duration("Duration");

        /**
         * Set once by the constructor and not changed afterwards.
         */
        private String text;
        private int value;

        Data_Type(String pText) {
            this.text = pText;
        }

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }

        /**
         * Walks the constants in declaration order and returns the first whose text equals pText
         * ignoring case, so "number" or "NUMBER" gives Number. An unknown string gives null, and
         * so does a null pText, since equalsIgnoreCase(null) is false.
         */
        public static Data_Type getEnum(String pText) {

            Data_Type[] conTypes = Data_Type.values();
            int iCtrTypeLength = conTypes.length;

            for (int index = 0; index < iCtrTypeLength; index++) {
                Data_Type textValueObj = conTypes[index];
                if (textValueObj.getText().equalsIgnoreCase(pText)) {
                    return textValueObj;
                }
            }
            return null;
        }
    }

    /**
     * String constants for Text Alignment Types
     */
    public enum Text_Align {

        /**
         * Literals are lower-case, so Center.getLiteral() returns "center" while Center.name()
         * stays "Center".
         */
        Left("left"), Right("right"), Center("center");
        private String m_strLiteral;

        Text_Align(String pLiteral) {
            m_strLiteral = pLiteral;
        }

        public String getLiteral() {
            return m_strLiteral;
        }
    }

    /**
     * Constants for Repeater Layout Keys
     */
    public enum RepeaterLayout {

        /**
         * Plain keys with no extra data; the name() of each constant is its only text.
         */
        ColumnWidth, CellBorder, ColumnName, Control, AutoIncrement, ColSpan, RowSpan, RowNumber, ColumnNumber, ControlName, HorizontalAlign, VerticalAlign, RowId, RowState, CurrentRowIndex, Disabled, Locked, Visible, CurrentCellIndex, CurrentColIndex

    }

    /**
     * String Constants for Configuration
     */
    public enum Config {

        /**
         * Each literal equals its constant's name, e.g. DateFormat.getLiteral() returns
         * "DateFormat".
         */
        DateFormat("DateFormat"), TimeFormat("TimeFormat");
        private String m_strLiteral;

        Config(String pLiteral) {
            m_strLiteral = pLiteral;
        }

        public String getLiteral() {
            return m_strLiteral;
        }
    }

    /**
     * Enum for the default value of a DataCell
     */
    public enum DataCellValue {

        /**
         * The only constant; DataCell's constructor stores it as a new cell's value, so that
         * cell's toString() returns "Default" until another value is set.
         */
        Default

    }
    /**
     * String Constants for Date formats
     */
    public enum DateFormats {

        /**
         * Patterns in SimpleDateFormat syntax: M and d print without padding, MM and dd pad to two
         * digits, MMM gives the short month name and yy two year digits, so month 3 and day 5
         * print as 3/5 under DF_Mdyyyy but as 03/05 under DF_MMddyyyy.
         */
        DF_Mdyyyy("M/d/yyyy"),
        DF_Mdyy("M/d/yy"),
        DF_MMddyy("MM/dd/yy"),
        DF_MMddyyyy("MM/dd/yyyy"),
        DF_yyMMdd("yy/MM/dd"),
        DF_yyyyMMdd("yyyy/MM/dd"),
        DF_ddMMMyy("dd/MMM/yy"),
        DF_ddMMMyyyy("dd/MMM/yyyy"),
        DF_ddMMyyyy("dd/MM/yyyy");
        /**
         * The empty-string start is overwritten by the constructor, since every constant passes a
         * pattern.
         */
        private String dateFormat = "";

        private DateFormats(String dateFormat) {
            this.dateFormat = dateFormat;
        }

        public String getDateFormat() {
            return dateFormat;
        }
    
    };

    /**
     * String Constants for TimeFormats
     */
    public enum TimeFormats {

        /**
         * HH is the 0 to 23 hour and SSS the milliseconds; TF_HHmmssSSS joins the milliseconds
         * with a colon rather than a dot.
         */
        TF_HHmmssSSS("HH:mm:ss:SSS"),
        TF_HHmmss("HH:mm:ss"),
        TF_HHmm("HH:mm");
        private String timeFormat = "";

        private TimeFormats(String timeFormat) {
            this.timeFormat = timeFormat;
        }

        public String getTimeFormat() {
            return timeFormat;
        }
    
    };

    /**
     * Enum for ListView Constants
     */
    public enum ListView {

        /**
         * Mixed-use values: the one-argument constructor keeps iValue at -1, and only the three
         * TEXTALIGN constants set an int, 0 for Left, 1 for Right and 2 for Center.
         */
        DEFAULT_COLUMN_WIDTH("75"),
        TEXTALIGN_LEFT("Left", 0),
        TEXTALIGN_RIGHT("Right", 1),
        TEXTALIGN_CENTER("Center", 2),
        DATATYPE_TEXT("Text"),
        DATATYPE_DATE("Date"),
        DATATYPE_NUMBER("Number"),
        /**
         * Three date separators, each a single character.
         */
        DATE_SEPARATOR_SLASH("/"),
        DATE_SEPARATOR_DOT("."),
        DATE_SEPARATOR_HYPHEN("-"),
        CONST_TRUE("true"),
        CONST_FALSE("false"),
        CONST_SPACE(" "),
        CONDITION_OPERATOR("=");

        private String value = "";
        /**
         * -1 marks a constant that carries no int; DATATYPE_TEXT.getIValue() returns -1.
         */
        private int iValue = -1;

        ListView(String value) {
            this.value = value;
        }
        
        /**
         * Used only by the TEXTALIGN constants, which need both a name and an index.
         */
        ListView(String value, int iValue) {
            this.value = value;
            this.iValue = iValue;
        }
        
        public int getIValue() {
            return this.iValue;
        }

        public String getValue() {
            return value;
        }
    
    };
}
