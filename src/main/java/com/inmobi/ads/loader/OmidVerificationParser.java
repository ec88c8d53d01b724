/*
 * Reads VAST-style AdVerifications XML from a parsed DOM document and registers an OMID tracker on
 * the ad selector for each usable Verification entry. Each AdVerifications node found is walked
 * recursively: container nodes pass their children back into the same method, and Verification
 * nodes are turned into trackers. The tracker takes the vendor attribute, an OMID JavaScript
 * resource and optional verification parameters. A class-load block records start-up timing around
 * the static setup when the SDK check passes.
 */
package com.inmobi.ads.loader;

import com.inmobi.ads.modelsv2.NativeTracker;
import com.inmobi.ads.omid.OmidTracker;
import com.inmobi.commons.core.reporting.ErrorReporter;
import com.inmobi.commons.core.events.SdkExceptionReport;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OmidVerificationParser {
    private static final String TAG = "b";

    // SafeDK start-up timing instrumentation
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/i/b;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/i/b;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/i/b;-><clinit>()V");
        }
    }

    /**
     * A failure on one AdVerifications node is reported and the loop goes on to the next, so one
     * bad entry does not stop the others from being parsed.
     */
    public static void parseVerifications(Document document, AdSelector adSelector) {
        List<Node> list = XmlNodeHelper.findNodes(document, "AdVerifications");
        if (list != null && !list.isEmpty()) {
            for (Node node : list) {
                try {
                    parseVerificationNode(node, adSelector);
                } catch (Exception exception) {
                    ErrorReporter.getInstance().report(new SdkExceptionReport(exception));
                }
            }
        }
    }

    /**
     * Nodes without children are ignored, which also skips empty elements and whitespace text
     * nodes met during recursion.
     */
    private static void parseVerificationNode(Node node, AdSelector adSelector) {
        if (node.hasChildNodes()) {
            String nodeName = node.getNodeName();
            String verificationParams = null;
            char nodeKind = 65535;
            int hashCode = nodeName.hashCode();
            // Each hash test is followed by an exact equals check, so only the names
            // "AdVerifications" and "Verification" select a branch; any other name leaves the kind
            // at a value neither branch handles.
            if (hashCode != -2077435339) {
                if (hashCode == -1320080837 && nodeName.equals("Verification")) {
                    nodeKind = 1;
                }
            } else if (nodeName.equals("AdVerifications")) {
                nodeKind = 0;
            }
            if (nodeKind == 0) {
                if (node.hasChildNodes()) {
                    NodeList childNodes = node.getChildNodes();
                    int length = childNodes.getLength();
                    for (int index = 0; index < length; index++) {
                        parseVerificationNode(childNodes.item(index), adSelector);
                    }
                }
            } else if (nodeKind == 1) {
                // A missing vendor attribute gives the DOM's empty string rather than null.
                String attribute = ((Element) node).getAttribute("vendor");
                Node scriptNode = XmlNodeHelper.findChildNode(node, "JavaScriptResource");
                String omidScript = scriptNode != null ? getOmidScript(scriptNode) : null;
                Node paramsNode = XmlNodeHelper.findChildNode(node, "VerificationParameters");
                if (paramsNode != null) {
                    verificationParams = getVerificationParams(paramsNode);
                }
                // A Verification with no OMID script is dropped, even if it has parameters, while
                // missing parameters leave the tracker's parameters null.
                if (omidScript != null) {
                    adSelector.addTracker(new OmidTracker(attribute, verificationParams, omidScript, NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_OMID, null));
                }
            }
        }
    }

    /**
     * Returns the resource text only for a JavaScriptResource element with children whose
     * apiFramework attribute starts with "omid"; any other framework, or an absent attribute
     * (empty string), gives null.
     */
    private static String getOmidScript(Node node) {
        char nodeKind;
        String attribute;
        if (node.hasChildNodes()) {
            String nodeName = node.getNodeName();
            nodeKind = '\uffff';
            if (nodeName.hashCode() == 1561251035 && nodeName.equals("JavaScriptResource")) {
                nodeKind = 0;
            }
            if (nodeKind == 0 && (attribute = ((Element) node).getAttribute("apiFramework")) != null && attribute.startsWith("omid")) {
                return XmlNodeHelper.getNodeText(node);
            }
        }
        return null;
    }

    /**
     * Returns the node's text only when it is a VerificationParameters element with children, and
     * otherwise returns null.
     */
    private static String getVerificationParams(Node node) {
        char nodeKind;
        if (node.hasChildNodes()) {
            String nodeName = node.getNodeName();
            nodeKind = '\uffff';
            if (nodeName.hashCode() == 1749252741 && nodeName.equals("VerificationParameters")) {
                nodeKind = 0;
            }
            if (nodeKind == 0) {
                return XmlNodeHelper.getNodeText(node);
            }
        }
        return null;
    }

    // Original static initializer body, which is empty
    static void initStatics() {}
}
