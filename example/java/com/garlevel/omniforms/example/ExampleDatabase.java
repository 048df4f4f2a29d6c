/*
 * At start-up, copies the SQL script into memory, removes its whole-line comments, splits it on
 * blank lines and runs each part on one connection and statement. Any failure (missing script,
 * lookup, SQL) is rethrown as an IllegalStateException, which stops the listener.
 */
package com.garlevel.omniforms.example;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import javax.naming.InitialContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

/**
 * Creates the example's database at start: runs WEB-INF/omniformscab.sql on the DataSource that
 * jetty-env.xml binds under the config's EngineName, where the viewer's own lookup finds it.
 */
public class ExampleDatabase implements ServletContextListener
{
    @Override
    public void contextInitialized(ServletContextEvent pEvent)
    {
        try (InputStream objIn = pEvent.getServletContext().getResourceAsStream("/WEB-INF/omniformscab.sql")) {
            ByteArrayOutputStream objOut = new ByteArrayOutputStream();
            byte[] yBuffer = new byte[4096];
            // Copies the script in 4096-byte chunks until read returns no more bytes.
            for (int n; (n = objIn.read(yBuffer)) > 0;) {
                objOut.write(yBuffer, 0, n);
            }
            // Whole-line "--" comments are blanked before splitting, so they are never sent as
            // statements.
            String strScript = new String(objOut.toByteArray(), StandardCharsets.UTF_8).replaceAll("(?m)^\\s*--.*$", "");
            DataSource objSource = (DataSource) new InitialContext().lookup("omniformscab");
            try (Connection objConnection = objSource.getConnection(); Statement objStatement = objConnection.createStatement()) {
                // one statement per paragraph
                for (String strStatement : strScript.split("\\n\\s*\\n")) {
                    // A blank line is the only separator, so a statement must contain no empty
                    // line; paragraphs left empty by removed comments are skipped.
                    if (!strStatement.trim().isEmpty()) {
                        objStatement.execute(strStatement);
                    }
                }
            }
        } catch (Exception ex) {
            // The unchecked wrapper lets the cause escape contextInitialized, which declares no
            // checked exceptions.
            throw new IllegalStateException("The example database could not be created", ex);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent pEvent)
    {
    }
}
