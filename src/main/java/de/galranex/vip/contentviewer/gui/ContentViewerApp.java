/*
 * Runs the applet as a stand-alone desktop program. main builds a frame and creates an anonymous
 * ContentViewerApplet subclass that supplies its own applet context, parameters and document base.
 * It then calls init, adds the applet to the frame, shows the frame and calls start, in the order
 * a browser would.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.util.JnlpAppletContext;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class ContentViewerApp {

    public static void main(String[] args) {

        Frame frm = new Frame();
        frm.setBackground( Color.lightGray );
        frm.addWindowListener (new WindowAdapter () {

            public void windowClosing (WindowEvent e) {

                // Closing the window ends the whole process.
                System.exit (0);
            }

        });

        ContentViewerApplet test = new ContentViewerApplet() {
            Properties m_appParams = null;
            private JnlpAppletContext appletContextStub = new JnlpAppletContext();

            public AppletContext getAppletContext() {
                return appletContextStub;
            }
            
            // Loads covi.properties from the working directory on first use and returns the value
            // for param. If the file could not be opened, the JVM system property of that name is
            // returned instead, and loading is retried on the next call.
            public String getParameter(String param) {
                if(null==m_appParams)
                    loadParams();

                if(null!=m_appParams)
                    return m_appParams.getProperty(param);

                return System.getProperty(param);
            }

            // Returns a fixed local URL as the document base.
            public URL getDocumentBase() {
                URL url = null;

               try{
                    url = new URL( "http://localhost/vipcovi/" );
                } 
                catch( MalformedURLException e ){
                }
                return url;
            }
            
            private void loadParams(){
                try{
                    File paramsFile = new File( "covi.properties" );
                    FileInputStream paramsFileInput = new FileInputStream(paramsFile);
                    m_appParams = new java.util.Properties();
                    m_appParams.load(paramsFileInput);
                    paramsFileInput.close();
                }
                catch (Exception e)
                {
                    // Failures are only printed, which leaves getParameter to use its fallback.
                    e.printStackTrace(System.out);
                }
            }
        };

        // init runs before the applet is added and shown, and start runs only after the frame is
        // visible.
        test.init();
        frm.add(test, BorderLayout.CENTER);

        frm.setSize( 800, 600 );
        frm.setVisible( true );
        test.start();
    }
}
