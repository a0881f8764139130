package com.mg.usercentersdk.util.mix;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;

/**
 * Selects elements by dotted paths of child tag names ("List.Pay"), starting at the root. With
 * includeRoot (the one-argument constructor) a first segment equal to the root's own tag names the
 * root itself, so "Assets.Asset" works on an Assets element.
 */
public class XmlElementSelector {
    private Element root;
    private boolean includeRoot;

    public XmlElementSelector(Element root) {
        this(root, true);
    }

    public XmlElementSelector(Element root, boolean includeRoot) {
        this.root = root;
        this.includeRoot = includeRoot;
    }

    /**
     * The first element on the path, or null when a step is missing.
     */
    public Element selectSingleElement(String path) {
        String[] names = split(path);
        if (names.length == 0) {
            return root;
        }
        Element parent = walk(names, names.length - 1);
        return parent == null ? null : firstChild(parent, names[names.length - 1]);
    }

    /**
     * Every element matching the last step under the first match of the steps before it; null when
     * those steps are missing.
     */
    public ArrayList<Element> selectElements(String path) {
        String[] names = split(path);
        Element parent = walk(names, names.length - 1);
        if (parent == null || names.length == 0) {
            return null;
        }
        ArrayList<Element> result = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && names[names.length - 1].equals(((Element) node).getTagName())) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private String[] split(String path) {
        String[] names = path.split("\\.");
        if (includeRoot && names[0].equals(root.getTagName())) {
            String[] rest = new String[names.length - 1];
            System.arraycopy(names, 1, rest, 0, rest.length);
            return rest;
        }
        return names;
    }

    private Element walk(String[] names, int count) {
        Element current = root;
        for (int i = 0; i < count && current != null; i++) {
            current = firstChild(current, names[i]);
        }
        return current;
    }

    private static Element firstChild(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(((Element) node).getTagName())) {
                return (Element) node;
            }
        }
        return null;
    }
}
