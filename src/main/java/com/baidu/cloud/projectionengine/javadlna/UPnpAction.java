/*
 * Builds the XML body of one UPnP action. The constructor creates a detached element named "u:"
 * plus the action name, and addArgument appends child elements to it in call order.
 */
package com.baidu.cloud.projectionengine.javadlna;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UPnpAction {
    public enum UPnpServiceType {
        UPnpServiceAVTranspot,
        UPnpServiceRenderingContrl
    }


    public String actionName = "";

    /**
     * Each action owns its own factory, builder and document.
     */
    public DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    public DocumentBuilder builder =  null;
    public Document document = null;
    public Element root = null;

    public UPnpServiceType serviceType;

    public UPnpAction(String action){
        actionName = action;
        // Defaults to the AVTransport value; nothing here changes it.
        serviceType = UPnpServiceType.UPnpServiceAVTranspot;

        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
        document = builder.newDocument();
        String cmd = "u:" + actionName;
        // root is never appended to document, so document itself has no document element.
        root = document.createElement(cmd);

    }

    public void addArgument(String value, String tag){
        Element element = document.createElement(tag);
        element.setTextContent(value);
        root.appendChild(element);
    }


}
