/*
 * Static helpers over a parsed DOM: collecting every element with a tag name, finding a direct
 * child by name, and reading trimmed text. The private constructor keeps the class from being
 * instantiated.
 */
package com.inmobi.ads.loader;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds nodes of a parsed XML document and reads their text.
 */
public final class XmlNodeHelper {
    private XmlNodeHelper() {
    }

    /** Every element of the document with the name, in document order. */
    public static List<Node> findNodes(Document document, String name) {
        // Searches the whole document, not a single subtree. When nothing matches, an empty list
        // is returned.
        NodeList nodes = document.getElementsByTagName(name);
        List<Node> found = new ArrayList<>();
        // Copied out because the NodeList from getElementsByTagName is live and does not implement
        // List.
        for (int i = 0; i < nodes.getLength(); i++) {
            found.add(nodes.item(i));
        }
        return found;
    }

    /** The first direct child of the node with the name, or null. */
    public static Node findChildNode(Node node, String name) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Compares the exact node name, so text and comment children never match an element
            // name. Grandchildren are not searched.
            if (name.equals(children.item(i).getNodeName())) {
                return children.item(i);
            }
        }
        return null;
    }

    /** The node's text, CDATA included, trimmed. */
    public static String getNodeText(Node node) {
        // getTextContent joins the text of all descendants, so nested elements contribute their
        // text as well.
        return node.getTextContent().trim();
    }
}
