package com.garlevel.omniforms;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.DomNode;
import org.htmlunit.html.HtmlPage;

/**
 * The example web app in an in-process Jetty, started once for all tests, and a browser for it.
 */
public final class ExampleServer
{
    private static String s_strBase;

    private ExampleServer()
    {
    }

    public static synchronized String base() throws Exception
    {
        if (s_strBase == null) {
            Server objServer = new Server(0);
            WebAppContext objApp = new WebAppContext("example/webapp", "/");
            objApp.setParentLoaderPriority(true);
            objApp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                ".*/(test-)?classes/?$|.*/javax\\.faces-[^/]*\\.jar$");
            objApp.setConfigurations(new Configuration[] {
                new org.eclipse.jetty.webapp.WebInfConfiguration(),
                new org.eclipse.jetty.webapp.WebXmlConfiguration(),
                new org.eclipse.jetty.webapp.MetaInfConfiguration(),
                new org.eclipse.jetty.webapp.FragmentConfiguration(),
                new EnvConfiguration(),
                new PlusConfiguration(),
                new AnnotationConfiguration(),
                new org.eclipse.jetty.webapp.JettyWebXmlConfiguration() });
            objServer.setHandler(objApp);
            objServer.start();
            s_strBase = "http://localhost:" + ((ServerConnector) objServer.getConnectors()[0]).getLocalPort() + "/";
        }
        return s_strBase;
    }

    public static WebClient browser()
    {
        WebClient objClient = new WebClient(BrowserVersion.FIREFOX);
        objClient.getOptions().setThrowExceptionOnScriptError(false);
        objClient.getOptions().setCssEnabled(false);
        objClient.getOptions().setThrowExceptionOnFailingStatusCode(false);
        return objClient;
    }

    /** Clicks a button of the page and gives the page that its post brings. */
    public static HtmlPage submit(DomElement pButton) throws Exception
    {
        HtmlPage objPage = (HtmlPage) pButton.getPage();
        pButton.click();
        return pageAfter(objPage);
    }

    /**
     * The page that comes after pPage in its window, once loaded (at most 10 s): a post that comes
     * while the viewer's requests run, the focused control's blur among them, waits for their answers.
     */
    public static HtmlPage pageAfter(HtmlPage pPage) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            Object objNow = pPage.getEnclosingWindow().getEnclosedPage();
            if (objNow != pPage && DomNode.READY_STATE_COMPLETE.equals(((HtmlPage) objNow).getReadyState())) {
                return (HtmlPage) objNow;
            }
            Thread.sleep(100);
        }
        return (HtmlPage) pPage.getEnclosingWindow().getEnclosedPage();
    }
}
