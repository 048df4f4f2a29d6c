/*
 * Runs SQL queries, updates and stored-procedure calls against a connection fetched per call from
 * ConnectionUtil for the engine named by "EngineName" in the current FormContext's form config.
 * Each public method opens its own connection, binds parameters, executes, copies the results, and
 * closes result set, statement and connection in its finally block. Query results come back as
 * rows of column strings; updates return an affected-row count. Positional bindings come either
 * from an XML string of Column elements with Type and Value attributes, parsed through
 * createSafeBuilder, or from a list of "type:value" strings for stored procedures. Errors are
 * logged through NGUtil.writeErrorLog and never rethrown, so callers read failure from the return
 * value.
 */
package com.garlevel.omniforms.db;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;

import org.xml.sax.SAXException;

public class DatabaseUtil {

    /**
     * Runs pQuery as a plain Statement with no bound parameters and returns one inner list per
     * row, each holding getString of every column in column order.
     */
    public static List<List<String>> getDataFromDataSource(String pQuery) {
        Connection objConnection = null;
        Statement objStatement = null;
        ResultSet objResultSet = null;
        List<List<String>> lsData = null;
        // When the QUERYVALIDATION INI value does not read as true, the result starts as an empty
        // list; otherwise it stays null until the query has executed, so with the flag on a null
        // return tells the caller that no query ran.
        if (!OFUtility.getBooleanINI(OFUtility.getINIProperty("QUERYVALIDATION"))) {
            lsData = new ArrayList<List<String>>();
        }
        try {
            objConnection = ConnectionUtil.getConnection(FormContext.getCurrentInstance().getFormConfig()
                    .getConfigElement("EngineName"));
            // A missing connection returns early with whatever the flag left in lsData, empty or
            // null; the finally block still runs but finds nothing open.
            if (null == objConnection) {
                return lsData;
            }
            objStatement = objConnection.createStatement();
            objResultSet = objStatement.executeQuery(pQuery);

            ResultSetMetaData objMetaData = objResultSet.getMetaData();
            int NumOfCol = objMetaData.getColumnCount();

            List<String> lstColdata = null;

            // Reaching this line means executeQuery succeeded, so from here on the method returns
            // a non-null list even with the flag on; a failure inside the row loop returns the
            // rows copied so far.
            if (lsData == null) {
                lsData = new ArrayList<List<String>>();
            }

            // For example, a result of two rows and three columns becomes [[a,b,c],[d,e,f]]; a SQL
            // NULL cell becomes a null element, because JDBC getString returns null for it.
            while (objResultSet.next()) {
                lstColdata = new ArrayList<String>();
                for (int col = 1; col <= NumOfCol; col++) {
                    lstColdata.add(objResultSet.getString(col));
                }
                lsData.add(lstColdata);
            }

        } catch (SQLException sqlEx) {
            // The exception is logged and swallowed, and the method falls through to return lsData
            // as it stands.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                "OmniformsViewer", sqlEx);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                "OmniformsViewer", ex.getMessage(), ex);
        } finally {
            try {
                if (objResultSet != null) {
                    objResultSet.close();
                    objResultSet = null;
                }
                if (objStatement != null) {
                    objStatement.close();
                    objStatement = null;
                }
                // The connection is closed last, after the result set and statement opened from
                // it, and is passed to ConnectionUtil.closeConnection before its own close call.
                if (objConnection != null) {
                    ConnectionUtil.closeConnection(objConnection);
                    objConnection.close();
                    objConnection = null;
                }
            } catch (SQLException e) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                    "OmniformsViewer", e);
            }
        }
        return lsData;
    }

    /**
     * Same as the single-argument query, but pQuery is prepared and its placeholders are filled
     * from pCondition, an XML string whose Column children are bound in document order.
     */
    public static List<List<String>> getDataFromDataSource(String pQuery, String pCondition) {
        Connection objConnection = null;
        ResultSet objResultSet = null;
        List<List<String>> lsData = null;
        if (!OFUtility.getBooleanINI(OFUtility.getINIProperty("QUERYVALIDATION"))) {
            lsData = new ArrayList<List<String>>();
        }
        int childCount = 0;
        PreparedStatement prepStmt = null;
        String strColType = null;
        String strValue = null;
        try {
            objConnection = ConnectionUtil.getConnection(FormContext.getCurrentInstance().getFormConfig()
                    .getConfigElement("EngineName"));
            if (null == objConnection) {
                return lsData;
            }
            Builder objBuilder = createSafeBuilder();
            // A null pCondition throws a NullPointerException here, which the generic catch logs,
            // leaving lsData as the flag set it.
            String strCondition = pCondition.toString();
            // Escapes every ampersand that does not already begin a predefined entity or a decimal
            // or hex character reference, so free text in Value attributes still parses; "A&B"
            // becomes "A&amp;B" while "&lt;" and "&#38;" are left unchanged.
            strCondition = strCondition.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);)", "&amp;");

            // Malformed XML, or any document with a DOCTYPE, makes build throw; the generic catch
            // logs it and the query never runs.
            Document docInput = objBuilder.build(new StringReader(strCondition));
            Element rootNode = docInput.getRootElement();
            // getChildCount counts every child node, including whitespace text, so this only
            // guards against an empty root; binding itself walks only the Column elements.
            childCount = rootNode.getChildCount();

            prepStmt = objConnection.prepareStatement(pQuery);

            if (childCount > 0) {
                // The bind index is j + 1, the position among Column elements, so the nth Column
                // fills the nth placeholder; for a root holding Column Type="Integer" Value="5"
                // followed by Column Value="x", the loop calls setInt(1, 5) and then setString(2,
                // "x").
                for (int j = 0; j < rootNode.getChildElements("Column").size(); j++) {
                    Element columnEle = rootNode.getChildElements("Column").get(j);
                    if (columnEle != null) {
                        // A missing Type attribute leaves the empty string, which matches no case
                        // and binds the value as a string; a missing Value leaves null, which
                        // makes the numeric parsers throw and is passed as-is by setString.
                        strColType = "";
                        Attribute attType = columnEle.getAttribute("Type");
                        if (attType != null) {
                            strColType = attType.getValue();
                        }
                        strValue = null;
                        Attribute attValue = columnEle.getAttribute("Value");
                        if (attValue != null) {
                            strValue = attValue.getValue();
                        }
                        // Type names are matched without regard to case, so "integer" and
                        // "INTEGER" both bind through setInt.
                        if (strColType.equalsIgnoreCase("Integer")) {
                            prepStmt.setInt(j + 1, Integer.parseInt(strValue));
                        } else if (strColType.equalsIgnoreCase("Long")) {
                            prepStmt.setLong(j + 1, Long.parseLong(strValue));
                        } else if (strColType.equalsIgnoreCase("Double")) {
                            prepStmt.setDouble(j + 1, Double.parseDouble(strValue));
                        } else if (strColType.equalsIgnoreCase("Float")) {
                            prepStmt.setFloat(j + 1, Float.parseFloat(strValue));
                        } else if (strColType.equalsIgnoreCase("Boolean")) {
                            // Boolean.parseBoolean yields true only for "true" in any case; any
                            // other text, including null, binds false.
                            prepStmt.setBoolean(j + 1, Boolean.parseBoolean(strValue));
                        } else if (strColType.equalsIgnoreCase("Date")) {
                            // Date values must be day/month/year with slashes; a new formatter is
                            // built per value, and a parse failure throws ParseException, which
                            // the generic catch logs.
                            prepStmt.setDate(
                                j + 1,
                                convertJavaDateToSqlDate(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(strValue)));
                        } else {
                            prepStmt.setString(j + 1, strValue);
                        }
                    }
                }
            }

            // Executes only after every Column has been bound, so any binding error above skips
            // the query entirely.
            objResultSet = prepStmt.executeQuery();

            ResultSetMetaData objMetaData = objResultSet.getMetaData();
            int NumOfCol = objMetaData.getColumnCount();

            List<String> lstColdata = null;

            if (lsData == null) {
                lsData = new ArrayList<List<String>>();
            }

            while (objResultSet.next()) {
                lstColdata = new ArrayList<String>();
                for (int col = 1; col <= NumOfCol; col++) {
                    lstColdata.add(objResultSet.getString(col));
                }
                lsData.add(lstColdata);
            }

        } catch (SQLException sqlEx) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                "OmniformsViewer", sqlEx);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                "OmniformsViewer", ex.getMessage(), ex);
        } finally {
            try {
                if (objResultSet != null) {
                    objResultSet.close();
                    objResultSet = null;
                }
                if (prepStmt != null) {
                    prepStmt.close();
                    prepStmt = null;
                }
                if (objConnection != null) {
                    ConnectionUtil.closeConnection(objConnection);
                    objConnection.close();
                    objConnection = null;
                }
            } catch (SQLException e) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                    "OmniformsViewer", e);
            }
        }
        return lsData;
    }

    /**
     * Executes pQuery as an update with no bound parameters and returns the driver's affected-row
     * count.
     */
    public static int saveDataIntoDataSource(String pQuery) {
        PreparedStatement pstmt = null;
        ResultSet resultSet = null;
        Connection con = null;
        // Starts at -1, so a caller can tell a failure (-1) from an update that touched no rows
        // (0).
        int updatedCount = -1;
        try {
            con = ConnectionUtil.getConnection(FormContext.getCurrentInstance().getFormConfig()
                    .getConfigElement("EngineName"));
            // With no null check on the connection, a null from ConnectionUtil surfaces here as a
            // NullPointerException, which the generic catch logs, and -1 is returned.
            pstmt = con.prepareStatement(pQuery);
            updatedCount = pstmt.executeUpdate();
        } catch (SQLException sqlEx) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                "OmniformsViewer", sqlEx);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                "OmniformsViewer", ex.getMessage(), ex);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                if (pstmt != null) {
                    pstmt.close();
                    pstmt = null;
                }
                if (con != null) {
                    ConnectionUtil.closeConnection(con);
                    con.close();
                    con = null;
                }
            } catch (SQLException e) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                    "OmniformsViewer", e);
            }

        }
        return updatedCount;
    }

    /**
     * Prepares pQuery, binds its placeholders from the Column elements of the pCondition XML with
     * the same type rules as the two-argument query, and returns the affected-row count or -1.
     */
    public static int saveDataIntoDataSource(String pQuery, String pCondition) {
        PreparedStatement pstmt = null;
        ResultSet resultSet = null;
        Connection con = null;
        String strColType = null;
        String strValue = null;
        int childCount = 0;
        int updatedCount = -1;
        try {
            con = ConnectionUtil.getConnection(FormContext.getCurrentInstance().getFormConfig()
                    .getConfigElement("EngineName"));
            // The statement is prepared before the XML is parsed, so a parse failure still leaves
            // an open statement for the finally block to close.
            pstmt = con.prepareStatement(pQuery);

            Builder objBuilder = createSafeBuilder();
            String strCondition = pCondition.toString();
            // Applies the same ampersand escaping as the two-argument query, so a bare ampersand
            // in a Value does not break the parse.
            strCondition = strCondition.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);)", "&amp;");

            Document docInput = objBuilder.build(new StringReader(strCondition));
            Element rootNode = docInput.getRootElement();
            childCount = rootNode.getChildCount();

            if (childCount > 0) {
                // Binding is positional by Column order, exactly as in the two-argument query; the
                // nth Column fills placeholder n.
                for (int j = 0; j < rootNode.getChildElements("Column").size(); j++) {
                    Element columnEle = rootNode.getChildElements("Column").get(j);
                    if (columnEle != null) {
                        strColType = "";
                        Attribute attType = columnEle.getAttribute("Type");
                        if (attType != null) {
                            strColType = attType.getValue();
                        }
                        strValue = null;
                        Attribute attValue = columnEle.getAttribute("Value");
                        if (attValue != null) {
                            strValue = attValue.getValue();
                        }
                        if (strColType.equalsIgnoreCase("Integer")) {
                            pstmt.setInt(j + 1, Integer.parseInt(strValue));
                        } else if (strColType.equalsIgnoreCase("Long")) {
                            pstmt.setLong(j + 1, Long.parseLong(strValue));
                        } else if (strColType.equalsIgnoreCase("Double")) {
                            pstmt.setDouble(j + 1, Double.parseDouble(strValue));
                        } else if (strColType.equalsIgnoreCase("Float")) {
                            pstmt.setFloat(j + 1, Float.parseFloat(strValue));
                        } else if (strColType.equalsIgnoreCase("Boolean")) {
                            pstmt.setBoolean(j + 1, Boolean.parseBoolean(strValue));
                        } else if (strColType.equalsIgnoreCase("Date")) {
                            pstmt.setDate(
                                j + 1,
                                convertJavaDateToSqlDate(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(strValue)));
                        } else {
                            pstmt.setString(j + 1, strValue);
                        }
                    }
                }
            }
            // Runs only when every binding succeeded; any parse or bind error leaves updatedCount
            // at -1.
            updatedCount = pstmt.executeUpdate();

        } catch (SQLException sqlEx) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                "OmniformsViewer", sqlEx);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                "OmniformsViewer", ex.getMessage(), ex);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                if (pstmt != null) {
                    pstmt.close();
                    pstmt = null;
                }
                if (con != null) {
                    ConnectionUtil.closeConnection(con);
                    con.close();
                    con = null;
                }
            } catch (SQLException e) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                    "OmniformsViewer", e);
            }
        }
        return updatedCount;
    }

    /**
     * Calls the procedure pProcName with one input per entry of pParamList and returns its result
     * set as rows of column strings; each entry's toString must have the form "type:value", such
     * as "Integer:42".
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static List<List<String>> getDataFromStoredProcedure(String pProcName, List pParamList) {

        Connection objConnection = null;
        ResultSet objResultSet = null;
        List<List<String>> lsData = null;
        CallableStatement callStmt = null;
        if (!OFUtility.getBooleanINI(OFUtility.getINIProperty("QUERYVALIDATION"))) {
            lsData = new ArrayList<List<String>>();
        }
        try {
            objConnection = ConnectionUtil.getConnection(FormContext.getCurrentInstance().getFormConfig()
                    .getConfigElement("EngineName"));
            if (objConnection == null) {
                return lsData;
            }

            // Builds the JDBC call escape with one placeholder per parameter; for three
            // parameters, i = 0 adds " (?" and ",?", i = 1 adds ",?", i = 2 adds ")", giving
            // "{call P (?,?,?) }"; one parameter gives "{call P (?) }" and an empty list gives
            // "{call P }".
            String strStmt = "{call " + pProcName;
            for (int i = 0; i < pParamList.size(); i++) {
                if (i == 0) {
                    strStmt = strStmt + " (?";
                }
                if (i < pParamList.size() - 1) {
                    strStmt = strStmt + ",?";
                } else {
                    strStmt = strStmt + ")";
                }
            }
            strStmt = strStmt + " }";
            callStmt = objConnection.prepareCall(strStmt);

            for (int param = 1; param <= pParamList.size(); param++) {
                // Splits at the first colon, trimming the type but not the value, so "Text:a:b"
                // binds "a:b"; an entry with no colon makes substring throw, which the generic
                // catch logs.
                String strParam = pParamList.get(param - 1).toString().trim();
                String strParamType = strParam.substring(0, strParam.indexOf(":")).trim();
                Constant.Data_Type objDataType = Constant.Data_Type.getEnum(strParamType);
                String strParamValue = strParam.substring(strParam.indexOf(":") + 1);

                // Number binds through setInt just as Integer does; a type with no case here falls
                // to default and leaves that placeholder unset.
                switch (objDataType) {
                    case Integer:
                        callStmt.setInt(param, Integer.parseInt(strParamValue));
                        break;
                    case Text:
                        callStmt.setString(param, strParamValue);
                        break;
                    case Long:
                        callStmt.setLong(param, Long.parseLong(strParamValue));
                        break;
                    case Float:
                        callStmt.setFloat(param, Float.parseFloat(strParamValue));
                        break;
                    case Date:
                        callStmt.setDate(
                            param,
                            convertJavaDateToSqlDate(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                                    .parse(strParamValue)));
                        break;
                    case Number:
                        callStmt.setInt(param, Integer.parseInt(strParamValue));
                        break;
                    default:
                        break;
                }
            }

            // executeQuery expects the procedure to return a result set; the rows are then copied
            // exactly as in the plain query methods.
            objResultSet = callStmt.executeQuery();
            ResultSetMetaData metaData = objResultSet.getMetaData();
            int columnCount = metaData.getColumnCount();

            List<String> lstColdata = null;

            if (lsData == null) {
                lsData = new ArrayList<List<String>>();
            }

            while (objResultSet.next()) {
                lstColdata = new ArrayList<String>();
                for (int col = 1; col <= columnCount; col++) {
                    lstColdata.add(objResultSet.getString(col));
                }
                lsData.add(lstColdata);
            }
        } catch (SQLException sqlEx) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                "OmniformsViewer", sqlEx);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                "OmniformsViewer", ex);
        } finally {
            try {
                if (objResultSet != null) {
                    objResultSet.close();
                    objResultSet = null;
                }
                if (callStmt != null) {
                    callStmt.close();
                    callStmt = null;
                }
                if (objConnection != null) {
                    ConnectionUtil.closeConnection(objConnection);
                    objConnection.close();
                    objConnection = null;
                }
            } catch (SQLException e) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                    "OmniformsViewer", e);
            }
        }
        return lsData;
    }

    /**
     * Calls pProcName with "type:value" inputs followed by OUT parameters and returns the OUT
     * values in order; each pOutputParamList entry is a bare type name with no colon.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static List<Object> getDataFromStoredProcedure(String pProcName, List pInputParamList,
            List pOutputParamList) {
        Connection objConnection = null;
        ResultSet objResultSet = null;
        // Unlike the other query methods, the result starts as an empty list regardless of
        // QUERYVALIDATION, so a failure never yields null.
        List<Object> lsData = new ArrayList<Object>();
        CallableStatement callStmt = null;

        try {
            objConnection = ConnectionUtil.getConnection(FormContext.getCurrentInstance().getFormConfig()
                    .getConfigElement("EngineName"));
            if (objConnection == null) {
                return lsData;
            }

            String strStmt = "{call " + pProcName;
            // Inputs come first and outputs after, so placeholders 1 to n are inputs and n + 1 to
            // n + m are outputs; with two inputs and one output the call reads "{call P (?,?,?) }"
            // and the output sits at index 3.
            List<String> totalParamList = new ArrayList<String>();
            totalParamList.addAll(pInputParamList);
            totalParamList.addAll(pOutputParamList);
            int totalParamsCount = totalParamList.size();

            for (int i = 0; i < totalParamsCount; i++) {
                if (i == 0) {
                    strStmt = strStmt + " (?";
                }
                if (i < totalParamsCount - 1) {
                    strStmt = strStmt + ",?";
                } else {
                    strStmt = strStmt + ")";
                }
            }
            strStmt = strStmt + " }";
            callStmt = objConnection.prepareCall(strStmt);

            for (int param = 1; param <= pInputParamList.size(); param++) {
                // Reads from totalParamList, whose first pInputParamList.size() entries are the
                // input entries in their original order, so the positions match the input list.
                String strParam = totalParamList.get(param - 1).toString().trim();
                String strParamType = strParam.substring(0, strParam.indexOf(":")).trim();
                Constant.Data_Type objDataType = Constant.Data_Type.getEnum(strParamType);
                String strParamValue = strParam.substring(strParam.indexOf(":") + 1);

                switch (objDataType) {
                    case Integer:
                        callStmt.setInt(param, Integer.parseInt(strParamValue));
                        break;
                    case Text:
                        callStmt.setString(param, strParamValue);
                        break;
                    case Long:
                        callStmt.setLong(param, Long.parseLong(strParamValue));
                        break;
                    case Float:
                        callStmt.setFloat(param, Float.parseFloat(strParamValue));
                        break;
                    case Date:
                        callStmt.setDate(
                            param,
                            convertJavaDateToSqlDate(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                                    .parse(strParamValue)));
                        break;
                    case Number:
                        callStmt.setInt(param, Integer.parseInt(strParamValue));
                        break;
                    default:
                        break;
                }
            }

            for (int outParam = pInputParamList.size() + 1; outParam <= totalParamsCount; outParam++) {
                String strParam = totalParamList.get(outParam - 1).toString().trim();
                // Output entries are passed whole to getEnum, since they carry a type only and no
                // value.
                Constant.Data_Type objDataType = Constant.Data_Type.getEnum(strParam);
                // Each OUT position is registered with the SQL type matching its name; Number
                // registers as INTEGER, and a type with no case, Date included, is left
                // unregistered.
                switch (objDataType) {
                    case Integer:
                        callStmt.registerOutParameter(outParam, Types.INTEGER);
                        break;
                    case Text:
                        callStmt.registerOutParameter(outParam, Types.VARCHAR);
                        break;
                    case Long:
                        callStmt.registerOutParameter(outParam, Types.BIGINT);
                        break;
                    case Float:
                        callStmt.registerOutParameter(outParam, Types.FLOAT);
                        break;
                    case Number:
                        callStmt.registerOutParameter(outParam, Types.INTEGER);
                        break;
                    default:
                        break;
                }
            }
            // executeUpdate is used because the values come back through OUT parameters rather
            // than a result set.
            callStmt.executeUpdate();
            int index = pInputParamList.size() + 1;
            for (; index <= totalParamsCount; index++) {
                String strParamType = totalParamList.get(index - 1).toString().trim();
                Constant.Data_Type objDataType = Constant.Data_Type.getEnum(strParamType);
                Object output = null;
                // Reads each OUT position with the getter matching its type, boxing the primitive
                // into Integer, Long or Float.
                switch (objDataType) {
                    case Integer:
                        output = callStmt.getInt(index);
                        break;
                    case Text:
                        output = callStmt.getString(index);
                        break;
                    case Long:
                        output = callStmt.getLong(index);
                        break;
                    case Float:
                        output = callStmt.getFloat(index);
                        break;
                    case Number:
                        output = callStmt.getInt(index);
                        break;
                    default:
                        break;
                }
                // Every output entry adds one element, null for an unmatched type, so element k of
                // the result always belongs to the kth entry of pOutputParamList.
                lsData.add(output);
            }
        } catch (SQLException sqlEx) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                "OmniformsViewer", sqlEx);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                "OmniformsViewer", ex);
        } finally {
            try {
                if (objResultSet != null) {
                    objResultSet.close();
                    objResultSet = null;
                }
                if (callStmt != null) {
                    callStmt.close();
                    callStmt = null;
                }
                if (objConnection != null) {
                    ConnectionUtil.closeConnection(objConnection);
                    objConnection.close();
                    objConnection = null;
                }
            } catch (SQLException e) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                    "OmniformsViewer", e);
            }
        }
        return lsData;
    }

    /**
     * Carries the epoch milliseconds across unchanged, so any time of day in the java.util.Date is
     * kept; a null date throws NullPointerException.
     */
    public static java.sql.Date convertJavaDateToSqlDate(java.util.Date date) {
        return new java.sql.Date(date.getTime());
    }

    // XOM builder whose parser rejects DOCTYPE declarations, so no external entities are resolved
    private static Builder createSafeBuilder() throws ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // A new factory, parser and Builder are created on every call, so no builder is shared
        // between calls or threads.
        return new Builder(factory.newSAXParser().getXMLReader());
    }
}
