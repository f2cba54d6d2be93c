package com.duapps.gifmaker.autoemoji.cache;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

public class AccessibilityNodes {
    // Looks for the view id in the given node, then in each of its ancestors.
    public static AccessibilityNodeInfo findNodeById(AccessibilityNodeInfo start, String viewId) {
        AccessibilityNodeInfo node = start;
        while (node != null) {
            List<AccessibilityNodeInfo> nodes = node.findAccessibilityNodeInfosByViewId(viewId);
            // Each search covers the node's whole subtree. So once the search has moved up, a
            // match can lie outside the start node's subtree.
            if (nodes.size() != 0) {
                return nodes.get(0);
            }
            node = node.getParent();
        }
        // Returned once the root has been searched without a match.
        return null;
    }
}
